package app.wallpaper.core.main.player;

import android.content.Context;

import app.live.wallpaper.shared.player.VideoPlayerController;

/**
 * The lighting preview's name for VideoPlayerController; it adds nothing.
 */
public class PreviewPlayer extends VideoPlayerController {
    public PreviewPlayer(Context context, boolean isPreview) {
        super(context, isPreview);
    }
}
