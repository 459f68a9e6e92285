package app.push.topic

/**
 * One topic subscription, equal by topic and type. PushTopics prefixes topic with the package name.
 */
internal data class SubscribeBean(
    var topic: String,
    val type: String
)
