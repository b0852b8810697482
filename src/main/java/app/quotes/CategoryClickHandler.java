package app.quotes;

// Holds the fragment whose category list and fragment manager a card click uses

public class CategoryClickHandler implements CategoryAdapter.CategoryClickListener {

    public final CategoriesFragment fragment;

    /**
     * The adapter casts its listener to this type to reach the fragment.
     */
    public CategoryClickHandler(CategoriesFragment fragment) {
        this.fragment = fragment;
    }
}
