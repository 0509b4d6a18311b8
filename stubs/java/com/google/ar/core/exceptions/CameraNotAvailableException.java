// Stand-in for ARCore's CameraNotAvailableException (device SDK, not served).
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
