package app.push.api

/**
 * Value type of TopicConfigMap and of PushTopics' config cache. Nothing reads a member of it.
 */
internal class TopicConfig
