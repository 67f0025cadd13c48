/*
 * Adapts the shared PlayerActivity to a single playlist. It passes the manager class, the
 * manager's prefix and four parallel string-array ids to the superclass. It then routes the
 * playlist hooks to that manager's static state: the current playlist, a busy check and the load
 * intent. The listener and task factories each return a fresh object tied to this activity. The
 * info fields feed getTrackInfo, and downloadError feeds the error message.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791758_5977cf3609 extends PlayerActivity {
    String downloadError;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showTrackInfo;

    public Audioplayer_1605791758_5977cf3609() {
        // The prefix comes from getPrefix() on this player's own manager, so it belongs to that
        // manager rather than to any other player's.
        super(Audioplayer_1605791758_5977cf3609_PlaylistManager.class, Audioplayer_1605791758_5977cf3609_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605791758_5977cf3609_files, R.array.audioplayer_1605791758_5977cf3609_titles,
                R.array.audioplayer_1605791758_5977cf3609_descriptions, R.array.audioplayer_1605791758_5977cf3609_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791758_5977cf3609_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Sets the playlist as the manager's static current playlist, where later manager requests
        // can read it.
        Audioplayer_1605791758_5977cf3609_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791758_5977cf3609_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when either manager check returns true for this activity's context.
        return Audioplayer_1605791758_5977cf3609_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791758_5977cf3609_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // A new listener is created per item on every call, so no download state carries over from
        // one item to the next.
        return new Audioplayer_1605791758_5977cf3609$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791758_5977cf3609$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        // The task is bound to the item it was created for, not to whatever item is current when
        // it runs.
        return new Audioplayer_1605791758_5977cf3609$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791758_5977cf3609$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is fixed as title, path, artist, album, year, comment; callers that index into
        // the array depend on it, and unset fields are null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns null until downloadError has been set.
        return downloadError;
    }

    static void access$3300(Audioplayer_1605791758_5977cf3609 player, AudioItem item, DownloadResult result) {
        // Static forwarder to the instance method, taking the player as a parameter and adding
        // nothing of its own.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605791758_5977cf3609 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605791758_5977cf3609 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605791758_5977cf3609 player) {
        player.renewInfoDialog();
    }
}
