package app.push.api

/**
 * One push message as PushNotifier shows it. position is the page key FourDActivity reads from the
 * content intent (push_3d_click, push_live_click or push_4k_click).
 */
internal class PushMessage(
    val imageUrl: String,
    val title: String,
    val content: String,
    val bigImageUrl: String,
    val position: String,
    val extra: String
)
