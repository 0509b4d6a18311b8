package common;

/**
 * Which margins WindowAdaptUtil sets: start and end, or top.
 */
public enum AdaptDirection {
    START_END,
    TOP
}
