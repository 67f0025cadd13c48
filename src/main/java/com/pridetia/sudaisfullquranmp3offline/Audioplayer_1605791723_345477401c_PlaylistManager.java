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

/**
 * IntentService handles LOAD, SAVE and EXPAND one at a time on a single worker thread. CANCEL
 * takes effect in onStartCommand, on the main thread, so it can reach a job already running.
 * Status is persisted so other components can read it through readStatus, and results go out only
 * as local broadcasts.
 */
public class Audioplayer_1605791723_345477401c_PlaylistManager extends IntentService {

    /**
     * Also names the preferences file read by readStatus and written by persistStatus, so changing
     * it makes earlier persisted status unreadable.
     */
    private static final String _KEY = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791723_345477401c.PlaylistManager";
    public static final String PUBLIC_KEY 		    = _KEY + ".";

    /**
     * Extra keys
     */
    private static final String EXTRA_KEY = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    public static final String EXTRA_PLAYLIST_ID 	= EXTRA_KEY + "PLAYLIST_ID";
    public static final String EXTRA_STATUS 		= EXTRA_KEY + "STATUS";
    public static final String EXTRA_FILENAME 		= EXTRA_KEY + "FILENAME";
    
    private static final String EXTRA_FILES_RES_ID 	= EXTRA_KEY + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_KEY + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_KEY + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_KEY + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_KEY + "MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_KEY + "SAVE_AFTER_EXPANDING";
    
    public static final String BROADCAST_KEY 		= PUBLIC_KEY + "broadcast.";
    
    public static final String BROADCAST_ERROR 		    = BROADCAST_KEY + "ERROR";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_KEY + "PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_KEY + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_KEY + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_KEY + "PLAYLIST_NOT_LOADED";
    /**
     * Preference key of the manager status
     */
    public static final String STATUS_KEY           = "STATUS";

    /**
     * Intent actions
     */
    private static final String ACTION_BASE = _KEY + ".action.";

    private static final String ACTION_LOAD         = ACTION_BASE + "LOAD";
    private static final String ACTION_SAVE         = ACTION_BASE + "SAVE";
    private static final String ACTION_EXPAND       = ACTION_BASE + "EXPAND";
    private static final String ACTION_CANCEL       = ACTION_BASE + "CANCEL";

    /**
     * The current playlist
     */
    private static Playlist lastPlaylist;

    /**
     * Sends the manager's results to local receivers
     */
    private LocalBroadcastManager 	broadcastManager;

    /**
     * These fields are volatile because onStartCommand and onDestroy write them on the main thread
     * while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistExpander 		expander;
    private volatile Playlist.PlaylistLoader 		loader;
    private volatile boolean 				cancelled;
    private volatile PlaylistStatus 		 status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1605791723_345477401c_PlaylistManager() {
        super("Audioplayer_1605791723_345477401c_PlaylistManager");
    }

    /**
     * Create an intent to load a playlist from filename, regardless of its age
     *
     * @param context the context
     * @param filename the filename
     * @return the intent
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(
                ACTION_LOAD,
                null,
                context,
                Audioplayer_1605791723_345477401c_PlaylistManager.class
                        );
        intent.putExtra(EXTRA_FILENAME, filename);
        // A value of 0 disables the age check in loadPlaylist and overrides the one-day default
        // that onHandleIntent applies when this extra is absent.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Loads the {@link Playlist} from a file
     *
     * @param filename the filename
     * @param maxAge the maximum age of a loaded playlist, or 0 for no limit
     * @return the resulting playlist, or null if it was not loaded
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        // Playlist
        Playlist playlist = null;

        // Reset loader
        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                // Taken before loading so that the time spent reading the file does not count
                // toward the playlist's age.
                long loadStartTime = System.currentTimeMillis();

                // Load the playlist
                loader.load(this, filename);

                // If the loader had been cancelled, or if an error occurred
                // during loading, then return null as the playlist
                if (loader.isCancelled() || loader.hasFailed()) {
                    // A failed load is marked ERROR_LOADING; onHandleIntent still decides whether
                    // this counts as cancelled or not loaded.
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }

                // The loaded playlist was saved at savedAt
                long age = loadStartTime - loader.timestamp;

                // Treat the playlist as stale if it is older than maxAge
                // or was saved in the future
                if ((maxAge > 0L) &&
                        ((age < 0) ||
                                (age > maxAge))) {
                    // With the default maxAge of 86400000 ms (one day), a playlist saved 25 hours
                    // before loadStartTime has age 90000000 and is rejected. A savedAt later than
                    // loadStartTime gives a negative age and is rejected too.
                    setStatus(PlaylistStatus.STALE);

                    return playlist;
                }

                // Create the playlist from the loaded data
                playlist = loader.getPlaylist(this);

                setStatus(PlaylistStatus.FRESH);

                // AudioService hears about the playlist before onHandleIntent sends the LOADED
                // broadcast.
                AudioService.onPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                // A missing file is reported as NOT_FOUND, kept apart from other I/O failures.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Gets the prefix shared by the PlaylistManager action and broadcast names
     *
     * @return the prefix
     */
    public static String getPrefsName() {
        return PUBLIC_KEY;
    }

