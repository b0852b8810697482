/*
 * Names two message states: no matching quotes, and the initial label.
 */
package app.quotes;

public enum QuoteMessage {
    NO_QUOTES_FOUND,
    INITIAL_LABEL
}
