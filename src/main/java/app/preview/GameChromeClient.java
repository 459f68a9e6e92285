/*
 * WebChromeClient for the game WebView. The constructor keeps nothing from the GameActivity, and
 * JavaScript alerts get the default WebChromeClient handling.
 */
package app.preview;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameChromeClient extends WebChromeClient {
    public GameChromeClient(GameActivity activity) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
