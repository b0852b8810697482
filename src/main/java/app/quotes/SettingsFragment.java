/*
 * Shows the app's preference screen and keeps the daily notification in step with it. The
 * notification-time summary is refreshed on every resume without rescheduling. The change listener
 * is registered in onResume and removed in onPause, and it reschedules through QuoteHelper when
 * the time changes or the daily switch is on. Preference changes made while the screen is paused
 * are not seen by this listener.
 */
package app.quotes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.pribera.alberteinsteinquotes.R;

import util.helper.QuoteHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsFragment extends PreferenceFragment {

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Rewrites the summary from the stored "H:mm" time in 12-hour form, e.g. "14:05" shows as
     * "Notification set at 2:05 PM". Only when saveStatus is true does it also call
     * QuoteHelper.scheduleNotification with the activity.
     */
    public void updateNotificationSummary(Preference pref, Boolean saveStatus) {
        // "10:00" is the fallback when no time has been stored, so the summary then reads
        // "Notification set at 10:00 AM" in an English locale.
        String notificationTime = getPreferenceScreen().getSharedPreferences().getString(
                getActivity().getString(R.string.PREF_NOTIFICATION_TIME),
                "10:00");

        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        try {

            Date date = sdf.parse(notificationTime);
            SimpleDateFormat displaySdf = new SimpleDateFormat("h:mm aa");
            pref.setSummary("Notification set at " + displaySdf.format(date));

        } catch (ParseException e) {
            // On a parse failure the summary keeps its previous text, but scheduling below still
            // runs when saveStatus is true.
            e.printStackTrace();
        }
        if (saveStatus) {
            QuoteHelper.scheduleNotification(getActivity(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ALL);
        addPreferencesFromResource(R.xml.preferences);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);

        calendar.getTimeInMillis();

        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                // Only the time and daily-switch keys are handled; other keys are ignored.
                if (key.equals(getActivity().getString(R.string.PREF_NOTIFICATION_TIME))) {
                    Preference pref = findPreference(key);
                    updateNotificationSummary(pref, true);
                }
                if (key.equals(getActivity().getString(R.string.PREF_IS_DAILY_NOTIFICATION_SET))) {
                    // The switch defaults to true when unset; turning it off triggers no call from
                    // here.
                    Boolean isEnabled = getPreferenceScreen().getSharedPreferences().getBoolean(
                            getActivity().getString(R.string.PREF_IS_DAILY_NOTIFICATION_SET), true);

                    if (isEnabled) {
                        QuoteHelper.scheduleNotification(getActivity(), false);
                    }
                }
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ALL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so the listener, which calls
        // getActivity(), only runs while the fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        Preference pref = findPreference(getActivity().getString(R.string.PREF_NOTIFICATION_TIME));
        // Passing false refreshes the summary text without rescheduling the notification.
        updateNotificationSummary(pref, false);
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        super.onViewCreated(v, b);
        v.setBackgroundColor(this.getResources().getColor(R.color.colorSettingsBackground));
        getActivity().setTheme(R.style.SettingsFragmentStyle);
    }


}
