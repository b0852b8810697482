package app.rating;

import android.content.Context;
import android.content.DialogInterface;

public final class RemindClickListener implements DialogInterface.OnClickListener
{
	public final Context context;



	public RemindClickListener(final Context context)
	{
		this.context = context;
	}


	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final RatingDialog.Callback callback = RatingDialog.callback;
		if(callback != null)
		{
			callback.onRemindClicked();
		}
		// The dialog's no button opts out, the same as rating does; later is CancelClickListener.
		RatingDialog.setOptOut(context, true);
	}
}
