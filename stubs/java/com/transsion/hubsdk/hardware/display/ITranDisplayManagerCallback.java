// Stand-in for the vendor ROM's display-manager callback AIDL type (no public artifact); nothing calls into it.
package com.transsion.hubsdk.hardware.display;

import android.os.IInterface;

public interface ITranDisplayManagerCallback extends IInterface {
}
