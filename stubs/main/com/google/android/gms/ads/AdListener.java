/* Stand-in for AdMob's AdListener: no ad network can be had here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
