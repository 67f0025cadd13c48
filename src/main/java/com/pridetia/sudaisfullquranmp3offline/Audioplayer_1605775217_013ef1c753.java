/*
 * PlayerActivity for one playlist, built from four string-array resources given to the superclass.
 * Playlist storage and the busy check go through the PlaylistManager service's static methods,
 * which read its in-memory playlist and its stored status. The download and track-info objects
 * created here write their results into the package-private fields. getTrackInfo and
 * getDownloadErrorMessage return those fields, and the static access$ methods forward calls back
 * into this activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775217_013ef1c753 extends PlayerActivity {
    String downloadErrorMessage;
    String trackInfoTitle;
    String trackInfoPath;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    boolean trackInfoReady;

    public Audioplayer_1605775217_013ef1c753() {
        super(Audioplayer_1605775217_013ef1c753_PlaylistManager.class, Audioplayer_1605775217_013ef1c753_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775217_013ef1c753_files, R.array.audioplayer_1605775217_013ef1c753_titles,
                R.array.audioplayer_1605775217_013ef1c753_descriptions, R.array.audioplayer_1605775217_013ef1c753_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The load intent carries a max age of 0, so a saved playlist is accepted however old it
        // is.
        return Audioplayer_1605775217_013ef1c753_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Writes the manager's static loadedPlaylist, which the next EXPAND or SAVE request works
        // on.
        Audioplayer_1605775217_013ef1c753_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        // Returns the same static that the manager's loaded and expanded broadcasts replace, so it
        // is null until one of them succeeds or setBasePlaylist runs.
        return Audioplayer_1605775217_013ef1c753_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True while the stored status is LOADING, EXPANDING or SAVING. The status comes from
        // shared preferences, so the result reflects the service even though this runs in the
        // activity.
        return Audioplayer_1605775217_013ef1c753_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775217_013ef1c753_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775217_013ef1c753$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775217_013ef1c753$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        // Unlike the other player, the no-info task here is an ItemPlaybackRunnable built from
        // this activity and the item.
        return new ItemPlaybackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775217_013ef1c753$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Fixed element order: title, path, artist, album, year, comment.
        return new String[] {trackInfoTitle, trackInfoPath, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605775217_013ef1c753 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775217_013ef1c753 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775217_013ef1c753 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775217_013ef1c753 player) {
        player.renewInfoDialog();
    }
}
