/*
 * Checks that a second createDatabase call keeps earlier edits, and that toggling the favorite
 * flag yields 0 or 1 even from an out-of-range stored value.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene.database;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostDatabaseTest {

    private static int firstId(java.util.List<Post> posts) {
        return posts.get(0).getId();
    }

    @Test
    public void keepsTheCopyAndTogglesFlagsToZeroOrOne() throws Exception {
        PostDatabase database = new PostDatabase(RuntimeEnvironment.getApplication());
        database.createDatabase();
        Post post = database.getPosts(1).get(0);
        database.toggleBookmark(post);
        // If this call overwrote the copy, the bookmark toggled above would be lost.
        database.createDatabase();
        assertEquals(3, database.getBookmarkedPosts(1).size());

        try (SQLiteDatabase db = database.getWritableDatabase()) {
            // Storing 2 takes row 1 out of the favorite-1 results, so id 2 comes first.
            db.execSQL("UPDATE posts SET favorite = 2 WHERE id = 1");
        }
        assertEquals(2, firstId(database.getFavoritePosts(1)));
        // Toggling from 2 gives 0, and toggling again gives 1, which brings row 1 back first.
        database.toggleFavorite(post);
        assertEquals(1, firstId(database.getFavoritePosts(0)));
        database.toggleFavorite(post);
        assertEquals(1, firstId(database.getFavoritePosts(1)));
    }
}
