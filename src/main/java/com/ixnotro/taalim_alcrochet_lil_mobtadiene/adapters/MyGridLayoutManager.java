package com.ixnotro.taalim_alcrochet_lil_mobtadiene.adapters;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;

import java.util.List;

/**
 * The grid of the post lists, header row included.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount, List<Post> posts) {
        super(context, spanCount);
    }
}
