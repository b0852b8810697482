package com.pribera.alberteinsteinquotes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.quotes.FavoritesView;
import app.quotes.QuoteDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import util.helper.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity as the launcher does; the app's statics outlive one test, so they start
 * afresh for each.
 */
public abstract class AppTestBase {

    @Before
    public void resetAppState() {
        QuoteDatabase.instance = null;
        QuoteHelper.menu = null;
        QuoteHelper.screenState = FavoritesView.NONE;
    }

    public MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public SQLiteDatabase database() {
        QuoteDatabase database = QuoteDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.openDatabase();
        return database.database;
    }

    public List<String> quoteTexts() {
        List<String> texts = new ArrayList<>();
        Cursor cursor = database().rawQuery("select Quote from quotes order by Id", null);
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(0));
        }
        cursor.close();
        return texts;
    }
}
