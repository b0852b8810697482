/*
 * Adapts a HomeQuotesFragment into the listener type that QuotesAdapter calls.
 */
package app.quotes;

public class FragmentLink implements QuotesAdapter.QuoteActionListener
{
  public final HomeQuotesFragment fragment;
  
  public FragmentLink(HomeQuotesFragment fragment)
  {
    this.fragment = fragment;
  }
}
