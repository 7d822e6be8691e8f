/*
 * Reads and writes the app's data through SQLiteOpenHelper, but the schema comes from the asset
 * file, so onCreate and onUpgrade do nothing. The public getters funnel into two private query
 * methods that take an optional selection with its arguments and return rows ordered by id, mapped
 * to CategoryData or Post. Every call opens the database in try-with-resources and closes it
 * before returning. The two toggles share one UPDATE statement.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.CategoryData;
import com.ixnotro.taalim_alcrochet_lil_mobtadiene.models.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The categories and posts, read from the SQLite file shipped in assets. createDatabase must copy
 * it into place before anything else opens the database.
 */
public class PostDatabase extends SQLiteOpenHelper {

    /**
     * Used both as the asset name and as the file name under the app's database path, so the two
     * must match.
     */
    private static final String DATABASE_NAME = "posts.db";
    private final Context context;

    public PostDatabase(Context context) {
        // The version is 1 and onUpgrade is empty, so raising the number would change nothing in
        // the file.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the shipped database to the app's database path, once: an existing file is kept, so
     * the user's favorites and bookmarks stay. A failed copy is deleted, so the next start copies
     * again.
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file.exists())
            return;
        // The databases directory may not exist on a first run.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        } catch (IOException e) {
            // Removes the partial file so the exists check above does not skip the copy next time.
            file.delete();
            throw e;
        }
    }

    public List<CategoryData> getCategories() {
        // A null id means no selection, so every category is returned in id order.
        return getCategories(null);
    }

    // Null when no category has this id.
    public CategoryData getCategory(int id) {
        // The id is bound as an argument. Ids are unique only if the table keeps them so; this
        // returns the first match by id order.
        List<CategoryData> categories = getCategories(String.valueOf(id));
        return categories.isEmpty() ? null : categories.get(0);
    }

    public List<Post> getPosts(int categoryId) {
        return getPosts("category_id = ?", String.valueOf(categoryId));
    }

    public List<Post> getAllPosts() {
        // With null as the selection and an empty varargs array, every post is returned.
        return getPosts(null);
    }

    public List<Post> getFavoritePosts(int favorite) {
        // The flag is bound as text, as are all selection arguments here.
        return getPosts("favorite = ?", String.valueOf(favorite));
    }

    public List<Post> getBookmarkedPosts(int bookmark) {
        return getPosts("bookmark = ?", String.valueOf(bookmark));
    }

    // 0 becomes 1 and any other value 0, as the lists flip their copy.
    public void toggleBookmark(Post post) {
        toggle("bookmark", post);
    }

    public void toggleFavorite(Post post) {
        toggle("favorite", post);
    }

    private void toggle(String column, Post post) {
        // Each toggle opens and closes its own writable database.
        try (SQLiteDatabase db = getWritableDatabase()) {
            // The column name is concatenated into the SQL, and only the two fixed names from the
            // callers reach it. The id is bound. Example: favorite 1 becomes 0, 0 becomes 1, 2
            // becomes 0.
            db.execSQL("UPDATE posts SET " + column + " = CASE " + column + " WHEN 0 THEN 1 ELSE 0 END WHERE id = ?",
                    new Object[]{post.getId()});
        }
    }

    private List<CategoryData> getCategories(String id) {
        List<CategoryData> categories = new ArrayList<>();
        // A null id gives both a null selection and null arguments.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("categories", null, id == null ? null : "id = ?",
                     id == null ? null : new String[]{id}, null, null, "id")) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // so the asset's schema must have all four.
            while (cursor.moveToNext())
                categories.add(new CategoryData(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("image"))));
        }
        // An empty list when nothing matches.
        return categories;
    }

    private List<Post> getPosts(String selection, String... args) {
        List<Post> posts = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query("posts", null, selection, args, null, null, "id")) {
            // The columns are read in the constructor's parameter order.
            while (cursor.moveToNext())
                posts.add(new Post(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("category_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("content_type")),
                        cursor.getString(cursor.getColumnIndexOrThrow("image")),
                        cursor.getString(cursor.getColumnIndexOrThrow("search_text")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("favorite")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("bookmark")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("likes"))));
        }
        return posts;
    }
}
