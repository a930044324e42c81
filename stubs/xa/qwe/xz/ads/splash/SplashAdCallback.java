// Stand-in for the xa.qwe.xz ad SDK (not served here): no ads, no network.
package xa.qwe.xz.ads.splash;

public interface SplashAdCallback {
    void onAdShown();

    void onAdFailed(int code);

    void onAdDismissed();

    void onAdClicked(boolean value);
}
