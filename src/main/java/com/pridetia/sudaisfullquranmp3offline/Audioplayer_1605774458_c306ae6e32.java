/*
 * Plugs one track set into the shared PlayerActivity, with playlist calls sent to static methods
 * of Audioplayer_1605774458_c306ae6e32_PlaylistManager. The $16 to $19 objects handle download,
 * track-info and error events for this player. Four package-private instance methods give those
 * objects a way to run the inherited info steps, each a one-line forward.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774458_c306ae6e32 extends PlayerActivity {
    /**
     * Read by getDownloadErrorMessage. This class never writes it, so it stays null until set from
     * outside.
     */
    String downloadError;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoReady;

    public Audioplayer_1605774458_c306ae6e32() {
        // The prefix comes from getPrefsName here, and the four array ids follow in the order
        // files, titles, descriptions, track types. The compiler can't check that order, since all
        // of them are ints.
        super(Audioplayer_1605774458_c306ae6e32_PlaylistManager.class, Audioplayer_1605774458_c306ae6e32_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605774458_c306ae6e32_files, R.array.audioplayer_1605774458_c306ae6e32_titles,
                R.array.audioplayer_1605774458_c306ae6e32_descriptions, R.array.audioplayer_1605774458_c306ae6e32_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774458_c306ae6e32_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774458_c306ae6e32_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774458_c306ae6e32_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Short-circuit ||: isSavingOrExpanding runs only when isLoadingOrExpanding returns false.
        return Audioplayer_1605774458_c306ae6e32_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774458_c306ae6e32_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774458_c306ae6e32$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774458_c306ae6e32$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774458_c306ae6e32$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774458_c306ae6e32$19(this);
    }

    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Passes item and result straight to the inherited onTrackInfoFileReady; nothing is checked or
     * stored here.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void clearTrackInfo() {
        clearInfoText();
    }

    void fillTrackInfo() {
        buildInfoText();
    }

    void prepareTrackInfoDialog() {
        renewInfoDialog();
    }
}
