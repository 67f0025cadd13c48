package com.pridetia.sudaisfullquranmp3offline;

import static com.pridetia.sudaisfullquranmp3offline.PlaylistStatus.*;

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
 * Runs load, expand and save requests one at a time on a single worker thread, all acting on the
 * one static current playlist. Each status change is also written to shared preferences under
 * "STATUS", so readStatus works without a service reference, and results go out as local
 * broadcasts.
 */
public class Audioplayer_1605824991_81658aaa1b_PlaylistManager extends IntentService {
    private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager";
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.action.CANCEL";
    private static final String ACTION_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824991_81658aaa1b.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms. This is the maximum playlist age when a load
     * intent carries no age extra.
     */
    private static final long DAY_MILLIS = 86400000L;

    // Managed playlist:
    private static Playlist currentPlaylist;
    // Broadcasts status:
    private LocalBroadcastManager broadcaster;
    // Current status of playlist manager:
    private volatile PlaylistStatus status = UNKNOWN;
    // Playlist loader:
    private volatile PlaylistLoader loader;
    // Playlist expander:
    private volatile PlaylistExpander expander;
    // Flag for cancelled operation:
    private volatile boolean cancelled;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public Audioplayer_1605824991_81658aaa1b_PlaylistManager() {
        // The simple class name becomes the name of the worker thread.
        super(Audioplayer_1605824991_81658aaa1b_PlaylistManager.class.getSimpleName());
    }
    
    /**
     * Returns the key name for managing the shared preferences for the PlaylistManager.
     * @return the key name
     */
    public static String getPreferencesName()   {
        // The trailing dot makes this differ from PREFERENCES_NAME, which is the file that
        // readStatus and putStatus actually use.
        return PREFERENCES_NAME + ".";
    }
    
    /**
     * Returns the currently managed playlist.
     * @return the currently managed playlist
     */
     static Playlist getCurrentPlaylist()    {
        // Static, so the playlist outlives any one service instance in the process, and it is read
        // here without locking.
        return Audioplayer_1605824991_81658aaa1b_PlaylistManager.currentPlaylist;
    }

    /**
     * Sets the currently managed playlist.
     * @param playlist the playlist to be managed
     */
    static void setCurrentPlaylist(Playlist playlist)    {
        Audioplayer_1605824991_81658aaa1b_PlaylistManager.currentPlaylist = playlist;
    }
    
    /**
     * Returns whether or not the current playlist is expanding,
     * i.e., making sure that it is fully loaded.
     * @param context the context using the PlaylistManager
     * @return True if playlist is expanding. Otherwise false.
     */
    static boolean isExpanding(ContextWrapper context)  {
        // Reads the persisted status, not the instance field, so callers need no running service.
        return readStatus(context) == EXPANDING;
    }

    
    /**
     * Returns whether or not the current playlist is loading
     * @param context the context using the PlaylistManager
     * @return True if playlist is loading. Otherwise false.
     */
    static boolean isLoading(ContextWrapper context)  {
        PlaylistStatus status = readStatus(context);
        // EXPANDING counts as loading too.
        return (status == LOADING || status == EXPANDING);
    }
    
    /**
     * Returns whether or not the current playlist is saving.
     * @param context the context using the PlaylistManager
     * @return True if playlist is saving. Otherwise false.
     */
    static boolean isSaving(ContextWrapper context)  {
        PlaylistStatus status = readStatus(context);
        // EXPANDING counts as saving too, since an expand can end in savePlaylist.
        return (status == SAVING || status == EXPANDING);
    }

