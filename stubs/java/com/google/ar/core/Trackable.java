// Stand-in for ARCore's Trackable (device SDK, not served): what a hit result hit.
package com.google.ar.core;

public interface Trackable {
}
