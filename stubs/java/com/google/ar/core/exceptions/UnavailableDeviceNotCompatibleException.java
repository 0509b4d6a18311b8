// Stand-in for ARCore's UnavailableDeviceNotCompatibleException (device SDK, not served).
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends UnavailableException {
}
