package app.quotes;

/**
 * Screen views of the user's favorite quotes.
 */
public enum FavoritesView
{
	/**
	 * NONE means no favorites screen is showing.
	 */
	FAVORITE_FULLSCREEN,
	FAVORITES_RECYCLERVIEW,
	NONE
}
