package app.quotes;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.helper.QuoteHelper;

import com.pribera.alberteinsteinquotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for quote cards with favourite, share, copy and fullscreen actions, and
 * search highlighting in both quote and author.
 */
public class QuotesAdapter extends RecyclerView.Adapter implements Filterable {

    public QuoteActionListener listener;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public String query;
    /**
     * This is the caller's own list. publishResults clears and refills it in place.
     */
    public ArrayList<QuoteItem> quotes;
    public Context context;
    public ArrayList<QuoteItem> allQuotes = new ArrayList<>();
    public ArrayList<QuoteItem> filteredQuotes;

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        public TextView quoteText;
        public TextView authorText;
        public ImageView fullscreenButton;
        public ImageView favoriteButton;
        public ImageView shareButton;
        public ImageView copyButton;

       public QuoteViewHolder(View v, final QuoteActionListener listener) {

            super(v);
           quoteText = (TextView) v.findViewById(R.id.cardtxtviewQuote);
           authorText = (TextView) v.findViewById(R.id.cardtxtviewAuthor);
           favoriteButton = (ImageView) v.findViewById(R.id.id_favorite);
           copyButton = (ImageView) v.findViewById(R.id.id_copy);
           fullscreenButton = (ImageView) v.findViewById(R.id.id_fullscreen);
           shareButton = (ImageView) v.findViewById(R.id.id_share);

            //set listeners
           v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // a click on the card itself triggers no action
                          }
                        }
                    }
            });//onClickListener ends here

           fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            HomeQuotesFragment fragment = ((FragmentLink) listener).fragment;
                            // The id is read before the display state is reset, then used to load
                            // just this quote into the fragment's main display.
                            Integer quoteId = fragment.quoteList.get(position).id;
                            ActionCounter.notifyListener();
                            QuoteDatabase database = QuoteDatabase.getInstance(fragment.getActivity().getApplicationContext());
                            database.openDatabase();
                            fragment.aryQuote = database.queryQuote(quoteId, QuoteNavigation.SPECIFIC_QUOTE,
                                    HomeQuotesFragment.toggleState.enabled, FilterType.NO_FILTER, "");
                            fragment.refreshQuote();
                            RelativeLayout defaultLayout = (RelativeLayout) fragment.getActivity()
                                    .findViewById(R.id.relative_layout_homequote_container);
                            RecyclerView quotesRecyclerView = (RecyclerView) fragment.getActivity()
                                    .findViewById(R.id.recyclerViewHomeQuotes);
                            // Collapsing the search view runs the fragment's collapse handling.
                            // The two visibility calls after it make the final state the default
                            // layout with the list hidden.
                            fragment.item.collapseActionView();
                            quotesRecyclerView.setVisibility(View.GONE);
                            defaultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });//onClickListener ends here

           shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            HomeQuotesFragment fragment = ((FragmentLink) listener).fragment;
                            QuoteHelper.shareQuote(fragment.quoteList.get(position).quoteText,
                                    fragment.quoteList.get(position).author, fragment.getContext());
                          }
                    }
                }
            });//onClickListener ends here

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            HomeQuotesFragment fragment = ((FragmentLink) listener).fragment;
                            QuoteHelper.copyQuote(fragment.quoteList.get(position).quoteText,
                                    fragment.quoteList.get(position).author, fragment.getContext());
                        }
                    }
                }
            });//onClickListener ends here
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            HomeQuotesFragment fragment = ((FragmentLink) listener).fragment;
                            QuoteDatabase database = QuoteDatabase.getInstance(fragment.getActivity().getApplicationContext());
                            database.openDatabase();
                            // The database is updated from the item's current flag. The local flag
                            // is flipped afterwards so the in-memory item matches.
                            database.toggleFavorite(fragment.quoteList.get(position));
                            // flip the favorite flag of the shown item
                            if (fragment.quoteList.get(position).favorite.contains("1")) {
                                fragment.quoteList.get(position).favorite = "0";
                            } else {
                                fragment.quoteList.get(position).favorite = "1";
                            }
                            // Only this row is rebound, which redraws its heart icon from the
                            // flipped flag.
                            fragment.adapter.notifyItemChanged(position);
                        }
                    }
                }
            });//onClickListener ends here
        }
    }

    public interface QuoteActionListener
    {

    }
    /**
     * The empty view and the RecyclerView come from views. The RecyclerView is used to scroll back
     * to the top after a non-empty search.
     */
    public QuotesAdapter(Context context, ArrayList<QuoteItem> quotes, QuoteListViews views) {
        this.context = context;
        this.quotes = quotes;
        filteredQuotes = QuoteHelper.searchResults = new ArrayList<>();
        QuoteHelper.searchResults.clear();
        emptyView = views.resultsCount;
       recyclerView = views.recyclerView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.homequotes_card, parent, false);
         QuoteViewHolder vh = new QuoteViewHolder(v, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        QuoteViewHolder theHolder = (QuoteViewHolder)holder;
        QuoteItem item = quotes.get(position);

        if(item.favorite.equals("1"))
        {
            theHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_filled);
        }
        else
        {
            theHolder.favoriteButton.setImageResource(R.drawable.ic_favorite);
        }
        String theQuote = item.quoteText;
        String theAuthor = item.author;
        // query is dereferenced without a null check, so it must be non-null by the time any row
        // binds. The substring(0,1) below also needs a non-blank query, which this check ensures.
        if (!query.trim().isEmpty()) {
            // Only the exact lower, upper and capitalised forms are highlighted. For "time" these
            // are "time", "TIME" and "Time".
            ArrayList<String> searchWords = new ArrayList<>();
            searchWords.add(query.toLowerCase().trim());
            searchWords.add(query.toUpperCase().trim());
            searchWords.add(query.trim().substring(0,1).toUpperCase()
                            + query.trim().substring(1));

            // Marks stand in for the span tags until every variant is done, so that no later
            // variant matches inside the markup.
            for(int i=0; i<searchWords.size(); i++) {
                theQuote = theQuote.replace(searchWords.get(i), "\u0001" + searchWords.get(i)
                            + "\u0002"
                );
                // The author is highlighted with the same variants so that author matches are also
                // visible.
                theAuthor = theAuthor.replace(searchWords.get(i), "\u0001" + searchWords.get(i)
                        + "\u0002"
                );
            }
            theQuote = theQuote.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
            theAuthor = theAuthor.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
        }

        theHolder.quoteText.setText(Html.fromHtml(theQuote));
        theHolder.authorText.setText(Html.fromHtml(theAuthor));

    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {

            ArrayList<QuoteItem> filteredList = new ArrayList<>();
            // The field is set in publishResults on the main thread, where onBindViewHolder reads
            // it, so rows bound before the results come keep the old query.
            String query = charSequence.toString();
            // An empty query shows whatever allQuotes holds. Any other query searches the database
            // with no category filter.
            if(charSequence.length() == 0)
            {
                filteredList.addAll(allQuotes);
            }
            else
            {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                QuoteDatabase database = QuoteDatabase.getInstance(context.getApplicationContext());
                database.openDatabase();
                ArrayList<Quote> theResult = database.searchQuotes(
                        query, FilterType.NO_FILTER);

                //repack
                ArrayList<QuoteItem> repackedQuotes = new ArrayList<>();
                for(Quote quote : theResult)
                {
                    repackedQuotes.add(
                            new QuoteItem(quote.id,
                            quote.author,
                            quote.quoteText,
                            quote.favorite));
                }

                filteredQuotes = repackedQuotes;
                //copy
                for(QuoteItem item : filteredQuotes)
                {
                    filteredList.add(item);
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults results) {
            query = charSequence.toString();
            quotes.clear();
            quotes.addAll((List<QuoteItem>) results.values);
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(QuoteHelper.getMessage(QuoteMessage.NO_QUOTES_FOUND, context));
            } else {
                // Only a non-empty result scrolls to the top, so the first match is visible. An
                // empty result shows the "no quotes" message instead.
                recyclerView.scrollToPosition(0);
                emptyView.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    };

}
