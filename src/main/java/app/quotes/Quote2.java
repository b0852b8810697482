/*
 * Value holder pairing a quote's numeric id with its text and author.
 */
package app.quotes;

public class Quote2 {

    public int id;
    public String text;
    public String author;

    public Quote2(int id, String text, String author) {
        this.id = id;
        this.text = text;
        this.author = author;
    }


}
