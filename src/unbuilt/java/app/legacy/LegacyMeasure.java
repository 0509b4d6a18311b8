/*
 * Declares an empty deprecated subclass of widget.BaseView with no members.
 */
package app.legacy;

@Deprecated
public class LegacyMeasure extends widget.BaseView {
}
