/*
 * Checks the fact-category grid: its three cards in order, a card's background image, and the
 * toolbar search that filters them. It then checks that tapping a category opens its facts, and
 * that their share and copy buttons send the fact together with the app's name.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.NonAlignedFactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.helper.QuoteHelper;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTestBase {

    public String cardName(RecyclerView grid, int position) {
        // Reads the category name label from the card at that child position of the grid.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.viewFactCategoryName)).getText().toString();
    }

    @Test
    public void theGridListsTheCategoriesInOrderAndTheSearchFiltersThem() throws InterruptedException {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_fact_category);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewFactCategory);
        assertEquals(3, grid.getChildCount());
        assertEquals("Space", cardName(grid, 0));
        assertEquals("Oceans", cardName(grid, 1));
        assertEquals("Animals", cardName(grid, 2));
        // The second card's image must have been made from authorbg2.
        assertEquals(R.drawable.authorbg2, shadowOf(((ImageView) grid.getChildAt(1)
                .findViewById(R.id.factcategory_card_bg_image)).getDrawable()).getCreatedFromResId());

        SearchView searchView = (SearchView) QuoteHelper.menu.findItem(R.id.search_id).getActionView();
        // The leading space and the capitals still match Animals, so the filter must trim the
        // query and ignore case; true submits it.
        searchView.setQuery(" ANI", true);
        // Filtering hands its result back through the main looper from a worker thread, hence
        // waitFor rather than settle.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("Animals", cardName(grid, 0));
    }

    @Test
    public void aCategoryListsItsFactsToShareAndCopy() {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_fact_category);
        RecyclerView grid = activity.findViewById(R.id.recyclerViewFactCategory);
        // Tapping Oceans, the second card, must open a facts list whose searchQuery is that
        // category.
        grid.getChildAt(1).performClick();
        settle();
        NonAlignedFactsFragment facts = screen(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerViewFactNonaligned);
        assertEquals(2, list.getChildCount());
        assertEquals("Oceans", facts.searchQuery);
        String fact = ((TextView) list.getChildAt(1).findViewById(R.id.cardtxtviewFactText)).getText().toString();
        assertEquals("Sound travels about four times faster in water than in air.", fact);
        // Share and copy both use the fact, a newline, a tilde and the app's shareable name, built
        // the way QuoteHelper builds it.
        String shared = fact + "\n ~ " + activity.getString(R.string.app_name_shareable);

        list.getChildAt(1).findViewById(R.id.id_share).performClick();
        // The started activity is the chooser; the send intent sits inside it under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shared, send.getStringExtra(Intent.EXTRA_TEXT));

        list.getChildAt(1).findViewById(R.id.id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
