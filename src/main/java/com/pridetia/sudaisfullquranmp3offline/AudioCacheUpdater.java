/*
 * Runs as a foreground IntentService, handling one intent at a time on a worker thread. When the
 * cache is registered, the change lands in the live map, so its status listener hears of it and
 * the file is rewritten from that map. Otherwise a map is rebuilt from the file only to rewrite
 * it, and is dropped afterwards, never registered.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Records a download that finished for a cache other than the current one (SET_DOWNLOADED):
// the item KEY, with its file PATH, is marked downloaded in the map registered under the cache
// file AUDIO_CACHE_FILENAME, else in the map read from that file, and the file is written.
// Broadcasts SAVED or ERROR with the request's extras.
public class AudioCacheUpdater extends IntentService {

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    /**
     * Each start comes from startForegroundService, so each calls startForeground, as in
     * AudioCacheSaver.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioCacheSaver.showForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action is ignored, and no broadcast is sent.
        if (!"com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.action.SET_DOWNLOADED".equals(intent.getAction())) return;
        final String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME");
        final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.KEY");
        String result = "SAVED";
        try {
            AudioCacheMap map = AudioCacheService.getCacheMap(fileName);
            if (map == null) {
                map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
                // With no file yet, the map starts empty and the write below creates the file.
                if (getFileStreamPath(fileName).exists()) try (InputStream in = openFileInput(fileName)) {
                    map.readFrom(in);
                }
            }
            // The path, saved flag and status are all set before the write, so the file holds the
            // complete item. A new URI in a full map evicts the oldest item and deletes its file.
            map.setPath(fromUri, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.PATH"));
            map.setSaved(fromUri, true);
            map.setStatus(fromUri, CacheItem.CacheStatus.DOWNLOADED);
            try (OutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
                map.writeTo(out);
            }
        } catch (IOException e) {
            // A failed read also skips the write, leaving the file as it was.
            result = "ERROR";
        }
        final Intent message = new Intent("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast." + result);
        message.addCategory(Intent.CATEGORY_DEFAULT);
        message.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
    }
}
