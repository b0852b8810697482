/*
 * Test base that boots the real MainActivity under Robolectric and gives tests helpers to drive it
 * and read its data. launch starts the activity and drains the main looper, navigate calls the
 * drawer handler, and settle and waitFor let posted and background work finish before a test
 * asserts. database, execute and quoteTexts all reach the same QuoteDatabase singleton the app
 * uses, so rows a test changes are the rows the screens read.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.quotes.FavoritesView;
import app.quotes.QuoteDatabase;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import util.helper.QuoteHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher does; the app's statics outlive one test, so they start
 * afresh for each.
 */
public abstract class AppTestBase {

    @Before
    public void resetAppState() {
        // A null instance makes the next getInstance build a fresh database object for this test's
        // application.
        QuoteDatabase.instance = null;
        QuoteHelper.screenState = FavoritesView.NONE;
    }

    public MainActivity launch() {
        // setup drives create, start, resume and visible; settle then runs whatever those steps
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Runs what the main looper has queued, delayed work included, until nothing is left.
     */
    public void settle() {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /**
     * Waits for work that a background thread hands back to the main looper, such as a Filter's.
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each sleep gives the worker thread time
        // and each settle delivers its result.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Unchecked cast: T comes from the caller's assignment, so a wrong type fails there with
     * ClassCastException.
     */
    public <T> T screen(MainActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void navigate(MainActivity activity, int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // Calls the drawer's handler directly instead of tapping the drawer.
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        settle();
    }

    public void execute(String sql) {
        database().execSQL(sql);
    }

    public SQLiteDatabase database() {
        QuoteDatabase database = QuoteDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.openDatabase();
        return database.database;
    }

    public List<String> quoteTexts() {
        List<String> texts = new ArrayList<>();
        // Ordered by Id, so tests that index this list by Id rely on the ids running from 1
        // without gaps.
        Cursor cursor = database().rawQuery("select Quote from quotes order by Id", null);
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        return texts;
    }
}
