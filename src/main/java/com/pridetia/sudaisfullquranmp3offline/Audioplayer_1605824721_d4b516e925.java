/*
 * Binds PlayerActivity to one fixed track set and to its own playlist manager class. The
 * constructor hands the base class that manager class, the string from getActionPrefix and four
 * string-array resources: files, titles, descriptions and track types. Playlist reads and writes,
 * load intents and the busy test are all static calls on that manager, so the playlist itself is
 * held there and not in this activity. The listener and task factories return the $16 to $19
 * classes, each built with this player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824721_d4b516e925 extends PlayerActivity {
    /**
     * lastDownloadUrl is the value getDownloadErrorMessage returns; the six fields after it feed
     * getTrackInfo in declaration order.
     */
    String lastDownloadUrl;
    String dialogTitleText;
    String dialogImageUri;
    String dialogSubtitleText;
    String dialogDescriptionText;
    String dialogAuthorText;
    String dialogSourceText;
    boolean dialogActive;

    public Audioplayer_1605824721_d4b516e925() {
        super(Audioplayer_1605824721_d4b516e925_PlaylistManager.class, Audioplayer_1605824721_d4b516e925_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605824721_d4b516e925_files, R.array.audioplayer_1605824721_d4b516e925_titles,
                R.array.audioplayer_1605824721_d4b516e925_descriptions, R.array.audioplayer_1605824721_d4b516e925_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824721_d4b516e925_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824721_d4b516e925_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824721_d4b516e925_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy if either manager check is true; the saving check runs only when the loading check is
     * false.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824721_d4b516e925_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824721_d4b516e925_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824721_d4b516e925$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824721_d4b516e925$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824721_d4b516e925$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824721_d4b516e925$19(this);
    }

    /**
     * Builds a new six-element array on every call, in this field order; a field never set shows
     * up as null.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {dialogTitleText, dialogImageUri, dialogSubtitleText, dialogDescriptionText, dialogAuthorText, dialogSourceText};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadUrl;
    }

    void handleTrackDownloaded(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void showTrackInfo() {
        clearInfoText();
    }

    void selectPlayingTrack() {
        buildInfoText();
    }

    void updateDialogTexts() {
        renewInfoDialog();
    }
}
