package app.quotes;

/**
 * Actions to perform when quotes from the database are displayed to the user.
 */
public enum MenuAction
{
	/**
	 * What to do with the displayed quote set.
	 */
	INITIALIZE,

	CHANGE,

	CHANGE_RANDOM,

	HIDE,

	RESTORE
}
