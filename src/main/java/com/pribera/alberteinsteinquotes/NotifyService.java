/*
 * Posts one quote notification when the service is started with the INTENT_NOTIFY boolean extra
 * set, QuoteHelper reports a notification difference above 5, and notifications are enabled. It
 * writes the fire time to the default preferences and takes a random quote from QuoteDatabase. It
 * then builds a tap action whose activity stack ends in MainActivity, with the quote id as a
 * string extra under the QuoteHelper.getTag() key. The notification is posted through
 * startForeground and then detached so it can outlive the service; MainActivity stops this service
 * when the quote is opened.
 */
package com.pribera.alberteinsteinquotes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.quotes.FilterType;
import app.quotes.QuoteDatabase;
import app.quotes.QuoteNavigation;

import util.helper.QuoteHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class NotifyService extends Service {
    /** interface for clients that bind */
    public final IBinder binder;

    public NotifyService () {
        new ArrayList<>();
        binder = new LocalBinder();
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->C");
    }

    @Override
    public int onStartCommand	(Intent intent, int flags, int startId) {
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->A");
        // Without this extra set to true, the start does nothing but return START_NOT_STICKY.
        Boolean bIntent = intent.getBooleanExtra("com.pribera.alberteinsteinquotes.INTENT_NOTIFY", false);
        if (bIntent) {
            Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->showNotification - 5");
            Log.d(QuoteHelper.getTag(), "QMSG: NOTIF DIFF" + QuoteHelper.getNotificationDiff(this));
            // When either check fails, no notification is posted and no fire time is written.
            if (QuoteHelper.getNotificationDiff(this) > 5 && QuoteHelper.isNotificationEnabled(this)) {
                Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->showNotification - 5.a");
                SharedPreferences shrd_prefs = PreferenceManager.getDefaultSharedPreferences(this);
                QuoteHelper.prefsEditor = shrd_prefs.edit();
                final Calendar cal = Calendar.getInstance();
                QuoteHelper.prefsEditor.putLong(this.getString(R.string.PREF_NOTIFICATION_FIRED_TIME), cal.getTimeInMillis());
                // commit writes synchronously, so the fire time is stored before the notification
                // is built.
                QuoteHelper.prefsEditor.commit();
                Log.d(QuoteHelper.getTag(), "QMSG - SetNotificationFiredTime");
                QuoteDatabase qfavDb = QuoteDatabase.getInstance(this);

                Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->showNotification - 5.b");
                qfavDb.openDatabase();
                // The result array holds the quote id at index 0 and its text at index 1, as the
                // casts below expect.
                Object[] quoteItem = qfavDb.queryQuote(0, QuoteNavigation.RANDOM_QUOTE, false, FilterType.NO_FILTER, "");
                CharSequence message = (String)quoteItem[1];
                int id = (Integer)quoteItem[0];

                Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->showNotification - 5.c");


                Intent resultIntent = new Intent(this, MainActivity.class);

                // Stored as a decimal string, because MainActivity reads it with getString and
                // Integer.parseInt.
                resultIntent.putExtra(QuoteHelper.getTag(), Integer.toString((Integer)quoteItem[0]));
                //8.0
                String NOTIFY_CHANNEL = getString(R.string.notification_channel_id);
                String NOTIFY_NAME = getString(R.string.notification_channel_desc);
                String NOTIFY_DESC = getString(R.string.notification_channel_desc);
                final NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->showNotification - 9");
                // Channels exist only from API 26. Creating a channel with an id that already
                // exists does not reset the user's settings for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel nc = new NotificationChannel(NOTIFY_CHANNEL, NOTIFY_NAME, importance);
                    nc.setDescription(NOTIFY_DESC);
                    nc.enableLights(true);
                    nc.setLightColor(Color.GREEN);
                    if (nm != null) {
                        nm.createNotificationChannel(nc);
                    }
                }


                // Build the back stack of MainActivity's parents, then MainActivity itself
                java.util.ArrayList<Intent> intents = new java.util.ArrayList<Intent>();
                // Walks the parent-activity metadata upward from MainActivity. Each parent is
                // inserted at the front, so the farthest ancestor ends first. Example: if
                // MainActivity had parent P and P had parent G, the list becomes G, P, then
                // resultIntent. With no parent metadata, it holds resultIntent alone.
                ComponentName source = new ComponentName(this, MainActivity.class);
                int insertAt = intents.size();
                while (true) {
                    Intent parent;
                    try {
                        parent = NavUtils.getParentActivityIntent(this, source);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                        throw new IllegalArgumentException(e);
                    }
                    if (parent == null) {
                        break;
                    }
                    intents.add(insertAt, parent);
                    source = parent.getComponent();
                }
                intents.add(resultIntent);
                if (intents.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                final Intent[] mIntents = intents.toArray(new Intent[intents.size()]);

                // A copy of the first intent gets the task flags, so a tap clears any existing
                // task and starts a new one above the home screen.
                mIntents[0] = new Intent(mIntents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_TASK_ON_HOME |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent,
                // so a tap opens the newest quote id rather than an older one.
                PendingIntent resultPendingIntent = PendingIntent.getActivities(this, 0, mIntents, PendingIntent.FLAG_UPDATE_CURRENT, null);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFY_CHANNEL);

                CharSequence title = getResources().getString(R.string.notification_title);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);

                mBuilder.setSmallIcon(R.mipmap.quotes);
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setAutoCancel(true);
                final Notification notification = mBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                if (nm != null) {
                    // Posts the notification under id 6700 by making the service a foreground
                    // service.
                    startForeground(6700, mBuilder.build());
                    // Detached, the notification stays up when the service stops and can be
                    // dismissed; before API 24 a stop takes it down, so there the tap stops it.
                    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
                    // stopSelf(startId) stops the service only if no later start request has
                    // arrived.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stopSelf(startId);
                    }
                }
            }
        }

        // If the process is killed, the system does not recreate the service to redeliver
        // anything.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->D");
        // Binding clients get a LocalBinder, which adds no methods of its own.
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->B");
        Log.i("NotifyService", "onCreate()");
    }

    @Override
    public void onDestroy() {
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->H");

        try {
            super.onDestroy();
            // Takes down the notification if the service is still in the foreground. Exceptions
            // are printed rather than passed on.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(QuoteHelper.getTag(), "QMSG: NotifyService->G");
    }

    public class LocalBinder extends Binder { }
}
