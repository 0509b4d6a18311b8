// Stand-in for Firebase ML's exception (Firebase is not served): a failed on-device recognition.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    public static final int INTERNAL = 13;
    private final int code;

    public FirebaseMLException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
