/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread.
 * Progress is tracked as a PlaylistStatus that setStatus keeps in a field and also writes to
 * private shared preferences, so static helpers such as isLoading can read it from any context. A
 * load reads a saved playlist through Playlist.PlaylistLoader, checks its age, keeps it in the
 * static loadedPlaylist and reports the outcome by local broadcast. An expand builds a new
 * playlist from four string-array resources on top of loadedPlaylist and may then save it, and a
 * save writes loadedPlaylist to a named file, so both need an earlier load or setLoadedPlaylist.
 * Cancel intents are acted on in onStartCommand on the main thread, which flags the service,
 * loader and expander while the worker may still be running.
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

/**
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1605792742_a6922585f0_PlaylistManager extends IntentService 
{
    /**
     * Actions dispatched in onHandleIntent; ACTION_CANCEL is matched there too but does nothing,
     * since onStartCommand handles it before the intent is queued.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.action.CANCEL";

    /**
     * Sent only through LocalBroadcastManager, so a receiver must register with it, not with the
     * system, to get them.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.broadcast.ERROR";

    /**
     * Shared-preferences key under which putStatus stores the status enum name and readStatus
     * reads it back.
     */
    public static final String STATUS = "STATUS";
    /**
     * The four *_RES_ID extras carry string-array resource ids for an expand and are read with a
     * default of 0.
     */
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * A value of 0 or less turns the age check off; when the extra is missing onHandleIntent uses
     * 86400000 ms, which is 24 hours.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * volatile because onStartCommand and onDestroy read and flag these on the main thread while
     * onHandleIntent replaces and uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;
    /**
     * Set by a cancel and never cleared in this instance; checked after a load and before an
     * expand starts.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it outlives a single service instance; it is the input for expand and save and is
     * replaced by each successful load or expand.
     */
    private static Playlist loadedPlaylist;
    /**
     * In-memory copy of the stored status, used for the EXTRA_STATUS value in broadcasts and by
     * onDestroy.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set in onCreate; every broadcast goes through it.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Builds an explicit intent that starts this service with ACTION_LOAD for the given file.
     */
    static Intent createLoadIntent (Context context, String filename)
    {
        Intent intent = new Intent (ACTION_LOAD,
                //No data URI.
                null,
                //The context and the class of the service to start.
                context, Audioplayer_1605792742_a6922585f0_PlaylistManager.class
        );

        intent.putExtra (EXTRA_FILENAME, filename);

        // No maximum age: the saved playlist is accepted whatever its age.
        intent.putExtra (EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    public Audioplayer_1605792742_a6922585f0_PlaylistManager()
    {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605792742_a6922585f0_PlaylistManager");
    }

    /**
     * Returns a playlist only when the load was not cancelled, raised no loader error and passed
     * the age check. Otherwise it returns null and leaves status at STALE, NOT_FOUND,
     * ERROR_LOADING, or still LOADING when the loader was cancelled. A loader error also gives
     * ERROR_LOADING.
     */
    private Playlist loadPlaylist (String filename, long maxAgeMillis)
    {
        Playlist playlist = null;

        // Kept in the field rather than a local so a cancel or onDestroy on the main thread can
        // mark this loader cancelled while load runs.
        playlistLoader = new Playlist.PlaylistLoader();

        if (playlistLoader != null)
        {
            try
            {
                // Taken before the load, so the age is measured from the start of the request.
                long now = System.currentTimeMillis();

                playlistLoader.load (this, filename);

                if (! playlistLoader.isCancelled() && ! playlistLoader.hasFailed())
                {
                    long playlistAgeMillis = (now - playlistLoader.timestamp);

                    // With maxAgeMillis 86400000 and a timestamp 90000000 ms before now, the age
                    // 90000000 exceeds the limit and the result is STALE; an age of -5000
                    // (timestamp after now) is also STALE; with maxAgeMillis 0 any age passes.
                    if ((maxAgeMillis > 0)
                            &&
                            ((playlistAgeMillis < 0) || (playlistAgeMillis > maxAgeMillis))
                            )
                    {
                        setStatus (PlaylistStatus.STALE);
                    }
                    else
                    {
                        playlist = playlistLoader.getPlaylist (this);
                        setStatus (PlaylistStatus.FRESH);

                        // AudioService gets the playlist here, before onHandleIntent sends
                        // BROADCAST_PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded (playlist);
                    }
                }
                else if (playlistLoader.hasFailed())
                {
                    setStatus (PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnfe)
            {
                setStatus (PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                setStatus (PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    // Reads the last status stored in the shared preferences.
    static PlaylistStatus readStatus (ContextWrapper contextWrapper)
    {
        PlaylistStatus _status = PlaylistStatus.UNKNOWN;

        // Same preferences name as in putStatus; the two must match for a stored status to be read
        // back.
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences (
                "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager", Context.MODE_PRIVATE
        );
        if (sharedPreferences != null)
        {
            // With no stored entry the result stays UNKNOWN; a stored value is turned back into
            // the enum by name, so it must match a PlaylistStatus constant.
            if (sharedPreferences.contains (STATUS))
            {
                _status = PlaylistStatus.valueOf (sharedPreferences.getString (
                        STATUS, PlaylistStatus.UNKNOWN.name()
                ));
            }
        }

        return _status;
    }

    public static String getActionPrefix ()
    {
        // Shared start of the ACTION_ and BROADCAST_ names, but not of the EXTRA_ names, which use
        // a shorter prefix.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager.";
    }

    /**
     * Lets other code supply the playlist that a later expand or save will use, without a load.
     */
    static void setLoadedPlaylist (Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    private void savePlaylist (Playlist playlist, String filename)
    {
        // A null playlist or a null or empty filename skips the write and ends in ERROR_SAVING
        // with BROADCAST_ERROR, as an IOException does.
        if (playlist != null
                && ((filename != null)
                 && (! "".equals (filename))))
        {
            setStatus (PlaylistStatus.SAVING);

            // Replacing the field means onDestroy sees this loader, and it leaves it alone while
            // status is SAVING.
            playlistLoader = new Playlist.PlaylistLoader (playlist);
            if (playlistLoader == null)
            {
                return;
            }
            try
            {
                playlistLoader.save (this, filename);
                setStatus (PlaylistStatus.SAVED);
                broadcastPlaylistSaved (filename);
                // Returning here keeps a successful save from reaching the error lines below.
                return;
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

        setStatus (PlaylistStatus.ERROR_SAVING);
        broadcastError (filename,null);
    }

    /**
     * Updates the field and persists the name at once, so the static isLoading and isExpanding
     * checks see the change when this returns.
     */
    private void setStatus (PlaylistStatus status)
    {
        this.status = status;
        putStatus (STATUS, status);
    }

    private void broadcastPlaylistSaved (String filename)
    {
        // Carries only the filename, not the playlist id.
        Intent mintent = new Intent();
        mintent.setAction (BROADCAST_PLAYLIST_SAVED);
        mintent.addCategory (android.content.Intent.CATEGORY_DEFAULT);
        mintent.putExtra (EXTRA_FILENAME, filename);
        //-----------------------------------------------------------------------------------------------
        // The source of the broadcast is in the current context so it should be received by any
        // registered observers.
        //-----------------------------------------------------------------------------------------------
        broadcastManager.sendBroadcast (mintent);
    }

    private void putStatus (String key, PlaylistStatus status)
    {
        SharedPreferences sharedPreferences = getSharedPreferences (
                "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792742_a6922585f0.PlaylistManager", Context.MODE_PRIVATE
        );
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString (key, status.name());
                // commit() writes the status synchronously.
                editor.commit();
            }
        }
    }

    /**
     * Receivers learn the cause from EXTRA_STATUS, the status the caller has just set, so callers
     * must call setStatus first; filename and playlist id are added only when not null.
     */
    private void broadcastError (String filename, String playlistId)
    {
        //--------------------------------------------------------------------------------
        // Broadcast an error...
        //--------------------------------------------------------------------------------
        Intent mintent = new Intent();
        mintent.setAction (BROADCAST_ERROR);
        mintent.addCategory (android.content.Intent.CATEGORY_DEFAULT);
        mintent.putExtra (EXTRA_STATUS, status.name());
        if (filename != null)
        {
            mintent.putExtra (EXTRA_FILENAME, filename);
        }
        if (playlistId != null)
        {
            mintent.putExtra (EXTRA_PLAYLIST_ID, playlistId);
        }
        //-----------------------------------------------------------------------------------------------
        // The source of the broadcast is in the current context so it should be received by any
        // registered observers.
        //-----------------------------------------------------------------------------------------------
        broadcastManager.sendBroadcast (mintent);
    }

    static Playlist getLoadedPlaylist ()
    {
        return loadedPlaylist;
    }

    /**
     * The static checks read the stored status rather than a service field, so they work without
     * an instance and reflect the last status any instance wrote.
     */
    static boolean isExpanding (ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus (contextWrapper);

        return (playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isLoading (ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus (contextWrapper);

        // Loading either by loading or expanding.
        return (playlistStatus == PlaylistStatus.LOADING
                ||
                playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding (ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus = readStatus (contextWrapper);

        // SAVING counts alongside EXPANDING because an expand can end in a save.
        return (playlistStatus == PlaylistStatus.SAVING
                ||
                playlistStatus == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Must be set before any intent is handled, since every broadcast method uses it.
        broadcastManager = LocalBroadcastManager.getInstance (this);
    }

    @Override
    public void onDestroy()
    {
        // While saving, the loader is left to finish so a save is not cut short; the expander is
        // cancelled whatever the status.
        if (status != PlaylistStatus.SAVING)
        {
            //--------------------------------------------------
            // Go for the kill on the loader.
            //--------------------------------------------------
            if ( (playlistLoader != null)
                    &&
                    (playlistLoader.isPending() || playlistLoader.isRunning()) )
            {
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        //--------------------------------------------------
        // Kill off the expander.
        //--------------------------------------------------
        if ( (playlistExpander != null)
                &&
                (playlistExpander.isRunning() || playlistExpander.isPending()) )
        {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent (Intent intent) 
    {
        // Runs on the worker thread, one intent at a time, and dispatches on the action.
        if (intent != null) 
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals (action))
            {
                // LOADING is stored before the filename check so isLoading reports true from the
                // start; an empty or null filename then moves it to ERROR_LOADING.
                setStatus (PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra (EXTRA_FILENAME);

                // createLoadIntent always passes 0 here, which turns the age check off; only
                // intents built elsewhere without the extra get the 24-hour default.
                long maxAgeMillis
                        =
                        intent.getLongExtra (
                                EXTRA_MAX_AGE_MILLISECS, 86400000L
                        );

                if (filename == null || "".equals (filename))
                {
                    setStatus (PlaylistStatus.ERROR_LOADING);
                    broadcastError (filename,null);
                    return;
                }

                Playlist playlist = loadPlaylist (filename, maxAgeMillis);
                // A cancel flag on the service, the loader or a previous expander, set on the main
                // thread during the load, turns even a returned playlist into CANCELLED_LOADING
                // instead of a loaded broadcast.
                if (! cancelled
                        &&
                        (playlistLoader == null || ! playlistLoader.isCancelled())
                        &&
                        (playlistExpander == null || ! playlistExpander.isCancelled())
                        )
                {
                    //------------------------------------------------------
                    // Not trying to expand now, just loading...
                    //------------------------------------------------------
                    if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            // The id read from the loaded playlist is sent with the filename so
                            // receivers can tell which playlist arrived.
                            String playlistId = playlist.id;

                            final Intent _intent = new Intent();
                            _intent.setAction (BROADCAST_PLAYLIST_LOADED);
                            _intent.addCategory (android.content.Intent.CATEGORY_DEFAULT);
                            loadedPlaylist = playlist;      // Save a reference to the loaded list.
                            _intent.putExtra (
                                    EXTRA_FILENAME, filename
                            );
                            _intent.putExtra (
                                    EXTRA_PLAYLIST_ID, playlistId
                            );
                            //--------------------------------------------------------------------------------------------------
                            // The source of the broadcast is in the current context so it should be received by any
                            // registered observers.
                            //--------------------------------------------------------------------------------------------------
                            broadcastManager.sendBroadcast (_intent);
                        }
                    }
                    else
                    {
                        // At this point status is STALE, NOT_FOUND or ERROR_LOADING, which is also
                        // set when the loader failed without an exception.
                        final Intent _intent = new Intent();
                        _intent.setAction (BROADCAST_PLAYLIST_NOT_LOADED);
                        _intent.addCategory (android.content.Intent.CATEGORY_DEFAULT);
                        // Set in loadPlaylist(...) earlier.
                        _intent.putExtra (EXTRA_STATUS, status.name());
                        _intent.putExtra (EXTRA_FILENAME, filename);
                        //--------------------------------------------------------------------------------------------------
                        // The source of the broadcast is in the current context so it should be received by any
                        // registered observers.
                        //--------------------------------------------------------------------------------------------------
                        broadcastManager.sendBroadcast (_intent);
                    }
                }
                else
                {
                    // This overwrites whatever loadPlaylist set, so the error broadcast always
                    // reports CANCELLED_LOADING.
                    setStatus (PlaylistStatus.CANCELLED_LOADING);
                    broadcastError (filename,null);
                }
            } 
            else if (ACTION_EXPAND.equals (action)) 
            {
                // Works on the static loadedPlaylist; with none loaded the request ends at once as
                // ERROR_EXPANDING with no filename or id in the broadcast.
                setStatus (PlaylistStatus.EXPANDING);

                final Playlist playlist = loadedPlaylist;

                if (playlist == null)
                {
                    setStatus (PlaylistStatus.ERROR_EXPANDING);
                    broadcastError (null,null);
                    return;
                }

                String playlistId = playlist.id;

                // Each id must name a string-array resource, since all four are passed to
                // getStringArray below.
                final int filesResId = intent.getIntExtra (EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra (EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra (EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra (EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra (EXTRA_FILENAME);
                //-------------------------------------------------------------------
                // Save after expanding only if asked to and the filename is not
                // the empty string.
                //-------------------------------------------------------------------
                final boolean saveAfterExpanding
                        =
                        (
                        ! "".equals (filename))
                        &&
                        intent.getBooleanExtra (
                                EXTRA_SAVE_AFTER_EXPANDING, false
                        );

                Playlist expandedPlaylist = null;

                // A cancel that arrived before this request began stops it before any resources
                // are read.
                if (cancelled)
                {
                    setStatus (PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError (null,playlist.id);
                    return;
                }
                else if (playlist != null)
                {
                    Resources resources = getResources();

                    if (resources != null)
                    {
                        // Kept in the field so onStartCommand and onDestroy can cancel it while
                        // expand runs.
                        playlistExpander = new Playlist.PlaylistExpander (playlist.id, playlist.title);
                        if (playlistExpander != null)
                        {
                            String[] fileStrings = resources.getStringArray (filesResId);
                            String[] titleStrings = resources.getStringArray (titlesResId);
                            String[] descriptionStrings = resources.getStringArray (descriptionsResId);
                            String[] trackTypeStrings = resources.getStringArray (trackTypesResId);
                            //-------------------------------------------------------------------------
                            // Expand with the currently loaded playlist's baseDir, baseUrl and also
                            // the language and version. The original source path has been set as part
                            // of setting the (id, sourcePath) in construction.
                            //-------------------------------------------------------------------------
                            playlistExpander.description = playlist.description;
                            playlistExpander.author = playlist.author;
                            playlistExpander.category = playlist.category;
                            playlistExpander.artwork = playlist.artwork;

                            expandedPlaylist
                                    =
                                    playlistExpander.expand (
                                            fileStrings, titleStrings, descriptionStrings, trackTypeStrings
                                    ).build();
                        }
                    }
                }

                //-------------------------------------------------------------------------------------------
                // If cancelled whilst expanding then don't continue.
                //-------------------------------------------------------------------------------------------
                if (playlistExpander != null && playlistExpander.isCancelled())
                {
                    setStatus (PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError (null,playlistId);
                    return;
                }

                // A null result means expansion did not produce a playlist, which is reported as
                // ERROR_EXPANDING.
                if (expandedPlaylist != null)
                {
                    setStatus (PlaylistStatus.EXPANDED);

                    // AudioService gets the expanded playlist before the broadcast and before any
                    // save.
                    AudioService.onPlaylistExpanded (expandedPlaylist);

                    if (expandedPlaylist != null)
                    {
                        final Intent _intent = new Intent();
                        _intent.setAction (BROADCAST_PLAYLIST_EXPANDED);
                        _intent.addCategory (android.content.Intent.CATEGORY_DEFAULT);
                        loadedPlaylist = expandedPlaylist;      // Replace the one loaded earlier.
                        _intent.putExtra (EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast (_intent);
                    }

                    // Save only if asked to.
                    if (saveAfterExpanding)
                    {
                        // savePlaylist sets SAVING and then SAVED or ERROR_SAVING, so after an
                        // expand-and-save the stored status is that of the save, not EXPANDED.
                        savePlaylist (expandedPlaylist,filename);
                    }
                }
                else
                {
                    // No playlist obj returned.
                    setStatus (PlaylistStatus.ERROR_EXPANDING);
                    broadcastError (null,playlistId);
                }
            }
            else if (ACTION_SAVE.equals (action))
            {
                // Saves whatever loadedPlaylist holds now; if it is null the result is
                // ERROR_SAVING.
                setStatus (PlaylistStatus.SAVING);

                String filename = intent.getStringExtra (EXTRA_FILENAME);

                savePlaylist (loadedPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals (action))
            {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Handles ACTION_CANCEL: cancels the in-progress loading or expanding and stops the
     * playlist manager.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals (action))
            {
                // Runs on the main thread, so these flags can change while onHandleIntent is still
                // working on a load or expand.
                cancelled = true;
                if (playlistLoader != null)
                {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }

                // stopSelf leads to onDestroy, which cancels the loader again unless status is
                // SAVING.
                stopSelf();
            }
        }

        // The cancel intent is still passed on and queued, and onHandleIntent ignores it when it
        // arrives.
        return super.onStartCommand (intent, flags, startId);
    }
}
