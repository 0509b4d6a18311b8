/*
 * Holds the advertising identifier in a volatile static string, so a value written by the lookup
 * thread is visible to every reader. The first calls to fetchAdvertisingId usually return an empty
 * string; later calls return the fetched id once the thread has stored it. The class also reads
 * the SIM operator code from the telephony service.
 */
package ads.identifier;

import android.annotation.TargetApi;
import android.telephony.TelephonyManager;

import ar.DebugLog;

import com.transsion.scanningrecharger.application.BaseApplication;

@TargetApi(3)
public class AdvertisingIdHolder
{
    public static volatile String advertisingId = "";

    public static String getAdvertisingId()
    {
        return advertisingId;
    }

    public static String setAdvertisingId(String id)
    {
        advertisingId = id;
        return id;
    }

    // Starts a background lookup when no id is cached yet and returns the current value.
    public static String fetchAdvertisingId()
    {
        // Each call made while the cache is still empty starts another thread. A failed lookup
        // leaves the cache empty, so the next call tries again.
        if ((advertisingId == null) || (advertisingId.length() == 0)) {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        AdvertisingIdHolder.setAdvertisingId(ads.identifier.AdvertisingIdClient.getAdInfo(BaseApplication.getAppContext()).getId2());
                        DebugLog.log("AdvertisingIdHolder", "advertisingId is " + AdvertisingIdHolder.getAdvertisingId());
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Returns the value as it was before the thread stored anything.
        return advertisingId;
    }

    public static String getSimOperatorName()
    {
        String str = "";
        try
        {
            // "phone" is the value of Context.TELEPHONY_SERVICE.
            TelephonyManager telephonyManager = (TelephonyManager)BaseApplication.getAppContext().getSystemService("phone");
            if (telephonyManager == null) {
                return "";
            }
            // Any exception thrown here is swallowed, and the empty default is returned.
            str = telephonyManager.getSimOperator();
        }
        catch (Exception e) {}
        return str;
    }
}
