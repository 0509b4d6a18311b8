/*
 * Holds a single int resource id constant, ICON, for use by other code.
 */
package com.transsion.tpen;

public final class IconRes {
   public static final int ICON = 2131165369;
}
