/*
 * Player activity that plugs its own playlist manager and resource arrays into PlayerActivity.
 * Playlist loading, storage and busy checks go through
 * Audioplayer_1605791595_d1ec22b1c2_PlaylistManager. Track-info events are handled by the $16 to
 * $19 classes, which receive this instance and the item. The info fields hold the six values that
 * getTrackInfo returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791595_d1ec22b1c2 extends PlayerActivity {
    String errorMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean infoDialogShown;

    public Audioplayer_1605791595_d1ec22b1c2() {
        // The prefix comes from getActionPrefix, a different getter name from the other players,
        // but it fills the same constructor slot.
        super(Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.class, Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605791595_d1ec22b1c2_files, R.array.audioplayer_1605791595_d1ec22b1c2_titles,
                R.array.audioplayer_1605791595_d1ec22b1c2_descriptions, R.array.audioplayer_1605791595_d1ec22b1c2_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791595_d1ec22b1c2_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791595_d1ec22b1c2$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791595_d1ec22b1c2$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791595_d1ec22b1c2$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791595_d1ec22b1c2$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array per call, with null wherever a field was never assigned; slot five holds
        // infoGenre and slot six holds infoComment.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Package-level wrappers around inherited PlayerActivity methods; each one only forwards and
     * keeps no state of its own.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void clearTrackInfo() {
        clearInfoText();
    }

    void updateTrackInfo() {
        buildInfoText();
    }

    void prepareTrackInfoDialog() {
        renewInfoDialog();
    }
}
