/*
 * Configures PlayerActivity for one fixed track set and its own playlist manager. The constructor
 * passes the manager class, the string from the manager's getPrefix and four string-array
 * resources for files, titles, descriptions and track types. All playlist state, load intents and
 * the busy test come from static calls on that manager, and the activity keeps only the track-info
 * fields and an error string. Download, track-info, no-info and error handling are created as the
 * $16 to $19 classes bound to this player, and the access$ statics expose its info-text steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825055_6874cbf29e extends PlayerActivity {
    /**
     * Backs getDownloadErrorMessage; starts as null.
     */
    String resolveError;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoReady;

    public Audioplayer_1605825055_6874cbf29e() {
        super(Audioplayer_1605825055_6874cbf29e_PlaylistManager.class, Audioplayer_1605825055_6874cbf29e_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825055_6874cbf29e_files, R.array.audioplayer_1605825055_6874cbf29e_titles,
                R.array.audioplayer_1605825055_6874cbf29e_descriptions, R.array.audioplayer_1605825055_6874cbf29e_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825055_6874cbf29e_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825055_6874cbf29e_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825055_6874cbf29e_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy if the manager reports loading-or-expanding or saving-or-expanding; the second check is
     * skipped when the first is true.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605825055_6874cbf29e_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825055_6874cbf29e_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825055_6874cbf29e$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825055_6874cbf29e$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825055_6874cbf29e$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825055_6874cbf29e$19(this);
    }

    /**
     * Positions are title, description, artist, album, genre, comment; a new array is built on
     * each call.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return resolveError;
    }

    /**
     * Each static forwards to one player method; a null player throws NullPointerException.
     */
    static void access$3300(Audioplayer_1605825055_6874cbf29e player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825055_6874cbf29e player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825055_6874cbf29e player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825055_6874cbf29e player) {
        player.renewInfoDialog();
    }
}
