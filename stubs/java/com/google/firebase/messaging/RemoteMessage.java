// Stand-in for the FCM client (firebase-messaging), which is not a dependency here: a push message
// holding only its data map, built with RemoteMessage.Builder as with the real client.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * The constructor accepts an empty recipient, while the real builder throws on one.
     */
    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /**
         * to is the recipient the real builder takes; the stand-in does not use it.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data));
        }
    }
}
