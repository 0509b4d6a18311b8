/*
 * Declares reading and setting whether night display is activated; the setter also returns a
 * boolean.
 */
package com.transsion.hubsdk.interfaces.hardware.display;

public interface ITranColorDisplayManagerAdapter {
    boolean isNightDisplayActivated();

    boolean setNightDisplayActivated(boolean activated);
}
