/*
 * A player screen bound to Audioplayer_1605773969_c02893dbf9_PlaylistManager, which counts the
 * playlist busy during loads, saves and expansions. Download, track-info, no-info and info-error
 * events each get their own object ($16 to $19). Each object is created new on every request,
 * holds this activity, and calls back through the static access helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605773969_c02893dbf9 extends PlayerActivity {
    String lastDownloadError;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoNotes;
    boolean trackInfoReady;

    public Audioplayer_1605773969_c02893dbf9() {
        // The manager class and action prefix, then the files, titles, descriptions and track
        // types arrays.
        super(Audioplayer_1605773969_c02893dbf9_PlaylistManager.class, Audioplayer_1605773969_c02893dbf9_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605773969_c02893dbf9_files, R.array.audioplayer_1605773969_c02893dbf9_titles,
                R.array.audioplayer_1605773969_c02893dbf9_descriptions, R.array.audioplayer_1605773969_c02893dbf9_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605773969_c02893dbf9_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605773969_c02893dbf9_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605773969_c02893dbf9_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Loading or expanding, or saving or expanding, as the manager reports for this context.
        return Audioplayer_1605773969_c02893dbf9_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605773969_c02893dbf9_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605773969_c02893dbf9$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605773969_c02893dbf9$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605773969_c02893dbf9$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605773969_c02893dbf9$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, description, artist, album, year, notes.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoNotes};
    }

    @Override
    String getDownloadErrorMessage() {
        // lastDownloadError is never assigned here, so this returns null unless other code sets
        // it.
        return lastDownloadError;
    }

    static void access$3300(Audioplayer_1605773969_c02893dbf9 player, AudioItem item, DownloadResult result) {
        // Static, so the per-item classes can call it with the activity they hold.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605773969_c02893dbf9 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605773969_c02893dbf9 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605773969_c02893dbf9 player) {
        player.renewInfoDialog();
    }
}
