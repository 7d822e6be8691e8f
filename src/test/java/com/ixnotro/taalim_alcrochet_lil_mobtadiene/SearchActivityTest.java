/*
 * Checks SearchActivity in its two modes. An ACTION_SEARCH intent carrying a query shows the
 * matching posts, and a TYPE extra shows the bookmarked or favorite posts. As in the posts list,
 * row 0 is a header with the result count, and each post title is followed by its category title
 * in parentheses. The tests cover the 128-result cap, a new search delivered to the same instance,
 * and the back paths from a typed list and from a post opened from it. They share the row helpers
 * of PostsActivityTest and rely on the shipped database.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import static com.ixnotro.taalim_alcrochet_lil_mobtadiene.PostsActivityTest.EXTRA;
import static com.ixnotro.taalim_alcrochet_lil_mobtadiene.PostsActivityTest.row;
import static com.ixnotro.taalim_alcrochet_lil_mobtadiene.PostsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private PostDatabase database;

    @Before
    public void copyDatabase() throws Exception {
        database = new PostDatabase(context);
        // Copied before each test, since the activity queries the database when it is created.
        database.createDatabase();
    }

    private static Intent search(String query) {
        // The same action and extra a SearchView submission delivers.
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private ActivityController<SearchActivity> open(Intent intent) {
        // setClass makes both the search intents and the typed intents target SearchActivity.
        return Robolectric.buildActivity(SearchActivity.class, intent.setClass(context, SearchActivity.class)).setup();
    }

    private static int rows(SearchActivity activity) {
        // The count includes the header row.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void findsPostsIgnoringCase() {
        // An upper-case query still matches lower-case text. The query becomes the toolbar title.
        SearchActivity activity = open(search("HOOK")).get();
        assertEquals("HOOK", text(activity.findViewById(R.id.toolbar), R.id.tvTitle));
        assertEquals("2 results", text(row(activity, 0), R.id.tvMessage));
        assertEquals("Choosing a hook (Basics)", text(row(activity, 1), R.id.tvTitle));
        View html = row(activity, 2);
        assertEquals("Hold the yarn in your left hand and the hook in your right. (Basics)",
                text(html, R.id.tvTitle).replace("\n", ""));
        // No image of its own: the category's shows.
        assertEquals(View.VISIBLE, html.findViewById(R.id.ivImagePost).getVisibility());

        SearchActivity none = open(search("purl")).get();
        // One row means the header alone, with the empty-list message.
        assertEquals(1, rows(none));
        assertEquals("Nothing here yet.", text(row(none, 0), R.id.tvMessage));
    }

    @Test
    public void stopsAt128Results() {
        // Adds 130 matching rows to category 2. The database closes before the activity opens its
        // own.
        try (SQLiteDatabase db = database.getWritableDatabase()) {
            for (int i = 0; i < 130; i++)
                db.execSQL("INSERT INTO posts (category_id, title, search_text) VALUES (2, 'Row', 'Granny square')");
        }
        SearchActivity activity = open(search("granny")).get();
        // 128 results plus the header make 129 rows, and the header adds a second line about the
        // cap.
        assertEquals(129, rows(activity));
        assertEquals("128 results\nOnly the first results are shown.", text(row(activity, 0), R.id.tvMessage));
    }

    @Test
    public void searchViewSendsNewSearches() {
        ActivityController<SearchActivity> controller = open(search("hook"));
        // Lets the menu inflate so its search item and SearchView exist.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).getActionView() instanceof SearchView);
        // A second search reaches the same instance, which updates its title and rows.
        controller.newIntent(search("chain"));
        assertEquals("chain", text(toolbar, R.id.tvTitle));
        assertEquals("Chain stitch (Stitches)", text(row(controller.get(), 1), R.id.tvTitle));
    }

    @Test
    public void bookmarksListOpensAndTogglesItsPosts() {
        // An intent with no action and a TYPE extra opens the bookmark list. The shipped data has
        // two bookmarks, and the first one has no title.
        SearchActivity activity = open(new Intent().putExtra(EXTRA + "models.Post.TYPE", EXTRA + "models.Post.TYPE_BOOKMARK")).get();
        assertEquals("Bookmarks", text(activity.findViewById(R.id.toolbar), R.id.tvTitle));
        assertEquals("2 results", text(row(activity, 0), R.id.tvMessage));
        assertEquals("No title (Basics)", text(row(activity, 1), R.id.tvTitle));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.ivIconBookmark).getVisibility());

        // A long press clears the bookmark in the row and in the database, leaving one.
        row(activity, 1).performLongClick();
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.ivIconBookmark).getVisibility());
        assertEquals(1, database.getBookmarkedPosts(1).size());

        // A post opened from this list gets position -1, so its back only finishes and starts
        // nothing.
        row(activity, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        content.onBackPressed();
        assertTrue(content.isFinishing());
        assertNull(shadowOf(content).getNextStartedActivity());

        // Back from the list opens MainActivity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoritesListShowsTheFavorites() {
        SearchActivity activity = open(new Intent().putExtra(EXTRA + "models.Post.TYPE", EXTRA + "models.Post.TYPE_FAVORITE")).get();
        assertEquals("Favorites", text(activity.findViewById(R.id.toolbar), R.id.tvTitle));
        // The shipped data has one favorite, and the header keeps the same "N results" form for a
        // count of one.
        assertEquals("1 results", text(row(activity, 0), R.id.tvMessage));
    }
}
