package app.text;

/**
 * Starts the StringBuilders that the SQL and the screen texts are put together with.
 */
public class StringFormatter {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
