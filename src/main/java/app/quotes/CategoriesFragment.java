/*
 * Shows quote categories as a two-column grid of cards and lets the search box in the options menu
 * narrow them by name. onCreate asks for an options menu, onCreateView builds the list and
 * adapter, and onCreateOptionsMenu wires the search field to the adapter's filter. The adapter
 * holds the same list object as categories and rewrites it in place when filtering. The fragment's
 * list therefore matches the grid, which the card click handler relies on when it looks up the
 * tapped position.
 */
package app.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribera.alberteinsteinquotes.R;

import util.helper.QuoteHelper;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements SearchView.OnQueryTextListener{

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<CategoryCard> categories;
    public CategoryAdapter adapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        QuoteHelper.menu = menu;
        inflater.inflate(R.menu.menu, QuoteHelper.menu);

        MenuItem menuItem = QuoteHelper.menu.findItem(R.id.search_id);
        SearchView searchView = (SearchView) menuItem.getActionView();
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);

        // Only onQueryTextSubmit filters the list; onQueryTextChange ignores the text, so the list
        // changes only on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Returning false leaves the SearchView to run its default submit handling after
                // the filter starts.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search box is never wired to
        // the filter.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.factcategory_fragment, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFactCategory);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 2);

        categories = CategoryLoader.loadCategories(getContext());

        adapter = new CategoryAdapter(getContext(), categories);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Each view holder captures the adapter's listener when it is created, so this must be set
        // before the grid's first layout pass creates holders; holders built earlier would do
        // nothing on click.
        adapter.clickListener = new CategoryClickHandler(this);

        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


}
