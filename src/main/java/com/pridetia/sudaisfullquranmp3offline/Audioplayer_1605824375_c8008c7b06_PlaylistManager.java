/*
 * Runs playlist loading, expanding and saving as queued background work on an IntentService,
 * driven by action intents, and reports each outcome through local broadcasts. Every step writes
 * its status both to a volatile field and to a private preferences file, so other components can
 * poll it through the static readStatus, isLoading, isSaving and isExpanding helpers without
 * binding to the service. The latest loaded or expanded playlist sits in a static field shared
 * with the rest of the app, and both expand and save start from it, so it must be set first by a
 * load, an expand or setCurrentPlaylist. A cancel intent is caught in onStartCommand on the main
 * thread and flags the loader, the expander and the cancelled field while the worker thread runs.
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

public class Audioplayer_1605824375_c8008c7b06_PlaylistManager extends IntentService
{
    /**
     * Shared prefix for the action and broadcast names; the extras use their own fixed prefix, so
     * senders and receivers must match each string exactly as written.
     */
    public static String getPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824375_c8008c7b06.PlaylistManager.";
    }

    // Intent actions
    private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
    private static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";
    private static final String ACTION_SAVE = getPrefix() + "action.SAVE";
    private static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app's process get
     * them, and each carries CATEGORY_DEFAULT.
     */
    private static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

    // Extras
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    // Name of the preferences file holding the status
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824375_c8008c7b06.PlaylistManager";

    // Keys for loading and saving status from/to persistent storage
    private static final String STATUS = "STATUS";

    // Current status of the service
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Most recently loaded or expanded playlist
    private static Playlist currentPlaylist = null;

    /**
     * Set on the main thread by a cancel intent and read on the worker thread; it is never reset
     * within this instance, so once set every later load ends as CANCELLED_LOADING and every
     * expand with a current playlist ends as CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;

    /**
     * Replaced by each load and save; onStartCommand and onDestroy reach into it from the main
     * thread to set its state to CANCELLED.
     */
    private volatile Playlist.PlaylistLoader loader;

    /**
     * Set only in onCreate, so every broadcast helper depends on onCreate having run first.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Created per expand and kept afterwards; the cancelled check after a load also reads it.
     */
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1605824375_c8008c7b06_PlaylistManager()
    {
        super("Audioplayer_1605824375_c8008c7b06_PlaylistManager");
    }

    /*
     * Create an Intent for the "Load" action with the provided filename + a timeout of 0 (never
     * expire)
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        // Explicit intent aimed at this service; the 0 max age makes loadPlaylist skip the age
        // test, whereas an intent without that extra gets the one-day default in onHandleIntent.
        Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824375_c8008c7b06_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, filename);
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return result;
    }

    /*
     * Load the playlist from the provided filename. A playlist older than maxAgeMillisecs is
     * reported as stale, unless maxAgeMillisecs is 0 or less.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
    {
        // Stays null for stale, failed, missing or cancelled reads; only a fresh read returns a
        // playlist.
        Playlist result = null;

        // Stored in the field before reading so a cancel intent or onDestroy on the main thread
        // can mark this read as cancelled.
        loader = new Playlist.PlaylistLoader();

        if (loader != null)
        {
            try
            {
                // Mark as start of loading time
                long start = System.currentTimeMillis();

                // Load the playlist
                loader.load(this, filename);

                // A cancelled read sets no status here and returns null, so the status stays
                // LOADING as set by the caller. A failed read sets ERROR_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed())
                {
                    // Age of the stored playlist at the start of this read: start 90,000,000 and
                    // timestamp 3,000,000 give 87,000,000 ms, above the one-day 86,400,000 limit,
                    // so STALE; a timestamp after start gives a negative delta, also STALE unless
                    // the age test is off.
                    long delta = (start - loader.timestamp);
                    if (maxAgeMillisecs <= 0 || ((delta >= 0) && (delta <= maxAgeMillisecs)))
                    {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the playlist here, only for fresh reads and before
                        // onHandleIntent checks for a cancel.
                        AudioService.onPlaylistLoaded(result);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e)
            {
                // FileNotFoundException is a subclass of IOException, so this catch must come
                // first to yield NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        // Returns UNKNOWN when the key was never written; valueOf throws IllegalArgumentException
        // if the stored text is not a PlaylistStatus name.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if ((preferences != null) && preferences.contains(STATUS))
        {
            result = PlaylistStatus.valueOf(preferences.getString(STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }

        return result;
    }

    /**
     * Lets other components seed the static playlist that save and expand start from.
     */
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Ends either as SAVED with a saved broadcast or as ERROR_SAVING with an error broadcast
     * carrying the filename; a null playlist, a null or empty filename and an IOException all take
     * the error path.
     */
    private void savePlaylist(Playlist p, String filename)
    {
        if ((p != null) && (filename != null) && (!"".equals(filename)))
        {
            setStatus(PlaylistStatus.SAVING);

            // Loader wrapping the given playlist, kept in the field while onDestroy skips
            // cancelling because the status is SAVING.
            loader = new Playlist.PlaylistLoader(p);
            if (loader != null)
            {
                // Save the currently loaded playlist
                try
                {
                    loader.save(this, filename);
                    // Playlist saved
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);

                    // Exit
                    return;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when the guard fails or save threw, since success returns early.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void putStatus(String key, PlaylistStatus status)
    {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                // commit writes synchronously, so the stored status is on disk before the matching
                // broadcast goes out and a poller reading preferences sees it.
                editor.commit();
            }
        }
    }

    /**
     * All status changes go through here so the volatile field used inside the service and the
     * stored copy read by the static helpers stay equal.
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        putStatus(STATUS, status);
    }

    /**
     * Sends the current status field as the error reason, so callers set the status first;
     * filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, filename);

        localBroadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist()
    {
        return (currentPlaylist);
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * Reads the stored status, so it works from any component; EXPANDING counts as loading here
     * and as saving in isSaving, so during an expand all three helpers return true.
     */
    static boolean isLoading(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isSaving(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = readStatus(contextWrapper);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Created before any intent reaches onHandleIntent, where every broadcast is sent through
        // it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A running save is left to complete
        if (status != PlaylistStatus.SAVING)
        {
            // Only a pending or running loader is marked, by setting its state field to CANCELLED
            // just as onStartCommand does.
            if ((loader != null) && (loader.isPending() || loader.isRunning()))
            {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if ((expander != null) && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                // Set before validation so pollers see LOADING at once; the empty-name branch then
                // overwrites it with ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                // An intent without the max-age extra uses 24*60*60*1000 = 86,400,000 ms, while
                // createLoadIntent passes 0.
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default to 1 day
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24l * 60 * 60
                        * 1000);

                if ((filename == null) || ("".equals(filename)))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                // A cancel can arrive on the main thread during the read, so the field, loader and
                // expander are all checked after it returns; any flag set turns the outcome into
                // CANCELLED_LOADING, and then even a fresh playlist already passed to AudioService
                // is neither kept nor broadcast.
                if ((!cancelled)
                        && ((loader == null) || !loader.isCancelled())
                        && ((this.expander == null) || (!this.expander.isCancelled())))
                {
                    // If not cancelled and a playlist has been loaded then broadcast an intent to
                    // indicate the playlist was loaded
                    if (playlist != null)
                    {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Also keep it as the current playlist
                        currentPlaylist = playlist;

                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                    else
                    {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Here the status is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING
                        // when the loader was cancelled without an exception.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);

                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                // Expanding is only possible if the current playlist is valid
                Playlist playlist;
                String filename;
                boolean saveAfterExpanding = false;
                // The source is whatever currentPlaylist holds at this moment, and its id is
                // captured now for the error broadcasts below.
                final Playlist sourcePlaylist = currentPlaylist;
                final String sourcePlaylistId =
                        (sourcePlaylist != null) ? sourcePlaylist.id : null;

                if (sourcePlaylist != null)
                {
                    // Each value is a string-array resource id, read from this service's Resources
                    // further down and passed to expand in the order files, titles, descriptions,
                    // track types.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    filename = intent.getStringExtra(EXTRA_FILENAME);

                    // The save flag is read only for a non-empty name; a null name still passes
                    // this test, and savePlaylist then reports ERROR_SAVING.
                    if (!"".equals(filename))
                    {
                        saveAfterExpanding =
                                intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    playlist = null;

                    // A cancel that landed before expanding starts ends here, with the source id
                    // in the error broadcast.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.id);
                        return;
                    }
                    else if (sourcePlaylist != null)
                    {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // Starts from the source's id and title; description, author, category
                            // and artwork are then copied before expand and build run.
                            this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);

                            if (this.expander != null)
                            {
                                final String[] arrFiles = resources.getStringArray(filesResId);
                                final String[] arrTitles = resources.getStringArray(titlesResId);
                                final String[] arrDescriptions =
                                        resources.getStringArray(descriptionsResId);
                                final String[] arrTrackTypes =
                                        resources.getStringArray(trackTypesResId);

                                // Carry the playlist settings over to the expander
                                this.expander.description = sourcePlaylist.description;
                                this.expander.author = sourcePlaylist.author;
                                this.expander.category = sourcePlaylist.category;
                                this.expander.artwork = sourcePlaylist.artwork;

                                playlist =
                                        this.expander
                                                .expand(arrFiles, arrTitles, arrDescriptions, arrTrackTypes)
                                                .build();
                            }
                        }
                    }

                    // Checked after building because a cancel can arrive during expand; the built
                    // playlist is then discarded.
                    if ((this.expander != null) && this.expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylistId);
                        return;
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // On success the status becomes EXPANDED before AudioService and receivers hear of
                // it, and the expanded playlist replaces the source as currentPlaylist, so a later
                // save writes the expanded one.
                if (playlist != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);

                    // AudioService receives the expanded playlist.
                    AudioService.onPlaylistExpanded(playlist);

                    // If not cancelled and a playlist has been expanded then broadcast
                    // an intent to indicate the playlist was expanded
                    if (playlist != null)
                    {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        // Also keep it as the current playlist
                        currentPlaylist = playlist;

                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                        localBroadcastManager.sendBroadcast(broadcastIntent);
                    }

                    // Saving runs inside this same worker call, so the status moves from EXPANDED
                    // to SAVING and then SAVED or ERROR_SAVING.
                    if (saveAfterExpanding)
                    {
                        savePlaylist(playlist, filename);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, sourcePlaylistId);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                // savePlaylist sets SAVING again itself; no current playlist or a null or empty
                // name ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread before the intent is queued, which is how a cancel reaches work
        // already running on the worker thread; the cancel intent is still queued by super and
        // does nothing in onHandleIntent.
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction())))
        {
            cancelled = true;
            if (loader != null)
            {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if (expander != null)
            {
                expander.cancel();
            }

            // Asks the service to stop, which leads to onDestroy and its own cancel checks.
            stopSelf();
        }

        return (super.onStartCommand(intent, flags, startId));
    }
}
