/*
 * Holds three id constants as literal ints.
 */
package app.res;

public final class IdIds {
    public static final int idA = 2131361794;

    public static final int idB = 2131361795;

    public static final int idC = 2131361796;

}
