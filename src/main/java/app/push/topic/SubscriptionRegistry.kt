/*
 * Shared subscription state: the beans that succeeded and the caller waiting on each pending bean,
 * joined by one callback that every handler reports to.
 */
package app.push.topic

import java.util.IdentityHashMap

internal class SubscriptionRegistry {
    /**
     * Beans whose subscription succeeded. PushTopics refuses these.
     */
    val subscribed = HashSet<SubscribeBean>()

    /**
     * Each caller's callback by its bean. Keyed by identity: PushTopics prefixes the bean's topic after
     * storing its callback, which changes the bean's hash.
     */
    val callbacks: MutableMap<SubscribeBean, TopicCallback> = IdentityHashMap()

    /**
     * The one callback handed to every handler: records a successful bean, then passes the result to
     * that bean's caller.
     */
    val callback = TopicCallback { bean, success ->
        if (success) subscribed.add(bean)
        // remove finds the caller only when the handler passes back the very bean object it was
        // given, because the map compares by identity. Each caller hears at most once, and a
        // success is recorded even when no caller waits.
        callbacks.remove(bean)?.onResult(bean, success)
    }
}
