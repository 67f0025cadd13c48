/*
 * Loads, expands and saves the playlist for the Audioplayer_1605774953_055d1fecab player off the
 * main thread. onHandleIntent runs queued intents one at a time and writes each step's status to
 * SharedPreferences, so the static isLoading, isSaving and isExpanding queries can answer from any
 * context. Each load, expand or save ends with a local broadcast. The current playlist lives in a
 * static field shared by all instances: a load or expand replaces it, while expand and save read
 * it. A cancel intent takes effect at once in onStartCommand by flagging and cancelling the
 * current loader or expander.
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

public class Audioplayer_1605774953_055d1fecab_PlaylistManager extends IntentService {

    /**
     * Name of the SharedPreferences file whose single key, STATUS, holds the last status written
     * by setStatus.
     */
    private static final String PREFERENCES = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager";

    static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.action.LOAD";
    static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.action.EXPAND";
    static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.action.SAVE";
    static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.action.CANCEL";
    /**
     * Every load and save, and every expand that ends without saving, sends exactly one of these.
     * An expand followed by a save sends EXPANDED, then SAVED or ERROR.
     */
    static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774953_055d1fecab.PlaylistManager.broadcast.ERROR";
    /**
     * EXTRA_STATUS holds a PlaylistStatus name. Unlike the action strings, the extra keys carry no
     * player class name in their prefix.
     */
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    /**
     * A long in milliseconds. Zero or a negative value accepts a file of any age.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * In error broadcasts from an expand, this is the id of the playlist before expansion.
     */
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Int string-array resource ids read only by the EXPAND branch.
     */
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Ignored when the filename extra is empty.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * This is static so it outlives each service instance. EXPAND and SAVE both work on whatever
     * is held here, so a load or setLoadedPlaylist must come first. If it is null, expanding
     * reports ERROR_EXPANDING and saving reports ERROR_SAVING.
     */
    private static Playlist loadedPlaylist = null;

    /**
     * Obtained in onCreate, which runs before any intent is handled. All broadcasts stay within
     * this app's process.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * These are volatile because onStartCommand and onDestroy cancel them on the main thread while
     * onHandleIntent is using them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Mirrors the last status passed to setStatus. The error and not-loaded broadcasts copy its
     * name, and onDestroy reads it to decide whether to cancel the loader.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL in onStartCommand. The LOAD branch checks it after loading, and the
     * EXPAND branch checks it before reading any resources.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605774953_055d1fecab_PlaylistManager() {
        // The name given to IntentService labels its worker thread.
        super("Audioplayer_1605774953_055d1fecab_PlaylistManager");
    }

    /**
     * A max age of 0 accepts the file however old it is. Without this extra, onHandleIntent would
     * use its default of 86400000 ms (24 h).
     */
    static Intent createLoadIntent(Context context, String playlistFilename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774953_055d1fecab_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFilename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the loader is cancelled or failed, the file is missing or unreadable, or
     * the file is older than maxAgeMillis. In the cancelled case the status is left as the caller
     * set it; in the failed case it is ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        // Stored in the field before loading starts, so a cancel arriving in onStartCommand or
        // onDestroy reaches this loader while it works.
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The time is read before opening, so time spent opening the file does not count
                // toward its age.
                long now = System.currentTimeMillis();
                // May throw FileNotFoundException or another IOException, handled below.
                playlistLoader.load(this, filename);
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    // A negative age, meaning a timestamp later than now, counts as stale unless
                    // maxAgeMillis is non-positive.
                    long fileAge = now - playlistLoader.timestamp;
                    // a non-positive maximum age accepts a file of any age
                    if (maxAgeMillis <= 0 || (fileAge >= 0 && fileAge <= maxAgeMillis)) {
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified here, before onHandleIntent decides between the
                        // loaded and cancelled broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        // Reached, for example, when now is 10000, the file timestamp is 4000 and
                        // maxAgeMillis is 5000. The age of 6000 exceeds the limit, so null is
                        // returned and onHandleIntent sends the not-loaded broadcast carrying
                        // STALE.
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistLoader.hasFailed()) {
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
     * Returns UNKNOWN when no status has been stored yet. A stored name that matches no
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        // Reads the same file that saveStatus writes, so any context of this app can query the
        // status without a service instance.
        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            String statusName = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusName);
        }
        return result;
    }

    /**
     * Audioplayer_1605774953_055d1fecab passes this to its base constructor.
     */
    public static String getPreferencesName() {
        return PREFERENCES + ".";
    }

    /**
     * Lets the activity choose the playlist that later EXPAND and SAVE intents use, without
     * writing a status or sending a broadcast.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    /**
     * Null or empty input fails before anything is written. It reports ERROR_SAVING with no
     * playlist id.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // The saving loader replaces the field. While the status is SAVING, onDestroy leaves it
        // alone, but a CANCEL in onStartCommand still marks it cancelled.
        playlistLoader = new Playlist.PlaylistLoader(playlist);
        if (playlistLoader != null) {
            try {
                // On success the status goes SAVING, then SAVED, and the saved broadcast carries
                // only the filename.
                playlistLoader.save(this, filename);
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
     * commit() writes synchronously, so the static status queries see the new value as soon as
     * this returns. The error and not-loaded broadcasts read this.status, so this must run before
     * them.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        // Every broadcast adds CATEGORY_DEFAULT, so a receiver's IntentFilter must list that
        // category for the intent to match.
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The static field is set before the broadcast is sent, so a receiver calling
        // getLoadedPlaylist() gets this playlist.
        loadedPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        // Only the id travels in the broadcast. Receivers fetch the playlist itself through
        // getLoadedPlaylist.
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent when loading returned null without a cancel, for example with status STALE, NOT_FOUND
     * or ERROR_LOADING.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // This carries the current status, so the caller must set it before broadcasting.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The expanded playlist replaces the one it was built from, so a later SAVE writes the
        // expanded version.
        loadedPlaylist = playlist;
        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * The status is stored by enum name. getStoredStatus relies on that name parsing back with
     * valueOf.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        // The key is always "STATUS" as passed by setStatus, so each write overwrites the previous
        // status.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Filename and id are optional. Load errors pass only the filename, expand errors only the old
     * id, save errors only the filename, and an expand with nothing loaded passes neither.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * Like isLoading and isSaving, this reads the persisted status rather than the instance field,
     * so it reflects the last status written by any instance of this service.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStoredStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as loading.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING also counts as saving, because an expand may end in a save.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStoredStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every broadcast method uses this manager, so it must be set before onHandleIntent sends
        // anything.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is in progress the loader is not marked cancelled. Otherwise a pending or
        // running loader is marked cancelled before the service goes away.
        if (status != PlaylistStatus.SAVING) {
            if (playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
                // The loader is cancelled by setting its state directly, the same way
                // onStartCommand does.
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // The expander is cancelled whatever the status.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order, while
     * cancels arrive on the main thread through onStartCommand.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Written first, so isLoading, and with it the activity's isPlaylistBusy, reports
                // true for the whole load.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 86400000 ms is 24 hours. createLoadIntent always passes 0
                // instead.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // The status moves LOADING to ERROR_LOADING here, so the broadcast never reports
                // LOADING.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                playlist = loadPlaylist(filename, maxAgeMillisecs);
                // Cancellation takes precedence even if a playlist came back. In that case
                // AudioService may already have been told about it by loadPlaylist, but no loaded
                // broadcast is sent.
                if (cancelled ||
                        (playlistLoader != null && playlistLoader.isCancelled()) ||
                        (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    // Also stores the playlist in the static field before receivers are told.
                    broadcastPlaylistLoaded(playlist, filename);
                } else {
                    broadcastPlaylistNotLoaded(filename);
                }
                return;
            }
            if (ACTION_EXPAND.equals(action)) {
                // While EXPANDING is stored, isLoading, isSaving and isExpanding all return true,
                // until a final status is written below.
                setStatus(PlaylistStatus.EXPANDING);
                // Reads the shared static playlist, so a load or setLoadedPlaylist must have
                // supplied one.
                playlist = loadedPlaylist;
                String oldPlaylistId = null;
                int filesResId;
                final int titlesResId;
                final int descriptionsResId;
                final int trackTypesResId;
                final String filename;
                final boolean saveAfterExpanding;
                // Stays null if getResources returns null, which leads to the ERROR_EXPANDING
                // branch.
                Playlist newPlaylist = null;
                if (playlist != null) {
                    oldPlaylistId = playlist.id;
                    // All four resource ids must be supplied. An id left at the default of 0 is
                    // passed straight to getStringArray.
                    filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename disables saving. A null filename with the flag set still
                    // reaches savePlaylist, which then reports ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        final Resources r = getResources();
                        if (r != null) {
                            playlistExpander = new Playlist.PlaylistExpander(
                                    playlist.id, playlist.title);
                            if (playlistExpander != null) {
                                // getStringArray throws Resources.NotFoundException for an id that
                                // names no array, and that exception is not caught in this method.
                                final String[] files = r.getStringArray(filesResId);
                                final String[] titles = r.getStringArray(titlesResId);
                                final String[] descriptions = r.getStringArray(descriptionsResId);
                                final String[] trackTypes = r.getStringArray(trackTypesResId);
                                // The old playlist's id and title go to the expander's
                                // constructor, and its author, artwork, description and category
                                // are copied over, so the four arrays supply only what expand
                                // adds.
                                playlistExpander.author = playlist.author;
                                playlistExpander.artwork = playlist.artwork;
                                playlistExpander.description = playlist.description;
                                playlistExpander.category = playlist.category;
                                newPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // This is checked after building, so a cancel that arrives mid-expansion
                    // discards the new playlist and reports the old id.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                        return;
                    }
                    if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told about the new playlist before the expanded
                        // broadcast and before any save.
                        AudioService.onPlaylistExpanded(newPlaylist);
                        broadcastPlaylistExpanded(newPlaylist);
                        // Receivers get the expanded broadcast first, then a saved or error
                        // broadcast.
                        if (saveAfterExpanding) {
                            // When saving runs, the final stored status becomes SAVED or
                            // ERROR_SAVING rather than EXPANDED.
                            savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, oldPlaylistId);
                    }
                } else {
                    // Nothing was loaded to expand, so the error carries neither a filename nor an
                    // id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                return;
            }
            if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, or ERROR_SAVING if nothing is loaded or no
                // filename was given.
                setStatus(PlaylistStatus.SAVING);
                // Uses whatever the static field holds now: the last loaded or expanded playlist,
                // or the one passed to setLoadedPlaylist.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                return;
            }
            // Nothing is done here, because the cancel has already taken effect in onStartCommand.
            if (ACTION_CANCEL.equals(action)) {
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // Cancel is handled on the calling thread. Intents queued for onHandleIntent run in
            // order, so a cancel placed there would wait behind the work it is meant to stop.
            if (ACTION_CANCEL.equals(action)) {
                // Being volatile, the flag is seen by the worker thread when it next checks. The
                // LOAD branch then reports CANCELLED_LOADING, and the EXPAND branch reports
                // CANCELLED_EXPANDING.
                cancelled = true;
                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // The cancel intent is still passed to super below, which queues it for
                // onHandleIntent like any other.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
