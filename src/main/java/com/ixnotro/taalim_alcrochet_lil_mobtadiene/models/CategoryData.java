package com.ixnotro.taalim_alcrochet_lil_mobtadiene.models;

/**
 * One row of the categories table: its name, a title shown above its posts and a picture (a file
 * under assets/images or a URL).
 */
public class CategoryData {

    private final int id;
    private final String name;
    private final String title;
    private final String image;

    public CategoryData(int id, String name, String title, String image) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
