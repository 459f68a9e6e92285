/*
 * Holds the process-wide debug flag that the push logging checks.
 */
package app.push

/**
 * 推送配置
 * */
internal object PushConfig {
    var debug = false
}
