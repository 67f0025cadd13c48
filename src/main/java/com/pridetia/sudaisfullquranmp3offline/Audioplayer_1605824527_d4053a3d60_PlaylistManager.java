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

/**
 * Service which loads, expands and saves a {@link Playlist}.
 */
public class Audioplayer_1605824527_d4053a3d60_PlaylistManager extends IntentService {
    // Private variables
    private static Playlist loadedPlaylist;
    /**
     * Written by the worker thread in setStatus and read in onDestroy on the main thread, hence
     * volatile. Preferences hold the same value for other components.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Shared by load and save. onStartCommand and onDestroy reach it from the main thread while
     * onHandleIntent uses it on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by ACTION_CANCEL on the main thread. It covers the span before a loader or expander
     * exists.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;

    /**
     * Actions and broadcasts start with PREFIX, but the EXTRA_ keys below use a different prefix.
     * Senders and receivers must use these constants rather than build names from getPrefix().
     */
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824527_d4053a3d60.PlaylistManager.";

    // Intent action names
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

    // Names of (status change) broadcasts
    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";

    // Extras included in Intents
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * Default constructor.
     */
    public Audioplayer_1605824527_d4053a3d60_PlaylistManager() {
        // Name of the worker thread on which onHandleIntent runs, one intent at a time.
        super("Audioplayer_1605824527_d4053a3d60_PlaylistManager");
    }

    /**
     * Gets an Intent for loading a playlist from a file.
     *
     * @param context Context
     * @param filename Name of file containing playlist
     * @return Intent
     */
    static Intent createLoadIntent(Context context, String filename) {
        // Explicit component, so only this service gets it. The action picks the branch in
        // onHandleIntent.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824527_d4053a3d60_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);

        // A maximum age of zero specifies that there is no
        // upper limit to the age of the playlist file
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Attempts to load a playlist from a file.
     *
     * @param filename Name of file from which to read the playlist
     * @param maxAgeMillis Maximum acceptable age of playlist file, in milliseconds;
     *     zero is interpreted as "no limit"
     * @return Loaded playlist, or null if failed to load
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Age is measured from the start of the load, so time spent reading the file does
                // not count against the limit.
                long before = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled or failed loader throws nothing: playlist stays null and status
                // stays LOADING if cancelled, or becomes ERROR_LOADING if failed.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Check the age of the serialized file
                    long age = before - loader.timestamp;
                    // With a positive limit, a negative age (timestamp after the load began) is
                    // STALE. With a zero or negative limit, any age is accepted. Example: with a
                    // limit of 86400000 ms (24 h), a file stamped 10 h earlier has age 36000000
                    // and is FRESH, while one stamped 30 h earlier is STALE.
                    if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // Only a FRESH playlist reaches AudioService. loadedPlaylist itself is set
                        // later by onHandleIntent, and only if the load wasn't cancelled.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        // If the loaded playlist was too old, store status `STALE`
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // Kept apart from ERROR_LOADING so the NOT_LOADED broadcast can tell a missing
                // file from a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Null for stale, missing, unreadable, failed or cancelled loads. setStatus has recorded
        // which.
        return playlist;
    }

    /**
     * Reads the status of a {@link PlaylistManager} service from preferences
     * of a given {@link ContextWrapper}.
     *
     * @param wrapper ContextWrapper
     * @return {@link PlaylistManager}'s status
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Must match the name used in storeStatus. Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = wrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824527_d4053a3d60.PlaylistManager", MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            // The stored string must be the name of a PlaylistStatus constant; valueOf throws
            // IllegalArgumentException for any other.
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Gets the prefix for all {@link PlaylistManager} actions, broadcasts, etc.
     *
     * @return Prefix
     */
    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Sets the loaded playlist, i.e. the playlist that this {@link PlaylistManager} has just loaded.
     *
     * @param pl Playlist to be set
     */
    static void setLoadedPlaylist(Playlist pl) {
        // Static, so the playlist outlives this service instance. It is what EXPAND and SAVE work
        // on.
        loadedPlaylist = pl;
    }

    /**
     * Writes a {@link Playlist} to a file.
     *
     * @param playlist Playlist to be saved
     * @param filename Name of file to contain the Playlist
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips saving and falls through to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Reuses the loader field. onDestroy checks for SAVING so a save in progress is not
            // cancelled there.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached for invalid arguments and for an IOException while writing.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Sets the status of this {@link PlaylistManager} service.
     *
     * @param s {@link PlaylistStatus} to be set
     */
    private void setStatus(PlaylistStatus s) {
        status = s;
        // Persisted so other components can poll it through readStatus, isLoading and isSaving
        // without binding to the service.
        storeStatus("STATUS", s);
    }

