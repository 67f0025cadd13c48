/*
 * Single-method callback that delivers a track's tag, or null.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Receives the tag of a track's file, or null when the file has none.
 */
interface TrackInfoListener {
    void onTrackInfo(TrackInfo trackInfo);
}
