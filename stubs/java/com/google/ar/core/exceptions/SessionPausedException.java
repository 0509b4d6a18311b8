// Stand-in for ARCore's SessionPausedException (device SDK, not served): update() on a paused session.
package com.google.ar.core.exceptions;

public class SessionPausedException extends IllegalStateException {
}
