package com.cylerex.base.trace;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Interface to log trace events.
 */
@Keep
public interface ITraceEvent {
    /**
     * Records one event, identified by its source, category and action.
     */
    void logEvent(Context context, String source, String category, String action);
}
