// Stand-in for ARCore's UnavailableException (device SDK, not served): AR services cannot be used here.
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {
}
