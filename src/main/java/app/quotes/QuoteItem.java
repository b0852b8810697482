/*
 * Plain holder for one quote row; favorite is a string flag that adapters compare with "1" to pick
 * the heart icon.
 */
package app.quotes;

public class QuoteItem {
    public int id;
    public String quoteText;
    public String favorite;
    public String author;
    //constructor
    public QuoteItem(int id, String author, String quoteText, String favorite)
    {
        this.id = id;
        this.author = author;
        this.quoteText = quoteText;
        this.favorite = favorite;
    }
}
