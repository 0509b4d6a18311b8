/*
 * Declares one operation that monitors gesture input on a display, sending events to an
 * ITranTouchEventHandler and returning an ITranInputMonitor.
 */
package com.transsion.hubsdk.interfaces.hardware.input;

import com.transsion.hubsdk.api.view.ITranInputMonitor;
import com.transsion.hubsdk.api.view.ITranTouchEventHandler;

public interface ITranInputManagerAdapter {
    ITranInputMonitor monitorGestureInput(String name, int displayId, ITranTouchEventHandler receiver);
}
