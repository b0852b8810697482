/*
 * Shows a list of facts in a RecyclerView and lets a submitted search narrow it. onCreateView
 * loads facts through QuoteHelper.loadFacts using searchQuery and filterMode, and hands that same
 * list to FavoriteFactAdapter. It then links the adapter back through a FragmentFactListener, so
 * share and copy can index quotes. onCreate asks for an options menu. onCreateOptionsMenu then
 * either hides search or wires the SearchView, so that submitted text runs the adapter's filter.
 */
package app.quotes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.helper.QuoteHelper;

import com.pribera.alberteinsteinquotes.R;

import java.util.ArrayList;

public class NonAlignedFactsFragment extends Fragment implements SearchView.OnQueryTextListener{

    //vars
    public MenuItem searchMenuItem;
    /**
     * Unboxed in onCreateOptionsMenu, so it must be non-null before the menu is built; true hides
     * the search action.
     */
    public Boolean hideSearch;
    //RecyclerView
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public FavoriteFactAdapter adapter;
    public RelativeLayout container;
    //search
    public SearchView searchView;
    /**
     * Both fields are read in onCreateView for the initial load, so they must be set before the
     * view is created.
     */
    public FilterType filterMode;
    public String searchQuery;
    /**
     * Same object the adapter holds and refills in place on each filter, so an adapter position
     * indexes it directly.
     */
    public ArrayList<FactItem> quotes;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set layout
        View rootView = inflater.inflate(R.layout.factnongaligned_fragment, container, false);
        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.scroll_verses);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewFactNonaligned);
        recyclerView.setHasFixedSize(true);//now don't have to recalculate the layouts
        layoutManager = new LinearLayoutManager(getActivity());

        TextView emptyView = (TextView) rootView.findViewById(R.id.textViewSearchResultsCount);
        String query = searchQuery;
        // This list goes straight to the adapter; an empty result makes the adapter show its
        // no-favourites message at once.
        quotes =  QuoteHelper.loadFacts(getContext(), query, filterMode);

        adapter = new FavoriteFactAdapter(getContext(), quotes, emptyView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Holders capture the listener when they are created, so it must be set before the first
        // holder is inflated during layout.
        adapter.listener = new FragmentFactListener(this);

        this.container = (RelativeLayout)rootView.findViewById(R.id.relativeLayoutHome);
        QuoteHelper.QuoteMenuAction(MenuAction.INITIALIZE, getContext(), this.container);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        int starts = sp.getInt("numberofLaunches", 1);
          return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Filtering is asynchronous: rows and the highlight query change when publishResults runs
        // later on the main thread. Returning false leaves SearchView's default submit handling in
        // place.
        adapter.getFilter().filter(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing does not filter, so the list changes only on submit.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stored in the shared QuoteHelper field before the setMenuVisibility calls below.
        QuoteHelper.menu = menu;
        inflater.inflate(R.menu.menu, menu);
        searchMenuItem = menu.findItem(R.id.search_id);
        // Search starts hidden on this screen.
        menu.findItem(R.id.search_id).setVisible(false);
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);

        if(hideSearch) {
            QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_SEARCH);
        }
        else {
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {//opened
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Returning true allows the action view to expand.
                    return true;  // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    //Closed
                        RelativeLayout defaultLayout = (RelativeLayout) getActivity().findViewById(R.id.relative_layout_homequote_container);
                    // These views are found by id in the whole activity, not in this fragment's
                    // root view.
                    RecyclerView quotesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerViewQuotesNonaligned);
                    TextView searchResultsCountTextView = (TextView) getActivity().findViewById(R.id.textViewSearchResultsCount);
                    defaultLayout.setVisibility(View.VISIBLE);
                    quotesRecyclerView.setVisibility(View.GONE);
                    searchResultsCountTextView.setVisibility(View.GONE);

                    // Returning true lets the collapse go ahead.
                    return true;
                }
            });

            //view rendered when search is activated
            searchView = (SearchView) searchMenuItem.getActionView();
            // Submit and text-change events come back to this fragment's two query callbacks.
            searchView.setOnQueryTextListener(this);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);
                    RelativeLayout defaultLayout = (RelativeLayout)getActivity().findViewById(R.id.relative_layout_homequote_container);
                    defaultLayout.setVisibility(View.GONE);
                }
            });

            //btn clicked
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false keeps SearchView's default close behaviour of clearing and
                    // dismissing.
                    return false;
                }
            });

        }
    }
}
