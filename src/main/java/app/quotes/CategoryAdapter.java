/*
 * Binds category cards to the grid, filters them by name and opens a category's facts screen when
 * a card is tapped. Two lists are kept: categories is the shown list, shared with the fragment
 * that built the adapter, and allCategories is a separate full load from the database, so each
 * filter starts from every category and not from the last result. The filter builds the matching
 * list in its background step, and its publish step rewrites the shared list and refreshes the
 * grid.
 */
package app.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pribera.alberteinsteinquotes.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter implements Filterable {

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView backgroundView;

        public CategoryViewHolder(View itemView, final CategoryClickListener clickListener) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.viewFactCategoryName);
            backgroundView = (ImageView) itemView.findViewById(R.id.factcategory_card_bg_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the holder has no bound position, e.g.
                        // during a pending data change; the click is then dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener interface declares no methods, so the holder casts to
                            // CategoryClickHandler to reach the fragment; any other listener type
                            // would throw here.
                            CategoryClickHandler handler = (CategoryClickHandler) clickListener;

                            NonAlignedFactsFragment factFrag = new NonAlignedFactsFragment();

                            // Position indexes the fragment's list, which is the same list the
                            // filter rewrites, so after a search it picks the tapped card from the
                            // filtered set.
                            String facts_category = handler.fragment.categories.get(position).categoryName;

                            FilterType fact_filter = FilterType.BY_FACT;
                            factFrag.searchQuery = facts_category;
                            factFrag.filterMode = fact_filter;
                            factFrag.hideSearch = true;

                            FragmentManager fragmentManager = handler.fragment.getFragmentManager();

                            FragmentTransaction factCategoryTransaction = fragmentManager.beginTransaction();
                            factCategoryTransaction.replace(R.id.fragment_container, factFrag, "TagFragStackFact");
                            // Adding the replace to the back stack lets Back return to the
                            // category grid.
                            factCategoryTransaction.addToBackStack("TagFragStackFact");
                            factCategoryTransaction.commit();
                        }
                    }
                }
            });
        }
    }

    public ArrayList<CategoryCard> categories;
    public ArrayList<CategoryCard> allCategories = new ArrayList<>();
    public CategoryClickListener clickListener;
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            ArrayList<CategoryCard> filteredData = new ArrayList<>();

            // A null or empty query restores every category.
            if (constraint == null || constraint.length() == 0) {

                filteredData.addAll(allCategories);

            } else {

                // Matching is a case-insensitive substring test on the trimmed query, e.g. " PHY"
                // becomes "phy" and matches "Physics"; the category name itself is not trimmed.
                String filterPattern = constraint.toString().toLowerCase().trim();

                    for (CategoryCard cde : allCategories) {
                        if (cde.categoryName.toLowerCase().contains(filterPattern)){
                            filteredData.add(cde);
                        }
                    }

            }

            FilterResults results = new FilterResults();
            results.values = filteredData;

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is cleared and refilled in place, not replaced, so the fragment
            // holding the same list object sees the filtered contents too.
            categories.clear();
            categories.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    public CategoryAdapter(Context context, ArrayList<CategoryCard> items) {
        categories = items;
        // The full list is a second load, separate from the shown items, so clearing the shown
        // list during filtering cannot empty the source.
        allCategories = CategoryLoader.loadCategories(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.factcategory_card, parent, false);
        CategoryViewHolder vh = new CategoryViewHolder(v, this.clickListener);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        CategoryCard currentItem = categories.get(position);
        viewHolder.nameView.setText(currentItem.categoryName);
        viewHolder.backgroundView.setImageResource(currentItem.imageResId);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public interface CategoryClickListener {
    }

}
