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

import com.pribera.alberteinsteinquotes.R;

import util.helper.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends RecyclerView.Adapter implements Filterable
{
	public TextView emptyView;

	public OnItemClickListener listener;

	public Context mContext;

	public ArrayList<QuoteItem> displayedQuotes;

	// Quotes shown when the search text is empty
	public ArrayList<QuoteItem> allQuotes = new ArrayList<>();

	public String filterText;

	public QuoteAdapter(Context context, ArrayList<QuoteItem> displayedQuotes, TextView emptyView)
	{
		this.mContext = context;
		this.displayedQuotes = displayedQuotes;
		// A fresh shared list replaces any earlier search results, and this adapter keeps the same
		// reference.
		QuoteHelper.searchResults = new ArrayList<>();
		QuoteHelper.searchResults.clear();
		this.matchedQuotes = QuoteHelper.searchResults;
		this.emptyView = emptyView;
		// The empty-view message speaks of favorites, so this adapter is meant for the favorites
		// list.
		if(this.displayedQuotes.isEmpty())
		{
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText("No favorite quote(s) found. Please mark the quote of your choice as favorite by clicking the heart icon (\u2665).");
		}
		else
		{
			this.emptyView.setVisibility(View.GONE);
			this.emptyView.setText("");
		}
	}

	public Filter filter = new Filter() {


		@Override
		public FilterResults performFiltering(CharSequence charSequence)
		{
			ArrayList<QuoteItem> filteredAuthors = new ArrayList<>();

			// Kept so binding can highlight the current search text.
			filterText = charSequence.toString();
			// An empty query restores allQuotes, which starts empty and is never filled here, so
			// an empty search shows nothing.
			if (charSequence.length() == 0)
			{
				filteredAuthors.addAll(allQuotes);
			}
			else
			{
				String filterPattern = charSequence.toString().toLowerCase().trim();
				// The search always matches by author, and uses the untrimmed text, not
				// filterPattern.
				matchedQuotes = QuoteHelper.loadQuotes(mContext, filterText, FilterType.BY_AUTHOR);

				for (QuoteItem item : matchedQuotes)
				{
					filteredAuthors.add(item);
				}

			}
			FilterResults results = new FilterResults();
			results.values = filteredAuthors;
			return results;
		}


		@Override
		public void publishResults(CharSequence charSequence, FilterResults filterResults)
		{
			// The displayed list is changed in place, so the caller's list passed to the
			// constructor changes too.
			displayedQuotes.clear();
			displayedQuotes.addAll((List) filterResults.values);

			// Shows the empty view whenever a filter leaves no rows.
			if(getItemCount() == 0)
			{
				emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
			}
			// notify observers that the data set changed
			notifyDataSetChanged();
		}

	};

	public ArrayList<QuoteItem> matchedQuotes;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

		View view = layoutInflater.inflate(R.layout.quotesnonaligned_card, parent, false);

		return new QuoteViewHolder(view, this.listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		QuoteViewHolder holder = (QuoteViewHolder) viewHolder;
		QuoteItem quoteItem = displayedQuotes.get(position);

		// "1" marks a favorite; any other value shows the outline heart.
		if (quoteItem.favorite.equals("1"))
		{
			holder.favoritesImageView.setImageResource(R.drawable.ic_favorite_filled);
		}
		else
		{
			holder.favoritesImageView.setImageResource(R.drawable.ic_favorite);
		}

		String text = quoteItem.quoteText;
		String authorText = quoteItem.author;

		// Highlighting runs only for non-blank search text.
		if(filterText != null && !filterText.trim().isEmpty())
		{
			ArrayList<String> styles = new ArrayList<>();
			styles.add(filterText.toLowerCase().trim());
			styles.add(filterText.toUpperCase().trim());

			// For "time" this adds "Time" beside "time" and "TIME"; a one-letter query gives an
			// empty tail.
			String firstWordUpercase = filterText.trim().substring(0, 1).toUpperCase() + filterText.trim().substring(1);

			styles.add(firstWordUpercase);
			// highlight every occurrence of the search text
			for (int i = 0; i < styles.size(); i++)
			{
				// Matching is case-sensitive, so only these three spellings get highlighted; marks
				// stand in for the span tags until the last spelling, so none matches inside them.
				text = text.replace(styles.get(i), new StringBuilder().append("\u0001").append(styles.get(i)).append("\u0002").toString());
				authorText = authorText.replace(styles.get(i), new StringBuilder().append("\u0001").append(styles.get(i)).append("\u0002").toString());
			}
			text = text.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
			authorText = authorText.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
		}

		holder.quotationTextView.setText(Html.fromHtml(text));
		holder.authorTextView.setText(Html.fromHtml(authorText));


	}

	@Override
	public int getItemCount()
	{
		return displayedQuotes.size();
	}

	@Override
	public Filter getFilter()
	{
		return filter;
	}

	public class QuoteViewHolder extends RecyclerView.ViewHolder
	{
		public TextView quotationTextView;
		public TextView authorTextView;
		public ImageView favoritesImageView;

		public ImageView copyImageView;
		public ImageView shareImageView;
		public ImageView fullscreenImageView;


		public QuoteViewHolder(View itemView, final OnItemClickListener listener)
		{
			super(itemView);

			this.quotationTextView = (TextView) itemView.findViewById(R.id.cardtxtviewQuote);
			this.authorTextView = (TextView) itemView.findViewById(R.id.cardtxtviewAuthor);
			this.favoritesImageView = itemView.findViewById(R.id.id_favorite);

			this.copyImageView = (ImageView) itemView.findViewById(R.id.id_copy);
			this.fullscreenImageView = (ImageView) itemView.findViewById(R.id.id_fullscreen);
			this.shareImageView = (ImageView) itemView.findViewById(R.id.id_share);

			itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// tapping the card itself has no action
				}
			});

			this.fullscreenImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					if (listener != null)
					{
						// Clicks resolve positions in fragment.quoteRecords, the displayedQuotes list, so
						// both lists must line up.
						int pos = getAdapterPosition();
						if (pos != RecyclerView.NO_POSITION)
						{
							QuoteFragmentClickListener handler = (QuoteFragmentClickListener) listener;
							QuoteFragment fragment = handler.fragment;
							Integer quoteId = fragment.quoteRecords.get(pos).id;
							ActionCounter.notifyListener();
							QuoteDatabase database = QuoteDatabase.getInstance(fragment.getActivity().getApplicationContext());
							database.openDatabase();
							// The quote is loaded again with the fragment's current favorites,
							// filter and search settings.
							fragment.currentQuote = database.queryQuote(quoteId, QuoteNavigation.SPECIFIC_QUOTE,
									QuoteFragment.toggleState.enabled, fragment.filterMode, fragment.searchQuery);
							fragment.refreshQuote();
							QuoteHelper.setMenuVisibility(MenuVisibility.SHOW_ACTION_OVERFLOW);
							// Coming from the favorites list, the full-screen view is recorded so
							// back navigation can return.
							if (QuoteHelper.screenState == FavoritesView.FAVORITES_RECYCLERVIEW)
							{
								QuoteHelper.screenState = FavoritesView.FAVORITE_FULLSCREEN;
							}
							// switch from the list to the single quote view
							RelativeLayout quoteContainer = (RelativeLayout) handler.fragment.getActivity()
									.findViewById(R.id.relative_layout_homequote_container);
							RecyclerView recyclerView = (RecyclerView) handler.fragment.getActivity().findViewById(R.id.recyclerViewQuotesNonaligned);
							handler.fragment.searchItem.collapseActionView();
							recyclerView.setVisibility(View.GONE);
							quoteContainer.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			this.shareImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						int pos = getAdapterPosition();
						if (pos != RecyclerView.NO_POSITION) {
							QuoteFragmentClickListener handler = (QuoteFragmentClickListener) listener;
							QuoteHelper.shareQuote(handler.fragment.quoteRecords.get(pos).quoteText, handler.fragment.quoteRecords.get(pos).author, handler.fragment.getContext());
						}
					}
				}
			});

			this.copyImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (listener != null)
					{
						int pos = getAdapterPosition();
						if (pos != RecyclerView.NO_POSITION)
						{
							QuoteFragmentClickListener handler = (QuoteFragmentClickListener) listener;
							QuoteHelper.copyQuote(handler.fragment.quoteRecords.get(pos).quoteText, handler.fragment.quoteRecords.get(pos).author, handler.fragment.getContext());
						}
					}
				}
			});

			this.favoritesImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (listener != null)
					{
						int pos = getAdapterPosition();
						if (pos != RecyclerView.NO_POSITION)
						{
							QuoteFragment fragment = ((QuoteFragmentClickListener) listener).fragment;
							QuoteDatabase database = QuoteDatabase.getInstance(fragment.getActivity().getApplicationContext());
							database.openDatabase();
							// The database is updated from the current item before its flag flips
							// locally.
							database.toggleFavorite(fragment.quoteRecords.get(pos));
							// toggle the favorite flag of the item
							QuoteItem item = fragment.quoteRecords.get(pos);
							// Uses contains, so any value holding "1" counts as a favorite and
							// becomes "0".
							item.favorite = item.favorite.contains("1") ? "0" : "1";
							// Only this row is rebound to redraw its heart.
							fragment.adapter.notifyItemRangeChanged(pos, 1);
						}
					}
				}
			});

		}

	}

	public interface OnItemClickListener
	{
	}

}
