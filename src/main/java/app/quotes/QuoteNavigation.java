package app.quotes;

/**
 * Control what action to perform on a specific quote.
 */
public enum QuoteNavigation
{
	/**
	 * Which quote the database should return next.
	 */
	PREVIOUS_QUOTE,
	NEXT_QUOTE,
	RANDOM_QUOTE,
	SPECIFIC_QUOTE,
	FIRST_QUOTE
}
