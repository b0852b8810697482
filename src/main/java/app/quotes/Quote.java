/*
 * Holds one quote's id, text, author and favorite flag as public fields, set by the constructor.
 */
package app.quotes;

public class Quote {
    public String quoteText;
    public String author;
    public int id;
    public String favorite;

    public Quote(int _id, String _quotationText, String _authorName, String _language, String _favorite)
    {
        this.id = _id;
        this.quoteText = _quotationText;
        this.author = _authorName;
        this.favorite = _favorite;

    }
}
