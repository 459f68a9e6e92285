// Stand-in for the Tenjin attribution SDK, which is not rebuilt here. It offers the calls the
// splash makes and only writes them to the log.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class TenjinSDK {
    private static final String TAG = "TenjinSDK";
    private static TenjinSDK instance;

    /**
     * The apiKey is dropped here, while the real SDK sends it with its requests.
     */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        Log.d(TAG, "getInstance");
        return instance;
    }

    public void optInParams(String[] params) {
        Log.d(TAG, "optInParams " + Arrays.toString(params));
    }

    public void connect() {
        Log.d(TAG, "connect");
    }
}
