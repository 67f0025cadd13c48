/*
 * An IntentService that loads, expands and saves playlists on its worker thread, one queued intent
 * at a time, and reports each outcome through local broadcasts. LOAD reads a playlist file into
 * the static currentPlaylist. EXPAND builds a new playlist from currentPlaylist plus four
 * string-array resources and can then save it. SAVE writes currentPlaylist to a file. Every step
 * records a PlaylistStatus both in a field and in a private SharedPreferences file, so other
 * components can poll it through readStatus and the isX helpers. CANCEL is acted on in
 * onStartCommand, on the main thread, by flagging the loader, expander and service, which the
 * worker checks after each load or expansion.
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

public class Audioplayer_1605774694_3e51b7dc2c_PlaylistManager extends IntentService
{
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774694_3e51b7dc2c.PlaylistManager.";
    /**
     * Extra keys use this shorter prefix, unlike actions and broadcasts, so receivers must build
     * extra names from it rather than from PREFIX.
     */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    private static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * This is PREFIX without its trailing dot, for example "...PlaylistManager." becomes
     * "...PlaylistManager".
     */
    private static final String PREFS_FILE_NAME = PREFIX.substring(0, PREFIX.length() - 1);
    private static final String STATUS_KEY = "STATUS";
    /**
     * Static, so it outlives a destroyed service instance for as long as the process lives. EXPAND
     * and SAVE read it, so a LOAD or setCurrentPlaylist must come first.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread by a CANCEL intent and read by the worker. Nothing in this class
     * sets it back to false.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcaster;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Volatile because onStartCommand and onDestroy cancel these objects on the main thread while
     * the worker thread is using them.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1605774694_3e51b7dc2c_PlaylistManager()
    {
        // The name passed here becomes the name of the worker thread.
        super("Audioplayer_1605774694_3e51b7dc2c_PlaylistManager");
    }

    /**
     * A maximum age of 0 turns off the staleness check in loadPlaylist. When the extra is missing
     * instead, onHandleIntent defaults to one day.
     */
    static Intent createLoadIntent(final Context ctx, final String filename)
    {
        final Intent intent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public static String getActionPrefix()
    {
        return PREFIX;
    }

    /**
     * Null until a playlist has been loaded or set.
     */
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * These helpers read the persisted status, not the field, so they see the last status written
     * by any instance of the service.
     */
    static boolean isExpanding(final ContextWrapper wrapper)
    {
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper wrapper)
    {
        final PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper wrapper)
    {
        final PlaylistStatus status = readStatus(wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns null when the file is missing, unreadable, stale, cancelled or failed. Status is
     * left as NOT_FOUND, ERROR_LOADING (also on failure) or STALE; cancel leaves it as LOADING.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
    {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (loader != null)
        {
            try
            {
                // The time is taken before loading, so the age is measured from the moment the
                // load started.
                final long then = System.currentTimeMillis();
                loader.load(this, filename);
                if (!this.loader.isCancelled() && !this.loader.hasFailed())
                {
                    // A positive maximum age rejects playlists that are older or dated in the future
                    final long age = then - loader.timestamp;
                    // Example: with maxAgeMillis 86400000 and a file timestamp two hours old, age
                    // is 7200000, which lies within 0..86400000, so the playlist is FRESH. A
                    // timestamp ahead of then gives a negative age and STALE.
                    if (maxAgeMillis <= 0L || (age >= 0L && age <= maxAgeMillis))
                    {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the playlist here, before onHandleIntent sends
                        // BROADCAST_PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (this.loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (final FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (final IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Returns UNKNOWN when no status has been stored yet. Values are written only through name()
     * in persistStatus, so valueOf gets back the same constant.
     */
    static PlaylistStatus readStatus(final ContextWrapper wrapper)
    {
        PlaylistStatus retval = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS_KEY))
        {
            retval = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }
        return retval;
    }

    /**
     * Lets callers provide a playlist for EXPAND or SAVE without a LOAD.
     */
    static void setCurrentPlaylist(final Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Receivers learn the failure kind from the current status, so callers must call setStatus
     * before this.
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
        {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null)
        {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistSaved(final String filename)
    {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * A null playlist or a null or empty filename skips straight to ERROR_SAVING. An IOException
     * falls through to the same error path.
     */
    private void savePlaylist(final Playlist playlist, final String filename)
    {
        if (playlist != null && filename != null && !"".equals(filename))
        {
            setStatus(PlaylistStatus.SAVING);
            // The loader field is replaced by one wrapping the playlist, and onDestroy skips
            // cancelling it while the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null)
            {
                return;
            }
            try
            {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here keeps a successful save from falling through to the error status
                // and broadcast below.
                return;
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * The field feeds the broadcasts, and the stored copy feeds readStatus. Both are updated
     * together so they agree.
     */
    private void setStatus(final PlaylistStatus st)
    {
        status = st;
        persistStatus(STATUS_KEY, st);
    }

    private void persistStatus(final String key, final PlaylistStatus st)
    {
        final SharedPreferences prefs = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        if (prefs != null)
        {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null)
            {
                prefsEditor.putString(key, st.name());
                // commit writes synchronously on the worker thread, so readStatus sees the new
                // value as soon as setStatus returns. Its boolean result is ignored.
                prefsEditor.commit();
            }
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // onCreate runs before any intent is handled, so the broadcast calls in onHandleIntent can
        // rely on this being set.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A loader is cancelled only when no save is in progress, so leaving the service does not
        // cut off a save.
        if (this.status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // One day in milliseconds (24 × 60 × 60 × 1000) is the default when the intent
                // carries no maximum age.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename != null && !"".equals(filename))
                {
                    final Playlist loadedPlaylist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked after loading and wins even when a playlist was
                    // loaded. That playlist is then dropped and currentPlaylist is left unchanged.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (loadedPlaylist != null)
                    {
                        if (loadedPlaylist != null)
                        {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is replaced only on a successful load, so a failed
                            // or stale load keeps the previous playlist.
                            currentPlaylist = loadedPlaylist;
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                    }
                    else
                    {
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Receivers learn why here: NOT_FOUND, STALE or ERROR_LOADING, also
                        // when the loader failed without an exception.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist showPlaylist = null;
                // The static is copied to a local, so a setCurrentPlaylist call during expansion
                // does not change which playlist is expanded.
                final Playlist playlist = currentPlaylist;
                if (playlist != null)
                {
                    final String playlistId = playlist.id;
                    // Callers must supply all four array ids. The default 0 is not a valid
                    // resource id, and getStringArray would throw for it.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off. A null filename still passes this test,
                    // and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = !"".equals(saveFilename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // A cancel that arrived before expansion started ends the intent here, without
                    // touching the resources.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    }
                    else if (playlist != null)
                    {
                        String[] files;
                        String[] titles;
                        String[] descriptions;
                        String[] trackTypes;
                        final Resources resources = getResources();
                        if (resources != null)
                        {
                            // The expander is stored in the field before expand runs, so a CANCEL
                            // or onDestroy can reach it mid-expansion.
                            expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null)
                            {
                                files = resources.getStringArray(filesResId);
                                titles = resources.getStringArray(titlesResId);
                                descriptions = resources.getStringArray(descriptionsResId);
                                trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = playlist.description;
                                expander.author = playlist.author;
                                expander.artwork = playlist.artwork;
                                expander.category = playlist.category;
                                // The four arrays are passed in parallel. The built playlist keeps
                                // the source playlist's id and title, plus the metadata copied
                                // just above.
                                showPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // A cancel during expansion is reported even if a playlist was built, and
                    // currentPlaylist keeps the unexpanded version.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (showPlaylist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(showPlaylist);
                        if (showPlaylist != null)
                        {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // After this swap, a later SAVE intent writes the expanded playlist.
                            currentPlaylist = showPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, showPlaylist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                        if (saveAfterExpanding)
                        {
                            // Saving runs after the EXPANDED broadcast and reports its own result
                            // with a separate SAVED or error broadcast.
                            savePlaylist(showPlaylist, saveFilename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }
                else
                {
                    // No current playlist to expand
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action))
            {
                // SAVING is set again inside savePlaylist. If currentPlaylist is null, this
                // becomes ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            }
        }
    }

    /**
     * This runs on the main thread when the intent is delivered, while onHandleIntent waits in the
     * queue, so a cancel can reach a load or expansion that is already running.
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId)
    {
        if (intent != null)
        {
            if (ACTION_CANCEL.equals(intent.getAction()))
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
                // The cancel intent is still passed to super and queued, and onHandleIntent
                // matches no action for it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
