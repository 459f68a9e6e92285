/*
 * Streams a URL's body into a file on OkHttp's background thread and reports back through a
 * main-looper Handler. downloadFile builds the request and enqueues it on the one shared client.
 * It copies the body in 8 KB chunks, posts each new whole percent, and ends with exactly one
 * success or failure post. Every report goes through the same Handler in order, so all progress
 * calls reach the listener before the final one.
 */
package com.norvenor.live.wallpapers.network.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file with OkHttp. Progress (in percent), success and failure are posted to
 * the main thread, because the listeners touch views.
 */
public class DownloadUtil {

    /**
     * The single instance getInstance hands out, so every download shares one client.
     */
    private static final DownloadUtil INSTANCE = new DownloadUtil();

    public final OkHttpClient client = new OkHttpClient();

    public static DownloadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the body of url into path, creating its folder. A failed download leaves no partial
     * file behind.
     */
    public void downloadFile(final String url, final String path, final DownloadListener listener) {
        // Even the bad-URL failure is posted rather than called, so the listener never runs inside
        // downloadFile itself.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            mainHandler.post(() -> listener.onFailure(url, "bad url " + url));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onFailure(url, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null until the path is known, so an error before that has no file to
                // delete.
                File file = null;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        mainHandler.post(() -> listener.onFailure(url, "HTTP " + response.code()));
                        return;
                    }
                    file = new File(path);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Without a known length no percent can be given; success still follows.
                            if (total > 0) {
                                // done is a long, so done * 100 cannot overflow for large files.
                                // With total 20000, 8192 bytes give 40, 16384 give 81 and 20000
                                // give 100.
                                final int percent = (int) (done * 100 / total);
                                // Posts only when the whole percent changes; for a file of many
                                // megabytes most 8 KB chunks stay within the same percent.
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mainHandler.post(() -> listener.onProgress(url, percent));
                                }
                            }
                        }
                    }
                    // Reached after both streams have closed, so the file is complete when the
                    // listener gets it. The copy is needed because file is reassigned and a lambda
                    // needs an effectively final variable.
                    final File result = file;
                    mainHandler.post(() -> listener.onSuccess(url, result));
                } catch (Exception e) {
                    if (file != null) {
                        file.delete();
                    }
                    mainHandler.post(() -> listener.onFailure(url, e.getMessage()));
                }
            }
        });
    }
}
