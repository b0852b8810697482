/*
 * Reads each distinct fact category from the factmaster table in DisplayOrder and turns it into a
 * card with a background image. Images cycle through the drawables authorbg1 to authorbg9 using
 * the static imageCounter, which is reset on every call so numbering restarts at 1.
 */
package app.quotes;

import android.content.Context;

import java.util.ArrayList;

public class CategoryLoader {

    public static Context appContext;
    public static Integer imageCounter = 0;

    public static ArrayList<CategoryCard> loadCategories(Context context) {
        appContext = context;

        ArrayList<CategoryCard> cards = new ArrayList<>();

        QuoteDatabase qdb = QuoteDatabase.getInstance(appContext.getApplicationContext());
        qdb.openDatabase();

        ArrayList<FactCategory> factCategories = new ArrayList<>();

        qdb.cursor = qdb.database.rawQuery("select distinct(FactCategory) as FactCategory from factmaster order by DisplayOrder asc", new String[]{});
        while (qdb.cursor.moveToNext()) {

            String factCategoryName = qdb.cursor.getString(0);

            FactCategory fc = new FactCategory(factCategoryName);
            factCategories.add(fc);
        }
        qdb.cursor.close();

        imageCounter = 0;

        // Assign Card images in sequential order using incremental counter (named as defined in drawable folder)
        for (FactCategory fc : factCategories){

            String categoryName = fc.name;

            // The counter runs 1 to 9 and wraps: with 11 categories the cards get images 1 through
            // 9, then 1 and 2.
            if (imageCounter == 9)
                imageCounter = 1;
            else
                imageCounter++;

            String CardImageName = "authorbg" + imageCounter;

            // getIdentifier returns 0 when no drawable has that name.
            int imageResId = appContext.getResources().getIdentifier(CardImageName, "drawable", appContext.getPackageName());
            String quoteSeparator = fc.name;

            CategoryCard newFact = new CategoryCard(categoryName, imageResId,  quoteSeparator);
            cards.add(newFact);
        }

        return cards;
    }


}
