package app.quotes;

/**
 * Filter modes used when quotes are searched or listed.
 */
public enum FilterType
{
	/**
	 * NO_FILTER means quotes are shown without narrowing.
	 */
	NO_FILTER,
	BY_AUTHOR,
	BY_FACT,
	FAVORITES_ONLY
}
