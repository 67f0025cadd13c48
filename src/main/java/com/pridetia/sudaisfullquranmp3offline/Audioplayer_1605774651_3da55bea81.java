/*
 * Plugs one track set into the shared PlayerActivity, with playlist calls sent to static methods
 * of Audioplayer_1605774651_3da55bea81_PlaylistManager. Busy means isLoading or isBusy is true.
 * Objects $16 to $19 are built per request for downloads, track info and errors, and the static
 * access methods forward to inherited steps on the player passed in.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774651_3da55bea81 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage. Nothing in this class writes it, so it is null until
     * set elsewhere.
     */
    String lastStatusMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoExtra;
    boolean showingTrackInfo;

    public Audioplayer_1605774651_3da55bea81() {
        super(Audioplayer_1605774651_3da55bea81_PlaylistManager.class, Audioplayer_1605774651_3da55bea81_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774651_3da55bea81_files, R.array.audioplayer_1605774651_3da55bea81_titles,
                R.array.audioplayer_1605774651_3da55bea81_descriptions, R.array.audioplayer_1605774651_3da55bea81_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774651_3da55bea81_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774651_3da55bea81_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774651_3da55bea81_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The || means isBusy is only asked when isLoading returns false.
        return Audioplayer_1605774651_3da55bea81_PlaylistManager.isLoading(this) || Audioplayer_1605774651_3da55bea81_PlaylistManager.isBusy(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774651_3da55bea81$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774651_3da55bea81$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774651_3da55bea81$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774651_3da55bea81$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slots 4 and 5 are infoGenre and infoExtra. The array is rebuilt on every call, so
        // changing it never touches the fields.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoExtra};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastStatusMessage;
    }

    static void access$3300(Audioplayer_1605774651_3da55bea81 player, AudioItem item, DownloadResult result) {
        // Hands the item and result unchanged to the inherited onTrackInfoFileReady.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774651_3da55bea81 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774651_3da55bea81 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774651_3da55bea81 player) {
        player.renewInfoDialog();
    }
}
