package app.quotes;

/**
 * Adapter click listener bound to the fragment that owns the list.
 */
public class QuoteFragmentListener implements QuoteAdapter.QuoteListener {

    public final QuoteFragment quoteFragment;

    public QuoteFragmentListener(final QuoteFragment quoteFragment) {
        this.quoteFragment = quoteFragment;
    }

}
