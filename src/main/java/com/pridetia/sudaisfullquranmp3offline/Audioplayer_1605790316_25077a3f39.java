/*
 * Sets up PlayerActivity for a fourth playlist set. The constructor passes its manager class, that
 * manager's prefix and the files, titles, descriptions and track-types arrays. Playlist storage
 * goes through the manager's shared-playlist setter and getter. The per-item callbacks are this
 * class's own $16 to $19 helpers, which reach back in through the static access methods.
 * getTrackInfo returns the six info fields in a fixed order, with the file name in the second
 * slot.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790316_25077a3f39 extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this. It is null until a callback assigns it.
     */
    String downloadErrorMessage;
    String infoTitle;
    String infoFileName;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605790316_25077a3f39() {
        super(Audioplayer_1605790316_25077a3f39_PlaylistManager.class, Audioplayer_1605790316_25077a3f39_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605790316_25077a3f39_files, R.array.audioplayer_1605790316_25077a3f39_titles,
                R.array.audioplayer_1605790316_25077a3f39_descriptions, R.array.audioplayer_1605790316_25077a3f39_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790316_25077a3f39_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790316_25077a3f39_PlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790316_25077a3f39_PlaylistManager.getSharedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // This player checks isLoading and isBusy, where the others use the loading-or-expanding
        // and saving-or-expanding pair. Either one being true counts as busy.
        return Audioplayer_1605790316_25077a3f39_PlaylistManager.isLoading(this) || Audioplayer_1605790316_25077a3f39_PlaylistManager.isBusy(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Each call builds a fresh helper holding this activity and the given item.
        return new Audioplayer_1605790316_25077a3f39$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790316_25077a3f39$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790316_25077a3f39$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790316_25077a3f39$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, file name, artist, album, year, comment. Callers read the entries by
        // position.
        return new String[] {infoTitle, infoFileName, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Each static bridge only forwards to one activity method so the helper classes can call it.
     */
    static void access$3300(Audioplayer_1605790316_25077a3f39 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790316_25077a3f39 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790316_25077a3f39 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790316_25077a3f39 player) {
        player.renewInfoDialog();
    }
}
