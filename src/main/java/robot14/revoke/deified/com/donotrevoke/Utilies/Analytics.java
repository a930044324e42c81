/*
 * Counts ad events in the app's default shared preferences, one int key per event, so the totals
 * last across launches.
 */
package robot14.revoke.deified.com.donotrevoke.Utilies;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// No analytics server is named: each event is counted in the app's preferences.
public class Analytics {
    private SharedPreferences prefs;

    public Analytics(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void reportAdShow() {
        count("ad_show");
    }

    public void reportAdClick() {
        count("ad_click");
    }

    public void reportGoogleAdShow() {
        count("google_ad_show");
    }

    /**
     * Reads the stored count, 0 when the key is absent, and writes back one more; apply saves it
     * in the background.
     */
    private void count(String event) {
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
    }
}
