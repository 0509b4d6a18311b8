// Stand-in for the vendor analytics SDK's MarkPointManager (no public artifact): it keeps the events it is
// given in memory while tracking is enabled, instead of uploading them, so they can be read back.
package markpoint;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MarkPointManager {
    private static final MarkPointManager INSTANCE = new MarkPointManager();

    /** One tracked event: its name, its parameters and the event id it was reported with. */
    public static class Event {
        public final String name;
        public final Bundle params;
        public final long id;

        Event(String name, Bundle params, long id) {
            this.name = name;
            this.params = params;
            this.id = id;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private Context context;
    private boolean enabled;

    public static MarkPointManager getInstance() {
        return INSTANCE;
    }

    /** Sets the SDK up for the app; its context is kept for the consent callbacks. */
    public synchronized void record(Context context, String tag, int appId, boolean inPackage, int sampling) {
        this.context = context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    /** Kept only while tracking is enabled; an event without a name is dropped. */
    public synchronized void trackEvent(String name, Bundle params, long id) {
        if (enabled && !TextUtils.isEmpty(name)) {
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params), id));
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Drops the events kept so far. */
    public synchronized void reset() {
        events.clear();
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
