/*
 * Splash screen that copies the post database in the background and keeps the start button
 * inactive until that succeeds. A package-name check fills the static isOriginalVersion flag. That
 * flag decides whether start opens MainActivity or only shows a toast, and whether ads are loaded.
 * A consent form opens automatically for EEA or unknown locations with unknown consent status, and
 * on demand from the legal button. The send button opens a dialog that shares the store link.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.config.AdConfig;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it keeps its value for the process lifetime; it is rewritten on every onCreate.
     */
    public static boolean isOriginalVersion;
    private ConsentForm consentForm;
    private ImageButton startButton;
    private ImageButton sendButton;
    private ImageButton legalButton;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Offers both personalized and non-personalized options and shows the form as soon as it
     * finishes loading; the closed and error callbacks ignore their results.
     */
    private void showConsentForm() {
        URL url = null;
        // A MalformedURLException is only printed.
        try {
            url = new URL("https://policy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(SplashActivity.this, url);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
            }

            @Override
            public void onConsentFormError(String s) {
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        // The field is assigned before load, so onConsentFormLoaded finds the built form.
        consentForm = builder.build();
        consentForm.load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by view identity; start only reaches here after LoadDataTask registers it.
     */
    @Override
    public void onClick(View v) {
        if (v == startButton) {
            if (isOriginalVersion) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                // The interstitial shows only if it has already loaded; otherwise it is skipped.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            } else {
                Toast.makeText(this, getString(R.string.fake_version), Toast.LENGTH_SHORT).show();
            }
        } else if (v == sendButton) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the exit or confirm button closes the dialog.
            dialog.setCancelable(false);
            // Transparent window background, so only the dialog layout's own drawing shows.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_send);
            Button exitButton = dialog.findViewById(R.id.btnExit);
            Button confirmButton = dialog.findViewById(R.id.btnConfirm);
            exitButton.setOnClickListener(v1 -> dialog.dismiss());
            confirmButton.setOnClickListener(confirmView -> {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.ixnotro.taalim_alcrochet_lil_mobtadiene");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.send_title)));
                dialog.dismiss();
            });
            dialog.show();
        } else if (v == legalButton) {
            // Consent can only be changed for EEA or unknown locations; elsewhere a gdpr_error
            // toast is shown.
            if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                showConsentForm();
            } else {
                Toast.makeText(this, getString(R.string.gdpr_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs createDatabase off the UI thread. The start button stays inactive, with no click
     * listener, until the task finishes, and for good when the copy fails.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadDataTask extends AsyncTask<String, Integer, String> {

        /**
         * Created when the task object is built on the UI thread in onCreate, before any
         * background work starts.
         */
        final PostDatabase database = new PostDatabase(SplashActivity.this);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException is returned, so onPostExecute leaves the start button inactive.
                database.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
                // The exception text becomes the toast message in onPostExecute.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs on the UI thread: a failure shows the toast and returns early; on success the
         * active image is set and the click listener is attached.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Toast.makeText(SplashActivity.this, result, Toast.LENGTH_LONG).show();
                return;
            }
            startButton.setImageResource(R.drawable.start);
            startButton.setOnClickListener(SplashActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        TextView copyrightText = findViewById(R.id.tvCopyright);
        startButton = findViewById(R.id.ibStart);
        sendButton = findViewById(R.id.ibSend);
        legalButton = findViewById(R.id.ibLegal);
        // Inactive image, with no listener, until the database copy finishes.
        startButton.setImageResource(R.drawable.start_inactif);
        legalButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        LoadDataTask loadDataTask = new LoadDataTask();
        // The "" argument is not read by doInBackground.
        loadDataTask.execute("");
        String appPackageName = getApplicationContext().getPackageName();
        // Last character of the package name, upper-cased, followed by its length
        String authToken = appPackageName.substring(appPackageName.length() - 1).toUpperCase() + appPackageName.length();
        // Compared with the value built above; only equality marks this as the original version.
        String token = "E42";
        if (token.equals(authToken)) {
            // Original
            isOriginalVersion = true;
            copyrightText.setText(String.format("%s ( %s )", String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + " 1.0.9"), getString(R.string.original_version)));
        } else {
            // Fake
            isOriginalVersion = false;
            copyrightText.setText(String.format("%s ( %s )", String.format(getString(R.string.copyright), getString(R.string.app_name) + " " + getString(R.string.version) + " 1.0.9"), getString(R.string.fake_version)));
        }
        // Ads load only when the flag is set, and each kind is skipped when its placement id is
        // empty.
        if (isOriginalVersion) {
            if (!AdConfig.interstitialPlacementId.equals("")) {
                interstitialAd = new InterstitialAd(this, AdConfig.interstitialPlacementId);
                interstitialAd.loadAd();
            }
            if (!AdConfig.bannerPlacementId.equals("")) {
                final RelativeLayout containerAds = findViewById(R.id.containerAds);
                bannerAd = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                containerAds.addView(bannerAd);
                AdListener adListener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The container is made visible only after a banner loads; errors leave it
                        // as the layout defines it.
                        containerAds.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                AdView.AdViewLoadConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(adListener).build();
                bannerAd.loadAd(loadAdConfig);
            }
        }
        // The automatic prompt only appears when location is EEA or unknown and consent status is
        // still UNKNOWN.
        if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
            if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN) {
                showConsentForm();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because each ad exists only when the flag was set and its
        // placement id was non-empty.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
