/*
 * Player activity that connects PlayerActivity to its own playlist manager and to resource arrays
 * for files, titles, descriptions and track types. Playlist loading, storing and the busy check
 * are delegated to that manager's static methods. Each callback factory builds a new object bound
 * to this activity, and the item where one is given. The fields below are returned by getTrackInfo
 * and getDownloadErrorMessage, and the access$ helpers forward to base-class methods on a given
 * instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824660_50fe893424 extends PlayerActivity {
    String errorMessage;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    /**
     * Returned in the fifth slot of getTrackInfo; no method in this class assigns it, so it stays
     * null unless it is written from outside this class.
     */
    String trackNumber;
    String trackComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605824660_50fe893424() {
        super(Audioplayer_1605824660_50fe893424_PlaylistManager.class, Audioplayer_1605824660_50fe893424_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824660_50fe893424_files, R.array.audioplayer_1605824660_50fe893424_titles,
                R.array.audioplayer_1605824660_50fe893424_descriptions, R.array.audioplayer_1605824660_50fe893424_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824660_50fe893424_PlaylistManager.loadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824660_50fe893424_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824660_50fe893424_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True while loading or saving; isSaving is not called when isLoading already returns
        // true.
        return Audioplayer_1605824660_50fe893424_PlaylistManager.isLoading(this) || Audioplayer_1605824660_50fe893424_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824660_50fe893424$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824660_50fe893424$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        // Built with both this activity and the item, so the task knows which track it is for.
        return new Audioplayer_1605824660_50fe893424$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824660_50fe893424$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Fixed order: title, description, artist, album, number, comment; unassigned fields come
        // back as null.
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackNumber, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Passes the finished download and its item to onTrackInfoFileReady on the given player.
     */
    static void access$3300(Audioplayer_1605824660_50fe893424 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824660_50fe893424 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824660_50fe893424 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824660_50fe893424 player) {
        player.renewInfoDialog();
    }
}
