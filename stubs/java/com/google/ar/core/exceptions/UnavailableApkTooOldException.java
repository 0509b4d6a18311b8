// Stand-in for ARCore's UnavailableApkTooOldException (device SDK, not served).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {
}
