/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * Cancel requests are acted on at once in onStartCommand on the main thread, through the volatile
 * loader, expander and cancelled fields. A loaded or expanded playlist is kept in a static field
 * and announced by a local broadcast that carries only its id, so receivers read it back with
 * getCurrentPlaylist. Each step is also recorded as a PlaylistStatus name in SharedPreferences,
 * which the static helpers read to report whether the service is busy. Expand and save act on the
 * current playlist, so a load or setCurrentPlaylist must come first.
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
 * <p>
 * An {@link IntentService} subclass that loads, expands and saves playlists
 * on a separate handler thread.
 * </p>
 */
public class Audioplayer_1605823767_b84f20d089_PlaylistManager extends IntentService {
    /**
     * onHandleIntent and onStartCommand compare the incoming action with these strings using
     * equals. An intent with any other action does nothing.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.action.EXPAND";

    /**
     * Keys for request and broadcast extras. The same filename key is used in requests and in the
     * broadcasts sent back.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";


    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in an int.
     */
    static final int MAX_AGE_DEFAULT_MILLISECS = 1000*60*60*24; // 1 day

    /**
     * Name of the private SharedPreferences file whose STATUS entry storeStatus writes and
     * getStatus reads.
     */
    private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager";

    /**
     * These three are volatile because onStartCommand and onDestroy read or change them on the
     * main thread while the worker thread uses them.
     */
    private volatile Playlist.PlaylistLoader playlistStore;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Only onStartCommand sets this, and only to true. onHandleIntent checks it after a load and
     * before an expansion starts.
     */
    private volatile boolean cancelled;

    /**
     * Static, so the playlist outlives this service instance and is shared by every caller in the
     * process.
     */
    private static Playlist currentPlaylist;

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process get them.
     * Load failures use PLAYLIST_LOAD_FAILED_ACTION. Cancellations, invalid requests and save or
     * expand errors all share PLAYLIST_LOAD_SAVE_ERROR_ACTION.
     */
    private static final String PLAYLIST_LOAD_COMPLETED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_SAVE_COMPLETED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_EXPAND_COMPLETED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_LOAD_FAILED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_LOAD_SAVE_ERROR_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823767_b84f20d089.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * Set in onCreate, which the service lifecycle runs before any intent is handled. The
     * broadcast methods use it without a null check.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster;

