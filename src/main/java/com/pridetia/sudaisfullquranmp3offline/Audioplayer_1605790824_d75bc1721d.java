/*
 * Configures PlayerActivity for one set of tracks by passing its manager class, that manager's
 * prefs name and four array ids to the base constructor. Load intents come from the manager's
 * newLoadIntent, and the playlist is kept through setLoadedPlaylist and getLoadedPlaylist rather
 * than in this object. Each download or track-info event gets a freshly built handler that
 * receives this activity, and the item where one applies.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790824_d75bc1721d extends PlayerActivity {
    String downloadMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605790824_d75bc1721d() {
        // All four array ids are ints passed by position, so a swap among them still compiles.
        super(Audioplayer_1605790824_d75bc1721d_PlaylistManager.class, Audioplayer_1605790824_d75bc1721d_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605790824_d75bc1721d_files, R.array.audioplayer_1605790824_d75bc1721d_titles,
                R.array.audioplayer_1605790824_d75bc1721d_descriptions, R.array.audioplayer_1605790824_d75bc1721d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790824_d75bc1721d_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790824_d75bc1721d_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790824_d75bc1721d_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Reports busy when either manager check holds; the saving check runs only when the
        // loading check returns false.
        return Audioplayer_1605790824_d75bc1721d_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790824_d75bc1721d_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790824_d75bc1721d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790824_d75bc1721d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790824_d75bc1721d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790824_d75bc1721d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array on every call, ordered title, description, artist, album, genre, comment;
        // trackInfoReady is not included and null fields stay null.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns downloadMessage unchanged, or null if nothing assigned it.
        return downloadMessage;
    }

    /**
     * Static forwarder to onTrackInfoFileReady; a null player throws NullPointerException.
     */
    static void access$3300(Audioplayer_1605790824_d75bc1721d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790824_d75bc1721d player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790824_d75bc1721d player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790824_d75bc1721d player) {
        player.renewInfoDialog();
    }
}
