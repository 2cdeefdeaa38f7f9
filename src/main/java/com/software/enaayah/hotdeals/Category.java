/*
 * Holds a category's ID and display name as strings, set once by the constructor; MainActivity
 * builds one per entry of the categories answer.
 */
package com.software.enaayah.hotdeals;

public class Category {
    private String categoryID;
    private String categoryName;

    public Category(String categoryID, String categoryName) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
