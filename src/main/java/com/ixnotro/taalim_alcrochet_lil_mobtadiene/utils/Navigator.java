package com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.ContentActivity;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.MainActivity;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.PostsActivity;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.SearchActivity;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;

/**
 * Starts the app's screens with the intent extras that each one reads.
 */
public class Navigator {

    // Replaces the caller with the main screen.
    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    /**
     * Replaces the caller with the posts of a category. A negative category position keeps the
     * stored last category; the posts screen already open below the caller is cleared away.
     */
    public static void openPosts(Activity activity, int categoryId, int categoryPosition, int postPosition) {
        Intent intent = new Intent(activity, PostsActivity.class);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.ID", categoryId);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.POSITION", categoryPosition);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.POST_POSITION", postPosition);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    // The type is one of the Post.TYPE_ strings that SearchActivity matches.
    public static void openSearch(Activity activity, String type) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Opens a post. Position is its index in a posts list, where back returns to, or -1 when it
     * was opened from a search list.
     */
    public static void openContent(Activity activity, Post post, String type, int position) {
        Intent intent = new Intent(activity, ContentActivity.class);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post", post);
        intent.putExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.POST_POSITION", position);
        activity.startActivity(intent);
    }
}
