/*
 * Receives a new color int, along with a flag that tells whether the user made the change.
 */
package color;

import androidx.annotation.ColorInt;

public interface ColorListener {
    void onColorChanged(final boolean fromUser, @ColorInt final int color);
}
