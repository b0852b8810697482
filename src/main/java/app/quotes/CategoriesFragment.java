package app.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribera.alberteinsteinquotes.R;

import java.util.ArrayList;

/**
 * Two-column grid of fact categories with a search field that filters cards by name.
 */
public class CategoriesFragment extends b.k.a.d implements SearchView.m{

    public RecyclerView recyclerView;
    public RecyclerView.m layoutManager;
    public ArrayList<CategoryCard> categories;
    public CategoryAdapter adapter;

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, b.q.y.k);

        MenuItem menuItem = b.q.y.k.findItem(R.id.search_id);
        SearchView searchView = (SearchView) menuItem.getActionView();
        b.q.y.a(MenuVisibility.HIDE_ACTION_OVERFLOW);

        // Only a(String) filters the list; b(String) ignores the text, so the list changes only
        // through a(String).
        searchView.setOnQueryTextListener(new SearchView.m() {
            @Override
            public boolean a(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
            @Override
            public boolean b(String newText) {
                return false;
            }
        });

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(true);
    }

    @Override
    public View a(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.factcategory_fragment, parent, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewFactCategory);
        // Filtering changes the number of items, not the grid's own size.
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(e(), 2);

        categories = CategoryLoader.loadCategories(h());

        // Same list object as the adapter's, so filtering updates it and clicks index the cards
        // shown.
        adapter = new CategoryAdapter(h(), categories);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Set after setAdapter yet before the view is returned; holders read it when they are
        // created.
        adapter.clickListener = new CategoryClickHandler(this);

        return view;
    }

    @Override
    public boolean a(String query) {
        adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean b(String newText) {
        return false;
    }


}
