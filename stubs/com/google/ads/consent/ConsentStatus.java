// Stand-in for Google's consent SDK, which no registry here serves. With no server to locate
// the device, its location is unknown; the status chosen in the form is kept on the device.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
