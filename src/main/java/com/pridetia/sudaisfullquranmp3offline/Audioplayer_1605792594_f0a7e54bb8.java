/*
 * Binds PlayerActivity to one playlist and its manager. The superclass is given the manager class,
 * its action prefix and four resource arrays. Playlist state stays in the manager's static
 * methods, and this class only forwards to them. The factories create per-call listeners and tasks
 * bound to this player. Track details come from the trackInfo fields, which getTrackInfo returns
 * in a fixed order, and the download error text comes from lastFailedUrl.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792594_f0a7e54bb8 extends PlayerActivity {
    String lastFailedUrl;
    String trackInfoTitle;
    String trackInfoPath;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    boolean trackInfoReady;

    public Audioplayer_1605792594_f0a7e54bb8() {
        // The resource ids follow one naming pattern (files, titles, descriptions, track types)
        // and must be given in that order.
        super(Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.class, Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605792594_f0a7e54bb8_files, R.array.audioplayer_1605792594_f0a7e54bb8_titles,
                R.array.audioplayer_1605792594_f0a7e54bb8_descriptions, R.array.audioplayer_1605792594_f0a7e54bb8_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The intent is built by the manager, so the action and extras it carries are chosen
        // there, not here.
        return Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Stores the playlist in the manager's static field, which outlives this activity
        // instance.
        Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Returns true when either manager check reports work in progress for this activity's
        // context.
        return Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Builds a new listener on every call, bound to this activity and the item that was passed
        // in.
        return new Audioplayer_1605792594_f0a7e54bb8$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792594_f0a7e54bb8$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792594_f0a7e54bb8$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // This is the only factory here that takes no item; the task is bound to the player alone.
        return new Audioplayer_1605792594_f0a7e54bb8$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new six-entry array on each call, ordered title, path, artist, album, year, comment;
        // entries never assigned are null.
        return new String[] {trackInfoTitle, trackInfoPath, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // The message is whatever lastFailedUrl holds at the time of the call, or null if it was
        // never set.
        return lastFailedUrl;
    }

    static void access$3300(Audioplayer_1605792594_f0a7e54bb8 player, AudioItem item, DownloadResult result) {
        // Passes the item and result unchanged to the player's instance method; a null player
        // throws NullPointerException.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792594_f0a7e54bb8 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792594_f0a7e54bb8 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792594_f0a7e54bb8 player) {
        player.renewInfoDialog();
    }
}
