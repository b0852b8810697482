package app.quotes;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.helper.QuoteHelper;

import com.pribera.alberteinsteinquotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for fact cards that can be narrowed by a search query. The search text
 * found in each card is highlighted.
 */
public class FavoriteFactAdapter extends RecyclerView.Adapter implements Filterable {

    public FactActionListener listener;
    public TextView emptyView;
    public String query;
    public Context context;
    /**
     * This is the same list object the caller passed in, not a copy. publishResults clears and
     * refills it, so the caller's list changes with every filter.
     */
    public ArrayList<FactItem> facts;
    public ArrayList<FactItem> allFacts = new ArrayList<>();
    public ArrayList<FactItem> filteredFacts;

    public class FactViewHolder extends RecyclerView.ViewHolder {
        public TextView factText;
        public ImageView shareButton;
        public ImageView copyButton;

        /**
         * The listener is captured when the holder is created, so it must be assigned to the
         * adapter before the first onCreateViewHolder call. Holders created while it is null
         * ignore every click.
         */
        public FactViewHolder(View v, final FactActionListener listener) {

            super(v);
            factText = (TextView) v.findViewById(R.id.cardtxtviewFactText);
            copyButton = (ImageView) v.findViewById(R.id.id_copy);
            shareButton = (ImageView) v.findViewById(R.id.id_share);

            //set listeners
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can be NO_POSITION while an update is pending, so
                        // every handler checks for it before indexing.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // a click on the card itself triggers no action
                        }
                    }
                }
            });//onClickListener ends here

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The adapter position is used to index the fragment's quotes list.
                            // That lines up because that list is the same object this adapter
                            // fills in publishResults.
                            NonAlignedFactsFragment fragment = ((FragmentFactListener) listener).fragment;
                            QuoteHelper.shareQuote(fragment.quotes.get(position).text,
                                    fragment.getContext().getString(R.string.app_name_shareable),
                                    fragment.getContext());
                        }
                    }
                }
            });//onClickListener ends here
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Same indexing rule as share: the position is valid because the
                            // fragment list and the adapter list are one object.
                            NonAlignedFactsFragment fragment = ((FragmentFactListener) listener).fragment;
                            QuoteHelper.copyQuote(fragment.quotes.get(position).text,
                                    fragment.getContext().getString(R.string.app_name_shareable),
                                    fragment.getContext());
                        }
                    }
                }
            });//onClickListener ends here
        }
    }

    public interface FactActionListener
    {

    }
    /**
     * A caller with an empty list sees the explanatory message at once. Otherwise the empty view
     * is hidden and its text cleared.
     */
    public FavoriteFactAdapter(Context context,  ArrayList<FactItem> facts, TextView emptyView) {
        this.context = context;
        this.facts = facts;
        // filteredFacts and QuoteHelper.factResults start out as one shared new list.
        filteredFacts = QuoteHelper.factResults = new ArrayList<>();
        QuoteHelper.factResults.clear();
        this.emptyView = emptyView;
        if (this.facts.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No favorite fact(s) found. Please mark the fact of your choice as favorite by clicking the heart icon (\u2665).");
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            emptyView.setText("");
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.factnonaligned_card, parent, false);
        FactViewHolder vh = new FactViewHolder(v, listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FactViewHolder theHolder = (FactViewHolder)holder;
        FactItem item = facts.get(position);

        String fact = item.text;
        // Highlighting runs only for a non-blank query. That guarantees the trimmed query has at
        // least one character for substring(0,1) below.
        if(!(query == null || query.trim().isEmpty()))//if not empty i.e., has value
        {
            // Case variants are matched literally, not case-insensitively. For "rel" the variants
            // are "rel", "REL" and "Rel", so "rEl" is not highlighted.
            ArrayList<String> searchWords = new ArrayList<>();
            searchWords.add(query.toLowerCase().trim());
            searchWords.add(query.toUpperCase().trim());
            searchWords.add(query.trim().substring(0,1).toUpperCase()
                    + query.trim().substring(1));

            // Each replace runs on the output of the previous one, so marks stand in for the span
            // tags until every variant is done, and no later pass matches inside the markup.
            for(int i=0; i<searchWords.size(); i++) {
                fact = fact.replace(searchWords.get(i), "\u0001" + searchWords.get(i)
                        + "\u0002"
                );
            }
            fact = fact.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
        }
        // The fact text is parsed as HTML so the added span markup renders as a background colour.
        theHolder.factText.setText(Html.fromHtml(fact));
    }

    @Override
    public int getItemCount() {
        return facts.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. Only
     * publishResults touches the list and views.
     */
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {

            ArrayList<FactItem> filteredList = new ArrayList<>();
            // The field is set with the results in publishResults, so that onBindViewHolder
            // highlights with the same text that produced them.
            String query = charSequence.toString();
            // An empty query restores whatever allFacts holds rather than querying again.
            if(charSequence.length() == 0)
            {
                filteredList.addAll(allFacts);
            }
            else
            {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                // The untrimmed query is passed to the lookup, while the trimmed filterPattern is
                // not used.
                filteredFacts = QuoteHelper.loadFacts(context, query, FilterType.BY_FACT);
                for(FactItem item : filteredFacts)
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
            facts.clear();
            // The list is replaced in place and not reassigned, so the reference shared with the
            // fragment stays valid.
            facts.addAll((List<FactItem>) results.values);
            if (getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // A full refresh is needed because both the items and the highlight query may have
            // changed.
            notifyDataSetChanged();
        }
    };
}
