/*
 * Copies the asset database, starts MainActivity and checks that it lists the asset's categories.
 * A tap on one row must start PostsActivity with that row's id and position and finish the main
 * screen. The test depends on the contents of the shipped database.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheCategoriesAndOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before the activity is built, since onCreate queries the categories.
        new PostDatabase(context).createDatabase();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The shipped database has three categories.
        assertEquals(3, list.getAdapter().getItemCount());
        // The second category, adapter position 1.
        TextView row = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Stitches", row.getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 in these reads cannot be mistaken for the expected values.
        assertEquals(2, intent.getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.ID", 0));
        assertEquals(1, intent.getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.POSITION", 0));
        // Navigator.openPosts finishes its caller.
        assertTrue(activity.isFinishing());
    }
}
