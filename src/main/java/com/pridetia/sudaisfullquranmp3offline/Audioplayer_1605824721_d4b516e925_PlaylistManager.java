/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome with a local broadcast. onHandleIntent dispatches by intent action.
 * Each step records a PlaylistStatus both in a volatile field and in shared preferences, so other
 * components can poll it through readStatus and the is… helpers. The loaded or expanded playlist
 * lives in a static field that the broadcast senders set; expand and save read that field, so a
 * load or expand must come first. A cancel is handled in onStartCommand on the calling thread: it
 * marks the loader or expander cancelled and stops the service.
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

// An IntentService subclass for handling asynchronous task requests in
// a service on a separate handler thread.
public class Audioplayer_1605824721_d4b516e925_PlaylistManager extends IntentService {
    /**
     * Obtained in onCreate and used by every send method, so no broadcast can be sent before
     * onCreate has run.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * In-memory copy of the persisted status. sendError and sendPlaylistNotLoaded read it for
     * EXTRA_STATUS, so setStatus must run before they are called.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives a single service instance and is shared with getCurrentPlaylist and
     * setCurrentPlaylist; within this class only sendPlaylistLoaded, sendPlaylistExpanded and
     * setCurrentPlaylist replace it.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread and read these while
     * onHandleIntent writes them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel intent and never cleared in this class, so once set it stays set for
     * the life of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Preference file that holds the persisted status under the key STATUS.
     */
    private static final String PERSISTENT_PREFS = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824721_d4b516e925.PlaylistManager";
    private static final String STATUS = "STATUS";
    private static final String actionPrefix = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824721_d4b516e925.PlaylistManager.";

    private static final String ACTION_LOAD = actionPrefix + "action.LOAD";
    private static final String ACTION_EXPAND = actionPrefix + "action.EXPAND";
    private static final String ACTION_SAVE = actionPrefix + "action.SAVE";
    private static final String ACTION_CANCEL = actionPrefix + "action.CANCEL";
    /**
     * Broadcast actions go through LocalBroadcastManager, so only receivers registered in this app
     * process get them.
     */
    private static final String ACTION_PLAYLIST_LOADED = actionPrefix + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = actionPrefix + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = actionPrefix + "broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = actionPrefix + "broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = actionPrefix + "broadcast.ERROR";

    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * The name given to super names the IntentService worker thread.
     */
    public Audioplayer_1605824721_d4b516e925_PlaylistManager() {
        super("Audioplayer_1605824721_d4b516e925_PlaylistManager");
    }

    /**
     * Sets a max age of 0, which makes loadPlaylist skip its staleness check; without this extra,
     * onHandleIntent would default to one day.
     */
    static Intent buildLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824721_d4b516e925_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    public static String getActionPrefix() {
        return actionPrefix;
    }