    /**
     * Reads the {@link #STATUS_KEY} item from PlaylistManager preferences.
     *
     * @param ctx the context wrapper
     * @return the playlist status last persisted, or UNKNOWN if none was persisted
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        // UNKNOWN is returned when no status was ever written.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = ctx.getSharedPreferences(
                _KEY,
                0
        );

        if (settings != null) {
            if (settings.contains(STATUS_KEY)) {
                // The stored string is an enum name written by persistStatus. Renaming or removing
                // a PlaylistStatus constant makes valueOf throw for a value saved earlier.
                status = PlaylistStatus.valueOf(
                        settings.getString(
                                STATUS_KEY,
                                PlaylistStatus.UNKNOWN.name()
                        )
                );
            }
        }

        return status;
    }

    /**
     * Tests whether the PlaylistManager service is loading a playlist
     *
     * @param ctx the context wrapper
     * @return true if a playlist is loading or being expanded, false otherwise
     */
    static boolean isLoading(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);

        // EXPANDING counts as loading here and as saving in isSaving, so callers checking either
        // one treat an expansion as busy.
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Tests whether the PlaylistManager service is saving a playlist
     *
     * @param ctx the context wrapper
     * @return true if a playlist is being saved or expanded, false otherwise
     */
    static boolean isSaving(ContextWrapper ctx) {
        PlaylistStatus status = readStatus(ctx);

        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Tests whether the PlaylistManager service is expanding a playlist
     *
     * @param ctx the context wrapper
     * @return true if a playlist is being expanded, false otherwise
     */
    static boolean isExpanding(ContextWrapper ctx) {
        return (readStatus(ctx) == PlaylistStatus.EXPANDING);
    }

    /**
     * Sets the last playlist loaded by PlaylistManager
     *
     * @param playlist the new playlist
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // No synchronization is used, and the worker thread also writes this field.
        lastPlaylist = playlist;
    }

    /**
     * Gets the last playlist loaded by PlaylistManager
     *
     * @return the current playlist
     */
    static Playlist getCurrentPlaylist() {
        return lastPlaylist;
    }

    /**
     * Saves a playlist to a filename
     *
     * @param playlist the playlist to save
     * @param filename the filename to save the playlist to
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, skips the save and falls through to
        // ERROR_SAVING with an error broadcast.
        if ((playlist != null) && (filename != null) && !filename.equals("")) {
            setStatus(PlaylistStatus.SAVING);

            // Reset loader, which also writes playlists
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader != null) {
                try {
                    loader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    // Tell the receivers that the playlist was saved
                    broadcastSaved(filename);

                    // Reached only when save returned without an IOException, so the error path
                    // below is skipped.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        // The filename may be null here, and broadcastError then leaves out the filename extra.
        broadcastError(filename, null);
    }

    /**
     * Broadcasts that a playlist was saved.
     *
     * @param filename the filename where the playlist was saved
     */
    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Persists playlist status
     *
     * @param name the name of the preference
     * @param status the playlist status
     */
    private void persistStatus(String name, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(
                _KEY,
                0
        );

        // Persist status attribute
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (editor != null) {
                // Uses commit, which is synchronous, so the status is on disk before the caller
                // sends any broadcast that reports it.
                editor.putString(
                        name,
                        status.name()
                );

                // Commit the preferences
                editor.commit();
            }
        }
    }

