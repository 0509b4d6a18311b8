/*
 * Holds one switch, enabled, fixed to true as a boxed Boolean.
 */
package app.scanner.core;

public final class FeatureFlags {

    public static final Boolean enabled = true;
}
