/*
 * Handles the rating dialog's cancel button: it notifies RatingDialog's callback if one is set,
 * then clears the dialog state and stores a remind time.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener
{
	public final Context context;



	public CancelClickListener(final Context context)
	{
		this.context = context;
	}


	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final RatingDialog.Callback callback = RatingDialog.callback;
		if(callback != null)
		{
			callback.onCancelClicked();
		}
		RatingDialog.clearState(context);
		RatingDialog.storeRemindTime(context);
	}
}
