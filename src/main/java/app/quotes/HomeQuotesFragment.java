/*
 * Shows one quote with its author and lets the user step through quotes, mark favorites, hand the
 * quote to QuoteHelper for sharing or image capture, and search. onCreateView builds the views and
 * loads a first quote from QuoteDatabase into aryQuote. It wires the buttons and swipes to the
 * static showPreviousQuote and showNextQuote, which query a neighbouring quote and call
 * refreshQuote to redraw. The options menu swaps the single-quote container for a RecyclerView of
 * filtered results. aryQuote holds the current row, and toggleState must be created in
 * onCreateView before any navigation runs.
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

import util.helper.QuoteHelper;

import java.util.ArrayList;

public class HomeQuotesFragment extends Fragment implements SearchView.OnQueryTextListener
{
  /**
   * Static, so every instance shares it. It is replaced each time onCreateView runs and read by
   * the static navigation methods, so navigation must not run before onCreateView.
   */
  public static ToggleState toggleState;
  public static ActionCounter actionCounter;
  public View rootView;
  public Animation animationFaded;
  public Animation animationFadeOut;
  public RecyclerView.LayoutManager layoutManager;
  public QuotesAdapter adapter;
  public ArrayList<QuoteItem> quoteList;
  public TextView textViewQuote;
  public ImageView btnImgPrev;
  public ImageView btnImgNext;
  public ImageView btnImgShare;
  public ImageView btnImgShareImage;
  public ImageView btnImgFavorite;
  /**
   * Row of the quote on screen: element 0 is its key, an Integer passed back for navigation; 1 is
   * the quote text; 3 is a favorite flag string that counts as set when it contains "1"; and 4 is
   * the author.
   */
  public Object[] aryQuote;
  public SearchView searchView;
  public RelativeLayout relativeLayout;
  /**
   * Zero by default, which makes onCreateView load a random quote; a positive value set before
   * onCreateView loads that specific quote instead.
   */
  public Integer quoteId = 0;
  public TextView quoteTextPrev;
  public TextView textViewAuthor;
  public RecyclerView recyclerView;
  public MenuItem item;
  
  /**
   * Loads the quote before the current one, keyed by aryQuote[0], and redraws through
   * refreshQuote. It reads the static toggleState, so it may run only after onCreateView.
   */
  public static void showPreviousQuote(HomeQuotesFragment homeFragment)
  {
    ActionCounter.notifyListener();
    QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(homeFragment.getActivity().getApplicationContext());
    quoteDatabase.openDatabase();
    homeFragment.aryQuote = quoteDatabase.queryQuote((Integer) homeFragment.aryQuote[0], QuoteNavigation.PREVIOUS_QUOTE, toggleState.enabled, FilterType.NO_FILTER, "");
    homeFragment.refreshQuote();
  }
  
  /**
   * Loads the quote after the current one. With shouldStart true it starts from key 1 instead of
   * the current aryQuote[0], so the result is whatever the database returns as next after 1. Both
   * paths end in refreshQuote.
   */
  public static void showNextQuote(HomeQuotesFragment homeFragment, boolean shouldStart)
  {
    ActionCounter.notifyListener();
    QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(homeFragment.getActivity().getApplicationContext());
    quoteDatabase.openDatabase();
    if (shouldStart) {
      homeFragment.aryQuote = quoteDatabase.queryQuote(1, QuoteNavigation.NEXT_QUOTE, toggleState.enabled, FilterType.NO_FILTER, "");
    } else {
      homeFragment.aryQuote = quoteDatabase.queryQuote((Integer) homeFragment.aryQuote[0], QuoteNavigation.NEXT_QUOTE, toggleState.enabled, FilterType.NO_FILTER, "");
    }
    homeFragment.refreshQuote();
  }
  
  /**
   * Inflates the menu and wires the search action: opening search hides the quote container,
   * typing swaps that container for the filtered list, and collapsing restores the quote view and
   * the full menu.
   */
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflator)
  {
    // The menu passed in is the one shown, so it is kept for the helper.
    QuoteHelper.menu = menu;
    inflator.inflate(R.menu.menu, QuoteHelper.menu);
    item = QuoteHelper.menu.findItem(R.id.search_id);
    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
    {
      // Returning true lets the action view expand.
      public boolean onMenuItemActionExpand(MenuItem item)
      {
        return true;
      }
      
      // Undoes the search layout: resets the count label text, shows the quote container again and
      // hides both the result list and the count.
      public boolean onMenuItemActionCollapse(MenuItem item)
      {
        TextView textview = (TextView)getActivity().findViewById(R.id.textViewSearchResultsCount);
        textview.setText(QuoteHelper.getMessage(QuoteMessage.INITIAL_LABEL,getActivity()));
        RelativeLayout layoutRelative = (RelativeLayout)getActivity().findViewById(R.id.relative_layout_homequote_container);
        RecyclerView recyclerViewQuotes = (RecyclerView)getActivity().findViewById(R.id.recyclerViewHomeQuotes);
        TextView txtViewCount = (TextView)getActivity().findViewById(R.id.textViewSearchResultsCount);
        layoutRelative.setVisibility(View.VISIBLE);
        recyclerViewQuotes.setVisibility(View.GONE);
        txtViewCount.setVisibility(View.GONE);
        QuoteHelper.setMenuVisibility(MenuVisibility.SHOW_ALL);
        return true;
      }
    });
    searchView = ((SearchView)item.getActionView());
    searchView.setOnSearchClickListener(new View.OnClickListener()
    {
      // Runs when the search icon is tapped, before any text is typed: the count label shows its
      // initial message and the quote container is hidden.
      public void onClick(View v)
      {
        TextView txtViewCount = (TextView)getActivity().findViewById(R.id.textViewSearchResultsCount);
        txtViewCount.setText(QuoteHelper.getMessage(QuoteMessage.INITIAL_LABEL,getActivity()));
        txtViewCount.setVisibility(View.VISIBLE);
        RelativeLayout layoutRelative = (RelativeLayout)getActivity().findViewById(R.id.relative_layout_homequote_container);
        layoutRelative.setVisibility(View.GONE);
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ACTION_OVERFLOW);
      }
    });
    searchView.setOnCloseListener(new SearchView.OnCloseListener()
    {
      public boolean onClose()
      {
        // False leaves the SearchView's default close behaviour in place.
        return false;
      }
    });
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      public boolean onQueryTextChange(String newText)
      {
        RelativeLayout layoutRelative = (RelativeLayout)getActivity().findViewById(R.id.relative_layout_homequote_container);
        RecyclerView recyclerViewQuotes = (RecyclerView)getActivity().findViewById(R.id.recyclerViewHomeQuotes);
        // Empty text, such as after clearing the field, brings back the quote container instead of
        // an empty list. Any other text shows the list and filters the adapter; for example,
        // typing "love" runs the filter on "love".
        if (newText.length() == 0)
        {
          layoutRelative.setVisibility(View.VISIBLE);
          recyclerViewQuotes.setVisibility(View.GONE);
        }
        else
        {
          layoutRelative.setVisibility(View.GONE);
          recyclerViewQuotes.setVisibility(View.VISIBLE);
          adapter.filter.filter(newText);
        }
        return false;
      }
      
      public boolean onQueryTextSubmit(String newText)
      {
        return false;
      }
    });
  }
  
  /**
   * Builds the screen in a fixed order: swipes, the result list and adapter, the toggle state,
   * fonts and fade animations, the first quote, then the button listeners, and finally closes the
   * database.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    boolean isFavorite = false;
    rootView = inflater.inflate(R.layout.homequotes_fragment, container, false);
    ScrollView scrollviewVerses = (ScrollView)rootView.findViewById(R.id.scroll_verses);
    scrollviewVerses.setOnTouchListener(new SwipeListener(getContext())
    {
      public void onSwipeDown()
      {
      }
      
      public void onSwipeUp()
      {
      }
      
      // A left swipe moves forward and a right swipe moves backward; up and down are overridden as
      // no-ops, so vertical flings are ignored.
      public void onSwipeLeft()
      {
        showNextQuote(HomeQuotesFragment.this, false);
      }
      
      public void onSwipeRight()
      {
        showPreviousQuote(HomeQuotesFragment.this);
      }
    });
    relativeLayout = ((RelativeLayout)rootView.findViewById(R.id.relativeLayoutHome));
    recyclerView = ((RecyclerView)rootView.findViewById(R.id.recyclerViewHomeQuotes));
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getActivity());
    TextView txtViewCount = (TextView)rootView.findViewById(R.id.textViewSearchResultsCount);
    QuoteHelper.searchResults = new ArrayList();
    QuoteHelper.searchResults.clear();
    // quoteList and QuoteHelper.searchResults refer to the same list object, which is handed to
    // the adapter together with the list view and the count label.
    quoteList = QuoteHelper.searchResults;
    adapter = new QuotesAdapter(getContext(), quoteList, new QuoteListViews(recyclerView, txtViewCount));
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // Adapter callbacks reach this fragment through FragmentLink.
    adapter.listener = new FragmentLink(this);
    toggleState = new ToggleState();
    actionCounter = new ActionCounter();
    toggleState.callback = (new ToggleState.ToggleCallback()
    {
      public void onToggled()
      {
        boolean enabled = toggleState.enabled;
      }
    });
    // setEnabled invokes the callback assigned just above, so the callback has to be set first for
    // it to run.
    toggleState.setEnabled(false);
    QuoteHelper.QuoteMenuAction(MenuAction.INITIALIZE, getContext(), relativeLayout);
    
    PreferenceManager.getDefaultSharedPreferences(getContext());
    SharedPreferences configurationPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
    configurationPreference.getInt("numberofLaunches", 1);
    relativeLayout.setBackgroundResource(R.drawable.appbg1);
    
    TextView tx = (TextView)rootView.findViewById(R.id.textViewAuthor);
    tx.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));
    
    tx = (TextView)rootView.findViewById(R.id.textViewQuote);
    tx.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));
    
    // Fades in from transparent to opaque over 1200 ms; fillAfter keeps the final alpha once the
    // animation ends, so the text stays visible.
    animationFaded = new AlphaAnimation(0.0F, 1.0F);
    animationFaded.setDuration(1200L);
    animationFaded.setFillAfter(true);
    animationFadeOut = new AlphaAnimation(1.0F, 0.0F);
    animationFadeOut.setDuration(1200L);
    animationFadeOut.setFillAfter(true);
    
    textViewQuote = ((TextView)rootView.findViewById(R.id.textViewQuote));
    quoteTextPrev = new TextView(getActivity());
    quoteTextPrev = textViewQuote;
    textViewAuthor = ((TextView)rootView.findViewById(R.id.textViewAuthor));
    TextWatcher textWatcher = new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        getContext();
        QuoteHelper.onQuoteTextChanged(s, textViewQuote, quoteTextPrev);
      }
      
      public void afterTextChanged(Editable s) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    };
    // Every text change of the quote view, including the setText calls below, is passed to
    // QuoteHelper together with the quote view and quoteTextPrev, which here is the same view
    // object.
    textViewQuote.addTextChangedListener(textWatcher);
    btnImgPrev = ((ImageView)rootView.findViewById(R.id.btnImgPrev));
    btnImgNext = ((ImageView)rootView.findViewById(R.id.btnImgNext));
    btnImgShare = ((ImageView)rootView.findViewById(R.id.btnImgShare));
    btnImgFavorite = ((ImageView)rootView.findViewById(R.id.btnImgFavorite));
    btnImgShareImage = ((ImageView)rootView.findViewById(R.id.btnImgShareImage));
    QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(getActivity().getApplicationContext());
    quoteDatabase.openDatabase();
    // A quoteId above zero asks for that exact quote; otherwise a random one is requested with key
    // 0.
    if (quoteId > 0) {
      aryQuote = quoteDatabase.queryQuote(quoteId, QuoteNavigation.SPECIFIC_QUOTE, isFavorite, FilterType.NO_FILTER, "");
    } else {
      aryQuote = quoteDatabase.queryQuote(0, QuoteNavigation.RANDOM_QUOTE, isFavorite, FilterType.NO_FILTER, "");
    }
    String quote = (String) aryQuote[1];
    textViewQuote.setText((String) aryQuote[1]);
    textViewQuote.startAnimation(animationFaded);
    // The author is shown after a " ~ " prefix, and both lines fade in.
    textViewAuthor.setText(" ~ " + (String) aryQuote[4]);
    textViewAuthor.startAnimation(animationFaded);
    updateFavoriteIcon();
    
    // The listeners read the aryQuote field when clicked, so they always act on the quote
    // currently shown, not on the first one loaded.
    View.OnClickListener btnImgPrevClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        showPreviousQuote(HomeQuotesFragment.this);
      }
    };
    View.OnClickListener btnImgNextClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        showNextQuote(HomeQuotesFragment.this, false);
      }
    };
    View.OnClickListener btnImgShareClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        QuoteHelper.shareQuote((String) aryQuote[1], (String) aryQuote[4], getContext());
      }
    };
    View.OnClickListener btnImgFavoriteClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        int resourceValue;
        // The icon is flipped first: a set flag ("1") shows the empty favorite icon and any other
        // value shows the filled one, and the tag records the chosen resource.
        if (((String) aryQuote[3]).contains("1"))
        {
        	btnImgFavorite.setImageResource(R.mipmap.favorite);
            resourceValue = R.mipmap.favorite;
        }
        else {
        	btnImgFavorite.setImageResource(R.mipmap.favoritefill);
            resourceValue = R.mipmap.favoritefill;
        }
        btnImgFavorite.setTag(resourceValue);
        QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(getActivity().getApplicationContext());
        quoteDatabase.openDatabase();
        // setFavorite receives the array while its flag still holds the old value. Only afterwards
        // is the flag flipped locally between "1" and "", so the next click toggles back.
        quoteDatabase.setFavorite(aryQuote);
        if (((String) aryQuote[3]).contains("1"))
        {
        	aryQuote[3] = "";
        }
        else {
        	aryQuote[3] = "1";
        }
      }
    };
    View.OnClickListener btnImgShareImageClickListener = new View.OnClickListener()
    {
      public void onClick(View v)
      {
        LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.controls);
        // The controls layout and the quote layout are passed for capture in SHARE_ONLY mode; the
        // menu path uses DOWNLOAD_ONLY instead.
        QuoteHelper.captureQuoteImage(ll, relativeLayout, getContext(), ShareMode.SHARE_ONLY);
      }
    };
    btnImgShareImage.setOnClickListener(btnImgShareImageClickListener);
    btnImgPrev.setOnClickListener(btnImgPrevClickListener);
    btnImgNext.setOnClickListener(btnImgNextClickListener);
    btnImgShare.setOnClickListener(btnImgShareClickListener);
    btnImgFavorite.setOnClickListener(btnImgFavoriteClickListener);
    // Closes the database opened above once the first quote is loaded; the listeners open it again
    // whenever they query.
    quoteDatabase.close();
    return rootView;
  }
  
  /**
   * Redraws the text and author from aryQuote with the fade-in, syncs the favorite icon, then runs
   * the helper's CHANGE_RANDOM menu action on the quote layout. Callers must set aryQuote first.
   */
  public final void refreshQuote()
  {
    textViewQuote.setText((String) aryQuote[1]);
    textViewQuote.startAnimation(animationFaded);
    textViewAuthor.setText(" ~ " + (String) aryQuote[4]);
    textViewAuthor.startAnimation(animationFaded);
    updateFavoriteIcon();
    QuoteHelper.QuoteMenuAction(MenuAction.CHANGE_RANDOM, getContext(), relativeLayout);
  }
  
  /**
   * A flag containing "1" selects the filled icon, and anything else, such as "", selects the
   * empty one. The resource id is also stored as the view's tag, so the current icon can be read
   * back.
   */
  public final void updateFavoriteIcon()
  {
    int resourceValue;
    if (((String) aryQuote[3]).contains("1")) {
        resourceValue = R.mipmap.favoritefill;
      } else {
        resourceValue = R.mipmap.favorite;
      }
    btnImgFavorite.setImageResource(resourceValue);
    btnImgFavorite.setTag(resourceValue);
  }
  
  /**
   * Always returns false, which lets normal menu processing proceed even for items handled here.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.quote_as_image: 
      // Without the permission, it is asked for with request code 112, which the
      // result handler matches.
      if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
      {
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 112);
      }
      else
      {
        LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.controls);
        QuoteHelper.captureQuoteImage(ll, relativeLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
      }
      break;
    case R.id.change_background: 
      // Other item ids do nothing here.
      QuoteHelper.QuoteMenuAction(MenuAction.CHANGE, getContext(), relativeLayout);
    }
    return false;
  }
  
  /**
   * Filters the adapter on submit; returning false leaves the SearchView's default submit handling
   * in place. The menu's search view is given its own anonymous listener above.
   */
  public boolean onQueryTextSubmit(String query)
  {
    adapter.filter.filter(query);
    return false;
  }
  
  public boolean onQueryTextChange(String newText)
  {
    return false;
  }
  
  /**
   * Only code 112, the one used by the quote_as_image request, is handled. An empty result array,
   * as when the request is interrupted, counts as denied and shows a toast.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode)
    {
    case 112: 
      
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            LinearLayout ll = (LinearLayout)getActivity().findViewById(R.id.controls);
            QuoteHelper.captureQuoteImage(ll, relativeLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
          }
          else
          {
          Toast.makeText(getContext(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }
  
  /**
   * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
   * onOptionsItemSelected on this fragment.
   */
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    setHasOptionsMenu(true);
  }
}
