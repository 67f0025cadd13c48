/*
 * Player activity for one fixed set of tracks. The constructor gives PlayerActivity a playlist
 * manager class, its prefix and four string-array resources: files, titles, descriptions and track
 * types. The playlist overrides forward to that manager's static methods. The factory methods hand
 * PlayerActivity the $16 to $19 objects, which write the info fields below. getTrackInfo and
 * getDownloadErrorMessage read those fields back, and the static access methods let the listener
 * classes reach the inherited info-text and dialog helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823808_28e5b933b4 extends PlayerActivity {
    /**
     * Written only by the $16 listener, and only for error codes -3 and -1. It stays null until
     * such an error arrives.
     */
    String downloadError;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    /**
     * Set to true by both the $17 and $18 paths. No method in this class sets it back to false.
     */
    boolean trackInfoShown;

    public Audioplayer_1605823808_28e5b933b4() {
        super(Audioplayer_1605823808_28e5b933b4_PlaylistManager.class, Audioplayer_1605823808_28e5b933b4_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605823808_28e5b933b4_files, R.array.audioplayer_1605823808_28e5b933b4_titles,
                R.array.audioplayer_1605823808_28e5b933b4_descriptions, R.array.audioplayer_1605823808_28e5b933b4_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605823808_28e5b933b4_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605823808_28e5b933b4_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823808_28e5b933b4_PlaylistManager.getSharedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if the manager reports either loading or saving for this activity.
        return Audioplayer_1605823808_28e5b933b4_PlaylistManager.isLoading(this) || Audioplayer_1605823808_28e5b933b4_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823808_28e5b933b4$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823808_28e5b933b4$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823808_28e5b933b4$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823808_28e5b933b4$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Builds a new array on each call, in the order title, location, artist, album, genre,
        // comment. Fields that no callback has set yet come back as null.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    static void access$3300(Audioplayer_1605823808_28e5b933b4 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823808_28e5b933b4 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823808_28e5b933b4 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823808_28e5b933b4 player) {
        player.renewInfoDialog();
    }
}
