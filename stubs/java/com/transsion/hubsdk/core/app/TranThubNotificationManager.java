// Stand-in for the vendor hub SDK's thub-core backend TranThubNotificationManager (no public artifact; it binds the ROM's thub
// service): without that service the same work is done through the platform, as the AOSP backend does it.
package com.transsion.hubsdk.core.app;

public class TranThubNotificationManager extends com.transsion.hubsdk.aosp.app.TranAospNotificationManager {
}
