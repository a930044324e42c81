/*
 * Robolectric tests of the splash flow, from the permission request to the history screen. Each
 * test seeds the default shared preferences that decide whether ads run, starts SplashActivity,
 * advances the main looper and reads the ad_show, ad_click and google_ad_show counts left in those
 * same preferences. The stub splash ads dismiss after three seconds, so the tests idle the looper
 * that long before expecting RevokeMessageHistory.
 */
package robot14.revoke.deified.com.donotrevoke.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import robot14.revoke.deified.com.donotrevoke.R;
import robot14.revoke.deified.com.donotrevoke.Utilies.AppHelper;
import robot14.revoke.deified.com.donotrevoke.Utilies.AppHelperTest;
import robot14.revoke.deified.com.donotrevoke.View.ui.RevokeMessageHistory;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private SplashActivity startGranted() {
        // Granting both before setup lets onCreate pass the permission step at once, so the ad is
        // already running when setup returns.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void assertHistoryOpened(Activity activity) {
        // getNextStartedActivity removes the intent it returns, and isFinishing shows that the
        // splash closed itself after starting History.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RevokeMessageHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Answers a permission request, as Android does, with a refusal. */
    private static void refuse(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The permission reply arrives as the result of the request intent; echoing its names
        // together with a denial routes the reply into onRequestPermissionsResult.
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Clicks a dialog button; gives the activity it then started for a result, or null. */
    private static Intent click(AlertDialog dialog, int button, Activity activity) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    @Test
    public void grantedStartShowsSplashAdThenHistory() {
        // A lock time one second in the past leaves ads enabled.
        prefs.edit().putLong("locking_ad_time", System.currentTimeMillis() - 1000).commit();
        SplashActivity activity = startGranted();

        ViewGroup ad = activity.findViewById(R.id.relative_layout_advertise_splash);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, prefs.getInt("ad_show", 0));
        // Clicking the ad view counts one ad_click.
        ad.getChildAt(0).performClick();
        assertEquals(1, prefs.getInt("ad_click", 0));
        // A click alone doesn't leave the splash; nothing starts before the timer ends.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Three seconds is the stub ad's duration, after which History opens.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertHistoryOpened(activity);
    }

    @Test
    public void adSdksStartOnceAndInterstitialListenerReportsOpened() {
        // Clearing the static flag makes the one-time SDK setup run in this test, even if an
        // earlier test already ran it.
        ReflectionHelpers.setStaticField(SplashAdController.class, "initialized", false);
        SplashActivity activity = startGranted();
        InterstitialAd interstitial = ReflectionHelpers.getStaticField(SplashAdController.class, "interstitialAd");
        // The stub loads only once an ad unit ID is set, so a loaded ad shows that setup gave it
        // one.
        assertTrue(interstitial.isLoaded());

        new SplashAdController(activity);
        // A second controller keeps the static interstitial instead of replacing it.
        assertSame(interstitial, ReflectionHelpers.getStaticField(SplashAdController.class, "interstitialAd"));
        AdListener listener = ReflectionHelpers.getField(interstitial, "listener");
        // Firing the stored listener's open event counts one google_ad_show.
        listener.onAdOpened();
        assertEquals(1, prefs.getInt("google_ad_show", 0));
    }

    @Test
    public void refusedPermissionAsksAgainOrSendsToSettings() {
        // Without a grant, AppHelper asks under request code 100, with storage first.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // With a rationale due, a refusal brings up the first dialog, whose positive button asks
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        refuse(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(rationale).getTitle());
        Intent asked = click(rationale, AlertDialog.BUTTON_POSITIVE, activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());

        // With no rationale due, the refusal instead brings up a dialog naming the app, whose
        // positive button opens this app's details settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        refuse(activity, asked);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("申请权限", shadowOf(settings).getTitle());
        assertTrue(shadowOf(settings).getMessage().toString().contains(activity.getString(R.string.app_name)));
        Intent details = click(settings, AlertDialog.BUTTON_POSITIVE, activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Returning from settings, even with RESULT_CANCELED, makes AppHelper check again; the
        // permissions are now held, so the ad starts and counts one show.
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertEquals(1, prefs.getInt("ad_show", 0));

        // The negative button ends the splash without opening anything.
        click(settings, AlertDialog.BUTTON_NEGATIVE, activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidDeviceOpensHistoryAtOnce() throws Exception {
        // This device's UUID encrypted under the order ID marks a paid device, which skips ads
        // entirely.
        String uuid = new AppHelper(app).getDeviceUuid();
        prefs.edit().putString("order_id", "order-7")
                .putString("encrypted_device_id", AppHelperTest.encrypt("order-7", uuid)).commit();
        SplashActivity activity = startGranted();
        assertHistoryOpened(activity);
        assertEquals(0, prefs.getInt("ad_show", 0));
    }

    @Test
    public void lockedAdsOpenHistoryAtOnce() {
        // A lock time a minute ahead skips ads, so no show is counted.
        prefs.edit().putLong("locking_ad_time", System.currentTimeMillis() + 60000).commit();
        SplashActivity activity = startGranted();
        assertHistoryOpened(activity);
        assertEquals(0, prefs.getInt("ad_show", 0));
    }

    @Test
    public void beforeAndroid7GdtSplashCountsDownThenHistory() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 23 is below Android 7 (API 24); the ad then goes into splash_container, with
        // skip_view as its countdown.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            SplashActivity activity = startGranted();
            ViewGroup container = activity.findViewById(R.id.splash_container);
            TextView skip = activity.findViewById(R.id.skip_view);
            assertEquals(1, container.getChildCount());
            // The stub ticks at 0, 1 and 2 s with 3000, 2000 and 1000 ms left, so the label shows
            // the whole seconds left: 3s at once, then 2s a second later.
            assertEquals("3s", skip.getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("2s", skip.getText().toString());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertHistoryOpened(activity);
        } finally {
            // SDK_INT is static, so it is restored even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void failingAdOpensHistory() {
        // A plain Activity lacks the splash layout, so the ad has no container; the controller
        // still opens History and finishes.
        Activity bare = Robolectric.buildActivity(Activity.class).setup().get();
        new SplashAdController(bare).launch();
        assertHistoryOpened(bare);
    }
}
