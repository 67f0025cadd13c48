/*
 * Player activity tied to its own playlist manager; the constructor gives PlayerActivity that
 * manager's action prefix and four resource arrays. Playlist load, store and busy queries go
 * through the manager's static methods, and the factory methods create the $16–$19 helpers for
 * each item. Those helpers use the static forwarders at the end to trigger PlayerActivity's
 * download and info steps, and they read the fields declared here.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825421_088783af8b extends PlayerActivity {
    /**
     * Read by getDownloadErrorMessage; this class never assigns it.
     */
    String downloadErrorMessage;
    String trackInfoTitle;
    String trackInfoDescription;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    boolean trackInfoRequested;

    public Audioplayer_1605825421_088783af8b() {
        super(Audioplayer_1605825421_088783af8b_PlaylistManager.class, Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605825421_088783af8b_files, R.array.audioplayer_1605825421_088783af8b_titles,
                R.array.audioplayer_1605825421_088783af8b_descriptions, R.array.audioplayer_1605825421_088783af8b_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825421_088783af8b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825421_088783af8b_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825421_088783af8b_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Counts as busy while the manager reports a load or a save for this activity.
        return Audioplayer_1605825421_088783af8b_PlaylistManager.isLoading(this) || Audioplayer_1605825421_088783af8b_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825421_088783af8b$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825421_088783af8b$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825421_088783af8b$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825421_088783af8b$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, description, artist, album, year, comment. Fields that were never
        // set come back as null.
        return new String[] {trackInfoTitle, trackInfoDescription, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Passes a finished download for the item to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605825421_088783af8b player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825421_088783af8b player) {
        player.clearInfoText();
    }

    /**
     * Like the forwarders around it, this one only calls one PlayerActivity method on the player
     * passed in.
     */
    static void access$5100(Audioplayer_1605825421_088783af8b player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825421_088783af8b player) {
        player.renewInfoDialog();
    }
}
