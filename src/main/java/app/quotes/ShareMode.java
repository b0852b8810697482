package app.quotes;

/**
 * Share modes a user may choose from.
 */
public enum ShareMode
{
	/**
	 * How a quote image is saved or shared.
	 */
	DOWNLOAD_ONLY,
	DOWNLOAD_AND_SHARE,
	SHARE_ONLY
}
