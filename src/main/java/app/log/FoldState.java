/*
 * Four fold postures, with allStates building a new array of them on each call.
 */
package app.log;

public enum FoldState {
    UNDEFINED,
    FOLD,
    HALF_FOLD,
    FLAT;

    public final static FoldState[] allStates() {
        return new FoldState[]{UNDEFINED, FOLD, HALF_FOLD, FLAT};
    }
}
