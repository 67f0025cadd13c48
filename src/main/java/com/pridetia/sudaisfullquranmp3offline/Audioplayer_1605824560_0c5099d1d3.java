/*
 * Player activity that connects PlayerActivity to its own playlist manager and to resource arrays
 * for files, titles, descriptions and track types. Playlist calls go to that manager's static
 * methods. Per-item callbacks $16 to $18 and a ShowUnableToGetInfoTask are built with this
 * activity. The callbacks fill the info fields and downloadMessage, which getTrackInfo and
 * getDownloadErrorMessage hand back. The access$ helpers forward to base-class methods on a given
 * instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824560_0c5099d1d3 extends PlayerActivity {
    String downloadMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Set to true by both track-info callbacks just before dialog 2 is shown; false until then.
     */
    boolean trackInfoDialogShown;

    public Audioplayer_1605824560_0c5099d1d3() {
        super(Audioplayer_1605824560_0c5099d1d3_PlaylistManager.class, Audioplayer_1605824560_0c5099d1d3_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605824560_0c5099d1d3_files, R.array.audioplayer_1605824560_0c5099d1d3_titles,
                R.array.audioplayer_1605824560_0c5099d1d3_descriptions, R.array.audioplayer_1605824560_0c5099d1d3_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824560_0c5099d1d3_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824560_0c5099d1d3_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824560_0c5099d1d3_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True if either check is true; isSavingOrExpanding is not called when
        // isLoadingOrExpanding already returns true.
        return Audioplayer_1605824560_0c5099d1d3_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824560_0c5099d1d3_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824560_0c5099d1d3$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824560_0c5099d1d3$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824560_0c5099d1d3$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // The error task is a ShowUnableToGetInfoTask built with this activity, not a numbered
        // callback.
        return new ShowUnableToGetInfoTask(this);
    }

    @Override
    String[] getTrackInfo() {
        // Index 1 holds infoDescription, which the track-info callbacks copy from the item's
        // description.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * Forwards the result and its item to onTrackInfoFileReady on the given player.
     */
    static void access$3300(Audioplayer_1605824560_0c5099d1d3 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824560_0c5099d1d3 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824560_0c5099d1d3 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824560_0c5099d1d3 player) {
        player.renewInfoDialog();
    }
}
