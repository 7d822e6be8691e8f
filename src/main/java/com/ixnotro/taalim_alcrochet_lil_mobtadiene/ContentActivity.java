/*
 * Reads the post and its list position from the intent extras that Navigator.openContent sets,
 * then fills the title and content views and sets up the toolbar. The favorite toggle writes to
 * PostDatabase first and then flips the in-memory post, so the menu check and the stored flag stay
 * in step. Back and the toolbar's up arrow share one path. From a posts list that path reopens the
 * list through Navigator.openPosts. From a search list it simply finishes.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.Navigator;

import java.util.Objects;

/**
 * Shows one post, HTML rendered when its content type is 1. The menu toggles its favorite flag.
 */
public class ContentActivity extends AppCompatActivity {

    /**
     * Used only by the favorite toggle.
     */
    private PostDatabase database;
    /**
     * Its favorite field is flipped after each toggle, so later menu states read the new value
     * without querying again.
     */
    private Post post;
    // The post's index in the posts list that opened it, or -1 from a search list.
    private int postPosition;

    static {
        // Lets AppCompat load vector drawables that resources refer to. It runs once when the
        // class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // From a posts list the category position is -1, so PostsActivity keeps its stored last
        // category and scrolls to postPosition. Example: a tap on adapter row 1 gives post
        // position 0, and back sends 0 with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. From
        // a search list the default back returns to that list.
        if (postPosition >= 0)
            Navigator.openPosts(this, post.getCategoryId(), -1, postPosition);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        database = new PostDatabase(this);
        // The activity must be started with this extra, because every later step reads post.
        post = (Post) getIntent().getSerializableExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post");
        // A missing extra counts as -1, the search-list case.
        postPosition = getIntent().getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.POST_POSITION", -1);
        String title = post.getTitle();
        // The same fallbacks as the lists: the content, then the no_title string.
        if (title == null || title.equals("")) {
            // Example: an HTML post with an empty title gets its rendered content as the title, so
            // the title and content views show the same text.
            if (post.getContent() == null || post.getContent().equals(""))
                title = getString(R.string.no_title);
            else if (post.getContentType() == 1)
                title = Html.fromHtml(post.getContent()).toString();
            else
                title = post.getContent();
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        TextView contentView = findViewById(R.id.tvContent);
        if (post.getContentType() == 1)
            contentView.setText(Html.fromHtml(post.getContent()));
        else
            contentView.setText(post.getContent());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Routes the up arrow through onBackPressed, so it reopens the posts list exactly as the
        // back key does.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // The checked state comes from the post in the intent, not from a new database read.
        menu.findItem(R.id.action_favorite).setChecked(post.getFavorite() == 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            // The database flips 0 to 1 and any other value to 0, and the next line applies the
            // same rule to the copy. They agree as long as the copy matched the stored value.
            database.toggleFavorite(post);
            post.setFavorite(post.getFavorite() == 0 ? 1 : 0);
            item.setChecked(post.getFavorite() == 1);
        }
        // Every item, the favorite included, is passed on to super.
        return super.onOptionsItemSelected(item);
    }
}
