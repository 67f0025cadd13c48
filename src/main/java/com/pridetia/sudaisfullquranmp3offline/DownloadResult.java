/*
 * Immutable pair of a source URL and its local file, built by Downloader on success and by
 * PlayerActivity for an already cached track.
 */
package com.pridetia.sudaisfullquranmp3offline;

import java.io.File;

/**
 * A finished download: where it came from and the file it was written to.
 */
final class DownloadResult {
    final String url;
    final File file;

    DownloadResult(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
