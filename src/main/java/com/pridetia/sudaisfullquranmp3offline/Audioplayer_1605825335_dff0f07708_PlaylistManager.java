/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. Progress is kept as a PlaylistStatus, both in a
 * volatile field and in a private SharedPreferences file, so other components can poll it through
 * readStatus and the is* helpers. The playlist from the latest successful load or expansion sits
 * in a static field, and both expand and save work from that field, so it must be set first.
 * Cancel requests are handled in onStartCommand on the main thread, which flags the running loader
 * or expander and stops the service.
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

public class Audioplayer_1605825335_dff0f07708_PlaylistManager extends IntentService {
    /**
     * Action and broadcast names use PREFIX, while extra keys use the shorter EXTRA_PREFIX, so the
     * two sets of keys live in different namespaces.
     */
    private static final String
            PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825335_dff0f07708.PlaylistManager.",
            EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
    public static final String
            ACTION_LOAD =
            PREFIX + "action.LOAD",
            ACTION_SAVE =
            PREFIX + "action.SAVE",
            ACTION_EXPAND =
            PREFIX + "action.EXPAND",
            ACTION_CANCEL =
            PREFIX + "action.CANCEL",
            EXTRA_FILENAME =
            EXTRA_PREFIX + "extra.FILENAME",
            EXTRA_STATUS =
            EXTRA_PREFIX + "extra.STATUS",
            EXTRA_PLAYLIST_ID =
            EXTRA_PREFIX + "extra.PLAYLIST_ID",
            EXTRA_TRACK_TYPES_RES_ID =
            EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID",
            EXTRA_DESCRIPTIONS_RES_ID =
            EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID",
            EXTRA_TITLES_RES_ID =
            EXTRA_PREFIX + "extra.TITLES_RES_ID",
            EXTRA_FILES_RES_ID =
            EXTRA_PREFIX + "extra.FILES_RES_ID",
            EXTRA_SAVE_AFTER_EXPANDING =
            EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING",
            EXTRA_MAX_AGE_MILLISECS =
            EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String
            BROADCAST_PLAYLIST_LOADED =
            PREFIX + "broadcast.PLAYLIST_LOADED",
            BROADCAST_PLAYLIST_NOT_LOADED =
            PREFIX + "broadcast.PLAYLIST_NOT_LOADED",
            BROADCAST_PLAYLIST_SAVED =
            PREFIX + "broadcast.PLAYLIST_SAVED",
            BROADCAST_PLAYLIST_EXPANDED =
            PREFIX + "broadcast.PLAYLIST_EXPANDED",
            BROADCAST_ERROR =
            PREFIX + "broadcast.ERROR";
    /**
     * Name of the preferences file that writeStatus writes to and readStatus reads from; it is
     * public so other code can open the same file.
     */
    public static final String
            PREFS =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825335_dff0f07708.PlaylistManager";
    private static final String
            PREF_STATUS =
            "STATUS";
    /**
     * createLoadIntent puts this value in every load intent. loadPlaylist only checks age when the
     * value is above zero, so with 0 no loaded playlist is judged stale.
     */
    public static final long
            MAX_AGE_MILLISECS = 0;
    /**
     * Static, so it outlives any one service instance and is shared with every caller of
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * onStartCommand writes these fields on the main thread and onHandleIntent reads them on the
     * worker thread; volatile makes each write visible across the two threads.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager localBroadcastManager;

    public Audioplayer_1605825335_dff0f07708_PlaylistManager() {
        super("Audioplayer_1605825335_dff0f07708_PlaylistManager");
    }

    /**
     * Builds an explicit intent for this service, which the framework delivers to onHandleIntent.
     */
    static Intent createLoadIntent(Context context, final String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825335_dff0f07708_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS);
        return intent;
    }

    /**
     * Returns null for a stale, missing, failed or cancelled load. In every case except cancel,
     * the reason is left in status.
     */
    private Playlist loadPlaylist(final String filePath, final long maxAgeMillis) {
        Playlist pl = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before loading starts, so the age is measured from the start
                // of the request. For example, a timestamp 90,000,000 ms before the start with a
                // limit of 86,400,000 gives STALE and a null result.
                long startTimeMillis = System.currentTimeMillis();
                loader.load(this, filePath);
                // If the loader was cancelled without failing, no status is set here.
                // onHandleIntent then sees the cancelled loader and records CANCELLED_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // A negative age means the saved timestamp is later than the start time, and
                    // that case is also treated as stale.
                    final long checkedAge = startTimeMillis - loader.timestamp;
                    if (maxAgeMillis > 0) { // set to -1 to disable
                        if (checkedAge < 0 || checkedAge > maxAgeMillis) {
                            setStatus(PlaylistStatus.STALE);
                            return pl;
                        }
                    }
                    pl = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService gets the playlist before onHandleIntent sends the loaded
                    // broadcast.
                    AudioService.onPlaylistLoaded(pl);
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
        return pl;
    }

    /**
     * Gives the persisted status so callers outside the service can read it without binding. It
     * returns UNKNOWN when the key is missing, and valueOf throws IllegalArgumentException for a
     * string that is not an enum name.
     */
    static PlaylistStatus readStatus(ContextWrapper ctxWrap) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = ctxWrap.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(
                    PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefix() {
        return PREFIX;
    }

    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audioplayer_1605825335_dff0f07708_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * A null playlist, or a null or empty filename, skips straight to ERROR_SAVING and an error
     * broadcast. A successful save returns early so it never reaches them. The new loader replaces
     * the field, and onDestroy leaves it alone while the status is SAVING.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && ! "".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Every status change updates both the in-memory field and the preferences file, so
     * broadcastError and readStatus report the same value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatus(PREF_STATUS, status);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void writeStatus(final String key, final PlaylistStatus value) {
        final SharedPreferences preferences = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, which blocks only the worker thread that calls it.
                editor.commit();
            }
        }
    }

    /**
     * The error kind is read from the current status, so callers must call setStatus before this
     * method.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper ctxWrap) {
        return readStatus(ctxWrap) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as both loading and saving, so during an expansion isLoading and isSaving
     * both return true.
     */
    static boolean isLoading(ContextWrapper ctxWrap) {
        final PlaylistStatus s = readStatus(ctxWrap);
        return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper ctxWrap) {
        final PlaylistStatus s = readStatus(ctxWrap);
        return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set up before any intent is handled; every broadcast method relies on it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is not cancelled, so a save in progress can finish. A running
        // expander is cancelled in every case.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && ! "".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // A cancel flag on the service, the loader or the expander turns the result
                    // into CANCELLED_LOADING. This replaces any status that loadPlaylist set.
                    if (! cancelled && (loader == null || ! loader.isCancelled())
                            && (expander == null || ! expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static field is set before the broadcast goes out, so
                                // receivers that call getCurrentPlaylist get the new playlist.
                                currentPlaylist = playlist;
                                broadcast.putExtra(EXTRA_FILENAME, filename);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                localBroadcastManager.sendBroadcast(broadcast);
                            }
                        } else {
                            Intent broadcast = new Intent();
                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the reason that loadPlaylist left in status, such as STALE
                            // or NOT_FOUND, so receivers can tell a stale file from a missing one.
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            localBroadcastManager.sendBroadcast(broadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist currentPlaylist = getCurrentPlaylist();
                // Expansion needs an existing current playlist; without one the result is
                // ERROR_EXPANDING with no id.
                if (currentPlaylist != null) {
                    String shortId = currentPlaylist.id;
                    // All four resource ids must be supplied. A missing extra gives 0, which
                    // getStringArray cannot resolve, so it throws Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename still passes this test,
                    // and savePlaylist then rejects it with ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expanded = null;
                    // The service cancel flag is checked once here, before expansion starts. A
                    // cancel that arrives during expansion is caught through the expander instead.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else {
                        if (currentPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    // The expander gets the current playlist's author, category,
                                    // description and artwork, so the expanded playlist keeps
                                    // them.
                                    expander.author = currentPlaylist.author;
                                    expander.category = currentPlaylist.category;
                                    expander.description = currentPlaylist.description;
                                    expander.artwork = currentPlaylist.artwork;
                                    expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }
                    // A cancelled expander wins over a built result, so a playlist built just
                    // before cancellation is thrown away.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, shortId);
                    } else {
                        if (expanded != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService gets the expanded playlist. The
                            // static field only switches to expanded below.
                            AudioService.onPlaylistExpanded(expanded);
                            if (expanded != null) {
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                Audioplayer_1605825335_dff0f07708_PlaylistManager.currentPlaylist = expanded;
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
                                localBroadcastManager.sendBroadcast(broadcast);
                            }
                            // The status goes from EXPANDED to SAVING and then to SAVED or
                            // ERROR_SAVING, and the saved data is the expanded playlist.
                            if (saveAfterExpanding) {
                                savePlaylist(expanded, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, shortId);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever the static field holds; if it is null, savePlaylist reports
                // ERROR_SAVING.
                Playlist currentPlaylist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // This runs on the main thread before the intent is queued, so it can reach work that
            // is already running on the worker thread. The intent is still passed to super
            // afterwards, and onHandleIntent ignores it.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    // The loader is cancelled by setting its state field directly, while the
                    // expander is cancelled through its own cancel method.
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // Stopping the service runs onDestroy, which repeats the cancellation checks.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
