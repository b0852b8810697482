/*
 * Holds a RecyclerView and its results-count TextView together, set once by the constructor as
 * public fields.
 */
package app.quotes;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class QuoteListViews {
   public TextView resultsCount;
   public RecyclerView recyclerView;

   public QuoteListViews(RecyclerView recyclerView, TextView resultsCount) {
      this.recyclerView = recyclerView;
      this.resultsCount = resultsCount;
   }


}
