/*
 * Callbacks for one DownloadUtil download: percent updates while bytes arrive, then a single
 * success with the written file or a failure with a message.
 */
package com.norvenor.live.wallpapers.network.download;

import java.io.File;

/**
 * Hears one download of DownloadUtil. Every call arrives on the main thread.
 */
public interface DownloadListener {

    void onSuccess(String url, File file);

    void onFailure(String url, String message);

    /**
     * progress is the percent downloaded so far, 0 to 100.
     */
    void onProgress(String url, int progress);
}
