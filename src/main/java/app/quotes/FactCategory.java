/*
 * Carries one category name read from the database before it becomes a card.
 */
package app.quotes;

public class FactCategory {

    public String name;

    public FactCategory(String name) {
        this.name = name;
    }
}
