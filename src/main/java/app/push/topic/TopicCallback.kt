/*
 * A single-method callback, so a Kotlin lambda can implement it.
 */
package app.push.topic

/**
 * The result of one subscription: the bean, with its prefixed topic, and whether it succeeded.
 */
internal fun interface TopicCallback {
    fun onResult(bean: SubscribeBean, success: Boolean)
}
