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
 * PlaylistManager is a service that can perform long-running tasks like
 * loading a playlist from a file, or expanding a playlist by adding extra
 * attributes like track titles, descriptions, track types, etc.
 *
 * After a playlist is loaded by this service, it can be retrieved by calling the
 * method getCurrentPlaylist().
 *
 * Progress updates can be retrieved anytime by calling the method readStatus().
 *
 * When a playlist finishes loading or when it finishes expanding, this service
 * will broadcast the event through a local broadcast, with the playlist ID of
 * the playlist in the intent.
 */
public class Audioplayer_1605824660_50fe893424_PlaylistManager extends IntentService {
    /**
     * Set in onCreate; every broadcast from this class goes through this LocalBroadcastManager, so
     * only receivers registered in the same process see them.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    /**
     * Action and broadcast names are built from this prefix, so receivers must match the full
     * strings exactly.
     */
    private static final String PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824660_50fe893424.PlaylistManager.";
    /**
     * The status is kept under the key "STATUS" in this file, so readStatus can read it from any
     * ContextWrapper without binding to the service.
     */
    private static final String PREFERENCE_FILE =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824660_50fe893424.PlaylistManager";
    /**
     * Extra keys use this shorter prefix, not PREFIX, so senders must use the EXTRA_ constants
     * rather than building keys from PREFIX.
     */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";

    /*
     * Actions supported by PlaylistManager
     */
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

    /*
     * Broadcast actions used by PlaylistManager
     */
    public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";

