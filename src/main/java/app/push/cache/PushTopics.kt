/*
 * Subscribes push topics by type. subscribe skips beans the registry already records, keeps the
 * caller's callback keyed by the bean, and resolves a TopicHandler for the bean's type. It then
 * prefixes the topic with the app package and hands the bean to the handler with the registry's
 * shared callback. A handler comes from a class name configured under topic.<type>, or else from
 * the default handler map, and is cached in handlerCache. context is lateinit and must be assigned
 * before any subscribe that finds a handler.
 */
package app.push.cache

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.push.PushConfig
import app.push.api.TopicConfig
import app.push.api.TopicConfigStore
import app.push.topic.SubscribeBean
import app.push.topic.SubscriptionRegistry
import app.push.topic.TopicCallback
import app.push.topic.TopicHandler

/**
 * 推送主题订阅管理器
 *
 * @see SubscribeBean 主题订阅的实体
 * @see TopicHandler 具体订阅处理类
 * @see TopicCallback 订阅主题后的结果回调
 * */
internal object PushTopics {
    private val configStore = TopicConfigStore()
    private val configMap = TopicConfigMap()
    private var topicHandlers: TopicHandlerMap = TopicHandlerMap()
    private var handlerCache: HashMap<String, TopicHandler>? = null
    private var beanMap: PushReceiverMap? = PushReceiverMap()
    private var configCache: HashMap<String, TopicConfig>? = null
    private var registry = SubscriptionRegistry()

    internal lateinit var context: Context
    var logEnabled = false


    /**
     * 新建指定 type 的 topic 处理类
     * */
    fun getHandler(type: String): TopicHandler? {
        // Only a cache miss goes through lookup and logging. A type whose handler came out null is
        // not cached, so it is resolved again on the next call.
        var topicHandler = handlerCache?.get(type)
        if (topicHandler == null) {
            // For type "news" the lookup key is "topic.news". The configured value must be a fully
            // qualified class name with a no-argument constructor.
            val configKey = "topic.$type"
            val className = configStore.configs?.get(configKey)
            if (TextUtils.isEmpty(className)) {
                //使用默认的
                topicHandler = topicHandlers.handlers?.get(type)
            } else {
                //使用自定义处理类转换
                try {
                    // TextUtils.isEmpty is true for null, so className is non-null here. A missing
                    // class or a failing constructor is caught below and leaves the handler null.
                    val clazz = Class.forName(className!!)
                    val instance = clazz.newInstance()
                    // A class that is not a TopicHandler yields null instead of throwing.
                    topicHandler = instance as? TopicHandler
                } catch (e: Throwable) {
                    val message = "topic handler ex = ${e.message}"
                    if (!PushConfig.debug && !TextUtils.isEmpty(message)) {
                        Log.d("remote-push", message)
                    }
                }
            }
            if (topicHandler != null) {
                if (handlerCache == null) {
                    handlerCache = hashMapOf()
                }
                handlerCache?.put(type, topicHandler)
            }
            // Reports which path was taken, and says "config" even when reflection failed.
            val configName = if (TextUtils.isEmpty(className)) "def" else "config"
            val handlerIsNull = topicHandler == null
            logTopic(type, "user topic $configName!, topic handler is null $handlerIsNull")
        }
        return topicHandler
    }

    fun logTopic(type: String, content: String) {
        val message = "type $type, $content"
        if (!PushConfig.debug && !TextUtils.isEmpty(message)) {
            Log.d("remote-push", message)
        }
    }

    fun prefixTopic(bean: SubscribeBean) {
        // Topic "news" in package a.b becomes "a.b.news". Each call adds the prefix again.
        bean.topic = "${context.packageName}.${bean.topic}"
    }

    fun subscribe(bean: SubscribeBean, callback: TopicCallback?) {
        if (registry.subscribed.contains(bean)) {
            logTopic(bean.type, "already subscribe topic ${bean.topic}")
            return
        }
        // The callback is kept even if no handler is found below, in which case nothing is
        // subscribed.
        if (callback != null) {
            registry.callbacks[bean] = callback
        }
        val handler = getHandler(bean.type)
        if (handler != null) {
            prefixTopic(bean)
            handler.subscribe(bean, registry.callback)
        }
    }
}
