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
 * IntentService handles one queued intent at a time on a worker thread. onStartCommand and
 * onDestroy run on the main thread, so fields they share with onHandleIntent are volatile.
 */
public class Audioplayer_1605775294_cb8742a79f_PlaylistManager extends IntentService {
    private static final String PNAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775294_cb8742a79f.PlaylistManager";
    private static final String STATUS = "STATUS";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * These build on PNAME, so ACTION_CANCEL comes out as PNAME + ".action.CANCEL". The literal in
     * onStartCommand must stay equal to it.
     */
    private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getPrefix()+ "action.CANCEL";
    private static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    /**
     * 24 h * 60 min * 60 s * 1000 ms = 86400000. Used only when a load intent carries no max-age
     * extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000; // one day
    /**
     * Static, so it outlives any one service instance and is read by other components through
     * getCurrentPlaylist().
     */
    private static Playlist currentPlaylist = null;     // The current playlist, shared by all instances
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Also persisted through setStatus(), because the static is...() queries read the saved value,
     * not this field.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loadTask;
    private volatile Playlist.PlaylistExpander expandTask;
    private volatile boolean cancelled;

    public static String getPrefix() {
        return PNAME + ".";
    }

    public Audioplayer_1605775294_cb8742a79f_PlaylistManager() {
        super("Audioplayer_1605775294_cb8742a79f_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Checked here rather than in onHandleIntent, because queued intents would reach a
            // CANCEL only after the running load or expand had finished. This literal must match
            // ACTION_CANCEL.
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775294_cb8742a79f.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                cancelled = true;
                if (loadTask != null) {
                    loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expandTask != null) {
                    expandTask.cancel();
                }
                stopSelf();
            }
        }
        // The CANCEL intent is still queued by the superclass. onHandleIntent then ignores it.
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * Creates an intent to load the specified playlist
     *
     * Returns the intent.
     *
     * @param context   The context that the intent will be resolved against
     * @param filename  The name of the playlist file
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775294_cb8742a79f_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Zero disables the age check in loadPlaylist, so a playlist of any age is loaded.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Loads the specified playlist from disk
     *
     * Returns the playlist or null for any error.
     *
     * @param filename The name of the playlist file
     * @param maxAge   Maximum age of the playlist in milliseconds.  Anything older is not loaded.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        loadTask = new Playlist.PlaylistLoader();
        if (loadTask != null) {
            try {
                long currentTime = System.currentTimeMillis();
                loadTask.load(this, filename);
                // If the loader ends cancelled, no status is set here. The status stays LOADING
                // and null is returned. If it failed, the status is ERROR_LOADING.
                if (!(loadTask.isCancelled() || loadTask.hasFailed())) {
                    // Example: with maxAge 86400000 and a timestamp two hours old, age is 7200000
                    // and the playlist loads. A timestamp in the future gives a negative age,
                    // which counts as stale unless maxAge <= 0.
                    long age = currentTime - loadTask.timestamp;

                    /* Load the playlist if the maxAge is zero or the age is within the maxAge limit */
                    if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                        playlist = loadTask.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Called before onHandleIntent stores the playlist as current and
                        // broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {    // The playlist is too old
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loadTask.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnfe) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Callers must set the status before broadcastError or the not-loaded broadcast, since those
     * send the status held at that moment.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus newStatus) {
        SharedPreferences playlistManagerPrefs =
                this.getSharedPreferences(PNAME, Context.MODE_PRIVATE);
        if (playlistManagerPrefs != null) {
            SharedPreferences.Editor playlistManagerEditor = playlistManagerPrefs.edit();
            if (playlistManagerEditor != null) {
                playlistManagerEditor.putString(key, newStatus.name());
                // commit() writes synchronously, so a later getStatus() from another component
                // sees the new value.
                playlistManagerEditor.commit();
            }
        }
    }

    /**
     * Returns the current {@link PlaylistStatus}
     *
     * @param context The PlaylistManager's context
     *
     * @return The current PlaylistManager status, or UNKNOWN if no status has been
     *         saved
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences playlistManagerPrefs =
                context.getSharedPreferences(PNAME, Context.MODE_PRIVATE);
        if (playlistManagerPrefs != null) {
            // Same key as the STATUS constant.
            if (playlistManagerPrefs.contains("STATUS")) {
                String savedStatus = playlistManagerPrefs.getString("STATUS",
                        PlaylistStatus.UNKNOWN.name());
                // valueOf throws IllegalArgumentException if the stored name is not a
                // PlaylistStatus constant.
                status = PlaylistStatus.valueOf(savedStatus);
            }
        }
        return status;
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns the current Playlist
     *
     * @return The current Playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sends a broadcast containing the name of the playlist whose event triggered
     * the broadcast and the current status of the PlaylistManager.
     *
     * The broadcast is of type BROADCAST_ERROR.
     *
     * @param filename   Name of the playlist, or null if none is needed.
     * @param playlistId Id of the playlist, or null if none is needed.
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
        broadcastManager.sendBroadcast(intent);
    }

    static void setCurrentPlaylist(Playlist plist) {
        currentPlaylist = plist;
    }

    /**
     * Saves the specified playlist to disk
     *
     * @param playlist  The playlist
     * @param filename  The name of the file
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null or empty filename, or no playlist, is reported as ERROR_SAVING without touching
        // disk.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Saving reuses the loadTask field. onDestroy skips cancelling it while the status is
            // SAVING.
            loadTask = new Playlist.PlaylistLoader(playlist);
            if (loadTask != null) {
                try {
                    loadTask.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled. Only pending or running loads and expansions are.
        if (status != PlaylistStatus.SAVING && loadTask != null) {
            if (loadTask.isPending() || loadTask.isRunning()) {
                loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expandTask != null) {
            if (expandTask.isPending()  || expandTask.isRunning()) {
                expandTask.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Indicates whether file expansion is currently underway
     *
     * @param context The current context.
     * @return  True if the files are currently being expanded, false otherwise.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Indicates whether file expansion or loading is currently underway
     *
     * @param context The current context.
     * @return  True if the files are currently being expanded or loaded, false otherwise.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Indicates whether file expansion or saving is currently underway
     *
     * @param context The current context.
     * @return  True if the files are currently being expanded or saved, false otherwise.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Missing extra means a one-day limit. createLoadIntent always supplies 0, which
                // means no limit.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAge);    // Load the specified playlist
                    // Cancellation wins even when a playlist was loaded. The result is then
                    // dropped and CANCELLED_LOADING is broadcast.
                    if (cancelled || (loadTask != null && loadTask.isCancelled()) || (expandTask != null && expandTask.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist == null) {
                            Intent notloadedIntent = new Intent();
                            notloadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            notloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries why nothing was loaded: STALE, NOT_FOUND, ERROR_LOADING, or
                            // LOADING if the loader was cancelled.
                            notloadedIntent.putExtra(EXTRA_STATUS, status.name());
                            notloadedIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(notloadedIntent);
                        } else {
                            Intent loadedIntent = new Intent();
                            loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before the broadcast so receivers calling getCurrentPlaylist()
                            // get the new playlist.
                            setCurrentPlaylist(playlist);
                            loadedIntent.putExtra(EXTRA_FILENAME, filename);
                            loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(loadedIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Expansion needs a current playlist. Its metadata and id are copied into the
                // expander.
                Playlist plist = getCurrentPlaylist();
                if (plist != null) {
                    // Captured before expansion so the error broadcasts can report the original
                    // id.
                    String playlistId = plist.id;
                    // All four resource ids must be supplied. The default 0 is not a valid id, and
                    // getStringArray throws Resources.NotFoundException for it.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;

                    /* Save the playlist after expanding if the filename is non-empty and the flag is set */
                    if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                        saveAfterExpanding = true;
                    }

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, plist.id /* = previous playlist id */);
                        return;
                    } else {
                        if (plist != null)  {
                            Resources resources = getResources();
                            if (resources != null) {
                                expandTask = new Playlist.PlaylistExpander(plist.id, plist.title);
                                if (expandTask != null) {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] types = resources.getStringArray(trackTypesResId);
                                    expandTask.description = plist.description;
                                    expandTask.author = plist.author;
                                    expandTask.category = plist.category;
                                    expandTask.artwork = plist.artwork;
                                    playlist = expandTask.expand(files, titles, descriptions, types).build();
                                }
                            }
                        }
                    }

                    // The expansion was cancelled while running
                    if (expandTask != null && expandTask.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            AudioService.onPlaylistExpanded(playlist);

                            if (playlist != null) {
                                Intent expandedIntent = new Intent();
                                expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replaces the current playlist before broadcasting, as on load.
                                setCurrentPlaylist(playlist);
                                expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(expandedIntent);
                            }
                            // Saves the expanded playlist, not the one it was built from.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again or ERROR_SAVING, so this only marks the time
                // before its checks.
                setStatus(PlaylistStatus.SAVING);

                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand()
            }
        }
    }
}
