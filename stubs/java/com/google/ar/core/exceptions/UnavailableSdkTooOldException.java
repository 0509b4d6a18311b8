// Stand-in for ARCore's UnavailableSdkTooOldException (device SDK, not served).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {
}
