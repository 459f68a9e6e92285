/*
 * Vibration timings in milliseconds, shared by the notification channel and builder.
 */
package app.push.notify

internal object VibrationPatterns {
    val vibrationPattern = longArrayOf(100L, 200L, 200L, 100L)
}
