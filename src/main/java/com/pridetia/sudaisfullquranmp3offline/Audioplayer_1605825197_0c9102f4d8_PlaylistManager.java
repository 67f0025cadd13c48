/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * reporting each outcome as a local broadcast. Each step records a PlaylistStatus both in memory
 * and in shared preferences, where readStatus and the is… helpers can poll it. A load reads a file
 * through Playlist.PlaylistLoader, rejects it as stale when it is older than the allowed age, and
 * stores the result as the static current playlist. An expand builds a new playlist from four
 * string-array resources on top of the current one and can save it afterwards. Cancel requests
 * skip the queue in onStartCommand and mark the shared loader and expander fields, which the
 * worker thread checks once its work returns. Expand and save act on the current playlist, so a
 * load or setCurrentPlaylist must come first or they end in ERROR_EXPANDING or ERROR_SAVING.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass that handles asynchronous playlist loading,
 * expanding and saving requests in a background service thread.
 */
public class Audioplayer_1605825197_0c9102f4d8_PlaylistManager extends IntentService {

    /**
     * Prefix for every action and broadcast name below; getKeyPrefix exposes it to other classes
     * so they can build the same strings.
     */
    private static final String KEY_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825197_0c9102f4d8.PlaylistManager.";

    public static String getKeyPrefix() {
        return KEY_PREFIX;
    }
    /**
     * Preferences file that holds only the status under STATUS_KEY, so the last status stays
     * readable from any ContextWrapper after the service instance is gone.
     */
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825197_0c9102f4d8.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    /**
     * an action for the intent to load a playlist
     */
    private static final String ACTION_LOAD = KEY_PREFIX + "action.LOAD";
    /**
     * an action for the intent to expand a playlist
     */
    private static final String ACTION_EXPAND = KEY_PREFIX + "action.EXPAND";
    /**
     * an action for the intent to cancel a playlist operation
     */
    private static final String ACTION_CANCEL = KEY_PREFIX + "action.CANCEL";
    /**
     * an action for the intent to save the current playlist
     */
    private static final String ACTION_SAVE = KEY_PREFIX + "action.SAVE";

    /**
     * a broadcast intent's action used to indicate that the playlist was loaded
     */
    private static final String PLAYLIST_LOADED_BROADCAST = KEY_PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
     * a broadcast intent's action used to indicate that the playlist was NOT loaded
     */
    private static final String PLAYLIST_NOT_LOADED_BROADCAST = KEY_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    /**
     * a broadcast intent's action used to indicate that the playlist was expanded
     */
    private static final String PLAYLIST_EXPANDED_BROADCAST = KEY_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    /**
     * a broadcast intent's action used to indicate that the playlist was saved
     */
    private static final String PLAYLIST_SAVED_BROADCAST = KEY_PREFIX + "broadcast.PLAYLIST_SAVED";
    /**
     * a broadcast intent's action used to indicate an error loading, expanding, or saving a playlist
     */
    private static final String ERROR_BROADCAST = KEY_PREFIX + "broadcast.ERROR";

    /**
     * Extra keys use a different prefix from KEY_PREFIX, and senders must use these exact strings;
     * missing extras fall back to the defaults given in onHandleIntent.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * An intent without this extra gets 86400000 ms, which is 24 hours, as its maximum playlist
     * age.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The loader field holds the load loader during ACTION_LOAD and the save loader during a save;
     * onStartCommand may cancel it from the main thread while the worker uses it.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * a flag set once a cancel request has arrived
     */
    private volatile boolean cancelled;

    /**
     * Local broadcasts reach only receivers registered in this app's process.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    public Audioplayer_1605825197_0c9102f4d8_PlaylistManager() {
        super("Audioplayer_1605825197_0c9102f4d8_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here because every broadcast method dereferences it, and onCreate runs before any
        // intent is handled.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // a loader that is still saving is left alone
        if (status != PlaylistStatus.SAVING) {
            // Only a loader still pending or running is marked cancelled; a finished one keeps its
            // state.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates an intent to launch this service to load a playlist.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null,
                context, Audioplayer_1605825197_0c9102f4d8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a file loaded this way
        // is never reported STALE.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the service's current status.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // With no stored status the result is UNKNOWN; a stored string that is not an enum name
        // makes valueOf throw IllegalArgumentException.
        PlaylistStatus retPlaylistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sharedPrefs != null) {
            String value = PlaylistStatus.UNKNOWN.name();
            if (sharedPrefs.contains(STATUS_KEY)) {
                value = sharedPrefs.getString(STATUS_KEY, value);
                retPlaylistStatus = PlaylistStatus.valueOf(value);
            }
        }
        return retPlaylistStatus;
    }

    /**
     * Keeps the status in memory and in the shared preferences.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(STATUS_KEY, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        Context context = this;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the new status is stored before the broadcast
                // that follows setStatus is sent, and a receiver calling readStatus sees it.
                editor.commit();
            }
        }
    }

    /**
     * The playlist most recently loaded or expanded by the service.
     */
    private static Playlist currentPlaylist;

