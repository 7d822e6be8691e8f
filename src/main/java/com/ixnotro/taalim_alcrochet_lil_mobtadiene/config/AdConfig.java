package com.ixnotro.taalim_alcrochet_lil_mobtadiene.config;

/**
 * Ad placement ids and the rewrites applied to remote image URLs before they load. An empty
 * placement id turns that ad type off.
 */
public class AdConfig {

    public static final String interstitialPlacementId = "interstitial";
    public static final String bannerPlacementId = "banner";
    // Parallel arrays: imageUrlPatterns[i] is replaced by imageUrlReplacements[i].
    public static final String[] imageUrlPatterns = {"http://"};
    public static final String[] imageUrlReplacements = {"https://"};
}
