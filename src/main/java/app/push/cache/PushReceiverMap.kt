/*
 * Holder for an optional map of push receivers keyed by string.
 */
package app.push.cache

import app.push.api.PushReceiver

internal class PushReceiverMap {
    var receivers: HashMap<String, PushReceiver>? = null
}
