package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what the first screen shows.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ImageButton start = activity.findViewById(R.id.ibStart);
        // The background task posts its result to the main looper when it is done.
        for (int i = 0; i < 500 && !start.hasOnClickListeners(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Copyright line: " + ((TextView) activity.findViewById(R.id.tvCopyright)).getText());
        System.out.println("Start button image: " + context.getResources().getResourceEntryName(
                shadowOf(start.getDrawable()).getCreatedFromResId()) + ", click listener: " + start.hasOnClickListeners());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog on top: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
