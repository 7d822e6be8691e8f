/*
 * Shows the posts of one category, chosen by intent extras, under a header row, and adds Facebook
 * banner and interstitial ads when the SplashActivity flag is set and the ad ids are non-empty.
 * onCreate reads the category id, category position and post position from the intent and loads
 * the category and its posts from PostDatabase. It then hands both to the inner PostsAdapter,
 * shown through a MyGridLayoutManager with span 1. The activity and adapter share postPosition,
 * which marks the row to shake, and the AppPreferences click counter, which the adapter bumps on
 * each post tap and showInterstitialAd reads. Tapping a row opens its content, a long press
 * toggles its bookmark, and back always returns to the main screen.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.adapters.MyGridLayoutManager;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.config.AdConfig;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.CategoryData;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.AppPreferences;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.Navigator;

import java.util.List;
import java.util.Objects;

public class PostsActivity extends AppCompatActivity {

    /**
     * Kept as a field so the long-press listener inside the adapter can call notifyDataSetChanged
     * on it.
     */
    private PostsAdapter adapter;
    /**
     * An index into the posts list, not an adapter position; it defaults to 0 when the extra is
     * absent, so the first post is the one that shakes.
     */
    private int postPosition;

    @Override
    public void onBackPressed() {
        // Always opens the main screen through Navigator instead of the default back handling; the
        // toolbar navigation icon and the home menu item both route here.
        Navigator.openMain(this);
    }

    /**
     * Stores the running count of post taps and the last category position.
     */
    private AppPreferences preferences;
    private AdView adView;
    private InterstitialAd interstitialAd;

    // Shows the interstitial on every third post opened
    private void showInterstitialAd() {
        // The count is read before the tap increments it, so taps made while the stored count is
        // 0, 3, 6 and so on show the ad; nothing is shown if loading has not finished, and the ad
        // is never reloaded afterwards.
        if (preferences.getMainClickCount() % 3 == 0) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        preferences = new AppPreferences(this);
        // Each missing intent extra falls back to 0 here and below.
        postPosition = getIntent().getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.POST_POSITION", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleText = findViewById(R.id.tvTitle);

        PostDatabase repository = new PostDatabase(this);
        CategoryData category = repository.getCategory(getIntent().getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.ID", 0));

        // Only a non-negative category position is stored as the last category; the extra is read
        // twice with the same default.
        if (getIntent().getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.POSITION", 0) >= 0)
            preferences.setLastCategory(getIntent().getIntExtra("com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Category.POSITION", 0));

        List<Post> posts = repository.getPosts(category.getId());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter keeps this same list instance and edits it in place on long press.
        adapter = new PostsAdapter(posts, category);
        recyclerView.setAdapter(adapter);
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this, 1, posts);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The toolbar title comes from the category's getName value; going through %s turns a
        // null into the text null.
        titleText.setText(String.format("%s", category.getName()));
        setSupportActionBar(toolbar);
        // requireNonNull throws if no support action bar exists after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Runs after the adapter and layout manager are attached, with the post index taken from
        // the intent.
        layoutManager.scrollToPosition(postPosition);

        // Each ad type is skipped on its own when its id is empty, leaving that field null for
        // onDestroy.
        if (SplashActivity.isOriginalVersion) {
            if (!AdConfig.interstitialPlacementId.equals("")) {
                interstitialAd = new InterstitialAd(this, AdConfig.interstitialPlacementId);
                interstitialAd.loadAd();
            }

            if (!AdConfig.bannerPlacementId.equals("")) {
                RelativeLayout containerAds = findViewById(R.id.containerAds);
                // The container is made visible only from onAdLoaded; errors, clicks and
                // impressions are ignored.
                adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                containerAds.addView(adView);
                AdListener listener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        containerAds.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(listener).build();
                adView.loadAd(loadAdConfig);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Both ads are released before super.onDestroy, each only if it was created.
        if (interstitialAd != null)
            interstitialAd.destroy();
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the main screen, while bookmark and favorites open the search screen with a
        // type string; every case still falls through to super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.action_home:
                onBackPressed();
                break;
            case R.id.action_bookmark:
                Navigator.openSearch(this, "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_BOOKMARK");
                break;
            case R.id.action_favorites:
                Navigator.openSearch(this, "com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post.TYPE_FAVORITE");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter position 0 is the header, and posts fill positions 1 to n, so a row's post index is
     * always position minus 1.
     */
    public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> {
        private List<Post> posts;
        private Animation shakeAnimation;
        private CategoryData category;
        /**
         * Shared by every bind and listener and overwritten on each, which is why the listeners
         * fetch posts.get(position - 1) again before using it.
         */
        private Post currentPost;
        private int titleColor;
        private int favoriteColor;
        private PostDatabase repository;

        PostsAdapter(List<Post> posts, CategoryData category) {
            this.posts = posts;
            this.repository = new PostDatabase(PostsActivity.this);
            this.category = category;

            shakeAnimation = AnimationUtils.loadAnimation(PostsActivity.this,
                    R.anim.shake_horizontal);
            titleColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_title_text);
            favoriteColor = ContextCompat.getColor(PostsActivity.this, R.color.posts_card_view_favorite_text);
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;

            if (viewType == 1) {
                view = Objects.requireNonNull(inflater).inflate(R.layout.row_header_post, parent, false);
            } else {
                view = Objects.requireNonNull(inflater).inflate(R.layout.row_post, parent, false);
            }

            return new PostViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PostViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // With an empty list the header shows the empty message; otherwise it shows the
            // category title when non-empty and hides itself when not.
            if (holder.getItemViewType() == 1) {
                if (posts.size() == 0) {
                    holder.messageView.setText(R.string.list_null_message);
                } else if (category.getTitle() != null && !category.getTitle().equals("")) {
                    holder.messageView.setText(category.getTitle());
                    holder.messageView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageView.setVisibility(View.GONE);
                }
            } else if (posts.size() > 0) {
                // For example, adapter position 3 binds posts index 2.
                currentPost = posts.get(position - 1);

                // Opens the content with the list index, may show the interstitial, then
                // increments the counter, in that order.
                holder.root.setOnClickListener(v -> {
                    currentPost = posts.get(position - 1);
                    Navigator.openContent(PostsActivity.this, currentPost, "",  position - 1);
                    showInterstitialAd();
                    preferences.setMainClickCount(preferences.getMainClickCount() + 1);
                });

                // Toggles the bookmark in the database and flips the in-memory bookmark between 0 and
                // 1 so the icon updates without a reload; any bookmark other than 0 becomes 0.
                holder.root.setOnLongClickListener(v -> {
                    int currentPosition = position - 1;
                    currentPost = posts.get(currentPosition);

                    repository.toggleBookmark(currentPost);

                    if (currentPost.getBookmark() == 0)
                        currentPost.setBookmark(1);
                    else
                        currentPost.setBookmark(0);

                    posts.set(currentPosition, currentPost);
                    // Rebinds every row, not just this one.
                    adapter.notifyDataSetChanged();

                    return true;
                });

                if (currentPost.getImage() != null && !currentPost.getImage().equals("")) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    RequestBuilder<Drawable> glideRequest;

                    if (currentPost.getImage().contains("http://") || currentPost.getImage().contains("https://")) {
                        String imageUrl = currentPost.getImage();
                        // imageUrlPatterns and imageUrlReplacements are parallel arrays walked by the
                        // length of imageUrlPatterns, so the replacements must be at least as long; each
                        // replace runs on the result of the previous one, so order matters.
                        for (int i = 0; i < AdConfig.imageUrlPatterns.length; i++)
                            imageUrl = imageUrl.replace(AdConfig.imageUrlPatterns[i], AdConfig.imageUrlReplacements[i]);
                        glideRequest = Glide.with(PostsActivity.this).load(imageUrl);
                    } else {
                        glideRequest = Glide.with(PostsActivity.this).load("file:///android_asset/images/" + currentPost.getImage());
                    }

                    // placeholder is given the no_image_thumbnail drawable and thumbnail the factor 0.2f before the
                    // request loads into the row's image view.
                    glideRequest.placeholder(R.drawable.no_image_thumbnail)
                            .thumbnail(0.2f)
                            .into(holder.imageView);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }

                // An empty title falls back to the content, which is converted from HTML to plain
                // text when getContentType is 1, and to the no_title string when the content is empty as
                // well.
                String title = currentPost.getTitle();
                if (title == null || title.equals("")) {
                    if (currentPost.getContent() == null || currentPost.getContent().equals("")) {
                        title = getString(R.string.no_title);
                    } else if (currentPost.getContentType() == 1) {
                        title = Html.fromHtml(currentPost.getContent()).toString();
                    } else {
                        title = currentPost.getContent();
                    }
                }

                holder.titleView.setText(title);

                // Compares list indexes, so postPosition 0 shakes adapter position 1; recycled
                // rows get their animation cleared.
                if (postPosition == position - 1)
                    holder.titleView.startAnimation(shakeAnimation);
                else
                    holder.titleView.setAnimation(null);

                // Every flag below sets both visible and hidden states because holders are reused:
                // getLikes 1 shows the note, getFavorite 1 uses the favorite color, and getBookmark 1
                // shows the bookmark icon.
                if (currentPost.getLikes() == 1)
                    holder.noteView.setVisibility(View.VISIBLE);
                else
                    holder.noteView.setVisibility(View.GONE);

                holder.titleView.setTextColor(currentPost.getFavorite() == 1 ?
                        favoriteColor : titleColor);

                if (currentPost.getBookmark() == 1)
                    holder.bookmarkIcon.setVisibility(View.VISIBLE);
                else
                    holder.bookmarkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header, so an empty list still yields one row.
            return posts.size() + 1;
        }

        // Position 0 is the header row
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 1;
            else
                return 2;
        }

        /**
         * Both row layouts share this holder, and an id missing from the inflated layout leaves
         * its field null. Header binds touch only messageView, and post binds never touch it.
         */
        class PostViewHolder extends RecyclerView.ViewHolder {
            private View root;
            private ImageView bookmarkIcon;
            private TextView noteView;
            private TextView titleView;
            private TextView messageView;
            private ImageView imageView;

            PostViewHolder(View view) {
                super(view);
                root = view;
                bookmarkIcon = view.findViewById(R.id.ivIconBookmark);
                noteView = view.findViewById(R.id.tvNote);
                titleView = view.findViewById(R.id.tvTitle);
                messageView = view.findViewById(R.id.tvMessage);
                imageView = view.findViewById(R.id.ivImagePost);
            }
        }
    }

    static {
        // Runs once when the class loads, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
