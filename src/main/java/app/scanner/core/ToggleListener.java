package app.scanner.core;

/**
 * CardResultLoader uses this flag to send onCardFound only once until reset.
 */
public interface ToggleListener {
    /**
     * Sets whether the recognition result is valid.
     *
     * @param valid Whether the state is valid, true means valid.
     */
    void setValid(boolean valid);
}