    /**
     * Creates an Intent for starting the loading of a playlist file containing playable
     * resources and other metadata. The filename is a required parameter for the Intent.
     * @param context the context initiating the action
     * @param filename the name of a file containing the playlist
     * @return the Intent for loading the playlist
     */
    static Intent createLoadIntent(Context context, String filename)   {
        // The explicit component sends this only to this service; the action picks the branch in
        // onHandleIntent.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824991_81658aaa1b_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Make sure we ignore the age of the playlist, which should always be loaded fresh,
        // by passing in a maximum age of zero:
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
     /**
     * Read the latest PlaylistStatus value from persistent storage.
     *
     * @param context the context using the PlaylistManager
     * @return the current status of the PlaylistManager
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // Initialize return value:
        PlaylistStatus status = UNKNOWN;
        // Same preference file that putStatus writes; absent key means UNKNOWN.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS"))    {
            String currentStatus = preferences.getString("STATUS", UNKNOWN.name());
            // valueOf throws if the stored text is not a PlaylistStatus constant name; putStatus
            // only ever stores status.name().
            status = PlaylistStatus.valueOf(currentStatus);
        }
        // Return value:
        return status;
    }
    
    /**
     * Saves a playlist to a specified file. If the playlist is null, a file name is
     * not specified or writing fails, an error status is set and broadcast.
     * @param playlist the playlist to be saved
     * @param filename path to where the playlist will be saved
     * @see #setCurrentPlaylist(Playlist)
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Make sure the current playlist and file name are not null or empty:
        if (playlist != null && filename != null && !"".equals(filename))   {
            // Set the current status to "saving":
            setStatus(SAVING);
            // The loader field is reused for saving. Because status is already SAVING, onDestroy
            // leaves this loader running.
            loader = new PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                // The saving of the playlist is complete if no errors have occurred:
                loader.save(this, filename);
                // Set the current status to "saved":
                setStatus(SAVED);
                // Broadcast an Intent to indicate that saving of the playlist has been completed:
                broadcastPlaylistSaved(filename);
                // Returning skips the ERROR_SAVING status and error broadcast below.
                return;
            } catch (IOException e) {
                // An IOException falls through to ERROR_SAVING. A null playlist or a null or empty
                // filename also ends there.
                e.printStackTrace();
            }
        }
        // Set the current status to "error saving":
        setStatus(ERROR_SAVING);
        // Broadcast an Intent to indicate that an error has occurred:
        broadcastError(filename, null);
    }
    
    /**
     * Assign and store the current status of the PlaylistManager.
     * @param status the current status of the PlaylistManager
     */
    private void setStatus(PlaylistStatus status) {
        // Store the current status in the current class instance:
        this.status = status;
        // Update the shared preferences for the PlaylistManager:
        putStatus("STATUS", status);
    }
    
    /**
     * Broadcast a message indicating that the current playlist has been stored
     * in a file having the specified filename.
     * @param filename name of the file where the playlist was saved
     * @see #savePlaylist(Playlist, String)
     */
    private void broadcastPlaylistSaved(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        // LocalBroadcastManager delivers only to receivers in this process.
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Assign and store a named value for the PlaylistManager's current status.
     * @param name identifier for the status value
     * @param status status value
     */
    private void putStatus(String name, PlaylistStatus status) {
        // commit() writes before returning, so the new status is stored by the time the worker
        // goes on.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences != null)    {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Broadcast a message indicating that an error has occurred, along with the current status.
     * @param filename name of the playlist file involved, or null
     * @param playlistId ID of the playlist involved, or null
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status at the time of the error, so receivers can tell a cancel from a load,
        // expand or save error.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }
    
    /**
     * Initialize broadcaster.
     */
    @Override
    public void onCreate()  {
        // Must be set before any intent is handled, because the broadcast helpers use it with no
        // null check.
        super.onCreate();
        // Initialize the broadcaster:
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Cancels a pending or running loader (unless saving) and expander.
     */
    @Override
    public void onDestroy() {
        // Pending or running loads are marked cancelled, but a loader in use for saving is left to
        // finish.
        if (status != SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Intent service's implementation of IntentService's starter command.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)   {
        // Runs on the main thread when the intent arrives, while onHandleIntent may still be busy
        // on the worker. The volatile fields let the worker see these cancel marks. The flag is
        // never reset, so later loads and expands in this instance also end as cancelled.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))    {
            // The process has been cancelled in the Intent:
            cancelled = true;
            if (loader != null) {
                // Set the loader state to cancelled:
                loader.state = LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still queued; onHandleIntent does nothing for ACTION_CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Intent service's implementation of IntentService's abstract onHandleIntent method to execute an operation asynchronously.
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                // Set the current status to "loading":
                setStatus(LOADING);

                // Get the name of the file whose contents are to be loaded:
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the limit is one day. createLoadIntent always passes 0, which
                // turns the age check off in loadPlaylist.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DAY_MILLIS);

                // A null or empty filename ends in ERROR_LOADING without creating a loader.
                if (filename != null && !"".equals(filename)) {

                    // Loaded playlist:
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // Three cancel checks: the service flag, the loader and any expander left from
                    // an earlier expand. Any one of them gives CANCELLED_LOADING plus an error
                    // broadcast.
                    if (!cancelled) {
                        if (loader == null || !loader.isCancelled()) {
                            if (expander == null || !expander.isCancelled()) {
                                if (playlist != null) {
                                    if (playlist != null) {

                                        // Broadcast an intent to indicate that a playlist has been loaded:
                                        final Intent broadcastIntent = new Intent();
                                        broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
                                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                        // The static playlist is replaced only after a load that
                                        // succeeded and was not cancelled.
                                        currentPlaylist = playlist;
                                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                        broadcaster.sendBroadcast(broadcastIntent);
                                    }
                                } else {
                                    // Intent broadcast if a playlist could not be loaded
                                    final Intent broadcastIntent = new Intent();
                                    broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Status here is what loadPlaylist left: STALE, NOT_FOUND or
                                    // ERROR_LOADING. It is ERROR_LOADING if the loader failed
                                    // without throwing.
                                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                    broadcaster.sendBroadcast(broadcastIntent);
                                }
                            } else {
                                // Set the current status to "cancelled loading":
                                setStatus(CANCELLED_LOADING);
                                broadcastError(filename, null);
                            }
                        } else {
                            // Set the current status to "cancelled while loading":
                            setStatus(CANCELLED_LOADING);
                            broadcastError(filename, null);
                        }
                    } else {
                        // Set the current status to "cancelled loading":
                        setStatus(CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    // Set the current status to "error loading playlist":
                    setStatus(ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action))    {

                // Set the current status to "expanding":
                setStatus(EXPANDING);

                Playlist playlist = null;

                // Current playlist:
                Playlist currentPlaylist = getCurrentPlaylist();
                if (currentPlaylist != null)    {

                    // ID of current playlist:
                    final String playlistId = currentPlaylist.id;
                    // All four resource ID extras are required. A missing one reads as 0, and
                    // getStringArray throws for 0 since it is not a valid resource ID.
                    final int fileIDsResourceID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titleIDsResourceID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int commentIDsResourceID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int typeIDsResourceID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A save is considered only when the filename is not empty. A null filename
                    // still reads the flag, and savePlaylist then ends in ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false);

                    // A cancel received before expansion starts ends it with nothing built.
                    if (cancelled)    {
                        // Set the current status to "cancelled expanding":
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist != null) {
                        // Resources to be used in expanding the playlist:
                        Resources resources = getResources();
                        if (resources != null) {
                            // Stored in the field before building, so onStartCommand or onDestroy
                            // can cancel it while addTracks runs.
                            this.expander = new PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if (expander != null)   {

                                // String arrays based on resource IDs:
                                String[] items = resources.getStringArray(fileIDsResourceID);
                                String[] names = resources.getStringArray(titleIDsResourceID);
                                String[] comments = resources.getStringArray(commentIDsResourceID);
                                String[] types = resources.getStringArray(typeIDsResourceID);

                                // Assign properties to playlist expander:
                                PlaylistExpander expander = this.expander;
                                expander.author = currentPlaylist.author;
                                expander.category = currentPlaylist.category;
                                expander.description = currentPlaylist.description;
                                expander.artwork = currentPlaylist.artwork;

                                // Build a playlist containing the audio items:
                                playlist = expander.expand(items, names, comments, types).build();
                            }
                        }
                    }

                    // Checked after building. A cancel during addTracks or build throws away the
                    // built playlist.
                    if (expander != null && expander.isCancelled())   {
                        // Set the current status to "cancelled expanding":
                        setStatus(CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (playlist != null)   {
                            // Set the current status to "expanded":
                            setStatus(EXPANDED);
                            // AudioService receives the newly built playlist. The static field is
                            // replaced just below.
                            AudioService.onPlaylistExpanded(playlist);
                            if (playlist != null) {
                                // Intent broadcast when the playlist is expanded
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The class-qualified name is needed because the local
                                // currentPlaylist hides the static field.
                                Audioplayer_1605824991_81658aaa1b_PlaylistManager.currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcaster.sendBroadcast(broadcastIntent);
                            }
                            // Save the current playlist after expanding:
                            if (saveAfterExpanding) {
                                // Runs on the same worker thread after the expanded broadcast.
                                // Status moves from EXPANDED to SAVING, then to SAVED or
                                // ERROR_SAVING.
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            // Set the current status to "error expanding playlist":
                            setStatus(ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // Set the current status to "error expanding playlist":
                    setStatus(ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action))   {
                // Set the current status to "saving":
                setStatus(SAVING);
                // Save the current playlist to the specified filename:
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action))    {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Loads the playlist stored in the specified file.
     *
     * @param filename the name of a file containing playlist data
     * @param maxAgeMillis number of milliseconds by which to check the age of the stored playlist
     * @return the playlist stored in the specified file, or null
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)    {
        // Playlist object to be returned:
        Playlist playlist = null;
        // Each load replaces the loader field, so cancels from onStartCommand or onDestroy reach
        // this load.
        loader = new PlaylistLoader();
        if (loader != null) {
            try {
                // Time is taken before reading the file, so the read time does not add to the age.
                long nowMillis = System.currentTimeMillis();
                // If file is not found, an exception will be thrown here:
                loader.load(this, filename);
                // A cancelled or failed load returns null; a cancelled one leaves status unchanged
                // and a failed one sets ERROR_LOADING.
                if (!(loader.isCancelled() || loader.hasFailed()))  {
                    long timeDifferenceMillis = nowMillis - loader.timestamp;
                    // Example: with a one-day limit, a playlist stamped two days ago gives
                    // 172,800,000 > 86,400,000 and is STALE. A stamp in the future gives a
                    // negative difference and is also STALE. A limit of 0 or less accepts any age.
                    if (maxAgeMillis <= 0L || !(timeDifferenceMillis < 0L || timeDifferenceMillis > maxAgeMillis))  {
                        playlist = loader.getPlaylist(this);
                        setStatus(FRESH);
                        // AudioService is told only about fresh playlists.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(ERROR_LOADING);
                }
            } catch (FileNotFoundException fnf) {
                // FileNotFoundException extends IOException, so it must be caught first to get
                // NOT_FOUND.
                setStatus(NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(ERROR_LOADING);
            }
        }
        // Null unless the playlist was fresh.
        return playlist;
    }
}
