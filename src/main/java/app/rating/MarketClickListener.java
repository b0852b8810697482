/*
 * Handles the rating dialog's rate button: after notifying the callback it opens a store page for
 * this package, then stores the opt-out as true.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class MarketClickListener implements DialogInterface.OnClickListener
{
	public final Context context;


	public MarketClickListener(final Context context)
	{
		this.context = context;
	}


	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		final RatingDialog.Callback callback = RatingDialog.callback;
		if(callback != null)
		{
			callback.onRateClicked();
		}

		String baseUrl = new StringBuilder().append("market://details?id=").append(context.getPackageName()).toString();
		String url;

		// TextUtils.isEmpty is true for both null and an empty string, so either case falls back
		// to the market link built above.
		url = !TextUtils.isEmpty(RatingDialog.config.url) ? RatingDialog.config.url : baseUrl;

		try
		{
			context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch(final ActivityNotFoundException ignored)
		{
			// Go to browser if not on market
			context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(new StringBuilder().append("http://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString())));
		}

		// Runs after either launch path; if the browser launch also throws, the exception leaves
		// before this line and no opt-out is stored.
		RatingDialog.setOptOut(context, true);
	}
}
