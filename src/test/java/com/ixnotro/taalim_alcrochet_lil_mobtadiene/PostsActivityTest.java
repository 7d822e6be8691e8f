/*
 * Drives PostsActivity through the extras Navigator sends and checks its rows, the bookmark long
 * press, the tap into ContentActivity and back, the favorite menu and the toolbar menu. Adapter
 * position 0 is a header holding tvMessage, so posts start at position 1. The static EXTRA, row
 * and text helpers are also used by SearchActivityTest. Expected titles, flags and counts come
 * from the shipped database.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostsActivityTest {

    /**
     * The prefix of every intent extra key.
     */
    static final String EXTRA = "com.ixnotro.taalim_alcrochet_lil_mobtadiene.";
    private final Context context = RuntimeEnvironment.getApplication();
    private PostDatabase database;

    @Before
    public void copyDatabase() throws Exception {
        database = new PostDatabase(context);
        // Copied before each test, since PostsActivity reads the database when it is created.
        database.createDatabase();
    }

    private PostsActivity open(int categoryId, int postPosition) {
        // The category position is always 2, so a test can check that PostsActivity stores it as
        // the last category.
        Intent intent = new Intent(context, PostsActivity.class)
                .putExtra(EXTRA + "models.Category.ID", categoryId)
                .putExtra(EXTRA + "models.Category.POSITION", 2)
                .putExtra(EXTRA + "POST_POSITION", postPosition);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
    }

    static View row(Activity activity, int position) {
        // Runs pending main-thread work so the rows are laid out. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        // The view with this id must be a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCategorysPosts() {
        // Category 1, the one titled "Basics", opened with post position 2.
        PostsActivity activity = open(1, 2);
        assertEquals("Basics", text(activity.findViewById(R.id.toolbar), R.id.tvTitle));
        // Row 0 is the header, showing the category's message.
        assertEquals("Start here: tools and the way to hold them", text(row(activity, 0), R.id.tvMessage));
        // The category position from the intent was stored.
        assertEquals(2, new AppPreferences(context).getLastCategory());

        // The first post has an image and a note and is not bookmarked.
        View first = row(activity, 1);
        assertEquals("Choosing a hook", text(first, R.id.tvTitle));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivImagePost).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvNote).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ivIconBookmark).getVisibility());

        View html = row(activity, 2);
        // An HTML post with no title shows its rendered content, trimmed of the line breaks
        // rendering can add. It is a favorite, so it uses the favorite text color.
        assertEquals("Hold the yarn in your left hand and the hook in your right.", text(html, R.id.tvTitle).trim());
        assertEquals(ContextCompat.getColor(context, R.color.posts_card_view_favorite_text),
                ((TextView) html.findViewById(R.id.tvTitle)).getCurrentTextColor());
        assertEquals(View.GONE, html.findViewById(R.id.ivImagePost).getVisibility());
        assertEquals(View.GONE, html.findViewById(R.id.tvNote).getVisibility());

        // Empty title and content give "No title". This post is bookmarked, and only its title is
        // animated, not the HTML post's.
        View empty = row(activity, 3);
        assertEquals("No title", text(empty, R.id.tvTitle));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ivIconBookmark).getVisibility());
        assertFalse(shadowOf(empty.<View>findViewById(R.id.tvTitle)).getAnimations().isEmpty());
        assertTrue(shadowOf(html.<View>findViewById(R.id.tvTitle)).getAnimations().isEmpty());
    }

    @Test
    public void headerHidesAnEmptyTitleAndTellsOfAnEmptyList() {
        // Category 2's header message is hidden. Category 3 has no posts and shows the empty-list
        // message.
        assertEquals(View.GONE, row(open(2, 0), 0).findViewById(R.id.tvMessage).getVisibility());
        assertEquals("Nothing here yet.", text(row(open(3, 0), 0), R.id.tvMessage));
    }

    @Test
    public void tapOpensThePostAndBackReturnsToIt() {
        PostsActivity activity = open(1, 0);
        // A tap raises the stored tap count from 0 to 1.
        row(activity, 1).performClick();
        assertEquals(1, new AppPreferences(context).getMainClickCount());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Builds ContentActivity from the intent PostsActivity started.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        View screen = content.getWindow().getDecorView();
        assertEquals("Choosing a hook", text(screen, R.id.tvTitle));
        assertTrue(text(screen, R.id.tvContent).startsWith("Hooks come in sizes."));

        // Adapter row 1 is post index 0, so back sends post position 0, category position -1 and
        // FLAG_ACTIVITY_CLEAR_TOP, then finishes.
        content.onBackPressed();
        Intent back = shadowOf(content).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra(EXTRA + "models.Category.ID", 0));
        assertEquals(-1, back.getIntExtra(EXTRA + "models.Category.POSITION", 0));
        assertEquals(0, back.getIntExtra(EXTRA + "POST_POSITION", -1));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressTogglesTheBookmark() {
        PostsActivity activity = open(1, 0);
        // The first long press bookmarks post 1, which then sorts first among bookmarked posts by
        // id.
        row(activity, 1).performLongClick();
        assertEquals(1, database.getBookmarkedPosts(1).get(0).getId());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        row(activity, 1).performLongClick();
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        // The second long press clears it again, so post 3, bookmarked in the shipped data, is
        // first.
        assertEquals(3, database.getBookmarkedPosts(1).get(0).getId());
    }

    @Test
    public void contentMenuTogglesTheFavorite() {
        PostsActivity activity = open(1, 0);
        // Row 2 is the HTML post, which starts as a favorite.
        row(activity, 2).performClick();
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View screen = content.getWindow().getDecorView();
        // HTML content is shown rendered, and its text stands in for the missing title.
        assertEquals("Hold the yarn in your left hand and the hook in your right.", text(screen, R.id.tvContent).trim());
        assertEquals(text(screen, R.id.tvContent), text(screen, R.id.tvTitle));
        // Lets the toolbar menu inflate before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem favorite = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite);
        assertTrue(favorite.isChecked());
        // Calls the handler directly. The flag clears both in the menu and in the database,
        // leaving no favorites at all.
        content.onOptionsItemSelected(favorite);
        assertFalse(favorite.isChecked());
        assertEquals(0, database.getFavoritePosts(1).size());
        // A fresh posts list reads the new value, and the title is back to the normal color.
        assertEquals(ContextCompat.getColor(context, R.color.posts_card_view_title_text),
                ((TextView) row(open(1, 0), 2).findViewById(R.id.tvTitle)).getCurrentTextColor());
    }

    @Test
    public void menuAndBackLeadToTheOtherScreens() {
        PostsActivity activity = open(1, 0);
        // The bookmark and favorites menu items open SearchActivity with the matching TYPE_
        // string.
        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(EXTRA + "models.Post.TYPE_BOOKMARK", intent.getStringExtra(EXTRA + "models.Post.TYPE"));
        shadowOf(activity).clickMenuItem(R.id.action_favorites);
        assertEquals(EXTRA + "models.Post.TYPE_FAVORITE",
                shadowOf(activity).getNextStartedActivity().getStringExtra(EXTRA + "models.Post.TYPE"));

        // Home opens MainActivity and finishes the posts screen.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
