/*
 * Defines a one-method Binder interface through which a remote process delivers an update made of
 * a tag string, a flag and an error string. The abstract stub receives transactions and unpacks
 * them into onUpdate. The proxy packs calls into a Parcel and sends them one-way over the remote
 * IBinder. asInterface returns an object in the same process directly and wraps anything else in a
 * proxy. A process-wide default implementation, set once, handles calls that the remote binder
 * does not.
 */
package com.transsion.log.cloudengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudEngineCallback extends IInterface {
    void onUpdate(String tag, boolean useNewTag, String queryError) throws RemoteException;

    public static abstract class CloudEngineCallbackStub extends Binder implements ICloudEngineCallback {
        private static final String DESCRIPTOR = "com.transsion.log.cloudengine.ICloudEngineCallback";
        static final int TRANSACTION_onUpdate = 1;

        public CloudEngineCallbackStub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object itself when the caller and the stub share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICloudEngineCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            ICloudEngineCallback in;
            if (iin != null && iin instanceof ICloudEngineCallback) {
                in = (ICloudEngineCallback) iin;
                return in;
            }
            in = new CloudEngineCallbackProxy(obj);
            return in;
        }

        public static ICloudEngineCallback getDefaultImpl() {
            return CloudEngineCallbackProxy.defaultImpl;
        }

        public static boolean setDefaultImpl(ICloudEngineCallback impl) {
            // Only the first non-null implementation is kept. A null first call returns false and
            // leaves the slot empty, while any call after a successful one throws, even with null.
            if (CloudEngineCallbackProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                CloudEngineCallbackProxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag = false;
            if(code != TRANSACTION_onUpdate) {
                // INTERFACE_TRANSACTION answers a descriptor query; every other unknown code goes
                // to Binder's default handling.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                // Fields are read in the proxy's write order: tag, then an int in which any
                // non-zero value means true, then the error string.
                data.enforceInterface(DESCRIPTOR);
                String tag = data.readString();
                if (0 != data.readInt()) {
                    flag = true;
                }
                this.onUpdate(tag, flag, data.readString());
                return true;
            }
        }
        public static class CloudEngineCallbackProxy implements ICloudEngineCallback {
            public static ICloudEngineCallback defaultImpl;
            public IBinder remote;

            public CloudEngineCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUpdate(String tag, boolean useNewTag, String queryError) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(tag);
                    data.writeInt(useNewTag ? 1 : 0);
                    data.writeString(queryError);
                    // one-way call: the stub writes no reply
                    boolean handled = remote.transact(TRANSACTION_onUpdate, data, null, IBinder.FLAG_ONEWAY);
                    // transact returns false when the remote side did not handle the code; only
                    // then, and only if a default is set, does the call run locally with the same
                    // arguments.
                    if (!handled && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdate(tag, useNewTag, queryError);
                    }
                } finally {
                    // The Parcel goes back to the pool even when transact throws.
                    data.recycle();
                }
            }
        }
    }

}
