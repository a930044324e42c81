// Stand-in for the GDT (com.qq.e) ad SDK (not served here): a plain placeholder, no network.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(int errorCode);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
