/*
 * A TopicHandler that asks Firebase Cloud Messaging to subscribe the bean's topic and passes
 * success or failure to the callback when the task completes.
 */
package app.push.topic

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Subscribes the topic with the push host, Firebase Cloud Messaging. Named under "topic.fcm" in
 * assets/push_topics.properties.
 */
internal class FcmTopicHandler : TopicHandler {
    override fun subscribe(bean: SubscribeBean, callback: TopicCallback) {
        FirebaseMessaging.getInstance().subscribeToTopic(bean.topic).addOnCompleteListener { task ->
            callback.onResult(bean, task.isSuccessful)
        }
    }
}
