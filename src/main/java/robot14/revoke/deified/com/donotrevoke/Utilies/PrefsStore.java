/*
 * Reads three saved values from the default shared preferences, the same store that Analytics
 * writes its counts to.
 */
package robot14.revoke.deified.com.donotrevoke.Utilies;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 0 when never saved; the splash tests expect ads to be skipped while this time is
     * later than now.
     */
    public long getLockingAdTime() {
        return prefs.getLong("locking_ad_time", 0);
    }

    public String getEncryptedDeviceId() {
        return prefs.getString("encrypted_device_id", "");
    }

    public String getOrderId() {
        return prefs.getString("order_id", "");
    }
}
