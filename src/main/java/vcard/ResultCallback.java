package vcard;

/**
 * Hears the outcome of parsing one vCard.
 */
public interface ResultCallback {
    void onStart();

    void onResult(ContactParsedResult result);

    void onFailure();
}
