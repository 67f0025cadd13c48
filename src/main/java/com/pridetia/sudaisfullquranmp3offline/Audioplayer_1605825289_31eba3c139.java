/*
 * Player activity for one fixed set of tracks. The constructor gives PlayerActivity a playlist
 * manager class, its action prefix and four resource arrays, and the overrides route playlist
 * access through that manager's static methods. Factory methods create the $16–$19 helpers, which
 * write the info fields here and call back through the static access methods. getTrackInfo and
 * getDownloadErrorMessage then read those fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825289_31eba3c139 extends PlayerActivity {
    /**
     * Set only by the download listener, and only for error codes -3 and -1; it stays null until
     * then.
     */
    String downloadErrorMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoDetails;
    /**
     * Set to true by both the info callback and the no-info task; nothing shown here sets it back
     * to false.
     */
    boolean trackInfoReady;

    public Audioplayer_1605825289_31eba3c139() {
        super(Audioplayer_1605825289_31eba3c139_PlaylistManager.class, Audioplayer_1605825289_31eba3c139_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605825289_31eba3c139_files, R.array.audioplayer_1605825289_31eba3c139_titles,
                R.array.audioplayer_1605825289_31eba3c139_descriptions, R.array.audioplayer_1605825289_31eba3c139_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825289_31eba3c139_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825289_31eba3c139_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825289_31eba3c139_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Counts as busy if the manager reports either loading or saving for this activity.
        return Audioplayer_1605825289_31eba3c139_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825289_31eba3c139_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825289_31eba3c139$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825289_31eba3c139$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825289_31eba3c139$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825289_31eba3c139$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is fixed: title, description, artist, album, year, details. Fields that were
        // never set come back as null.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoDetails};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605825289_31eba3c139 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825289_31eba3c139 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825289_31eba3c139 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825289_31eba3c139 player) {
        player.renewInfoDialog();
    }
}