    /**
     * These helpers read the persisted status rather than the field, so any ContextWrapper can use
     * them without a reference to the running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);

        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when no status has been stored yet. A stored string that is not an enum
     * constant name makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences playlistMgrPrefs = contextWrapper.getSharedPreferences(PERSISTENT_PREFS, MODE_PRIVATE);

        if (playlistMgrPrefs != null) {
            if (playlistMgrPrefs.contains(STATUS)) {
                String stringStatus = playlistMgrPrefs.getString(STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(stringStatus);
            }
        }

        return status;
    }

    /**
     * Keeps the field and the preference in step; readers in other components see only the
     * preference.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;

        // also persist the status in preferences
        putStatus(STATUS, status);
    }

    private void putStatus(String prefKey, PlaylistStatus newStatus) {
        SharedPreferences playlistMgrPrefs = getSharedPreferences(PERSISTENT_PREFS, MODE_PRIVATE);

        if (playlistMgrPrefs != null) {
            SharedPreferences.Editor editor = playlistMgrPrefs.edit();
            if (editor != null) {
                editor.putString(prefKey, newStatus.name());
                // commit writes synchronously, so once setStatus returns a readStatus call already
                // sees the new value.
                editor.commit();
            }
        }
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent reaches onStartCommand or onHandleIntent, so the manager
        // is ready for the first broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so a cancel takes effect while onHandleIntent is still busy on
        // the worker thread.
        if (intent != null) {
            String action = intent.getAction();

            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                // try to cancel running load/expansion
                if (loader != null) {
                    // Setting the loader state directly is the only cancel step taken for a loader
                    // here; loadPlaylist then sees isCancelled.
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // stop service
                stopSelf();
            }
        }

        // Every intent, cancel included, is still passed to super, which queues it for
        // onHandleIntent; there a cancel action matches no branch and does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default of 24*60*60*1000 gives 86,400,000 ms (one day). It applies only when
                // the extra is absent, and buildLoadIntent always supplies 0.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

                // A null or empty filename skips loading and reports ERROR_LOADING through
                // sendError.
                if (filename != null && !"".equals(filename)) {
                    Playlist newPlaylist = loadPlaylist(filename, maxAgeMillisecs);

                    // check cancellation/timeout status
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        // loading has been cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        // broadcast the error
                        sendError(filename, null);

                        return;
                    }

                    // A null result means not found, stale, timed out or an IOException. The
                    // status set in loadPlaylist travels as EXTRA_STATUS. After a timeout that
                    // status is ERROR_LOADING.
                    if (newPlaylist != null) {
                        sendPlaylistLoaded(newPlaylist, filename);
                    } else {
                        sendPlaylistNotLoaded(filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    // broadcast the error
                    sendError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // This local shadows the static field, so the expansion works on the playlist that
                // was current when the intent was handled.
                Playlist currentPlaylist = getCurrentPlaylist();

                if (currentPlaylist != null) {
                    final String playlistId = currentPlaylist.id;
                    // All four ids must name string-array resources: a missing extra yields 0, and
                    // getStringArray cannot resolve 0.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // A null filename passes this test, so saveAfterExpanding is still read;
                    // savePlaylist then rejects the null name and reports ERROR_SAVING.
                    if (!"".equals(filename))
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist newPlaylist = null;

                    // check cancellation status
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // broadcast the error
                        sendError(null, currentPlaylist.id);
                        return;
                    }
                    else {
                        if (currentPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // The expander gets id and title through its constructor and the
                                // remaining metadata through fields, so the new playlist keeps the
                                // current one's descriptive data.
                                expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);

                                if (expander != null) {
                                    final String[] files = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(trackTypesResId);

                                    expander.author = currentPlaylist.author;
                                    expander.description = currentPlaylist.description;
                                    expander.category = currentPlaylist.category;
                                    expander.artwork = currentPlaylist.artwork;

                                    newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    }

                    // check cancellation/timeout status
                    if (expander != null && expander.isCancelled()) {
                        // expansion has been cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // broadcast the error
                        sendError(null, playlistId);

                        return;
                    }

                    if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // AudioService is handed the newly expanded playlist. The static field
                        // changes only in sendPlaylistExpanded.
                        AudioService.onPlaylistExpanded(newPlaylist);

                        // The static current playlist is replaced here, after AudioService has
                        // been notified.
                        sendPlaylistExpanded(newPlaylist, playlistId);

                        // The save reuses the expanded playlist directly, so it does not depend on
                        // the static field.
                        if (saveAfterExpanding) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        // broadcast the error
                        sendError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    // broadcast the error
                    sendError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Saves whatever playlist is current; a null playlist or filename ends in
                // ERROR_SAVING inside savePlaylist.
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
            }
        }
    }

    /**
     * Returns the loaded playlist only for a fresh, successful load and null in every other case;
     * the reason is left in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist newPlaylist = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the load starts, so the age is measured from the moment the request
                // began.
                long timestamp = System.currentTimeMillis();

                loader.load(this, filename);
    
                // The status is set to ERROR_LOADING here. onHandleIntent turns a cancel into
                // CANCELLED_LOADING.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // cancelled or timed out: no playlist is returned
                    setStatus(PlaylistStatus.ERROR_LOADING);
                } else {
                    long lastModified = loader.timestamp;
                    // With a max age of 86,400,000 and a file timestamp two days old, the
                    // difference is 172,800,000, which exceeds the max age, so the result is STALE
                    // and null. A timestamp in the future gives a negative difference and is also
                    // STALE. A max age of 0 or less skips the check.
                    if (maxAgeMillisecs > 0 && ((timestamp - lastModified) < 0 || (timestamp - lastModified) > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);

                        return newPlaylist;
                    }

                    newPlaylist = loader.getPlaylist(this);

                    setStatus(PlaylistStatus.FRESH);

                    // AudioService is notified before the load broadcast; the static field is set
                    // later, in sendPlaylistLoaded.
                    AudioService.onPlaylistLoaded(newPlaylist);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return newPlaylist;
    }

    /**
     * Reaches SAVED only with a non-null playlist and a non-empty filename; every other path falls
     * through to ERROR_SAVING plus an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null) {
            if (filename != null && !"".equals(filename)) {
                setStatus(PlaylistStatus.SAVING);

                // Replaces the loader field with a save loader. onDestroy skips cancelling the
                // loader while status is SAVING, so the save is not interrupted.
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader == null) {
                    return;
                }
                try {
                    loader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    sendPlaylistSaved(filename);

                    // Returning here skips the shared error path below.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached for a null playlist, a null or empty filename, or an IOException from save.
        setStatus(PlaylistStatus.ERROR_SAVING);

        // broadcast the error
        sendError(filename, null);
    }

    private void sendPlaylistLoaded(Playlist playlist, String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Set before broadcasting, so a receiver that calls getCurrentPlaylist sees the new
        // playlist.
        currentPlaylist = playlist;

        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlist != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        broadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistExpanded(Playlist playlist, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        currentPlaylist = playlist;

        if (playlist != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        broadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // filename is always non-null here because savePlaylist checked it before calling.
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    private void sendError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Carries the status set just before the call, so receivers can tell a cancel from a
        // failure.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * A loader is cancelled only while pending or running and not saving; an expander is cancelled
     * whenever it is pending or running.
     */
    @Override
    public void onDestroy() {
        // do not interrupt saving playlist
        if (status != PlaylistStatus.SAVING) {
            // cancel loading if it is in progress
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }
}
