/*
 * Runs playlist work requested by intents, one at a time on the IntentService worker thread:
 * loading a playlist file, expanding the in-memory playlist from string-array resources, and
 * saving it to a file. Each step records a PlaylistStatus through setStatus, which also persists
 * it to SharedPreferences, so the static queries can read it from any component even when the
 * service is not running. Results go out as local broadcasts. The playlist lives in a static field
 * that LOAD and EXPAND replace and that EXPAND and SAVE read, so those actions depend on what ran
 * before. A CANCEL intent is acted on in onStartCommand, which sets a flag, marks the active
 * loader and expander cancelled, and stops the service.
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
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1605792594_f0a7e54bb8_PlaylistManager extends IntentService {

    //region CONSTANTS
    private static final String PACKAGE_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792594_f0a7e54bb8";
    private static final String EVENT_PREFIX = PACKAGE_NAME + ".";

    /**
     * Extra keys use this shorter prefix, while action and broadcast names use EVENT_PREFIX, so
     * the two kinds of string never share a prefix.
     */
    private static final String KEY_PREFIX = "com.pridetia.sudaisfullquranmp3offline.";

    private static final String ACTION_PREFIX = EVENT_PREFIX + "PlaylistManager" + ".";
    /**
     * onHandleIntent compares the intent action to these exact strings, and an intent with any
     * other action is ignored.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private static final String BROADCAST_PLAYLIST_LOADED = EVENT_PREFIX + "PlaylistManager" + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = EVENT_PREFIX + "PlaylistManager" + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = EVENT_PREFIX + "PlaylistManager" + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = EVENT_PREFIX + "PlaylistManager" + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = EVENT_PREFIX + "PlaylistManager" + ".broadcast.ERROR";

    /*
        Intent extras
     */
    private static final String EXTRA_FILENAME = KEY_PREFIX + "PlaylistManager" + ".extra.FILENAME";
    private static final String EXTRA_STATUS = KEY_PREFIX + "PlaylistManager" + ".extra.STATUS";
    /**
     * A value of zero or less turns off the staleness check in loadPlaylist. When the extra is
     * absent, onHandleIntent uses one day.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = KEY_PREFIX + "PlaylistManager" + ".extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = KEY_PREFIX + "PlaylistManager" + ".extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = KEY_PREFIX + "PlaylistManager" + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = KEY_PREFIX + "PlaylistManager" + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = KEY_PREFIX + "PlaylistManager" + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = KEY_PREFIX + "PlaylistManager" + ".extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = KEY_PREFIX + "PlaylistManager" + ".extra.SAVE_AFTER_EXPANDING";
    /**
     * Used only as the getString fallback, so it must stay the name of a PlaylistStatus constant
     * for valueOf to accept it.
     */
    private static final String DEFAULT_STATUS = "UNKNOWN";
    private static final String PREFS_NAME = PACKAGE_NAME + "." + "PlaylistManager";
    private static final String KEY_STATUS = "STATUS";
    //endregion

    //region STATUS
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    //endregion

    //region PLAYLIST
    /*
    Playlist objects
     */
    /* The playlist (if any) currently loaded by the PlaylistManager into memory */
    private static Playlist currentPlaylist;
    /* The PlaylistLoader (if any) being used to load or save a playlist */
    private volatile PlaylistLoader playlistFile;
    /* The PlaylistExpander (if any) being used to expand a playlist index */
    private volatile PlaylistExpander expander;
    /**
     * Written on the main thread in onStartCommand and read on the worker thread, hence volatile.
     * Nothing shown resets it, so once set it stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Assigned in onCreate, so every broadcast helper depends on onCreate having run first.
     */
    private LocalBroadcastManager localBroadcastManager;
    //endregion

    public Audioplayer_1605792594_f0a7e54bb8_PlaylistManager() {
        super("Audioplayer_1605792594_f0a7e54bb8_PlaylistManager");
    }

    /**
     * Returns an Intent that can be posted to the IntentQueue to start
     * loading a playlist file.
     *
     * @param fileName name of the playlist file to load
     * @return Intent
     */
    static Intent createLoadIntent(Context ctx, String fileName) {
        // A max age of 0 skips the staleness check, so a file loaded through this intent is
        // accepted however old its timestamp is.
        Intent loadIntent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1605792594_f0a7e54bb8_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, fileName);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
        return loadIntent;
    }

    /**
     *
     * Static method to get the Status of the PlaylistManager
     *
     * @return   PlaylistStatus status
     */
    static PlaylistStatus getStatus(ContextWrapper w) {
        // Reads the persisted copy, not the instance field, so it reports the last status written
        // by any run of the service, or UNKNOWN if none was ever saved. A stored string that is
        // not a PlaylistStatus name makes valueOf throw IllegalArgumentException.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = w.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(KEY_STATUS)) {
                status = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS, DEFAULT_STATUS));
            }
        }
        return status;
    }

    private void saveStatus(String key, PlaylistStatus value) {
        // Because the write completes before setStatus returns, a component that calls getStatus
        // right after a status change already sees the new value.
        SharedPreferences storage = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (storage != null) {
            SharedPreferences.Editor editor = storage.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit(); // synchronous
            }
        }
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * The playlist is static, so it is shared by every instance of the service and outlives any
     * one of them. EXPAND and SAVE act on whatever was last stored here.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns null when the file is stale, missing or unreadable, or when the loader reports
     * cancelled or failed. When cancelled the status is left as it was, normally LOADING; when
     * failed it is set to ERROR_LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        PlaylistStatus newStatus = status;
        // Kept in a field rather than a local so that onStartCommand and onDestroy can mark it
        // cancelled while load is still running.
        playlistFile = new PlaylistLoader();
        if (playlistFile != null) {
            try {
                // The time is taken before the load starts, so the file's age is measured from
                // when loading began.
                long launchTimeMillis = System.currentTimeMillis();
                playlistFile.load(this, fileName);
                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {
                    // Example: a timestamp 30 minutes before launch gives an age of 1,800,000 ms,
                    // which is under the one-day default of 86,400,000 ms, so the file is FRESH. A
                    // timestamp later than launch gives a negative age and counts as STALE.
                    long fileAgeMillis = launchTimeMillis - playlistFile.timestamp;
                    if (maxAge > 0) {
                        if (fileAgeMillis < 0 || fileAgeMillis > maxAge) {
                            newStatus = PlaylistStatus.STALE;
                            setStatus(newStatus);
                            return playlist;
                        }
                    }
                    playlist = playlistFile.getPlaylist(this);
                    newStatus = PlaylistStatus.FRESH;
                    setStatus(newStatus);
                    // AudioService receives the playlist here, before onHandleIntent checks for
                    // cancellation, stores the playlist in currentPlaylist or sends any broadcast.
                    AudioService.onPlaylistLoaded(playlist);
                } else if (playlistFile.hasFailed()) {
                    // A loader that was cancelled without failing falls through both branches: the
                    // status stays unchanged and null is returned.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                newStatus = PlaylistStatus.NOT_FOUND;
                setStatus(newStatus);
            } catch (IOException e) {
                e.printStackTrace();
                newStatus = PlaylistStatus.ERROR_LOADING;
                setStatus(newStatus);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        boolean saved = false;
        // Both a null name and an empty name are rejected before any loader is created. The error
        // broadcast then carries the status ERROR_SAVING, plus the file name when one was given.
        if ((playlist == null) || (fileName == null) || ("".equals(fileName))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        playlistFile = new PlaylistLoader(playlist);
        if (playlistFile == null) {
            return;
        }
        try {
            playlistFile.save(this, fileName);
            // saved becomes true only when save returns without an IOException. Otherwise control
            // falls through to the ERROR_SAVING branch below.
            saved = true;
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    /**
     * Every status change in this class goes through here, so the field, the persisted copy and
     * the EXTRA_STATUS value in error broadcasts stay in step.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The broadcast carries whatever status is current, so each caller sets the error status
     * first. Null arguments are simply left out of the intent.
     */
    private void broadcastError(String fileName, String playlistID) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistID != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns true if the Playlist Manager is currently expanding a playlist.
     * Otherwise, it returns false.
     *
     * @return boolean
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        // Like the other static checks, this reflects the last persisted status, not whether the
        // service is actually running.
        PlaylistStatus status = getStatus(wrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns true if the Playlist Manager is currently expanding a playlist
     * or loading a playlist. Otherwise, it returns false.
     *
     * @return boolean
     */
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    /**
     * Returns true if the Playlist Manager is currently saving or expanding
     * a playlist. Otherwise, it returns false.
     *
     * @return boolean
     */
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus status = getStatus(wrapper);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained before any intent is delivered, so the broadcast helpers can use it from
        // onHandleIntent.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish. A pending or running load is cancelled by setting
        // the loader's state directly, and an active expansion is cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (playlistFile != null) {
                if (playlistFile.isPending() || playlistFile.isRunning()) {
                    playlistFile.state = LoaderState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, and each action sets its starting status before doing any
        // work.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                //region LOAD A PLAYLIST FILE
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before being widened to
                // long.
                final long DEFAULT_MAX_AGE_MILLIS = 1000 * 60 * 60 * 24; // 1 DAY
                // The default applies only when the extra is missing. Intents built by
                // createLoadIntent always carry 0.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLIS);
                // load playlist from file with name contained in fileName
                Playlist playlist = null;
                boolean isValidFileName = false;
                // A null or empty name ends the request with ERROR_LOADING before any loader is
                // created.
                if ((fileName != null) && (!("".equals(fileName)))) {
                    isValidFileName = true;
                }
                if (!isValidFileName) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    // load the playlist from file
                    playlist = loadPlaylist(fileName, maxAge);
                    // Cancellation is checked only after loadPlaylist returns, and a playlist that
                    // did load is then discarded without being stored. The expander field can
                    // still hold the expander from an earlier EXPAND in the same instance, and if
                    // that expander was cancelled this load is also reported as CANCELLED_LOADING.
                    if (cancelled
                            || ((playlistFile != null) && (playlistFile.isCancelled()))
                            || ((expander != null) && (expander.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    } else {
                        if (playlist != null) {
                            // notify observers that the playlist has been loaded
                            if (playlist != null) {
                                Intent notifyObserversIntent = new Intent();
                                notifyObserversIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                notifyObserversIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The playlist is stored before the broadcast is sent, so
                                // receivers that call getCurrentPlaylist see the new playlist.
                                currentPlaylist = playlist;
                                notifyObserversIntent.putExtra(EXTRA_FILENAME, fileName);
                                notifyObserversIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                localBroadcastManager.sendBroadcast(notifyObserversIntent);
                            }
                        } else {
                            Intent notifyObserversIntent = new Intent();
                            notifyObserversIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            notifyObserversIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status is STALE, NOT_FOUND or ERROR_LOADING, which is also set
                            // when the loader stopped without an exception.
                            notifyObserversIntent.putExtra(EXTRA_STATUS, status.name());
                            notifyObserversIntent.putExtra(EXTRA_FILENAME, fileName);
                            localBroadcastManager.sendBroadcast(notifyObserversIntent);
                        }
                    }
                }
                //endregion
            } else if (ACTION_EXPAND.equals(action)) {
                //region EXPAND THE PLAYLIST CURRENTLY IN MEMORY (IF ANY)
                setStatus(PlaylistStatus.EXPANDING);
                String fileName = null;
                String playlistID = null;
                Playlist expandedPlaylist = null;
                Playlist playlist = currentPlaylist;
                boolean saveAfterExpanding = false;
                if (playlist != null) {
                    playlistID = playlist.id;
                    Resources resources;
                    // Each ID defaults to 0 when absent. Resources.getStringArray throws
                    // NotFoundException for an ID that does not exist, so all four extras must be
                    // supplied.
                    int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileNameTemp = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing extra gives null, which passes this test. In that case fileName
                    // stays null while saveAfterExpanding may still be true, and savePlaylist then
                    // reports ERROR_SAVING.
                    if (!("".equals(fileNameTemp))) {
                        fileName = fileNameTemp;
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // This catches a CANCEL that arrived before expansion began, and the return
                    // skips all remaining work for this intent.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        resources = getResources();
                        if (resources != null) {
                            // try to expand the playlist
                            expander = new PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null) {
                                expander.description = playlist.description;
                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expander.artwork = playlist.artwork;
                                String[] files = resources.getStringArray(filesResID);
                                String[] titles = resources.getStringArray(titlesResID);
                                String[] descriptions = resources.getStringArray(descriptionsResID);
                                String[] trackTypes = resources.getStringArray(trackTypesResID);
                                expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Cancellation takes priority, even if expand had already produced a playlist.
                    if ((expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistID);
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService receives the expanded playlist before currentPlaylist
                            // is replaced and before observers are notified.
                            AudioService.onPlaylistExpanded(expandedPlaylist);

                            if (expandedPlaylist != null) {
                                // notify observers that the playlist has been expanded
                                Intent notifyObserversIntent = new Intent();
                                notifyObserversIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                notifyObserversIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replacing the shared playlist means a later SAVE writes the
                                // expanded version.
                                currentPlaylist = expandedPlaylist;
                                notifyObserversIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                                localBroadcastManager.sendBroadcast(notifyObserversIntent);
                            }
                            // The save runs inside the same intent, so the status moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING, and the saved
                            // or error broadcast follows the expanded one.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, fileName);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistID);
                        }
                    }
                } else {
                    // No playlist was in memory, so fileName and playlistID are still null, and
                    // the broadcast carries only the status.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(fileName, playlistID);
                }
                //endregion
            } else if (ACTION_SAVE.equals(action)) {
                //region SAVE THE PLAYLIST CURRENTLY IN MEMORY (IF ANY) TO AN EXTERNAL FILE
                setStatus(PlaylistStatus.SAVING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is currently shared. If none has been set, savePlaylist
                // reports ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                savePlaylist(playlist, fileName);
                //endregion
            } else if (ACTION_CANCEL.equals(action)) {
                //region CANCEL THE CURRENT ASYNCHRONOUS ACTIVITY (LOADING/EXPANDING/SAVING)
                /*
                Everything required to cancel an asynchronous activity is taken care of in
                onStartCommand, so nothing further is required here
                */
                //endregion
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // cancellation is handled here so that it takes effect before queued intents are processed
        if (intent != null) {
            // This runs on the main thread as soon as startService delivers the intent, so it can
            // reach a load or expansion that is already in progress on the worker thread. The
            // CANCEL intent is still passed to super and queued, and onHandleIntent ignores it.
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf(); // will stop even if there are other messages in queue
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
