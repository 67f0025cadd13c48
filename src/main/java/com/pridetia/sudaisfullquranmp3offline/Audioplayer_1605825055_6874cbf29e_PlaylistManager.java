/*
 * Runs playlist load, expand, save and cancel requests one at a time on the IntentService worker
 * thread, and reports each result as a local broadcast. Every stage is written as a PlaylistStatus
 * to a private preference file, so other components can query progress through the static
 * readStatus helpers even after the service has stopped. The static currentPlaylist links the
 * actions: a load or an expand replaces it, while an expand or a save reads it. A cancel request
 * is handled in onStartCommand on the main thread, before its intent is queued. It sets the
 * cancelled flag and cancels the live loader and expander, and the worker checks these after its
 * current step.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605825055_6874cbf29e_PlaylistManager extends IntentService
{
    /**
     * Prefix shared by the action and broadcast names below. The extras and the preference file
     * name are written out in full and do not call it.
     */
    public static String getPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825055_6874cbf29e" + ".PlaylistManager.";
    }

    public static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
    public static final String ACTION_SAVE = getPrefix() + "action.SAVE";
    public static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    public static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

    // Extras use the package name without the player prefix.
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Preference file that holds the status under the key "STATUS". storeStatus writes it and
     * readStatus reads it, so the value outlives this service instance.
     */
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825055_6874cbf29e.PlaylistManager";

    /**
     * In-memory copy of the last status, updated together with the stored one by setStatus. Error
     * and not-loaded broadcasts send its name as EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it is shared by every instance of the service and by callers of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcaster;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread in
     * onHandleIntent; volatile makes the write visible to the worker.
     */
    private volatile boolean cancelled;
    /**
     * The loader and expander are kept as fields so that onStartCommand and onDestroy can cancel
     * the operation that is in progress.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;

    public Audioplayer_1605825055_6874cbf29e_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605825055_6874cbf29e_PlaylistManager");
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, which runs only when
     * maxAgeMillis > 0. A load intent that omits the extra gets the 86400000 ms default in
     * onHandleIntent instead.
     */
    static Intent createLoadIntent(Context context, final String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825055_6874cbf29e_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        // These helpers read the stored status rather than the field, so they work from any
        // ContextWrapper without a reference to the service.
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns null when the file is missing, unreadable, older than maxAgeMillis or the loader
     * fails, and sets the matching status. If the loader is cancelled, it also returns null but
     * leaves the status as the caller set it.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        this.loader = new PlaylistLoader();
        Playlist read = null;
        if (this.loader != null) {
            try {
                // The clock is read before loading, so the age is measured from the moment the
                // load began.
                final long currentTimeMillis = System.currentTimeMillis();
                this.loader.load(this, filename);
                // On cancel, read stays null and no status is set; onHandleIntent then records
                // CANCELLED_LOADING.
                if (!this.loader.isCancelled()) {
                    final boolean failed = this.loader.hasFailed();
                    read = null;
                    if (!failed) {
                        final long age = currentTimeMillis - this.loader.timestamp;
                        // Example: with maxAgeMillis 86400000 and a timestamp 25 h old, age is
                        // 90000000, which is over the limit, so the result is STALE. A timestamp
                        // in the future gives a negative age and is also treated as stale.
                        if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                            this.setStatus(PlaylistStatus.STALE);
                            return null;
                        }
                        read = this.loader.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService receives the playlist before onHandleIntent stores it as
                        // currentPlaylist and broadcasts it.
                        AudioService.onPlaylistLoaded(read);
                    } else {
                        this.setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            }
            catch (FileNotFoundException ex) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
                return null;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
                return null;
            }
        }
        return read;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist or a null or empty filename fails at once. The error broadcast then
        // carries whatever filename was given, which may be null.
        if (playlist == null || filename == null || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(filename, null);
            return;
        }
        this.setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field, so a cancel request arriving now would target this save.
        // onDestroy skips the loader while the status is SAVING.
        this.loader = new PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.save(this, filename);
            this.setStatus(PlaylistStatus.SAVED);
            this.sendSavedBroadcast(filename);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.sendErrorBroadcast(filename, null);
        }
    }

    /**
     * Returns UNKNOWN when nothing is stored yet. Enum.valueOf throws IllegalArgumentException if
     * the stored string is not a constant name, but storeStatus only writes name() values.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        final PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        PlaylistStatus valueOf = playlistStatus;
        if (sharedPreferences != null) {
            valueOf = playlistStatus;
            if (sharedPreferences.contains("STATUS")) {
                valueOf = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return valueOf;
    }

    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audioplayer_1605825055_6874cbf29e_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * The status extra comes from the field, so callers set the status first. Every caller in this
     * class does so.
     */
    private void sendErrorBroadcast(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcaster.sendBroadcast(intent);
    }

    private void sendSavedBroadcast(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * Assigns the field and persists the value in one step. commit() writes synchronously, so the
     * stored status is current before the worker moves on.
     */
    private void setStatus(final PlaylistStatus playlistStatus) {
        this.storeStatus("STATUS", this.status = playlistStatus);
    }

    private void storeStatus(final String key, final PlaylistStatus playlistStatus) {
        final SharedPreferences sharedPreferences = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, playlistStatus.name());
                edit.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The broadcaster is set here because onCreate runs before any onHandleIntent call, and
        // every send goes through it.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left alone, so stopping the service does not cut a save
        // short. A loader that is still loading is marked cancelled.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isRunning() || this.expander.isPending())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_EXPAND.equals(action)) {
            // EXPANDING is stored before the playlist check, so isExpanding reports true as soon
            // as the request starts.
            this.setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = currentPlaylist;
            if (playlist == null) {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.sendErrorBroadcast(null, null);
                return;
            }
            final String id = playlist.id;
            // The four array resources are read with getStringArray below, so the caller must
            // supply all four ids. A missing extra gives 0.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            boolean saveAfterExpanding = false;
            // Only the empty string is ruled out here. A null filename with the flag set still
            // reaches savePlaylist, which rejects it with ERROR_SAVING.
            if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                saveAfterExpanding = true;
            }
            Playlist expandedPlaylist = null;
            // Once onStartCommand sets cancelled, it stays true for this service instance, so any
            // expand request handled afterwards ends here.
            if (this.cancelled) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.sendErrorBroadcast(null, playlist.id);
                return;
            }
            else if (playlist != null) {
                final Resources resources = this.getResources();
                if (resources != null) {
                    this.expander = new PlaylistExpander(playlist.id, playlist.title);
                    if (this.expander != null) {
                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                        this.expander.description = playlist.description;
                        this.expander.author = playlist.author;
                        this.expander.category = playlist.category;
                        this.expander.artwork = playlist.artwork;
                        // The expander copies the metadata of the current playlist and builds
                        // tracks from the four arrays, which are read side by side.
                        expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // A cancel that arrives during expansion wins over any result the expander built.
            if (this.expander != null && this.expander.isCancelled()) {
                this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                this.sendErrorBroadcast(null, id);
                return;
            }
            if (expandedPlaylist != null) {
                this.setStatus(PlaylistStatus.EXPANDED);
                // AudioService, currentPlaylist and the broadcast all get the expanded
                // playlist.
                AudioService.onPlaylistExpanded(expandedPlaylist);
                if (expandedPlaylist != null) {
                    final Intent expandedIntent = new Intent();
                    expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    currentPlaylist = expandedPlaylist;
                    expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                    this.broadcaster.sendBroadcast(expandedIntent);
                }
                // The save happens after the broadcast, so the status moves from EXPANDED to
                // SAVING and then to SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    this.savePlaylist(expandedPlaylist, filename);
                }
            }
            else {
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.sendErrorBroadcast(null, id);
            }
        }
        else {
            if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself, or sets ERROR_SAVING if its input is
                // invalid.
                this.setStatus(PlaylistStatus.SAVING);
                this.savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                return;
            }
            // Cancel intents are still queued by super.onStartCommand. By the time one reaches the
            // worker, onStartCommand has already done the cancelling.
            if (ACTION_CANCEL.equals(action)) {
                return;
            }
            if (ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the maximum age is 86400000 ms, which is 24 hours.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.sendErrorBroadcast(filename, null);
                    return;
                }
                final Playlist loaded = this.loadPlaylist(filename, maxAgeMillis);
                // All three cancel sources are checked because loadPlaylist returns null on cancel
                // without setting a status of its own.
                if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
                    this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                    this.sendErrorBroadcast(filename, null);
                    return;
                }
                if (loaded != null) {
                    if (loaded != null) {
                        final Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory("android.intent.category.DEFAULT");
                        // currentPlaylist is set before the broadcast, so receivers that call
                        // getCurrentPlaylist get the new playlist.
                        currentPlaylist = loaded;
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, loaded.id);
                        this.broadcaster.sendBroadcast(loadedIntent);
                    }
                    return;
                }
                final Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // Carries the status left by loadPlaylist, such as STALE, NOT_FOUND or
                // ERROR_LOADING, so receivers can tell why loading failed.
                notLoadedIntent.putExtra(EXTRA_STATUS, this.status.name());
                notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                this.broadcaster.sendBroadcast(notLoadedIntent);
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // onStartCommand runs on the main thread for every start, even while the worker is busy,
        // so a cancel takes effect at once instead of waiting in the queue. stopSelf then leads to
        // onDestroy, which cancels any loader or expander that is still running.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
