/*
 * Holds one post as it moves between screens. It implements Serializable so the whole object can
 * travel in an intent extra to ContentActivity. Favorite and bookmark are the only mutable fields;
 * the screens flip them after PostDatabase toggles the stored row, so a held post can show the new
 * state.
 */
package com.ixnotro.taalim_alcrochet_lil_mobtadiene.models;

import java.io.Serializable;

/**
 * One row of the posts table. Content type 1 marks HTML content. Favorite, bookmark and likes are
 * flags: 1 is set.
 */
public class Post implements Serializable {

    /**
     * Key of the UPDATE in PostDatabase's toggles.
     */
    private final int id;
    /**
     * ContentActivity uses this to reopen the right posts list on back.
     */
    private final int categoryId;
    private final String title;
    private final String content;
    private final int contentType;
    private final String image;
    private final String searchText;
    /**
     * Not final, so a screen can mirror a toggle without reloading.
     */
    private int favorite;
    private int bookmark;
    private final int likes;

    /**
     * The parameters follow the order in which PostDatabase reads the columns.
     */
    public Post(int id, int categoryId, String title, String content, int contentType, String image,
                String searchText, int favorite, int bookmark, int likes) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.content = content;
        this.contentType = contentType;
        this.image = image;
        this.searchText = searchText;
        this.favorite = favorite;
        this.bookmark = bookmark;
        this.likes = likes;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getImage() {
        return image;
    }

    public String getSearchText() {
        return searchText;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getLikes() {
        return likes;
    }
}
