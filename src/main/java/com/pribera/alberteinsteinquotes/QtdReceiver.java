/*
 * Reschedules the daily quote alarm whenever a broadcast arrives. It reads the hour and minute
 * from QuoteHelper's "H:M" setting, finds the next time they occur, and runs an AlarmTask with
 * that time.
 */
package com.pribera.alberteinsteinquotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.quotes.AlarmTask;

import util.helper.QuoteHelper;

import java.util.Calendar;

public class QtdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A value without a colon makes the index access below throw, and a non-numeric part makes
        // parseInt throw.
        String[] currentTime = QuoteHelper.getNotificationTime(context).split(":");
        int currentHour = Integer.parseInt(currentTime[0].trim());
        int currentMinute = Integer.parseInt(currentTime[1].trim());
        Log.d(QuoteHelper.getTag(), "QMSG - QtdReceiver" + currentHour + ":" + currentMinute);

        // Next occurrence of the configured time
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, currentHour);
        cal.set(Calendar.MINUTE, currentMinute);
        // Seconds stay those of the current time. Example: with the setting 08:30 at 09:00,
        // today's 08:30 has passed, so the alarm is set for tomorrow at 08:30.
        if (cal.before(Calendar.getInstance())) {
            cal.add(Calendar.DATE, 1);
        }

        AlarmTask alarmTask = new AlarmTask(context, cal);
        alarmTask.run();

    }
}
