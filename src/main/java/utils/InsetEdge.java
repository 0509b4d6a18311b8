package utils;

/** Which margins of a view InsetsHelper sets. */
public enum InsetEdge {
    START_END
}
