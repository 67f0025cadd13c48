/*
 * Player activity for one fixed track set, wired into PlayerActivity through the constructor's
 * manager class, prefix and four string-array resources. Playlist storage and busy checks go to
 * the manager's loaded-playlist and "or expanding" methods. The download, track-info and error
 * objects write the fields below through ordinary package-private helper methods rather than
 * static access methods. The no-track-info case is handled by an AudioItemTrackInfoRunnable built
 * with this activity and the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823877_f114c43526 extends PlayerActivity {
    /**
     * Holds the string from the last download error with status -3 or -1, and it is what
     * getDownloadErrorMessage reports. It is null until such an error arrives.
     */
    String activeDownloadId;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    /**
     * Set to true by the $17 callback. The error task leaves it unchanged, and no method here
     * clears it.
     */
    boolean trackInfoReady;

    public Audioplayer_1605823877_f114c43526() {
        super(Audioplayer_1605823877_f114c43526_PlaylistManager.class, Audioplayer_1605823877_f114c43526_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605823877_f114c43526_files, R.array.audioplayer_1605823877_f114c43526_titles,
                R.array.audioplayer_1605823877_f114c43526_descriptions, R.array.audioplayer_1605823877_f114c43526_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605823877_f114c43526_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605823877_f114c43526_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823877_f114c43526_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Each manager check covers both its own operation and expanding, so the activity counts
        // as busy during either one.
        return Audioplayer_1605823877_f114c43526_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605823877_f114c43526_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823877_f114c43526$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823877_f114c43526$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new AudioItemTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823877_f114c43526$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, description, artist, album, year, comment. The second and fifth entries
        // differ from the sibling players, which use a location and a genre or year there.
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return activeDownloadId;
    }

    /**
     * The four helpers below each forward one call to an inherited PlayerActivity method, so the
     * listener classes can use them by plain names.
     */
    void onDownloadFinished(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void dismissDialog() {
        clearInfoText();
    }

    void updateTrackInfo() {
        buildInfoText();
    }

    void refreshControls() {
        renewInfoDialog();
    }
}
