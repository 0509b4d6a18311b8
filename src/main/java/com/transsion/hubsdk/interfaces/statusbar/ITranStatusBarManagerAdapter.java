package com.transsion.hubsdk.interfaces.statusbar;

/**
 * The interface Tran status bar manager adapter.
 */
public interface ITranStatusBarManagerAdapter {

    /**
     * Disable the provided features. The manager will combine this with any other requests and
     * ultimately set the lowest common denominator of disable flags on the status bar.
     * @param what Bit mask of disable flags to apply
     */
    void disable(int what);

    /**
     * Collapse panels.
     */
    void collapsePanels();

    /**
     * Sets icon visibility.
     * @param slot the slot
     * @param visible the visible
     */
    void setIconVisibility(String slot, boolean visible);

    /**
     * Sets icon.
     * @param slot the slot
     * @param iconId the icon id
     * @param iconLevel the icon level
     * @param string the string
     */
    void setIcon(String slot, int iconId, int iconLevel, String string);
}
