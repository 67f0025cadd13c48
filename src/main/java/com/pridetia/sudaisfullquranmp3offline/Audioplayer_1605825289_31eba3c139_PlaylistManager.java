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
 * An {@link IntentService} subclass for loading, expanding and saving playlists on a background
 * thread and returning the results in local broadcast intents. <BR><BR>
 * Call {@link IntentService} version of <code>startService()</code> with intents created using
 * {@link #createLoadIntent(Context, String)} to load a playlist.
 * Note that the playlist is de-serialized from a file stored on the phone - the file must be
 * created by the application that will be loading the playlist, and must already exist. <BR>
 * Upon completion, a broadcast intent ({@link #ACTION_PLAYLIST_LOADED},
 * {@link #ACTION_PLAYLIST_NOT_LOADED} or {@link #ACTION_PLAYLIST_MANAGER_ERROR}) will be
 * broadcast.  See the javadoc on those constants for details. <BR>
 * The application should have a {@link BroadcastReceiver} defined to catch these broadcast
 * intents. <BR> <BR>
 *
 * The 'loaded' {@link Playlist} is kept in a static field of this service.
 */
public class Audioplayer_1605825289_31eba3c139_PlaylistManager extends IntentService {

    /** Local broadcaster for the result intents. */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;

    /**
     * The key to a string extra that contains the name of the playlist file.
     */
    public static final String EXTRA_FILENAME="com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    /**
     * The key to a long extra that contains the maximum acceptable age of the file, measured
     * in milliseconds between the current date/time and the file's last modified date/time.
     * Applies to {@link #ACTION_LOAD_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_MAX_AGE_MILLISECS=  "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * The key to an int extra that contains the resource id of the resource containing
     * the array of filenames to expand.
     * Applies to {@link #ACTION_EXPAND_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_FILES_RES_ID="com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    /**
     * The key to an int extra that contains the resource id of the resource containing
     * the array of track titles to expand.
     * Applies to {@link #ACTION_EXPAND_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_TITLES_RES_ID="com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    /**
     * The key to an int extra that contains the resource id of the resource containing
     * the array of track descriptions to expand.
     * Applies to {@link #ACTION_EXPAND_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_DESCRIPTIONS_RES_ID="com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    /**
     * The key to an int extra that contains the resource id of the resource containing
     * the array of track types of the tracks to expand.
     * Applies to {@link #ACTION_EXPAND_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_TRACK_TYPES_RES_ID="com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * The key to a boolean extra that indicates whether the playlist should be saved to file
     * after completing  the expansion.  If true, the playlist will be saved into the file named
     * by {@link #EXTRA_FILENAME}.  Saving is indicated by subsequent status changes to
     * SAVING and SAVED.
     * Applies to {@link #ACTION_EXPAND_PLAYLIST}
     * intents only. <BR>
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING=  "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * The key to an String extra that contains the name of a value from the
     * {@link PlaylistStatus} enumeration.
     * Applies to {@link #ACTION_PLAYLIST_NOT_LOADED}
     * and {@link #ACTION_PLAYLIST_MANAGER_ERROR} actions only. <BR>
     */
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
                            /**
     * The key to an String extra that contains the ID of a playlist.
     * Applies to {@link #ACTION_PLAYLIST_LOADED}, {@link #ACTION_PLAYLIST_EXPANDED}
     * and {@link #ACTION_PLAYLIST_MANAGER_ERROR} actions only. <BR>
     */
    public static final String EXTRA_PLAYLIST_ID= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Supported action for an intent to instruct the service to load a playlist from a file.
     * <BR>
     * Note that the playlist  resides in a file stored on the phone.  The file must be *created*
     * by the application that will be loading the playlist, before the application attempts to
     * load it.
     * <BR>
     * <BR>
     * Required extra data: {@link #EXTRA_FILENAME} <BR>
     * Optional extra data: {@link #EXTRA_MAX_AGE_MILLISECS}  <BR>
     * <BR>
     * If the filename is not specified, {@link #ACTION_PLAYLIST_MANAGER_ERROR} will be
     * broadcast.  If the playlist could not be loaded, the
     * {@link #ACTION_PLAYLIST_NOT_LOADED} broadcast intent will be broadcast.
     * <BR>
     * If the playlist is older than the supplied maximum age, it will be rejected with
     * {@link #ACTION_PLAYLIST_NOT_LOADED} broadcasted.
     */
    static final String ACTION_LOAD_PLAYLIST =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.action.LOAD";

    /**
     * Supported action for an intent to instruct the service to expand the currently loaded
     * playlist with the filenames specified in the expansion files resource provided.
     * <BR>
     * <BR>
     * The services' static 'last playlist loaded' is expanded.  When complete, the new playlist
     * replaces the old ones as the new 'last playlist loaded'. <BR>
     * Without an extra indicating that the expanded playlist should be saved to a file,
     * the playlist is not saved to file.   But, the playlist can be saved to a different file
     * at a later time by submitting an intent with the action {@link #ACTION_SAVE_PLAYLIST}.  <BR>
     * Required extra data: {@link #EXTRA_FILES_RES_ID},
     *                      {@link #EXTRA_TITLES_RES_ID}, {@link #EXTRA_DESCRIPTIONS_RES_ID},
     *                      {@link #EXTRA_TRACK_TYPES_RES_ID} <BR>
     * Optional extra data: {@link #EXTRA_SAVE_AFTER_EXPANDING}, {@link #EXTRA_FILENAME}  <BR>
     * <BR>
     */
    static final String ACTION_EXPAND_PLAYLIST =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.action.EXPAND";

    /**
     * Supported action for an intent to instruct the service to save a playlist to a file.
     * <BR>
     * <BR>
     * The service's static 'last playlist loaded' is saved to the filename indicated by the
     * intent.
     * <BR>
     * <BR>
     * Required extra data: {@link #EXTRA_FILENAME}
     * <BR>
     */
    static final String ACTION_SAVE_PLAYLIST =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.action.SAVE";

    /**
     * Supported action for an intent to cancel the current service activity - whether or not
     * it is loading, expanding or saving.
     */
    static final String ACTION_CANCEL =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.action.CANCEL";

    /**
     * Broadcast action to indicate that the playlist was successfully loaded.
     * <BR>
     * <BR>
     * Contains the extras EXTRA_FILENAME and EXTRA_PLAYLIST_ID. <BR>
     *
     * The application should have a {@link BroadcastReceiver} defined to catch this
     * broadcast action. <BR>
     *
     * The loaded playlist itself is available from {@link #getLoadedPlaylist()}.
     */
    public static final String ACTION_PLAYLIST_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /**
     * Broadcast action to indicate that the playlist was not loaded.
     * <BR>
     * <BR>
     * Contains the extras EXTRA_STATUS and EXTRA_FILENAME. <BR>
     *
     * The application should have a {@link BroadcastReceiver} defined to catch this
     * broadcast action.
     */
    public static final String ACTION_PLAYLIST_NOT_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    /**
     * Broadcast action to indicate that the playlist was expanded.
     * <BR>
     * <BR>
     * Contains the following extras data for the user of the intent to obtain.  The extra data
     * is included when an {@link #ACTION_EXPAND_PLAYLIST} action completes successfully. <BR>
     * EXTRA_PLAYLIST_ID
     * <BR>
     * <BR>
     * The application should have a {@link BroadcastReceiver} defined to catch this
     * broadcast action.
     */
    public static final String ACTION_PLAYLIST_EXPANDED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /**
     * Broadcast action to indicate that the playlist was saved.
     * <BR>
     * <BR>
     * Contains the following extras data for the user of the intent to obtain.
     * The extra data is included when an {@link #ACTION_SAVE_PLAYLIST} action, or other action
     * requested a save, completed.
     * EXTRA_FILENAME - the file the playlist was saved into.<BR>
     * <BR>
     * The application should have a {@link BroadcastReceiver} defined to catch this
     * broadcast action.
     */
    public static final String ACTION_PLAYLIST_SAVED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.broadcast.PLAYLIST_SAVED";


    /**
     * Broadcast action to indicate an error occurred on a {@link #ACTION_SAVE_PLAYLIST},
     * {@link #ACTION_EXPAND_PLAYLIST} or {@link #ACTION_LOAD_PLAYLIST} action.
     * <BR>
     * <BR>
     * Contains the following extras data for the user of the intent to obtain.
     * EXTRA_STATUS, and, when known, EXTRA_FILENAME and EXTRA_PLAYLIST_ID.
     * <BR>
     * <BR>
     * The application should have a {@link BroadcastReceiver} defined to catch this
     * broadcast action.
     */
    public static final String ACTION_PLAYLIST_MANAGER_ERROR =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.broadcast.ERROR";

    /**
     * Helper method to save the playlist status in {@link SharedPreferences} so that multiple
     * processes can communicate statuses between each other.
     * @param key
     * @param value
     */
    private void saveStatus(String key, PlaylistStatus value) {
        // The preferences file name is the action prefix without its trailing dot,
        // "...PlaylistManager." becoming "...PlaylistManager", the literal name readStatus()
        // opens; change both together or status written here is never read back.
        SharedPreferences status = getSharedPreferences(getActionPrefix().substring(0, getActionPrefix().length() - 1), Context.MODE_PRIVATE);
        if (status != null) {
            SharedPreferences.Editor edtr = status.edit();
            if (edtr != null) {
                // value must not be null, since name() is called on it; every caller passes a
                // PlaylistStatus constant.
                edtr.putString(key, value.name());
                // commit() writes synchronously, so the status is persisted before the result
                // broadcast that each caller sends after setStatus().
                edtr.commit();
            }
        }
    }
    /**
     * Returns the prefix of actions defined in this class, suitable for prefixing the specific
     * name of an action.
     * @return the prefix of all actions defined in this class.
     */
    static public String getActionPrefix() {
        // Must keep its trailing dot: saveStatus() strips exactly one character to get the
        // preferences file name.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager.";
    }

    /**
     * Save the provided status in the current instance's state and shared preferences.
     * @param newStatus
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is set before it is persisted because broadcastError() and the not-loaded
        // intent read this field, so callers must call setStatus() before broadcasting.
        status = newStatus;
        saveStatus("STATUS", status);
    }

    /**
     * Saves the given playlist to a file.
     * <BR>
     * <BR>
     * Upon completion, broadcast a {@link #ACTION_PLAYLIST_SAVED} or
     * {@link #ACTION_PLAYLIST_MANAGER_ERROR} intent.
     * @param playlist The 'current' or 'loaded' playlist to save.
     * @param filename A filename to save the playlist to.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // Do the save
        if (playlist != null && filename != null && !"".equals(filename )) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field with one that writes; onDestroy() leaves the loader alone
            // while status is SAVING, so a write in progress is not cancelled.
            loader = new Playlist.PlaylistLoader(playlist);
            boolean saved = false;
            boolean errorOccurred = false;
            try {
                if (loader != null) {
                    loader.save(this, filename);
                    saved = true;
                }
            } catch (IOException ioe) {
                // On an IOException nothing is saved; the status becomes ERROR_SAVING and an error
                // broadcast carries the filename.
                errorOccurred = true;
                ioe.printStackTrace();
            }
            if (saved) {
                setStatus(PlaylistStatus.SAVED);
                // INFORM THE CALLER
                broadcastPlaylistSaved(filename);
            } else if (errorOccurred) {
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        } else {
            // A null playlist, or a null or empty filename, is reported as ERROR_SAVING without
            // touching any file; a null filename is left out of the error intent.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Returns a {@link PlaylistStatus} value indicating the status of this service.
     * This method is thread safe.
     * @return PlaylistStatus status value
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        // Must equal the name saveStatus() builds from getActionPrefix() minus its trailing dot.
        SharedPreferences status = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825289_31eba3c139.PlaylistManager", Context.MODE_PRIVATE);
        PlaylistStatus returnStatus = PlaylistStatus.UNKNOWN;
        if (status != null) {
            if (status.contains("STATUS")) {
                // valueOf() throws IllegalArgumentException for a name that is not a
                // PlaylistStatus constant; only saveStatus() writes this key, and always with
                // value.name().
                returnStatus = PlaylistStatus.valueOf(status.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return returnStatus;
    }

    /**
     * Tells whether the service is currently expanding a playlist. This method is thread
     * safe.
     * @return true if the service is currently expanding a playlist.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        // Reads the persisted status, not the instance field, so it works from any context without
        // a reference to the service.
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Broadcast a {@link #ACTION_PLAYLIST_MANAGER_ERROR} intent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_MANAGER_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Audioplayer_1605825289_31eba3c139_PlaylistManager.EXTRA_STATUS, status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast a {@link #ACTION_PLAYLIST_SAVED} intent.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * True if the service was cancelled via {@link #ACTION_CANCEL} intent.
     */
    private volatile boolean cancelled;

    /**
     * Active playlist loader.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Active playlist expander.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Current status of the playlist.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * The playlist that was last loaded or expanded.
     */
    static private Playlist loadedPlaylist;

    /**
     * Constructor.
     */
    public Audioplayer_1605825289_31eba3c139_PlaylistManager() {
        // The string names the worker thread; IntentService runs onHandleIntent() for one intent
        // at a time on it, in arrival order.
        super("Audioplayer_1605825289_31eba3c139_PlaylistManager");
    }

    /**
     * Creates a {@link #ACTION_LOAD_PLAYLIST} intent to pass to an
     * {@link Context#startService(Intent intent)} call.  The maximum age is set to 0, so
     * the age of the file is not checked.
     * @param ctx The context the intent is created for.
     * @param filename The name of the file to load the playlist from.
     * @return {@link Intent} to pass to {@link Context#startService(Intent intent)}.
     */
    static Intent createLoadIntent(Context ctx, String filename) {
        Intent intent = new Intent(ACTION_LOAD_PLAYLIST, null,
                ctx, Audioplayer_1605825289_31eba3c139_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A maximum age of 0 turns the age check off; without this extra onHandleIntent() falls
        // back to 24 hours.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return intent;
    }

    /**
     * Loads up the {@link Playlist} associated with the filename passed in.
     * <BR>
     * If a maximum age is specified and the file is determined as too old, the playlist
     * is not read and null is returned. <BR>
     * <BR>
     * The current {@link PlaylistStatus} is set to FRESH, STALE, NOT_FOUND or ERROR_LOADING
     * accordingly.
     * @param filename the name of the file holding the playlist contents.  Must exist.
     * @param maxAgeMillis The maximum number of milliseconds of 'age' of the saved file, measured
     *                     between the file's last modified date/time and the system's current
     *                     date/time. Disregarded if <= 0.
     * @return the loaded playlist, or null if it was not loaded.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        boolean ageOK = true;
        if (loader != null) {
            try {
                // Time is taken before open() so the age is measured from when the request began,
                // not from after the file was opened.
                long startingDateTimeMillis = System.currentTimeMillis();
                loader.load(this, filename);      // Reads the last modified time too
                // Before reading the entirety of the file to make sure it is in a known
                // format, see if the it is too old, if a non-zero maximum age was specified
                if (!loader.isCancelled() && !loader.hasFailed() )  {
                    // Example: maxAgeMillis 86,400,000 and a file modified 25 hours ago gives age
                    // 90,000,000, which is too old, so the status becomes STALE and nothing is
                    // read.
                    long age = startingDateTimeMillis - loader.timestamp;
                    // A negative age, a last-modified time later than now, is rejected too, but
                    // only when a positive maximum age was given.
                    if ((maxAgeMillis > 0) && ((age < 0) || (age > maxAgeMillis))) {
                        ageOK = false;
                    }
                    if (ageOK) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before the caller stores the playlist with
                        // setLoadedPlaylist().
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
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
     * Returns whether the service is loading or expanding a playlist.
     * @param contextWrapper A context in which to run, or <code>this</code>
     * @return true if loading or expanding.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns whether the service is saving or expanding a playlist.
     * @param contextWrapper A context in which to run, or <code>this</code>
     * @return true if saving or expanding.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Sets the 'last loaded' playlist that is expanded / saved upon request.
     * @param playlist The contents of the playlist that has been loaded - sets the
     *                 'last loaded' playlist.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    /**
     * Returns the static loaded playlist as set by {@link #setLoadedPlaylist(Playlist)} or
     * by this service after loading or expanding a playlist.
     * @return the playlist currently loaded, or null if unavailable.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The state is set directly to CANCELLED for a loader that is started or running, unless a
        // save is in progress.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // A running expansion is cancelled when the service is destroyed.
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the maximum age is 24 * 60 * 60000 = 86,400,000 ms, one day;
                // createLoadIntent() always passes 0, which disables the check.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60000);

                // This local shadows the static field; the static is only replaced through
                // setLoadedPlaylist() once a load succeeds.
                Playlist loadedPlaylist = null;
                if (filename != null && !"".equals(filename)) {
                    loadedPlaylist = loadPlaylist(filename,maxAgeMillis);
                    //
                    // Decide what to broadcast back to the UI: cancelled, loaded or not loaded.
                    //
                    if (cancelled ||    // Set by an ACTION_CANCEL intent
                        (loader != null && loader.isCancelled()) ||
                       (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (loadedPlaylist != null) {
                        // INFORM THE CALLER
                        if (loadedPlaylist != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(ACTION_PLAYLIST_LOADED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            //
                            // Keep what was loaded as the static 'loaded' playlist.
                            setLoadedPlaylist(loadedPlaylist);

                            resultIntent.putExtra(Audioplayer_1605825289_31eba3c139_PlaylistManager.EXTRA_FILENAME, filename);

                            resultIntent.putExtra(Audioplayer_1605825289_31eba3c139_PlaylistManager.EXTRA_PLAYLIST_ID,
                                    loadedPlaylist.id);
                            broadcastManager.sendBroadcast(resultIntent);
                        }
                    } else {
                        //
                        // Tell the caller that the playlist was not loaded.
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status is whatever loadPlaylist() left: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(notLoadedIntent);
                    }
                } else {
                    // A null or empty filename never reaches the loader and is reported as
                    // ERROR_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist expandedPlaylist = null;
                String playlistId = null;

                // This is the static field, so an expansion needs an earlier successful load or a
                // call to setLoadedPlaylist().
                if (loadedPlaylist != null) {
                    playlistId = loadedPlaylist.id;
                    // What to expand with
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String saveToFile = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag set to true and a filename that is not empty; a null
                    // filename with the flag set reaches savePlaylist(), which reports
                    // ERROR_SAVING.
                    final boolean saveAfterExpanding = !("".equals(saveToFile)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    // What to expand it from (loadedPlaylist should still be around, but just in case....)
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylist.id);
                        return;
                    } else if (loadedPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander is given the loaded playlist's id and name.
                            expander = new Playlist.PlaylistExpander(loadedPlaylist.id,
                                    loadedPlaylist.title);
                            if (expander != null) {
                                String [] files = resources.getStringArray(filesResId);
                                String [] titles = resources.getStringArray(titlesResId);
                                String [] descriptions = resources.getStringArray(descriptionsResId);
                                String [] trackTypes = resources.getStringArray(trackTypesResId);
                                // Copy the playlist's properties into the new playlist being created.
                                expander.author = loadedPlaylist.author;
                                expander.description = loadedPlaylist.description;
                                expander.artwork = loadedPlaylist.artwork;
                                expander.category = loadedPlaylist.category;
                                //
                                // Expand the loaded playlist to get a new one back
                                expandedPlaylist = expander.expand(files,titles,descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Cancellation takes precedence over a built result, matching the load branch.
                    if ((expander != null) && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        // The expanded playlist is only saved if the caller asked for it.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        // INFORM THE CALLER
                        if (expandedPlaylist != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The static playlist is replaced only after a successful expansion,
                            // so a later ACTION_SAVE_PLAYLIST saves the expanded one.
                            loadedPlaylist = expandedPlaylist;      // Keep it as the default
                            resultIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcastManager.sendBroadcast(resultIntent);
                        }

                        // The save runs after the EXPANDED broadcast, so receivers get
                        // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an error.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist,saveToFile);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE_PLAYLIST.equals(action)) {

                // savePlaylist() sets SAVING again when its inputs are valid and sets ERROR_SAVING
                // when they are not.
                setStatus(PlaylistStatus.SAVING);
                String filename           = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(loadedPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand().
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as each intent arrives, while onHandleIntent() may be busy
        // on the worker thread, so a cancel reaches the load or expansion in progress.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf() without a start id stops the service even if other intents are still
            // queued; onDestroy() then cancels any active loader and expander.
            stopSelf();
        }
        // The cancel intent is still queued by super, and onHandleIntent() then ignores it.
        return super.onStartCommand(intent,flags, startId);
    }
}
