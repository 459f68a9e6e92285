/*
 * Loads the push topic config from an asset properties file once, on first access, into a string
 * map.
 */
package app.push.api

import app.push.cache.PushTopics
import java.util.Properties

internal class TopicConfigStore {
    /**
     * The entries of assets/push_topics.properties, read on first use through PushTopics.context.
     * "topic.<type>" names the TopicHandler class for that topic type.
     */
    val configs: Map<String, String>? by lazy {
        val properties = Properties()
        // PushTopics.context must be set first; an exception here propagates, and the next access
        // retries the load.
        PushTopics.context.assets.open("push_topics.properties").use { properties.load(it) }
        properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }
}
