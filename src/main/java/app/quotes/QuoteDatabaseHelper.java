package app.quotes;

import android.content.Context;

import com.pribera.alberteinsteinquotes.R;

import c.f.a.a_2;

/**
 * Opens the database named by the database_name string resource, at schema version 1.
 */
public class QuoteDatabaseHelper extends a_2 {

    public QuoteDatabaseHelper(Context context) {
        super(context, context.getString(R.string.database_name), null, 1);
    }

}
