/*
 * A Firebase messaging service that turns each incoming data payload into a PushMessage, with any
 * missing key becoming an empty string. It posts each message to the main thread, where an
 * AppPushNotifier shows it. onCreate stores the application context in PushTopics before any
 * message is handled.
 */
package app.push

import android.os.Handler
import android.os.Looper
import app.push.api.PushMessage
import app.push.cache.PushTopics
import app.push.notify.AppPushNotifier
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives push messages from the push host and hands each one, built from its data map, to the
 * program's PushNotifier.
 */
class PushMessagingService : FirebaseMessagingService() {
    /**
     * Created on the first message inside the posted runnable, so it is always built and used on
     * the main thread.
     */
    private val notifier by lazy { AppPushNotifier(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        // Topic subscriptions prefix topics with the package and read their config through it.
        PushTopics.context = applicationContext
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val pushMessage = PushMessage(
            imageUrl = data["imageUrl"] ?: "",
            title = data["title"] ?: "",
            content = data["content"] ?: "",
            bigImageUrl = data["bigImageUrl"] ?: "",
            position = data["position"] ?: "",
            extra = data["extra"] ?: ""
        )
        // The host calls this off the main thread, and Glide starts its image loads only on the main
        // thread.
        Handler(Looper.getMainLooper()).post { notifier.show(pushMessage) }
    }
}
