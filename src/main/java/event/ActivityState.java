/*
 * The two activity lifecycle states, paused and resumed, as an enum.
 */
package event;

public enum ActivityState { ON_PAUSE, ON_RESUME }
