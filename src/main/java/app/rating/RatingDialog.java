package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user to rate the app once it has been installed for the configured days and launched
 * the configured times, unless the user has opted out. Yes opens the store (MarketClickListener),
 * no opts out (RemindClickListener), and cancel or back (CancelClickListener, CancelListener)
 * starts the count again from now.
 */
public final class RatingDialog
{
	public static final String PREFS_NAME = "rating_dialog";
	public static final String KEY_INSTALL_DATE = "install_date";
	public static final String KEY_LAUNCH_TIMES = "launch_times";
	public static final String KEY_OPT_OUT = "opt_out";

	public static Config config = new Config(5, 5);
	public static Callback callback;
	public static final List<AlertDialog> shownDialogs = new ArrayList<>();

	public static void init(final Config dialogConfig)
	{
		config = dialogConfig;
	}

	/**
	 * Counts this launch, and keeps the first launch's time as the day the count starts.
	 */
	public static void onCreate(final Context context)
	{
		final SharedPreferences prefs = preferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0)
		{
			editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		}
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.apply();
	}

	public static void showRateDialogIfNeeded(final Context context)
	{
		final SharedPreferences prefs = preferences(context);
		final long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0)) / (24L * 60 * 60 * 1000);
		if (prefs.getBoolean(KEY_OPT_OUT, false)
				|| prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.criteriaLaunchTimes
				|| days < config.criteriaInstallDays)
		{
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(text(config.titleId, RatingStrings.rta_dialog_title))
				.setMessage(text(config.messageId, RatingStrings.rta_dialog_message))
				.setPositiveButton(text(config.yesButtonId, RatingStrings.rta_dialog_ok), new MarketClickListener(context))
				.setNegativeButton(text(config.noButtonId, RatingStrings.rta_dialog_no), new RemindClickListener(context))
				.setNeutralButton(text(config.cancelButtonId, RatingStrings.rta_dialog_cancel), new CancelClickListener(context))
				.setOnCancelListener(new CancelListener(context))
				.setOnDismissListener(new DismissListener())
				.show();
		shownDialogs.add(dialog);
	}

	/**
	 * Forgets the launches and the day the count started.
	 */
	public static void clearState(final Context context)
	{
		preferences(context).edit().remove(KEY_INSTALL_DATE).remove(KEY_LAUNCH_TIMES).apply();
	}

	/**
	 * Starts the day count again from now.
	 */
	public static void storeRemindTime(final Context context)
	{
		preferences(context).edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply();
	}

	public static void setOptOut(final Context context, final boolean optOut)
	{
		preferences(context).edit().putBoolean(KEY_OPT_OUT, optOut).apply();
	}

	public static SharedPreferences preferences(final Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int text(final int configuredId, final int defaultId)
	{
		return configuredId != 0 ? configuredId : defaultId;
	}

	public static class Config
	{
		public final int criteriaInstallDays;
		public final int criteriaLaunchTimes;
		public int titleId;
		public int messageId;
		public int yesButtonId;
		public int noButtonId;
		public int cancelButtonId;
		/**
		 * Where yes leads; empty means the app's store page.
		 */
		public String url;

		public Config(final int criteriaInstallDays, final int criteriaLaunchTimes)
		{
			this.criteriaInstallDays = criteriaInstallDays;
			this.criteriaLaunchTimes = criteriaLaunchTimes;
		}

		public void setTitle(final int stringId)
		{
			titleId = stringId;
		}

		public void setMessage(final int stringId)
		{
			messageId = stringId;
		}

		public void setYesButtonText(final int stringId)
		{
			yesButtonId = stringId;
		}

		public void setNoButtonText(final int stringId)
		{
			noButtonId = stringId;
		}

		public void setCancelButtonText(final int stringId)
		{
			cancelButtonId = stringId;
		}
	}

	public interface Callback
	{
		void onRateClicked();

		void onRemindClicked();

		void onCancelClicked();
	}
}
