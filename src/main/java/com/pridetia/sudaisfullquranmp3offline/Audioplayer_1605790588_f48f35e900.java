/*
 * Configures PlayerActivity for one track list by naming its playlist manager class and that
 * manager's prefix, and implements the base hooks by delegation. Load intents come from the
 * manager's newLoadIntent, and the current playlist is set and read through static manager calls.
 * Download listeners, track-info listeners and the two runnables are new objects on every request,
 * each built with this activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790588_f48f35e900 extends PlayerActivity {
    String downloadErrorUrl;
    String infoTitle;
    String infoFileName;
    String infoArtist;
    String infoAlbum;
    String infoDetails;
    String infoComment;
    boolean trackInfoShown;

    public Audioplayer_1605790588_f48f35e900() {
        // getPrefix is evaluated before the superclass constructor runs, so it cannot rely on any
        // state of this instance.
        super(Audioplayer_1605790588_f48f35e900_PlaylistManager.class, Audioplayer_1605790588_f48f35e900_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605790588_f48f35e900_files, R.array.audioplayer_1605790588_f48f35e900_titles,
                R.array.audioplayer_1605790588_f48f35e900_descriptions, R.array.audioplayer_1605790588_f48f35e900_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790588_f48f35e900_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790588_f48f35e900_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790588_f48f35e900_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True if either check holds; the saving check is evaluated only after the loading check
        // returns false.
        return Audioplayer_1605790588_f48f35e900_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790588_f48f35e900_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790588_f48f35e900$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790588_f48f35e900$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790588_f48f35e900$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790588_f48f35e900$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot 1 is infoFileName and slot 4 is infoDetails; callers that read by position would
        // get a different field if this order changed.
        return new String[] {infoTitle, infoFileName, infoArtist, infoAlbum, infoDetails, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns downloadErrorUrl as stored, or null if it was never set.
        return downloadErrorUrl;
    }

    static void access$3300(Audioplayer_1605790588_f48f35e900 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790588_f48f35e900 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790588_f48f35e900 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790588_f48f35e900 player) {
        player.renewInfoDialog();
    }
}
