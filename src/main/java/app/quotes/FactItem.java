/*
 * Holds a fact's text; only text is stored, while id and favorite are dropped.
 */
package app.quotes;

public class FactItem {

    public String text;

    //constructor
    public FactItem(int id, String text, String favorite)
    {
        this.text = text;
    }
}
