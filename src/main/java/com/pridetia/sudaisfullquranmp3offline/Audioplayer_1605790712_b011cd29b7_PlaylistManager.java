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
 * This class handles asynchronous loading, expanding and saving operations on playlists.
 * Operations are requested with intents and run on the service's worker thread. When a
 * requested operation is completed, a local broadcast is sent.
 */
public class Audioplayer_1605790712_b011cd29b7_PlaylistManager extends IntentService {

//    Fields
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set only by a CANCEL intent in onStartCommand on the main thread and read by the worker
     * thread, so it is volatile. Nothing in this class resets it, so later requests to the same
     * service instance also see it.
     */
    private volatile boolean cancelled;
    /**
     * Written on the worker thread and read on the main thread in onStartCommand and onDestroy to
     * cancel a running load. savePlaylist reuses it, so after a save it holds a loader wrapping
     * the saved playlist.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Static so the playlist outlives service instances. An IntentService stops itself once its
     * queue is empty, and the player reads this through getCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    private LocalBroadcastManager broadcastManager;

//    Constants
    private static final String BROADCAST_EXTRA_ROOT = "com.pridetia.sudaisfullquranmp3offline.";
    private static final String INTENT_EXTRA_ROOT = BROADCAST_EXTRA_ROOT + "PlaylistManager.";
    private static final String INTENT_EXTRA_MAX_PLAYLIST_AGE_MILLISECS = INTENT_EXTRA_ROOT + "extra.MAX_AGE_MILLISECS";
    private static final String INTENT_EXTRA_FILENAME = INTENT_EXTRA_ROOT + "extra.FILENAME";
    private static final String INTENT_EXTRA_STATUS = INTENT_EXTRA_ROOT + "extra.STATUS";
    private static final String INTENT_EXTRA_PLAYLIST_ID = INTENT_EXTRA_ROOT + "extra.PLAYLIST_ID";
    private static final String INTENT_EXTRA_SAVE_AFTER_EXPANDING = INTENT_EXTRA_ROOT + "extra.SAVE_AFTER_EXPANDING";
    private static final String INTENT_EXTRA_FILES_RES_ID = INTENT_EXTRA_ROOT + "extra.FILES_RES_ID";
    private static final String INTENT_EXTRA_TITLES_RES_ID = INTENT_EXTRA_ROOT + "extra.TITLES_RES_ID";
    private static final String INTENT_EXTRA_DESCRIPTIONS_RES_ID = INTENT_EXTRA_ROOT + "extra.DESCRIPTIONS_RES_ID";
    private static final String INTENT_EXTRA_TRACK_TYPES_RES_ID = INTENT_EXTRA_ROOT + "extra.TRACK_TYPES_RES_ID";

    private static final String INTENT_ACTION_LOAD = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.action.LOAD";
    private static final String INTENT_ACTION_SAVE = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.action.SAVE";
    private static final String INTENT_ACTION_EXPAND = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.action.EXPAND";
    private static final String INTENT_ACTION_CANCEL = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.action.CANCEL";

    /**
     * These are sent through LocalBroadcastManager, so only receivers registered in this app's
     * process get them.
     */
    protected static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    protected static final String BROADCAST_ACTION_PLAYLIST_LOADED = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.broadcast.PLAYLIST_LOADED";
    protected static final String BROADCAST_ACTION_PLAYLIST_SAVED = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.broadcast.PLAYLIST_SAVED";
    protected static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    protected static final String BROADCAST_ACTION_ERROR = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager.broadcast.ERROR";

    /**
     * Also used as the SharedPreferences file name. Keeping the status there lets activities read
     * it after this service has stopped.
     */
    private static final String STATUS_PREFS_KEY = BROADCAST_EXTRA_ROOT + "Audioplayer_1605790712_b011cd29b7.PlaylistManager";
    private static final String STATUS = "STATUS";

    /** Returns prefix for playlist manager preferences keys.
     * @return  the key prefix
     */
    public static String getKeyPrefix () {
        return STATUS_PREFS_KEY + ".";
    }

