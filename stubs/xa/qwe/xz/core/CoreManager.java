// Stand-in for the xa.qwe.xz ad SDK (not served here): no ads, no network.
package xa.qwe.xz.core;

import android.content.Context;

public class CoreManager {
    public static CoreManager getInstance(Context context) {
        return new CoreManager();
    }

    public void start() {
    }
}
