/*
 * Background service that keeps one shared playlist. LOAD reads it from a file into a static
 * field. EXPAND rebuilds it from four string-array resources and may save it, and SAVE writes it
 * back to a named file. Each outcome is reported through LocalBroadcastManager with an action
 * built from PACKAGE_PREFIX, carrying the filename, playlist id or status name as extras.
 * AudioService is told about each loaded or expanded playlist before the broadcast goes out. Run
 * LOAD or setLoadedPlaylist before EXPAND or SAVE, since both act on the stored playlist and
 * report an error when it is null.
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

/**
 * Runs LOAD, EXPAND and SAVE one at a time on the IntentService worker thread. CANCEL is acted on
 * in onStartCommand on the main thread, so it can reach a job that is already running. Every
 * status change is also written to shared preferences, so other components can read it through the
 * static helpers without a service instance.
 */
public class Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager extends IntentService {
    /**
     * Actions use this prefix but extras use EXTRA_PREFIX; receivers must match each string
     * exactly.
     */
    private static final String PACKAGE_PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.PlaylistManager.";
    private static final String EXTRA_PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
    /**
     * Shared-preferences file that holds only the status, under the STATUS key; readStatus and
     * storeStatus must agree on both names.
     */
    private static final String PREFERENCES_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.PlaylistManager";
    private static final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";
    /**
     * Sent for every failure and every cancel; EXTRA_STATUS says which one, and the filename or
     * playlist id is added only when known.
     */
    private static final String ACTION_ERROR = PACKAGE_PREFIX + "broadcast.ERROR";
    private static final String ACTION_PLAYLIST_LOADED = PACKAGE_PREFIX
            + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = PACKAGE_PREFIX
            + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = PACKAGE_PREFIX
            + "broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX
            + "extra.SAVE_AFTER_EXPANDING";

    private static final String STATUS = "STATUS";

    /**
     * Static, so it outlives each service instance. It is set after a successful load, replaced
     * after a successful expand, and is what SAVE writes.
     */
    private static Playlist loadedPlaylist;

    /**
     * Assigned in onCreate, which runs before any intent reaches onHandleIntent, so the broadcast
     * helpers use it without a null check.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Replaced by each load and each save and never cleared, so a later CANCEL or onDestroy acts
     * on whichever loader ran last.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Set only by EXPAND and null until the first expansion, which the null checks in onDestroy
     * and onStartCommand allow for.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Only ever set to true, by CANCEL; after that, every LOAD or EXPAND handled by the same
     * instance reports a cancelled result.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager() {
        // The name is given to the worker thread that runs onHandleIntent.
        super("Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager");
    }

    static Intent buildLoadIntent(Context context, String filename) {
        // An explicit intent that names this service, so it is delivered here and not to other
        // components matching the action.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns the staleness check off; without this extra the LOAD handler falls
        // back to one day.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return intent;
    }

    /**
     * Returns null when the playlist is stale, missing, unreadable, or the loader was cancelled or
     * failed. A cancel sets no status here, so the status stays LOADING; a failure sets
     * ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        // Stored in the field before load() runs, so a CANCEL arriving on the main thread can mark
        // this loader while it is still reading.
        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                long start = System.currentTimeMillis();
                loader.load(this, filename);

                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Measured from the time taken before open(). Example: maxAge 86400000 and a
                    // timestamp 25 h before start gives age 90000000, so the playlist is STALE.
                    long age = start - loader.timestamp;

                    // a positive maxAge rejects playlists that are too old or dated in the future
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified before onHandleIntent checks for cancellation
                        // and before loadedPlaylist is assigned.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Works from any ContextWrapper, so activities can read the status without a service instance;
     * an absent key yields UNKNOWN.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String statusName = PlaylistStatus.UNKNOWN.name();
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains(STATUS)) {
            statusName = prefs.getString(STATUS, statusName);
            // valueOf throws if the stored name is no longer a PlaylistStatus constant, so
            // renaming a constant breaks statuses already stored.
            status = PlaylistStatus.valueOf(statusName);
        }

        return status;
    }

    /**
     * Returns the action prefix only; extra names use EXTRA_PREFIX instead.
     */
    public static String getPackagePrefix() {
        return PACKAGE_PREFIX;
    }

    /**
     * Replaces the shared playlist directly, with no status change, no broadcast and no
     * AudioService call.
     */
    static void setLoadedPlaylist(Playlist p) {
        loadedPlaylist = p;
    }

