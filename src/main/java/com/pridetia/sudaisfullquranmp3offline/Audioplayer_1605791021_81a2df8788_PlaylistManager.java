/*
 * Runs playlist work one intent at a time on the IntentService worker thread. LOAD reads a saved
 * playlist file, EXPAND builds a new playlist from the current one plus four array resources, and
 * SAVE writes the current playlist to a file. Every step records a PlaylistStatus both in a field
 * and in shared preferences, so the static is…/readStatus checks can answer from any component.
 * Results go out as local broadcasts whose actions start with ACTION_PREFIX. The static
 * currentPlaylist is shared with the activity, and EXPAND and SAVE need it set first by a load or
 * by setCurrentPlaylist. CANCEL is handled early in onStartCommand.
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
 * Loads, expands and saves playlists in the background.
 */
public class Audioplayer_1605791021_81a2df8788_PlaylistManager extends IntentService {
    /**
     * Static so it outlives each service instance; only a successful load, a successful expand or
     * setCurrentPlaylist replace it.
     */
    private static Playlist currentPlaylist;
    /**
     * It is volatile because the worker thread assigns it while onStartCommand and onDestroy read
     * and cancel it on the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Nothing in this class clears the flag. Once a cancel arrives, every later LOAD or EXPAND
     * handled by the same instance reports as cancelled.
     */
    private volatile boolean cancelled;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * This per-instance copy starts as UNKNOWN, while the persisted copy keeps the last status
     * across instances.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcastManager;

    static final String PREF_STATUS = "STATUS";

    /**
     * Only the action names carry this player's id. The extra keys built from EXTRA_PREFIX below
     * are the same string for every player's manager.
     */
    private static final String ACTION_PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791021_81a2df8788.PlaylistManager.";

    private static final String PREFS_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791021_81a2df8788.PlaylistManager";

    private static final String EXTRA_PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private static final String ACTION_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    public Audioplayer_1605791021_81a2df8788_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605791021_81a2df8788_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Deliver broadcast events to local receivers
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override public void onDestroy()
    {
        // The status field is the last one this instance set.
        if (status != PlaylistStatus.SAVING)
        {
            // Cancel the loader unless a save is in progress
            if (loader != null
                  && (loader.isPending() || loader.isRunning()))
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        // Cancel the expander if it is still working
        if (expander != null
              && (expander.isPending() || expander.isRunning()))
            expander.cancel();

        super.onDestroy();
    }

    /**
     * By default, skip playlist if it's more than a day old.
     */
    static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;

    /**
     * Returns an Intent to load the playlist with the specified filename.
     *
     * @param fileName the playlist file name
     */
    static Intent createLoadIntent(Context context, String fileName) {
        // The explicit component means only this service receives the intent.
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1605791021_81a2df8788_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, fileName);
        // loadPlaylist only checks age when maxAge > 0.
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        // 0 == never old/never expire
        return i;
    }
    
