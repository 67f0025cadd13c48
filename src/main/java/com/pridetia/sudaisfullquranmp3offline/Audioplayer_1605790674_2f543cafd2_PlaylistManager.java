/*
 * Runs playlist jobs (load, expand, save) one at a time on an IntentService worker thread and
 * reports each outcome as a local broadcast. onHandleIntent dispatches on the intent action. LOAD
 * reads a file through a Playlist.PlaylistLoader and checks its age. EXPAND builds a fuller
 * playlist from four string-array resources and the static current playlist, and may then save it.
 * SAVE writes the current playlist. Cancel intents are caught in onStartCommand on the main
 * thread, before they reach the queue, and stop the live loader or expander. Every status change
 * goes through setStatus, which writes a shared preference that the static isLoading-style helpers
 * read from other components.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1605790674_2f543cafd2_PlaylistManager extends android.app.IntentService {

    /**
     * Written on the worker thread and read in onDestroy on the main thread, so it is volatile;
     * setStatus keeps it equal to the stored preference.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives a single service instance and is shared with callers through
     * getPlaylist and setPlaylist; the loaded and expanded broadcasts replace it, and EXPAND and
     * SAVE read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile so the main thread, in onStartCommand and onDestroy, sees whichever loader or
     * expander the worker most recently created and can cancel it; saves also store their loader
     * here.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only a cancel intent sets this, and nothing in this class clears it, so every later job on
     * this instance reports cancellation.
     */
    private volatile boolean cancelRequested;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audioplayer_1605790674_2f543cafd2_PlaylistManager() {
        super("Audioplayer_1605790674_2f543cafd2_PlaylistManager");
    }

    /**
     * Called on the worker thread once per queued intent, so the branches never overlap within one
     * service instance.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILE_NAME);
                // Without the extra, files older than ONE_DAY count as stale; createLoadIntent
                // passes 0, which turns the age check off.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY);

                // A null or empty name fails at once; broadcastError adds the filename extra only
                // when it is non-null, so "" is still sent but null is not.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAge);

                // Cancellation outranks a returned playlist, because onStartCommand can set these
                // flags while loadPlaylist is still running.
                if (cancelRequested || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    // loadPlaylist has already set FRESH and notified AudioService; the broadcast
                    // also installs the playlist as currentPlaylist.
                    broadcastPlaylistLoaded(filename, playlist);
                } else {
                    // Carries whatever status loadPlaylist left, such as STALE or NOT_FOUND. After
                    // a failed load it is ERROR_LOADING; after a cancelled load it stays LOADING.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILE_NAME, filename);
                    localBroadcastManager.sendBroadcast(broadcastIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Takes a local snapshot so that a setPlaylist call during expansion cannot swap
                // the source part-way through.
                Playlist playlist = currentPlaylist;
                boolean save = false;
                Playlist expandedPlaylist = null;
                String filename = null;
                int filesResId;
                int titlesResId;
                int descriptionsResId;
                int trackTypesResId;
                String playlistId = null;

                // No playlist has been loaded or set yet, so the error broadcast carries neither a
                // filename nor an id.
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                playlistId = playlist.id;

                // Callers must supply all four ids; a missing one stays 0, and getStringArray
                // rejects 0 with Resources.NotFoundException.
                filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                filename = intent.getStringExtra(EXTRA_FILE_NAME);

                // A null filename still reaches getBooleanExtra, because "".equals(null) is false;
                // savePlaylist later turns that case into ERROR_SAVING.
                if (!"".equals(filename)) {
                    save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }

                // Checked before the resources are read, so a cancel that is already pending skips
                // the expansion work.
                if (cancelRequested) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The constructor takes only the id and title; the lines below copy the
                        // other metadata so the expanded playlist keeps it.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions =	resources.getStringArray(descriptionsResId);
                            String[] trackTypesStrings = resources.getStringArray(trackTypesResId);

                            expander.description = playlist.description;
                            expander.artwork = playlist.artwork;
                            expander.category = playlist.category;
                            expander.author = playlist.author;

                            expandedPlaylist = expander.expand(files, titles, descriptions, trackTypesStrings).build();
                        }
                    }
                }

                // A cancel that arrives during expand() outranks a playlist that was built anyway.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    // Order: status EXPANDED, then AudioService is told, then the broadcast sets
                    // currentPlaylist, and only then the optional save. A save therefore sets
                    // SAVING and then SAVED or ERROR_SAVING after EXPANDED.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    broadcastPlaylistExpanded(expandedPlaylist);
                    if (save) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again itself, or replaces it with ERROR_SAVING when the
                // playlist or filename is missing.
                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILE_NAME);

                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before any broadcast; onCreate runs before the first onHandleIntent.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Stops unfinished work when the service stops, for example after the stopSelf in
     * onStartCommand. The loader is left alone while SAVING, because the loader field then holds
     * the save's loader.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING) {
            if ((loader != null) && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the main thread before the intent is queued. Handling cancel here lets it reach a
     * job that is already running instead of waiting behind it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action;

        if ((intent != null) &&
                (ACTION_CANCEL.equals(action = intent.getAction()))) {
            cancelRequested = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service leads to onDestroy, which cancels anything still pending or
            // running.
            this.stopSelf();
        }

        // Every intent, cancel included, is still queued for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns a playlist only if the file loaded, was not cancelled and passed the age check.
     * Along the way it sets FRESH, STALE, NOT_FOUND or ERROR_LOADING, and it replaces the loader
     * field so that a cancel can reach this load.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        long t = 0;
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();

        // Load playlist
        if (loader != null) {
            try {
                // The time is taken before loading, so age is measured from the start of the load.
                t = System.currentTimeMillis();
                loader.load(this, filename);

                // Returns null without changing status on cancel, so the caller decides how
                // cancellation is reported. A failure sets ERROR_LOADING.
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // check if file is too old
                long playlistAge = t - loader.timestamp;

                if ((maxAgeMillis > 0) && ((playlistAge < 0) ||
                        (playlistAge > maxAgeMillis))) {

                    // playlist too old
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }

                // The conversion to a Playlist happens only after the age check, so a stale file
                // is never turned into a playlist.
                playlist = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);

                // inform AudioService that playlist has loaded
                AudioService.onPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Checks its inputs, sets SAVING, writes through a new loader that wraps the playlist, and
     * then broadcasts SAVED or an error carrying ERROR_SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);

        boolean saved = false;

        // save playlist
        loader = new Playlist.PlaylistLoader(playlist);

        if (loader != null) {
            try {
                loader.save(this, filename);

                saved = true; // success
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e1) {
                // Only IOException is caught; saved stays false, so the failure is reported below.
                e1.printStackTrace();
            }
        }

        if (!saved) {
            // failed
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets other components supply the playlist that EXPAND and SAVE work on.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }


    private void putStatusPref(String name, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows setStatus.
                editor.commit();
            }
        }
    }

    public static String getPrefsName() {
        return ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.");
    }

    /**
     * Static so that activities can read the status without binding; returns UNKNOWN if no status
     * has been written. The stored value always comes from name() in putStatusPref, so valueOf
     * gets it back.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_PLAYLIST_STATUS)) {
            status = PlaylistStatus.valueOf(
                    prefs.getString(PREF_PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * The single path for every status change, keeping the field and the preference together.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatusPref(PREF_PLAYLIST_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILE_NAME, filename);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        Intent broadcastIntent;
        broadcastIntent = new Intent();

        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Set before sending, so receivers that call getPlaylist see the new playlist.
        currentPlaylist = playlist;

        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        Intent broadcastIntent;
        broadcastIntent = new Intent();

        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // Same as in broadcastPlaylistExpanded: the static field is updated before receivers run.
        currentPlaylist = playlist;

        broadcastIntent.putExtra(EXTRA_FILE_NAME, filename);
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Carries the current status, which lets receivers tell failure, cancellation and staleness
     * apart.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_PLAYLIST_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILE_NAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * EXPANDING also counts as loading here.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return ((status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING));
    }

    private static final String ACTION_LOAD =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.action.CANCEL";
    private static final String ACTION_SAVE =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.action.SAVE";

    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * ERROR is the only public broadcast action here; the other broadcast actions and all four
     * request actions are private.
     */
    public static final String BROADCAST_PLAYLIST_ERROR =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILE_NAME =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_STATUS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * The preference file for the status; getStatus and putStatusPref both use it with
     * PREF_PLAYLIST_STATUS as the key.
     */
    private static final String PREFS_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790674_2f543cafd2.PlaylistManager";

    private static final String PREF_PLAYLIST_STATUS = "STATUS";

    /**
     * The max age of 0 disables the staleness check, so any existing file loads as FRESH.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790674_2f543cafd2_PlaylistManager.class);
        intent.putExtra(EXTRA_FILE_NAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);

        return intent;
    }

    /**
     * 1000*60*60*24 = 86,400,000, which fits in int arithmetic before being widened to long.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
}
