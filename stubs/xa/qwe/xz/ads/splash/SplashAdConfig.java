// Stand-in for the xa.qwe.xz ad SDK (not served here): no ads, no network.
package xa.qwe.xz.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAdConfig {
    Class<? extends Activity> targetActivity;
    ViewGroup container;

    public void setTargetActivity(Class<? extends Activity> targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
