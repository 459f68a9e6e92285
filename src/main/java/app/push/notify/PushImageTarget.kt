/*
 * Receives the big image for a PushNotifier post and then posts, whether or not the image loaded.
 */
package app.push.notify

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.push.api.PushMessage
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R

internal class PushImageTarget(
    private val owner: PushNotifier,
    private val message: PushMessage
) : SimpleTarget<Bitmap>() {

    /**
     * Puts the bitmap into the big_img slot of the owner's big view before posting.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        owner.bigView?.setImageViewBitmap(R.id.big_img, resource)
        PushNotifier.showNotification(owner, message.position, message.extra)
    }

    /**
     * On failure the big view still holds the texts and small image, and it is attached without
     * big_img.
     */
    override fun onLoadFailed(placeholder: Drawable?) {
        PushNotifier.showNotification(owner, message.position, message.extra)
    }
}
