/*
 * Holds attribute resource ids as int constants: three literals, and themePath taken from the
 * app's generated R class.
 */
package app.res;

public final class AttrIds {
    public static final int attrA = 2130772033;

    public static final int attrB = 2130772062;

    public static final int attrC = 2130772064;
    public static final int themePath = com.transsion.scanningrecharger.R.attr.themePath;

}
