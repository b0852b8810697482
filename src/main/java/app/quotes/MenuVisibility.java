package app.quotes;

/**
 * Defines the different menu visibility settings of the app.
 */
public enum MenuVisibility
{
	/**
	 * Each value shows or hides the search item, the overflow or both.
	 */
	SHOW_ACTION_OVERFLOW,
	SHOW_SEARCH,
	SHOW_ALL,
	HIDE_ACTION_OVERFLOW,
	HIDE_SEARCH,
	HIDE_ALL
}
