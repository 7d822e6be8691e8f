/*
 * Wraps one private SharedPreferences file. Every instance opens the same file, so any activity
 * can create its own and see the values others wrote. Reads default to 0 when nothing is stored.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the running count of post taps and the position of the last category opened.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // The file name is the shared key across all instances.
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public int getMainClickCount() {
        return preferences.getInt("main_click_count", 0);
    }

    public void setMainClickCount(int count) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        preferences.edit().putInt("main_click_count", count).apply();
    }

    public int getLastCategory() {
        // 0 starts the category list at the top.
        return preferences.getInt("last_category", 0);
    }

    public void setLastCategory(int position) {
        preferences.edit().putInt("last_category", position).apply();
    }
}
