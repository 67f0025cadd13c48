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

import java.io.FileNotFoundException;
import java.io.IOException;

/** 
 * PlaylistManager manages the loading/expanding/saving of the playlist 
 * using an Intent Service. Results are reported via broadcasts. Use 
 * actions defined in the Playlist Manager to send the appropriate 
 * commands/requests.
 * 
 * @see android.app.IntentService
 * 
 */
public class Audioplayer_1605768618_1189a7c660_PlaylistManager extends IntentService
{
    //~ Static fields/initializers --------------------------------------------

    /** 
     * Action Prefix. 
     */ 
    private static final String ACTION_PREFIX =
        "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605768618_1189a7c660.PlaylistManager.";

    /** 
     * Broadcast Prefix. 
     */ 
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    /** 
     * Extra Prefix. 
     */ 
    private static final String EXTRA_PREFIX =
        "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    /**
     * Broadcast action on successful load of playlist.
     */
    private static final String BROADCAST_PLAYLIST_LOADED =
        BROADCAST_PREFIX + "PLAYLIST_LOADED";

    /**
     * Broadcast action on unsuccessful load of playlist.
     */
    private static final String BROADCAST_PLAYLIST_NOT_LOADED =
        BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    /**
     * Broadcast action on successful expansion of playlist.
     */
    private static final String BROADCAST_PLAYLIST_EXPANDED =
        BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    /**
     * Broadcast action on successful save of playlist.
     */
    private static final String BROADCAST_PLAYLIST_SAVED =
        BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /**
     * Broadcast action on error during load/expand/save of playlist.
     */
    private static final String BROADCAST_ERROR = 
        BROADCAST_PREFIX + "ERROR";

    /**
     * Filename extra. Sent to action LOAD to indicate what file to load.
     * Sent in broadcast messages to indicate what file the broadcast is 
     * responding to.
     */
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    /** 
     * Max Age Millisecs extra. Sent to action LOAD to indicate the maximum 
     * age of a cache file that is allowed to be used.
     */ 
    private static final String EXTRA_MAX_AGE_MILLISECS =
        EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    /**
     * Files Res ID extra. Sent to action EXPAND to indicate the Resource ID 
     * of the string array containing the filenames of audio files to include 
     * in the expanded playlist.
     */ 
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

    /**
     * Titles Res ID extra. Sent to action EXPAND to indicate the Resource ID 
     * of the string array containing the titles of audio files to include when 
     * expanding the playlist.
     */
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

    /**
     * Descriptions Res ID extra. Sent to action EXPAND to indicate the Resource ID 
     * of the string array containing the descriptions of audio files to include 
     * when expanding the playlist.
     */
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
        EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    /**
     * Track Types Res ID extra. Sent to action EXPAND to indicate the Resource ID 
     * of the string array containing the track types of audio files to include 
     * when expanding the playlist.
     */
    private static final String EXTRA_TRACK_TYPES_RES_ID =
        EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    /**
     * Save After Expanding extra. If true, the playlist should be saved after
     * it has been expanded.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
        EXTRA_PREFIX + "SAVE_AFTER_EXPANDING"; 

    /**
     * Playlist ID extra. Identifier of the playlist. 
     */
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    
    /**
     * Status extra. Sent in error and not-loaded broadcasts to indicate the
     * current status of the playlist manager.
     */
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    /** 
     * The default max age for a cache file to be considered okay when 
     * loading a playlist. This is 24 hours in milliseconds.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000;

    /**
     * Intent Action: Load Playlist.
     */
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";

    /**
     * Intent Action: Expand Playlist.
     */
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";

    /**
     * Intent Action: Save Playlist
     */
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

    /**
     * Indicate that action processing should be cancelled.
     */
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * The current Playlist being managed by the Playlist Manager.
     */
    private static Playlist sharedPlaylist = null;

    //~ Instance fields -------------------------------------------------------

    /**
     * True if action processing has been cancelled.
     */
    private volatile boolean cancelled = false;

    /**
     * The current status of the playlist manager.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Playlist Loader used to load the playlist.
     */
    private volatile PlaylistLoader playlistLoader = null; 

    /**
     * Playlist Expander used to expand the playlist.
     */
    private volatile PlaylistExpander playlistExpander = null; 

    /**
     * Object used to send Local Broadcasts.
     */
    private LocalBroadcastManager broadcastManager = null;


