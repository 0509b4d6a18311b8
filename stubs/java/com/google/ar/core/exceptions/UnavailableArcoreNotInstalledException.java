// Stand-in for ARCore's UnavailableArcoreNotInstalledException (device SDK, not served).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {
}
