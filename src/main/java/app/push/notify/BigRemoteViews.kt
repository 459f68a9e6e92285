/*
 * Expanded notification layout, built against the app's package so the system can inflate it.
 */
package app.push.notify

import android.content.Context
import android.widget.RemoteViews
import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R

internal class BigRemoteViews(
    context: Context
) : RemoteViews(context.packageName, R.layout.remote_base_push_big)
