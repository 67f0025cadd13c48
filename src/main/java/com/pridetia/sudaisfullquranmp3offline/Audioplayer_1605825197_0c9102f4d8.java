/*
 * Wires PlayerActivity to one set of tracks and its own playlist manager. The constructor gives
 * the base class the manager class, the manager's getKeyPrefix string and four string-array
 * resources for files, titles, descriptions and track types. Playlist reads and writes, load
 * intents and the busy test are static calls on that manager; downloads and track info are handled
 * by the $16 to $19 classes built with this player. The four named statics each run exactly one
 * player method, whatever their names suggest.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825197_0c9102f4d8 extends PlayerActivity {
    /**
     * Returned as-is by getDownloadErrorMessage; null until assigned.
     */
    String lastDownloadError;
    String trackInfoTitle;
    String trackInfoDescription;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoNotes;
    boolean trackInfoReady;

    public Audioplayer_1605825197_0c9102f4d8() {
        super(Audioplayer_1605825197_0c9102f4d8_PlaylistManager.class, Audioplayer_1605825197_0c9102f4d8_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605825197_0c9102f4d8_files, R.array.audioplayer_1605825197_0c9102f4d8_titles,
                R.array.audioplayer_1605825197_0c9102f4d8_descriptions, R.array.audioplayer_1605825197_0c9102f4d8_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825197_0c9102f4d8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825197_0c9102f4d8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825197_0c9102f4d8_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy if either manager check passes; the saving-or-expanding check runs only when the first
     * is false.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605825197_0c9102f4d8_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825197_0c9102f4d8_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825197_0c9102f4d8$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825197_0c9102f4d8$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825197_0c9102f4d8$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825197_0c9102f4d8$19(this);
    }

    /**
     * Order is title, description, artist, album, year, notes; each call builds a new array.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {trackInfoTitle, trackInfoDescription, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoNotes};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadError;
    }

    static void handleDownloadResult(Audioplayer_1605825197_0c9102f4d8 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Despite its name this only calls clearInfoText; it touches no loading state.
     */
    static void finishTrackInfoLoading(Audioplayer_1605825197_0c9102f4d8 player) {
        player.clearInfoText();
    }

    /**
     * Only calls buildInfoText on the player.
     */
    static void updateTrackInfo(Audioplayer_1605825197_0c9102f4d8 player) {
        player.buildInfoText();
    }

    /**
     * Only calls renewInfoDialog; it neither creates nor shows a dialog itself.
     */
    static void prepareTrackInfoDialog(Audioplayer_1605825197_0c9102f4d8 player) {
        player.renewInfoDialog();
    }
}
