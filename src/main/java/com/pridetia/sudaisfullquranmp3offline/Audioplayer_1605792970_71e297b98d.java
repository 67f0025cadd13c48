/*
 * Player activity that plugs one playlist manager and its four array resources (files, titles,
 * descriptions, track types) into PlayerActivity. Playlist hooks forward to static methods of the
 * manager. The listener factories return this class's $16 to $19 instances for an item.
 * getTrackInfo and getDownloadErrorMessage expose the fields that those instances fill. The four
 * underscore methods at the bottom are the way back into inherited PlayerActivity behaviour, each
 * as a single call.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792970_71e297b98d extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage, so a caller may receive null.
     */
    String errorMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean showTrackInfo;

    public Audioplayer_1605792970_71e297b98d() {
        super(Audioplayer_1605792970_71e297b98d_PlaylistManager.class, Audioplayer_1605792970_71e297b98d_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605792970_71e297b98d_files, R.array.audioplayer_1605792970_71e297b98d_titles,
                R.array.audioplayer_1605792970_71e297b98d_descriptions, R.array.audioplayer_1605792970_71e297b98d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792970_71e297b98d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792970_71e297b98d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792970_71e297b98d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The check uses isLoading and isBusy of this manager, and either one being true makes the
        // playlist busy.
        return Audioplayer_1605792970_71e297b98d_PlaylistManager.isLoading(this) || Audioplayer_1605792970_71e297b98d_PlaylistManager.isBusy(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792970_71e297b98d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792970_71e297b98d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792970_71e297b98d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792970_71e297b98d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position: title, path, artist, album, genre, comment. Fields that
        // have not been written read as null.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Only hands the item and its download result on to onTrackInfoFileReady.
     */
    void _download(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Runs clearInfoText and nothing else.
     */
    void _processTrackIdToPlay() {
        clearInfoText();
    }

    /**
     * Runs buildInfoText and nothing else.
     */
    void _updateMessagesCache() {
        buildInfoText();
    }

    /**
     * Runs renewInfoDialog and nothing else.
     */
    void _releaseMediaObjects() {
        renewInfoDialog();
    }
}
