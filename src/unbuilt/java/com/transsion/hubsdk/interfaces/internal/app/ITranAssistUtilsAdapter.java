/*
 * Declares one call that shows a voice-interaction session for the active service, taking
 * arguments, source flags, a show callback and an activity token.
 */
package com.transsion.hubsdk.interfaces.internal.app;

import android.os.Bundle;
import android.os.IBinder;

import com.transsion.hubsdk.internal.app.ITranVoiceInteractionSessionShowCallback;

public interface ITranAssistUtilsAdapter {
    boolean showSessionForActiveService(Bundle args, int sourceFlags, ITranVoiceInteractionSessionShowCallback showCallback, IBinder activityToken);
}
