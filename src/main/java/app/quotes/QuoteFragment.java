/*
 * Shows one quote at a time, with its author and with favorite, share and image buttons, plus a
 * searchable RecyclerView list of quotes. onCreateView loads the list through QuoteHelper, shows a
 * random quote from the shared QuoteDatabase, and wires the buttons and left or right swipes to
 * showNextQuote and showPreviousQuote. Those query the database relative to currentQuote and then
 * call refreshQuote. currentQuote is the array from QuoteDatabase.queryQuote ([0] Id, [1] text,
 * [2] Featured, [3] Favorite, [4] author), and every button handler reads it. filterMode and
 * searchDisabled must be set before the view and the menu are created, because the code switches
 * on one and unboxes the other.
 */
package app.quotes;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribera.alberteinsteinquotes.R;

import app.text.StringFormatter;
import util.helper.QuoteHelper;

import java.util.ArrayList;

public class QuoteFragment extends Fragment implements
        SearchView.OnQueryTextListener {
    public QuoteAdapter adapter;
    /**
     * Chooses between favorites, author or unfiltered behaviour, both for the list and for
     * browsing.
     */
    public FilterType filterMode;
    /**
     * Passed to the database as the filter text, which is the author name when filterMode is
     * BY_AUTHOR.
     */
    public String searchQuery;
    public SearchView searchView;
    public MenuItem searchItem;
    public ArrayList<QuoteItem> quoteRecords;
    public ImageView prevButton;
    public ImageView nextButton;
    public ImageView shareButton;
    public ImageView shareImageButton;
    public ImageView favoriteButton;
    public TextView quoteView;
    public TextView currentQuoteView;
    public Animation fadeIn;
    public Animation fadeOut;
    public TextView authorView;
    public RelativeLayout homeLayout;
    /**
     * Replaced after every navigation; the favorite listener also flips slot 3 in place.
     */
    public Object[] currentQuote;
    public Boolean searchDisabled;
    /**
     * Static, so it is shared across instances and recreated on each onCreateView; its enabled
     * flag makes navigation stay within favorites.
     */
    public static ToggleState toggleState;
    public static ActionCounter actionCounter;

    /**
     * Reopens the shared database each time, because onCreateView closes it after setup. It then
     * asks for the row before the current Id, applying the favorites restriction when the toggle
     * is enabled.
     */
    public static void showPreviousQuote(QuoteFragment instance) {
        ActionCounter.notifyListener();
        QuoteDatabase quoteDb = QuoteDatabase.getInstance(instance.getActivity().getApplicationContext());
        quoteDb.openDatabase();
        instance.currentQuote = quoteDb.queryQuote(
                (Integer) instance.currentQuote[0],
                QuoteNavigation.PREVIOUS_QUOTE, toggleState.enabled,
                instance.filterMode, instance.searchQuery);
        instance.refreshQuote();
    }

    /**
     * With isFirst the search starts from Id 1, so with Ids 1..50 the result is row 2. Otherwise
     * it starts from the current quote's Id.
     */
    public static void showNextQuote(QuoteFragment instance, boolean isFirst) {
        ActionCounter.notifyListener();
        QuoteDatabase quoteDb = QuoteDatabase.getInstance(instance.getActivity().getApplicationContext());
        quoteDb.openDatabase();
        if (isFirst) {
            instance.currentQuote = quoteDb.queryQuote(
                    1,
                    QuoteNavigation.NEXT_QUOTE, toggleState.enabled,
                    instance.filterMode, instance.searchQuery);
        } else {
            instance.currentQuote = quoteDb.queryQuote(
                    (Integer) instance.currentQuote[0],
                    QuoteNavigation.NEXT_QUOTE, toggleState.enabled,
                    instance.filterMode, instance.searchQuery);
        }
        instance.refreshQuote();
    }

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.quotesnonaligned_fragment, container, false);

        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scroll_verses);
        // A left swipe moves forward and a right swipe moves back; vertical swipes do nothing.
        scrollView.setOnTouchListener(new SwipeListener(getContext()) {

            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onSwipeLeft() {
                QuoteFragment.showNextQuote(QuoteFragment.this,false);
            }

            @Override
            public void onSwipeRight() {
                QuoteFragment.showPreviousQuote(QuoteFragment.this);
            }

            @Override
            public void onSwipeUp() {
            }

        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewQuotesNonaligned);
        recyclerView.setHasFixedSize(true);

        //  use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());

        TextView txtv_search_resultscount = (TextView)view.findViewById(R.id.textViewSearchResultsCount);

        // The list source uses the same search text and filter mode as the single-quote browser.
        quoteRecords = QuoteHelper.loadQuotes(getContext(), this.searchQuery, this.filterMode);

        // The adapter gets the results-count TextView so it can update the count itself when
        // filtering.
        adapter = new QuoteAdapter(getContext(), quoteRecords, txtv_search_resultscount);

        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView.setAdapter(this.adapter);

        adapter.listener = new QuoteFragmentClickListener(this);


        homeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutHome);
        toggleState = new ToggleState();
        actionCounter = new ActionCounter();
        toggleState.callback = new ToggleState.ToggleCallback() {
            @Override
            public void onToggled() {
                boolean enabled = toggleState.enabled;
            }
        };
        // Favorites mode starts with the toggle on, so the first navigation is limited to favorite
        // rows.
        switch (this.filterMode) {

            case FAVORITES_ONLY:
                toggleState.setEnabled(true);
                break;
            default:
                toggleState.setEnabled(false);
                break;
        }
        QuoteHelper.QuoteMenuAction(MenuAction.INITIALIZE, getContext(), homeLayout);

        // Restoring the values from the SharedPreferences
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        int currentLaunches = 0;

        SharedPreferences.Editor editor = prefs.edit();
        currentLaunches = prefs.getInt("numberofLaunches", 1);

        // The default background is set here; refreshQuote later swaps it at random via
        // QuoteHelper.
        homeLayout.setBackgroundResource(R.drawable.appbg1);

        TextView Author, Verse;
        Author = (TextView) view.findViewById(R.id.textViewAuthor);
        Author.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));

        Verse = (TextView) view.findViewById(R.id.textViewQuote);
        Verse.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));

        // Both fades run 1200 ms, and fillAfter keeps the final alpha once the animation ends.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1200);
        fadeIn.setFillAfter(true);
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1200);
        fadeOut.setFillAfter(true);

        quoteView = (TextView) view.findViewById(R.id.textViewQuote);
        currentQuoteView = new TextView(getActivity());
        currentQuoteView = quoteView;

        authorView = (TextView) view.findViewById(R.id.textViewAuthor);

        // Every text change of the quote view is passed to QuoteHelper together with both quote
        // views.
        quoteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getContext();
                QuoteHelper.onQuoteTextChanged(charSequence, quoteView, currentQuoteView);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        prevButton = (ImageView) view.findViewById(R.id.btnImgPrev);
        nextButton = (ImageView) view.findViewById(R.id.btnImgNext);
        shareButton = (ImageView) view.findViewById(R.id.btnImgShare);
        shareImageButton = (ImageView) view.findViewById(R.id.btnImgShareImage);
        favoriteButton = (ImageView) view.findViewById(R.id.btnImgFavorite);

        QuoteDatabase quoteDb = QuoteDatabase.getInstance(getActivity().getApplicationContext());
        quoteDb.openDatabase();

        // The Id 0 is not used by the RANDOM_QUOTE branch. Favorites are not applied here, so the
        // first quote is drawn from the author scope or the whole table.
        this.currentQuote = quoteDb.queryQuote(0, QuoteNavigation.RANDOM_QUOTE, false,
                this.filterMode, this.searchQuery);
        String quote = (String) this.currentQuote[1];

        quoteView.setText((String) this.currentQuote[1]);
        quoteView.startAnimation(fadeIn);
        // The author line reads " ~ " followed by the author, for example " ~ Name".
        StringBuilder authorHeading = StringFormatter.builder(" ~ ");
        authorHeading.append((String) this.currentQuote[4]);
        authorView.setText(authorHeading.toString());
        authorView.startAnimation(fadeIn);

        updateFavoriteIcon();

        View.OnClickListener prevListener = new View.OnClickListener() {

            public void onClick(View v) {
                QuoteFragment.showPreviousQuote(QuoteFragment.this);
            }
        };

        View.OnClickListener nextListener = new View.OnClickListener() {

            public void onClick(View v) {
                QuoteFragment.showNextQuote(QuoteFragment.this, false);

            }
        };

        View.OnClickListener shareListener = new View.OnClickListener() {

            public void onClick(View v) {
                QuoteHelper.shareQuote((String) currentQuote[1], (String) currentQuote[4], getContext());
            }
        };

        // The icon is chosen from the old state before flipping: a current favorite shows the
        // empty icon. setFavorite must read the same old slot-3 value to write the opposite state,
        // so slot 3 is only flipped after the database call. Flipping it first would write back
        // the unchanged state.
        View.OnClickListener favoriteListener = new View.OnClickListener() {

            public void onClick(View v) {

                if (((String) currentQuote[3]).contains("1")) {
                    favoriteButton.setImageResource(R.mipmap.favorite);
                    favoriteButton.setTag(R.mipmap.favorite);
                } else {
                    favoriteButton.setImageResource(R.mipmap.favoritefill);
                    favoriteButton.setTag(R.mipmap.favoritefill);
                }
                QuoteDatabase quoteDb = QuoteDatabase.getInstance(getActivity().getApplicationContext());
                quoteDb.openDatabase();
                quoteDb.setFavorite(currentQuote);
                if (((String) currentQuote[3]).contains("1")) {
                    currentQuote[3] = "";
                } else {
                    currentQuote[3] = "1";
                }

            }
        };

        View.OnClickListener shareImageListener = new View.OnClickListener() {

            public void onClick(View v) {
                LinearLayout controls = (LinearLayout) getActivity().findViewById(R.id.controls);
                // SHARE_ONLY sends the captured image on, while the menu path uses DOWNLOAD_ONLY
                // to save it.
                QuoteHelper.captureQuoteImage(controls, homeLayout, getContext(), ShareMode.SHARE_ONLY);
            }
        };


        shareImageButton.setOnClickListener(shareImageListener);
        prevButton.setOnClickListener(prevListener);
        nextButton.setOnClickListener(nextListener);
        shareButton.setOnClickListener(shareListener);
        favoriteButton.setOnClickListener(favoriteListener);


        // Closes the database after setup; each later handler reopens it through openDatabase
        // before querying.
        quoteDb.close();

        return view;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Forwards the submitted text to the adapter's filter. Returning false lets the SearchView
        // keep its default submit handling.
        adapter.filter.filter(query);
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.change_background:
                QuoteHelper.QuoteMenuAction(MenuAction.CHANGE, getContext(), homeLayout);
                break;

            case R.id.quote_as_image:
                // Without the write permission, the capture is deferred to
                // onRequestPermissionsResult, which is matched by request code 112. With the
                // permission it runs at once.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                } else {

                    LinearLayout controls = (LinearLayout) getActivity().findViewById(R.id.controls);
                    QuoteHelper.captureQuoteImage(controls, homeLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
                }
                break;
        }
        // Returns false for every item, so the selection is not marked as consumed here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LinearLayout controls = (LinearLayout) getActivity().findViewById(R.id.controls);
                    QuoteHelper.captureQuoteImage(controls, homeLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
                } else {
                    Toast.makeText(getContext(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        QuoteHelper.menu = menu;
        inflater.inflate(R.menu.menu, menu);
        this.searchItem = menu.findItem(R.id.search_id);
        // The search item starts hidden; when searchDisabled is true, HIDE_SEARCH keeps it that
        // way and no search listeners are wired.
        menu.findItem(R.id.search_id).setVisible(false);
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);
        if (this.searchDisabled) {
            QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_SEARCH);
        } else {

            this.searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.relative_layout_homequote_container);
                    RecyclerView recyclerview = (RecyclerView) getActivity().findViewById(R.id.recyclerViewQuotesNonaligned);
                    TextView txtv_search_resultscount = (TextView)getActivity().findViewById(R.id.textViewSearchResultsCount);

                    layout.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    txtv_search_resultscount.setVisibility(View.GONE);

                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true allows the expansion to go ahead.
                    return true;
                }
            });

            this.searchView = (SearchView) this.searchItem.getActionView();
            this.searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);
                    RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.relative_layout_homequote_container);
                    layout.setVisibility(View.GONE);
                }
            });

            this.searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false keeps the SearchView's default close behaviour.
                    return false;
                }
            });

            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.relative_layout_homequote_container);
                    RecyclerView recyclerview = (RecyclerView) getActivity().findViewById(R.id.recyclerViewQuotesNonaligned);

                    if (s.length() == 0) {
                        layout.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        adapter.filter.filter(s);
                    }
                    return false;
                }

            });
        }

    }

    /**
     * Also asks QuoteHelper for a random background change, so each navigation changes the
     * backdrop.
     */
    public final void refreshQuote() {

        this.quoteView.setText((String) this.currentQuote[1]);
        this.quoteView.startAnimation(this.fadeIn);
        StringBuilder authorHeading = StringFormatter.builder(" ~ ");
        authorHeading.append((String) this.currentQuote[4]);
        authorView.setText(authorHeading.toString());
        this.authorView.startAnimation(this.fadeIn);

        updateFavoriteIcon();
        QuoteHelper.QuoteMenuAction(MenuAction.CHANGE_RANDOM, getContext(), this.homeLayout);
    }

    public final void updateFavoriteIcon() {
        // The filled icon marks a favorite. The tag stores the resource id so the icon in use can
        // be read back from the view.
        if (((String) this.currentQuote[3]).contains("1")) {
            favoriteButton.setImageResource(R.mipmap.favoritefill);
            favoriteButton.setTag(R.mipmap.favoritefill);
        } else {
            favoriteButton.setImageResource(R.mipmap.favorite);
            favoriteButton.setTag(R.mipmap.favorite);
        }
    }

}
