package com.transsion.hubsdk.internal.statusbar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface Tran status bar service.
 */
public interface ITranStatusBarService extends IInterface {
    /**
     * The type Stub.
     */
    public abstract static class Stub extends Binder implements ITranStatusBarService {

        /**
         * Instantiates a new Stub.
         */
        public Stub() {
            // Every constructor in this file throws, so no Stub or subclass of it can be created
            // with these bodies. Callers must not expect a usable object.
            throw new RuntimeException("Stub!");
        }

        /**
         * As interface itran status bar service.
         *
         * @param obj the obj
         * @return the itran status bar service
         */
        public static ITranStatusBarService asInterface(IBinder obj) {
            // Throws instead of returning, so even a null IBinder does not produce null.
            throw new RuntimeException("Stub!");
        }

        /**
         * Also throws, so a Stub cannot be passed to anything that asks for its binder.
         */
        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }

        /**
         * Always throws RuntimeException, not the declared RemoteException, so catching
         * RemoteException alone will not contain it.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * The type Default.
     */
    public class Default implements ITranStatusBarService {

        /**
         * Instantiates a new Default.
         */
        public Default() {
            // Constructing Default throws as well, so its methods below are never reached through
            // a Default instance.
            throw new RuntimeException("Stub!");
        }

        /**
         * Like every method in Default, this throws whatever the arguments are.
         */
        public void setIcon(String slot, String iconPackage, int iconId, int iconLevel,
                            String contentDescription) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        public void setIconVisibility(String slot, boolean visible) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        public void disable(int what) throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        public void collapsePanels() throws RemoteException {
            throw new RuntimeException("Stub!");
        }

        public IBinder asBinder() {
            throw new RuntimeException("Stub!");
        }

        public void showPinningEscapeToast() throws RemoteException {
            throw new RuntimeException("Stub!");
        }
    }

    /**
     * Sets icon.
     *
     * @param slot           the slot
     * @param iconPackage    the icon package
     * @param iconId         the icon id
     * @param iconLevel      the icon level
     * @param contentDescription the slot description
     */
    void setIcon(String slot, String iconPackage, int iconId, int iconLevel,
                 String contentDescription) throws RemoteException;

    /**
     * Sets icon visibility.
     *
     * @param slot    the slot
     * @param visible the visible
     */
    void setIconVisibility(String slot, boolean visible) throws RemoteException;

    /**
     * Disable the provided features. The manager will combine this with any other requests and
     * ultimately set the lowest common denominator of disable flags on the status bar.
     */
    void disable(int what) throws RemoteException;

    /**
     * Collapse panels.
     */
    void collapsePanels() throws RemoteException;

    /**
     * Show pinning confirmation
     */
    void showPinningEscapeToast() throws RemoteException;

    /**
     * The constant DESCRIPTOR.
     */
    public final static String DESCRIPTOR = "com.transsion.hubsdk.internal.statusbar.ITranStatusBarService";
}
