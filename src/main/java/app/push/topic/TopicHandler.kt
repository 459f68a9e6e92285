/*
 * A pluggable subscription strategy, picked at runtime from the topic config by class name.
 */
package app.push.topic

/**
 * Subscribes a bean's topic and reports the result to callback. Named by class in the topic config,
 * so an implementation needs a public no-arg constructor.
 */
internal interface TopicHandler {
    fun subscribe(bean: SubscribeBean, callback: TopicCallback)
}
