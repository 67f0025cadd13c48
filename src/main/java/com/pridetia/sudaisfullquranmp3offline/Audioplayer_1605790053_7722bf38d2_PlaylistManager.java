/*
 * Loads, expands and saves the playlist this player uses, and keeps the current one in a static
 * field that activities read and set directly. A LOAD reads a file through PlaylistLoader and
 * publishes the result. An EXPAND builds a larger playlist from the current one plus four
 * string-array resources, and may then save it. A SAVE writes the current playlist to a file. Each
 * step records a PlaylistStatus in shared preferences, so the static is... helpers can report
 * progress without a service instance. CANCEL sets a flag and cancels the active loader or
 * expander from the main thread, and the worker checks these after each step.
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
 * Runs LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread. CANCEL is
 * acted on earlier, in onStartCommand. Each step's status is written to shared preferences so
 * other components can read it through readStatus. Results go out as local broadcasts.
 */
public class Audioplayer_1605790053_7722bf38d2_PlaylistManager extends IntentService {

    /**
     * Every action name starts with this string. It is also the shared-preferences file name and
     * the broadcast prefix, and getKeyPrefix returns it with a trailing dot.
     */
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790053_7722bf38d2.PlaylistManager";

    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790053_7722bf38d2.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790053_7722bf38d2.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790053_7722bf38d2.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790053_7722bf38d2.PlaylistManager.action.CANCEL";

    /**
     * Unlike the actions and broadcasts, the extra keys use a shorter prefix without the player
     * name.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Every broadcast built here carries one of these actions together with CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PREFIX = PREFIX + ".broadcast";
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + ".PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + ".PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + ".PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + ".PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = BROADCAST_PREFIX + ".ERROR";

    private static final String SHARED_PREFS_NAME = PREFIX;
    /**
     * This is the only preference key. Each setStatus overwrites it, so only the latest status is
     * kept.
     */
    private static final String STATUS = "STATUS";

