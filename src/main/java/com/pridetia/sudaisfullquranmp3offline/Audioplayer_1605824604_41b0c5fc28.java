/*
 * Player activity that connects PlayerActivity to its own playlist manager and to resource arrays
 * for files, titles, descriptions and track types. Playlist calls go to that manager's static
 * methods. The callback factories build $16 to $19 bound to this activity and, where given, one
 * item. Those callbacks store lastErrorMessage and the info fields here, which
 * getDownloadErrorMessage and getTrackInfo return. The access$ helpers forward to base-class
 * methods on a given instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824604_41b0c5fc28 extends PlayerActivity {
    String lastErrorMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Set to true by $17 and $18 right before dialog 2 is shown; $19 never touches it.
     */
    boolean trackInfoReady;

    public Audioplayer_1605824604_41b0c5fc28() {
        super(Audioplayer_1605824604_41b0c5fc28_PlaylistManager.class, Audioplayer_1605824604_41b0c5fc28_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824604_41b0c5fc28_files, R.array.audioplayer_1605824604_41b0c5fc28_titles,
                R.array.audioplayer_1605824604_41b0c5fc28_descriptions, R.array.audioplayer_1605824604_41b0c5fc28_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824604_41b0c5fc28_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824604_41b0c5fc28_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824604_41b0c5fc28_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True while loading or saving; isSaving is not called when isLoading already returns
        // true.
        return Audioplayer_1605824604_41b0c5fc28_PlaylistManager.isLoading(this) || Audioplayer_1605824604_41b0c5fc28_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824604_41b0c5fc28$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824604_41b0c5fc28$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824604_41b0c5fc28$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824604_41b0c5fc28$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Fixed order: title, path, artist, album, year, comment; unset fields come back as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * Forwards a finished download and its item to onTrackInfoFileReady on the given player.
     */
    static void access$3300(Audioplayer_1605824604_41b0c5fc28 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824604_41b0c5fc28 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824604_41b0c5fc28 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824604_41b0c5fc28 player) {
        player.renewInfoDialog();
    }
}
