/*
 * Declares the Binder interface for a remote display service that covers dual-display control,
 * per-display brightness and a callback registered with an event mask. The nested Stub declares
 * asInterface for turning a raw binder into this interface, and Default implements the same
 * methods locally. Every declared method can throw RemoteException, because calls may cross a
 * process boundary. In the bodies shown here, the Stub and Default constructors and every one of
 * their methods throw RuntimeException.
 */
package com.transsion.hubsdk.hardware.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITranDisplayManager extends IInterface {
    /**
     * Interface token that identifies this contract in Binder transactions; the client and the
     * service must use the same string.
     */
    String DESCRIPTOR = "com.transsion.hubsdk.hardware.display.ITranDisplayManager";

    /**
     * Paired with shouldShowInDualDisplay, which takes the same package name and class name
     * arguments.
     */
    void addShowInDualDisplay(String packageName, String className) throws RemoteException;

    void closeDualDisplay() throws RemoteException;

    int getForcedUsingDisplayMode() throws RemoteException;

    int getSecondaryDisplayId() throws RemoteException;

    void openDualDisplay() throws RemoteException;

    /**
     * Takes a callback binder and a 64-bit event mask in a single call.
     */
    void registerDualCallbackWithEventMask(ITranDisplayManagerCallback callback, long eventMask) throws RemoteException;

    void setBrightness(int displayId, float brightness) throws RemoteException;

    /**
     * Takes the same display id and float brightness arguments as setBrightness.
     */
    void setTemporaryBrightness(int displayId, float brightness) throws RemoteException;

    boolean shouldShowInDualDisplay(String packageName, String className) throws RemoteException;

     /**
      * Server-side base that extends Binder. Its shown constructor throws RuntimeException, so any
      * subclass construction also throws when it calls this constructor.
      */
     abstract class Stub extends Binder implements ITranDisplayManager {
        public Stub() {
            throw new RuntimeException("Stub!");
        }

        /**
         * Converts a binder into this interface; this body throws RuntimeException for any
         * argument, null included.
         */
        public static ITranDisplayManager asInterface(IBinder binder) {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            throw new RuntimeException("Stub!");
        }
    }

     /**
      * Implements every interface method, but each body, including the constructor and asBinder,
      * throws RuntimeException.
      */
     class Default implements ITranDisplayManager {
        public Default() {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void addShowInDualDisplay(String packageName, String className) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void closeDualDisplay() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public int getForcedUsingDisplayMode() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public int getSecondaryDisplayId() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void openDualDisplay() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void registerDualCallbackWithEventMask(ITranDisplayManagerCallback callback, long eventMask) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void setBrightness(int displayId, float brightness) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public void setTemporaryBrightness(int displayId, float brightness) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // com.transsion.hubsdk.hardware.display.ITranDisplayManager
        public boolean shouldShowInDualDisplay(String packageName, String className) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }
    }
}
