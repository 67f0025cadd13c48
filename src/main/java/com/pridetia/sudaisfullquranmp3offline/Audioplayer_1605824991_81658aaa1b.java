/*
 * Adapts PlayerActivity to one set of tracks managed by a matching playlist manager. The
 * constructor supplies the manager class, the manager's getPreferencesName value and four
 * string-array resources: files, titles, descriptions and track types. Playlist storage, load
 * intents and the busy check are static calls into that manager, while download and track-info
 * events go to the $16 to $19 classes built with this player. The access$ statics run the player's
 * info-text and track-file methods for callers that have a player reference.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824991_81658aaa1b extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this field; the six info fields below back getTrackInfo.
     */
    String downloadMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoShown;

    public Audioplayer_1605824991_81658aaa1b() {
        super(Audioplayer_1605824991_81658aaa1b_PlaylistManager.class, Audioplayer_1605824991_81658aaa1b_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605824991_81658aaa1b_files, R.array.audioplayer_1605824991_81658aaa1b_titles,
                R.array.audioplayer_1605824991_81658aaa1b_descriptions, R.array.audioplayer_1605824991_81658aaa1b_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824991_81658aaa1b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824991_81658aaa1b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824991_81658aaa1b_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy when the manager reports loading or saving; isSaving is asked only when isLoading is
     * false.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824991_81658aaa1b_PlaylistManager.isLoading(this) || Audioplayer_1605824991_81658aaa1b_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824991_81658aaa1b$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824991_81658aaa1b$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824991_81658aaa1b$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824991_81658aaa1b$19(this);
    }

    /**
     * The array order is title, path, artist, album, genre, comment; unset fields are null
     * entries.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * Each helper forwards to one player method; passing a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605824991_81658aaa1b player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824991_81658aaa1b player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824991_81658aaa1b player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824991_81658aaa1b player) {
        player.renewInfoDialog();
    }
}