    /**
     * Returns null when the loader is cancelled or failed, when the file is stale, missing or
     * unreadable. A loader failure without an exception sets the status to ERROR_LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        // The playlist stays null on every path except a fresh, successful load.
        Playlist playlist = null;

        // The field is replaced on every load, so a cancel always reaches the loader that is
        // currently running.
        loader = new Playlist.PlaylistLoader();
        if (loader == null)
            return playlist;

        // FileNotFoundException is a subclass of IOException, so it must be caught first.
        // Otherwise a missing file would be reported as ERROR_LOADING instead of NOT_FOUND.
        try {
            // Taken before reading so the time spent reading is not counted in the age.
            long now = System.currentTimeMillis();
            loader.load(this, fileName);
            if (loader.hasFailed())
                setStatus(PlaylistStatus.ERROR_LOADING);
            // A cancelled load returns without a new status, so the status stays LOADING until
            // onHandleIntent sets CANCELLED_LOADING.
            if (loader.isCancelled() || loader.hasFailed())
                return playlist;

            // Playlist is OK
            long age = now - loader.timestamp;
            // A negative age means a timestamp in the future, which also counts as stale. With the
            // default of 86,400,000 ms, a file written 25 hours ago has age 90,000,000 and is
            // skipped.
            if (maxAge > 0 && (age < 0 || age > maxAge))
            {
                // Playlist is old - don't load this one
                setStatus(PlaylistStatus.STALE);
            }
            else
            {
                // Playlist is fresh, so load it
                playlist = loader.getPlaylist(this);
                // FRESH is persisted before AudioService is told, so by then the status no longer
                // reads as loading.
                setStatus(PlaylistStatus.FRESH);

                // Also hand it to the AudioService
                AudioService.onPlaylistLoaded(playlist);
            }
        }
        catch (FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Returns the last status persisted in the shared preferences.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        // UNKNOWN is returned when nothing has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context
                .getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Only persistStatus writes this key, and it always stores an enum name(), so valueOf
        // always gets back a valid name.
        if (prefs != null && prefs.contains(PREF_STATUS))
            status = PlaylistStatus.valueOf(
                    prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

        return status;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and leaves the persisted status as it was.
        if (intent == null)
            return;
        final String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {
            // LOADING is persisted first, so isLoadingOrExpanding is true for the whole load.
            setStatus(PlaylistStatus.LOADING);

            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            // The one-day default applies only when the extra is absent. Intents from
            // createLoadIntent always carry 0, so those loads never go stale.
            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
            Playlist playlist = null;
            if (fileName != null && ! "".equals(fileName)) {
                playlist = loadPlaylist(fileName, maxAge);
            }
            else {
                // Filename is null or empty, which suggests an error in the caller
                setStatus(PlaylistStatus.ERROR_LOADING);
                // When the filename is null, the error broadcast carries only the status, because
                // broadcastError leaves out null extras.
                broadcastError(fileName, null);
                return;
            }

            // A cancellation wins even over a loaded playlist, although loadPlaylist has by then
            // already handed it to AudioService.
            if (cancelled
                    || (loader != null && loader.isCancelled())
                    || (expander != null
                        && expander.isCancelled())) {
                // PlaylistManager says that the load has been cancelled
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
            }
            else if (playlist != null) {
                // Let listeners know that the current playlist has been loaded
                if (playlist != null) {
                    final Intent i = new Intent();
                    i.setAction(ACTION_PLAYLIST_LOADED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // The static is replaced before the broadcast goes out, so a receiver calling
                    // getCurrentPlaylist already sees the new playlist.
                    currentPlaylist = playlist;

                    i.putExtra(EXTRA_FILENAME, fileName);
                    i.putExtra(EXTRA_PLAYLIST_ID,
                            playlist.id);

                    // On success the broadcast carries the filename and the playlist id but no
                    // status. The persisted status is FRESH at this point.
                    broadcastManager.sendBroadcast(i);
                }
            }
            else {
                // The status here is the one loadPlaylist left: STALE, NOT_FOUND or
                // ERROR_LOADING.
                final Intent i = new Intent();
                i.setAction(ACTION_PLAYLIST_NOT_LOADED);
                i.addCategory(Intent.CATEGORY_DEFAULT);

                // Broadcast current status along with filename
                i.putExtra(EXTRA_STATUS, status.name());
                // The filename here is never null or empty, because that case returned earlier.
                i.putExtra(EXTRA_FILENAME, fileName);

                broadcastManager.sendBroadcast(i);
            }
        }
        else if (ACTION_EXPAND.equals(action)) {
            // EXPANDING makes both static busy checks report true until a later status replaces
            // it.
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = null;

            // The static is read once, so the whole expand works on one playlist even if
            // setCurrentPlaylist replaces it meanwhile.
            final Playlist playlistIn = currentPlaylist;
            if (playlistIn == null) {
                // Nothing to expand
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                // This broadcast has neither a filename nor a playlist id, since there is no
                // source playlist.
                broadcastError(null, null);
                return;
            }
            // Taken from the source playlist so every error broadcast below carries an id even
            // when expanding yields nothing.
            final String errorPlaylistId = playlistIn.id;
            // The four resource ids default to 0, which is never a valid resource, so
            // getStringArray throws Resources.NotFoundException unless all four extras are set.
            final int srcFilesResId = intent.getIntExtra(
                    EXTRA_FILES_RES_ID, 0);
            final int srcTitlesResId = intent.getIntExtra(
                    EXTRA_TITLES_RES_ID, 0);
            final int srcDescsResId = intent.getIntExtra(
                    EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int srcTypesResId = intent.getIntExtra(
                    EXTRA_TRACK_TYPES_RES_ID, 0);
            final String fileName = intent.getStringExtra(EXTRA_FILENAME);
            // A null filename passes this test; savePlaylist then rejects it and reports
            // ERROR_SAVING.
            final boolean saveAfterExpanding = ! "".equals(fileName)
                    && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            // This checks only the flag. A cancel that arrives once expanding has started is
            // caught instead through expander.isCancelled after expand returns.
            if (cancelled)
            {
                // A cancel request arrived before expanding started
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistIn.id);
                return;
            }
            else if (playlistIn != null) {
                Resources resources = getResources();
                if (resources != null) {
                    // A new expander replaces the field, so a cancel from onStartCommand reaches
                    // this one.
                    expander = new Playlist.PlaylistExpander(playlistIn.id, playlistIn.title);

                    if (expander != null) {
                        String[] srcFiles = resources.getStringArray(srcFilesResId);
                        String[] srcTitles = resources.getStringArray(srcTitlesResId);
                        String[] srcDescriptions = resources.getStringArray(srcDescsResId);
                        String[] srcTypes = resources.getStringArray(srcTypesResId);

                        // Copy the playlist's settings before expanding
                        final Playlist.PlaylistExpander expander = this.expander;
                        expander.description =
                                playlistIn.description;
                        expander.author =
                                playlistIn.author;
                        expander.category =
                                playlistIn.category;
                        expander.artwork =
                                playlistIn.artwork;
                        playlist = expander
                                .expand(srcFiles, srcTitles,
                                        srcDescriptions, srcTypes)
                                .build();
                    }
                }
            }

            // The field is checked here, not the local copy. Cancellation is tested before
            // success, so a cancelled expand never broadcasts EXPANDED even when a playlist was
            // built.
            if (expander != null
                    && expander.isCancelled()) {
                // PlaylistManager says that the expand has been cancelled
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, errorPlaylistId);
            }
            else if (playlist != null) {
                // Expand successful
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService is given the new playlist before the static slot is replaced and
                // before listeners hear of it.
                AudioService.onPlaylistExpanded(playlist);
                if (playlist != null) {
                    final Intent i = new Intent();
                    i.setAction(ACTION_PLAYLIST_EXPANDED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // After this, a SAVE intent with no playlist of its own writes the expanded
                    // playlist.
                    currentPlaylist = playlist;

                    i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                    broadcastManager.sendBroadcast(i);
                }

                // Does user want to save the expanded playlist?
                if (saveAfterExpanding)
                    savePlaylist(playlist, fileName);
            }
            else {
                // Expand unsuccessful for some reason
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, errorPlaylistId);
            }
        }
        else if (ACTION_SAVE.equals(action)) {
            // savePlaylist sets SAVING again itself, or ERROR_SAVING if there is no current
            // playlist or filename.
            setStatus(PlaylistStatus.SAVING);
            // The playlist saved is whatever currentPlaylist holds when this intent reaches the
            // worker, not when it was sent.
            savePlaylist(currentPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME));
        }
        else if (ACTION_CANCEL.equals(action)) {
            // Do nothing - cancel is handled by onStartCommand
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while another
     * intent is still being handled. The cancel intent is still passed on and queued, and
     * onHandleIntent ignores it.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A cancel intent sets the cancelled flag and cancels the running
        // loader and expander; the running action checks the flag before
        // broadcasting success.
        if (intent != null
                && ACTION_CANCEL.equals(intent.getAction())) {
            // The flag is read by onHandleIntent after load or expand returns, so it turns a
            // result that finishes anyway into a cancel report.
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // Stopping the service leads to onDestroy, which checks the loader and expander again
            // and spares the loader while the status is SAVING.
            stopSelf();
        }

        // The base call queues the intent, a cancel included, for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * These read the persisted status rather than a service field, so any component can call them
     * without a running service.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // Example: a persisted EXPANDING makes both this check and isSavingOrExpanding true, while
        // a persisted FRESH makes both false.
        return status == PlaylistStatus.LOADING
          || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING
          || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Accepts only a non-null playlist and a non-empty filename; anything else ends in
     * ERROR_SAVING plus an error broadcast. Only IOException is caught.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        // A null or empty filename, or no playlist, goes straight to ERROR_SAVING without touching
        // the loader.
        if (playlist != null && fileName != null && ! "".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Write through a new loader built from the playlist
            loader = new Playlist.PlaylistLoader(playlist);
            final Playlist.PlaylistLoader loader = this.loader;
            if (loader == null)
                return;

            try {
                // Only an IOException from save is caught below; any other exception leaves the
                // status at SAVING.
                loader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(fileName);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Still here? Then something went wrong
        setStatus(PlaylistStatus.ERROR_SAVING);
        // The filename may be null here, in which case the broadcast omits it.
        broadcastError(fileName, null);
    }

    private void broadcastError(String fileName, String errorPlaylistId)
    {
        final Intent i = new Intent();
        i.setAction(ACTION_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the status current at call time, so callers set the error status first.
        i.putExtra(EXTRA_STATUS, status.name());
        // Missing filename and id extras mean the value was null, so receivers must allow for
        // their absence.
        if (fileName != null)
            i.putExtra(EXTRA_FILENAME, fileName);
        if (errorPlaylistId != null)
            i.putExtra(EXTRA_PLAYLIST_ID,
                    errorPlaylistId);

        broadcastManager.sendBroadcast(i);
    }

    private void broadcastSaved(String fileName)
    {
        final Intent i = new Intent();
        i.setAction(ACTION_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The filename is always non-empty here, because savePlaylist checked it before saving.
        i.putExtra(EXTRA_FILENAME, fileName);

        // Note: status is not broadcast on success
        broadcastManager.sendBroadcast(i);
    }

    private void setStatus(PlaylistStatus status)
    {
        // The field and the persisted value change together; readStatus and the static checks see
        // only the persisted copy.
        this.status = status;
        persistStatus(PREF_STATUS, status);
    }

    private void persistStatus(String key, PlaylistStatus status)
    {
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        if (prefs == null)
            return;

        SharedPreferences.Editor prefsEditor = prefs.edit();
        if (prefsEditor == null)
            return;

        // The enum's name() is stored so that readStatus can turn it back with valueOf.
        prefsEditor.putString(key, status.name());
        // commit writes synchronously, so the new status is stored before the next step runs.
        prefsEditor.commit();
    }

    static Playlist getCurrentPlaylist()
    {
        // This is a plain static with no synchronization. The activity reads it on the main thread
        // while the worker thread assigns it.
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    public static String getActionPrefix()
    {
        // The activity passes this prefix to the PlayerActivity constructor, and every action and
        // broadcast name here starts with it.
        return ACTION_PREFIX;
    }
}
