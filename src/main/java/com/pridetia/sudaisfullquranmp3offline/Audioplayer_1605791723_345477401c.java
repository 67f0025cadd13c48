/*
 * Sets up the shared PlayerActivity for one playlist. The constructor hands it a playlist-manager
 * class, that manager's preference name and four string-array resource ids. Each overridden hook
 * then forwards either to a static method of that manager or to a new listener or task built for
 * the call. The six String fields hold track details, which getTrackInfo hands out in a fixed
 * order.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791723_345477401c extends PlayerActivity {
    String downloadError;
    String name;
    String url;
    String artist;
    String album;
    String publisher;
    String path;
    boolean infoReady;

    public Audioplayer_1605791723_345477401c() {
        // The four ids name parallel arrays, distinguished by their suffixes, and are passed in
        // the order files, titles, descriptions, track types.
        super(Audioplayer_1605791723_345477401c_PlaylistManager.class, Audioplayer_1605791723_345477401c_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605791723_345477401c_files, R.array.audioplayer_1605791723_345477401c_titles,
                R.array.audioplayer_1605791723_345477401c_descriptions, R.array.audioplayer_1605791723_345477401c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // Only forwards to the manager, with this activity as the context and the filename
        // unchanged.
        return Audioplayer_1605791723_345477401c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791723_345477401c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791723_345477401c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks take this activity as their context, and the player counts as busy while
        // either of them returns true.
        return Audioplayer_1605791723_345477401c_PlaylistManager.isLoading(this) || Audioplayer_1605791723_345477401c_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Each call builds a new listener bound to this player and the given item, and nothing is
        // cached between calls.
        return new Audioplayer_1605791723_345477401c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791723_345477401c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791723_345477401c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // Unlike the other factories, this task receives only the player and no item.
        return new Audioplayer_1605791723_345477401c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call, with entries in the order name, url, artist, album,
        // publisher, path; any field never assigned is null.
        return new String[] {name, url, artist, album, publisher, path};
    }

    @Override
    String getDownloadErrorMessage() {
        // Null until downloadError is assigned.
        return downloadError;
    }

    static void access$3300(Audioplayer_1605791723_345477401c player, AudioItem item, DownloadResult result) {
        // Takes the player explicitly and adds no checks, so a null player throws
        // NullPointerException.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605791723_345477401c player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605791723_345477401c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605791723_345477401c player) {
        player.renewInfoDialog();
    }
}
