/*
 * Links PlayerActivity to the Audioplayer_1605824375_c8008c7b06 track list. The constructor gives
 * the base class the matching PlaylistManager class, its prefix and four string-array resource ids
 * for files, titles, descriptions and track types. Each playlist override, including the busy
 * check, is a one-line call to a static manager method, so the manager holds the playlist. Six
 * string fields feed getTrackInfo. The static access methods let objects holding the player reach
 * its info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824375_c8008c7b06 extends PlayerActivity {
    String errorUrl;
    /**
     * No code in this class writes these fields, trackInfoShown or errorUrl. They are
     * package-private and stay null or false until assigned elsewhere in the package.
     */
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoComment;
    String infoDetails;
    boolean trackInfoShown;

    public Audioplayer_1605824375_c8008c7b06() {
        super(Audioplayer_1605824375_c8008c7b06_PlaylistManager.class, Audioplayer_1605824375_c8008c7b06_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824375_c8008c7b06_files, R.array.audioplayer_1605824375_c8008c7b06_titles,
                R.array.audioplayer_1605824375_c8008c7b06_descriptions, R.array.audioplayer_1605824375_c8008c7b06_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824375_c8008c7b06_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824375_c8008c7b06_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824375_c8008c7b06_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824375_c8008c7b06_PlaylistManager.isLoading(this) || Audioplayer_1605824375_c8008c7b06_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824375_c8008c7b06$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824375_c8008c7b06$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824375_c8008c7b06$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824375_c8008c7b06$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, location, artist, album, comment, details, so comment sits at index 4
        // and details at index 5.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoComment, infoDetails};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorUrl;
    }

    static void access$3300(Audioplayer_1605824375_c8008c7b06 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824375_c8008c7b06 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824375_c8008c7b06 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824375_c8008c7b06 player) {
        player.renewInfoDialog();
    }
}
