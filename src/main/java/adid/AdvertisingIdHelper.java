/*
 * Reads the device advertising ID and its limit-ad-tracking flag by binding to the Google Play
 * services advertising-ID service and calling it over raw Binder transactions. fetchAdInfo runs on
 * a worker thread, checks that the Play Store package is installed, binds, and then blocks on a
 * ServiceConnectionWaiter until the connection callback hands over the binder or 10 seconds pass.
 * It then wraps the binder in AdIdServiceProxy, makes two calls, and unbinds whatever the outcome.
 */
package adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdHelper {
    public static final class AdInfo {
        public final String adId;
        public final boolean limitAdTracking;

        public AdInfo(String adId, boolean limitAdTracking) {
            this.adId = adId;
            this.limitAdTracking = limitAdTracking;
        }
        public String getAdId() {
            return this.adId;
        }
    }

    /**
     * Throws IllegalStateException on the main thread and NameNotFoundException from
     * getPackageInfo when the Play Store package is absent. Throws IOException when binding fails
     * or no binder arrives in time; remote errors from the proxy propagate unchanged.
     */
    public static AdInfo fetchAdInfo(Context context) throws Exception {
        // Service connection callbacks are delivered on the main thread, so waiting for the binder
        // there would block the very callback it waits for until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            ServiceConnectionWaiter connection = new ServiceConnectionWaiter();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.awaitBinder();
                    // A null binder means the 10-second poll timed out; control then leaves
                    // through the finally block and reaches the IOException below.
                    if (binder != null) {
                        AdIdServiceProxy proxy = new AdIdServiceProxy(binder);
                        return new AdInfo(proxy.getId(), proxy.fetchAdTrackingLimited(true));
                    }
                } catch (Exception e) {
                    throw e;
                } finally {
                    // Runs on success, on exception and on timeout, so the binding never outlives
                    // this call.
                    context.unbindService(connection);
                }
            }
            throw new IOException("Google Play connection failed");
        } catch (Exception e2) {
            throw e2;
        }
    }

    /**
     * One-shot handoff from the connection callback to the waiting thread, with the single-slot
     * queue carrying the binder across threads.
     */
    public static final class ServiceConnectionWaiter implements ServiceConnection {
        public boolean consumed;
        public final LinkedBlockingQueue<IBinder> binderQueue;

        public ServiceConnectionWaiter() {
            this.consumed = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // If the thread is interrupted while putting, the binder is dropped and the waiter
                // times out.
                binderQueue.put(iBinder);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        /**
         * Valid once per instance: the first call waits up to 10 seconds and returns null on
         * timeout, and any later call throws IllegalStateException.
         */
        public IBinder awaitBinder() throws InterruptedException {
            if (!consumed) {
                consumed = true;
                return binderQueue.poll(10, TimeUnit.SECONDS);
            }
            throw new IllegalStateException();
        }
    }

    /**
     * Client side of the service interface: each call writes the interface token and transacts by
     * code, 1 for the ID and 2 for the tracking flag. It rethrows any remote exception via
     * readException and recycles both parcels in finally.
     */
    public static final class AdIdServiceProxy implements IInterface {
        public IBinder binder;

        public AdIdServiceProxy(IBinder pBinder) {
            this.binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Get ADID limit ad track status.
         * @return isLimit
         */
        public boolean fetchAdTrackingLimited(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The flag goes out as an int, and the reply int is read back as a boolean, with
                // any nonzero value meaning true.
                data.writeInt(flag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

}
