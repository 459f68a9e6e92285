/*
 * A single shared instance, built eagerly when the class loads, writes every event string
 * unchanged to the debug log under the tag EventTracker.
 */
package app.analytics;

import android.util.Log;

/**
 * The app's event tracker. The analytics service itself is not part of this build: each event is
 * written to the log.
 */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.d("EventTracker", event);
    }
}
