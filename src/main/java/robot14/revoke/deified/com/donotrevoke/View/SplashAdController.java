/*
 * Decides at startup whether to show a splash ad or go straight to RevokeMessageHistory, and sets
 * up the ad SDKs. The constructor does one-time SDK setup behind a static flag. launch then checks
 * shouldSkipAd, which passes on a valid device token or a stored ad time that has not yet passed.
 * If no skip applies, it shows the SplashAD splash below Android N or the SplashAdManager view
 * from N on, and the first falls back to the second when it has no ad. The context must be the
 * splash Activity, since views are looked up and the activity is finished through casts.
 */
package robot14.revoke.deified.com.donotrevoke.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import robot14.revoke.deified.com.donotrevoke.R;
import robot14.revoke.deified.com.donotrevoke.Utilies.AppConfig;
import robot14.revoke.deified.com.donotrevoke.Utilies.Analytics;
import robot14.revoke.deified.com.donotrevoke.Utilies.AppHelper;
import robot14.revoke.deified.com.donotrevoke.Utilies.PrefsStore;
import robot14.revoke.deified.com.donotrevoke.View.ui.RevokeMessageHistory;

import xa.qwe.xz.ads.splash.SplashAdCallback;
import xa.qwe.xz.ads.splash.SplashAdConfig;
import xa.qwe.xz.ads.splash.SplashAdManager;
import xa.qwe.xz.core.CoreManager;

public class SplashAdController {
    /**
     * Static, so building another controller in the same process does not initialise the SDKs
     * again.
     */
    protected static boolean initialized = false;
    /**
     * Shared by all instances; the listener below reloads it after each close, so one load is
     * normally pending or ready.
     */
    private static InterstitialAd interstitialAd;
    private final String tag = "AdHelper";
    private Context context;
    private TextView skipView;
    private ViewGroup splashContainer;
    private boolean skipPressed;
    private Analytics adStats;
    private PrefsStore timeStore;
    private AppHelper appHelper;

    public SplashAdController(Context context) {
        this.context = context;
        this.adStats = new Analytics(context);
        this.timeStore = new PrefsStore(context);
        this.appHelper = new AppHelper(context);

        if (initialized == false) {
            initSdks();
            initAdMob();
            MultiProcessFlag.setMultiProcess(true);

            initialized = true;
        }
    }

    private void initSdks() {
        xa.qwe.xz.AdSdk
                .getInstance(context)
                .init(
                        "YOUR_APP_ID",
                        "YOUR_APP_SECRET",
                        false,
                        true);

        CoreManager.getInstance(context).start();
    }

    private void initAdMob() {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        // Starts loading at once so an ad can be ready before it is needed; this runs before the
        // listener is attached, so it reports nothing.
        if (interstitialAd.isLoading() == false && interstitialAd.isLoaded() == false) {
            loadInterstitialAd();
        }

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adStats.reportGoogleAdShow();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (interstitialAd.isLoading() == false && interstitialAd.isLoaded() == false) {
                    loadInterstitialAd();
                }
            }
        });
    }

    /**
     * The null check recreates the ad object if the static field was never set. initAdMob sets the
     * field before calling here, so the two do not recurse. Requests mark the emulator as a test
     * device.
     */
    private void loadInterstitialAd() {
        if (interstitialAd == null) {
            initAdMob();
        }
        AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitialAd.loadAd(request);
    }

    /**
     * The skip path starts the history screen and finishes this activity right away. Any exception
     * while setting up either splash falls back to the same navigation.
     */
    public void launch() {
        Intent intent = new Intent(context, RevokeMessageHistory.class);
        if (shouldSkipAd() == true) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ((Activity) context).finish();
            return;
        }

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                showQqSplash();
            } else {
                showSplashAdView();
            }
        } catch (Exception e) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ((Activity) context).finish();
        }
    }

    /**
     * Only setTargetActivity names RevokeMessageHistory here; none of these callbacks starts it.
     * The ad container is made visible only from onAdShown.
     */
    public void showSplashAdView() {
        skipView = ((Activity) context).findViewById(R.id.skip_view);
        if (skipView != null) {
            skipView.setBackgroundColor(Color.TRANSPARENT);
        }

        SplashAdConfig adConfig = new SplashAdConfig();
        adConfig.setTargetActivity(RevokeMessageHistory.class);
        final RelativeLayout adLayout = ((Activity) context).findViewById(R.id.relative_layout_advertise_splash);
        adConfig.setContainer(adLayout);
        SplashAdManager.getInstance(context).show(context, adConfig, new SplashAdCallback() {

            @Override
            public void onAdShown() {
                adLayout.setVisibility(View.VISIBLE);
                adStats.reportAdShow();
            }

            @Override
            public void onAdFailed(int code) {
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdClicked(boolean value) {
                adStats.reportAdClick();
            }
        });
    }

    /**
     * True only when the stored time is at or after now. Example: stored 1,000 and now 900 gives
     * -100, so the ad is skipped; now 1,100 gives 100, so the ad is shown. It reads a new
     * PrefsStore rather than timeStore.
     */
    private boolean isRecentlyShown() {
        Long now = System.currentTimeMillis();
        Long lastShownTime = new PrefsStore(context).getLockingAdTime();
        return now - lastShownTime <= 0;
    }

    /**
     * Decrypts the stored encrypted device id with the stored order id as the password and
     * compares the result with this device's UUID. An empty stored value fails at once without
     * decrypting. getDeviceUuid needs READ_PHONE_STATE.
     */
    private boolean isTokenValid() {
        boolean result = false;
        String orngKey = this.timeStore.getEncryptedDeviceId();
        if (orngKey.length() == 0) {
            return false;
        }
        String key = this.timeStore.getOrderId();
        String deviceId = this.appHelper.decrypt(key, orngKey);
        if (deviceId != null && deviceId.equals(this.appHelper.getDeviceUuid())) {
            result = true;
        }

        return result;
    }

    private void showQqSplash() {
        this.splashContainer = ((Activity) context).findViewById(R.id.splash_container);
        this.skipView = ((Activity) context).findViewById(R.id.skip_view);
        new SplashAD((Activity) context, this.splashContainer, this.skipView, AppConfig.GDT_APP_ID, AppConfig.GDT_SPLASH_POS_ID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The flag is set before onSplashFinished so that a dismissal navigates at once.
                skipPressed = true;
                onSplashFinished();
            }

            @Override
            public void onNoAD(int errorCode) {
                // With no ad from this SDK, the second ad view is tried in the same activity.
                showSplashAdView();
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Integer division truncates, so 4,900 ms left shows "4s".
                skipView.setText((millisUntilFinished / 1000) + "s");
            }
        }, 0);
    }

    /**
     * Navigates only if skipPressed is already set; otherwise it sets the flag so the next call
     * navigates. Its only caller here sets the flag first.
     */
    private void onSplashFinished() {
        if (this.skipPressed) {
            context.startActivity(new Intent(context, RevokeMessageHistory.class));
            ((Activity)context).finish();
        } else {
            this.skipPressed = true;
        }
    }

    /**
     * Either condition is enough; the token check runs first and short-circuits the time check.
     */
    public boolean shouldSkipAd() {
        return this.isTokenValid() || this.isRecentlyShown();
    }
}
