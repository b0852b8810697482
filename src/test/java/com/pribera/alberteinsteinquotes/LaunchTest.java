/*
 * Robolectric tests of the main screen after start-up. One test checks the quote, author line,
 * banner view and toolbar title. The other checks that a fresh MainActivity still has its toolbar
 * menu items after an earlier instance has finished its whole lifecycle in the same process.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsARandomQuoteFromTheDatabaseOnHome() {
        MainActivity activity = launch();
        TextView quote = activity.findViewById(R.id.textViewQuote);
        TextView author = activity.findViewById(R.id.textViewAuthor);
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Quote: " + quote.getText());
        System.out.println("Author: " + author.getText());
        // The quote view must match a database quote exactly, so any text added around the quote
        // would fail this.
        assertTrue(quoteTexts().contains(quote.getText().toString()));
        assertTrue(author.getText().toString().startsWith(" ~ "));
        assertNotNull(activity.findViewById(R.id.adViewBottomBanner));
        assertEquals("Quotes", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aSecondActivityInTheSameProcessHasItsOwnMenu() {
        // Takes a first instance through setup, pause, stop and destroy, so the menu checked below
        // belongs to a second instance created after the first was torn down.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity activity = launch();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.search_id));
        assertNotNull(menu.findItem(R.id.change_background));
        assertNotNull(menu.findItem(R.id.quote_as_image));
    }
}
