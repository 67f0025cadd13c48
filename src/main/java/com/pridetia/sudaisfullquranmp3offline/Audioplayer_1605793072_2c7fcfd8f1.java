/*
 * Player activity that wires PlayerActivity to its own playlist manager, using getActionPrefix for
 * the prefix, buildLoadIntent for load intents, and four array resources for this set of tracks.
 * The listener factories return $16 to $19, bound to this activity and, where one is given, to an
 * item. Those helpers write the info fields and lastErrorUri. getTrackInfo and
 * getDownloadErrorMessage read those values back. The static access$ methods give the helpers a
 * way into inherited PlayerActivity methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793072_2c7fcfd8f1 extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage, so a caller sees null until something writes
     * it.
     */
    String lastErrorUri;
    String infoTitle;
    /**
     * Fills the second getTrackInfo slot, where other players keep the path.
     */
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoDescription;
    String infoExtra;
    /**
     * Not read anywhere in this class.
     */
    boolean infoAvailable;

    public Audioplayer_1605793072_2c7fcfd8f1() {
        super(Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.class, Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605793072_2c7fcfd8f1_files, R.array.audioplayer_1605793072_2c7fcfd8f1_titles,
                R.array.audioplayer_1605793072_2c7fcfd8f1_descriptions, R.array.audioplayer_1605793072_2c7fcfd8f1_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.isLoading(this) || Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793072_2c7fcfd8f1$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793072_2c7fcfd8f1$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793072_2c7fcfd8f1$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605793072_2c7fcfd8f1$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position: title, location, artist, album, description, extra.
        // Unwritten fields read as null.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoDescription, infoExtra};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorUri;
    }

    /**
     * Each access$ method makes exactly one inherited call on the player it is given. This one
     * passes the item and its download result to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605793072_2c7fcfd8f1 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605793072_2c7fcfd8f1 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605793072_2c7fcfd8f1 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605793072_2c7fcfd8f1 player) {
        player.renewInfoDialog();
    }
}
