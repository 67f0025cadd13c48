/*
 * Links PlayerActivity to one track set and its playlist manager class. The constructor hands the
 * base class that class, the manager's getPrefix string and four string-array resources: files,
 * titles, descriptions and track types. The current playlist, load intents and the busy test are
 * all read through static manager calls, so this activity holds only its info fields and an error
 * string. Callbacks for downloads and track info are the $16 to $19 classes built with this
 * player, and the access$ statics let them run the player's info-text steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825134_3b41d73fa1 extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this; the six info fields follow it in getTrackInfo order.
     */
    String downloadError;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605825134_3b41d73fa1() {
        super(Audioplayer_1605825134_3b41d73fa1_PlaylistManager.class, Audioplayer_1605825134_3b41d73fa1_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825134_3b41d73fa1_files, R.array.audioplayer_1605825134_3b41d73fa1_titles,
                R.array.audioplayer_1605825134_3b41d73fa1_descriptions, R.array.audioplayer_1605825134_3b41d73fa1_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825134_3b41d73fa1_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825134_3b41d73fa1_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825134_3b41d73fa1_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy while the manager reports loading or saving; isSaving is skipped when isLoading is
     * true.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605825134_3b41d73fa1_PlaylistManager.isLoading(this) || Audioplayer_1605825134_3b41d73fa1_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825134_3b41d73fa1$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825134_3b41d73fa1$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825134_3b41d73fa1$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825134_3b41d73fa1$19(this);
    }

    /**
     * Order is title, description, artist, album, year, comment, as a new array per call.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Each helper calls one player method; a null player throws NullPointerException.
     */
    static void access$3300(Audioplayer_1605825134_3b41d73fa1 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825134_3b41d73fa1 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825134_3b41d73fa1 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825134_3b41d73fa1 player) {
        player.renewInfoDialog();
    }
}
