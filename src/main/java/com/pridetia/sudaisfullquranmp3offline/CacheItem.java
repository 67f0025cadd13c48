/*
 * Plain per-entry record for the audio cache: a new item starts READY with an empty path, saved
 * false and size 0, and package code sets its fields directly.
 */
package com.pridetia.sudaisfullquranmp3offline;

// One entry of an audio cache: its file, whether that file is downloaded, its size and status
public class CacheItem {

    public enum CacheStatus { READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR }

    String path = "";
    CacheStatus status = CacheStatus.READY;
    /**
     * True while the file at path holds the download.
     */
    boolean saved;
    int size;

    /**
     * A new item each time, so changes to it reach no map.
     */
    static CacheItem empty() {
        return new CacheItem();
    }
}
