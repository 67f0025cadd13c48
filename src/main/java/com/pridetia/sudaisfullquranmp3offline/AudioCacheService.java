/*
 * Runs an Android service that owns the live audio cache map, which records for each remote URI
 * its local path, saved flag and status. It hands work to helper services: AudioCacheLoader reads
 * cache files, AudioCacheSaver writes them, FileDownloader fetches audio, and AudioCacheUpdater
 * records downloads in other cache files. The results come back as local broadcasts to four inner
 * receivers. Each receiver updates the map, re-broadcasts an AudioCache event for the app, and
 * ends the foreground job that the request opened. A static registry keyed by cache file name lets
 * a map be found by name, and the service keeps the map in it before passing only that name to the
 * saver. Save and load progress is tracked by file name, so a duplicate request for the same file
 * is dropped while one is in flight.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Keeps the audio download cache, loading and saving it to files and queuing downloads
public class AudioCacheService extends Service implements AudioCacheApi {

    /**
     * Capacity given to every AudioCacheMap this service creates: the field initialiser, onCreate
     * and selectCache all call this.
     */
    static int getDefaultCacheSize() {
        return 1024;
    }

    /**
     * Static, so maps registered here outlive any one service instance. It stays null until the
     * first registerCacheMap call with a non-empty name, so every reader checks for null first.
     */
    private static Map<String, AudioCacheMap> cacheMaps;

    /**
     * Name of the cache file the live map belongs to. Empty means no file has been selected yet;
     * setCurrentCache then merges instead of saving first. queueDownload sends this name to
     * FileDownloader so that returning events can be matched by isCurrent.
     */
    private String currentFileName = "";
    /**
     * Load to start once the in-flight save finishes. The saver receiver starts it and clears it;
     * startLoading and the loader receiver also clear it when they handle the same name.
     */
    private String queuedLoadName = "";
    /**
     * Compared with lastChangeTime by isChangedSinceSave. Both start at 0, so nothing counts as
     * changed until a status change or a load sets lastChangeTime. Example: a change at 1000 and a
     * SAVED receipt at 1500 give 1000 > 1500, which is false, so no save is started.
     */
    private long lastSaveTime;
    private long lastChangeTime;
    /**
     * File whose save is in flight. startSaving refuses a second save of the same name, and the
     * saver receiver ignores events for any other name. It is null until onCreate sets it to "";
     * equals(null) simply returns false.
     */
    private String savingFileName;
    /**
     * File whose switch load is in flight. startLoading drops a repeat request for this name.
     * Merge loads from requestLoad never set it.
     */
    private String loadingFileName;
    /**
     * Number of open foreground jobs. Each queueDownload call that is not already pending adds
     * one. Every decrement clamps at 0, so extra finish events can never make it negative.
     */
    private int activeJobCount;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * URIs handed to FileDownloader, or seen as DOWNLOADING, whose finish has not arrived yet. The
     * set is null whenever it is empty, so every use goes through isPending or a null check.
     */
    private Set<String> pendingDownloads;

    /**
     * Every foreground start counts as one active job. The matching decrements happen in the
     * receivers when a pending download finishes, is cancelled or fails, or in queueDownload when
     * nothing is queued. Progress updates use the same notification id, so they replace this
     * notification.
     */
    private void showForegroundNotification(Notification notification) {
        activeJobCount++;
        startForeground(R.id.audio_download_notification, notification);
    }

    /**
     * Closes one job. Example: with two downloads queued the count is 2; the first finish leaves 1
     * and the service stays in the foreground. The second finish reaches 0, saves the map if it
     * changed, and stopForeground(true) also removes the notification. The receivers repeat these
     * same steps inline.
     */
    private void endForegroundJob() {
        activeJobCount--;
        if (activeJobCount <= 0) {
            activeJobCount = 0;
            saveIfChanged(); // in case others have been added/altered
            stopForeground(true);
        }
    }

    /**
     * Given to every map the service creates or adopts, so that deletions the map performs are
     * reported as DELETED or as an ERROR carrying the localized message.
     */
    private AudioCacheMap.DeleteListener deleteListener = (fromUri, toPath, success) -> {
        if (success) broadcastDeleted(fromUri, toPath);
        else broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, toPath));
    };
    /**
     * Java runs field initialisers in the order they are written. deleteListener is therefore
     * already set here, but statusListener, declared further down, is still null, so onCreate
     * attaches it.
     */
    private AudioCacheMap cacheMap = new AudioCacheMap(getDefaultCacheSize(), deleteListener);
    /**
     * A null or empty name is ignored. A null map removes the entry for that name, and a non-null
     * map replaces any earlier entry.
     */
    public static void registerCacheMap(String currentFileName, AudioCacheMap map) {
        if ((currentFileName != null) && (currentFileName.length() > 0)) {
            if (cacheMaps == null) {
                // Use a thread-safe Map
                Map<String, AudioCacheMap> maps = new ConcurrentHashMap<>();
                cacheMaps = maps;
            }
            if (cacheMaps != null) {
                if (map != null) cacheMaps.put(currentFileName,  map);
                else cacheMaps.remove(currentFileName);
            }
        }
    }
    /**
     * Returns null for a null or empty name, before any registration, or for a name that was never
     * registered.
     */
    public static AudioCacheMap getCacheMap(String currentFileName) {
        AudioCacheMap map = null;
        if (((currentFileName != null) && (currentFileName.length() > 0))) {
            if (cacheMaps != null) map = cacheMaps.get(currentFileName);
        }
        return map;
    }

    private final static String PREFS_NAME = "AudioCacheService";
    /**
     * Writes the boolean key "notfound_" plus the file name into this service's private
     * preferences. requestLoad reads the same key and skips merging a file marked this way.
     * apply() writes in the background, so the call returns before the write is on disk.
     */
    private static void markNotFound(Context context, String currentFileName) {
        if ((currentFileName != null) && (currentFileName.length() > 0)) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            if (settings != null) {
                final SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    String notFound = "notfound_" + currentFileName;
                    editor.putBoolean(notFound, true);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Every broadcast helper below sends through LocalBroadcastManager, so only receivers in this
     * app process get it. Each adds CATEGORY_DEFAULT, as the receivers' filters here do.
     */
    final void broadcastLoaded(String currentFileName) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", currentFileName);
        localBroadcast.sendBroadcast(intent);
    }

    final void broadcastCancelled(String currentFileName) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", currentFileName);
        localBroadcast.sendBroadcast(intent);
    }

    final void broadcastDownloaded(String fromUri, String toPath) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH", toPath);
        localBroadcast.sendBroadcast(intent);
    }

    /**
     * Sent by queueDownload instead of starting a download when the item is downloaded and its
     * file still exists.
     */
    private void broadcastAlreadyInCache(String fromUri, String toPath) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.ALREADY_IN_CACHE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH", toPath);
        localBroadcast.sendBroadcast(intent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH", toPath);
        localBroadcast.sendBroadcast(intent);
    }

    /**
     * Generic error with an empty FILE extra, used when no message is available.
     */
    final void broadcastError() {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE", "");
        localBroadcast.sendBroadcast(intent);
    }

    /**
     * The first argument goes into the FILE extra; deleteListener and deleteCacheItem pass the URI
     * there rather than a cache file name.
     */
    final void broadcastErrorMessage(String currentFileName, String message) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.ERROR_MESSAGE", message);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE", currentFileName);
        localBroadcast.sendBroadcast(intent);
    }

    /**
     * Set in onCreate. Every broadcast helper and statusListener use it, so none of them may run
     * before onCreate.
     */
    LocalBroadcastManager localBroadcast;
    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;

    /**
     * Applies FileDownloader events to the live map. An event counts when it is for the current
     * cache file, or when the live map already has the URI. DOWNLOADED events for other cache
     * files are additionally forwarded to AudioCacheUpdater.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME");
            // True only when the download was queued while the same, non-null cache file name was
            // selected.
            final boolean isCurrent = (currentFileName != null) && currentFileName.equals(AudioCacheService.this.currentFileName);
            if ("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
                // The hasItem test lets a download queued under another cache file still update
                // this map when the URI is already in it.
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.hasItem(fromUri))) {
                    final String toPath = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH");
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.DOWNLOADING);
                    // Mark as pending, whether queued here or from elsewhere
                    markPending(fromUri);
                    // Pass the broadcast on
                    final Intent msgIntent = new Intent();
                    msgIntent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.DOWNLOADING");
                    msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
                    msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH", toPath);
                    localBroadcast.sendBroadcast(msgIntent);
                }
            }
            if ("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.hasItem(fromUri))) {
                    final String toPath = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH");
                    // The item is marked saved and DOWNLOADED before autoplay runs and before
                    // DOWNLOADED is re-broadcast, so anything those trigger reads the final state
                    // through getItem or isDownloaded.
                    cacheMap.setSaved(fromUri, true);
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.DOWNLOADED);
                    if (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY", false)) {
                        final PendingIntent autoplayIntent = intent.getParcelableExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY_INTENT");
                        // A cancelled autoplay intent is skipped silently; the download result is
                        // still recorded and broadcast.
                        if (autoplayIntent != null) try {
                            autoplayIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            // Ignore
                        }
                    }

                    // Only count the job as finished if it belongs to this cache or was pending here
                    final boolean wasPending = isCurrent || isPending(fromUri);
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) pendingDownloads = null;
                    }
                    broadcastDownloaded(fromUri, toPath);
                    // Same closing steps as endForegroundJob: the last open job saves the map if
                    // it changed and leaves the foreground.
                    if (wasPending) {
                        activeJobCount--;
                        if (activeJobCount <= 0) {
                            activeJobCount = 0;
                            saveIfChanged(); // in case others have been added/altered
                            stopForeground(true);
                        }
                    }
                }
                // Runs for every event from a different cache file, even when the block above has
                // already updated the live map because it held the URI. A null or empty name, URI
                // or path skips the forward.
                if (!isCurrent) {
                    // Let the updater record the download in the cache file it belongs to
                    final String toPath = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH");
                    if ((currentFileName != null) && (!currentFileName.isEmpty())) {
                        if ((fromUri != null) && (!fromUri.isEmpty())) {
                            if ((toPath != null) && (!toPath.isEmpty())) {
                                final Intent msgIntent = new Intent("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.action.SET_DOWNLOADED", null,
                                        AudioCacheService.this.getApplicationContext(), AudioCacheUpdater.class);
                                // All of the downloader's extras, autoplay included, are copied,
                                // and then the cache file, KEY and PATH that the updater uses are
                                // set.
                                if (intent != null) msgIntent.putExtras(intent.getExtras());
                                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME", currentFileName);
                                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.KEY", fromUri);
                                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.PATH", toPath);
                                // ContextCompat calls startForegroundService on API 26 and later
                                // and startService before that. On API 26 and later the started
                                // service must then call startForeground within the system's time
                                // limit.
                                ContextCompat.startForegroundService(AudioCacheService.this, msgIntent);
                            }
                        }
                    }
                }
            }
            // Updates only the notification; map state is untouched. It uses the same id as the
            // foreground notification, so it replaces it in place.
            if ("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.PROGRESS".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.hasItem(fromUri))) {
                    final long progressBytes = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.extra.PROGRESS_BYTES", 0);
                    final long totalBytes = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.extra.TOTAL_BYTES", 0);
                    final String path = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH");
                    // The file name is the text after the last separator. "/a/b/c.mp3" gives
                    // "c.mp3"; a path with no '/' falls back to '\\', so "d:\\x\\y.mp3" gives
                    // "y.mp3"; a path with neither is shown whole.
                    String fileName = "";
                    if (path != null) {
                        int lastForwardSlash = path.lastIndexOf('/');
                        if (lastForwardSlash < 0) lastForwardSlash = path.lastIndexOf('\\');
                        if (lastForwardSlash >= 0) fileName = path.substring((lastForwardSlash + 1));
                        else fileName = path;
                    }
                    // The builder is shared, so the text and progress set here stay on it until
                    // queueDownload resets the text for the next job.
                    final Notification progressNotification = getNotificationBuilder()
                        .setContentText(fileName)
                        .setProgress((int)totalBytes, (int)progressBytes, false)
                        .build();
                    notificationManager.notify(R.id.audio_download_notification, progressNotification);
                }
            }
            // Status is set whenever the event applies. The job is closed only when the download
            // belonged to this cache or was marked pending, and that pending check is read before
            // the removal.
            if ("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.hasItem(fromUri))) {
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.CANCELLED);
                    if (isCurrent || isPending(fromUri)) {
                        // Remove from queue
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) pendingDownloads = null;
                        }
                        activeJobCount--;
                        if (activeJobCount <= 0) {
                            activeJobCount = 0;
                            saveIfChanged(); // in case others have been added/altered
                            stopForeground(true);
                        }
                    }
                }
            }
            // A non-empty error message is forwarded in the FILE extra of an AudioCache ERROR
            // broadcast. Without one, broadcastError sends an empty FILE.
            if ("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && (isCurrent || cacheMap.hasItem(fromUri))) {
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.ERROR);
                    final String errorMessage = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.ERROR_MESSAGE");
                    if ((errorMessage != null) && (errorMessage.length() > 0)) {
                        final Intent msgIntent = new Intent();
                        msgIntent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.ERROR");
                        msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE", errorMessage);
                        localBroadcast.sendBroadcast(msgIntent);
                    } else broadcastError();
                    // Closes the job on the same terms as the CANCELLED branch above.
                    if (isCurrent || isPending(fromUri)) {
                        // Remove from queue
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) pendingDownloads = null;
                        }
                        activeJobCount--;
                        if (activeJobCount <= 0) {
                            activeJobCount = 0;
                            saveIfChanged(); // in case others have been added/altered
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the single builder lazily and reuses it for every download notification. Its channel
     * id "audio_cache" must match the channel that onCreate creates on API 26 and later;
     * setOnlyAlertOnce keeps progress updates from alerting again.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                    "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setShowWhen(false)
            ;
        }
        return notificationBuilder;
    }

    /**
     * Handles AudioCacheSaver results for the file named in savingFileName only. Every outcome
     * clears savingFileName so that file can be saved again, then starts any queued load.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                if ((currentFileName != null) && currentFileName.equals(savingFileName)) {
                    // The receipt time becomes the save time, so isChangedSinceSave stays false
                    // until a change is recorded after this point.
                    lastSaveTime = System.currentTimeMillis();
                    // Pass the broadcast on
                    final Intent msgIntent = new Intent();
                    msgIntent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.SAVED");
                    msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", currentFileName);
                    localBroadcast.sendBroadcast(msgIntent);
                    savingFileName = "";
                    // Start queued load
                    if ((queuedLoadName != null) && (queuedLoadName.length() > 0)) {
                        // startLoading clears queuedLoadName only when the name matches, so the
                        // next line clears it in every case.
                        startLoading(queuedLoadName);
                        queuedLoadName = "";
                    }
                }
            }
            // lastSaveTime is left unchanged, so changes still count as unsaved and the next
            // saveIfChanged tries again.
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                if ((currentFileName != null) && currentFileName.equals(savingFileName)) {
                    // Pass the broadcast on
                    broadcastCancelled(currentFileName);
                    savingFileName = "";
                    // Start queued load
                    if ((queuedLoadName != null) && (queuedLoadName.length() > 0)) {
                        startLoading(queuedLoadName);
                        queuedLoadName = "";
                    }
                }
            }
            // As with cancel, the save time is not updated, so the unsaved changes are kept for a
            // later save.
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                if ((currentFileName != null) && (currentFileName.equals(savingFileName))) {
                    broadcastError();
                    savingFileName = "";
                    // Start queued load
                    if ((queuedLoadName != null) && (queuedLoadName.length() > 0)) {
                        startLoading(queuedLoadName);
                        queuedLoadName = "";
                    }
                }
            }
        }
    }

    /**
     * Handles AudioCacheLoader results in two modes chosen by MERGE_AND_DELETE. A switch load
     * makes the loaded file's map the live one. A merge load, sent by requestLoad, folds the
     * current map into another file's map, adopts that map under the current file name, and then
     * deletes the other file.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                if ((currentFileName != null) && (currentFileName.length() > 0)) {
                    // If this is not a switch but a merged read, merge from that file and then delete it
                    final boolean mergeAndDelete = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.MERGE_AND_DELETE", false);
                    boolean success = false;
                    if (mergeAndDelete) {
                        // Not a switch, a merge
                        if ((currentFileName != null) && (currentFileName.length() > 0) && (!currentFileName.equals(AudioCacheService.this.currentFileName))) {
                            AudioCacheMap cache = getCacheMap(currentFileName);
                            if (cache != null) {
                                // Adopt the loaded map, merging the current one into it
                                cache.deleteListener = deleteListener;
                                cache.statusListener = statusListener;
                                // Entries of the live map are merged into the loaded map, and the
                                // loaded map becomes the live one. Re-attaching both listeners
                                // first makes the adopted map report through this service.
                                if ((cache != cacheMap) && (cacheMap != null)) cache.mergeFrom(cacheMap);
                                cacheMap = cache;
                                // Register the merged map under the current file name
                                registerCacheMap(AudioCacheService.this.currentFileName, cacheMap);
                                // Delete the merged file
                                final File badFile = getFileStreamPath(currentFileName);
                                final String badFileName = badFile.getAbsolutePath();
                                // The delete runs asynchronously through FileDeleteTask and its
                                // outcome is not reported.
                                if (badFile.exists()) new FileDeleteTask(success1 -> {
                                    // Ignore 'success1' as this is a deletion of a throwaway file
                                }).execute(badFileName);
                                // Mark this file as not found so it won't be retried
                                markNotFound(AudioCacheService.this, currentFileName);
                                // Throw away this now-useless map
                                if ((currentFileName.length() > 0) && (cacheMaps != null)) cacheMaps.remove(currentFileName);
                                success = true;
                            }
                        }
                    } else {
                        // Not a merge, a switch
                        if (currentFileName.equals(AudioCacheService.this.currentFileName)) {
                            // Set up as the current cache
                            selectCache(currentFileName, true);
                            if (currentFileName.equals(queuedLoadName)) queuedLoadName = "";
                            success = true;
                        }
                    }
                    if (success) {
                        // Counting the load as a change makes the merged or switched map get saved
                        // by the next saveIfChanged.
                        lastChangeTime = System.currentTimeMillis();
                        // Pass the broadcast on
                        broadcastLoaded(currentFileName);
                        // Merge loads never set loadingFileName, so only a switch clears it.
                        if (!mergeAndDelete) loadingFileName = "";
                    }
                }
            }
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                if ((currentFileName != null) && currentFileName.equals(loadingFileName)) {
                    // Pass the broadcast on
                    broadcastCancelled(currentFileName);
                    loadingFileName = "";
                }
            }
            // For a merge, the missing file is marked so requestLoad will not ask for it again;
            // markNotFound ignores a null or empty name. For a switch, an error is broadcast only
            // when the event is for the file being loaded.
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                final boolean mergeAndDelete = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) markNotFound(AudioCacheService.this, currentFileName);
                else {
                    if ((currentFileName != null) && (currentFileName.equals(loadingFileName))) {
                        broadcastError();
                        loadingFileName = "";
                    }
                }
            }
            // Merge errors are dropped without a not-found mark, so a later requestLoad for that
            // file is tried again.
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
                final boolean mergeAndDelete = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.MERGE_AND_DELETE", false);
                if (!mergeAndDelete) {
                    if ((currentFileName != null) && (currentFileName.equals(loadingFileName))) {
                        broadcastError();
                        loadingFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Handles AudioCacheUpdater results for the SET_DOWNLOADED requests forwarded by
     * FileDownloaderReceiver. On SAVED, DOWNLOADED is broadcast in every case, but a job is closed
     * only when the URI was pending here. CANCELLED and ERROR only clear pending state. Where
     * isPending is true the set is non-null, so the remove calls are reached only with a set.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final boolean isSave = "com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.SAVED".equals(action);
            if (isSave || "com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.KEY");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    if (isSave) {
                        final String toPath = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.PATH");
                        if (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY", false)) {
                            final PendingIntent autoplayIntent = intent.getParcelableExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY_INTENT");
                            if (autoplayIntent != null) try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                // Ignore
                            }
                        }
                        // Remove from queue if present
                        if (isPending(fromUri)) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) pendingDownloads = null;
                            broadcastDownloaded(fromUri, toPath);
                            activeJobCount--;
                            if (activeJobCount <= 0) {
                                activeJobCount = 0;
                                saveIfChanged(); // in case others have been added/altered
                                stopForeground(true);
                            }
                        } else broadcastDownloaded(fromUri, toPath);
                    } else {
                        // Remove from queue if present
                        if (isPending(fromUri)) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) pendingDownloads = null;
                            activeJobCount--;
                            if (activeJobCount <= 0) {
                                activeJobCount = 0;
                                saveIfChanged(); // in case others have been added/altered
                                stopForeground(true);
                            }
                        }
                    }
                }
            }
            if ("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.KEY");
                if ((fromUri != null) && (fromUri.length() > 0)) {
                    // Remove from queue if present
                    if (isPending(fromUri)) {
                        pendingDownloads.remove(fromUri);
                        if (pendingDownloads.isEmpty()) pendingDownloads = null;
                        activeJobCount--;
                        if (activeJobCount <= 0) {
                            activeJobCount = 0;
                            saveIfChanged(); // in case others have been added/altered
                            stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Android creates services through this public no-argument constructor; all setup happens in
     * onCreate.
     */
    public AudioCacheService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this service. Returning true from
        // onUnbind makes Android call onRebind when clients bind again.
        return new ServiceBinder<AudioCacheService>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the receivers registered below and statusListener send through
        // it.
        localBroadcast = LocalBroadcastManager.getInstance(this);

        // Get the system notification manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Create the notification channel for download progress
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            // The id must equal the one used in getNotificationBuilder. Low importance with no
            // lights, vibration or badge keeps progress updates quiet, and VISIBILITY_SECRET hides
            // them on the lock screen.
            channel = new NotificationChannel("audio_cache",
                    getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }

        // Create cache map
        if ((cacheMap == null) || (cacheMap == AudioCacheMap.emptyMap)) cacheMap = new AudioCacheMap(getDefaultCacheSize(), deleteListener);
        cacheMap.statusListener = statusListener;
        // Create receivers for loader, saver etc
        if (downloaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.PROGRESS");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) localBroadcast.registerReceiver(downloaderReceiver, filter);
        }
        if (saverReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                localBroadcast.registerReceiver(saverReceiver, filter);
                savingFileName = "";
            }
        }
        if (loaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                localBroadcast.registerReceiver(loaderReceiver, filter);
                loadingFileName = "";
            }
        }
        if (updaterReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.SAVED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.CANCELLED");
            filter.addAction("com.pridetia.sudaisfullquranmp3offline.AudioCacheUpdater.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) localBroadcast.registerReceiver(updaterReceiver, filter);
        }
    }

    /**
     * Receivers are unregistered before the final save, so results that arrive afterwards are not
     * handled here. The map may stay in the static registry after this, so both listeners are
     * detached; otherwise it would keep calling into this destroyed service.
     */
    @Override
    public void onDestroy() {
        // Unregister the receivers
        if (downloaderReceiver != null) {
            localBroadcast.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            localBroadcast.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            localBroadcast.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFileName = "";
        }
        if (updaterReceiver != null) {
            localBroadcast.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }

        // Starts a save of the live map under currentFileName if it changed since the last
        // recorded save; an empty name skips it.
        saveIfChanged();
        if (cacheMap != null) {
            cacheMap.statusListener = null;
            cacheMap.deleteListener = null;
        }
        cacheMap = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Maps four actions onto the methods below. For SAVE_CACHE and LOAD_CACHE a null or empty
     * FILENAME falls back to the current file. With ONLY_IF_CHANGED, a save is started only when
     * isChangedSinceSave is true. START_NOT_STICKY means Android does not restart the service with
     * a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (action.equals("com.pridetia.sudaisfullquranmp3offline.AudioCache.action.SAVE_CACHE")) {
            String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
            if (((currentFileName == null) || (currentFileName.length() == 0)) && (this.currentFileName != null) && (this.currentFileName.length() > 0)) currentFileName = this.currentFileName;
            final boolean onlyIfChanged = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.ONLY_IF_CHANGED", false);
            boolean saveRequired = true;
            if (onlyIfChanged) saveRequired = isChangedSinceSave();
            if (saveRequired) saveCache(currentFileName);
        }
        if (action.equals("com.pridetia.sudaisfullquranmp3offline.AudioCache.action.LOAD_CACHE")) {
            String currentFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME");
            if (((currentFileName == null) || (currentFileName.length() == 0)) && (this.currentFileName != null) && (this.currentFileName.length() > 0)) currentFileName = this.currentFileName;
            startLoading(currentFileName);
        }
        if (action.equals("com.pridetia.sudaisfullquranmp3offline.AudioCache.action.DOWNLOAD")) {
            final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
            final boolean overwrite = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.OVERWRITE", false);
            final boolean autoplay = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY", false);
            final PendingIntent autoplayIntent = intent.getParcelableExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY_INTENT");
            queueDownload(fromUri, overwrite, autoplay, autoplayIntent);
        }
        if (action.equals("com.pridetia.sudaisfullquranmp3offline.AudioCache.action.DELETE")) {
            final String fromUri = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI");
            deleteCacheItem(fromUri);
        }
        return START_NOT_STICKY;
    }

    /**
     * Ignores null or empty names and the name already loading. loadingFileName is set before
     * startService, so a repeat request made before LOADED arrives is dropped. The loader's LOADED
     * broadcast later switches the cache in AudioCacheLoaderReceiver.
     */
    final void startLoading(String currentFileName) {
        if ((currentFileName != null) && (currentFileName.length() > 0) && (!currentFileName.equals(loadingFileName))) {
            // Start loading this file now and switch the cache when done
            final Intent msgIntent = new Intent(this, AudioCacheLoader.class);
            msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", currentFileName);
            loadingFileName = currentFileName;
            startService(msgIntent);
            // Queued?
            if ((queuedLoadName != null) && (queuedLoadName.equals(currentFileName))) queuedLoadName = "";
        }
    }

    /**
     * If a map is registered for the name, it is adopted with this service's listeners, and the
     * live map is merged into it only when merge is true. Otherwise a new empty map becomes live,
     * is registered, and a load is started to fill it. currentFileName is set last, in both cases.
     */
    private void selectCache(final String currentFileName, boolean merge) {
        // Use the registered map for this file if there is one
        AudioCacheMap map = getCacheMap(currentFileName);
        if (map == null) {
            // Start a new empty map and load the file into it
            cacheMap = new AudioCacheMap(getDefaultCacheSize(), deleteListener);
            cacheMap.statusListener = statusListener;
            registerCacheMap(currentFileName, cacheMap);
            startLoading(currentFileName);
        } else {
            map.deleteListener = deleteListener;
            map.statusListener = statusListener;
            if (merge && (cacheMap != null) && (map != cacheMap)) map.mergeFrom(cacheMap);
            cacheMap = map;
        }
        this.currentFileName = currentFileName;
    }

    /**
     * An ArraySet ignores duplicates, so one remove always clears a URI however many times it was
     * marked.
     */
    private void markPending(String fromUri) {
        if (pendingDownloads == null) pendingDownloads = new ArraySet<>();
        pendingDownloads.add(fromUri);
    }

    /**
     * Each setter here forwards to the live map and does nothing once onDestroy has set it to
     * null.
     */
    @Override
    public final void setItemSize(String fromUri, int sizeInBytes) {
        if (cacheMap != null) {
            cacheMap.setSize(fromUri, sizeInBytes);
        }
    }

    @Override
    public final void setItemSaved(String fromUri, boolean bool) {
        if (cacheMap != null) cacheMap.setSaved(fromUri, bool);
    }

    @Override
    public final void setItemSizeAndStatus(String fromUri, int sizeInBytes, CacheItem.CacheStatus status) {
        if (cacheMap != null) cacheMap.setSizeAndStatus(fromUri, sizeInBytes, status);
    }

    @Override
    public final void setItemStatus(String fromUri, CacheItem.CacheStatus status) {
        if (cacheMap != null) cacheMap.setStatus(fromUri, status);
    }

    /**
     * Asks AudioCacheLoader to load another cache file in merge mode; AudioCacheLoaderReceiver
     * then folds the live map into it and deletes that file. The request is skipped for an empty
     * name, for a file marked not found in preferences, and for the current file. loadingFileName
     * is not set here.
     */
    @Override
    public final void requestLoad(String currentFileName) {
        // Merge the given cache file into the current cache
        // Has it already been marked as not found?
        if (currentFileName.length() > 0) {
            // Check the prefs file for an earlier not-found mark
            boolean isNotFound = false;
            if (currentFileName.length() > 0)  {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                if (settings != null) {
                    String notFound = "notfound_" + currentFileName;
                    isNotFound = settings.getBoolean(notFound, false);
                }
            }
            if (!isNotFound && !currentFileName.equals(this.currentFileName)) {
                final Intent msgIntent = new Intent(this, AudioCacheLoader.class);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", currentFileName);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.MERGE_AND_DELETE", true);
                startService(msgIntent);
            }
        }
    }

    /**
     * Example: current "a", call with "b". The live map is registered under "a" and a save of "a"
     * starts, then selectCache("b", false) adopts or loads "b" without merging. With no current
     * file, the live map is merged into the selection for "b". The same name does nothing, and a
     * null map selects without merging.
     */
    @Override
    public final void setCurrentCache(String currentFileName) {
        if ((currentFileName.length() > 0)) {
            if (cacheMap != null) {
                if (currentFileName.equals(this.currentFileName)) return;
                if ((this.currentFileName != null) && (this.currentFileName.length() > 0)) {
                    // Register and save the current cache before switching
                    registerCacheMap(this.currentFileName, cacheMap);
                    saveCache(this.currentFileName);
                } else {
                    // Select new one and merge with current settings
                    selectCache(currentFileName, true);
                    return;
                }
            }
            // Select new map with no merging
            selectCache(currentFileName, false);
        }
    }

    /**
     * Optional listener told of each status change after the broadcast; it is checked for null
     * before use.
     */
    private StatusListener clientListener;

    /**
     * Attached to every map this service creates or adopts. Each status change moves
     * lastChangeTime forward, so the next saveIfChanged writes the map, and it broadcasts
     * STATUS_CHANGE with the status name and the URI in the FILE extra.
     */
    private StatusListener statusListener = (fromUri, status) -> {
        // Record the change so the cache is saved later
        lastChangeTime = System.currentTimeMillis();
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.STATUS", status.name());
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE", fromUri);
        localBroadcast.sendBroadcast(intent);
        if (clientListener != null) clientListener.onStatusChanged(fromUri, status);
    };

    /**
     * Null-safe: false when nothing is pending or the URI is null.
     */
    final boolean isPending(String fromUri) {
        return (pendingDownloads != null) && (fromUri != null) && pendingDownloads.contains(fromUri);
    }

    /**
     * Saves even when nothing changed; saveIfChanged is the conditional form.
     */
    private void saveCache(String currentFileName) {
        // Request a save of the current cache to the given file
        startSaving(currentFileName, cacheMap);
    }

    /**
     * The save goes to currentFileName; with no current file, startSaving does nothing.
     */
    private void saveIfChanged() {
        // Has the cache changed?
        if (isChangedSinceSave()) {
            final long now = System.currentTimeMillis();
            startSaving(currentFileName, cacheMap);
        }
    }

    private boolean isChangedSinceSave() {
        return lastChangeTime > lastSaveTime;
    }

    /**
     * Nothing happens for an empty name, a null map, or a file already being saved. The map is put
     * in the registry before the saver starts, so the saver can find it from the file name alone,
     * and savingFileName tells the saver receiver which result to accept.
     */
    private void startSaving(String cacheName, AudioCacheMap cache) {
        // Save the given map to its file unless that file is already being saved
        if ((cacheName != null) && (cacheName.length() > 0) && (cache != null) && (!cacheName.equals(savingFileName))) {
            final Intent msgIntent = new Intent(this, AudioCacheSaver.class);
            // Ensure this cache is in the list of cache maps, then pass the filename to identify the saver cache on start
            registerCacheMap(cacheName, cache);
            msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILENAME", cacheName);
            savingFileName = cacheName;
            ContextCompat.startForegroundService(this, msgIntent);
        }
    }

    @Override
    public final boolean download(String fromUri) {
        return queueDownload(fromUri, false, false, null);
    }

    /**
     * Returns true when the URI is already pending, already cached with its file present, or
     * queued now, and false otherwise. Except for the pending case, it opens one foreground job
     * first. The cached and failed paths close that job at once, while a queued download keeps it
     * open until a downloader or updater event closes it. overwrite only skips the
     * already-downloaded check.
     */
    public final boolean queueDownload(String fromUri,  boolean overwrite,  boolean autoplay, PendingIntent autoplayIntent) {
        // Returns true if the item is already pending or in the cache, or its download was queued
        if (isPending(fromUri)) return true;

        // Run in the foreground with a download notification
        showForegroundNotification(getNotificationBuilder()
                .setContentText("")
                .build());

        if ((cacheMap != null) && (fromUri != null) && (fromUri.length() > 0)) {
            // The map can say downloaded while the file is gone. In that case the check falls
            // through and the file is downloaded again.
            if (!overwrite && cacheMap.isDownloaded(fromUri)) {
                // Already downloaded
                final String toPath = cacheMap.getPath(fromUri);
                final File saveFile = new File(toPath); // Check file exists
                if (saveFile.exists()) {
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.READY);
                    broadcastAlreadyInCache(fromUri, toPath);
                    endForegroundJob();
                    return true;
                }
            }
            // Has network or access
            if (NetworkUtils.isAvailable()) {
                // QUEUED is set before the downloader starts so that cancelDownload can cancel it
                // at once. DOWNLOADING is set later by the receiver.
                cacheMap.setStatus(fromUri, CacheItem.CacheStatus.QUEUED);
                // Download file asynchronously
                // Ensure directory exists
                final File cacheFolder = new File(cacheMap.getDirectory());
                // The cache directory is created here because the downloader writes straight to
                // toPath.
                cacheFolder.mkdirs();
                final String toPath = cacheMap.createPath(fromUri);
                cacheMap.setPath(fromUri, toPath);
                final Intent msgIntent = new Intent(this, FileDownloader.class);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TO_PATH", cacheMap.getPath(fromUri));
                // Only audio responses are asked for, and HTML responses are listed as
                // unacceptable below.
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.ACCEPT_HEADER", "audio/*");
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY", autoplay);
                // This name comes back on every downloader event, and FileDownloaderReceiver
                // compares it with the current file to compute isCurrent.
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME", currentFileName);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TIMESTAMP", System.currentTimeMillis());
                if (autoplayIntent != null) msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUTOPLAY_INTENT", autoplayIntent);
                msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.OVERWRITE", false);
                final ArrayList<String> badMimeTypes = new ArrayList<>();
                badMimeTypes.add("text/html"); // treat as error
                msgIntent.putStringArrayListExtra("com.pridetia.sudaisfullquranmp3offline.extra.UNACCEPTABLE_MIME_TYPES", badMimeTypes);
                startService(msgIntent);
                // Track the download as pending
                markPending(fromUri);
                return true;
            }
        }
        // Unable to queue the download
        endForegroundJob();
        return false;
    }

    /**
     * Returns false for a null map, an empty URI, when NetworkUtils reports no network, or when
     * the item is not downloaded, and true otherwise. An existing file is deleted asynchronously:
     * on success the item is unsaved and set READY with a DELETED broadcast, and on failure an
     * error message is sent. A missing file only resets the item, with no broadcast.
     */
    @Override
    public final boolean deleteCacheItem(final String fromUri) {
        if ((cacheMap == null) || (fromUri == null) || (fromUri.length() == 0)) return false;
        if (NetworkUtils.isAvailable() && cacheMap.isDownloaded(fromUri)) {
            // Can delete file
            final String path = cacheMap.getPath(fromUri);
            if ((path != null) && (path.length() > 0)) {
                final File oldFile = new File(path);
                if (oldFile.exists()) {
                    final FileDeleteTask deleteTask = new FileDeleteTask(success -> {
                        if (success) {
                            cacheMap.setSaved(fromUri, false);
                            cacheMap.setStatus(fromUri, CacheItem.CacheStatus.READY);
                            broadcastDeleted(fromUri, path);
                        } else {
                            broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
                        }
                    });
                    deleteTask.execute(path);
                } else {
                    cacheMap.setSaved(fromUri, false);
                    cacheMap.setStatus(fromUri, CacheItem.CacheStatus.READY);
                }
            }
            return true;
        }
        // Cannot delete
        return false;
    }

    /**
     * Each getter here falls back to an empty value once onDestroy has cleared the map.
     */
    @Override
    public final String getCacheDirectory() {
        if (cacheMap != null) return cacheMap.getDirectory();
        else return "";
    }

    @Override
    public final CacheItem getItem(String fromUri) {
        if (cacheMap != null) return cacheMap.getItem(fromUri);
        else return CacheItem.empty();
    }

    @Override
    public final boolean hasItem(String fromUri) {
        if (cacheMap != null) return cacheMap.hasItem(fromUri);
        else return false;
    }

    @Override
    public final boolean isDownloaded(String fromUri) {
        if (cacheMap != null) return cacheMap.isDownloaded(fromUri);
        else return false;
    }

    @Override
    public final String getItemPath(String fromUri) {
        if (cacheMap != null) return cacheMap.getPath(fromUri);
        else return "";
    }

    @Override
    public final String getItemFileName(String fromUri) {
        if (cacheMap != null) return cacheMap.getFileName(fromUri);
        else return "";
    }

    /**
     * Only QUEUED or DOWNLOADING items are cancelled. This sends CANCEL to FileDownloader and
     * changes nothing locally; the status change and the closing of the job happen when its
     * CANCELLED broadcast reaches FileDownloaderReceiver.
     */
    @Override
    public final void cancelDownload(String fromUri) {
        if ((cacheMap == null) || (fromUri == null) || (fromUri.length() == 0)) return;
        CacheItem.CacheStatus status = cacheMap.getStatus(fromUri);
        if ((status == CacheItem.CacheStatus.QUEUED) || (status == CacheItem.CacheStatus.DOWNLOADING)) {
            // Can cancel
            final Intent msgIntent = new Intent("com.pridetia.sudaisfullquranmp3offline.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
            msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI", fromUri);
            msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.TIMESTAMP", System.currentTimeMillis());
            msgIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.extra.AUDIO_CACHE_FILENAME", currentFileName);
            startService(msgIntent);
        }
    }

}
