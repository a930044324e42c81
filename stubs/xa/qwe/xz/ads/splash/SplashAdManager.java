// Stand-in for the xa.qwe.xz ad SDK (not served here): no ads, no network.
// The ad is a grey placeholder in the container for 3 s; then the target activity opens and the caller finishes.
package xa.qwe.xz.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAdManager {
    private static final long DURATION = 3000;

    public static SplashAdManager getInstance(Context context) {
        return new SplashAdManager();
    }

    public void show(final Context context, final SplashAdConfig config, final SplashAdCallback callback) {
        View ad = new View(context);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdClicked(true);
            }
        });
        config.container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        callback.onAdShown();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissed();
                context.startActivity(new Intent(context, config.targetActivity));
                ((Activity) context).finish();
            }
        }, DURATION);
    }
}
