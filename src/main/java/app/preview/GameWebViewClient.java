/*
 * Drives the GameActivity's loadingText and failLayout from WebView load events. Those two views'
 * visibility is the only shared state. A page start shows the loading text, and the first
 * committed frame hides it. An error that arrives while the loading text is still up swaps it for
 * the fail layout.
 */
package app.preview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

public class GameWebViewClient extends WebViewClient {
    public final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        TextView loadingText = this.activity.loadingText;
        // Only hides the text if it is showing, so repeated commits during one load do nothing
        // more.
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TextView loadingText = this.activity.loadingText;
        // Every new load, including the link loads forced below, shows the text again.
        if (loadingText.getVisibility() == View.GONE) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads every requested link in this same WebView, and returning true keeps the platform
        // from handing it to another app. The new load then passes through onPageStarted again.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        TextView loadingText = this.activity.loadingText;
        LinearLayout failLayout = this.activity.failLayout;
        // Acts only while loading is still shown and the fail layout is hidden. An error after the
        // page has committed therefore leaves the page in view, and a second error does not repeat
        // the swap.
        if (loadingText.getVisibility() == View.VISIBLE && failLayout.getVisibility() == View.GONE) {
            failLayout.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        }
    }
}
