/*
 * Receives outcomes: no card, a card with its prefix or label, or detected text with a type.
 */
package app.scanner.core;

public interface ResultCallback {

    void onNoCard();

    void onCardFound(String text, String des);

    void onCardDetected(String card, int type);
}
