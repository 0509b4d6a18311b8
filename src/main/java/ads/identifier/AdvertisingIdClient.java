/*
 * Reads the advertising identifier and the limit-ad-tracking flag from Google Play services over
 * Binder IPC. getAdInfo must run off the main thread. It first checks that the Play Store package
 * is installed, then binds to the identifier service with an AdvertisingConnection and blocks
 * until that connection hands over the IBinder. It wraps the binder in an AdvertisingIdProxy,
 * which issues two raw transactions, and packs the results into an immutable AdInfo. Once the bind
 * succeeds, the service is unbound on every path.
 */
package ads.identifier;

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

public class AdvertisingIdClient
{
    /**
     * Blocks the calling thread until the service connects, so a call from the main looper throws
     * IllegalStateException. A missing Play Store package rethrows the PackageManager exception,
     * and a refused bind gives an IOException.
     */
    public static AdInfo getAdInfo(Context context)
            throws Exception
    {
        // A worker thread without a Looper returns null here, which differs from the main looper,
        // so it passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try
            {
                // Serves only as an existence check; the returned PackageInfo is discarded.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            }
            catch (Exception e)
            {
                throw e;
            }
            AdvertisingConnection connection = new AdvertisingConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
            // running.
            if (context.bindService(intent, connection, 1)) {
                try
                {
                    // takeBinder waits until onServiceConnected delivers the binder, and that
                    // callback runs on the main thread. Waiting on the main thread would therefore
                    // never end, which is why getAdInfo refuses it.
                    AdvertisingIdProxy proxy = new AdvertisingIdProxy(connection.takeBinder());
                    // Passing true sends 1 as the argument of the second transaction.
                    AdInfo adInfo = new AdInfo(proxy.getId(), proxy.isLimitAdTrackingEnabled(true));
                    return adInfo;
                }
                catch (Exception e)
                {
                    throw e;
                }
                finally
                {
                    // Runs after both proxy calls have returned or thrown, so the binder is not
                    // used once the service is released.
                    context.unbindService(connection);
                }
            }
            throw new IOException("Google Play connection failed");
        }
        throw new IllegalStateException("Cannot be called from the main thread");
    }

    public static final class AdInfo
    {
        public final String id;
        public final boolean limitAdTracking;

        public AdInfo(String id, boolean limitAdTracking)
        {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId2()
        {
            return this.id;
        }
    }

    /**
     * ServiceConnection that passes the IBinder from the binding callback to the waiting caller
     * through a one-slot queue; each instance serves a single takeBinder call.
     */
    public static final class AdvertisingConnection
            implements ServiceConnection
    {
        public boolean connected = false;
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                // If the slot is already full, put waits until it is taken; an interrupt drops the
                // binder without notice.
                this.binderQueue.put(binder);
                return;
            }
            catch (InterruptedException e) {}
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

        /**
         * Marks the connection as used before waiting, so a second call throws
         * IllegalStateException instead of waiting forever on an empty queue.
         */
        public IBinder takeBinder()
                throws InterruptedException
        {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return (IBinder)this.binderQueue.take();
        }
    }

    /**
     * Client-side proxy that marshals each call by hand. It writes the interface token, transacts
     * synchronously with flags 0, rethrows any remote exception carried in the reply and then
     * reads the result.
     */
    public static final class AdvertisingIdProxy
            implements IInterface
    {
        public IBinder binder;

        public AdvertisingIdProxy(IBinder binder)
        {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder()
        {
            return this.binder;
        }

        public String getId()
                throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                // Must come before reading the result, because the reply starts with the exception
                // header.
                reply.readException();
                String str = reply.readString();
                return str;
            }
            finally
            {
                // Both parcels return to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * The boolean goes out as int 1 or 0, and any nonzero reply maps to true: a reply of 1
         * returns true and 0 returns false.
         */
        public boolean isLimitAdTrackingEnabled(boolean flag)
                throws RemoteException
        {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try
            {
                int i = 0;
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                if (flag) {
                    i = 1;
                }
                data.writeInt(i);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                i = reply.readInt();
                if (i != 0) {
                    return true;
                }
                flag = false;
                return flag;
            }
            finally
            {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