    /**
     * 86400000 ms is 24 hours. It applies only when a load intent carries no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000;

    /**
     * Static so activities can read and replace it without a service instance. setLoadedPlaylist
     * writes it from the caller's thread, and LOAD and EXPAND write it from the worker thread.
     */
    private static Playlist loadedPlaylist;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the stored status for this instance. It is volatile because onDestroy reads it on
     * the main thread while the worker sets it.
     */
    private volatile PlaylistStatus status;
    /**
     * Holds the loader of the latest LOAD or save, so that onStartCommand and onDestroy can mark
     * it cancelled from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Set only by EXPAND and never cleared, so later requests see the last expander created.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Once true, every later LOAD or EXPAND handled by this instance ends as cancelled, while SAVE
     * does not check it.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605790053_7722bf38d2_PlaylistManager() {
        // The name labels the IntentService worker thread.
        super("Audioplayer_1605790053_7722bf38d2_PlaylistManager");
        // UNKNOWN lives only in memory here. The stored status keeps whatever the last instance
        // wrote until setStatus runs.
        status = PlaylistStatus.UNKNOWN;
    }

    /*        @param context Context.
            @param filename  The name of the file that contains the playlist.
            @return An {@link Intent} that can be used to load a playlist from a
            file with the specified name on disk.
        */
    static Intent createLoadIntent(Context context, String filename) {
        // The intent names this class explicitly, so startService delivers it to this service.
        Intent i = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1605790053_7722bf38d2_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, which tests only
        // maxAgeMillis > 0. Files loaded through this intent are accepted at any age.
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    /*        @param filename  The name of the file that contains the playlist.
            @return The {@link com.pridetia.sudaisfullquranmp3offline.Playlist} contained in the file.
        */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Returns null on every path except a fresh, uncancelled, successful load, and the status
        // it sets tells the failure cases apart.
        Playlist result = null;
        // The loader is stored in the field before load starts, so a CANCEL arriving mid-load can
        // mark it cancelled.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before the load, so the age counts from when the request
                // started.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled or failed load returns null. A failed load sets ERROR_LOADING; a
                // cancelled one leaves the status as the caller set it, normally LOADING.
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return result;
                }
                // Example: with a file timestamp 90000000 ms before now and the default max age of
                // 86400000, the age is 90000000, so the file is STALE. A negative age means the
                // timestamp is in the future, and that is treated as stale too.
                long age = now - loader.timestamp;
                // Reject playlist files that are too old.
                if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                    return result;
                } else {
                    // Only this path builds the playlist, and AudioService hears about it before
                    // onHandleIntent broadcasts it.
                    result = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(result);
                }
            } catch (FileNotFoundException fnfe) {
                // A missing file becomes NOT_FOUND and any other I/O error becomes ERROR_LOADING.
                // Neither case broadcasts here; onHandleIntent does that.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /*        @param c Calling context.
            @return The current playlist status.
        */
    static PlaylistStatus readStatus(ContextWrapper c) {
        // With no stored status, for example before any step has run, the result is UNKNOWN.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = c.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS)) {
            String statusName = prefs.getString(STATUS,
                    PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored name no longer matches a
            // PlaylistStatus constant, for example after one is renamed.
            result = PlaylistStatus.valueOf(statusName);
        }
        return result;
    }

    /**
     * Returns the same string as the preferences name, with a trailing dot.
     */
    public static String getKeyPrefix() {
        return (PREFIX + ".");
    }

    /*        @param playlist A {@link com.pridetia.sudaisfullquranmp3offline.Playlist} that has been loaded, or null.
        */
    static void setLoadedPlaylist(Playlist playlist) {
        // Replaces the static playlist that the next EXPAND or SAVE will read.
        loadedPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null or empty filename skips the save entirely and reports ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // For a SAVE action this repeats a status that is already set. After an EXPAND it
            // moves the status from EXPANDED to SAVING.
            setStatus(PlaylistStatus.SAVING);
            // A loader wrapping the playlist does the writing. It replaces the loader field, so a
            // CANCEL during a save sets this loader's state.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            // Example: an EXPAND with saveAfterExpanding and a null filename ends up here and
            // reports ERROR_SAVING after EXPANDED was already broadcast.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /*        @param status The new status for the current playlist.
        */
    private void setStatus(PlaylistStatus status) {
        // The field feeds EXTRA_STATUS in broadcasts. The stored copy is what readStatus and the
        // is... helpers see.
        this.status = status;
        storeStatus(STATUS, status);
    }

    private void broadcastSaved(String filename) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FILENAME, filename);
        // broadcastManager is set in onCreate, so the broadcast helpers work only after onCreate
        // has run.
        this.broadcastManager.sendBroadcast(i);
    }

    /**
     * Stores the enum constant's name, which readStatus turns back into a constant with valueOf.
     * Every caller here passes the STATUS key.
     */
    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = this.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the new status is readable as soon as setStatus
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * filename and playlistId are added only when non-null, so an error intent can lack either
     * one.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The broadcast carries the current status field, so callers must call setStatus before
        // broadcastError.
        i.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {
            i.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcastManager.sendBroadcast(i);
    }

    /*        @return  The current playlist.
        */
    static Playlist getLoadedPlaylist() {
        // May be null before any load, or after setLoadedPlaylist(null).
        return loadedPlaylist;
    }

    /*        @return true if a playlist is currently being expanded.
        */
    static boolean isExpanding(ContextWrapper c) {
        // This reads the stored status, not an instance field, so it works without a running
        // service instance.
        PlaylistStatus s = readStatus(c);
        return (s == PlaylistStatus.EXPANDING);
    }

    /*        @return true if a playlist is currently being loaded or expanded.
        */
    static boolean isLoadingOrExpanding(ContextWrapper c) {
        PlaylistStatus s = readStatus(c);
        return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    /*        @return true if a playlist is currently being saved or expanded.
        */
    static boolean isSavingOrExpanding(ContextWrapper c) {
        // EXPANDING counts in both helpers, so both return true during an expansion.
        PlaylistStatus s = readStatus(c);
        return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        // Intents reach onHandleIntent only after onStartCommand, which follows onCreate, so
        // broadcastManager is set before any broadcast is sent.
        super.onCreate();
        this.broadcastManager = android.support.v4.content.LocalBroadcastManager
                .getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING, the loader is not marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            // Only a loader that has not finished is switched to CANCELLED, so a completed load
            // keeps its state.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // cancel is called only on an expander that is still pending or running.
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        // IntentService's onDestroy stops the worker's looper. A task already inside
        // onHandleIntent keeps running and sees the cancelled state at its next check.
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored first, so isLoadingOrExpanding returns true for the whole
                // request, including the empty-name check.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Falls back to DEFAULT_MAX_AGE_MILLISECS only when the extra is absent;
                // createLoadIntent always sets 0.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DEFAULT_MAX_AGE_MILLISECS);
                // Example: a LOAD with no filename extra gets ERROR_LOADING and an error
                // broadcast, and loadPlaylist is never called.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked after the load returns. It can come from the
                    // onStartCommand flag or from the loader or expander state.
                    if (cancelled ||
                            (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared static playlist is replaced before the broadcast, so
                            // receivers calling getLoadedPlaylist get the new one.
                            loadedPlaylist = playlist;
                            i.putExtra(EXTRA_FILENAME, filename);
                            // Only the id travels in the intent; receivers get the playlist itself
                            // through getLoadedPlaylist.
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            this.broadcastManager.sendBroadcast(i);
                        }
                    } else {
                        // Unlike the error broadcast, this one always carries the filename and
                        // sends the status that loadPlaylist left.
                        Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status is whatever loadPlaylist left: STALE, NOT_FOUND,
                        // ERROR_LOADING, or still LOADING after a cancelled load.
                        i.putExtra(EXTRA_STATUS, this.status.name());
                        i.putExtra(EXTRA_FILENAME, filename);
                        this.broadcastManager.sendBroadcast(i);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // The static playlist is read once, so a concurrent change does not affect this
                // expansion.
                Playlist basePlaylist = loadedPlaylist;
                // EXPANDING is stored even when there is no base playlist, and ERROR_EXPANDING
                // replaces it further down.
                setStatus(PlaylistStatus.EXPANDING);
                if (basePlaylist != null) {
                    Playlist expandedPlaylist = null;
                    // The id is kept for the error broadcasts sent after the expansion step.
                    String basePlaylistId = basePlaylist.id;
                    // The resource ids default to 0 when an extra is missing, and 0 is not a valid
                    // resource id.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty filename disables saving here. A null filename passes, and
                    // savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding =
                            (!"".equals(filename)) &&
                                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel that arrived before this point stops the expansion before any
                    // resource is read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlaylist.id);
                        return;
                    } else if (basePlaylist != null) {
                        // If getResources returns null, expandedPlaylist stays null and the
                        // request ends as ERROR_EXPANDING.
                        Resources res = this.getResources();
                        if (res != null) {
                            // The new expander replaces the field before expand runs, so a CANCEL
                            // during expand reaches it.
                            expander = new Playlist.PlaylistExpander(basePlaylist.id,
                                    basePlaylist.title);
                            if (expander != null) {
                                // Each array is read by the id from its extra, and an id of 0
                                // makes getStringArray throw Resources.NotFoundException.
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypesAsString = res.getStringArray(trackTypesResId);
                                // The expander starts from the base playlist's lists. The resource
                                // arrays are what expand adds to them.
                                expander.description = basePlaylist.description;
                                expander.author = basePlaylist.author;
                                expander.category = basePlaylist.category;
                                expander.artwork = basePlaylist.artwork;
                                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypesAsString).build();
                            }
                        }
                    }
                    // A cancel during expand wins over a built playlist: the result is dropped and
                    // CANCELLED_EXPANDING is broadcast with the base id.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlaylistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told before the shared playlist changes and before the
                        // broadcast goes out.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        if (expandedPlaylist != null) {
                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes the shared one before receivers are
                            // told.
                            loadedPlaylist = expandedPlaylist;
                            i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            this.broadcastManager.sendBroadcast(i);
                        }
                        // Saving runs after the EXPANDED broadcast, so the stored status moves on
                        // to SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        // Reached when no expanded playlist was built, for example when
                        // getResources returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, basePlaylistId);
                    }
                } else {
                    // With no base playlist, the error broadcast carries neither a filename nor an
                    // id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // If no playlist is loaded, savePlaylist gets null and ends in ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                // The filename may be null or empty; savePlaylist checks it, not this branch.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Nothing to do here, the cancel request will have been caught in
                // onStartCommand and the required cancellation methods called.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Only CANCEL is handled early. Every other action waits in the queue for
            // onHandleIntent.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                // onStartCommand runs on the main thread while the worker may be busy. The
                // volatile flag lets the running task see it, and it stays set for this instance.
                cancelled = true;
                if (loader != null) {
                    // Setting the state directly marks the loader cancelled, and the LOAD branch
                    // sees this through loader.isCancelled once load returns.
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which cancels the loader and expander
                // again if they are still active.
                stopSelf();
            }
        }
        // The CANCEL intent is still queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