    /**
     * In-memory copy of the last status. broadcastError and broadcastLoadError put its name into
     * the intent, so setStatus must run before them, as every caller here does.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1605823767_b84f20d089_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audioplayer_1605823767_b84f20d089_PlaylistManager");
    }

    /**
     * Creates an intent that makes this service load the given playlist file
     * regardless of its age.
     *
     * @see IntentService
     */
    static Intent createLoadIntent(Context context, String filename) {
        // A max age of 0 turns off the staleness check in loadPlaylist.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605823767_b84f20d089_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Put as a long because onHandleIntent reads it with getLongExtra. An int extra would not
        // be returned, and the one-day default would apply instead.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the file is stale, missing, unreadable, cancelled or failed; the status
     * already records which case applied.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist playlist = null;

        // A new loader for each load, kept in the field so onStartCommand and onDestroy can cancel
        // it while the read runs on this thread.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // The time is taken before the read, so the time spent reading does not count
                // toward the file's age.
                long currentTimeMillis = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled load sets no status here and returns null; onHandleIntent then
                // reports CANCELLED_LOADING.
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    // Example with the one-day default: a file stamped 90,000,000 ms before now
                    // has that age, which is above 86,400,000, so it is STALE. With maxAgeMillis 0
                    // the check is skipped and any age loads.
                    long playlistAge = currentTimeMillis - playlistStore.timestamp;
                    // A negative age means the file is dated after the current system time
                    if ((maxAgeMillis > 0) && ((playlistAge < 0) || (playlistAge > maxAgeMillis))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist here, before onHandleIntent checks for
                        // cancellation. It is notified even when the load is later reported as
                        // cancelled.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (!playlistStore.isCancelled()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the status saved by setStatus, so callers can check progress without binding to the
     * service. The stored string must be a PlaylistStatus name, because valueOf throws on any
     * other value.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus retval = PlaylistStatus.UNKNOWN;
        // Opens the same private file from any context, so an activity sees the status the service
        // wrote.
        SharedPreferences settings = contextWrapper.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains("STATUS")) {
                retval = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return retval;
    }

    public static String getPreferencesName() {
        // This returns the name with a trailing ".", not the exact name passed to
        // getSharedPreferences.
        return PREFERENCES_NAME + ".";
    }

    /**
     * Also called by the player activity's setBasePlaylist, so a playlist set there becomes the
     * one expand and save act on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_LOAD_COMPLETED_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The playlist is stored before sending, so receivers that call getCurrentPlaylist see it.
        // The playlist must not be null.
        setCurrentPlaylist(playlist);

        intent.putExtra(EXTRA_FILENAME, filename);
        // Only the id travels in the intent; receivers get the playlist object from
        // getCurrentPlaylist.
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Only the load branch of onHandleIntent calls this, after loadPlaylist returned null and no
     * cancel was seen.
     */
    private void broadcastLoadError(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_LOAD_FAILED_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The status extra carries the reason, such as STALE, NOT_FOUND or ERROR_LOADING.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        // commit() writes synchronously, so getStatus returns the new value as soon as this
        // returns.
        storeStatus("STATUS", status);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Reads the stored status, so the result reflects the last setStatus made by any instance
        // of the service.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as busy for both loading and saving. With status EXPANDING, this method and
     * isSavingOrExpanding both return true.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStatus(contextWrapper);
        return ((playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = getStatus(contextWrapper);
        return ((playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING));
    }

    private void storeStatus(String key, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                // The enum name is stored so getStatus can turn it back into a PlaylistStatus with
                // valueOf.
                ed.putString(key, status.name());
                ed.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is writing is not cancelled, so a save already in progress can finish.
        if ((status != PlaylistStatus.SAVING) &&
                (playlistStore != null) &&
                (playlistStore.isPending() || playlistStore.isRunning())) {
            // The same direct state change that onStartCommand makes for a cancel request.
            playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // Unlike the loader, the expander is cancelled whatever the status is.
        if ((playlistExpander != null) &&
                (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time in arrival order, so
     * load, expand and save never overlap each other.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so isLoadingOrExpanding
                // reports busy for the whole request.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is missing, the default max age of one day applies.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_DEFAULT_MILLISECS);

                if ((filename != null) && !("".equals(filename))) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Any of the three cancel signals wins over the result. A playlist that did
                    // load is neither broadcast nor made current once a cancel has been seen.
                    if (cancelled || ((playlistStore != null) && playlistStore.isCancelled()) || ((playlistExpander != null) && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            broadcastPlaylistLoaded(filename, playlist);
                        } else {
                            broadcastLoadError(filename);
                        }
                    }
                } else {
                    // A null or empty filename fails before any file access.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else {
                if (ACTION_EXPAND.equals(action)) {
                    setStatus(PlaylistStatus.EXPANDING);
                    // Expanding works on the static current playlist, so it has to be loaded or
                    // set first.
                    Playlist playlist = currentPlaylist;
                    String originalPlaylistId = null;
                    int fileNamesArrayResId = 0;
                    int titlesArrayResId = 0;
                    int descriptionsArrayResId = 0;
                    int trackTypesArrayResId = 0;
                    String filename = null;
                    boolean saveAfterExpanding = false;
                    if (playlist != null) {
                        originalPlaylistId = playlist.id;
                        // All four array resource ids must be supplied; the default 0 makes
                        // getStringArray throw Resources.NotFoundException.
                        fileNamesArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                        titlesArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                        descriptionsArrayResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                        trackTypesArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                        filename = intent.getStringExtra(EXTRA_FILENAME);
                        // An empty filename turns off saving. A null filename keeps the extra's
                        // value, and savePlaylist then reports ERROR_SAVING.
                        saveAfterExpanding = (("".equals(filename) ? false :
                                intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)));
                    }

                    if (playlist == null) {
                        // Expanding with no current playlist is an error, reported with neither
                        // filename nor id.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                    } else {
                        Playlist newPlaylist = null;
                        // A cancel that arrived before the work started stops the request here,
                        // before any expander is created.
                        if (cancelled) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlist.id);
                            return;
                        } else if (playlist != null) {
                            final Resources res = getResources();
                            if (res != null) {
                                // Stored in the field so a cancel from onStartCommand can reach it
                                // while expand runs.
                                playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                                if (playlistExpander != null) {
                                    String[] fileNames = res.getStringArray(fileNamesArrayResId);
                                    String[] titles = res.getStringArray(titlesArrayResId);
                                    String[] descriptions = res.getStringArray(descriptionsArrayResId);
                                    String[] trackTypes = res.getStringArray(trackTypesArrayResId);
                                    // These carry the playback settings over into the expanded
                                    // playlist.
                                    playlistExpander.description = playlist.description;
                                    playlistExpander.author = playlist.author;
                                    playlistExpander.category = playlist.category;
                                    playlistExpander.artwork = playlist.artwork;
                                    // The four arrays are passed together to expand, and build
                                    // returns the new playlist. If the expander is cancelled
                                    // meanwhile, the check below discards the result.
                                    newPlaylist = playlistExpander.expand(fileNames, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }

                        // Checked after build because a cancel from onStartCommand can arrive
                        // while tracks are being added.
                        if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, originalPlaylistId);
                        } else {
                            if (newPlaylist != null) {
                                setStatus(PlaylistStatus.EXPANDED);
                                // AudioService gets the expanded playlist before the broadcast
                                // makes it current.
                                AudioService.onPlaylistExpanded(newPlaylist);
                                if (newPlaylist != null) {
                                    // This also replaces the current playlist with the expanded
                                    // one.
                                    broadcastPlaylistExpanded(filename, newPlaylist);
                                }
                                // Saving runs on this same thread after the expand broadcast, so
                                // receivers see EXPANDED first, then SAVED or ERROR_SAVING.
                                if (saveAfterExpanding) {
                                    savePlaylist(newPlaylist, filename);
                                }
                            } else {
                                setStatus(PlaylistStatus.ERROR_EXPANDING);
                                broadcastError(null, originalPlaylistId);
                            }
                        }
                    }
                } else if (ACTION_SAVE.equals(action)) {
                    // SAVING is stored at once, so isSavingOrExpanding reports busy before the
                    // playlist is read.
                    setStatus(PlaylistStatus.SAVING);
                    // Saves whatever is current at the time; if it is null, the result is
                    // ERROR_SAVING.
                    Playlist oldPlaylist = currentPlaylist;
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    savePlaylist(oldPlaylist, filename);
                } else if (ACTION_CANCEL.equals(action)) {
                    // Cancellation is handled in onStartCommand
                }
            }
        }
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, reports ERROR_SAVING without writing.
        if ((playlist != null) && (filename != null) && !("".equals(filename))) {
            // Set again because the expand path reaches here with EXPANDED stored. It also keeps
            // onDestroy from cancelling the loader during the write.
            setStatus(PlaylistStatus.SAVING);
            // A loader wrapping the playlist replaces the field, so a cancel request from
            // onStartCommand now targets this save.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, filename);
                    // SAVED is stored only after save returns without an IOException.
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Carries only the filename. In both save paths, the playlist that was saved is the one
     * getCurrentPlaylist returns.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVE_COMPLETED_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Like broadcastPlaylistLoaded, it makes the playlist current before sending and sends only
     * its id.
     */
    private void broadcastPlaylistExpanded(String filename, Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_EXPAND_COMPLETED_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        setCurrentPlaylist(playlist);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * One action serves every failure and cancellation of load, expand and save; the status extra
     * tells them apart.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_LOAD_SAVE_ERROR_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The filename and id are attached only when they are known, so receivers should rely on
        // the status extra.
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // This runs on the main thread before the intent is queued, so it can stop work that
            // is already running on the worker thread. The CANCEL intent itself then reaches
            // onHandleIntent and does nothing there.
            if (ACTION_CANCEL.equals(action)) {
                // Set before the loader and expander are cancelled, so a request that has created
                // neither yet is still stopped by the checks in onHandleIntent.
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stopping the service runs onDestroy, which cancels the expander, and the loader
                // unless it is saving.
                stopSelf();
            }
        }
        // Hands the intent to IntentService, which queues it for onHandleIntent, CANCEL included.
        return super.onStartCommand(intent, flags, startId);
    }

}
