/*
 * Fits PlayerActivity to one fixed set of tracks, passing the manager class and its status prefs
 * name to the base constructor along with four array resource ids. The current playlist is set and
 * read through static manager calls, so it is not held in this activity. Every download or
 * track-info request gets a newly built handler bound to this activity, and the item where one is
 * given.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790750_0ef8120a3a extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean showTrackInfo;

    public Audioplayer_1605790750_0ef8120a3a() {
        // The four R.array ids are positional ints; keep them in files, titles, descriptions,
        // track_types order or each parameter receives the wrong resource.
        super(Audioplayer_1605790750_0ef8120a3a_PlaylistManager.class, Audioplayer_1605790750_0ef8120a3a_PlaylistManager.getStatusPrefsName(),
                R.array.audioplayer_1605790750_0ef8120a3a_files, R.array.audioplayer_1605790750_0ef8120a3a_titles,
                R.array.audioplayer_1605790750_0ef8120a3a_descriptions, R.array.audioplayer_1605790750_0ef8120a3a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790750_0ef8120a3a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790750_0ef8120a3a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790750_0ef8120a3a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if either manager check is true; the saving check is skipped when the loading check
        // already returns true.
        return Audioplayer_1605790750_0ef8120a3a_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790750_0ef8120a3a_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790750_0ef8120a3a$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790750_0ef8120a3a$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790750_0ef8120a3a$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790750_0ef8120a3a$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns a fresh array: infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre,
        // infoComment, with null for any unset field.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns downloadErrorMessage unchanged, or null if it was never set.
        return downloadErrorMessage;
    }

    /**
     * Static forwarders for holders of a player reference; passing a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605790750_0ef8120a3a player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790750_0ef8120a3a player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790750_0ef8120a3a player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790750_0ef8120a3a player) {
        player.renewInfoDialog();
    }
}
