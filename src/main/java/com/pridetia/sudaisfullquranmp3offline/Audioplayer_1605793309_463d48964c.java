/*
 * Binds PlayerActivity to Audioplayer_1605793309_463d48964c_PlaylistManager and this player's four
 * string-array resources. The $16 to $19 callbacks it hands out write into the fields below: $16
 * stores download errors in trackError, $17 and $18 fill the track metadata and set dataReady, and
 * $19 leaves the fields alone.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793309_463d48964c extends PlayerActivity {
    /**
     * Set by $16 and returned unchanged by getDownloadErrorMessage; it keeps the last such
     * message.
     */
    String trackError;
    String title;
    String imageUrl;
    String artist;
    String album;
    String genre;
    String subtitle;
    boolean dataReady;

    public Audioplayer_1605793309_463d48964c() {
        super(Audioplayer_1605793309_463d48964c_PlaylistManager.class, Audioplayer_1605793309_463d48964c_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605793309_463d48964c_files, R.array.audioplayer_1605793309_463d48964c_titles,
                R.array.audioplayer_1605793309_463d48964c_descriptions, R.array.audioplayer_1605793309_463d48964c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605793309_463d48964c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793309_463d48964c_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793309_463d48964c_PlaylistManager.getPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks go through the manager's static helpers, so the activity needs no bound
        // service to ask.
        return Audioplayer_1605793309_463d48964c_PlaylistManager.isLoading(this) || Audioplayer_1605793309_463d48964c_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793309_463d48964c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793309_463d48964c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793309_463d48964c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605793309_463d48964c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, imageUrl, artist, album, genre, subtitle; after $17 or $18, imageUrl
        // holds the item's path and subtitle is empty.
        return new String[] {title, imageUrl, artist, album, genre, subtitle};
    }

    @Override
    String getDownloadErrorMessage() {
        return trackError;
    }

    /**
     * Static forwarders that let $16, $17 and $18 call the activity's onTrackInfoFileReady,
     * clearInfoText, buildInfoText and renewInfoDialog.
     */
    static void access$3300(Audioplayer_1605793309_463d48964c player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605793309_463d48964c player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605793309_463d48964c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605793309_463d48964c player) {
        player.renewInfoDialog();
    }
}
