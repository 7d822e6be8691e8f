// Stand-in for Google's consent SDK, which no registry here serves. With no server to locate
// the device, its location is unknown; the status chosen in the form is kept on the device.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

// A plain dialog offering the ad options the builder was given; the policy page is not loaded.
public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setMessage("Ads on this app: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized)
            dialog.setPositiveButton("Personalized", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (builder.nonPersonalized)
            dialog.setNegativeButton("Non-personalized", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(builder.context).setConsentStatus(status);
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
