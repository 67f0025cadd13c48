/*
 * Plugs the Audioplayer_1605824240_56b09f37f3 track list into PlayerActivity. The constructor
 * passes the matching PlaylistManager class, its prefix and four string-array resource ids for
 * files, titles, descriptions and track types to the base class. Playlist creation, storage,
 * lookup and the busy check are forwarded to static manager methods, so the playlist is held by
 * the manager. Six string fields supply getTrackInfo. The static access methods let objects
 * holding the player call its info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824240_56b09f37f3 extends PlayerActivity {
    String lastDownloadUrl;
    /**
     * Nothing in this class assigns these fields, trackInfoDialogOpen or lastDownloadUrl, so each
     * stays null or false until set from elsewhere in the package.
     */
    String trackInfoTitle;
    String trackInfoPath;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoGenre;
    String trackInfoComment;
    boolean trackInfoDialogOpen;

    public Audioplayer_1605824240_56b09f37f3() {
        super(Audioplayer_1605824240_56b09f37f3_PlaylistManager.class, Audioplayer_1605824240_56b09f37f3_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824240_56b09f37f3_files, R.array.audioplayer_1605824240_56b09f37f3_titles,
                R.array.audioplayer_1605824240_56b09f37f3_descriptions, R.array.audioplayer_1605824240_56b09f37f3_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824240_56b09f37f3_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824240_56b09f37f3_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824240_56b09f37f3_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824240_56b09f37f3_PlaylistManager.isLoading(this) || Audioplayer_1605824240_56b09f37f3_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824240_56b09f37f3$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824240_56b09f37f3$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824240_56b09f37f3$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824240_56b09f37f3$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, path, artist, album, genre, comment.
        return new String[] {trackInfoTitle, trackInfoPath, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Callers asking for the download error message receive whatever is stored in
        // lastDownloadUrl.
        return lastDownloadUrl;
    }

    static void access$3300(Audioplayer_1605824240_56b09f37f3 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824240_56b09f37f3 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824240_56b09f37f3 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824240_56b09f37f3 player) {
        player.renewInfoDialog();
    }
}
