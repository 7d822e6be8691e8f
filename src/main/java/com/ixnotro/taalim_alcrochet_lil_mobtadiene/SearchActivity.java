/*
 * Shows one list of posts in one of three modes, picked by a string extra: search results,
 * favorites or bookmarks. Favorites and bookmarks are loaded from PostDatabase once in onCreate.
 * In search mode, each ACTION_SEARCH intent, from launch or from onNewIntent, refills the shared
 * posts list with a case-insensitive substring scan of every post. The nested adapter draws that
 * list with a header row at position 0 and one post row after it for each entry. Long-pressing a
 * row flips its bookmark both in the database and in memory.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.adapters.MyGridLayoutManager;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.config.AdConfig;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.CategoryData;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SearchActivity extends AppCompatActivity {

    /**
     * Opened in onCreate; it supplies the lists, the category shown on each row and bookmark
     * toggles.
     */
    private PostDatabase database;
    private TextView titleView;
    /**
     * One of the three TYPE_* strings, TYPE_SEARCH when the extra is absent; it picks the list
     * source and the header message, and it is passed on to Navigator.openContent.
     */
    private String postType;
    /**
     * Read by the adapter with one extra slot: post i is drawn at adapter position i + 1.
     */
    private List<Post> posts = new ArrayList<>();
    private PostAdapter adapter;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Back always starts MainActivity and finishes this screen; the toolbar arrow and action_home
     * both route here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * query must be non-null because it is lower-cased; posts with null or empty search text are
     * skipped. Example: query "Hat" matches "Baby hat pattern" because both sides are lower-cased
     * before contains.
     */
    private void searchPosts(String query) {
        // Clears in place, so the list object already given to the adapter and to
        // MyGridLayoutManager stays the same object.
        posts.clear();
        List<Post> allPosts = database.getAllPosts();
        // The size check comes before each candidate, so the list stops at exactly 128 entries;
        // the header tests for that count.
        for (int i = 0; i < allPosts.size(); i++) {
            // Stop after 128 matches
            if(posts.size() >= 128)
                break;
            if (allPosts.get(i).getSearchText() != null && !allPosts.get(i).getSearchText().equals("") && allPosts.get(i).getSearchText().toLowerCase().contains(query.toLowerCase()))
                posts.add(allPosts.get(i));
        }
        // Rebinds every row, including the header, whose message carries the new count.
        adapter.notifyDataSetChanged();
    }

    /**
     * Any action other than ACTION_SEARCH leaves the title and the list unchanged; the raw query
     * becomes the title.
     */
    private void handleSearchIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            titleView.setText(String.format("%s", query));
            searchPosts(query);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        titleView = findViewById(R.id.tvTitle);
        Intent intent = getIntent();
        postType = intent.getStringExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE");
        if (postType == null)
            postType = "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_SEARCH";
        Toolbar toolbar = findViewById(R.id.toolbar);
        database = new PostDatabase(this);
        // Favorites and bookmarks replace posts with a new list from the database; search mode
        // keeps the empty initial list until a query arrives.
        if (postType.equals("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_FAVORITE")) {
            titleView.setText(getString(R.string.favorites));
            posts = database.getFavoritePosts(1);
        } else if (postType.equals("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_BOOKMARK")) {
            titleView.setText(getString(R.string.action_posts_bookmark));
            posts = database.getBookmarkedPosts(1);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        adapter = new PostAdapter();
        recyclerView.setAdapter(adapter);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, posts);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // Must run before getSupportActionBar, or requireNonNull below would fail.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Only search mode reads a query from the launching intent.
        if (postType.equals("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_SEARCH")) {
            handleSearchIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Ties the SearchView to this component's searchable configuration, so a submitted query
        // comes back as an ACTION_SEARCH intent.
        searchView.setSearchableInfo(Objects.requireNonNull(searchManager).getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        return true;
    }

    /**
     * setIntent makes later getIntent calls return the new intent before it is handled.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_home goes back; the item is still passed to the superclass afterwards.
        if (item.getItemId() == R.id.action_home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Position 0 is always the header; positions 1 and up are posts.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

        /**
         * Shared by binding and by the click listeners, which reload it from posts when they fire.
         */
        private Post post;
        private int titleColor;
        private int favoriteColor;

        /**
         * Colors are resolved once, not on every bind.
         */
        PostAdapter() {
            titleColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_title_text);
            favoriteColor = ContextCompat.getColor(SearchActivity.this, R.color.posts_card_view_favorite_text);
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so an empty list still shows one row carrying the
            // empty message.
            return posts.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows get type 0 and post rows type 2; onCreateViewHolder only tells 0 from
            // any other value.
            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Header: empty lists show list_null_message. Otherwise the count is the format
            // argument, and search results at the 128 cap also get the max-result line. Example: 5
            // matches shows the count only; 128 shows both lines.
            if (holder.getItemViewType() == 0) {
                if (posts.size() == 0) {
                    holder.messageText.setText(R.string.list_null_message);
                } else {
                    switch (postType) {
                        case "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_SEARCH":
                            if (posts.size() == 128)
                                holder.messageText.setText(String.format(getString(R.string.list_search_size_message) + "\n" + getString(R.string.search_max_result), posts.size()));
                            else
                                holder.messageText.setText(String.format(getString(R.string.list_search_size_message), posts.size()));
                            break;
                        case "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_FAVORITE":
                        case "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_BOOKMARK":
                            holder.messageText.setText(String.format(getString(R.string.list_search_size_message), posts.size()));
                            break;
                    }
                }
            } else {
                // Post rows are only bound when there is data to index with position - 1.
                if (posts.size() > 0) {
                    post = posts.get(position - 1);
                    // Opens the post through Navigator with the current postType and -1.
                    holder.itemView.setOnClickListener(v -> {
                        post = posts.get(position - 1);
                        Navigator.openContent(SearchActivity.this, post, postType, -1);
                    });
                    // The database toggles first, then the in-memory flag is mirrored (0 becomes
                    // 1, any other value becomes 0) and every row is redrawn so the icon updates.
                    // Returning true consumes the long press.
                    holder.itemView.setOnLongClickListener(v -> {
                        post = posts.get(position - 1);
                        database.toggleBookmark(post);
                        if (post.getBookmark() == 0) {
                            post.setBookmark(1);
                        } else {
                            post.setBookmark(0);
                        }
                        posts.set(position - 1, post);
                        adapter.notifyDataSetChanged();
                        return true;
                    });
                    // Looked up on every bind; the category supplies the fallback image and the
                    // title suffix.
                    CategoryData category = database.getCategory(post.getCategoryId());
                    if (post.getImage() != null && !post.getImage().equals("")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        if (post.getImage().contains("http://") || post.getImage().contains("https://")) {
                            String image = post.getImage();
                            // Rewrite parts of remote image URLs
                            for (int i = 0; i < AdConfig.imageUrlPatterns.length; i++) {
                                // Each pattern is swapped for the replacement at the same index,
                                // in order, so a later pattern sees the output of earlier ones.
                                // The replacements array must be at least as long as the patterns
                                // array.
                                image = image.replace(AdConfig.imageUrlPatterns[i], AdConfig.imageUrlReplacements[i]);
                            }
                            // Glide shows the placeholder while loading, loads a 10% thumbnail
                            // first and center-crops the result.
                            Glide.with(SearchActivity.this)
                                    .load(image)
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .into(holder.imageView);
                        } else {
                            Glide.with(SearchActivity.this)
                                    .load("file:///android_asset/images/" + post.getImage())
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .into(holder.imageView);
                        }
                    } else if (category.getImage() != null && !category.getImage().equals("")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        if (category.getImage().contains("http://") || category.getImage().contains("https://")) {
                            String image = category.getImage();
                            // Rewrite parts of remote image URLs
                            for (int i = 0; i < AdConfig.imageUrlPatterns.length; i++) {
                                image = image.replace(AdConfig.imageUrlPatterns[i], AdConfig.imageUrlReplacements[i]);
                            }
                            Glide.with(SearchActivity.this)
                                    .load(image)
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .into(holder.imageView);
                        } else {
                            Glide.with(SearchActivity.this)
                                    .load("file:///android_asset/images/" + category.getImage())
                                    .placeholder(R.drawable.no_image_thumbnail)
                                    .thumbnail(0.1f)
                                    .centerCrop()
                                    .into(holder.imageView);
                        }
                    } else {
                        // GONE rather than INVISIBLE, so the row takes no space for the image.
                        holder.imageView.setVisibility(View.GONE);
                    }
                    // Fallback order is title, then content (HTML stripped when contentType is 1),
                    // then no_title. Example: an empty title with content "<b>Hat</b>" and
                    // category "Kids" gives "Hat (Kids)".
                    String text = post.getTitle();
                    if (text == null || text.equals("")) {
                        if (post.getContent() != null && !post.getContent().equals("")) {
                            if (post.getContentType() == 1)
                                text = Html.fromHtml(post.getContent()).toString();
                            else
                                text = post.getContent();
                        } else
                            text = getString(R.string.no_title);
                    }
                    if (category.getName() != null && !category.getName().equals(""))
                        text = text + " (" + category.getName() + ")";
                    holder.titleText.setText(text);
                    // Both branches set a color, because recycled holders keep the previous row's
                    // color otherwise.
                    if (post.getFavorite() == 1)
                        holder.titleText.setTextColor(favoriteColor);
                    else
                        holder.titleText.setTextColor(titleColor);
                    // Likewise both states are set so that a recycled row never keeps a stale
                    // bookmark icon.
                    if (post.getBookmark() == 1) {
                        holder.bookmarkIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            if (viewType == 0) {
                // attachToRoot is false because RecyclerView adds the view to the parent itself.
                v = Objects.requireNonNull(inflater).inflate(R.layout.row_header_post, parent, false);
            } else {
                v = Objects.requireNonNull(inflater).inflate(R.layout.row_search, parent, false);
            }
            return new PostViewHolder(v);
        }

        /**
         * Binding touches only messageText on header rows, and only the other three views on post
         * rows.
         */
        class PostViewHolder extends RecyclerView.ViewHolder {

            private View itemView;
            private ImageView bookmarkIcon;
            private TextView titleText;
            private TextView messageText;
            private ImageView imageView;

            PostViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                bookmarkIcon = itemView.findViewById(R.id.ivIconBookmark);
                titleText = itemView.findViewById(R.id.tvTitle);
                messageText = itemView.findViewById(R.id.tvMessage);
                imageView = itemView.findViewById(R.id.ivImagePost);
            }
        }
    }
}
