package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;

// Writes the map registered in AudioCacheService under FILENAME to that file of the app's
// private storage, and broadcasts SAVED, CANCELLED when no map is registered, or ERROR, each
// with FILENAME.
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    /**
     * Each start comes from startForegroundService, so each calls startForeground. The
     * notification shares its id and channel with AudioCacheService's.
     */
    static void showForegroundNotification(Service service) {
        // startForeground must follow each startForegroundService call. Reusing one id keeps a
        // single notification for every start.
        service.startForeground(R.id.audio_download_notification, new NotificationCompat.Builder(service, "audio_cache")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs before super, which only queues the intent, so the notification is up before
        // any work waits in the queue.
        showForegroundNotification(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
        final AudioCacheMap map = AudioCacheService.getCacheMap(fileName);
        String result = "CANCELLED";
        // MODE_PRIVATE replaces any earlier contents. The map's lock is held while writeTo runs,
        // so the map's setters wait until the write ends.
        if (map != null) try (OutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
            map.writeTo(out);
            result = "SAVED";
        } catch (IOException e) {
            result = "ERROR";
        }
        final Intent message = new Intent("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast." + result);
        message.addCategory(Intent.CATEGORY_DEFAULT);
        // Only FILENAME is copied, whereas the loader and updater copy all the extras of the
        // request.
        message.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", fileName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
    }
}
