/*
 * Listens for QuoteAdapter item clicks and keeps the QuoteFragment it was built for.
 */
package app.quotes;

public class QuoteFragmentClickListener implements QuoteAdapter.OnItemClickListener {

    public final QuoteFragment fragment;

    public QuoteFragmentClickListener(final QuoteFragment fragment) {
        this.fragment = fragment;
    }

}