    /*
     * Miscellaneous extras used by PlaylistManager
     */
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only in onStartCommand and never reset here, so once set, every later expand in this
     * service instance reports CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * broadcastError reads this value for EXTRA_STATUS, so setStatus must run before
     * broadcastError.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /*
     * Holds the current playlist between loading it and expansion.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1605824660_50fe893424_PlaylistManager() {
        super("Audioplayer_1605824660_50fe893424_PlaylistManager");
    }

    /**
     * Creates an intent to load a playlist from a file.
     * @param context   the Context to use to create the intent
     * @param filename  the name of the file that contains the playlist
     * @return  the Intent object to load the playlist
     */
    static Intent loadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824660_50fe893424_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns the stale check off. An intent without this extra gets a one-day
        // default in onHandleIntent instead.
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;

    }

    /**
     * Loads a playlist from a file and updates the status accordingly.
     * @param filename  the name of the file that contains the playlist
     * @param maxAgeMillis  the maximum age in milliseconds of a saved playlist before it is discarded;
     *                      0 or less disables the age check
     * @return   the loaded Playlist object
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;

        // Create a loader; bail out if there is none
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return null;
        }

        try{
            // The time is taken before loading, so the time spent reading the file does not add to
            // the playlist's age.
            long timeNow = System.currentTimeMillis();
            loader.load(this, filename);

            // If loading was cancelled or interrupted, return a null playlist; only an interrupted
            // load changes the status, to ERROR_LOADING.
            if (loader.isCancelled() || loader.hasFailed())
            {
                if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }

            // For example, a save time of 1,000 and a current time of 5,000 give a diff of 4,000
            // ms, which is STALE when maxAgeMillis is 3,000. A negative diff, meaning a save time
            // in the future, is also STALE.
            long diff = timeNow - loader.timestamp;
            if (maxAgeMillis > 0 &&
                    (diff < 0 || diff > maxAgeMillis)) {
                setStatus(PlaylistStatus.STALE);
                return playlist;
            }
            // The playlist is built only after the age check passes. A stale file yields null.
            playlist = loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
        } catch (FileNotFoundException e) {
            // This catch must stay above IOException, because FileNotFoundException is a subclass
            // and the reverse order does not compile.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Expands the given playlist with the track files, titles, descriptions and
     * track types read from the given array resources.
     * @return  the expanded playlist, or null if expansion was cancelled or failed
     */
    private Playlist expandPlaylist(Playlist playlist, int filesResId, int titlesResId,
                                    int descriptionsResId, int trackTypesResId) {
        // Cancellation is checked first, so a cancelled expand reports CANCELLED_EXPANDING with
        // the playlist id.
        if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlist.id);
            return null;
        }
        if (playlist == null) {
            return null;
        }
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }
        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
        if (expander == null) {
            return null;
        }
        // Each id must name a string array. The default of 0, used when an extra is absent, names
        // no resource, and getStringArray throws Resources.NotFoundException for it.
        String[] files = resources.getStringArray(filesResId);
        String[] titles = resources.getStringArray(titlesResId);
        String[] descriptions = resources.getStringArray(descriptionsResId);
        String[] trackTypes = resources.getStringArray(trackTypesResId);
        // The playback state is copied so the expanded playlist resumes at the same track,
        // position, repeat mode and shuffle mode.
        Playlist.PlaylistExpander playlistExpander = expander;
        playlistExpander.description = playlist.description;
        playlistExpander.author = playlist.author;
        playlistExpander.category = playlist.category;
        playlistExpander.artwork = playlist.artwork;
        // This returns a new Playlist. currentPlaylist is replaced only in onHandleIntent.
        return playlistExpander.expand(files, titles, descriptions, trackTypes).build();
    }

    /**
     * Reads the status of the progress made by the playlist manager thread
     * @return  the status of the playlist the last time it was updated
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        // UNKNOWN is returned when no status has been written yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp =
                contextWrapper.getSharedPreferences
                        (PREFERENCE_FILE, Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored name is not a current
            // PlaylistStatus constant, for example after a constant is renamed.
            status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }
    public static String getPrefix()
    {
        return PREFIX;
    }
    /**
     * Sets the current playlist to the specified playlist
     * @param playlist  the playlist to set as the current playlist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }


    /**
     * Saves the given playlist to a file with the given name.
     * The status code after saving the playlist is stored in a Shared Preference,
     * and a PLAYLIST_SAVED intent is broadcasted with the filename as an extra.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null or empty filename is rejected before any loader is created. A null filename is
        // left out of the error broadcast.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        } else {
            setStatus(PlaylistStatus.SAVING);
        }

        // This replaces the loader field, so a cancel or onDestroy during the save acts on this
        // saving loader.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Sets the given status and updates the Shared Preference.
     *
     * @param newStatus  the new status of the progress/playlist
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The in-memory and stored status are updated together so that broadcasts and readStatus
        // agree.
        status = newStatus;
        writeStatus("STATUS", status);
    }

    /**
     * Sends a local broadcast that the current playlist was saved
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Writes a status code to a Shared Preference and commits changes to file.
     * @param prefKey   the preference key
     * @param status    the status code
     */
    private void writeStatus(String prefKey, PlaylistStatus status) {
        SharedPreferences sp = getSharedPreferences
                (PREFERENCE_FILE, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spEd = sp.edit();
            if (spEd != null) {
                spEd.putString(prefKey, status.name());
                // commit writes to disk before returning. This runs on the worker thread, so it
                // does not block the UI.
                spEd.commit();
            }
        }
    }

    /**
     * Broadcast an ERROR event with the status and, if given, the filename and playlist ID as extras
     * @param filename      the filename to include in the broadcast
     * @param playlistId    the playlist ID to include in the broadcast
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
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Gets the current loaded playlist
     * @return  the current loaded playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus readPlaylistStatus = readStatus(contextWrapper);
        // EXPANDING also counts as loading.
        return readPlaylistStatus == PlaylistStatus.LOADING ||
                readPlaylistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus readStatus = readStatus(contextWrapper);
        // EXPANDING also counts as saving, since an expand may end with a save.
        return readStatus == PlaylistStatus.SAVING ||
                readStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        // broadcaster must be set here, before any intent is handled, because every result is sent
        // through it.
        super.onCreate();
        // Used to send local broadcasts
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel a running loader unless the playlist is being saved
        if (status != PlaylistStatus.SAVING &&
                loader != null &&
                (loader.isPending() || loader.isRunning())) {
            // Setting the state directly marks the loader as cancelled. A loader whose status is
            // SAVING is left to finish.
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist = null;

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is written before the filename check, so an empty filename moves the
                // status from LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms. loadIntent always
                // passes 0 instead.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // Report an error if a filename was not specified
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                playlist = loadPlaylist(filename, maxAgeMillis);

                // Cancel loading if specified by user
                if (cancelled
                        || (loader != null && loader.isCancelled())
                        || (expander != null && expander.isCancelled())) {
                    // This overrides whatever status loadPlaylist set, even FRESH.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // If a playlist was loaded, set the current playlist and broadcast a PLAYLIST_LOADED event
                if (playlist != null) {
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist is set before the broadcast, so receivers calling
                        // getCurrentPlaylist get this playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                    return;

                // Otherwise broadcast a PLAYLIST_NOT_LOADED intent with the playlist status as an extra
                } else {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status gives the reason: STALE, NOT_FOUND or ERROR_LOADING. It is
                    // ERROR_LOADING if the loader was interrupted.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(broadcastIntent);
                    return;
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion works only on currentPlaylist, so a LOAD or setCurrentPlaylist must
                // come first.
                final Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand != null) {
                    String playlistId = playlistToExpand.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename still passes this check, because "".equals(null) is false.
                    // savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding =
                            !"".equals(filename)
                                    && intent.getBooleanExtra(
                                    EXTRA_SAVE_AFTER_EXPANDING, false);

                    playlist = expandPlaylist
                            (playlistToExpand, filesResId, titlesResId, descriptionsResId, trackTypesResId);

                    // If playlist expansion was cancelled by the user, set state and return
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }

                    // Broadcast PLAYLIST_EXPANDED if the playlist was expanded successfully, otherwise report an error
                    if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist, which is also stored in
                        // currentPlaylist below.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }

                        // Also save the playlist if this is specified in the Intent extra
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else if (!cancelled) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets SAVING again, or ERROR_SAVING if the playlist or filename is
                // missing.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // When this action is specified, do nothing, since the cancelled flag
                //    will be set from onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread when the intent arrives, so a cancel takes
            // effect while earlier work is still in onHandleIntent rather than waiting behind it.
            if (ACTION_CANCEL.equals(action)) {

                // Set the cancel flag
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                // Stop this service after cancelling
                stopSelf();
            }
        }
        // The cancel intent is still queued here, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
}
