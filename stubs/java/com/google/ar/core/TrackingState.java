// Stand-in for ARCore's TrackingState (device SDK, not served).
package com.google.ar.core;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED
}
