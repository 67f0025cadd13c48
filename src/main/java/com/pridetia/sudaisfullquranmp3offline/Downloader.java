/*
 * Wraps one blocking HttpDownload for a fixed URL and target file, then reports to a
 * DownloadListener on the same thread: onDownloadFinished on success, otherwise onError with
 * HttpDownload's message and result code.
 */
package com.pridetia.sudaisfullquranmp3offline;

import java.io.File;
import java.util.Collections;

/**
 * Fetches one track's file for the player, through HttpDownload, and tells its listener how it
 * went. Codes: -1 I/O error, -2 cancelled, -3 HTTP status or content type refused.
 */
final class Downloader {

    interface DownloadListener {
        void onDownloadFinished(DownloadResult result);

        void onError(String message, int code);
    }

    private final String url;
    private final File file;

    Downloader(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * Runs on the caller's thread; returns true when the file arrived whole.
     */
    boolean download(DownloadListener listener) {
        // The progress callback always returns false, so this download is never cancelled and
        // onError only ever gets -1 or -3; an answer typed text/html is refused.
        HttpDownload download = HttpDownload.get(url, file, "audio/*", Collections.singletonList("text/html"),
                (bytes, total) -> false);
        if (download.result == HttpDownload.DONE) {
            listener.onDownloadFinished(new DownloadResult(url, file));
            return true;
        }
        listener.onError(download.message, download.result);
        return false;
    }
}
