/*
 * Runs playlist work on an IntentService worker thread: it loads a playlist from a file, expands
 * the current playlist from string-array resources, and saves the current playlist to a file. Each
 * step stores a status name in private shared preferences and reports its outcome by local
 * broadcast, so other code can query progress through readStatus and the is* helpers. A load or
 * setCurrentPlaylist must set the static currentPlaylist before expand or save can succeed, and a
 * successful load or expand replaces it. Cancel requests are handled in onStartCommand, which sets
 * a volatile flag and cancels the live loader or expander, and the worker checks these after each
 * step.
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

public class Audioplayer_1605792699_3405d55cc2_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.action.LOAD";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.action.SAVE";
    private static final String STATUS_KEY = "STATUS";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.action.EXPAND";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.action.CANCEL";
    private static final String ACTION_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager.broadcast.ERROR";
    private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792699_3405d55cc2.PlaylistManager";
    /**
     * Static, so it is shared by every instance of the service and by callers of
     * setCurrentPlaylist and getCurrentPlaylist; expand and save read it as their input.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcaster;

    /**
     * Written on the main thread in onStartCommand and read on the worker thread, so volatile
     * makes the change visible between them.
     */
    private volatile boolean cancelled;

    /**
     * Holds the most recent loader, whether it was made for a load or a save, so onStartCommand
     * and onDestroy can reach the one in progress.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * In-memory copy of the stored status; the error and not-loaded broadcasts send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1605792699_3405d55cc2_PlaylistManager() {
        super("Audioplayer_1605792699_3405d55cc2_PlaylistManager");
    }

    /**
     * A max age of 0 makes loadPlaylist skip the staleness test, whereas an intent without this
     * extra falls back to one day in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null,
            context, Audioplayer_1605792699_3405d55cc2_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Returns null when the file is stale, missing or unreadable, and the status says which. If
     * the loader reports cancelled after open, the status stays LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                // The time is taken before load runs, so a slow load does not add to the measured
                // age.
                long nowMillisecs = System.currentTimeMillis();

                // A FileNotFoundException gives NOT_FOUND, and any other IOException gives
                // ERROR_LOADING.
                loader.load(Audioplayer_1605792699_3405d55cc2_PlaylistManager.this, filename);

                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long ageMillisecs = nowMillisecs - loader.timestamp;

                    // Stale when the file is older than maxAge or its timestamp lies in the
                    // future; for example, with maxAge 86400000 and a timestamp 90000000 ms before
                    // now, the age 90000000 exceeds the limit, so the result is STALE and null.
                    if ((maxAge > 0L) && (ageMillisecs < 0L || ageMillisecs > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(Audioplayer_1605792699_3405d55cc2_PlaylistManager.this);

                        setStatus(PlaylistStatus.FRESH);

                        // AudioService receives the playlist before onHandleIntent sends the
                        // loaded broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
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
     * A missing key yields UNKNOWN; the stored value is expected to be an enum name written by
     * storeStatus, because valueOf throws for any other string.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null && preferences.contains(STATUS_KEY)) {
            status = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Every ACTION_* string here begins with this prefix, so receivers can use it to match this
     * service's actions and broadcasts.
     */
    public static String getActionPrefix() {
        return PREFERENCES_NAME + ".";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These helpers read the stored status rather than the field, so they reflect the latest
     * setStatus from any instance, even after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    // Expanding counts as loading
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    // Expanding counts as saving
    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * A null playlist or a null or empty filename fails at once with ERROR_SAVING and an error
     * broadcast; otherwise the playlist is wrapped in a loader that is kept in the shared field.
     * Because the status is SAVING, onDestroy will not cancel that loader.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);

            broadcastError(filename, null);

            return;
        }

        setStatus(PlaylistStatus.SAVING);

        loader = new Playlist.PlaylistLoader(playlist);

        if (loader != null) {
            try {
                loader.save(Audioplayer_1605792699_3405d55cc2_PlaylistManager.this, filename);

                setStatus(PlaylistStatus.SAVED);

                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();

                setStatus(PlaylistStatus.ERROR_SAVING);

                broadcastError(filename, null);
            }
        }
    }

    /**
     * The status is stored with commit, which writes synchronously, so readStatus on another
     * thread sees it once this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        storeStatus(STATUS_KEY, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();

        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcaster.sendBroadcast(intent);
    }

    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * The current status name tells receivers which failure happened; the filename and playlist id
     * are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();

        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcaster.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs before any onHandleIntent call, so the broadcast helpers
        // can use it directly.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is left running while the status is SAVING, so a save is not cut short;
        // otherwise a pending or running loader is marked CANCELLED.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread and handles one intent at a time, in arrival order.
        if (intent != null &&
                ACTION_LOAD.equals(intent.getAction())) {
            // LOADING is stored before the filename is checked, so isLoading reports true as soon
            // as the work starts.
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Defaults to one day
            long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);

                broadcastError(filename, null);
            } else {
                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // Cancellation is checked after the load returns and takes precedence, so a
                // playlist that did load is dropped with CANCELLED_LOADING.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    Intent playlistLoadedIntent = null;

                    if (playlist != null) {
                        playlistLoadedIntent = new Intent();
                        playlistLoadedIntent.setAction(ACTION_PLAYLIST_LOADED);
                        playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // currentPlaylist changes only here, on a load that succeeded and was not
                        // cancelled.
                        currentPlaylist = playlist;

                        playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    }

                    if (playlistLoadedIntent != null) {
                        broadcaster.sendBroadcast(playlistLoadedIntent);
                    }
                } else {
                    Intent playlistNotLoadedIntent = new Intent();
                    playlistNotLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // At this point the status is the one loadPlaylist set: STALE, NOT_FOUND or
                    // ERROR_LOADING.
                    playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);

                    broadcaster.sendBroadcast(playlistNotLoadedIntent);
                }
            }
        } else if (intent != null &&
                ACTION_EXPAND.equals(intent.getAction())) {
            // Expanding requires currentPlaylist to be set; without it, the result is
            // ERROR_EXPANDING.
            setStatus(PlaylistStatus.EXPANDING);

            Playlist playlist = currentPlaylist;

            if (playlist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);

                broadcastError(null, null);
            } else {
                String playlistId = playlist.id;

                // A missing extra leaves 0 here, so callers must supply all four resource ids for
                // getStringArray to resolve them.
                int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A save follows the expansion only when the flag is true and the filename is not
                // empty; a null filename passes this test, but savePlaylist then rejects it with
                // ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Intent playlistExpandedIntent = null;
                Playlist expandedPlaylist = null;

                // A cancel that arrived before this point ends the intent here, before any
                // resources are read.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    Resources resources = getResources();

                    if (resources != null) {
                        // The expander starts with the source playlist's id and title, copies its
                        // description, author, category and artwork, and is given the arrays in
                        // the order files, titles, descriptions, track types.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                        if (expander != null) {
                            String[] filenames = resources.getStringArray(filesResourceId);
                            String[] titles = resources.getStringArray(titlesResourceId);
                            String[] descriptions = resources.getStringArray(descriptionsResourceId);
                            String[] trackTypes = resources.getStringArray(trackTypesResourceId);

                            expander.description = playlist.description;
                            expander.author = playlist.author;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;

                            expandedPlaylist = expander.expand(filenames, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // A cancel during expand takes precedence over a playlist that was built.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    // On success, AudioService is notified, currentPlaylist is replaced and the
                    // expanded broadcast is sent; an optional save then moves the status through
                    // SAVING to SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    if (expandedPlaylist != null) {
                        playlistExpandedIntent = new Intent();
                        playlistExpandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                        playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        currentPlaylist = expandedPlaylist;

                        playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                    }

                    if (playlistExpandedIntent != null) {
                        broadcaster.sendBroadcast(playlistExpandedIntent);
                    }

                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, playlistId);
                }
            }
        } else if (intent != null &&
                ACTION_SAVE.equals(intent.getAction())) {
            setStatus(PlaylistStatus.SAVING);

            // Saves whatever currentPlaylist holds; when it is null, savePlaylist reports
            // ERROR_SAVING.
            Playlist playlist = currentPlaylist;
            String filename = intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(playlist, filename);
        } else if (intent != null &&
                ACTION_CANCEL.equals(intent.getAction())) {
            // Cancelling is handled in onStartCommand
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so a cancel reaches the work
        // already in progress instead of waiting behind it. The cancel intent is still passed to
        // super, and onHandleIntent later ignores it.
        if (intent != null &&
                ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }

            // Stopping the service leads to onDestroy, which repeats the cancel checks for a
            // pending or running loader or expander.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
