// Stand-in for the vendor hub SDK's thub-core backend TranThubColorDisplayManager (no public artifact; it binds the ROM's thub
// service): without that service the same work is done through the platform, as the AOSP backend does it.
package com.transsion.hubsdk.core.hardware.display;

public class TranThubColorDisplayManager extends com.transsion.hubsdk.aosp.hardware.display.TranAospColorDisplayManager {
}
