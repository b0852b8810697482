/*
 * Robolectric tests of the daily quote notification. The settings switch and time preference
 * schedule a repeating alarm that starts NotifyService, the service posts a random quote, and
 * tapping that notification opens the same quote on the home screen. postedBy keeps the started
 * service in a field so a test can check afterwards that it stopped itself. The last test covers
 * whether the stored enabled flag survives a launch and whether a boot broadcast schedules the
 * alarm again.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.SwitchPreference;

import app.quotes.HomeQuotesFragment;
import app.quotes.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import util.helper.QuoteHelper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestBase {

    public SettingsFragment openSettings(MainActivity activity) {
        navigate(activity, R.id.nav_settings);
        // Runs pending fragment transactions at once, so the lookup below finds the fragment that
        // the navigation just put in the container.
        activity.getFragmentManager().executePendingTransactions();
        settle();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the alarms recorded by Robolectric's shadow AlarmManager, so tests can count and
        // inspect what the app scheduled without any alarm firing.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    public void enable(SettingsFragment settings, MainActivity activity) {
        ((SwitchPreference) settings.findPreference(activity.getString(R.string.PREF_IS_DAILY_NOTIFICATION_SET))).setChecked(true);
        settle();
    }

    @Test
    public void settingsShowTheTimeAndAChangeSchedulesTheDailyAlarm() {
        MainActivity activity = launch();
        SettingsFragment settings = openSettings(activity);
        EditTextPreference time = (EditTextPreference) settings.findPreference(activity.getString(R.string.PREF_NOTIFICATION_TIME));
        // Before the switch is on, the default time already shows in 12-hour form and no alarm
        // exists.
        assertEquals("Notification set at 10:00 AM", time.getSummary().toString());
        assertTrue(alarms().isEmpty());

        enable(settings, activity);
        assertEquals(1, alarms().size());

        // Changing the time to 14:05 must update the summary to 2:05 PM and replace the existing
        // alarm, since the count stays at 1.
        time.setText("14:05");
        settle();
        assertEquals("Notification set at 2:05 PM", time.getSummary().toString());
        assertEquals(1, alarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(14, when.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, when.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("com.pribera.alberteinsteinquotes.INTENT_NOTIFY", false));
    }

    @Test
    public void theAlarmPostsARandomQuoteAndTappingItOpensThatQuote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QuoteHelper.setNotificationEnabled(context, true);
        Notification notification = postedBy(context);
        assertEquals("Quote of the day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(quoteTexts().contains(text));
        assertTrue(QuoteHelper.getNotificationDiff(context) <= 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Daily quote", manager.getNotificationChannel("daily_quote").getName().toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        PendingIntent tap = notification.contentIntent;
        Intent[] intents = shadowOf(tap).getSavedIntents();
        // The last of the saved intents builds MainActivity. The home fragment must then show that
        // exact quote, whose id is its list index plus one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intents[intents.length - 1]).setup().get();
        settle();
        HomeQuotesFragment home = screen(activity);
        assertEquals(quoteTexts().indexOf(text) + 1, home.aryQuote[0]);
        assertEquals(text, home.textViewQuote.getText().toString());
    }

    /**
     * Holds the service from the latest postedBy call, so isStoppedBySelf can be checked after it
     * returns.
     */
    public NotifyService service;

    public Notification postedBy(Context context) {
        Intent start = new Intent(context, NotifyService.class).putExtra("com.pribera.alberteinsteinquotes.INTENT_NOTIFY", true);
        // Passes flags 0 and start id 1 to onStartCommand. The result is the last notification
        // given to startForeground, or null when the service posted none.
        service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void theServicePostsNothingWhenTheSettingIsOffOrItPostedMinutesAgo() {
        Context context = RuntimeEnvironment.getApplication();
        // With the setting off nothing is posted. Once it is enabled, the first start posts, and
        // an immediate second start posts nothing.
        assertNull(postedBy(context));
        QuoteHelper.setNotificationEnabled(context, true);
        assertNotNull(postedBy(context));
        assertNull(postedBy(context));
    }

    @Test
    public void aScheduledNotificationStaysOnAcrossALaunchAndAnUnscheduledOneIsTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        QuoteHelper.setNotificationEnabled(context, true);
        // With the flag set but no alarm scheduled, a launch turns it off. Enabling through
        // settings schedules the alarm, and after that a launch leaves the flag on.
        launch();
        assertFalse(QuoteHelper.isNotificationEnabled(context));

        MainActivity activity = launch();
        enable(openSettings(activity), activity);
        launch();
        assertTrue(QuoteHelper.isNotificationEnabled(context));

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarms().get(0).operation);
        assertTrue(alarms().isEmpty());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals(1, alarms().size());
    }
}