    /** Returns the Playlist object used by the player. This object may be "null" if the playlist
     * has not been set in the player.
     * @return  the current playlist object
     */
    static Playlist getCurrentPlaylist () {
        return currentPlaylist;
    }

    /** Method used to set current playlist
     * @param  playlist  the current playlist object
     */
    static void setCurrentPlaylist (final Playlist playlist) {
        currentPlaylist = playlist;
    }

    /** Returns status of last operation.
     * @param   serviceContext  the context. Usually an activity.
     * @return  the status
     */
    static PlaylistStatus getStatus (final ContextWrapper serviceContext) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Falls back to UNKNOWN when nothing was stored. valueOf throws IllegalArgumentException
        // for a string that is not a PlaylistStatus name; in this class only saveStatus writes
        // this key, always with name().
        final SharedPreferences prefs = serviceContext.getSharedPreferences(STATUS_PREFS_KEY, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS))
            status = PlaylistStatus.valueOf(prefs.getString (STATUS, PlaylistStatus.UNKNOWN.name()));

        return status;
    }

    /** Returns true if this is a loading or expanding operation. It can be used to show dialogs.
     * @param   serviceContext  the context. Usually an activity.
     * @return  true if the last operation was a loading or expanding operation and is in a running state
     */
    static boolean isLoadingOrExpanding (final ContextWrapper serviceContext) {
        // This reads the stored status of the most recent operation, so it works after the service
        // has stopped. It is not a live check of the worker thread.
        boolean isLoadingOrExpanding = false;
        final PlaylistStatus status = getStatus (serviceContext);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING)
            isLoadingOrExpanding = true;

        return isLoadingOrExpanding;
    }

    /** Returns true if this is an expanding operation. It can be used to show dialogs
     * @param   serviceContext  the context. Usually an activity.
     * @return  true if the last operation was an expanding operation and is still running
     */
    static boolean isExpanding (final ContextWrapper serviceContext) {
        boolean isExpanding = false;
        final PlaylistStatus status = getStatus (serviceContext);
        if (status == PlaylistStatus.EXPANDING)
            isExpanding = true;

        return isExpanding;
    }

    /** Returns true if this is a saving or expanding operation. It can be used to show dialogs.
     * @param   serviceContext  the context. Usually an activity.
     * @return  true if the last operation was a saving or expanding operation and is running
     */
    static boolean isSavingOrExpanding (final ContextWrapper serviceContext) {
        // EXPANDING counts here because an expand request may save the expanded playlist once it
        // is built.
        boolean isSaving = false;
        final PlaylistStatus status = getStatus (serviceContext);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING)
            isSaving = true;

        return isSaving;
    }

    /**
     * Creates a loading intent. This method facilitates creating and configuring the intent
     * by passing the required parameters to the service on this intent.
     * <ul>
     * 	<li>
     * 		The "filename" parameter is mandatory. It is the name of the file in the private data
     * 		directory of the app.
     * 	</li>
     * </ul>
     * @param context the context. Usually an activity
     * @param filename the filename of the playlist in the applications' private data dir
     * @return the loading intent
     */
    static Intent createLoadIntent (final Context context, final String filename) {
        Intent intent = new Intent(INTENT_ACTION_LOAD, null, context, Audioplayer_1605790712_b011cd29b7_PlaylistManager.class);
        // A null or empty filename is rejected in onHandleIntent with ERROR_LOADING.
        intent.putExtra(INTENT_EXTRA_FILENAME, filename);

//		A maximum age of zero means the loaded playlist is never treated as stale.

        intent.putExtra(INTENT_EXTRA_MAX_PLAYLIST_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Loads a playlist from a file in the private data directory.
     * @param filename the filename
     * @param maxPlaylistAgeMillis the maximum age of the playlist, or 0 for no limit
     * @return the playlist
     */
    private Playlist loadPlaylist (final String filename, final long maxPlaylistAgeMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before reading, so the playlist's age is measured from the
                // moment the request started.
                final long beforeMillis = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Example: a playlist stored at 1,000,000 and read at 1,500,000 is 500,000 ms
                    // old, which is stale under a 400,000 ms limit. A negative age means a
                    // timestamp in the future, which is also treated as stale.
                    final long deltaMillis = beforeMillis - loader.timestamp;
                    if (maxPlaylistAgeMillis > 0L && (deltaMillis < 0L || deltaMillis > maxPlaylistAgeMillis)) {
                        // A stale playlist is not built, so null is returned and onHandleIntent
                        // broadcasts NOT_LOADED with status STALE.
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        // In this class setCurrentPlaylist runs later, in broadcastPlaylistLoaded.
                        AudioService.onPlaylistLoaded (playlist);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // A missing file gets its own status so NOT_LOADED receivers can tell it apart
                // from a read error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Default constructor
     */
    public Audioplayer_1605790712_b011cd29b7_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605790712_b011cd29b7_PlaylistManager");
    }

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Created here so it exists before any intent reaches onHandleIntent.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand (final Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued. This lets CANCEL
        // reach a load or expand that is still running on the worker. Handled in onHandleIntent,
        // it would wait behind that work.
        if (intent != null) {
            final String action = intent.getAction();
            if (INTENT_ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null)
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null)
                    expander.cancel();
                stopSelf();
            }
        }

        // The cancel intent is still queued; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // A save in progress is not cancelled on destroy, because the loader is then writing the
        // file.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Saves a playlist to a file in the private data directory.
     * @param playlist the playlist
     * @param filename the filename
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        // Null or empty input fails without touching any file. broadcastError leaves out the
        // filename extra when it is null.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Because this reuses the loader field, a CANCEL during a save marks this loader cancelled
        // too.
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

    /* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent (final Intent intent) {
        // Intents are handled one at a time on the worker thread, so load, save and expand never
        // overlap within this service.
        if (intent != null) {
            final String action = intent.getAction();
            if (INTENT_ACTION_LOAD.equals(action)) {
                // LOADING is stored first so isLoadingOrExpanding reports true while the file is
                // read.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(INTENT_EXTRA_FILENAME);
                // The one-day default applies only when the extra is absent; createLoadIntent
                // always sets 0.
                final long maxPlaylistAgeMillis = intent.getLongExtra(INTENT_EXTRA_MAX_PLAYLIST_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                final Playlist playlist = loadPlaylist (filename, maxPlaylistAgeMillis);
                // This check runs after loading, so a cancel that arrives mid-load reports
                // CANCELLED_LOADING and the playlist that was read is not made current.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Covers STALE, NOT_FOUND and ERROR_LOADING; the status extra tells them apart.
                if (playlist == null) {
                    broadcastPlaylistNotLoaded(filename);
                    return;
                }

                broadcastPlaylistLoaded(filename, playlist);
            }
            else if (INTENT_ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // A save always writes the current playlist, never one carried in the intent.
                Playlist playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(INTENT_EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (INTENT_ACTION_EXPAND.equals(action)) {
                setStatus (PlaylistStatus.EXPANDING);

                final Playlist oldPlaylist = getCurrentPlaylist();
                if (oldPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String oldPlaylistId = (oldPlaylist != null) ? oldPlaylist.id : null;
                // All four ids must be set. 0 is never a valid resource id, and getStringArray
                // throws Resources.NotFoundException for it.
                final int filesResId = intent.getIntExtra(INTENT_EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(INTENT_EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(INTENT_EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(INTENT_EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(INTENT_EXTRA_FILENAME);
                // Saving needs both the flag and a filename that is not empty. A null filename
                // passes this test and is then rejected in savePlaylist.
                final boolean shouldSaveExpandedPlaylist = !"".equals(filename) && intent.getBooleanExtra(INTENT_EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist newPlaylist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, oldPlaylist.id);
                    return;
                } else if (oldPlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // Stored in the field so onStartCommand and onDestroy can cancel it while
                        // expand runs.
                        expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
                        if (expander != null) {
                            final String [] files = res.getStringArray(filesResId);
                            final String [] titles = res.getStringArray(titlesResId);
                            final String [] descriptions = res.getStringArray(descriptionsResId);
                            final String [] trackTypes = res.getStringArray(trackTypesResId);
                            expander.description = oldPlaylist.description;
                            expander.category = oldPlaylist.category;
                            expander.author = oldPlaylist.author;
                            expander.artwork = oldPlaylist.artwork;
                            newPlaylist = expander.expand (files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // A cancelled expand discards its result, so the old playlist stays current.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, oldPlaylistId);
                    return;
                }

                if (newPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(newPlaylist);

                    if (newPlaylist != null) {
                        final Intent broadcastPlaylistExpanded = new Intent();
                        broadcastPlaylistExpanded.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
                        broadcastPlaylistExpanded.addCategory("android.intent.category.DEFAULT");
                        // Set before the broadcast so receivers calling getCurrentPlaylist see the
                        // expanded playlist.
                        setCurrentPlaylist (newPlaylist);
                        broadcastPlaylistExpanded.putExtra (INTENT_EXTRA_PLAYLIST_ID, newPlaylist.id);
                        broadcastManager.sendBroadcast (broadcastPlaylistExpanded);
                    }
                    // The save runs after the EXPANDED broadcast and overwrites EXPANDED with
                    // SAVING, then SAVED or ERROR_SAVING.
                    if (shouldSaveExpandedPlaylist) {
                        savePlaylist (newPlaylist, filename);
                    }
                }
                else {
                    setStatus (PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, oldPlaylistId);
                }
            }
            else if (INTENT_ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Sets the current playlist status in this object and saves to preferences
     * @param status the status
     */
    private void setStatus (final PlaylistStatus status) {
        // The field feeds the status extra of broadcasts; the preference lets other components
        // read the status.
        this.status = status;
        saveStatus(STATUS, status);
    }

    /**
     * Saves the current playlist status in shared preferences
     * @param key the key
     * @param status the status
     */
    private void saveStatus (final String key, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(STATUS_PREFS_KEY, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key,status.name());
                // commit() writes synchronously, so the status is stored before the broadcast that
                // follows is sent.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Broadcasts that a playlist was loaded
     * @param filename the filename
     * @param playlist the playlist
     */
    private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
        if (playlist != null) {
            Intent broadcastPlaylistLoaded = new Intent();
            broadcastPlaylistLoaded.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
            broadcastPlaylistLoaded.addCategory("android.intent.category.DEFAULT");
            // Made current before sending so receivers see the loaded playlist.
            setCurrentPlaylist (playlist);
            broadcastPlaylistLoaded.putExtra(INTENT_EXTRA_FILENAME, filename);
            broadcastPlaylistLoaded.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast (broadcastPlaylistLoaded);
        }
    }

    /**
     * Broadcasts that a playlist was saved
     * @param filename the filename
     */
    private void broadcastPlaylistSaved(final String filename) {
        final Intent broadcastPlaylistSaved = new Intent();
        broadcastPlaylistSaved.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
        broadcastPlaylistSaved.addCategory("android.intent.category.DEFAULT");
        broadcastPlaylistSaved.putExtra(INTENT_EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast (broadcastPlaylistSaved);
    }

    /**
     * Broadcasts that a playlist was not loaded
     * @param filename the filename
     */
    private void broadcastPlaylistNotLoaded(final String filename) {
        final Intent broadcastPlaylistNotLoaded = new Intent();
        broadcastPlaylistNotLoaded.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
        broadcastPlaylistNotLoaded.addCategory("android.intent.category.DEFAULT");
        // Tells receivers why nothing was loaded, for example STALE or NOT_FOUND.
        broadcastPlaylistNotLoaded.putExtra(INTENT_EXTRA_STATUS, status.name());
        broadcastPlaylistNotLoaded.putExtra(INTENT_EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast (broadcastPlaylistNotLoaded);
    }

    /**
     * Broadcasts an error
     * @param filename the filename
     * @param playlistId the playlist Id
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent broadcastError = new Intent();
        broadcastError.setAction(BROADCAST_ACTION_ERROR);
        broadcastError.addCategory("android.intent.category.DEFAULT");
        // Carries whatever setStatus last stored, so every caller sets the status first.
        broadcastError.putExtra(INTENT_EXTRA_STATUS, status.name());
        if (filename != null)
            broadcastError.putExtra(INTENT_EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastError.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast (broadcastError);
    }
}
