/*
 * Dispatches lifecycle events to a BaseWallpaperManager, mapping ON_RESUME, ON_PAUSE and
 * ON_DESTROY to the hooks of the same name and ignoring every other event.
 */
package com.norvenor.live.wallpapers.clock;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseWallpaperManager_LifecycleAdapter implements GeneratedAdapter {

    public final BaseWallpaperManager mReceiver;

    public BaseWallpaperManager_LifecycleAdapter(BaseWallpaperManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No hook listens for every event, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, the hook runs only if the logger approves the call by name;
            // without one it always runs.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
