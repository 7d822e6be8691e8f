/*
 * Shows the category names from PostDatabase as a one-column list. Each tap leaves through
 * Navigator.openPosts, which finishes this screen. The categories are read once in onCreate, so
 * the database file must already be copied by createDatabase before this activity is created. The
 * starting scroll position comes from AppPreferences.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.database.PostDatabase;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.CategoryData;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.AppPreferences;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils.Navigator;

import java.util.List;

/**
 * Lists every category; a tap opens its posts. The list opens at the last category stored by
 * PostsActivity.
 */
public class MainActivity extends AppCompatActivity {

    static {
        // Lets AppCompat load vector drawables from resources. It is set once, when the class
        // loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The list is fixed for the life of the activity. An empty categories table gives an empty
        // list.
        List<CategoryData> categories = new PostDatabase(this).getCategories();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is used. The row layout's
                // root must be a TextView, because onBindViewHolder casts itemView to one.
                return new RecyclerView.ViewHolder(LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.row_category, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(categories.get(position).getName());
                // Sends the category id, the row position (stored by PostsActivity as the last
                // category) and post position 0. Example: row 1, "Stitches", opens category id 2
                // with position 1.
                holder.itemView.setOnClickListener(v ->
                        Navigator.openPosts(MainActivity.this, categories.get(position).getId(), position, 0));
            }

            @Override
            public int getItemCount() {
                return categories.size();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Runs after the manager is attached. The default of 0 starts at the top.
        layoutManager.scrollToPosition(new AppPreferences(this).getLastCategory());
    }
}
