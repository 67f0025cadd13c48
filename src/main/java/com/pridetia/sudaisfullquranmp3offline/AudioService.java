package com.pridetia.sudaisfullquranmp3offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the tracks of the playlist that the PlaylistManagers last loaded or expanded.
 */
public class AudioService extends Service {

    /** The playlist the service plays from, shared with the PlaylistManagers. */
    private static volatile Playlist playlist;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        playlist = expanded;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
