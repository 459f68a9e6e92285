/*
 * Holder for an optional map of topic configs keyed by string.
 */
package app.push.cache

import app.push.api.TopicConfig

internal class TopicConfigMap {
    var configs: HashMap<String, TopicConfig>? = null
}
