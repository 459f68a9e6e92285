/*
 * Holder for an optional map of default topic handlers keyed by type.
 */
package app.push.cache

import app.push.topic.TopicHandler

internal class TopicHandlerMap {
    var handlers: HashMap<String, TopicHandler>? = null
}
