/*
 * Binds the generic PlayerActivity to Audioplayer_1605793272_081a876a20_PlaylistManager and to
 * this player's four string-array resources for files, titles, descriptions and track types. Every
 * playlist hook forwards to a static method of that manager, and every callback hook returns one
 * of the $16 to $19 objects built around this activity and, where given, the item. The info fields
 * below start as null and are read back through getTrackInfo and getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793272_081a876a20 extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this as it stands, which is null until something assigns it.
     */
    String downloadMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605793272_081a876a20() {
        // The four ids name this player's own arrays; the manager's expand step reads arrays of
        // this kind with getStringArray, which throws for an id that does not exist.
        super(Audioplayer_1605793272_081a876a20_PlaylistManager.class, Audioplayer_1605793272_081a876a20_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605793272_081a876a20_files, R.array.audioplayer_1605793272_081a876a20_titles,
                R.array.audioplayer_1605793272_081a876a20_descriptions, R.array.audioplayer_1605793272_081a876a20_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The intent carries a max age of 0, so the manager loads the file whatever its saved
        // timestamp says.
        return Audioplayer_1605793272_081a876a20_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793272_081a876a20_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793272_081a876a20_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks read the status the manager stored in shared preferences, so they answer
        // even when no service instance is running; EXPANDING satisfies both, LOADING or SAVING
        // satisfies one.
        return Audioplayer_1605793272_081a876a20_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605793272_081a876a20_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793272_081a876a20$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793272_081a876a20$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793272_081a876a20$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605793272_081a876a20$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Callers receive the values in this fixed order: title, path, artist, album, year,
        // comment; any field not yet set comes back as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * Static forwarders that let the callback objects call PlayerActivity's onTrackInfoFileReady,
     * clearInfoText, buildInfoText and renewInfoDialog on the given activity.
     */
    static void access$3300(Audioplayer_1605793272_081a876a20 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605793272_081a876a20 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605793272_081a876a20 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605793272_081a876a20 player) {
        player.renewInfoDialog();
    }
}
