/*
 * Player activity whose constructor passes its own playlist manager class, that manager's prefix
 * and four resource arrays to PlayerActivity. Playlist state and busy checks go to the manager,
 * and the $16–$19 helpers are created for each request to handle downloads and track info. Those
 * helpers call back through the static forwarders below, and getTrackInfo reads out the six info
 * fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825461_0b9815fec0 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; it stays null until something assigns it.
     */
    String downloadError;
    String infoTitle;
    String infoAuthor;
    String infoAlbum;
    String infoArtist;
    String infoGenre;
    String infoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605825461_0b9815fec0() {
        super(Audioplayer_1605825461_0b9815fec0_PlaylistManager.class, Audioplayer_1605825461_0b9815fec0_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825461_0b9815fec0_files, R.array.audioplayer_1605825461_0b9815fec0_titles,
                R.array.audioplayer_1605825461_0b9815fec0_descriptions, R.array.audioplayer_1605825461_0b9815fec0_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825461_0b9815fec0_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825461_0b9815fec0_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825461_0b9815fec0_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True when the manager reports loading or saving for this activity.
        return Audioplayer_1605825461_0b9815fec0_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825461_0b9815fec0_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825461_0b9815fec0$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825461_0b9815fec0$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825461_0b9815fec0$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825461_0b9815fec0$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order differs from the sibling players: author follows title, and album comes before
        // artist. The full order is title, author, album, artist, genre, comment.
        return new String[] {infoTitle, infoAuthor, infoAlbum, infoArtist, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Passes a finished download for the item to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605825461_0b9815fec0 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825461_0b9815fec0 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825461_0b9815fec0 player) {
        player.buildInfoText();
    }

    /**
     * Each forwarder takes the player as a parameter, so a helper needs only its reference to the
     * player to run these steps.
     */
    static void access$5500(Audioplayer_1605825461_0b9815fec0 player) {
        player.renewInfoDialog();
    }
}
