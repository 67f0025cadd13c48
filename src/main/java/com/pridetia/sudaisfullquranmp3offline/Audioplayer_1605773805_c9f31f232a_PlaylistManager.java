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
 * A Service class that manages the playlist lifecycle (loading, expanding, saving)
 * and notifies its client of status changes by broadcasting
 * {@link android.content.Intent Intents}.
 * <p>
 * Each time the service is fired ({@linkplain android.content.Context#startService(Intent) started}),
 * it only performs one of the three operations (load, expand or save), based on
 * the specific action passed to it.
 * <p>
 * At any given time the service is in exactly one
 * {@linkplain PlaylistStatus state}, which is also persisted to the
 * shared preferences.
 * <p>
 * In addition to that, it also maintains (as a class) a single instance
 * of the target {@linkplain Playlist} object.
 */
public class Audioplayer_1605773805_c9f31f232a_PlaylistManager extends IntentService {
    /** status of the playlist object */
    private volatile PlaylistStatus status;

    /** The current playlist, shared by all instances of the service. */
    private static Playlist currentPlaylist;

    /** flag used for canceling loading and expanding operations */
    private volatile boolean cancelled;

    /** helper object for loading and saving the playlist data */
    private volatile Playlist.PlaylistLoader loader;

    /** helper object for expanding the currently loaded playlist */
    private volatile Playlist.PlaylistExpander expander;

    /** Sends the service's broadcasts within the app. */
    private android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    /**
     * The name passed to super names the worker thread. The status starts as UNKNOWN in memory
     * only and reaches the preferences on the first setStatus.
     */
    public Audioplayer_1605773805_c9f31f232a_PlaylistManager() {
        super(Audioplayer_1605773805_c9f31f232a_PlaylistManager.class.getSimpleName());

        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Constructs and returns an {@link Intent} that will tell the service to
     * load a playlist file, given its name. This convenience method abstracts
     * the job of adding all relevant settings (i.e. action, maximum age and
     * file name) as `extras' to the `intent', and is only meant to be used by
     * the service client.
     *
     * @param context
     *            (<b>required</b>) used to construct the `intent' by specifying
     *            the target class
     * @param filename
     *            (<b>required</b>) file to be loaded
     * @return An `intent' object properly configured to process the request.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1605773805_c9f31f232a_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        // a maximum age of 0 disables the staleness check
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return i;
    }

    /**
     * Gets the status of the playlist currently loaded, expanded and saved by
     * the service.
     *
     * @param wrapper
     *            instance of any component bound to the service's context.
     * @return Constant representing the current status (that is, the latest
     *         progress yet achieved by any playlist operation).
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        // Falls back to UNKNOWN when no status has been persisted yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // This preference file name must stay identical to the one in saveStatus, or readers never
        // see the written status.
        SharedPreferences sp = wrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager", MODE_PRIVATE);

        if (sp != null && sp.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored string is no longer a
            // PlaylistStatus constant name, so renaming a constant breaks reading a status
            // persisted earlier.
            status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Tells whether the service is currently expanding the playlist.
     *
     * @param wrapper
     *            instance of any component bound to the service's context.
     * @return <code>true</code> if the playlist is being expanded right now;
     *         <code>false</code> otherwise.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        // Reads the persisted status, not the instance field, so callers need no running service
        // instance.
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Tells whether the service is currently loading a playlist from a file or
     * expanding it.
     *
     * @param wrapper
     *            instance of any component bound to the service's context.
     * @return <code>true</code> if the playlist is being loaded or expanded
     *         right now; <code>false</code> otherwise.
     */
    static boolean isLoading(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);

        // EXPANDING counts as loading here and also as saving in isSaving, so both checks report
        // busy during an expand.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Tells whether the service is currently saving the playlist to file or
     * expanding it.
     *
     * @param wrapper
     *            instance of any component bound to the service's context.
     * @return <code>true</code> if the playlist is being saved or expanded
     *         right now; <code>false</code> otherwise.
     */
    static boolean isSaving(ContextWrapper wrapper) {
        PlaylistStatus status = readStatus(wrapper);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Sets the current status of the {@link Playlist} and saves it to preferences.
     *
     * @param status
     *            current status.
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set before persisting because broadcastError reports it; every error path
        // calls setStatus before broadcastError.
        this.status = status;
        saveStatus("STATUS", status);
    }

    /**
     * Persists the current status of the {@link Playlist} to the context's
     * preferences.
     *
     * @param key name of the preference.
     * @param value value of the preference.
     */
    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences sp = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager", MODE_PRIVATE);

        if (sp != null) {
            SharedPreferences.Editor spEditor = sp.edit();

            if (spEditor != null) {
                spEditor.putString(key, value.name());
                // commit writes synchronously, so readStatus in another component sees the new
                // value as soon as this returns.
                spEditor.commit();
            }
        }
    }

    /**
     * Extracts the action from the <code>intent</code> and loads, expands or
     * saves the playlist accordingly, broadcasting the result or the error to
     * the client.
     *
     * @see #loadPlaylist(String, long)
     * @see #savePlaylist(Playlist, String)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the IntentService worker thread, one intent at a time. A CANCEL arriving
        // meanwhile is handled in onStartCommand on the main thread, which is why the cancel
        // fields are volatile.
        if (intent != null) {
            final String action = intent.getAction();

            // load the playlist
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 86400000 ms is 24 × 60 × 60 × 1000, one day. It applies only when the extra is
                // missing, and createLoadIntent always passes 0.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                    86400000L);
                Playlist playlist = null;

                // check filename
                if (filename != null && !"".equals(filename)) {
                    // request granted
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                }
                else {
                    // request denied -- broadcast the error
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // filename may be null or empty here; broadcastError leaves a null filename
                    // out of the extras.
                    broadcastError(filename, null);
                    return;
                }

                // Checked after loading, so a CANCEL that arrived during the load discards its
                // result even when the load succeeded.
                if (!cancelled &&
                    (loader == null || !loader.isCancelled()) &&
                    (expander == null || !expander.isCancelled()))
                {
                    // processing not canceled -- broadcast result
                    if (playlist != null) {
                        // notify client
                        if (playlist != null) {
                            Intent broadcast = new Intent();

                            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is replaced only on a successful, uncancelled load;
                            // the status is already FRESH from loadPlaylist.
                            currentPlaylist = playlist;
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            localBroadcastManager.sendBroadcast(broadcast);
                        }

                        return;
                    }

                    // loading failed -- broadcast the error
                    Intent broadcast = new Intent();

                    broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries the status left by loadPlaylist, such as STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, filename);

                    localBroadcastManager.sendBroadcast(broadcast);
                    return;
                }

                // processing canceled -- broadcast the error
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }

            // expand the playlist
            if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Snapshot of the shared playlist, so a later setCurrentPlaylist does not change
                // what is expanded here.
                final Playlist playlist = currentPlaylist;
                final String playlistId;
                final String filename;
                Playlist expandedPlaylist = null;
                boolean savePlaylist = false;

                if (playlist != null) {
                    // remember playlist ID
                    playlistId = playlist.id;

                    // unpack intent extras...
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    // ...and decide whether to save afterwards
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, so with the flag set the later
                    // savePlaylist rejects it with ERROR_SAVING instead of the save being skipped.
                    savePlaylist = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // ready to expand...
                    final String[] files;
                    final String[] titles;
                    final String[] descriptions;
                    final String[] trackTypes;
                    final Resources resources;

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        // note: expandedPlaylist is already null
                        return;
                    }
                    else if (playlist != null && (resources = getResources()) != null)
                    {
                        // Kept in the field so onStartCommand and onDestroy can cancel it while
                        // addTracks is running.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                        if (expander != null) {
                            files = resources.getStringArray(filesResId);
                            titles = resources.getStringArray(titlesResId);
                            descriptions = resources.getStringArray(descriptionsResId);
                            trackTypes = resources.getStringArray(trackTypesResId);

                            // Metadata is copied from the source playlist; only the tracks come
                            // from the resource arrays.
                            expander.description = playlist.description;
                            expander.author = playlist.author;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;

                            expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                else {
                    // request denied -- broadcast the error
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // Checked after build and before currentPlaylist is replaced, so a cancelled
                // expansion never becomes the current playlist.
                if (expander != null && expander.isCancelled()) {
                    // processing has just been canceled -- broadcast the error
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                // processing not canceled -- broadcast result
                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    // notify client
                    if (expandedPlaylist != null) {
                        Intent broadcast = new Intent();

                        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The expanded playlist replaces the shared one before clients receive the
                        // broadcast.
                        currentPlaylist = expandedPlaylist;
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

                        localBroadcastManager.sendBroadcast(broadcast);
                    }

                    // save it
                    if (savePlaylist) {
                        // Runs after the EXPANDED broadcast; the status then moves on to SAVING
                        // and then to SAVED or ERROR_SAVING.
                        savePlaylist(expandedPlaylist, filename);
                    }

                    return;
                }

                // expansion failed -- broadcast the error
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            // save the playlist
            if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current. With none set or no filename, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(currentPlaylist,
                             intent.getStringExtra(EXTRA_FILENAME));
                return;
            }

            // cancel any operation in progress
            if (ACTION_CANCEL.equals(action)) {
                // nothing to do here, really
                return;
            }
        }

        // we're only here if the `intent' is void or invalid, so we do nothing
    }

    /**
     * <code>onStartCommand</code> gets called at each startService. If the
     * new intent contains the <code>CANCEL</code> command then we set some flags to
     * cancel any operation in progress. In any case we invoke superclass's implementation.
     *
     * @param intent passed to <code>startService</code>
     * @param flags additional data about this start request
     * @param startId unique id that represents this specific request to start
     *
     * @return How the system should behave
     *         if it gets terminated due to lack of resources.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread while onHandleIntent may still be busy, so the flags reach
        // a running load or expand. super still queues the CANCEL intent, which onHandleIntent
        // then ignores.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if (expander != null) {
                expander.cancel();
            }

            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Retrieves playlist data from file and constructs a {@link Playlist}
     * object from it.
     *
     * @param filename
     *            name of file to be loaded.
     * @param maxAge
     *            maximum allowable age in msecs; 0 or less disables the check.
     * @return The newly created {@link Playlist} object, or <code>null</code>
     *         if it is stale, could not be loaded or loading was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist player = null;
        long startTime = -1;
        long timeStamp = 0;

        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                // Taken before load, so the age is measured from when loading started.
                startTime = System.currentTimeMillis();
                loader.load(this, filename);
                timeStamp = loader.timestamp;

                // only use the data if loading was neither cancelled nor failed
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // age of the loaded data
                    startTime -= timeStamp;

                    // startTime now holds the data's age. For example, a start at 1,000,000 with
                    // timestamp 400,000 gives 600,000 ms, which is fresh under the one-day default
                    // of 86,400,000. A negative age counts as stale unless maxAge disables the
                    // check.
                    if (maxAge <= 0 || (startTime >= 0 && startTime <= maxAge)) {
                        // get the player instance from the loaded data
                        player = loader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(player);
                    }
                    else {
                        // stale
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException ex) {
                // FileNotFoundException is caught before IOException because it is a subclass; the
                // reverse order does not compile.
                player = null;

                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                player = null;

                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return player;
    }

    /**
     * Saves passed playlist to file.
     *
     * @param filename name of the saved file.
     * @param player the {@link Playlist} object to save.
     */
    private void savePlaylist(Playlist player, String filename) {
        // Rejected requests report ERROR_SAVING without creating a loader.
        if (player == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // Set again because the expand path calls this while the status is EXPANDED; onDestroy
        // relies on SAVING to leave the loader running.
        setStatus(PlaylistStatus.SAVING);
        // Replaces any load loader in the field, so onDestroy and onStartCommand act on this one.
        loader = new Playlist.PlaylistLoader(player);
        if (loader != null) {
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Sends a local broadcast with the action {@link #BROADCAST_PLAYLIST_SAVED}.
     *
     * @param filename name of the file saved.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcast = new Intent();

        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);

        localBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Sends a local broadcast with the action {@link #BROADCAST_ERROR} and
     * the current status.
     *
     * @param filename name of the file concerned, if any.
     * @param playlistId ID of the playlist concerned, if any.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();

        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Reports this.status, so callers must set the error status first.
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        localBroadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Calls {@link android.support.v4.content.LocalBroadcastManager#getInstance(Context) LocalBroadcastManager.getInstance(Context)}.
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any onHandleIntent runs; every broadcast of the service goes through
        // this field.
        localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    /** Cancels loading (unless saving) and expanding still in progress. */
    @Override
    public void onDestroy() {
        // A save in progress is not cancelled when the service is destroyed.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Gets the {@link Playlist} object currently maintained by the service.
     * 
     * @return Current <code>Playlist</code> instance; may be <code>null</code>.
     */
    static Playlist getCurrentPlaylist() {
        // Static, so it is shared by all service instances and outlives a destroyed one within the
        // process.
        return currentPlaylist;
    }

    /**
     * Replaces the playlist that ACTION_EXPAND and ACTION_SAVE work on.
     */
    static void setCurrentPlaylist(Playlist value) {
        currentPlaylist = value;
    }

    /**
     * Returns the <code>String</code> prepended to the Intent
     * actions associated with the service.
     * 
     * @return Action prefix.
     */
    public static String getActionPrefix() {
        // Matches the start of the ACTION_ and BROADCAST_ constants, but not the EXTRA_ keys,
        // which use a shorter prefix.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.";
    }

    // Action defs
    static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.action.LOAD";
    static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.action.EXPAND";
    static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.action.SAVE";
    static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.action.CANCEL";

    // Broadcast actions
    static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773805_c9f31f232a.PlaylistManager.broadcast.ERROR";

    // Extra data
    static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
}
