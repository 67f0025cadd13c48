/*
 * Player activity bound to Audioplayer_1605791682_4e6834b6b5_PlaylistManager for loading, storing
 * and busy checks on the playlist. Track-info events come through $16 to $19. $17 and $18 fill the
 * fields below and show dialog 2, and $19 only reports a failure. $16 passes finished downloads on
 * through access$3300.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791682_4e6834b6b5 extends PlayerActivity {
    /**
     * Set by $16 only for error codes -3 and -1, and returned as the download error message.
     */
    String lastFailedPath;
    String trackTitle;
    String url;
    String artist;
    String album;
    /**
     * When $17 fills it, this holds the TrackInfo year rather than a composer.
     */
    String composer;
    String note;
    /**
     * Set to true by both $17 and $18 once the info text has been built.
     */
    boolean infoReady;

    public Audioplayer_1605791682_4e6834b6b5() {
        super(Audioplayer_1605791682_4e6834b6b5_PlaylistManager.class, Audioplayer_1605791682_4e6834b6b5_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605791682_4e6834b6b5_files, R.array.audioplayer_1605791682_4e6834b6b5_titles,
                R.array.audioplayer_1605791682_4e6834b6b5_descriptions, R.array.audioplayer_1605791682_4e6834b6b5_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791682_4e6834b6b5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791682_4e6834b6b5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791682_4e6834b6b5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605791682_4e6834b6b5_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791682_4e6834b6b5_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791682_4e6834b6b5$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791682_4e6834b6b5$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791682_4e6834b6b5$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791682_4e6834b6b5$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array per call; slot five is the year kept in composer, and note is always blank
        // after $17 or $18.
        return new String[] {trackTitle, url, artist, album, composer, note};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastFailedPath;
    }

    /**
     * Static forwarders to inherited PlayerActivity methods, used by $16, $17 and $18 with the
     * player passed explicitly.
     */
    static void access$3300(Audioplayer_1605791682_4e6834b6b5 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605791682_4e6834b6b5 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605791682_4e6834b6b5 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605791682_4e6834b6b5 player) {
        player.renewInfoDialog();
    }
}
