/*
 * Checks the favorites screen: an empty list with its explanatory label, and a list built from
 * rows marked in the database. It also checks unmarking from a card, and opening a favorite full
 * screen, where the arrows cycle only through favorites and Back returns to the list.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.FavoritesView;
import app.quotes.QuoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.helper.QuoteHelper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestBase {

    /**
     * Navigates again each time, so the list is rebuilt from the database rather than reused.
     */
    public RecyclerView openFavorites(MainActivity activity) {
        navigate(activity, R.id.nav_favorites);
        return activity.findViewById(R.id.recyclerViewQuotesNonaligned);
    }

    @Test
    public void theListShowsTheFavoritesOrSaysThereAreNone() {
        MainActivity activity = launch();
        RecyclerView list = openFavorites(activity);
        TextView label = activity.findViewById(R.id.textViewSearchResultsCount);
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("No favorite quote(s) found. Please mark the quote of your choice as favorite by clicking"
                + " the heart icon (\u2665).", label.getText().toString());

        // Marking is done in SQL, then the screen is opened again to read it.
        execute("update quotes set Favorite='1' where Id in (2, 5)");
        list = openFavorites(activity);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewSearchResultsCount).getVisibility());
        // Index 4 of the Id-ordered texts is Id 5, and the second card must be that quote.
        assertEquals(quoteTexts().get(4), ((TextView) list.getChildAt(1).findViewById(R.id.cardtxtviewQuote))
                .getText().toString());

        list.getChildAt(1).findViewById(R.id.id_favorite).performClick();
        // Tapping the heart must clear the mark for Id 5 in the table, not just on the card.
        assertEquals(0, database().rawQuery("select Id from quotes where Id=5 and Favorite='1'", null).getCount());
    }

    @Test
    public void aFavoriteOpensFullScreenStepsAmongFavoritesAndBackReturnsToTheList() {
        // Marked before launch so the first opening already lists them.
        execute("update quotes set Favorite='1' where Id in (2, 5)");
        MainActivity activity = launch();
        RecyclerView list = openFavorites(activity);
        list.getChildAt(0).findViewById(R.id.id_fullscreen).performClick();
        settle();
        QuoteFragment favorites = screen(activity);
        // currentQuote[0] holds the shown quote's Id; the first card is Id 2.
        assertEquals(2, favorites.currentQuote[0]);
        assertEquals(FavoritesView.FAVORITE_FULLSCREEN, QuoteHelper.screenState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout_homequote_container).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // With two favorites the arrows wrap: next goes from 2 to 5, next again from 5 back to 2,
        // and previous from 2 to 5.
        activity.findViewById(R.id.btnImgNext).performClick();
        assertEquals(5, favorites.currentQuote[0]);
        activity.findViewById(R.id.btnImgNext).performClick();
        assertEquals(2, favorites.currentQuote[0]);
        activity.findViewById(R.id.btnImgPrev).performClick();
        assertEquals(5, favorites.currentQuote[0]);

        // With screenState at FAVORITE_FULLSCREEN, Back must show the list again rather than leave
        // the screen.
        activity.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewQuotesNonaligned).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_homequote_container).getVisibility());
    }
}
