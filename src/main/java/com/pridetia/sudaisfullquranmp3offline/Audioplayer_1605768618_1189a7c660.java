/*
 * A player screen whose playlist state lives in the static shared playlist of
 * Audioplayer_1605768618_1189a7c660_PlaylistManager. Its download and track-info callbacks are
 * separate listener and task objects built for each item. Those objects reach back into the
 * activity through the static access helpers and through downloadFileName. getTrackInfo hands
 * PlayerActivity the six info fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605768618_1189a7c660 extends PlayerActivity {
    String downloadFileName;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean infoReady;

    public Audioplayer_1605768618_1189a7c660() {
        // The manager class and action prefix, then the ids of four string arrays: files, titles,
        // descriptions and track types.
        super(Audioplayer_1605768618_1189a7c660_PlaylistManager.class, Audioplayer_1605768618_1189a7c660_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605768618_1189a7c660_files, R.array.audioplayer_1605768618_1189a7c660_titles,
                R.array.audioplayer_1605768618_1189a7c660_descriptions, R.array.audioplayer_1605768618_1189a7c660_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605768618_1189a7c660_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605768618_1189a7c660_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605768618_1189a7c660_PlaylistManager.getSharedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True while the manager reports either a load or a save for this context.
        return Audioplayer_1605768618_1189a7c660_PlaylistManager.isLoading(this) || Audioplayer_1605768618_1189a7c660_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // A new listener for each item, so every finished download is reported with the item that
        // started it.
        return new Audioplayer_1605768618_1189a7c660$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioItemTrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ResetTrackInfoTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new UnableToGetTrackInfoTask(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, location, artist, album, genre, comment; any field never assigned
        // appears as null.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Holds the name the download listener recorded for code -3 or -1, or null before either
        // arrives.
        return downloadFileName;
    }

    static void access$3300(Audioplayer_1605768618_1189a7c660 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605768618_1189a7c660 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605768618_1189a7c660 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605768618_1189a7c660 player) {
        player.renewInfoDialog();
    }
}
