/*
 * Player activity that attaches PlayerActivity to one playlist manager. It takes the prefix from
 * getPrefsName and the files, titles, descriptions and track-types arrays for this set of tracks.
 * The playlist hooks are thin calls to static methods of the manager. The factories return $16 to
 * $19 bound to this activity, and those helpers write the dialog fields and downloadFilename.
 * getTrackInfo and getDownloadErrorMessage return those values as they stand. The static access$
 * methods let the helpers reach inherited PlayerActivity methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793233_8f4afdcc09 extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this field, so whatever is stored here is what callers
     * receive as the error message.
     */
    String downloadFilename;
    String dialogTitle;
    String dialogPath;
    String dialogArtist;
    String dialogAlbum;
    /**
     * Fills the fifth getTrackInfo slot, which other players use for genre or year.
     */
    String dialogDescription;
    String dialogComment;
    boolean miniPlayerShown;

    public Audioplayer_1605793233_8f4afdcc09() {
        super(Audioplayer_1605793233_8f4afdcc09_PlaylistManager.class, Audioplayer_1605793233_8f4afdcc09_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605793233_8f4afdcc09_files, R.array.audioplayer_1605793233_8f4afdcc09_titles,
                R.array.audioplayer_1605793233_8f4afdcc09_descriptions, R.array.audioplayer_1605793233_8f4afdcc09_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605793233_8f4afdcc09_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793233_8f4afdcc09_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793233_8f4afdcc09_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks take this activity and also count expanding, so any one of load, save or
        // expansion makes the playlist busy.
        return Audioplayer_1605793233_8f4afdcc09_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605793233_8f4afdcc09_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793233_8f4afdcc09$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793233_8f4afdcc09$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793233_8f4afdcc09$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605793233_8f4afdcc09$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position: title, path, artist, album, description, comment. Fields
        // that have not been written read as null.
        return new String[] {dialogTitle, dialogPath, dialogArtist, dialogAlbum, dialogDescription, dialogComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadFilename;
    }

    /**
     * Passes the item and its download result on to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605793233_8f4afdcc09 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * access$5300, access$5100 and access$5500 clear the info text, build it and renew the info
     * dialog respectively, each with one inherited call.
     */
    static void access$5300(Audioplayer_1605793233_8f4afdcc09 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605793233_8f4afdcc09 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605793233_8f4afdcc09 player) {
        player.renewInfoDialog();
    }
}
