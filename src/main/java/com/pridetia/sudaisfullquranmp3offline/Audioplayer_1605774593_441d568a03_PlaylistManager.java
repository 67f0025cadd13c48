/*
 * Runs playlist load, save and expand requests one at a time on an IntentService worker thread and
 * reports each outcome with a local broadcast. onHandleIntent dispatches on the action: LOAD goes
 * through loadPlaylist, while SAVE and EXPAND work on the static currentPlaylist, and an EXPAND
 * may end by calling savePlaylist. Every step goes through setStatus, which keeps the status in a
 * field for broadcasts and in SharedPreferences, so the static readStatus, isLoading, isSaving and
 * isExpanding can answer from any context. onStartCommand handles CANCEL on the main thread before
 * the intent is queued, flagging the instance and cancelling the loader or expander in progress.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605774593_441d568a03_PlaylistManager
extends IntentService {
    /**
     * Actions accepted by onHandleIntent; CANCEL does its work in onStartCommand and is ignored
     * once dequeued.
     */
    private static final String ACTION_CANCEL;
    private static final String ACTION_LOAD;
    private static final String ACTION_SAVE;
    /**
     * Broadcast actions go out through the LocalBroadcastManager, so only receivers registered
     * with it in this process get them.
     */
    private static final String BROADCAST_ERROR;
    private static final String BROADCAST_PLAYLIST_LOADED;
    private static final String BROADCAST_PLAYLIST_NOT_LOADED;
    private static final String BROADCAST_PLAYLIST_SAVED;
    /**
     * Used when a LOAD intent has no max-age extra: 86400000 ms is 24 hours. loadIntent passes 0
     * instead, which turns the age check off.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECONDS;
    private static final String EXTRA_DESCRIPTIONS_RES_ID;
    private static final String EXTRA_FILENAME;
    private static final String EXTRA_FILES_RES_ID;
    private static final String EXTRA_MAX_AGE_MILLISECONDS;
    private static final String EXTRA_PLAYLIST_ID;
    private static final String EXTRA_SAVE_AFTER_EXPANDING;
    private static final String EXTRA_STATUS;
    private static final String EXTRA_TITLES_RES_ID;
    private static final String EXTRA_TRACK_TYPES_RES_ID;
    /**
     * Preference key under which setStatus stores the status name; readStatus reads the same key
     * from the same preferences file.
     */
    private static final String STATUS_KEY;
    /**
     * Static, so it outlives any one service instance: callers set it through setCurrentPlaylist,
     * SAVE and EXPAND read it, and a successful LOAD or EXPAND replaces it.
     */
    private static Playlist currentPlaylist;
    /**
     * Set in onCreate; every broadcast helper needs it to be non-null.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread, hence volatile.
     * Nothing here resets it, so after a cancel every later LOAD on this instance ends as
     * CANCELLED_LOADING and every EXPAND as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelRequested;
    /**
     * Hold the worker object of the latest operation, so that onStartCommand and onDestroy can
     * cancel it from the main thread.
     */
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile Playlist.PlaylistLoader playlistStore;
    /**
     * In-memory copy of the last persisted status; broadcastError and the not-loaded broadcast
     * send its name as EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static {
        BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.broadcast.PLAYLIST_LOADED";
        BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
        BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.broadcast.PLAYLIST_SAVED";
        BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.broadcast.ERROR";
        ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.action.LOAD";
        ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.action.SAVE";
        ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.action.CANCEL";
        EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
        EXTRA_MAX_AGE_MILLISECONDS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
        EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
        EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
        EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
        EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
        EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
        EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
        EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
        STATUS_KEY = "STATUS";
        DEFAULT_MAX_AGE_MILLISECONDS = 86400000L;
    }

    public Audioplayer_1605774593_441d568a03_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605774593_441d568a03_PlaylistManager");
    }

    /**
     * Builds an explicit LOAD intent for this service. The max age of 0 makes loadPlaylist accept
     * the stored playlist whatever its timestamp. The caller still has to start the service with
     * it.
     */
    static Intent loadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774593_441d568a03_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECONDS, 0L);
        return intent;
    }

    /**
     * Returns null when the file is missing, the playlist is stale, the read fails with
     * IOException, or the loader ends cancelled or failed. A failure sets ERROR_LOADING; on a
     * cancel the status stays as the caller set it.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        // A new loader each call, kept in the field so that a cancel arriving mid-load reaches it.
        this.playlistStore = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (this.playlistStore != null) {
            try {
                // The time is taken before loading. Example with the default max age: timestamp
                // 1000 and now 90000000 give an age of 89999000, which is over 86400000, so the
                // result is STALE.
                long now = System.currentTimeMillis();
                this.playlistStore.load(this, fileName);
                if (!this.playlistStore.isCancelled() && !this.playlistStore.hasFailed()) {
                    long age = now - this.playlistStore.timestamp;
                    // A positive max age rejects playlists that are too old or dated in the future
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        this.setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                    playlist = this.playlistStore.getPlaylist(this);
                    this.setStatus(PlaylistStatus.FRESH);
                    // AudioService hears of the playlist here, before onHandleIntent decides on
                    // cancellation and broadcasts.
                    AudioService.onPlaylistLoaded(playlist);
                    return playlist;
                } else if (this.playlistStore.hasFailed()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }
            catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
                return playlist;
            }
            catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Static, so it works from any component without a service instance. It returns UNKNOWN when
     * nothing has been stored. valueOf accepts the stored text only while it names an existing
     * constant; saveStatus writes name(), so the two stay in step.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager", MODE_PRIVATE);
        PlaylistStatus storedStatus = playlistStatus;
        if (sharedPreferences != null) {
            boolean hasStatus = sharedPreferences.contains(STATUS_KEY);
            storedStatus = playlistStatus;
            if (hasStatus) {
                String statusName = sharedPreferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
                storedStatus = PlaylistStatus.valueOf(statusName);
            }
        }
        return storedStatus;
    }

    /**
     * Matches the start of the action and broadcast strings but not of the extra keys, which use a
     * shorter prefix.
     */
    public static String getPackagePrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.";
    }

    /**
     * Must be called before sending SAVE or EXPAND. With no playlist set, SAVE ends in
     * ERROR_SAVING and EXPAND in ERROR_EXPANDING.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        // A null file name makes broadcastError leave out EXTRA_FILENAME.
        if (playlist == null || fileName == null || "".equals(fileName)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(fileName, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        this.playlistStore = new Playlist.PlaylistLoader(playlist);
        if (this.playlistStore == null) return;
        try {
            this.playlistStore.save(this, fileName);
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastPlaylistSaved(fileName);
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when save threw IOException, since the success path returns.
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(fileName, null);
    }

    /**
     * commit writes synchronously, so readStatus in another context sees the new value as soon as
     * this returns; the blocking write happens on the worker thread.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        this.status = playlistStatus;
        this.saveStatus(STATUS_KEY, playlistStatus);
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_FILENAME, fileName);
        this.broadcastManager.sendBroadcast(intent);
    }

    private void saveStatus(String key, PlaylistStatus playlistStatus) {
        // The preferences name must match the one in readStatus, or the static status queries
        // would read a different file.
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * The status name is always included. LOAD and SAVE errors pass the file name, and EXPAND
     * errors pass the source playlist id, or nothing when there was no playlist.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return Audioplayer_1605774593_441d568a03_PlaylistManager.readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as loading.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = Audioplayer_1605774593_441d568a03_PlaylistManager.readStatus(contextWrapper);
        if (playlistStatus != PlaylistStatus.LOADING && playlistStatus != PlaylistStatus.EXPANDING) {
            return false;
        }
        return true;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = Audioplayer_1605774593_441d568a03_PlaylistManager.readStatus(contextWrapper);
        // EXPANDING also counts as saving; an EXPAND that saves afterwards moves on to SAVING
        // through savePlaylist.
        if (playlistStatus != PlaylistStatus.SAVING && playlistStatus != PlaylistStatus.EXPANDING) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any onHandleIntent call, so the broadcasts always have a manager.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is marked cancelled only when the status is not SAVING, so a save under way is
        // not flagged. The state is set directly, as in onStartCommand.
        if (this.status != PlaylistStatus.SAVING && this.playlistStore != null && (this.playlistStore.isPending() || this.playlistStore.isRunning())) {
            this.playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.playlistExpander != null && (this.playlistExpander.isRunning() || this.playlistExpander.isPending())) {
            this.playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            // Set before the file name is checked, so even a rejected request passes through
            // LOADING before ERROR_LOADING.
            this.setStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra(EXTRA_FILENAME);
            long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECONDS, DEFAULT_MAX_AGE_MILLISECONDS);
            if (fileName == null || "".equals(fileName)) {
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                this.broadcastError(fileName, null);
                return;
            }
            Playlist loadedPlaylist = this.loadPlaylist(fileName, maxAgeMillis);
            // Any of three signals counts as cancelled: the flag, a cancelled loader, or a
            // cancelled expander left in the field by an earlier EXPAND.
            if (!this.cancelRequested && (this.playlistStore == null || !this.playlistStore.isCancelled()) && (this.playlistExpander == null || !this.playlistExpander.isCancelled())) {
                if (loadedPlaylist != null) {
                    if (loadedPlaylist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory("android.intent.category.DEFAULT");
                        // Replaced before the broadcast, so a receiver that calls
                        // getCurrentPlaylist sees the new playlist.
                        currentPlaylist = loadedPlaylist;
                        loadedIntent.putExtra(EXTRA_FILENAME, fileName);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                        this.broadcastManager.sendBroadcast(loadedIntent);
                    }
                    return;
                }
                // Carries the status that loadPlaylist left, such as NOT_FOUND, STALE or
                // ERROR_LOADING.
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
                notLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
                this.broadcastManager.sendBroadcast(notLoadedIntent);
                return;
            }
            // Overrides whatever loadPlaylist set, even FRESH. A playlist loaded here does not
            // become current, although AudioService was already told about it.
            this.setStatus(PlaylistStatus.CANCELLED_LOADING);
            this.broadcastError(fileName, null);
            return;
        }
        if (ACTION_SAVE.equals(action)) {
            this.setStatus(PlaylistStatus.SAVING);
            // SAVE writes whatever playlist is current to the file named in EXTRA_FILENAME.
            Playlist playlist = currentPlaylist;
            String saveFileName = intent.getStringExtra(EXTRA_FILENAME);
            this.savePlaylist(playlist, saveFileName);
            return;
        }
        if (ACTION_CANCEL.equals(action)) return;
        // Apart from the literal EXPAND action, every other action is dropped without a status
        // change.
        if (!"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.action.EXPAND".equals(action)) return;
        this.setStatus(PlaylistStatus.EXPANDING);
        Playlist sourcePlaylist = currentPlaylist;
        if (sourcePlaylist == null) {
            this.setStatus(PlaylistStatus.ERROR_EXPANDING);
            this.broadcastError(null, null);
            return;
        }
        String playlistId = sourcePlaylist.id;
        // All four resource-id extras are needed; a missing one reads as 0, which is not a valid
        // id for getStringArray.
        int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
        int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
        int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
        int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
        String fileName = intent.getStringExtra(EXTRA_FILENAME);
        // A null file name passes this test ("".equals(null) is false); with the flag set,
        // savePlaylist then rejects it with ERROR_SAVING.
        boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
        Playlist expandedPlaylist = null;
        if (this.cancelRequested) {
            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            this.broadcastError(null, sourcePlaylist.id);
            return;
        } else {
            Resources resources = this.getResources();
            if (resources != null) {
                // The expander starts from the source playlist's id and title and takes its
                // remaining metadata before expand and build.
                this.playlistExpander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                if (this.playlistExpander != null) {
                    String[] files = resources.getStringArray(filesResId);
                    String[] titles = resources.getStringArray(titlesResId);
                    String[] descriptions = resources.getStringArray(descriptionsResId);
                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                    this.playlistExpander.author = sourcePlaylist.author;
                    this.playlistExpander.artwork = sourcePlaylist.artwork;
                    this.playlistExpander.description = sourcePlaylist.description;
                    this.playlistExpander.category = sourcePlaylist.category;
                    expandedPlaylist = this.playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                }
            }
        }
        // A cancel during expansion wins over any playlist that was built.
        if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
            this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            this.broadcastError(null, playlistId);
            return;
        }
        if (expandedPlaylist != null) {
            // Order: status, AudioService, currentPlaylist, broadcast, then the optional save, so
            // the file receives the expanded playlist and the status ends SAVED or ERROR_SAVING.
            this.setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expandedPlaylist);
            if (expandedPlaylist != null) {
                Intent expandedIntent = new Intent();
                expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774593_441d568a03.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                expandedIntent.addCategory("android.intent.category.DEFAULT");
                currentPlaylist = expandedPlaylist;
                expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                this.broadcastManager.sendBroadcast(expandedIntent);
            }
            if (saveAfterExpanding) {
                this.savePlaylist(expandedPlaylist, fileName);
            }
            return;
        }
        // Reached when no playlist was built, including when getResources returned null.
        this.setStatus(PlaylistStatus.ERROR_EXPANDING);
        this.broadcastError(null, playlistId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as each intent arrives, while onHandleIntent may still be busy
        // with an earlier one, so a cancel takes effect straight away. super still queues the
        // CANCEL intent, which onHandleIntent then ignores.
        if (intent != null && Audioplayer_1605774593_441d568a03_PlaylistManager.ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelRequested = true;
            if (this.playlistStore != null) {
                this.playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.playlistExpander != null) {
                this.playlistExpander.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
