/*
 * Drives SplashActivity under Robolectric and checks what a launch does. The posts database is
 * copied before the start button works, and in this build the start click only shows a toast. The
 * share dialog closes only by its own buttons, and the consent form shows until a choice is
 * stored. Each test gets a fresh activity from start(), which also drains the main looper so
 * background results and dialogs are in place before any assertion.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runBackgroundTasksInPlace() {
        // Runs AsyncTask work inline on the calling thread, so the database copy finishes during
        // setup. It must be set before any activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Draining the main looper delivers posted callbacks, such as a task's completion and the
        // consent dialog, before the caller inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void copiesTheDatabaseThenEnablesStart() {
        // Precondition: no database file exists yet, so the row count below can only come from the
        // copy made by the launch.
        assertFalse(context.getDatabasePath("posts.db").exists());
        ImageButton startButton = start().findViewById(R.id.ibStart);
        assertEquals(5, new PostDatabase(context).getAllPosts().size());
        // Both checks pass only once the launch has swapped in the start image and attached a
        // click listener.
        assertEquals(R.drawable.start, shadowOf(startButton.getDrawable()).getCreatedFromResId());
        assertTrue(startButton.hasOnClickListeners());
    }

    @Test
    public void fakeVersionOnlyShowsAToast() {
        SplashActivity activity = start();
        assertEquals("© Crochet Lessons version 1.0.9 ( fake version )",
                ((TextView) activity.findViewById(R.id.tvCopyright)).getText().toString());
        activity.findViewById(R.id.ibStart).performClick();
        assertEquals(activity.getString(R.string.fake_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No ads outside the original version.
        ViewGroup ads = activity.findViewById(R.id.containerAds);
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void shareDialogClosesOnlyByItsButtons() {
        SplashActivity activity = start();
        activity.findViewById(R.id.ibSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A non-cancelable dialog stays open on back presses and outside touches, so only the two
        // buttons below can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        // Exit dismisses the dialog without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.ibSend).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirm starts a chooser that wraps a plain-text ACTION_SEND carrying the app's store
        // link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnotro.taalim_alcrochet_lil_mobtadiene",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void consentFormShowsUntilAChoiceIsStored() {
        start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idled so any work the click posted runs before the form's state and the stored status
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());

        // The consent preference persists within the test, so this second launch sees
        // NON_PERSONALIZED.
        SplashActivity activity = start();
        // The latest alert dialog is still the first form, so the second launch opened no new one.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        // The legal button opens a fresh form even though a choice is already stored.
        activity.findViewById(R.id.ibLegal).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotSame(form, ShadowAlertDialog.getLatestAlertDialog());
    }
}
