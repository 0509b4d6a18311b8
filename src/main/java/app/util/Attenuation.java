/*
 * Returns 0.6·(1−(|f|−|d|)/range)⁴, or zero whenever d is zero.
 */
package app.util;

public class Attenuation {

    public static float attenuate(float f, float d, int range) {

        if (Float.compare(d, 0.0f) == 0) {
            return 0.0f;
        }
        return 0.6f * ((float) Math.pow(1.0f - ((Math.abs(f) - Math.abs(d)) / range), 4.0));

    }

}
