/*
 * Keeps one shared SQLite quotes database and answers the app's list, browse and favorite queries.
 * getInstance creates the object lazily, and openDatabase must run before any query, because every
 * query method reads the database field it sets. searchQuotes returns matching rows as Quote
 * objects. queryQuote returns one row as a five-slot Object array for previous, next, first,
 * random or by-id browsing. toggleFavorite and setFavorite flip the Favorite column between '1'
 * and empty. The cursor and rangeCursor fields are reused by each query and closed after it.
 */
package app.quotes;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.text.StringFormatter;

import java.util.ArrayList;

public class QuoteDatabase {
    /**
     * Null until openDatabase runs; every query method dereferences it, so calling one first
     * throws NullPointerException.
     */
    public SQLiteDatabase database;
    public SQLiteOpenHelper dbHelper;
    /**
     * Lowest and highest Id in the current browse scope as [min, max], rewritten on each
     * queryQuote call and used for wrap-around.
     */
    public int[] idRange ;


    /**
     * Set by the first getInstance call and then shared by every later caller.
     */
    public static QuoteDatabase instance = null;

    public Cursor cursor  = null;
    public Cursor rangeCursor  = null;

    /**
     * Only builds the helper; no database is opened until openDatabase is called.
     */
    public QuoteDatabase(Context context) {

        this.dbHelper = new QuoteDatabaseHelper(context);

    }