    /**
     * Returns the current playlist that was loaded or expanded by the service.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Static, so the playlist outlives any one service instance; ACTION_EXPAND and ACTION_SAVE
     * both act on it.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Is the playlist being expanded?
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Is the playlist being expanded or loaded?
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Is the playlist being expanded or saved?
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on one worker thread, one intent at a time, so loads, expands
        // and saves never overlap within the service.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A missing or empty filename is reported as ERROR_LOADING; the error broadcast
                // then carries no filename extra when the name is null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel flag, a cancelled loader, or an expander left cancelled by an
                    // earlier expand all turn the result into CANCELLED_LOADING, even when
                    // loadPlaylist already returned a playlist and set FRESH; no loaded broadcast
                    // is sent then.
                    if (cancelled
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // This covers STALE, NOT_FOUND and ERROR_LOADING. If the loader only
                        // reported failure, the status becomes ERROR_LOADING.
                        if (status == PlaylistStatus.LOADING) {
                            setStatus(PlaylistStatus.ERROR_LOADING);
                        }
                        // The broadcast carries the status name, which lets a receiver tell STALE,
                        // NOT_FOUND and ERROR_LOADING apart.
                        broadcastPlaylistNotLoaded(filename);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                String playlistId = null;
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = Audioplayer_1605825197_0c9102f4d8_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    playlistId = playlist.id;
                    // Each of the four ids must name a string array resource, because
                    // getStringArray throws Resources.NotFoundException for an id such as the
                    // default 0.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(Audioplayer_1605825197_0c9102f4d8_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(Audioplayer_1605825197_0c9102f4d8_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
                    String saveToFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a filename that is not empty; an empty name gives
                    // false whatever the flag. A null name passes this test, and savePlaylist then
                    // reports ERROR_SAVING.
                    boolean saveAfterExpanding =
                            !("".equals(saveToFilename))
                                    && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before expansion starts ends the request here with
                    // CANCELLED_EXPANDING and no expansion.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before expand runs so that
                            // onStartCommand can cancel it mid-expansion; the metadata is copied
                            // from the current playlist, and only the tracks come from the
                            // resources.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null) {

                                final String[] filenames = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(
                                        descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                expander.description = playlist.description;
                                expander.category = playlist.category;
                                expander.author = playlist.author;
                                expander.artwork = playlist.artwork;
                                expandedPlaylist = expander.expand(filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked after expand returns, so a cancel during expansion wins over any
                    // playlist it built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist. The broadcast then makes
                        // the expanded one the current playlist.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        broadcastPlaylistExpanded(expandedPlaylist);
                        if (saveAfterExpanding) {
                            // Saving runs on the same worker thread after the broadcast, so the
                            // status moves EXPANDED, then SAVING, then SAVED or ERROR_SAVING, and
                            // a poller may see EXPANDED only briefly.
                            savePlaylist(expandedPlaylist, saveToFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                Playlist currentPlaylist = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // savePlaylist sets SAVING again and reports ERROR_SAVING itself when no playlist
                // has been loaded or expanded yet.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    /**
     * Handles a cancel request right away instead of queueing it for the worker thread:
     * sets the flag, cancels the running loader and expander and stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the intent arrives, before it is queued;
        // super.onStartCommand still queues the cancel intent, and onHandleIntent ignores it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping leads to onDestroy, which cancels any pending or running loader and
                // expander again unless a save is under way.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads a playlist file into a Playlist object in memory
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        // Each load replaces the field, so a cancel from onStartCommand reaches the loader for the
        // current request.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before loading, so the age is measured from when the load
                // began.
                final long currentTimeMillis = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled or failed load leaves the playlist null and the status LOADING;
                // onHandleIntent then turns that into CANCELLED_LOADING or ERROR_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: now 1000000 and timestamp 900000 give an age of 100000 ms. With the
                    // default 86400000 the playlist is FRESH; with a max age of 50000 it is STALE.
                    final long playlistAgeMillis = currentTimeMillis - loader.timestamp;
                    if (maxAgeMillis > 0
                            && (playlistAgeMillis < 0L // a timestamp in the future counts as stale
                            || playlistAgeMillis > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist before the loaded broadcast goes out.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to yield NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Saves the playlist from memory to the given file
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // The SAVING status set just before this keeps onDestroy from cancelling this loader.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(PLAYLIST_LOADED_BROADCAST);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Stored before sending so that a receiver calling getCurrentPlaylist finds the
            // playlist named by the id extra.
            Audioplayer_1605825197_0c9102f4d8_PlaylistManager.currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistNotLoaded(final String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(final Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(PLAYLIST_EXPANDED_BROADCAST);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Audioplayer_1605825197_0c9102f4d8_PlaylistManager.currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVED_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The status extra tells which operation failed; filename and playlist id are added only when
     * they are not null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR_BROADCAST);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
}
