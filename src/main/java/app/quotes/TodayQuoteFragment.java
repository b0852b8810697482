/*
 * Shows one quote of the day with its author and offers share, share-as-image,
 * capture-to-download, favorite and background actions. onCreateView picks the quote: with no
 * stored date, or more than 10 hours after it, a random quote is loaded and its id and time are
 * stored in default shared preferences; otherwise the stored id is reloaded. Quotes arrive as
 * Object arrays from QuoteDatabase.queryQuote, read as index 0 the Integer id, 1 the text, 3 a
 * favorite flag set when it contains "1", and 4 the author. The buttons and refreshFavoriteIcon
 * all read the currentQuote field.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pribera.alberteinsteinquotes.R;

import util.helper.QuoteHelper;

import java.util.Date;

public class TodayQuoteFragment extends Fragment {
    public RelativeLayout quoteLayout;
    /**
     * Static, so these are shared by every instance and replaced each time a view is created.
     */
    public static ToggleState toggleState;
    public static ActionCounter actionCounter;

    public TextView quoteView, authorView, lastQuoteView;
    public ImageView shareButton, favoriteButton, shareImageButton;
    public Animation fadeIn, fadeOut;
    public Object[] currentQuote;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        QuoteHelper.menu = menu;
        inflater.inflate(R.menu.menu, QuoteHelper.menu);
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_SEARCH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inf.inflate(R.layout.todaysquote_fragment, parent, false);

        quoteLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_todays_quote);

        toggleState = new ToggleState();
        actionCounter = new ActionCounter();

        toggleState.callback = new ToggleState.ToggleCallback() {
            @Override
            public void onToggled() {
                boolean t = toggleState.enabled;
            }
        };

        // Disabled here, so the stored-quote queries below pass false for the toggle argument.
        toggleState.setEnabled(false);

        QuoteHelper.QuoteMenuAction(MenuAction.INITIALIZE, getContext(), quoteLayout);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        int numberofLaunches = prefs.getInt("numberofLaunches", 1);

        quoteLayout.setBackgroundResource(R.drawable.appbg1);

        TextView textViewAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),"fonts/garamondeb.ttf");

        textViewAuthor.setTypeface(face);

        TextView textViewQuote = (TextView) view.findViewById(R.id.textViewQuote);
        Typeface face2 = Typeface.createFromAsset(getContext().getAssets(),"fonts/garamondeb.ttf");
        textViewQuote.setTypeface(face2);

        /* textview animation declaration */

        fadeIn = new AlphaAnimation(0, 1);
        // 1200 ms fades; setFillAfter keeps the final alpha once the animation ends.
        fadeIn.setDuration(1200);
        fadeIn.setFillAfter(true);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1200);
        fadeOut.setFillAfter(true);

        /* view widget declaration and assignment */

        quoteView = (TextView) view.findViewById(R.id.textViewQuote);
        lastQuoteView = new TextView(getActivity());
        // This reassigns lastQuoteView to quoteView itself, so the watcher passes the same view as
        // both current and previous text view.
        lastQuoteView = quoteView;

        authorView = (TextView) view.findViewById(R.id.textViewAuthor);

        /* text change event added for quoteText field */

        quoteView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires on every setText on quoteView, so QuoteHelper.onQuoteTextChanged runs each
                // time a quote is shown.
                TextView currentView = quoteView;
                TextView prevView = lastQuoteView;
                getContext();
                QuoteHelper.onQuoteTextChanged(s, currentView, prevView);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        shareButton = (ImageView)view.findViewById(R.id.btnImgShare);
        shareImageButton = (ImageView)view.findViewById(R.id.btnImgShareImage);
        favoriteButton = (ImageView)view.findViewById(R.id.btnImgFavorite);

        QuoteDatabase qdb = QuoteDatabase.getInstance(getActivity().getApplicationContext());
        qdb.openDatabase();

        // A missing date defaults to 0, the epoch, which the check below treats as never stored.
        Date todayQuoteDate = new Date(prefs.getLong("sh_pref_tq_date", 0));
        Date newQuoteTodayDate = new Date();

        if (todayQuoteDate.getTime() == 0) {
            /* Show the new quote screen becuase there is no existing date */

            currentQuote = loadRandomQuote(qdb, prefs);
        } else {

            long diff = newQuoteTodayDate.getTime() - todayQuoteDate.getTime();
            // Integer division truncates: with a stored time of 08:00, 19:30 gives diffHours 11
            // and picks a new quote, but 18:59 gives 10 and keeps the stored one. A clock set back
            // makes diff negative and also keeps the stored quote.
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (24 * 60 * 60 * 1000);

            if (diffHours > 10) {

                /* Show new quote because more than 10 hours have passed */

                currentQuote = loadRandomQuote(qdb, prefs);
            } else {

                /* Show the stored quote of today */

                int todayQuote_quoteId = prefs.getInt("sh_pref_tq_quote_id", 0);

                // The stored id read just above defaults to 0 when missing.
                currentQuote = qdb.queryQuote(todayQuote_quoteId, QuoteNavigation.SPECIFIC_QUOTE, toggleState.enabled, FilterType.NO_FILTER, "");
            }

            // In both the new-random and stored cases the quote is re-read by its index-0 id, so
            // currentQuote becomes a fresh SPECIFIC_QUOTE result; the first-run case skips this
            // block.
            Integer previousInt = (Integer) currentQuote[0];
            ActionCounter.notifyListener();
            QuoteDatabase quoteDb = QuoteDatabase.getInstance(getActivity().getApplicationContext());
            quoteDb.openDatabase();

            currentQuote = quoteDb.queryQuote(previousInt, QuoteNavigation.SPECIFIC_QUOTE, toggleState.enabled, FilterType.NO_FILTER, "");
            quoteView.setText((String) currentQuote[1]);
            quoteView.startAnimation(fadeIn);
            authorView.setText(" ~ " + (String) currentQuote[4]);
            authorView.startAnimation(fadeIn);

            refreshFavoriteIcon();
            QuoteHelper.QuoteMenuAction(MenuAction.CHANGE_RANDOM, getContext(), quoteLayout);


        }

        // This runs in every case, including first run; in the other cases the text and author set
        // just above are set again, so the watcher and fade-in fire a second time.
        quoteView.setText((String)currentQuote[1]);
        quoteView.startAnimation(fadeIn);

        authorView.setText(" ~ " + (String) currentQuote[4]);
        authorView.startAnimation(fadeIn);

        refreshFavoriteIcon();


        View.OnClickListener shareHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TodayQuoteFragment frag = TodayQuoteFragment.this;
                // currentQuote is read at click time, so whatever quote the field holds then is
                // what gets shared.
                QuoteHelper.shareQuote((String)frag.currentQuote[1], (String) frag.currentQuote[4], frag.getContext() );
            }
        };

        View.OnClickListener favoriteHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is set from the flag before the toggle: a flag containing "1" means the
                // quote is a favorite now, so the empty icon is shown.
                if(((String)currentQuote[3]).contains("1")){
                    favoriteButton.setImageResource(R.mipmap.favorite);
                    favoriteButton.setTag(R.mipmap.favorite);
                }else{
                    favoriteButton.setImageResource(R.mipmap.favoritefill);
                    favoriteButton.setTag(R.mipmap.favoritefill);
                }

                QuoteDatabase qdb = QuoteDatabase.getInstance(getActivity().getApplicationContext());
                qdb.openDatabase();
                // setFavorite receives the array before its flag is flipped below, so it sees the
                // pre-click state.
                qdb.setFavorite(currentQuote);

                if(((String)currentQuote[3]).contains("1")){
                    // Flipping the local flag keeps the next click and refreshFavoriteIcon
                    // consistent with the icon just set.
                    currentQuote[3]="";
                }else{
                    currentQuote[3]="1";
                }

            }
        };

        View.OnClickListener shareImageHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout controlsLayout = (LinearLayout) getActivity().findViewById(R.id.controls);
                // SHARE_ONLY here, while the menu's quote_as_image path uses DOWNLOAD_ONLY behind
                // a storage permission check.
                QuoteHelper.captureQuoteImage(controlsLayout, quoteLayout, getContext(), ShareMode.SHARE_ONLY);
            }
        };

        shareImageButton.setOnClickListener(shareImageHandler);
        shareButton.setOnClickListener(shareHandler);
        favoriteButton.setOnClickListener(favoriteHandler);

        // Closes the handle opened above once the initial queries are done; the favorite handler
        // gets the instance and opens it again on each click.
        qdb.close();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_background:
                QuoteHelper.QuoteMenuAction(MenuAction.CHANGE, getContext(), quoteLayout);
                break;
            case R.id.quote_as_image:

                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Request code 112 must match the case in onRequestPermissionsResult, which
                    // then runs the capture skipped here.
                    requestPermissions(permissions, 112);

                }else{

                    LinearLayout controlsLayout = (LinearLayout) getActivity().findViewById(R.id.controls);
                    QuoteHelper.captureQuoteImage(controlsLayout, quoteLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
                }
                break;

        }
        // Returning false lets other menu handlers also process the item.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, so the download-only capture that
                    // onOptionsItemSelected deferred runs now.
                    LinearLayout controlsLayout = (LinearLayout) getActivity().findViewById(R.id.controls);
                    QuoteHelper.captureQuoteImage(controlsLayout, quoteLayout, getContext(), ShareMode.DOWNLOAD_ONLY);

                } else {
                    Toast.makeText(getContext(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    public final void refreshFavoriteIcon(){
        // The cast requires index 3 to hold a String; the tag records the shown resource id so
        // code reading the button can tell which icon is displayed.
        if(((String)currentQuote[3]).contains("1")){
            favoriteButton.setImageResource(R.mipmap.favoritefill);
            int value=R.mipmap.favoritefill;
            favoriteButton.setTag(value);

        }else{
            favoriteButton.setImageResource(R.mipmap.favorite);
            int value=R.mipmap.favorite;
            favoriteButton.setTag(value);
        }
    }

    public Object[] loadRandomQuote(QuoteDatabase qdb, SharedPreferences sp) {

        // Id 0 is passed with RANDOM_QUOTE and the toggle forced to false; the returned index 0
        // must be a non-null Integer, since the cast below unboxes it.
        Object[] randomQuote = qdb.queryQuote(0, QuoteNavigation.RANDOM_QUOTE, false, FilterType.NO_FILTER, "");
        // Storing the time and id is what lets the next onCreateView within 10 hours show this
        // same quote.
        sp.edit().putLong("sh_pref_tq_date", new Date().getTime()).apply();
        sp.edit().putInt("sh_pref_tq_quote_id", (Integer) randomQuote[0]).apply();
        return randomQuote;
    }
}
