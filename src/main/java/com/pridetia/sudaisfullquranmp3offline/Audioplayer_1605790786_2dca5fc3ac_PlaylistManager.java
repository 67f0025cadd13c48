/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while cancel requests are caught earlier in onStartCommand on the main thread so they can reach
 * work already under way. Each request moves a PlaylistStatus through setStatus, which keeps it in
 * a volatile field and commits it to private SharedPreferences so the static readStatus helpers
 * can query it from other components. Results go out as local broadcasts, and a successful load or
 * expand also replaces the static current playlist that later expand and save requests read.
 * Loading and saving share the playlistWorker field, and expanding uses playlistExpander.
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

public class Audioplayer_1605790786_2dca5fc3ac_PlaylistManager extends IntentService
{
    // Action and broadcast prefixes
    private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790786_2dca5fc3ac.PlaylistManager.";
    /**
     * Broadcast actions are the action prefix plus "broadcast.", so getActionPrefix gives
     * receivers the common start of both request and result action names.
     */
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    // Intent action constants
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    // Intent extra constants
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline." + "PlaylistManager.extra.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    // Intent broadcast action constants
    private static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    private static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";
    /**
     * Carries the status name on not-loaded and error broadcasts so receivers can tell why, for
     * example STALE versus NOT_FOUND.
     */
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

