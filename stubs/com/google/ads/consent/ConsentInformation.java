// Stand-in for Google's consent SDK, which no registry here serves. With no server to locate
// the device, its location is unknown; the status chosen in the form is kept on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString("status", status.name()).apply();
    }
}
