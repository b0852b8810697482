/*
 * Robolectric tests of the Today's Quote screen, which keeps the chosen quote id and the time it
 * was chosen in default SharedPreferences. openToday writes both values before navigating, so a
 * test can fake a choice made some hours earlier: a choice 10 hours old is reused and one 11 hours
 * old is replaced. Other tests check the menu after the activity is recreated, and the favourite,
 * share and background actions.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.quotes.TodayQuoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TodayQuoteTest extends AppTestBase {

    /**
     * One hour in milliseconds. Multiplying it by the long hour count in openToday is done in long
     * arithmetic.
     */
    public static final long HOUR = 60 * 60 * 1000;

    public TodayQuoteFragment openToday(MainActivity activity, long chosenHoursAgo, int quoteId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both values are committed before navigating, because the fragment reads them when it
        // opens.
        preferences.edit().putLong("sh_pref_tq_date", System.currentTimeMillis() - chosenHoursAgo * HOUR)
                .putInt("sh_pref_tq_quote_id", quoteId).commit();
        navigate(activity, R.id.nav_todaysquote);
        return screen(activity);
    }

    @Test
    public void theFirstVisitChoosesAQuoteAndStoresIt() {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_todaysquote);
        TodayQuoteFragment today = screen(activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Today's Quote", activity.getTitle().toString());
        // currentQuote holds the id at index 0 and the text at index 1. The stored id and the
        // shown text must match them.
        assertEquals(today.currentQuote[0], preferences.getInt("sh_pref_tq_quote_id", 0));
        assertTrue(System.currentTimeMillis() - preferences.getLong("sh_pref_tq_date", 0) < HOUR);
        assertEquals(today.currentQuote[1], ((TextView) activity.findViewById(R.id.textViewQuote)).getText().toString());
    }

    @Test
    public void theStoredQuoteComesBackWithinTenHoursAndANewOneIsChosenAfter() {
        MainActivity activity = launch();
        TodayQuoteFragment today = openToday(activity, 10, 3);
        assertEquals(3, today.currentQuote[0]);
        // Id 3 is list index 2, because index plus one gives the id in quoteTexts().
        assertEquals(quoteTexts().get(2), ((TextView) activity.findViewById(R.id.textViewQuote)).getText().toString());

        openToday(activity, 11, 3);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // After 11 hours the stored date moves to within the last hour, which shows that a new
        // choice was made.
        assertTrue(System.currentTimeMillis() - preferences.getLong("sh_pref_tq_date", 0) < HOUR);
    }

    @Test
    public void todaysMenuIsShownAgainAfterTheActivityIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        navigate(controller.get(), R.id.nav_todaysquote);
        // After recreation with Today's Quote open, the rebuilt menu must again show change
        // background and hide search.
        controller.recreate();
        settle();
        Menu menu = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.change_background).isVisible());
        assertFalse(menu.findItem(R.id.search_id).isVisible());
    }

    @Test
    public void theHeartShareAndBackgroundActOnTodaysQuote() {
        MainActivity activity = launch();
        TodayQuoteFragment today = openToday(activity, 1, 2);
        View heart = activity.findViewById(R.id.btnImgFavorite);
        heart.performClick();
        // The heart's tag switches to the filled icon, and row 2 gets Favorite='1' in the
        // database.
        assertEquals(R.mipmap.favoritefill, heart.getTag());
        assertEquals(1, database().rawQuery("select Id from quotes where Id=2 and Favorite='1'", null).getCount());

        activity.findViewById(R.id.btnImgShare).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT. Its text is the quote, a
        // newline, " ~ " and the value at currentQuote[4].
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(quoteTexts().get(1) + "\n ~ " + today.currentQuote[4], send.getStringExtra(Intent.EXTRA_TEXT));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String before = preferences.getString(activity.getString(R.string.background_image), "");
        shadowOf(activity).clickMenuItem(R.id.change_background);
        assertNotEquals(before, preferences.getString(activity.getString(R.string.background_image), ""));
    }
}
