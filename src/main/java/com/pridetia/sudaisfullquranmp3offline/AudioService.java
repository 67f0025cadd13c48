/*
 * A started-only service. ACTION_PLAY looks up the named cache map in AudioCacheService and plays
 * the item's stored file path with a single MediaPlayer. ACTION_STOP releases the player and stops
 * the service. The playlist field is replaced whole by whichever PlaylistManager callback ran
 * last.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays a track's file from the offline cache; keeps the playlist that the PlaylistManagers last
 * loaded or expanded.
 */
public class AudioService extends Service {
    static final String ACTION_PLAY = "com.pridetia.sudaisfullquranmp3offline.AudioService.action.PLAY";
    static final String ACTION_STOP = "com.pridetia.sudaisfullquranmp3offline.AudioService.action.STOP";
    private static final String EXTRA_FROM_URI = "com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI";
    private static final String EXTRA_CACHE = "com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME";

    /** The playlist the service plays from, shared with the PlaylistManagers. */
    private static volatile Playlist playlist;

    MediaPlayer mediaPlayer;

    static void onPlaylistLoaded(Playlist loaded) {
        playlist = loaded;
    }

    static void onPlaylistExpanded(Playlist expanded) {
        // Has the same effect as onPlaylistLoaded: the expanded playlist replaces whatever was
        // stored.
        playlist = expanded;
    }

    /** Plays the file that the named cache holds for the URI. */
    static Intent playIntent(Context context, String cacheFileName, String fromUri) {
        return new Intent(ACTION_PLAY, null, context, AudioService.class)
                .putExtra(EXTRA_CACHE, cacheFileName).putExtra(EXTRA_FROM_URI, fromUri);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing.
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            AudioCacheMap cache = AudioCacheService.getCacheMap(intent.getStringExtra(EXTRA_CACHE));
            String path = cache == null ? null : cache.getPath(intent.getStringExtra(EXTRA_FROM_URI));
            // A missing cache or an item with an empty path plays nothing and leaves any current
            // playback running.
            if (path != null && path.length() > 0) play(path);
        } else if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            release();
            stopSelf();
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private void play(String path) {
        // Releasing first keeps only one player alive, so a new play request cuts off the track
        // already playing.
        release();
        mediaPlayer = new MediaPlayer();
        // Frees the player once the track ends, leaving mediaPlayer null until the next play.
        mediaPlayer.setOnCompletionListener(player -> release());
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so the file is loaded on the main thread that runs
            // onStartCommand, before start() is called.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
