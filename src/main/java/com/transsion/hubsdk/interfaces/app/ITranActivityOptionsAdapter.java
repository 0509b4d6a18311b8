/*
 * Declares adapter operations that set the windowing mode or task id on an ActivityOptions, or
 * build one from a Bundle.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.ActivityOptions;
import android.os.Bundle;

public interface ITranActivityOptionsAdapter {
    void setLaunchWindowingMode(ActivityOptions activityOptions, int windowingMode);

    void setLaunchTaskId(ActivityOptions activityOptions, int launchedId);

    ActivityOptions fromBundle(Bundle bOptions);
}
