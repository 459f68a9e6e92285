/*
 * A one-method contract for showing a single PushMessage.
 */
package app.push.api

internal interface PushReceiver {
    fun show(message: PushMessage)
}
