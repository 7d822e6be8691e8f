// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad
// network: a banner load reports an error and an interstitial never loads, so no ad shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