    /**
     * Sets the PlaylistManager status
     *
     * @param newStatus the new status
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is set first because broadcastError and the NOT_LOADED broadcast read it
        // rather than taking a parameter.
        status = newStatus;

        persistStatus(STATUS_KEY, status);
    }

    private void broadcastError(String filename, String id) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Carries the current status field, so callers must call setStatus before calling this.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (id != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, id);
        }

        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here, before any intent is delivered, so every broadcast method can rely on it
        // being non-null.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            // Runs ahead of the queued intents and sets the flags and states the worker checks.
            // The CANCEL intent is still passed to super, and onHandleIntent ignores it.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);

                // A null or empty filename is reported as ERROR_LOADING without any load being
                // attempted.
                if ((filename == null) ||
                        filename.equals("")) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);

                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAge);

                // The load counts as cancelled if the cancel flag, the loader state or the state
                // of an expander from an earlier EXPAND says so.
                if (!cancelled &&
                        ((loader == null) || !loader.isCancelled()) &&
                        ((expander == null) || !expander.isCancelled())) {

                    if (playlist != null) {
                        if (playlist != null) {
                            Intent intent1 = new Intent();

                            intent1.setAction(BROADCAST_PLAYLIST_LOADED);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);

                            // Set before the broadcast so receivers calling getCurrentPlaylist get
                            // this playlist.
                            lastPlaylist = playlist;

                            intent1.putExtra(EXTRA_FILENAME, filename);
                            intent1.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(intent1);
                        }
                    }
                    else {
                        Intent intent2 = new Intent();

                        intent2.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        intent2.addCategory(Intent.CATEGORY_DEFAULT);

                        // The status is whatever loadPlaylist left it as: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        intent2.putExtra(EXTRA_STATUS, status.name());
                        intent2.putExtra(EXTRA_FILENAME, filename);

                        broadcastManager.sendBroadcast(intent2);
                    }
                }
                else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expands the last playlist loaded or expanded. Without one, the result is
                // ERROR_EXPANDING with no id.
                Playlist toExpand = lastPlaylist;

                if (toExpand != null) {
                    int filesId = 0;
                    int titlesId = 0;
                    int descriptionsId = 0;
                    int trackTypesId = 0;
                    boolean saveAfterRebuilding = false;
                    String filename = "";

                    // The id is captured up front for the error broadcasts below.
                    String id = toExpand.id;

                    // Resource ids of the files, titles, descriptions and track types arrays
                    filesId = intent.getIntExtra(
                            EXTRA_FILES_RES_ID,
                            0
                    );

                    titlesId = intent.getIntExtra(
                            EXTRA_TITLES_RES_ID,
                            0
                    );
                    descriptionsId = intent.getIntExtra(
                            EXTRA_DESCRIPTIONS_RES_ID,
                            0
                    );
                    trackTypesId = intent.getIntExtra(
                            EXTRA_TRACK_TYPES_RES_ID,
                            0
                    );

                    // Whether to save the current playlist right after it's expanded
                    filename = intent.getStringExtra(
                            EXTRA_FILENAME
                    );

                    // A null filename also reads the flag, because "".equals(null) is false.
                    // savePlaylist then reports ERROR_SAVING for it.
                    if (!"".equals(filename)) {
                        saveAfterRebuilding = intent.getBooleanExtra(
                                EXTRA_SAVE_AFTER_EXPANDING,
                                false
                        );
                    }

                    Playlist expanded = null;

                    // Build the expanded playlist unless cancelled
                    if (!cancelled) {
                        if (toExpand != null) {
                            Resources r = getResources();

                            if (r != null) {
                                // Stored in the field before addTracks runs so that a CANCEL
                                // arriving on the main thread can stop the build.
                                expander = new Playlist.PlaylistExpander(
                                        toExpand.id,
                                        toExpand.title
                                );

                                if (expander != null) {
                                    // Copies the metadata so the rebuilt playlist keeps it.
                                    expander.description = toExpand.description;
                                    expander.category = toExpand.category;
                                    expander.author = toExpand.author;
                                    expander.artwork = toExpand.artwork;

                                    // Add the tracks and get the rebuilt playlist
                                    expanded = expander.expand(
                                            r.getStringArray(filesId),
                                            r.getStringArray(titlesId),
                                            r.getStringArray(descriptionsId),
                                            r.getStringArray(trackTypesId)
                                            ).build();
                                }
                            }
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, toExpand.id);
                        return;
                    }

                    // A cancel during the build returns here, before EXPANDED is set or
                    // lastPlaylist is replaced.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, id);

                        return;
                    }

                    if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        AudioService.onPlaylistExpanded(expanded);

                        if (expanded != null) {
                            Intent intent1 = new Intent();

                            intent1.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            intent1.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before the broadcast so receivers see the expanded
                            // playlist.
                            lastPlaylist = expanded;

                            // ID of rebuilt playlist
                            intent1.putExtra(EXTRA_PLAYLIST_ID, expanded.id);

                            broadcastManager.sendBroadcast(intent1);
                        }

                        // Saving runs after the EXPANDED broadcast and moves the status on to
                        // SAVED or ERROR_SAVING.
                        if (saveAfterRebuilding) {
                            savePlaylist(expanded, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, id);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                savePlaylist(lastPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Does nothing here because cancelling is handled in onStartCommand()
            }
        }
    }

    @Override
    public void onDestroy() {
        // A save in progress is left to finish. Pending or running loads are marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (
                        loader.isPending() ||
                                loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        if ((expander != null) &&
                (expander.isPending() ||
                        expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }
}
