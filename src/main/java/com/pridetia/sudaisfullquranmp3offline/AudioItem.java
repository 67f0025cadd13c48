/*
 * A plain holder for one track's title, path, description and track type, set once by the
 * constructor and left package-private and mutable.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * One track of a playlist. The path is the track's file name, relative to the base URL setting.
 */
public class AudioItem {
    String title;
    String path;
    String description;
    String trackType;

    AudioItem(String title, String path, String description, String trackType) {
        this.title = title;
        this.path = path;
        this.description = description;
        this.trackType = trackType;
    }
}
