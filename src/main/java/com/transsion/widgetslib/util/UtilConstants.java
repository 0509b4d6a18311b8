/*
 * Declares an empty final class that has no fields or methods.
 */
package com.transsion.widgetslib.util;

public final class UtilConstants {
}
