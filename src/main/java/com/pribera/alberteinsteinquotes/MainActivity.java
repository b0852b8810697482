/*
 * Hosts every screen of the app in one fragment container behind a navigation drawer, and also
 * sets up a rating prompt, a bottom banner and interstitial ads. Drawer taps and back presses swap
 * fragments into R.id.fragment_container, mostly through the support fragment manager; only the
 * settings screen uses the platform manager. The static QuoteHelper.screenState is shared with the
 * favorites screens: showScreen sets it, and onBackPressed reads it and resets it. A notification
 * tap arrives as an intent whose extras hold a quote id under the QuoteHelper.getTag() key.
 * onNewIntent opens that quote, both when onCreate calls it and when the system delivers a new
 * intent.
 */
package com.pribera.alberteinsteinquotes;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.quotes.AboutFragment;
import app.quotes.ActionCounter;
import app.quotes.CategoriesFragment;
import app.quotes.FavoritesView;
import app.quotes.FilterType;
import app.quotes.HomeQuotesFragment;
import app.quotes.QuoteFragment;
import app.quotes.SettingsFragment;
import app.quotes.TodayQuoteFragment;

import util.helper.QuoteHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import app.rating.RatingDialog;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created and first loaded in onCreate. The action listener shows it, and its own ad listener
     * loads the next ad once it is closed.
     */
    public InterstitialAd interstitialAd;

    /**
     * Assigned in onCreate, so onBackPressed and onNavigationItemSelected rely on onCreate having
     * run first.
     */
    public DrawerLayout drawerLayout;

    /**
     * Drawer entries that can stay checked. clearNavCheckedItems unchecks exactly these, so a new
     * checkable menu entry must be added here to be cleared too.
     */
    public enum NavItem {
        HOME(R.id.nav_home),
        TODAYSQUOTE(R.id.nav_todaysquote),
        AUTHORS(R.id.nav_fact_category),
        FAVORITES(R.id.nav_favorites);

        NavItem(int id) {
            itemId = id;
        }

        public final int itemId;
    }

    /**
     * Only FAVORITES_RECYCLERVIEW is handled; any other value leaves the screen unchanged. The
     * list opens with an empty query, the favorites-only filter and search disabled, and the
     * transaction goes on the back stack.
     */
    public void showScreen(FavoritesView displayFavorites) {
        switch(displayFavorites) {
            case FAVORITES_RECYCLERVIEW: {
                final QuoteFragment quoteFragment = new QuoteFragment();
                quoteFragment.searchQuery = "";
                quoteFragment.filterMode = FilterType.FAVORITES_ONLY;
                quoteFragment.searchDisabled = Boolean.TRUE;
                // Recorded in the shared state that onBackPressed checks.
                QuoteHelper.screenState = FavoritesView.FAVORITES_RECYCLERVIEW;
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, quoteFragment, "TAG_FRAGMENT_FAVORITE");
                ft.addToBackStack(null);
                ft.commit();
                break;
            }
        }
    }

    /**
     * Unchecks every navigation drawer item listed in {@link NavItem}.
     */
    public final void clearNavCheckedItems () {
        // Every itemId in NavItem must exist in this menu, since findItem returns null for a
        // missing id and setChecked would then throw.
        Menu navigationViewMenu = ((NavigationView)findViewById(R.id.nav_view)).getMenu();
        for (NavItem i: NavItem.values()) {
            navigationViewMenu.findItem(i.itemId).setChecked(false);
        }
    }

    @Override
    public void onBackPressed () {
        // close drawer if it is open
        // and stay inside the app
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // From a full-screen favorite, back returns to the favorites list instead of going
            // through the default back handling.
            if (QuoteHelper.screenState == FavoritesView.FAVORITE_FULLSCREEN) {
                showScreen(FavoritesView.FAVORITES_RECYCLERVIEW);
            } else {
                super.onBackPressed();
            }
            // This also runs after showScreen, so the state is NONE after any back press that did
            // not just close the drawer.
            QuoteHelper.screenState = FavoritesView.NONE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(QuoteHelper.getTag(), "QMSG - MainActivity onCreate");

        // Show the rate dialog after 5 days or 5 launches
        RatingDialog.onCreate(this);
        RatingDialog.Config dialogOptions = new RatingDialog.Config(
                5,  5);

        dialogOptions.setTitle(R.string.rate_dialog_title);
        dialogOptions.setMessage(R.string.rate_dialog_message);
        dialogOptions.setYesButtonText(R.string.rate_dialog_ok);
        dialogOptions.setNoButtonText(R.string.rate_dialog_no);
        dialogOptions.setCancelButtonText(R.string.rate_dialog_cancel);
        RatingDialog.init(dialogOptions);

        // Called after init, so the prompt uses the configuration set above.
        RatingDialog.showRateDialogIfNeeded(this);

        // Chooses the orientation without the sensor, so rotating the device does not change it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        super.onCreate(savedInstanceState);

        // Handles a quote id delivered with the launching intent. commit only schedules the
        // transaction, so it runs after setContentView below has created the container.
        onNewIntent(getIntent());

        setContentView(R.layout.nav_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // With readAgain false, the XML defaults are written only if this call has not applied
        // them before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = sp.edit();

        // Read int data from the preferences
        int count = sp.getInt("numberofLaunches",	1);

        // Matches the service PendingIntent (request 1) that AlarmTask schedules for NotifyService.
        Intent notifyIntent = new Intent(this, NotifyService.class);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this only checks
        // whether one is scheduled and never creates one.
        boolean notifierScheduled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 1, notifyIntent, PendingIntent.FLAG_NO_CREATE)
                : PendingIntent.getService(this, 1, notifyIntent, PendingIntent.FLAG_NO_CREATE)) != null;
        // Keeps the stored setting in line with the alarm: if notifications are marked enabled but
        // no matching pending intent exists, the setting is switched off.
        if (QuoteHelper.isNotificationEnabled(this) && !notifierScheduled) {
            QuoteHelper.setNotificationEnabled(this, Boolean.FALSE);
        }

        // Create Navigation drawer and inflate layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ham2);

        // Only on a fresh start. After recreation the fragment manager restores the fragments it
        // had, and adding the home screen again would replace them.
        if (savedInstanceState == null) {
            // Open first fragment, unless a quote from a notification was already opened
            final Bundle extras = getIntent().getExtras();
            // When the extras hold the quote key, onNewIntent above has already queued the quote
            // screen. A home replace committed here would run after it and hide it.
            if (!(extras != null && extras.containsKey(QuoteHelper.getTag()))) {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, new HomeQuotesFragment(), null);
                ft.commit();
            }
            // Home is marked in the drawer even when a notification quote is shown.
            navigationView.setCheckedItem(R.id.nav_home);
        }

        // Set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorNavigation));
        }

        //////////////////////////////
        // Mobile Ads
        //////////////////////////////
        // Initialize the Mobile Ads SDK with the app's AdMob App ID
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Starts loading the first interstitial; show is only tried once isLoaded reports true.
        interstitialAd.loadAd(new AdRequest.Builder().build());


        /////////////////////////////
        // Called when a quote action is selected.
        // Shows the interstitial once 10 actions have been counted.
        /////////////////////////////
        ActionCounter.listener = new ActionCounter.Callback(){
            @Override
            public void onActionSelected() {
                // Example: when ActionCounter.count is 10, the ad is shown if it has loaded. If it
                // has not loaded yet, count stays at 10 or more, so each later action tries again.
                if (ActionCounter.count >= 10) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Resetting after the show means the next ad needs ten more counted
                        // actions. The listener call below then sees count 0 and does nothing.
                        ActionCounter.count = 0;
                        if (ActionCounter.listener != null) {
                            ActionCounter.listener.onActionSelected();
                        }
                    }
                }
            }
        };


        // Reloading on close keeps a fresh interstitial ready for the next time the count is
        // reached.
        class AdMobAdListener extends AdListener {
            @Override
            public void onAdClosed() {
                // Load the next interstitial once this one is closed.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        interstitialAd.setAdListener(new AdMobAdListener());

        // Each creation of this activity restarts the count from zero. With count 0, the listener
        // call returns without showing anything.
        ActionCounter.count = 0;
        if (ActionCounter.listener != null) {
            ActionCounter.listener.onActionSelected();
        }
        ///////////////////////////////////

        AdView adView = (AdView) findViewById(R.id.adViewBottomBanner);
        boolean isVIP = false;
        if (isVIP)
            adView.setVisibility(View.GONE);
        else {
            // The bottom banner requests an ad on every creation of the activity.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Called from onCreate with the launch intent as well as by the system. Extras without the
        // quote key are ignored.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // The key and the value format match the result intent NotifyService builds: the quote
            // id as a decimal string, which parseInt turns back into an int. A missing or
            // non-numeric value makes parseInt throw NumberFormatException.
            if (extras.containsKey(QuoteHelper.getTag())) {
                // Opening a quote from the notification stops the service where it still runs,
                // which removes its notification.
                stopService(new Intent(this, NotifyService.class));

                // Get quote id and open new quote fragment
                final int quoteId = Integer.parseInt(extras.getString(QuoteHelper.getTag()));

                // The id is set on the fragment before commit. The back stack entry lets back
                // leave the quote screen.
                final HomeQuotesFragment quoteFragment = new HomeQuotesFragment();
                quoteFragment.quoteId = quoteId;

                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, quoteFragment, "TAG_FRAGMENT_1");
                ft.addToBackStack(null);
                ft.commit();

                Log.d(QuoteHelper.getTag(), "QMSG - Specific Quote Activated " + quoteId);

            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Only the categories entry uses this variable; the others pass their own fixed tag or
        // none.
        String tag = "";

        Bundle b = new Bundle();
        b.putInt("NavDrawerClick",menuItem.getItemId());
        // The support replaces below leave the platform settings fragment in the container, so the
        // entries that show another screen there remove it first.
        android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.fragment_container);
        // Checkable entries and About put a support fragment in the container. Settings replaces
        // the platform fragment itself, and share, rate and more apps leave the screen as it is.
        if (settings != null && (menuItem.isCheckable() || menuItem.getItemId() == R.id.nav_about)) {
            getFragmentManager().beginTransaction().remove(settings).commit();
        }
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                setTitle(R.string.app_name);
                final HomeQuotesFragment quoteFragment = new HomeQuotesFragment();
                final FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.replace(R.id.fragment_container, quoteFragment, "TAG_FRAGMENT_1");
                // Home, categories and favorites add a back stack entry. Today's quote and About
                // replace the container without one.
                ft1.addToBackStack(null);
                ft1.commit();
                break;
            case R.id.nav_todaysquote:
                setTitle("Today's " + getString(R.string.unit_nomenclature));
                final FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                ft2.replace(R.id.fragment_container, new TodayQuoteFragment(), null);
                ft2.commit();
                break;
            case R.id.nav_fact_category:
                setTitle(getString(R.string.navigation_drawer_fact_text));
                CategoriesFragment categoriesFragment = new CategoriesFragment();
                final FragmentTransaction ft4 = getSupportFragmentManager().beginTransaction();
                tag = "TAG_FRAGMENT";
                ft4.replace(R.id.fragment_container, categoriesFragment, tag);
                ft4.addToBackStack(null);
                ft4.commit();
                break;
            case R.id.nav_settings:
                setTitle("Settings");
                // Settings and the entries that do not show a screen are not in NavItem, so the
                // checked state is cleared by hand.
                clearNavCheckedItems();
                FrameLayout childView = findViewById(R.id.fragment_container);
                // Views left by support fragments are removed by hand, since the platform
                // manager's replace only removes the fragments it manages.
                childView.removeAllViews();
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
                break;
            case R.id.nav_about:
                setTitle("About");
                clearNavCheckedItems();
                final FragmentTransaction ft5 = getSupportFragmentManager().beginTransaction();
                ft5.replace(R.id.fragment_container, new AboutFragment(), null);
                ft5.commit();
                break;
            case R.id.nav_shareapp:
                clearNavCheckedItems();
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares a store link built from this app's package name.
                String shareBody = getString(R.string.database_name) + " App: https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            case R.id.nav_rate:
                clearNavCheckedItems();
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the history once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles market links, the same page opens as a web link.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_moreapps:
                clearNavCheckedItems();
                // Same pattern as rating: a store search for the publisher's apps, with a web
                // fallback below.
                Uri uri2 = Uri.parse("market://search?q=pub:Example+Dev+Studio");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Example+Dev+Studio")));
                }
                break;
            case R.id.nav_favorites:
                setTitle("Favorite " + getString(R.string.unit_nomenclature_plural));

                // Goes through showScreen, so screenState is set for onBackPressed.
                showScreen(FavoritesView.FAVORITES_RECYCLERVIEW);

                break;

        }
        // Returning true tells NavigationView to show the tapped item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


}
