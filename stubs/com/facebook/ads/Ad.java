// Stand-in for the Facebook Audience Network SDK, which no registry here serves. There is no ad
// network: a banner load reports an error and an interstitial never loads, so no ad shows.
package com.facebook.ads;

public interface Ad {
}
