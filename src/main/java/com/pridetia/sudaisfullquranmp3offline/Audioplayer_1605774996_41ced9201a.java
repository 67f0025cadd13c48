/*
 * Player activity that gives PlayerActivity one playlist manager and four string-array resources:
 * files, titles, descriptions and track types. Playlist calls are routed to
 * Audioplayer_1605774996_41ced9201a_PlaylistManager. Callbacks come from the $16, $17 and $18
 * classes and from AudioplayerUnableToastRunnable. The listener classes write the package-private
 * fields below, and getTrackInfo and getDownloadErrorMessage read them back.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774996_41ced9201a extends PlayerActivity {
    /**
     * Written only by the $16 listener for status -3 or -1 and returned unchanged as the download
     * error message, so it is null until such an error arrives.
     */
    String downloadMetadata;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoGenre;
    /**
     * Set true by the $17 and $18 callbacks, and nothing in this document sets it back to false.
     */
    boolean hasTrackInfo;

    public Audioplayer_1605774996_41ced9201a() {
        super(Audioplayer_1605774996_41ced9201a_PlaylistManager.class, Audioplayer_1605774996_41ced9201a_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605774996_41ced9201a_files, R.array.audioplayer_1605774996_41ced9201a_titles,
                R.array.audioplayer_1605774996_41ced9201a_descriptions, R.array.audioplayer_1605774996_41ced9201a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774996_41ced9201a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774996_41ced9201a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774996_41ced9201a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if the manager reports either a load or a save.
        return Audioplayer_1605774996_41ced9201a_PlaylistManager.isLoading(this) || Audioplayer_1605774996_41ced9201a_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774996_41ced9201a$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774996_41ced9201a$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774996_41ced9201a$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new AudioplayerUnableToastRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slot order is title, description, artist, album, year, genre, and any field not yet
        // assigned is null in the array.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoGenre};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMetadata;
    }

    /**
     * Called by the $16 listener when a download finishes.
     */
    void downloadTrackInfo(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Called by $17 and $18 before they fill the fields, so the old info text is cleared first.
     */
    void setPlayProgressBar() {
        clearInfoText();
    }

    void setTrackInfo() {
        buildInfoText();
    }

    /**
     * Called by $17 after the fields are set, and by $18 before them.
     */
    void startPlayer() {
        renewInfoDialog();
    }
}