    /**
     * Static so it outlives each service instance; it is set by setCurrentPlaylist and by the
     * loaded and expanded broadcasts, and read by expand and save requests.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These four fields are volatile because onStartCommand and onDestroy read or write them on
     * the main thread while onHandleIntent works on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader playlistWorker;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1605790786_2dca5fc3ac_PlaylistManager()
    {
        super("Audioplayer_1605790786_2dca5fc3ac_PlaylistManager");
    }

    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so a load from this intent
     * accepts a saved playlist of any age.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These helpers read the persisted status rather than an instance field, so they work from any
     * context without a running service; they report whatever the last setStatus committed.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences store = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790786_2dca5fc3ac.PlaylistManager",
                MODE_PRIVATE);

        if (store != null && store.contains("STATUS"))
        {
            // writeStatus stores the value with name(), so valueOf maps it back; the contains
            // check makes a missing key give UNKNOWN.
            status = PlaylistStatus.valueOf(store.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    public static String getActionPrefix()
    {
        return ACTION_PREFIX;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every send helper uses broadcastManager, and IntentService calls onCreate before any
        // onHandleIntent, so it is ready before the first broadcast.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action))
            {
                // Set first so readStatus reports LOADING for the whole load.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // 86400000 ms is 24 hours and applies only when the extra is absent;
                // createLoadIntent always sets 0.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // A null or empty name fails at once with ERROR_LOADING; the error broadcast lacks
                // the filename extra only when it was null.
                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                }
                else
                {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // Cancellation is checked after the load, so a cancel that arrived mid-load
                    // replaces whatever status loadPlaylist set with CANCELLED_LOADING, and
                    // nothing is reported as loaded.
                    if (!cancelled && ((playlistWorker == null) || !playlistWorker.isCancelled()) && ((playlistExpander == null) || !playlistExpander.isCancelled()))
                    {
                        if (playlist != null)
                        {
                            sendPlaylistLoadedBroadcast(filename, playlist);
                        }
                        else
                        {
                            // A null result here means stale, not found or failed, and the
                            // broadcast carries the status loadPlaylist left, for example STALE.
                            sendPlaylistNotLoadedBroadcast(filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Works on a snapshot of the static playlist so a concurrent setCurrentPlaylist
                // cannot change it mid-expand.
                Playlist playlistToExpand = currentPlaylist;

                if (playlistToExpand == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }

                String playlistId = playlistToExpand.id;
                // Each id defaults to 0, which getStringArray rejects with
                // Resources.NotFoundException, so callers must supply all four array ids.
                int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes this check when the extra is true, and savePlaylist then
                // reports ERROR_SAVING; an empty one skips saving.
                boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // A cancel that arrived before expansion started ends here, and the error
                // broadcast carries the playlist id.
                if (cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistToExpand.id);
                    return;
                }
                else if (playlistToExpand != null)
                {
                    Resources resources = getResources();

                    if (resources != null)
                    {
                        // Kept in the field so onStartCommand and onDestroy can cancel it while
                        // the expansion runs.
                        playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);

                        if (playlistExpander != null)
                        {
                            String[] filesArr = resources.getStringArray(filesResourceId);
                            String[] titlesArr = resources.getStringArray(titlesResourceId);
                            String[] descArr = resources.getStringArray(descResourceId);
                            String[] trackTypesArr = resources.getStringArray(trackTypesResourceId);

                            // The expander is built with only id and title, so the remaining
                            // metadata is copied across before expand and build.
                            Playlist.PlaylistExpander expander = playlistExpander;
                            expander.description = playlistToExpand.description;
                            expander.author = playlistToExpand.author;
                            expander.artwork = playlistToExpand.artwork;
                            expander.category = playlistToExpand.category;

                            playlist = expander.expand(filesArr, titlesArr, descArr, trackTypesArr).build();
                        }
                    }
                }

                // Checked before the result so that a cancel during expansion wins even if expand
                // returned a playlist.
                if (playlistExpander != null && playlistExpander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }
                else if (playlist != null)
                {
                    setStatus(PlaylistStatus.EXPANDED);
                    // Order is EXPANDED status, AudioService notice, then the broadcast (which
                    // also replaces currentPlaylist), then an optional save of this same expanded
                    // playlist.
                    AudioService.onPlaylistExpanded(playlist);

                    if (playlist != null)
                    {
                        sendPlaylistExpandedBroadcast(playlist);
                    }

                    if (save)
                    {
                        savePlaylist(playlist, filename);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever static playlist is current; a null playlist or missing filename
                // becomes ERROR_SAVING inside savePlaylist.
                Playlist playlistToSave = currentPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlistToSave, filename);
            }
            else if (ACTION_CANCEL.equals(action))
            {
                // cancel is handled by onStartCommand
            }
        }
    }

    /**
     * Returns the playlist only when the loader finished without cancel or failure and, for a
     * positive maxAgeMillis, its timestamp is neither older than the limit nor in the future;
     * otherwise returns null with the reason left in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist playlist = null;
        playlistWorker = new Playlist.PlaylistLoader();

        if (playlistWorker != null)
        {
            try
            {
                // now is taken before load, so the time spent loading does not count toward the
                // age.
                long now = System.currentTimeMillis();
                playlistWorker.load(this, filename);

                if (!playlistWorker.isCancelled() && !playlistWorker.hasFailed())
                {
                    long age = now - playlistWorker.timestamp;

                    // With maxAgeMillis 86400000 and now 100000000, a timestamp of 10000000 gives
                    // age 90000000, over the limit, so STALE; a timestamp after now gives a
                    // negative age and is also STALE.
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis))
                    {
                        playlist = null;
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }

                    playlist = playlistWorker.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is notified here, before onHandleIntent's cancellation check
                    // runs.
                    AudioService.onPlaylistLoaded(playlist);
                }
                else if (playlistWorker.hasFailed())
                {
                    // A loader that was cancelled without failing sets nothing here, and
                    // onHandleIntent then records CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fox)
            {
                // FileNotFoundException is caught before its superclass IOException, so a missing
                // file maps to NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException iox)
            {
                iox.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel reaches the loader and
     * expander the worker thread is using now; the cancel intent still goes to super and is later
     * ignored by onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();

            if (ACTION_CANCEL.equals(action))
            {
                cancelled = true;

                if (playlistWorker != null)
                {
                    // loadPlaylist and onHandleIntent test isCancelled after load returns, which
                    // is where this state change takes effect.
                    playlistWorker.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }

                // Stopping leads to onDestroy, which cancels again anything still pending or
                // running.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        // While status is SAVING the loader is left alone, because savePlaylist runs its write
        // through this same playlistWorker field.
        if (status != PlaylistStatus.SAVING)
        {
            if (playlistWorker != null)
            {
                if (playlistWorker.isPending() || playlistWorker.isRunning())
                {
                    playlistWorker.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        if (playlistExpander != null)
        {
            if (playlistExpander.isPending() || playlistExpander.isRunning())
            {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    /**
     * Any null or empty input, or an IOException from save, ends in ERROR_SAVING and an error
     * broadcast; success sets SAVED and sends the saved broadcast with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        boolean saved = false;

        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // Replaces playlistWorker, so a loader from an earlier load is no longer reachable for
            // cancel.
            playlistWorker = new Playlist.PlaylistLoader(playlist);

            if (playlistWorker != null)
            {
                try
                {
                    playlistWorker.save(this, filename);
                    saved = true;
                    setStatus(PlaylistStatus.SAVED);
                    sendPlaylistSavedBroadcast(filename);
                }
                catch (IOException iox)
                {
                    iox.printStackTrace();
                }
            }
        }

        if (!saved)
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
        }
    }

    private void sendPlaylistSavedBroadcast(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistLoadedBroadcast(String filename, Playlist playlist)
    {
        if (playlist != null)
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Sending this broadcast is also what makes the loaded playlist the current one.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            broadcastManager.sendBroadcast(intent);
        }
    }

    private void sendPlaylistExpandedBroadcast(Playlist playlist)
    {
        if (playlist != null)
        {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void sendPlaylistNotLoadedBroadcast(String filename)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The status name is always sent, while filename and playlist id are added only when non-null,
     * so receivers must check for them.
     */
    private void sendErrorBroadcast(String filename, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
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

        broadcastManager.sendBroadcast(intent);
    }

    private void setStatus(PlaylistStatus newStatus)
    {
        this.status = newStatus;
        writeStatus("STATUS", newStatus);
    }

    /**
     * commit, unlike apply, writes to disk before returning, so the stored status is in place once
     * setStatus returns.
     */
    private void writeStatus(String key, PlaylistStatus status)
    {
        SharedPreferences store = this.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790786_2dca5fc3ac.PlaylistManager",
                MODE_PRIVATE);

        if (store != null)
        {
            SharedPreferences.Editor editor = store.edit();

            if (editor != null)
            {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
}