    /**
     * Once an instance exists, the context passed on later calls is not used.
     */
    public static QuoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteDatabase(context);
        }
        return instance;
    }


    /**
     * Searches the quotes and returns the matching list.
     *
     * @param query ,filterMode
     */
    public ArrayList<Quote> searchQuotes(String query, FilterType filterMode) {
        ArrayList<Quote> quotes = new ArrayList<Quote>();
        String sql;
        switch (filterMode) {
            case FAVORITES_ONLY:
                sql = "select Id, Quote, SeriesAuthor,Featured,Favorite from quotes where Favorite='1'";
                break;

            case NO_FILTER:
                sql = "select Id, Quote, SeriesAuthor,Featured,Favorite from quotes where Quote like " + DatabaseUtils.sqlEscapeString("%" + query.toLowerCase().trim() + "%") + " or SeriesAuthor  like " + DatabaseUtils.sqlEscapeString("%" + query.toLowerCase().trim() + "%");
                break;

            case BY_AUTHOR:
                sql = "select Id, Quote, SeriesAuthor,Featured,Favorite from quotes where lower(SeriesAuthor) = " + DatabaseUtils.sqlEscapeString(query.toLowerCase().trim());
                break;
            default:
                sql = "select Id, Quote, SeriesAuthor,Featured,Favorite from quotes where Quote like " + DatabaseUtils.sqlEscapeString("%" + query.toLowerCase().trim() + "%") + " or SeriesAuthor  like " + DatabaseUtils.sqlEscapeString("%" + query.toLowerCase().trim() + "%");
                break;
        }
        // Values are already inlined into the SQL, so the argument array is empty.
        cursor = database.rawQuery(sql, new String[]{});

        // Add all matching quotes to the list
        while (cursor.moveToNext()) {
            quotes.add(new Quote(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4) ));
        }
        cursor.close();

        return quotes;
    }

    public void toggleFavorite(QuoteItem selectedQuoteObject)
    {
        String sql;
        // Any Favorite value containing "1" counts as set; the update writes the opposite state
        // for the row with this Id.
        if (selectedQuoteObject.favorite.contains("1")) {

            sql = StringFormatter.builder("update quotes set Favorite='' where Id=")
                    .append(selectedQuoteObject.id).toString();
            database.execSQL(sql);

        } else {
            sql = StringFormatter.builder("update quotes set Favorite='1' where Id=")
                    .append(selectedQuoteObject.id).toString();
            database.execSQL(sql);
        }
    }

    /**
     * Expects the array built by queryQuote, with [0] the Integer Id and [3] the Favorite string.
     * The array itself is left unchanged, so callers must flip slot 3 themselves to keep it in
     * step with the row.
     */
    public void setFavorite(Object[] currentQuote) {

            String sql;
            if (((String) currentQuote[3]).contains("1")) {

                sql = StringFormatter.builder("update quotes set Favorite='' where Id=").append((int)currentQuote[0]).toString();
                database.execSQL(sql);
                } else {
                sql = StringFormatter.builder("update quotes set Favorite='1' where Id=").append((int)currentQuote[0]).toString();
                database.execSQL(sql);

            }

    }

    /**
     * Works in two stages. First it fills idRange with the min and max Id of the scope: the
     * favorites, the whole table, or one author. Then it builds one SELECT for the requested
     * direction. The returned array holds [Id, Quote, Featured, Favorite, SeriesAuthor], which is
     * a different column order from searchQuotes. When no row matches, all five slots stay null.
     */
    public Object[] queryQuote(Integer id, QuoteNavigation direction, Boolean favoritesOnly, FilterType filterMode, String filterText) {

       String favoritesFilter = "";
        if (favoritesOnly) {
            // count(*) always yields one row, so favs is set before it is parsed below.
            cursor = database.rawQuery("select count(*) from quotes where Favorite=1", new String[]{});
            String favs = "";

            while (cursor.moveToNext()) {
                favs = cursor.getString(0);
            }
            cursor.close();
            if (Integer.parseInt(favs) != 0) {
                rangeCursor = database.rawQuery("select min(Id),max(Id) from quotes where Favorite=1", new String[]{});
                while (rangeCursor.moveToNext()) {
                    idRange = new int[]{rangeCursor.getInt(0), rangeCursor.getInt(1)};
                }
                favoritesFilter = " and Favorite=1 ";
            } else {

                // When there are no favorites, the favorites toggle held by HomeQuotesFragment is
                // switched off and browsing falls back to the whole table's Id range.
                HomeQuotesFragment.toggleState.setEnabled(false);
                rangeCursor = database.rawQuery("select min(Id),max(Id) from quotes", new String[]{});
                while (rangeCursor.moveToNext()) {
                    idRange = new int[]{rangeCursor.getInt(0), rangeCursor.getInt(1)};

                }
            }
        }else{
            // Only BY_AUTHOR narrows the range; every other mode uses the full table.
            switch (filterMode) {
                default:
                    rangeCursor = database.rawQuery("select min(Id),max(Id) from quotes", new String[]{});
                    break;
                case BY_AUTHOR:
                    String sql = StringFormatter.builder("select min(Id),max(Id) from quotes  where lower(SeriesAuthor) = ")
                            .append(DatabaseUtils.sqlEscapeString(filterText.toLowerCase().trim())).toString();
                    rangeCursor = database.rawQuery(sql, new String[]{});
                    break;

            }
            while (rangeCursor.moveToNext()) {
                idRange = new int[]{rangeCursor.getInt(0), rangeCursor.getInt(1)};
            }
        }
        rangeCursor.close();

        String authorFilter = "";
        // The clause ends in " and " so it can sit directly before the Id condition, giving "where
        // lower(SeriesAuthor) = 'x' and Id < 7".
        if (filterMode == FilterType.BY_AUTHOR) {
            authorFilter = StringFormatter.builder("  lower(SeriesAuthor) = ").append(DatabaseUtils.sqlEscapeString(filterText.toLowerCase().trim())).append(" and ").toString();
        }
        else{
            authorFilter = "";
        }
        int minId = idRange[0];
        int maxId = idRange[1];


        String sql;
        switch (direction) {
            case PREVIOUS_QUOTE:
                // Steps to the nearest lower Id in scope. At or below the minimum it wraps to
                // maxId: with Ids 1..50, going back from Id 1 returns row 50.
                if (id > minId) {
                    sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where ")
                            .append(authorFilter).append(" Id <")
                            .append(id).append(favoritesFilter)
                            .append(" Order by Id DESC LIMIT 1").toString();
                }
                else {
                    sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where ")
                            .append(authorFilter).append(" Id = ")
                            .append(maxId).toString();
                }
                break;
            case FIRST_QUOTE:
                if (filterMode == FilterType.BY_AUTHOR) {
                    String authorWhere = StringFormatter.builder(" where  lower(SeriesAuthor) = ").append(DatabaseUtils.sqlEscapeString(filterText.toLowerCase().trim())).append("  ").toString();
                    sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes  ")
                            .append(authorWhere).append("  order by Id ASC limit 1").toString();
                }
                else {
                    // authorFilter is always empty here because the BY_AUTHOR case is taken above,
                    // so the query has no WHERE clause.
                    sql = "select Id, Quote, Featured,Favorite,SeriesAuthor from quotes  " + authorFilter + "  order by Id ASC limit 1";
                }                  break;
            case RANDOM_QUOTE:
                // Both branches give the same author clause or an empty one. The trailing " 1 "
                // either completes "... and 1" or stands alone as "where 1", so the inner subquery
                // picks one random Id among the matching rows.
                String randomFilter = filterMode == FilterType.BY_AUTHOR
                        ? StringFormatter.builder("  lower(SeriesAuthor) = ").append(DatabaseUtils.sqlEscapeString(filterText.toLowerCase().trim())).append(" and  ").toString()
                        : authorFilter;
                sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where ")
                        .append(randomFilter)
                        .append(" Id = (select Id from quotes where ").append(randomFilter)
                        .append(" 1 order by random() limit 1) order by Quote DESC limit 1")
                        .toString();
                break;
            case SPECIFIC_QUOTE:
                // Looks up the row by Id alone; the favorites and author filters are not applied.
                sql = "select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where Id=" + id + " order by Quote DESC limit 1";
                break;
            case NEXT_QUOTE:
                // Steps to the next higher Id in scope. At or past the maximum it wraps to minId:
                // with Ids 1..50, going forward from Id 50 returns row 1.
                if (id < maxId) {
                    sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where ")
                            .append(authorFilter).append(" Id > ")
                            .append(id).append(favoritesFilter)
                            .append(" Order by Id LIMIT 1").toString();
                }
                else {
                    sql = StringFormatter.builder("select Id, Quote, Featured,Favorite,SeriesAuthor from quotes where ")
                            .append(authorFilter).append(" Id = ")
                            .append(minId).toString();
                }
                break;
            default:
                sql = "";
                break;
        }
        cursor = database.rawQuery(sql, new String[]{});
        Object[] currentQuote = new Object[5];
        // Keeps the values of the last row read; the stepping and random queries return at most
        // one row.
        while (cursor.moveToNext()) {
            currentQuote[0] = cursor.getInt(0);
            currentQuote[1] = cursor.getString(1);
            currentQuote[2] = cursor.getString(2);
            currentQuote[3] = cursor.getString(3);
            currentQuote[4] = cursor.getString(4);
        }
        cursor.close();
        return currentQuote;
    }

    public void close() {
        // Skips the call when openDatabase was never run; the field still holds the closed
        // database afterwards.
        if (database != null) {
            this.database.close();
        }
    }

    public void openDatabase() {
        // SQLiteOpenHelper returns its cached database while one is still open, so repeated calls
        // before each query are cheap.
        this.database = dbHelper.getWritableDatabase();
    }

}
