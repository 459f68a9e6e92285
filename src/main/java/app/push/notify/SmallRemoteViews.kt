/*
 * Collapsed and heads-up notification layout, whose texts and right image PushNotifier fills in.
 */
package app.push.notify

import android.content.Context
import android.widget.RemoteViews
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R

internal class SmallRemoteViews(
    context: Context
) : RemoteViews(context.packageName, R.layout.remote_base_push_small)
