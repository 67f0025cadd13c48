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
 * Handles LOAD, EXPAND and SAVE one at a time on the IntentService worker thread. CANCEL is acted
 * on in onStartCommand instead, because a queued intent would only be reached after the running
 * job ends. The status is kept in shared preferences so other components can read it through
 * readStatus.
 */
public class Audioplayer_1605793233_8f4afdcc09_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.action.CANCEL";
    private static final String ACTION_SAVE =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.action.SAVE";

    private static final String ACTION_PLAYLIST_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager.broadcast.ERROR";

    /**
     * The extra keys use a shorter prefix than the action strings. Senders and receivers must use
     * these constants rather than rebuilding the names.
     */
    static final String EXTRA_FILENAME =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    static final String EXTRA_FILES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_MAX_AGE_MILLISECS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_STATUS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    static final String EXTRA_PLAYLIST_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    private static final String PREFERENCES_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793233_8f4afdcc09.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    // the playlist that has been loaded by this intent service
    private static Playlist currentPlaylist;
    /**
     * Volatile because onDestroy reads it on the main thread while onHandleIntent writes it on the
     * worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile so that onStartCommand and onDestroy on the main thread see the loader or expander
     * the worker has just created.
     */
    private volatile Playlist.PlaylistLoader fileLoader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by ACTION_CANCEL and never cleared, so every later result from this instance is
     * reported as cancelled.
     */
    private volatile boolean cancelled;

    private android.support.v4.content.LocalBroadcastManager broadcastManager;



    /**
     * Static helper method to create the Intent used to load a playlist
     *
     * @param	context	                application context
     * @param	filename	            name of the file containing the playlist
     * @return	the Intent to be used to load the playlist
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605793233_8f4afdcc09_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 makes loadPlaylist skip the staleness check.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public Audioplayer_1605793233_8f4afdcc09_PlaylistManager() {
        // The name is given to the IntentService worker thread.
        super("Audioplayer_1605793233_8f4afdcc09_PlaylistManager");
    }


    /**
     * @see android.app.Service#onCreate()
      */
    @Override
    public void onCreate() {
        super.onCreate();
        // Needs a Context, so it is fetched here rather than in a field initialiser. Every
        // broadcast method depends on it being set.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }


    /**
     * @see android.app.IntentService#onHandleIntent(Intent intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String intentAction = intent.getAction();
            if (ACTION_LOAD.equals(intentAction)) {
                Playlist playlist = null;
                // LOADING is written before the filename is checked so that status readers see the
                // request in progress. loadPlaylist then replaces it with FRESH, STALE, NOT_FOUND
                // or ERROR_LOADING.
                updateStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Intents built without this extra fall back to one day: 24 × 60 × 60 × 1000 =
                // 86400000 ms.
                long maxAgeMillisec = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillisec);
                    // if the service has been asked to stop, the load is reported as cancelled,
                    // even if the playlist did load
                    if (cancelled || (fileLoader != null && fileLoader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                        return;
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                // broadcast playlist load status, plus filename that was attempted to be loaded
                // and the id of the playlist that was loaded if the attempt was successful
                if (playlist != null) {
                    sendLoadedBroadcast(filename, playlist);
                } else {
                    sendNotLoadedBroadcast(filename);
                }
            } else if (ACTION_EXPAND.equals(intentAction)) {
                updateStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // The static field is read once so that a concurrent setCurrentPlaylist cannot
                // swap the source partway through.
                Playlist sourcePlaylist = currentPlaylist;
                // without a loaded playlist there is nothing to expand
                if (sourcePlaylist == null) {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                // Kept so that the error broadcasts below can name the source playlist.
                String sourcePlaylistId = sourcePlaylist.id;
                // Callers must supply all four resource ids. The default 0 is not a valid resource
                // id, and getStringArray throws Resources.NotFoundException for it.
                int tracksResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                boolean savePlaylistAfter = false;
                // A null filename passes this test, so the save flag is still read; savePlaylist
                // then rejects the null name with ERROR_SAVING.
                if (!"".equals(filename)) {
                    savePlaylistAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }
                // if the service has been requested to shut down, then it must report not expanding
                if (cancelled) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, sourcePlaylist.id);
                    return;
                } else {
                    // the track arrays are read from the resources
                    Resources resources = getResources();
                    if (resources != null) {
                        // Stored in the field before any arrays are read so that a cancel arriving
                        // during the build can reach it.
                        expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                        if (expander != null) {

                            String[] tracks = resources.getStringArray(tracksResId);
                            String titles[] = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // carry the source playlist's settings over to the expander
                            expander.description = sourcePlaylist.description;
                            expander.author = sourcePlaylist.author;
                            expander.category = sourcePlaylist.category;
                            expander.artwork = sourcePlaylist.artwork;
                            playlist = expander.expand(tracks, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // if the expander has been stopped, then its result ("playlist") may be incomplete or null
                if (expander != null && expander.isCancelled()) {
                    updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, sourcePlaylistId);
                    return;
                } else if (playlist != null) {
                    updateStatus(PlaylistStatus.EXPANDED);
                    // Receives the expanded result.
                    AudioService.onPlaylistExpanded(playlist);
                }
                // else - expander has finished but expansion failed for some other reason
                else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, sourcePlaylistId);
                    return;
                }
                // report the expanded playlist
                if (playlist != null){
                    // This also replaces currentPlaylist with the expanded one, so a following
                    // ACTION_SAVE writes the expanded list.
                    sendExpandedBroadcast(playlist);
                }
                if (savePlaylistAfter) {
                    // Runs after the expanded broadcast. The status moves from EXPANDED to SAVING,
                    // then to SAVED or ERROR_SAVING.
                    savePlaylist(playlist, filename);
                }
            } else if (ACTION_SAVE.equals(intentAction)) {
                updateStatus(PlaylistStatus.SAVING);
                // Saves whatever is cached in currentPlaylist; a null value ends in ERROR_SAVING.
                Playlist playlist = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(intentAction)) {
                // nothing to do - action handled by onStartCommand()
            }
        }
    }


    /**
     * @see android.app.Service#onStartCommand(Intent intent, int flags, int startId)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String intentAction = intent.getAction();
            // Runs on the main thread as the intent arrives, so it can interrupt a long load or
            // expand already running in onHandleIntent.
            if (ACTION_CANCEL.equals(intentAction)) {
                // interrupt any playlist loading or expanding that's in progress
                cancelled = true;
                if (fileLoader != null) {
                    fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                // shut down the service
                stopSelf();
            }
        }

        // Every intent, CANCEL included, is still queued for onHandleIntent, where CANCEL does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {

        // interrupt any playlist loading or expanding that's still in progress,
        // but leave the file loader alone while a playlist is being saved
        if (status != PlaylistStatus.SAVING) {
            if (fileLoader != null) {
                if (fileLoader.isPending() || fileLoader.isRunning()) {
                    fileLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }


    /**
     * Gets the current status of the PlaylistManager
     *
     * @return		status value reported from shared preferences
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // UNKNOWN is returned when no status has ever been written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (settings != null && settings.contains(STATUS_KEY)) {
            // valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
            // constant. Renaming a constant therefore breaks reading a status saved under the old
            // name.
            status = PlaylistStatus.valueOf(settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }


    /**
     * Checks the status of the PlaylistManager to see whether a playlist is being loaded or expanded
     *
     * @return		true if the manager is currently loading or expanding a playlist
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }


    /**
     * Checks the status of the PlaylistManager to see whether a playlist is being expanded
     *
     * @return		true if the manager is currently expanding a playlist
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }


    /**
     * Checks the status of the PlaylistManager to see whether a playlist is being saved or expanded
     *
     *
     * @return		true if the manager is currently saving or expanding a playlist
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }


    /**
     * Getter for the preferences name
     *
     * @return		the shared preferences name followed by a period
     */
    public static String getPrefsName() {
        // Returns PREFERENCES_NAME with a trailing period, which differs from the name readStatus
        // and saveStatus open.
        return PREFERENCES_NAME + ".";
    }


    /**
     * Setter for the current playlist
     *
     * @param		playlist	the new current playlist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // Static, so it is shared by every service instance and caller in the process, and it is
        // lost when the process ends.
        currentPlaylist = playlist;
    }


    /**
     * Getter for the current playlist
     *
     * @return		current playlist
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    /**
     * Load playlist from file
     *
     * @param	filename	name of the file containing the playlist
     * @param	maxAgeMillisec	if greater than 0, a playlist older than this is not
     *							loaded and the status is set to STALE;
     *							otherwise pass 0 to ignore maximum age
     * @return	the playlist loaded from file
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisec) {
        Playlist playlist = null;
        // Stored in the field before the read so that onStartCommand or onDestroy can cancel it
        // mid-read.
        fileLoader = new Playlist.PlaylistLoader();
        if (fileLoader != null) {
            try {
                // read the playlist file named in the request intent
                long loadRequestMillisec = System.currentTimeMillis();
                fileLoader.load(this, filename);
                // a cancelled or failed read yields no playlist
                if (!fileLoader.isCancelled() && !fileLoader.hasFailed()) {
                    long playlistAgeMillisec = loadRequestMillisec - fileLoader.timestamp;
                    // When a max age is set, a negative age (a timestamp later than the request)
                    // counts as stale.
                    if (maxAgeMillisec <= 0 ||
                            (playlistAgeMillisec >= 0 && playlistAgeMillisec <= maxAgeMillisec)) {
                        playlist = fileLoader.getPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        updateStatus(PlaylistStatus.STALE);
                    }
                } else if (fileLoader.hasFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // no playlist file has been saved yet
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }


    /**
     * Save playlist to file and broadcast save status
     *
     * @param	playlist	playlist to be saved
     * @param	filename	name of the file to which the playlist should be saved
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
        } else {
            updateStatus(PlaylistStatus.SAVING);
            // This replaces fileLoader, so onDestroy would otherwise cancel the saving loader;
            // that is why onDestroy checks for SAVING.
            fileLoader = new Playlist.PlaylistLoader(playlist);
            if (fileLoader != null) {
                try {
                    fileLoader.save(this, filename);
                    updateStatus(PlaylistStatus.SAVED);
                    sendSavedBroadcast(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    updateStatus(PlaylistStatus.ERROR_SAVING);
                    sendErrorBroadcast(filename, null);
                }
            }
        }
    }


    /**
     * Updates the status of the PlaylistManager and saves it to shared prefs
     *
     * @param	newStatus	current status of the manager
     */
    private void updateStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus(STATUS_KEY, status);
    }


    /**
     * Saves the manager status to shared prefs
     *
     * @param	key		the preference key being saved
     * @param	status	a PlaylistStatus value being saved to the preference key
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the status is stored before the next step on the
                // worker thread and before other components read it.
                editor.commit();
            }
        }
    }


    /**
     * Sends a broadcast to report that a playlist has been loaded
     *
     * @param	filename	should be the exact string that was sent to load the
     *						playlist
     * @param	playlist	a reference to the successfully loaded playlist
     */
    private void sendLoadedBroadcast(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // cache the last playlist loaded for quick access
            Audioplayer_1605793233_8f4afdcc09_PlaylistManager.currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Sends a broadcast to report that a playlist has not been loaded
     *
     * @param	filename	should be the exact string that was sent to load the
     *						failed playlist
     */
    private void sendNotLoadedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status at the time of the call, for example STALE or NOT_FOUND from loadPlaylist.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }


    /**
     * Sends a broadcast to report that a playlist has been expanded
     *
     * @param playlist	a reference to the successfully expanded playlist
     */
    private void sendExpandedBroadcast(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Audioplayer_1605793233_8f4afdcc09_PlaylistManager.currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Sends a broadcast to report that a playlist has been saved at the given filename
     *
     * @param filename	name of the file to which the playlist was successfully saved
     */
    private void sendSavedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }


    /**
     * Sends a broadcast to report that an error was encountered loading,
     * expanding or saving a playlist, along with its PlaylistManager status
     *
     * @param	filename	should be the exact string that was sent to load or save the
     *						failed playlist (or null if there is none to report)
     * @param	playlistId	the id of the playlist that was being expanded
     *						(or null if there is none to report)
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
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
        broadcastManager.sendBroadcast(intent);
    }

}
