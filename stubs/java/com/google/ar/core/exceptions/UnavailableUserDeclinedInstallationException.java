// Stand-in for ARCore's UnavailableUserDeclinedInstallationException (device SDK, not served).
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends UnavailableException {
}
