/*
 * Binds PlayerActivity to a different playlist manager, its action prefix and its own four
 * resource arrays, and supplies the download and track-info objects from its own $16 to $19
 * classes. isPlaylistBusy asks that manager's isLoading and isSaving. getTrackInfo answers from
 * this activity's info fields, which use description, genre and notes where the other player keeps
 * path, year and comment.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790445_1766fdbe95 extends PlayerActivity {
    /**
     * These fields are package-private so classes in this package can set them directly.
     */
    String failedDownloadUrl;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoNotes;
    boolean showingTrackInfo;

    public Audioplayer_1605790445_1766fdbe95() {
        super(Audioplayer_1605790445_1766fdbe95_PlaylistManager.class, Audioplayer_1605790445_1766fdbe95_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605790445_1766fdbe95_files, R.array.audioplayer_1605790445_1766fdbe95_titles,
                R.array.audioplayer_1605790445_1766fdbe95_descriptions, R.array.audioplayer_1605790445_1766fdbe95_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790445_1766fdbe95_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790445_1766fdbe95_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790445_1766fdbe95_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605790445_1766fdbe95_PlaylistManager.isLoading(this) || Audioplayer_1605790445_1766fdbe95_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790445_1766fdbe95$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790445_1766fdbe95$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790445_1766fdbe95$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790445_1766fdbe95$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, description, artist, album, genre, notes; any field not yet written
        // is null.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoNotes};
    }

    @Override
    String getDownloadErrorMessage() {
        // Null until something assigns failedDownloadUrl.
        return failedDownloadUrl;
    }

    /**
     * A static bridge that lets code holding only a reference to the activity call
     * onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605790445_1766fdbe95 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790445_1766fdbe95 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790445_1766fdbe95 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790445_1766fdbe95 player) {
        player.renewInfoDialog();
    }
}
