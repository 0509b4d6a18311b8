/*
 * Declares an empty deprecated subclass of b_2 that adds no members.
 */
package app.legacy;

@Deprecated
public class LegacyRevealView extends com.google.android.material.circularreveal.b_2 {
}
