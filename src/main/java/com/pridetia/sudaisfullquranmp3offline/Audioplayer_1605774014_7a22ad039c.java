/*
 * A player screen bound to Audioplayer_1605774014_7a22ad039c_PlaylistManager, busy only while the
 * manager loads or saves. Download and track-info events come back from per-item objects $16 to
 * $19 through the static access helpers. getTrackInfo and getDownloadErrorMessage expose this
 * activity's fields to PlayerActivity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774014_7a22ad039c extends PlayerActivity {
    String downloadErrorPath;
    String infoName;
    String infoPath;
    String infoTitle;
    String infoArtist;
    String infoAlbum;
    String infoNote;
    boolean infoReady;

    public Audioplayer_1605774014_7a22ad039c() {
        // The manager class and action prefix, then the ids of the files, titles, descriptions and
        // track types arrays.
        super(Audioplayer_1605774014_7a22ad039c_PlaylistManager.class, Audioplayer_1605774014_7a22ad039c_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774014_7a22ad039c_files, R.array.audioplayer_1605774014_7a22ad039c_titles,
                R.array.audioplayer_1605774014_7a22ad039c_descriptions, R.array.audioplayer_1605774014_7a22ad039c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774014_7a22ad039c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774014_7a22ad039c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774014_7a22ad039c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Expansion is not checked here, only loading and saving.
        return Audioplayer_1605774014_7a22ad039c_PlaylistManager.isLoading(this) || Audioplayer_1605774014_7a22ad039c_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // One listener per request, holding this activity and the item.
        return new Audioplayer_1605774014_7a22ad039c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774014_7a22ad039c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774014_7a22ad039c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774014_7a22ad039c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Here the name and path come first, then title, artist, album, note, so the slot order
        // differs from the other players.
        return new String[] {infoName, infoPath, infoTitle, infoArtist, infoAlbum, infoNote};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns downloadErrorPath, which nothing in this class assigns.
        return downloadErrorPath;
    }

    static void access$3300(Audioplayer_1605774014_7a22ad039c player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774014_7a22ad039c player) {
        // Each helper forwards to exactly one PlayerActivity method; this one calls clearInfoText.
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774014_7a22ad039c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774014_7a22ad039c player) {
        player.renewInfoDialog();
    }
}
