/*
 * Holds one category's display name and the drawable id drawn behind its card.
 */
package app.quotes;

public class CategoryCard {

    public String categoryName;
    public int imageResId;

    public CategoryCard(String quoteText, int imageResId, String categoryName) {

        this.imageResId = imageResId;
        this.categoryName = categoryName;
    }

}