    /**
     * Broadcasts that a given {@link Playlist} has been successfully saved to a given file.
     *
     * @param filename Name of the file the playlist was saved to
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Stores a {@link PlaylistManager}'s status in preferences.
     *
     * @param key Key to retrieve status from preferences
     * @param status {@link PlaylistStatus} to be stored
     */
    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824527_d4053a3d60.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit() writes synchronously on the worker thread, so the status is stored
                // before any broadcast that follows setStatus.
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts an error.
     *
     * @param filename Relevant filename
     * @param playlistId ID of relevant playlist
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status current at the call, so callers set the error status first.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Gets the loaded playlist, i.e. the playlist that this {@link PlaylistManager} has just loaded.
     *
     * @return Loaded playlist
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * Returns true if and only if the {@link PlaylistManager} service's status
     * is {@link PlaylistStatus#EXPANDING}.
     *
     * @param wrapper ContextWrapper
     * @return Boolean value, i.e. true if and only if this {@link PlaylistManager} instance's
     *     status is `EXPANDING`
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns true if and only if the {@link PlaylistManager} service's status
     * is {@link PlaylistStatus#LOADING} or {@link PlaylistStatus#EXPANDING}.
     *
     * @param wrapper ContextWrapper
     * @return Boolean value, i.e. true if and only if this {@link PlaylistManager} instance's
     *     status indicates that we are loading or expanding a playlist
     */
    static boolean isLoading(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns true if and only if the {@link PlaylistManager} service's status
     * is {@link PlaylistStatus#SAVING} or {@link PlaylistStatus#EXPANDING}.
     *
     * @param wrapper ContextWrapper
     * @return Boolean value, i.e. true if and only if this {@link PlaylistManager} instance's
     *     status indicates that we are saving or expanding a playlist
     */
    static boolean isSaving(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any broadcast. onHandleIntent only runs after onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save is left to finish; only loading is cancelled here.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                // Try to cancel the loading
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // Expansion is cancelled whatever the status.
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            // Try to cancel the expanding of the loaded playlist
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before the filename check so status readers see LOADING from the start.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without this extra the limit is 86400000 ms, one day. createLoadIntent always
                // passes 0, meaning no limit.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Attempt to load the playlist
                Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                // Checked after the load returns, so a cancel overrides a successful load: the
                // playlist is dropped, loadedPlaylist is unchanged and FRESH becomes
                // CANCELLED_LOADING. A cancelled expander left from an earlier EXPAND on this
                // instance also counts.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (playlist == null) {
                    // If the playlist has not been loaded successfully,
                    // broadcast the status
                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // Receivers tell STALE, NOT_FOUND and ERROR_LOADING apart by this extra. A
                    // failed loader sets ERROR_LOADING.
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcast);
                    return;
                }
                if (playlist != null) {
                    // Set the loaded playlist
                    loadedPlaylist = playlist;

                    // Broadcast that the playlist has been loaded
                    Intent broadcast = new Intent();
                    broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(broadcast);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Works on the static loadedPlaylist, so a LOAD or setLoadedPlaylist must have
                // come first.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = loadedPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                String id = playlist.id;
                Playlist expandedPlaylist = null;
                // All four IDs must be given: 0 is never a valid resource ID, and getStringArray
                // throws Resources.NotFoundException for it.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Only an empty filename turns saving off. A null filename with the flag set
                // reaches savePlaylist and ends in ERROR_SAVING.
                boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else {
                    // Get the app's resources
                    Resources res = null;
                    if (playlist != null) {
                        res = getResources();
                    }
                    if (res != null) {
                        // Same id and name as the loaded playlist, so the expanded one replaces it
                        // under the same id.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null) {
                            // Get the arrays of resources containing info about the playlist's tracks
                            String[] filenames = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res.getStringArray(descriptionsResId);
                            String[] trackTypes = res.getStringArray(trackTypesResId);

                            // Copy data from the loaded playlist to the PlaylistExpander instance
                            expander.description = playlist.description;
                            expander.author = playlist.author;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;

                            // Expand the playlist
                            expandedPlaylist = expander.expand(filenames, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // A cancel that arrives during build() discards the result before it replaces
                // loadedPlaylist.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, id);
                    return;
                }

                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    // Broadcast the fact that we have just expanded the loaded playlist
                    if (expandedPlaylist != null) {
                        Intent broadcast = new Intent();
                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                        // Also set the just-expanded playlist as this service's loaded playlist
                        loadedPlaylist = expandedPlaylist;
                        // Receivers that call getLoadedPlaylist() already get the expanded
                        // playlist.
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }

                    // Status then moves from EXPANDED to SAVING, then to SAVED or ERROR_SAVING,
                    // all within this one intent.
                    if (saveAfterExpanding) {
                        // Save the expanded playlist to a file
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, id);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null loadedPlaylist or a missing filename gives ERROR_SAVING.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so CANCEL takes effect while
        // another intent is still being handled instead of waiting behind it.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    // Try to cancel the loading
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    // Try to cancel the expanding of the loaded playlist
                    expander.cancel();
                }
                // The CANCEL intent is still passed to super below, and onHandleIntent has no
                // branch for it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
