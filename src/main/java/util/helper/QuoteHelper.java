package util.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.quotes.FactItem;
import app.quotes.FavoritesView;
import app.quotes.FilterType;
import app.quotes.MenuAction;
import app.quotes.MenuVisibility;
import app.quotes.Quote;
import app.quotes.QuoteDatabase;
import app.quotes.QuoteItem;
import app.quotes.QuoteMessage;
import app.quotes.ShareMode;

import com.pribera.alberteinsteinquotes.QtdReceiver;
import com.pribera.alberteinsteinquotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * The app's shared helper: the lists' quote and fact lookups, sharing and copying, the quote
 * image, the screen backgrounds, the options menu and the daily notification settings.
 */
public class QuoteHelper {
    /**
     * Which favorites screen shows, so Back can leave a full-screen favorite for the list.
     */
    public static FavoritesView screenState = FavoritesView.NONE;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * The activity's options menu, kept by each fragment that fills it.
     */
    public static Menu menu;
    public static ArrayList<QuoteItem> searchResults;
    public static ArrayList<FactItem> factResults;

    public static String getTag() {
        return "QuotesApp";
    }

    public static boolean isNotificationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.PREF_IS_DAILY_NOTIFICATION_SET), false);
    }

    public static void setNotificationEnabled(Context context, Boolean enabled) {
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putBoolean(context.getString(R.string.PREF_IS_DAILY_NOTIFICATION_SET), enabled);
        prefsEditor.commit();
    }

    /**
     * The daily notification time as "H:mm".
     */
    public static String getNotificationTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.PREF_NOTIFICATION_TIME), "10:00");
    }

    /**
     * Minutes since the daily notification was last posted; very large when it never was.
     */
    public static long getNotificationDiff(Context context) {
        long firedTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(context.getString(R.string.PREF_NOTIFICATION_FIRED_TIME), 0);
        return (System.currentTimeMillis() - firedTime) / 60000;
    }

    /**
     * Sets the daily notification going again at the time in the settings, through QtdReceiver,
     * which also runs after a reboot. Callers pass false for fromBoot; the schedule is the same.
     */
    public static void scheduleNotification(Context context, boolean fromBoot) {
        context.sendBroadcast(new Intent(context, QtdReceiver.class));
    }

    /**
     * Shows or hides the search item, the overflow items (change_background, quote_as_image), or
     * both.
     */
    public static void setMenuVisibility(MenuVisibility visibility) {
        boolean show = visibility == MenuVisibility.SHOW_ALL || visibility == MenuVisibility.SHOW_SEARCH
                || visibility == MenuVisibility.SHOW_ACTION_OVERFLOW;
        if (visibility != MenuVisibility.SHOW_ACTION_OVERFLOW && visibility != MenuVisibility.HIDE_ACTION_OVERFLOW) {
            menu.findItem(R.id.search_id).setVisible(show);
        }
        if (visibility != MenuVisibility.SHOW_SEARCH && visibility != MenuVisibility.HIDE_SEARCH) {
            menu.findItem(R.id.change_background).setVisible(show);
            menu.findItem(R.id.quote_as_image).setVisible(show);
        }
    }

    /**
     * Sets the screen background kept under background_image (appbg1, appbg2, ...): INITIALIZE
     * shows it, CHANGE moves to the next one and CHANGE_RANDOM picks one at random.
     */
    public static void QuoteMenuAction(MenuAction action, Context context, RelativeLayout layout) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.background_image);
        String name = preferences.getString(key, "appbg1");
        if (action == MenuAction.CHANGE || action == MenuAction.CHANGE_RANDOM) {
            int count = 1;
            while (drawableId(context, "appbg" + (count + 1)) != 0) {
                count++;
            }
            int next = action == MenuAction.CHANGE
                    ? Integer.parseInt(name.substring("appbg".length())) % count + 1
                    : new Random().nextInt(count) + 1;
            name = "appbg" + next;
            preferences.edit().putString(key, name).apply();
        }
        layout.setBackgroundResource(drawableId(context, name));
    }

    public static int drawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Sizes the quote to its length, so that a long one still fits the screen.
     */
    public static void onQuoteTextChanged(CharSequence text, TextView quoteView, TextView previousView) {
        quoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 200 ? 20 : 26);
    }

    public static void shareQuote(String text, String author, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n ~ " + author);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void copyQuote(String text, String author, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("quote", text + "\n ~ " + author));
    }

    /**
     * Draws the quote screen without its controls into a PNG, then saves it to Pictures
     * (DOWNLOAD_ONLY) or shares it from the app's cache (SHARE_ONLY).
     */
    public static void captureQuoteImage(LinearLayout controls, RelativeLayout layout, Context context, ShareMode mode) {
        controls.setVisibility(View.INVISIBLE);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        controls.setVisibility(View.VISIBLE);
        File folder = mode == ShareMode.SHARE_ONLY ? context.getExternalCacheDir()
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, "quote_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(context, "Quote image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == ShareMode.DOWNLOAD_ONLY) {
            Toast.makeText(context, "Quote image saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            context.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    /**
     * The quotes that QuoteDatabase.searchQuotes finds for the text and filter, as list items.
     */
    public static ArrayList<QuoteItem> loadQuotes(Context context, String text, FilterType filter) {
        QuoteDatabase database = QuoteDatabase.getInstance(context.getApplicationContext());
        database.openDatabase();
        ArrayList<QuoteItem> items = new ArrayList<>();
        for (Quote quote : database.searchQuotes(text, filter)) {
            items.add(new QuoteItem(quote.id, quote.author, quote.quoteText, quote.favorite));
        }
        return items;
    }

    /**
     * The facts of one category of factmaster; callers ask with FilterType.BY_FACT.
     */
    public static ArrayList<FactItem> loadFacts(Context context, String category, FilterType filter) {
        QuoteDatabase database = QuoteDatabase.getInstance(context.getApplicationContext());
        database.openDatabase();
        ArrayList<FactItem> facts = new ArrayList<>();
        Cursor cursor = database.database.rawQuery(
                "select Id, Fact, Favorite from factmaster where FactCategory = ? order by Id", new String[]{category});
        while (cursor.moveToNext()) {
            facts.add(new FactItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return facts;
    }

    public static String getMessage(QuoteMessage message, Context context) {
        return context.getString(message == QuoteMessage.NO_QUOTES_FOUND
                ? R.string.search_no_quotes : R.string.search_initial_label);
    }
}
