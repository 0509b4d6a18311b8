/*
 * Names the canvas width and height dimension ids of package ui's R.
 */
package ui;

public final class DimenIds {
    public static final int canvasWidth = R.dimen.canvasWidth;
    public static final int canvasHeight = R.dimen.canvasHeight;
}
