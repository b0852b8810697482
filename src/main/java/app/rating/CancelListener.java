/*
 * Runs when the rating dialog is cancelled, such as by the back key, and does what the cancel
 * button does: callback, cleared state, stored remind time.
 */
package app.rating;

import android.content.Context;
import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener
{
	public final Context context;



	public CancelListener(final Context context)
	{
		this.context = context;
	}


	@Override
	public void onCancel(final DialogInterface dialog)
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
