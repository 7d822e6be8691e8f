// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad
// network: a banner load reports an error and an interstitial never loads, so no ad shows.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        if (config.listener != null)
            config.listener.onError(this, new AdError());
    }

    public void destroy() {
    }

    public static class AdViewLoadConfig {

        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
