/*
 * Empties RatingDialog.shownDialogs each time a dialog using this listener is dismissed.
 */
package app.rating;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener
{
	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		RatingDialog.shownDialogs.clear();
	}
}
