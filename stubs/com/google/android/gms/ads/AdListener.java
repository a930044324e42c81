// Stand-in for the Google Mobile Ads SDK (not served here): no ads, no network.
package com.google.android.gms.ads;

/**
 * The real AdListener also has load, failure and click callbacks; this stub keeps only open and
 * close.
 */
public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
