/*
 * Drives drawer items and checks what each one brings up. These are the About text with its link
 * and title, and the settings screen giving the container back. They also include the share, rate
 * and more-apps intents with the web fallback for rate, and the interstitial that appears on the
 * tenth counted action.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import app.quotes.ActionCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    /**
     * Store page of this app without a scheme; the tests put https or http in front as each intent
     * expects.
     */
    public static final String STORE_PAGE = "play.google.com/store/apps/details?id=com.pribera.alberteinsteinquotes";

    @Test
    public void aboutShowsTheTextVersionAndLink() {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_about);
        TextView about = activity.findViewById(R.id.textViewAbout);
        String text = about.getText().toString();
        assertTrue(text.startsWith(activity.getString(R.string.about_opening_text)));
        assertTrue(text.contains("Version 2.0.7"));
        // The link must exist as a URLSpan in the text, not only as visible characters.
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", links[0].getURL());
        assertEquals("About", activity.getTitle().toString());
    }

    @Test
    public void anotherScreenTakesTheContainerFromTheSettings() {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_settings);
        navigate(activity, R.id.nav_home);
        // Settings lives in the framework fragment manager, whose transactions run later; running
        // them now makes the check below see the state after home replaced it.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragment_container));
        // Exactly one view is left in the container, the home screen's, so settings left nothing
        // behind.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
        assertNotNull(activity.findViewById(R.id.textViewQuote));
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirIntentsWithTheWebAsFallback() {
        MainActivity activity = launch();
        navigate(activity, R.id.nav_shareapp);
        // Share goes through a chooser, so the text is read from the wrapped send intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Quotes App: https://" + STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));

        navigate(activity, R.id.nav_rate);
        assertEquals("market://details?id=com.pribera.alberteinsteinquotes",
                shadowOf(activity).getNextStartedActivity().getDataString());
        navigate(activity, R.id.nav_moreapps);
        assertEquals("market://search?q=pub:Example+Dev+Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the http store page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE_PAGE)), browser);
        // With checks on, starting an intent that nothing resolves throws, so the market link
        // fails and rate must fall back to the http page.
        shadowOf(activity.getApplication()).checkActivities(true);
        navigate(activity, R.id.nav_rate);
        assertEquals("http://" + STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theTenthCountedActionShowsTheInterstitialAndTheCountStartsAgain() {
        MainActivity activity = launch();
        // Nine next taps are counted but stay below the threshold.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.btnImgNext).performClick();
        }
        assertEquals(0, activity.interstitialAd.shownCount);
        // The tenth action is a previous tap, so both arrows count toward it.
        activity.findViewById(R.id.btnImgPrev).performClick();
        assertEquals(1, activity.interstitialAd.shownCount);
        // After showing, the counter is back at zero and the ad reports loaded again, ready for
        // the next round.
        assertEquals(0, (int) ActionCounter.count);
        assertTrue(activity.interstitialAd.isLoaded());
    }
}
