/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. Each step writes a status to a private
 * SharedPreferences file, so other components can check progress through the static isLoading,
 * isExpanding and isSaving methods. A load reads a named playlist through PlaylistLoader and can
 * reject it as stale. An expand builds a new playlist from the shared static current playlist plus
 * four string-array resources and can then save it. A cancel intent is acted on in onStartCommand
 * by flagging the service and the active loader or expander.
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

public class Audioplayer_1605775609_32bfa4f3e7_PlaylistManager extends IntentService {

    /**
     * Every action and broadcast name is built from this prefix, so changing it changes every
     * string that senders and receivers must match.
     */
    private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775609_32bfa4f3e7.PlaylistManager.";
    static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String PLAYLIST_LOADED_SUCCESS = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String ERROR = ACTION_PREFIX + "broadcast.ERROR";
    /**
     * SharedPreferences key that both persistStatus and readStatus use for the status value.
     */
    private static final String STATUS = "STATUS";
    /**
     * Extra keys use a shorter prefix than actions, so senders must use these constants rather
     * than rebuilding the strings.
     */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline." + "PlaylistManager.extra.";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private LocalBroadcastManager broadcastManager;
    /**
     * In-memory copy of the last status: broadcasts copy its name into EXTRA_STATUS, and onDestroy
     * reads it on the main thread to avoid cancelling a save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread in onStartCommand and read on the worker thread; it is never reset,
     * so later loads in the same instance are treated as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it outlives any one service instance; successful load and expand broadcasts set
     * it, and expand and save read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Kept in a field so onStartCommand and onDestroy can cancel an expansion in progress; each
     * expand request replaces it.
     */
    private volatile PlaylistExpander expander;

    /**
     * Kept so a running load can be cancelled; savePlaylist also replaces it, and later load
     * checks read whichever loader was created last.
     */
    private volatile PlaylistLoader loader;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status rather than the field, so it answers even when no service
     * instance is running.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading here and as saving in isSaving, so an expansion reports
     * true from all three checks.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so playlists loaded through
     * this intent are never marked STALE.
     */
    static Intent createLoadIntent(Context context, String namePref) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, namePref);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public Audioplayer_1605775609_32bfa4f3e7_PlaylistManager() {
        // Used to name the worker thread.
        super("Audioplayer_1605775609_32bfa4f3e7_PlaylistManager");
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    @Override public void onCreate() {
        super.onCreate();
        // onCreate runs before onHandleIntent, so every broadcast method can rely on this manager
        // being set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The 24-hour default (86,400,000 ms) applies only when the extra is absent.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                // A missing or empty filename fails at once with ERROR_LOADING; the error
                // broadcast carries no filename for null.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // The result is broadcast only if nothing was cancelled, including a cancelled
                // expander left from an earlier expand; otherwise CANCELLED_LOADING overwrites the
                // status that loadPlaylist set.
                if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        broadcastLoaded(playlist, filename);
                    } else {
                        // A null playlist means STALE, NOT_FOUND or ERROR_LOADING, which
                        // broadcastNotLoaded passes on in EXTRA_STATUS.
                        broadcastNotLoaded(filename);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expanding needs a current playlist from an earlier load or setCurrentPlaylist;
                // without one it fails with ERROR_EXPANDING and a broadcast with neither filename
                // nor id.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist existing = getCurrentPlaylist();
                String playlistId = "";
                if (existing != null) {
                    playlistId = existing.id;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                Playlist playlist = null;
                // Each resource id goes straight to getStringArray, so the caller must supply all
                // four.
                int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes this check, but savePlaylist then rejects it with
                // ERROR_SAVING after the expansion is broadcast.
                boolean doSave = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                // Checked before the arrays are read, so a cancel that arrived earlier skips the
                // expansion entirely.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, existing != null ? existing.id : null);
                    return;
                } else if (existing != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // Stored in the field before expanding, so a cancel arriving during expand
                        // can reach it; the author, artwork and other metadata are copied from the
                        // existing playlist.
                        expander = new PlaylistExpander(existing.id, existing.title);
                        if (expander != null) {
                            String[] files = res.getStringArray(filesId);
                            String[] titles = res.getStringArray(titlesId);
                            String[] descriptions = res.getStringArray(descriptionsId);
                            String[] trackTypes = res.getStringArray(trackTypesId);
                            expander.description = existing.description;
                            expander.author = existing.author;
                            expander.category = existing.category;
                            expander.artwork = existing.artwork;
                            playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel during expansion discards the built playlist, so the current playlist
                // stays unchanged.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                // AudioService is told before broadcastExpanded replaces the current playlist; a
                // chained save then moves the status on to SAVING and SAVED or ERROR_SAVING.
                if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(playlist);
                    broadcastExpanded(playlist);
                    if (doSave) {
                        savePlaylist(playlist, filename);
                        return;
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves the static current playlist; if none is set, savePlaylist fails with
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    /**
     * persistStatus uses commit, which writes synchronously, so readStatus elsewhere sees the new
     * status once this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        persistStatus(STATUS, status);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // onStartCommand runs on the main thread even while onHandleIntent is busy, which is
            // why cancellation is handled here; super still queues the intent, and onHandleIntent
            // ignores it.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (loader != null) {
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Playlist loadPlaylist(String filename, long maxAge) {
        loader = new PlaylistLoader();
        Playlist playlist = null;
        if (loader != null) {
            try {
                // Captured before loading, so age is measured from the start of the load rather
                // than its end.
                long time1 = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Age is measured from the time loading started.
                    long age = time1 - loader.timestamp;
                    // With a maxAge of 86,400,000 and a timestamp 25 hours old, age is 90,000,000,
                    // so the playlist is STALE and null is returned; a timestamp in the future
                    // gives a negative age and is also stale.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The current playlist is not set here; broadcastLoaded sets it later, and
                        // only if nothing was cancelled.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (!loader.isCancelled()) {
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

    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // The loader wraps the playlist for writing; onDestroy never cancels it while the status
        // is SAVING.
        loader = new PlaylistLoader(playlist);
        if (loader != null) {
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                // Returning here skips the failure path; any IOException falls through to
                // ERROR_SAVING.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Its only caller, setStatus, always passes STATUS as the name.
     */
    private void persistStatus(String name, PlaylistStatus status) {
        // This preference file name must match the one readStatus uses, or the two will not see
        // each other's status.
        SharedPreferences sp = getSharedPreferences(
                "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775609_32bfa4f3e7.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }

    /**
     * A missing key gives UNKNOWN; a stored string that is not the name of a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = context.getSharedPreferences(
                "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775609_32bfa4f3e7.PlaylistManager",
                ContextWrapper.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(STATUS)) {
                String statusStr = sp.getString(STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(statusStr);
            }
        }
        return status;
    }

    @Override
    public void onDestroy() {
        // A save in progress is left running, but a running or pending load is cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isRunning() || loader.isPending())) {
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    private void broadcastLoaded(Playlist playlist, String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_LOADED_SUCCESS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (playlist != null) {
            // The current playlist is set before sending, so receivers can read it at once through
            // getCurrentPlaylist; a null playlist sends nothing.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers use the status name to tell why the load failed.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastExpanded(Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (playlist != null) {
            // As with loads, the current playlist is replaced before receivers are told, and a
            // null playlist sends nothing.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name shows which operation failed; the filename and playlist id are added
        // only when they are non-null.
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
