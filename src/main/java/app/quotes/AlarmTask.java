/*
 * Schedules a daily repeating wake-up alarm that starts NotifyService, unless QuoteHelper reports
 * a notification gap of 1 or less. The constructor takes the alarm service from the context, and
 * run uses the stored calendar time as the first trigger.
 */
package app.quotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pribera.alberteinsteinquotes.NotifyService;

import util.helper.QuoteHelper;

import java.util.Calendar;

public class AlarmTask implements Runnable {
    public final Calendar calendar;
    public final AlarmManager alarmManager;
    public final Context context;

    public AlarmTask(Context context, Calendar calendar) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.calendar = calendar;
    }

    public void run() {
        Context context = this.context;
        Log.d(QuoteHelper.getTag(), "QMSG - AlarmTask - Time Diff Since Last Alarm " + QuoteHelper.getNotificationDiff(context));
        StringBuilder sb = new StringBuilder();
        String str = "QMSG: AlarmTask-> ";
        // At 1 or less this returns before any alarm is set, so an existing schedule stays as it
        // is.
        if (QuoteHelper.getNotificationDiff(context) <= 1) {
            sb.append(str);
            sb.append("NOT RUN");
            Log.d(QuoteHelper.getTag(), sb.toString());
            return;
        }
        Intent notificationIntent = new Intent(this.context, NotifyService.class);
        // Request code 1 and flags 0 make a later run build a matching PendingIntent, so
        // setRepeating replaces the earlier alarm instead of adding one.
        notificationIntent.putExtra("com.pribera.alberteinsteinquotes.INTENT_NOTIFY", true);
        // From API 26 (O) background service starts are restricted, so a foreground-service
        // PendingIntent is used there.
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this.context, 1, notificationIntent, 0)
                : PendingIntent.getService(context, 1, notificationIntent, 0);
        // The notifier repeats daily from the calendar time.
        this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        sb.append(str);
        sb.append("RUN");
        Log.d(QuoteHelper.getTag(), sb.toString());
    }

}