    //~ Constructors ----------------------------------------------------------

    /**
     * Construct the PlaylistManager.
     * 
     */
    public Audioplayer_1605768618_1189a7c660_PlaylistManager()
    {
        // The name labels the worker thread; intents are handled there one at a time, in the order
        // they arrive.
        super("Audioplayer_1605768618_1189a7c660_PlaylistManager");
    }

    //~ Methods ---------------------------------------------------------------
    
    //-------------------------------------------------------------------------
    /**
     * Create an intent for loading the specified playlist cache file
     * without any age restriction.
     * 
     * @param context   - The current Context or Activity that is creating
     *                    the intent.
     * @param filename  - Filename of the playlist cache file to load.
     * @return  Intent configured to load the specified playlist cache file.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        // Explicit component intent, so it reaches only this service class.
        Intent intent = new Intent(ACTION_LOAD, null, context, 
                Audioplayer_1605768618_1189a7c660_PlaylistManager.class);

        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the age check in loadPlaylist. If this extra were left out,
        // onHandleIntent would apply DEFAULT_MAX_AGE_MILLISECS (86,400,000 ms).
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }


    //-------------------------------------------------------------------------
    /**
     * Load a playlist from a specified cache file. Only load if the maxAge 
     * parameter is 0 or less (indicating no age restriction) or the maxAge 
     * value is not less than the age of the cache file.
     * 
     * @param filename 
     *          - File to load from.
     * @param maxAgeMillisecs
     *          - The maximum age allowed for the cache file to be used
     *            for loading the playlist. If maxAge is 0, then 
     *            no aging restrictions are imposed.
     * @return the Playlist loaded from the file or null if no cache file was 
     *          found, the cache file was too old to use or loading failed.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        // Stays null unless the file is read and passes the age check. The caller then broadcasts
        // not-loaded or cancelled.
        Playlist playlist = null;

        // Kept in a field so onStartCommand and onDestroy can mark it cancelled while a load is
        // running.
        playlistLoader = new PlaylistLoader();
        
        if (playlistLoader != null)
        {
            try
            {
                // Taken before the load, so the age is measured from when the request started, not
                // from when the read finished.
                long now = System.currentTimeMillis();
    
                // If the loader reports cancelled, no status is set here. Status stays LOADING
                // from onHandleIntent. If it failed, status becomes ERROR_LOADING. Either way
                // null is returned.
                playlistLoader.load(this, filename);
    
                // If playlist load was cancelled, do nothing; if it failed, set ERROR_LOADING
                if (!(playlistLoader.isCancelled() || playlistLoader.hasFailed()))
                {
                    // Example: now = 100,000 and timestamp = 40,000 give an age of 60,000 ms. A
                    // negative age (timestamp ahead of the clock) counts as too old unless maxAge
                    // is 0 or less.
                    long cacheAge = now - playlistLoader.timestamp;
    
                    // If maxAge is specified check that the cache file isn't 
                    // too old
                    if ((maxAgeMillisecs <= 0) ||
                            ((cacheAge >= 0) && (cacheAge <= maxAgeMillisecs)))
                    {
                        // FRESH is set only after the read returns. If readPlaylist throws, the
                        // status becomes NOT_FOUND or ERROR_LOADING instead.
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
    
                        // Pass the playlist to the audio service
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    // Cache file was too old
                    else
                    {
                        // The playlist stays null, so the not-loaded broadcast carries status
                        // STALE.
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (playlistLoader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // This catch must come before the IOException catch. FileNotFoundException is a
                // subclass, and listing it second would not compile.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


    //-------------------------------------------------------------------------
    /**
     * Read the status of the playlist manager.
     * 
     * @param contextWrapper    - ContextWrapper for retrieving the shared 
     *                            preferences
     * @return the playlist manager's current status.        
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        // Returned when nothing has been persisted yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPrefs = 
            contextWrapper.getSharedPreferences(
                    "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605768618_1189a7c660.PlaylistManager",
                    Context.MODE_PRIVATE);

        // The file name and the "STATUS" key must match saveStatus. valueOf throws
        // IllegalArgumentException if the stored text is not a current constant name.
        if ((sharedPrefs != null) && sharedPrefs.contains("STATUS"))
            status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", 
                PlaylistStatus.UNKNOWN.name()));

        return status;
    }


    //-------------------------------------------------------------------------
    /**
     * Check if the playlist manager is currently expanding a playlist.
     * 
     * @param contextWrapper    - ContextWrapper for retrieving the shared 
     *                            preferences
     * @return true if the playlist manager is currently expanding a playlist.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        // Reads the persisted status, so any component can call this without a reference to the
        // running service.
        PlaylistStatus status = readStatus(contextWrapper);
        
        return (status == PlaylistStatus.EXPANDING);
    }
    
    
    //-------------------------------------------------------------------------
    /**
     * Check if the playlist manager is currently loading/expanding a playlist.
     * 
     * @param contextWrapper    - ContextWrapper for retrieving the shared 
     *                            preferences
     * @return true if the playlist manager is currently loading/expanding 
     *         a playlist.
     */
    static boolean isLoading(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        
        // EXPANDING counts as loading as well.
        return ((status == PlaylistStatus.LOADING) ||
                (status == PlaylistStatus.EXPANDING));
    }
    
    
    //-------------------------------------------------------------------------
    /**
     * Check if the playlist manager is currently saving a playlist.
     * 
     * @param contextWrapper    - ContextWrapper for retrieving the shared 
     *                            preferences
     * @return true if the playlist manager is currently saving a playlist.
     */
    static boolean isSaving(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        
        // EXPANDING also reports true, because an expand request may end in a save.
        return ((status == PlaylistStatus.SAVING) ||
                (status == PlaylistStatus.EXPANDING));
    }
    

