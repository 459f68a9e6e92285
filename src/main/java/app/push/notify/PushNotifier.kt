/*
 * Turns a PushMessage into a notification built from custom remote views. show proceeds only when
 * notifications are enabled and an image URL is present, then fills the small view and loads that
 * image through Glide. On success it either posts at once or, when a big image URL exists,
 * prepares the big view and leaves posting to PushImageTarget. showNotification reads the views
 * held on the owner, so it must run after they are filled. It creates the channel, builds the
 * notification and posts it under one fixed tag and id.
 */
package app.push.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.analytics.EventTracker
import app.push.api.PushMessage
import app.push.api.PushReceiver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R

internal abstract class PushNotifier(
    context: Context
) : PushReceiver {
    /**
     * Kept as a property because showNotification and PushImageTarget reach it through the owner.
     */
    val context = context
    /**
     * These views are kept on the instance so that showNotification reads what the image callbacks
     * filled in. Each show call reassigns smallView and clears bigView.
     */
    var smallView: SmallRemoteViews? = null
        private set
    var bigView: BigRemoteViews? = null
        private set

    override fun show(message: PushMessage) {
        val notifyMgr = NotificationManagerCompat.from(context)
        // Returns silently when the user has disabled notifications, so no image is loaded.
        if (!notifyMgr.areNotificationsEnabled()) return

        // A message without imageUrl is dropped entirely, because any post needs the small image.
        if (TextUtils.isEmpty(message.imageUrl)) return
        smallView = SmallRemoteViews(context)
        // Cleared so that a message without bigImageUrl cannot show the big view left from an
        // earlier message.
        bigView = null
        smallView?.setTextViewText(R.id.main_txt, message.title)
        smallView?.setTextViewText(R.id.sub_txt, message.content)
        // The anonymous target overrides only onResourceReady, so a failed small image load posts
        // nothing.
        Glide.with(context).asBitmap().load(message.imageUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                smallView?.setImageViewBitmap(R.id.right_img, resource)
                // Without a big image URL, the post carries only the small view and no decorated
                // style.
                if (TextUtils.isEmpty(message.bigImageUrl)) {
                    showNotification(this@PushNotifier, message.position, message.extra)
                } else {
                    bigView = BigRemoteViews(context)
                    bigView?.setTextViewText(R.id.main_txt, message.title)
                    bigView?.setTextViewText(R.id.sub_txt, message.content)
                    // The big view repeats the small image in right_img, and big_img is set later
                    // by PushImageTarget.
                    bigView?.setImageViewBitmap(R.id.right_img, resource)
                    Glide.with(context).asBitmap().load(message.bigImageUrl).into(PushImageTarget(this@PushNotifier, message))
                }
            }
        })
    }

    companion object {
        fun showNotification(
            owner: PushNotifier,
            position: String,
            extra: String
        ) {
            val context = owner.context
            val remoteView = owner.smallView
            val remoteBigView = owner.bigView
            // Tapping opens FourDActivity with a launch flag and the message position as extras.
            val intent = Intent(owner.context, FourDActivity::class.java).apply {
                putExtra("remote_fcm_push_enter", true)
                putExtra("remote_fcm_push_item_postion", position)
            }
            var pendingIntent: PendingIntent? = null
            // From Android 12 a PendingIntent must declare its mutability, and FLAG_IMMUTABLE does
            // that. Request code 102 is the same on every post, so FLAG_UPDATE_CURRENT puts this
            // post's extras in the existing one.
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    owner.context, 102, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(
                    owner.context, 102, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val channelId = "fcm-channel"
            // The channel is created on every post. Once a channel exists, Android keeps its sound
            // and vibration, so edits to them here only take effect for a channel not yet created
            // on the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName: CharSequence = channelId
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(channelId, channelName, importance)
                channel.enableLights(true)
                // The sound URI points at the raw resource by its numeric id.
                val uri = Uri.parse("android.resource://com.mobo.push/raw/${R.raw.notification_sound}")
                val soundAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
                channel.apply {
                    setSound(uri, soundAttributes)
                    enableVibration(true)
                    vibrationPattern = VibrationPatterns.vibrationPattern
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
            // Priority, vibration and sound on the builder govern devices below Android 8, and
            // from Android 8 the channel settings apply.
            val builder = NotificationCompat.Builder(context, channelId).apply {
                setSmallIcon(R.drawable.notification_small_def)
                setWhen(System.currentTimeMillis())
                // An ongoing notification cannot be swiped away by the user.
                setOngoing(true)
                setAutoCancel(pendingIntent == null)
                setPriority(NotificationCompat.PRIORITY_MAX)
                setVibrate(VibrationPatterns.vibrationPattern)
            }
            val uri = Uri.parse("android.resource://com.mobo.push/raw/${R.raw.notification_sound}")
            builder.setSound(uri)
            // The decorated style adds the system header around custom views, and it is used only
            // when both views exist.
            if (remoteView != null && remoteBigView != null) {
                val customViewStyle = NotificationCompat.DecoratedCustomViewStyle()
                builder.setStyle(customViewStyle)
            }
            // The small view serves as both the collapsed and the heads-up layout.
            if (remoteView != null) {
                builder.setCustomContentView(remoteView)
                builder.setCustomHeadsUpContentView(remoteView)
            }
            if (remoteBigView != null) {
                builder.setCustomBigContentView(remoteBigView)
            }
            pendingIntent = pendingIntent ?: PendingIntent.getActivity(context, 0, Intent(), 0)
            builder.setContentIntent(pendingIntent)
            val notification = builder.build()
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Tag and id are fixed, so each post replaces the previous push notification instead
            // of adding another.
            notificationManager.notify("fcm", 1025, notification)
            // The show event is logged once per post, after notify is called.
            EventTracker.getInstance().logEvent("push_show")
        }
    }
}
