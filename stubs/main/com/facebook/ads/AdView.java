/* Stand-in for Facebook Audience Network's banner AdView: a plain view that says "Ad", as no ad
   network can be had here. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        setText("Ad");
    }
}
