/*
 * Loads one persisted cache map on an IntentService worker thread and reports the outcome by local
 * broadcast. Only a map read without error is registered with AudioCacheService, so a missing or
 * unreadable file leaves the registry unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// Reads the cache file FILENAME of the app's private storage into a new map, registers it under
// that name in AudioCacheService, and broadcasts LOADED, else FILE_NOT_FOUND or ERROR, each with
// the request's extras (FILENAME, MERGE_AND_DELETE).
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
        // If the file holds more items than the default size, reading drops the oldest items and
        // deletes their files, and no listener is told.
        final AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
        String result = "LOADED";
        try (InputStream in = openFileInput(fileName)) {
            map.readFrom(in);
            AudioCacheService.registerCacheMap(fileName, map);
        } catch (FileNotFoundException e) {
            result = "FILE_NOT_FOUND";
        } catch (IOException e) {
            result = "ERROR";
        }
        // The result picks the action suffix; for example, a missing file gives an action ending
        // in broadcast.FILE_NOT_FOUND.
        final Intent message = new Intent("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast." + result);
        message.addCategory(Intent.CATEGORY_DEFAULT);
        message.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
    }
}
