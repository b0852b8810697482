/*
 * Drives the home quote screen: arrow taps and swipes that step through quotes and wrap at both
 * ends, and the heart that stores a favorite. It covers sharing text and an image, saving the
 * quote image once storage permission is given, and changing the background. It also covers the
 * toolbar search, whose result cards open, share, copy and favorite a quote. The shown quote is
 * read from the fragment's aryQuote and checked against the quotes table.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.HomeQuotesFragment;
import app.quotes.QuoteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    public int shownId(MainActivity activity) {
        // aryQuote[0] is the shown quote's Id; the explicit type argument makes screen return
        // HomeQuotesFragment.
        return (Integer) this.<HomeQuotesFragment>screen(activity).aryQuote[0];
    }

    /**
     * Sends down, move and up 10 ms apart at a fixed height of 100, a horizontal drag from fromX
     * to toX; settle then runs what the drag posted.
     */
    public void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        settle();
    }

    @Test
    public void arrowsAndSwipesStepThroughTheQuotesAndWrapAround() {
        MainActivity activity = launch();
        int count = quoteTexts().size();
        int start = shownId(activity);
        activity.findViewById(R.id.btnImgNext).performClick();
        // Next wraps by Id: with 10 quotes, Id 10 becomes 10 % 10 + 1 = 1 and Id 4 becomes 5,
        // assuming ids 1 to count.
        assertEquals(start % count + 1, shownId(activity));
        activity.findViewById(R.id.btnImgPrev).performClick();
        assertEquals(start, shownId(activity));
        // From Id 4 with 10 quotes, six taps (i = 4 to 9) land on the last Id.
        for (int i = shownId(activity); i < count; i++) {
            activity.findViewById(R.id.btnImgNext).performClick();
        }
        assertEquals(count, shownId(activity));
        // Dragging left, from 300 to 20, moves forward and wraps from the last quote to Id 1.
        swipe(activity.findViewById(R.id.scroll_verses), 300, 20);
        assertEquals(1, shownId(activity));
        assertEquals(quoteTexts().get(0), ((TextView) activity.findViewById(R.id.textViewQuote)).getText().toString());
        // Dragging right moves back and wraps from Id 1 to the last quote.
        swipe(activity.findViewById(R.id.scroll_verses), 20, 300);
        assertEquals(count, shownId(activity));
        // Stepping must leave both database cursors closed.
        assertTrue(QuoteDatabase.instance.cursor.isClosed());
        assertTrue(QuoteDatabase.instance.rangeCursor.isClosed());
    }

    @Test
    public void theHeartFlipsTheIconAndTheStoredFavorite() {
        MainActivity activity = launch();
        int id = shownId(activity);
        View heart = activity.findViewById(R.id.btnImgFavorite);
        heart.performClick();
        // The button's tag holds the drawable id it shows, which is how the icon is checked.
        assertEquals(R.mipmap.favoritefill, heart.getTag());
        // The first click stores "1" in Favorite; the second clears it again.
        assertEquals("1", favorite(id));
        heart.performClick();
        assertEquals(R.mipmap.favorite, heart.getTag());
        assertEquals("", favorite(id));
    }

    public String favorite(int id) {
        Cursor cursor = database().rawQuery("select Favorite from quotes where Id=?", new String[]{String.valueOf(id)});
        cursor.moveToNext();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void shareSendsTheQuoteAndAuthorAndTheImageButtonSharesAPicture() {
        MainActivity activity = launch();
        HomeQuotesFragment home = screen(activity);
        activity.findViewById(R.id.btnImgShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // aryQuote[1] is the text and aryQuote[4] the author, joined as QuoteHelper.shareQuote
        // does.
        assertEquals(home.aryQuote[1] + "\n ~ " + home.aryQuote[4], send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btnImgShareImage).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared file must exist and hold data, and the controls hidden for the capture must
        // be visible again.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
    }

    @Test
    public void quoteAsImageIsSavedOnceStorageIsGrantedAndRefusedOtherwise() {
        MainActivity activity = launch();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        shadowOf(activity).clickMenuItem(R.id.quote_as_image);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Only the low 16 bits are compared, since the request code the activity records can carry
        // more in the high bits.
        assertEquals(112, requestCode & 0xffff);
        // A result of -1 is a denied grant; the app must show a toast and write nothing to
        // Pictures.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permission denied to create Quote image", ShadowToast.getTextOfLatestToast());
        assertTrue(pictures.list() == null || pictures.list().length == 0);

        // Once the permission is granted, the same menu item saves straight away: one file, and
        // the saved toast with its path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.quote_as_image);
        assertEquals(1, pictures.list().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Quote image saved to "));
    }

    @Test
    public void changeBackgroundMovesToTheNextBackground() {
        MainActivity activity = launch();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String before = preferences.getString(activity.getString(R.string.background_image), "appbg1");
        // Change moves appbg n to n % count + 1, so with three backgrounds appbg1 becomes appbg2
        // and appbg3 wraps to appbg1; with only one background the name would stay the same and
        // this check would fail.
        shadowOf(activity).clickMenuItem(R.id.change_background);
        String after = preferences.getString(activity.getString(R.string.background_image), "appbg1");
        assertNotEquals(before, after);
        // The layout's background must be the drawable found by the stored name.
        assertEquals(activity.getResources().getIdentifier(after, "drawable", activity.getPackageName()),
                shadowOf(activity.findViewById(R.id.relativeLayoutHome).getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchListsHighlightedMatchesAndSaysWhenThereAreNone() throws InterruptedException {
        MainActivity activity = launch();
        HomeQuotesFragment home = screen(activity);
        // Opening the search hides the single-quote view and shows the label before any query is
        // typed.
        home.item.expandActionView();
        settle();
        TextView label = activity.findViewById(R.id.textViewSearchResultsCount);
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_homequote_container).getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());

        SearchView searchView = (SearchView) home.item.getActionView();
        // false only sets the text; filtering still runs on a worker thread, hence waitFor.
        searchView.setQuery("zzz", false);
        waitFor(() -> "No quotes found".equals(label.getText().toString()));

        searchView.setQuery("river", false);
        RecyclerView list = activity.findViewById(R.id.recyclerViewHomeQuotes);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, label.getVisibility());
        Spanned text = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.cardtxtviewQuote)).getText();
        // The single match gets exactly one highlight span.
        assertEquals(1, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);

        searchView.setQuery("e", false);
        waitFor(() -> list.getChildCount() > 1);
        text = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.cardtxtviewQuote)).getText();
        // Highlighting adds only spans, so the card's text equals the first result's plain text.
        assertEquals(home.quoteList.get(0).quoteText, text.toString());

        // Closing the search must bring back the single quote and hide the list.
        home.item.collapseActionView();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout_homequote_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aResultCardOpensSharesCopiesAndFavoritesItsQuote() throws InterruptedException {
        MainActivity activity = launch();
        HomeQuotesFragment home = screen(activity);
        home.item.expandActionView();
        ((SearchView) home.item.getActionView()).setQuery("Tomas", false);
        RecyclerView list = activity.findViewById(R.id.recyclerViewHomeQuotes);
        // This query gives three result cards; the second one is used throughout.
        waitFor(() -> list.getChildCount() == 3);
        View card = list.getChildAt(1);
        int id = home.quoteList.get(1).id;
        String text = home.quoteList.get(1).quoteText;

        card.findViewById(R.id.id_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share and copy both send the text, a newline, a tilde and the author.
        assertEquals(text + "\n ~ Tomas Reyd", send.getStringExtra(Intent.EXTRA_TEXT));

        card.findViewById(R.id.id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text + "\n ~ Tomas Reyd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.id_favorite).performClick();
        settle();
        // The heart on a result card writes the mark to the table.
        assertEquals("1", favorite(id));

        // Looks the card up again by adapter position, since favoriting can rebind the list and
        // replace the earlier view.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_fullscreen).performClick();
        settle();
        // Full screen shows that same quote on the home view and hides the list.
        assertEquals(id, shownId(activity));
        assertEquals(text, ((TextView) activity.findViewById(R.id.textViewQuote)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout_homequote_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
