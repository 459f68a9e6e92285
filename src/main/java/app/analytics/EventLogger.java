/*
 * A single shared instance, built when the class loads, writes each event to the debug log under
 * the tag EventLogger, and prefixes content events with "content: ".
 */
package app.analytics;

import android.util.Log;

/**
 * The second analytics channel (app events and content views). The service itself is not part of
 * this build: each event is written to the log.
 */
public final class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.d("EventLogger", event);
    }

    public void logContentEvent(String description) {
        Log.d("EventLogger", "content: " + description);
    }
}
