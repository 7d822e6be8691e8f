// Stand-in for Google's consent SDK, which no registry here serves. With no server to locate
// the device, its location is unknown; the status chosen in the form is kept on the device.
package com.google.ads.consent;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}
