/*
 * Holds two string constants named for the GDT app and splash placement IDs.
 */
package robot14.revoke.deified.com.donotrevoke.Utilies;

public class AppConfig {
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String GDT_SPLASH_POS_ID = "YOUR_GDT_SPLASH_POS_ID";
}