    //-------------------------------------------------------------------------
    /**
     * Get the prefix that is applied to Actions.
     * 
     * @return the prefix that is applied to Actions. 
     */
    public static String getActionPrefix()
    {
        return ACTION_PREFIX;
    }

    
    //-------------------------------------------------------------------------
    /**
     * Save the playlist that is to be managed by the Playlist Manager.
     * The playlist can be expanded or saved.
     * 
     * @param thePlaylist - the playlist that will have the specified
     *                      action performed on.
     */
    static void setSharedPlaylist(Playlist thePlaylist)
    {
        // A static field shared by every caller and service instance. EXPAND and SAVE read it; a
        // successful LOAD or EXPAND replaces it.
        sharedPlaylist = thePlaylist;
    }

    
    //-------------------------------------------------------------------------
    /**
     * Save a playlist to the specified cache file.
     * 
     * @param thePlaylist - The playlist to be saved.
     * @param filename    - Filename of cache file to save playlist to.
     */
    private void savePlaylist(Playlist thePlaylist, String filename)
    {
        // A null playlist, or a null or empty filename, gives ERROR_SAVING and an error broadcast;
        // the filename extra is omitted when null.
        if ((thePlaylist != null) && (filename != null) &&
                !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
    
            // Stored in the field so a cancel can reach it. onDestroy, however, leaves it alone
            // while the status is SAVING.
            playlistLoader = new PlaylistLoader(thePlaylist);
            
            if (playlistLoader != null)
            {
                try
                {
                    playlistLoader.save(this, filename);
                    // SAVED is persisted before the broadcast, so receivers that call readStatus
                    // see it.
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    // The error broadcast carries status ERROR_SAVING and no playlist id.
                    broadcastError(filename, null);
                }
            }
        }
        else
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    
    //-------------------------------------------------------------------------
    /** 
     * Update the manager's status and persist it.
     * 
     * @param thePlaylistStatus - the status to update/persist to. 
     */
    private void setStatus(PlaylistStatus thePlaylistStatus)
    {
        // Keep both updates together. Broadcasts read the field, and the static is* methods read
        // preferences.
        status = thePlaylistStatus;
        // The key must match the one readStatus looks up.
        saveStatus("STATUS", thePlaylistStatus);
    }

    
    //-------------------------------------------------------------------------
    /**
     * Send a broadcast as a result of saving the playlist.
     * 
     * @param filename - The cache file that the playlist was 
     *                   saved to.
     */
    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        // Every broadcast here carries CATEGORY_DEFAULT. A receiver's IntentFilter must list that
        // category or the broadcast will not match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    
    //-------------------------------------------------------------------------
    /**
     * Persist the playlist status to preferences.
     * 
     * @param fieldName    - the name of the field to save.
     * @param fieldValue   - the value of the specified field to save.
     */
    private void saveStatus(String fieldName, PlaylistStatus fieldValue)
    {
        // Must be the same preferences file that readStatus opens.
        SharedPreferences sharedPrefs = 
        getSharedPreferences(
                "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605768618_1189a7c660.PlaylistManager",
                Context.MODE_PRIVATE);

        if (sharedPrefs != null)
        {
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            
            if (prefsEditor != null)
            {
                // Stored by enum name so readStatus can map it back with valueOf. Renaming a
                // constant makes older stored values unreadable.
                prefsEditor.putString(fieldName, fieldValue.name());
                // commit() writes synchronously, so the status is stored before any broadcast that
                // follows.
                prefsEditor.commit();
            }
        }
    }

    
    //-------------------------------------------------------------------------
    /**
     * Send an error broadcast indicating a problem occurred while
     * trying to load/save/expand the playlist.
     * 
     * @param filename    - cache filename that was used at the time 
     *                      of error.
     * @param playlistId  - playlist identifier that was used at the time 
     *                      of error.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Reports the status field, so callers must call setStatus before this to report the right
        // cause.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }


    //-------------------------------------------------------------------------
    /**
     * Returns the playlist being managed by the playlist manager.
     * 
     * @return the playlist being managed by the playlist manager.
     */
    static Playlist getSharedPlaylist()
    {
        return sharedPlaylist;
    }


    //-------------------------------------------------------------------------
    /**
     * Perform on-create initialization for the playlist manager.
     * 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before any intent is handled, because every broadcast method uses it without
        // a null check. onCreate runs before onHandleIntent.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    
    //-------------------------------------------------------------------------
    /**
     * Perform on-destroy cleanup for the playlist manager.
     * 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        // A loader is not marked cancelled while the status is SAVING. An explicit cancel in
        // onStartCommand makes no such exception.
        if ((status != PlaylistStatus.SAVING) &&
                (playlistLoader != null) && 
                (playlistLoader.isPending() || playlistLoader.isRunning()))
        {
            playlistLoader.state = PlaylistLoader.LoaderState.CANCELLED;
        }

        if ((playlistExpander != null) &&
                (playlistExpander.isPending() || playlistExpander.isRunning()))
        {
            playlistExpander.cancel();
        }
        
        super.onDestroy();
    }
    

    //-------------------------------------------------------------------------
    /**
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            // Unknown actions fall through without changing status or broadcasting.
            final String action = intent.getAction();

            // Is this action to load a playlist from a cache file?
            if (ACTION_LOAD.equals(action))
            {
                // Persisted first, so isLoading reports true for the whole load.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // A missing extra means a 24-hour limit. createLoadIntent sends 0 to remove the
                // limit.
                final long maxAge = 
                    intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
                            DEFAULT_MAX_AGE_MILLISECS);

                // If filename is null, don't even try to process
                if ((filename == null) || "".equals(filename))
                {
                    // With a null filename, the error broadcast carries no filename extra.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    // Cancellation is checked only after loadPlaylist returns, since a cancel can
                    // arrive while it runs.
                    Playlist playlist = loadPlaylist(filename, maxAge);

                    // Processing cancelled?
                    if (cancelled || 
                            ((playlistLoader != null) && playlistLoader.isCancelled()) ||
                            ((playlistExpander != null) && playlistExpander.isCancelled()))
                    {
                        // This replaces any FRESH status set during the load.
                        // AudioService.onPlaylistLoaded may already have been called. The
                        // cancelled flag is never reset within this instance.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    // Broadcast playlist-loaded message if we have a playlist
                    else if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            Intent broadcastIntent = new Intent();

                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before the broadcast, so receivers that call
                            // getSharedPlaylist get the new playlist.
                            sharedPlaylist = playlist;

                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                    // Otherwise broadcast playlist-not-loaded message
                    else
                    {
                        Intent broadcastIntent = new Intent();

                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Tells receivers why: STALE, NOT_FOUND, ERROR_LOADING, or LOADING when
                        // the loader reported cancelled.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            }
            // Is this action to expand a playlist?
            else if (ACTION_EXPAND.equals(action))
            {
                // While this status holds, isLoading and isSaving both report true.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Local copy, so a later setSharedPlaylist cannot swap the playlist during this
                // expand.
                Playlist thePlaylist = sharedPlaylist;
                String playlistId = null;

                if (thePlaylist != null)
                {
                    Resources res = null;
                    boolean savePlaylist = false;
                    playlistId = thePlaylist.id;

                    // All four IDs must be supplied. 0 is not a valid resource ID, and
                    // getStringArray throws Resources.NotFoundException for it.
                    int filesResId = 
                        intent.getIntExtra(EXTRA_FILES_RES_ID, 0);

                    int titlesResId = 
                        intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);

                    int descriptionsResId = 
                        intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);

                    int trackTypesResId = 
                        intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    String outputFilename = 
                        intent.getStringExtra(EXTRA_FILENAME);

                    // Only an empty filename turns saving off. A null filename still allows it,
                    // and savePlaylist then reports ERROR_SAVING.
                    if (!"".equals(outputFilename))
                    {
                        savePlaylist = 
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                    false);
                    }
                    
                    // Before we process what we got, check for cancelled operation
                    if (cancelled)
                    {
                        // A cancel that arrives before the resources are read means no expander is
                        // built.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, thePlaylist.id);
                        return;
                    }
                    else if (thePlaylist != null)
                    {
                        res = getResources();

                        if (res != null)
                        {
                            // Kept in a field so onStartCommand and onDestroy can cancel it.
                            playlistExpander = new PlaylistExpander(thePlaylist.id,
                                    thePlaylist.title);

                            if (playlistExpander != null)
                            {
                                String[] filenames = res.getStringArray(
                                        filesResId);

                                String[] titles = res.getStringArray(
                                        titlesResId);

                                String[] descriptions  = res.getStringArray(
                                        descriptionsResId);

                                String[] trackTypes  = res.getStringArray(
                                        trackTypesResId);

                                // Copy the playlist's location settings into the expander
                                playlistExpander.description = thePlaylist.description;
                                playlistExpander.author = thePlaylist.author;
                                playlistExpander.category = thePlaylist.category;
                                playlistExpander.artwork = thePlaylist.artwork;

                                playlist =
                                    playlistExpander.expand(filenames, titles, 
                                            descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Processing cancelled?
                    if ((playlistExpander != null) && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, thePlaylist.id);
                    }
                    // If resulting playlist is okay, broadcast message about it
                    else if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);

                        // Send the playlist to the audio service
                        AudioService.onPlaylistExpanded(playlist);

                        if (playlist != null)
                        {
                            Intent broadcastIntent = new Intent();

                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replaced before the broadcast, so receivers that call
                            // getSharedPlaylist see the expanded playlist.
                            sharedPlaylist = playlist;

                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                            broadcastManager.sendBroadcast(broadcastIntent);
                        }

                        // Runs after the EXPANDED broadcast. The status then moves to SAVING, and
                        // then to SAVED or ERROR_SAVING.
                        if (savePlaylist)
                        {
                            savePlaylist(playlist, outputFilename);
                        }
                    }
                    // Else report the error
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    // No shared playlist was set, so playlistId is null and the broadcast has no
                    // id extra.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            // Is this action to save a playlist?
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever setSharedPlaylist, or the last successful LOAD or EXPAND, left in
                // the shared field.
                Playlist thePlaylist = sharedPlaylist;

                String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(thePlaylist, filename);
            }
            // Is this action to cancel playlist processing?
            else if (ACTION_CANCEL.equals(action))
            {
                // No status change for cancel; cancelling is done in
                // onStartCommand
            }
        }
    }


    //-------------------------------------------------------------------------
    /**
     * Handle service start. A cancel intent stops any processing in 
     * progress and stops the playlist manager service.
     * 
     * @see android.app.Service#onStartCommand(
     *      android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if ((intent != null) &&
                ACTION_CANCEL.equals(intent.getAction()))
        {
            // Runs on the main thread while onHandleIntent runs on the worker thread. volatile
            // makes the flag visible there.
            cancelled = true;

            // Stop anything that is in progress
            if (playlistLoader != null)
            {
                playlistLoader.state = 
                    PlaylistLoader.LoaderState.CANCELLED;
            }

            if (playlistExpander != null)
            {
                playlistExpander.cancel();
            }

            // When the service is destroyed, intents still queued and not yet handled are dropped.
            this.stopSelf();
        }

        // Queues the intent, including a cancel, for onHandleIntent. Without this call, no intent
        // would reach the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
