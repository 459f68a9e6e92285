// Stand-in for the FCM client (firebase-messaging), which is not a dependency here: topic
// subscription records the topic locally and reports success at once; it talks to no server.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> subscribedTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Any topic, even null, is kept here; the real client throws on an invalid topic name.
     */
    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        return new Task<>();
    }

    /**
     * The topics subscribed so far, for tests to read.
     */
    public Set<String> getSubscribedTopics() {
        return subscribedTopics;
    }
}
