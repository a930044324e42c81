// Stand-in for the xa.qwe.xz ad SDK (not served here): no ads, no network.
package xa.qwe.xz;

import android.content.Context;

public class AdSdk {
    public static AdSdk getInstance(Context context) {
        return new AdSdk();
    }

    public void init(String appId, String appSecret, boolean debug, boolean enabled) {
    }
}
