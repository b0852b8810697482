/*
 * Opens the quotes database through SQLiteAssetHelper, taking the file name from a string
 * resource, at schema version 1.
 */
package app.quotes;

import android.content.Context;

import com.pribera.alberteinsteinquotes.R;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class QuoteDatabaseHelper extends SQLiteAssetHelper {

    public QuoteDatabaseHelper(Context context) {
        super(context, context.getString(R.string.database_name), null, 1);
    }

}
