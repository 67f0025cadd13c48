/*
 * Ties PlayerActivity to the b3d118238d playlist manager, whose prefix comes from getPrefix. Load
 * intents, the current playlist and the busy check all go to the manager's static methods, and
 * each callback factory builds a new numbered helper holding this activity. getTrackInfo returns
 * the six detail fields, and the static helpers at the end each make exactly one inherited call,
 * whatever their names suggest.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774293_b3d118238d extends PlayerActivity {
    String downloadError;
    String detailTitle;
    String detailFileName;
    String detailArtist;
    String detailAlbum;
    String detailGenre;
    String detailComment;
    boolean showingDetails;

    public Audioplayer_1605774293_b3d118238d() {
        // Array IDs are passed as files, titles, descriptions, track types.
        super(Audioplayer_1605774293_b3d118238d_PlaylistManager.class, Audioplayer_1605774293_b3d118238d_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605774293_b3d118238d_files, R.array.audioplayer_1605774293_b3d118238d_titles,
                R.array.audioplayer_1605774293_b3d118238d_descriptions, R.array.audioplayer_1605774293_b3d118238d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774293_b3d118238d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774293_b3d118238d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774293_b3d118238d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Either status check being true is enough to report busy.
        return Audioplayer_1605774293_b3d118238d_PlaylistManager.isLoading(this) || Audioplayer_1605774293_b3d118238d_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774293_b3d118238d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774293_b3d118238d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774293_b3d118238d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774293_b3d118238d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // detailTitle comes before detailFileName, so slot 0 holds the title here; downloadError
        // and showingDetails are left out.
        return new String[] {detailTitle, detailFileName, detailArtist, detailAlbum, detailGenre, detailComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    static void handleDownloadResult(Audioplayer_1605774293_b3d118238d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Only calls clearInfoText; it stops no loading itself.
     */
    static void stopTrackInfoLoading(Audioplayer_1605774293_b3d118238d player) {
        player.clearInfoText();
    }

    /**
     * Calls buildInfoText and nothing else.
     */
    static void updateTrackDetails(Audioplayer_1605774293_b3d118238d player) {
        player.buildInfoText();
    }

    /**
     * Calls renewInfoDialog; no dialog is cleared in this method.
     */
    static void clearDetailsDialog(Audioplayer_1605774293_b3d118238d player) {
        player.renewInfoDialog();
    }
}
