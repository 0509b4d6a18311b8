/*
 * Declares one device-policy operation that sets dual-profile state for an admin component through
 * an int flag.
 */
package com.transsion.hubsdk.interfaces.devicepolicy;

import android.content.ComponentName;

public interface ITranDevicePolicyManagerAdapter {
    void setDualProfileEnabled(ComponentName admin, int flag);

}