    /**
     * Checks its inputs, then writes through a PlaylistLoader built around the playlist; success
     * broadcasts PLAYLIST_SAVED with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Null or empty input reports ERROR_SAVING through a broadcast instead of throwing.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // Set before the new loader is stored, so onDestroy's SAVING check already applies once
        // that loader becomes visible.
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);

        if (loader == null) {
            return;
        }

        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException ex) {
            ex.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * commit() writes synchronously, so readStatus in another component sees the new value as soon
     * as this returns.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        storeStatus(STATUS, status);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();

        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Stores the enum name, which readStatus turns back into a constant with valueOf; a null
     * preferences object or editor skips the write without error.
     */
    private void storeStatus(String key, final PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }

    /**
     * Only EXPAND failures pass a playlist id; LOAD and SAVE failures pass the filename instead.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Reads the current status, so callers must call setStatus before broadcasting.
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
     * Static, so every instance and caller sees the same playlist; null until a LOAD succeeds or
     * setLoadedPlaylist stores one.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts for both this check and isSavingOrExpanding.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A running save is not cancelled, so a write in progress is allowed to finish.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending()) ) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        // The expander is cancelled whatever the status, unlike the loader.
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        // IntentService's onDestroy stops the worker looper, so the cancel marks are set before
        // that happens.
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // Set before the filename check, so isLoadingOrExpanding reports busy for the
                // whole job, even one that fails at once.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // One day (24 × 60 × 60 × 1000 ms), used only when the extra is absent.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);

                // Example: an intent without EXTRA_FILENAME gives null, so the status becomes
                // ERROR_LOADING and the error broadcast carries no filename extra.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                final Playlist playlist = loadPlaylist(filename, maxAge);

                // Cancellation wins even when a playlist was read; loadedPlaylist then stays
                // unchanged.
                if (cancelled || (loader != null && loader.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    if (playlist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Assigned before the broadcast so receivers can read it through
                        // getLoadedPlaylist.
                        loadedPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                } else {
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Carries STALE, NOT_FOUND or ERROR_LOADING, which is also set when the loader
                    // stopped without an exception.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING keeps both isLoadingOrExpanding and isSavingOrExpanding true until the
                // job ends.
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works only on the playlist from an earlier LOAD. A local copy keeps it
                // fixed if setLoadedPlaylist is called during the job.
                final Playlist playlist = loadedPlaylist;

                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // Captured so that the later error broadcasts still carry the loaded playlist's
                // id.
                final String id = playlist.id;
                // The ids default to 0, and getStringArray(0) throws Resources.NotFoundException,
                // so callers must supply all four.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Example: a filename of "" keeps this false even when the extra asks for a save,
                // so the expanded playlist is only broadcast.
                boolean saveAfterExpanding = false;
                // A null filename passes this check; savePlaylist then reports ERROR_SAVING.
                if (!"".equals(filename)) {
                    saveAfterExpanding = intent
                            .getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, saveAfterExpanding);
                }
                Playlist expandedPlaylist = null;

                // A CANCEL that has already arrived skips expansion entirely and reports the
                // loaded playlist's id.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    Resources resources = getResources();

                    if (resources != null) {
                        // The expanded playlist keeps the id and title of the loaded one, plus the
                        // four fields copied below.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null) {
                            final String[] filenames = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources
                                    .getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);

                            expander.description = playlist.description;
                            expander.category = playlist.category;
                            expander.author = playlist.author;
                            expander.artwork = playlist.artwork;
                            expandedPlaylist = expander.expand(filenames, titles,
                                    descriptions, trackTypes).build();
                        }
                    }
                }

                // Checked after build(), so a cancel that arrives during expansion discards the
                // result.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, id);
                } else if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the new playlist before loadedPlaylist is replaced and
                    // before receivers are told.
                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    if (expandedPlaylist != null) {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before the broadcast and before the optional save, which
                        // therefore writes the expanded playlist.
                        loadedPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }

                    if (saveAfterExpanding) {
                        // The status then moves from EXPANDED to SAVING and on to SAVED or
                        // ERROR_SAVING; a null filename ends in ERROR_SAVING with no filename
                        // extra.
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, id);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Set here and again inside savePlaylist once the inputs pass. Example: with no
                // playlist loaded, the status goes from SAVING to ERROR_SAVING and an error
                // broadcast follows.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action)) {
                // Written on the main thread; the worker sees it the next time onHandleIntent
                // checks the flag.
                cancelled = true;

                if (loader != null) {
                    // The state is written directly, and onHandleIntent checks loader.isCancelled
                    // after loadPlaylist returns.
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // The CANCEL intent is still queued below and then ignored by onHandleIntent.
                stopSelf();
            }
        }

        // IntentService's onStartCommand queues every intent, CANCEL included, for the worker and
        // returns its restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
