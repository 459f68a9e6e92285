package app.push.notify

import android.content.Context

/**
 * The program's PushNotifier, created by PushMessagingService. PushNotifier already does all the work.
 */
internal class AppPushNotifier(
    context: Context
) : PushNotifier(context)
