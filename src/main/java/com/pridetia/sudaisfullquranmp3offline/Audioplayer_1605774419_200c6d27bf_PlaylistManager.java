/*
 * Runs playlist jobs one at a time on the IntentService worker thread. onHandleIntent dispatches
 * on the action: LOAD reads a file through loadPlaylist, EXPAND builds a new playlist from the
 * static loadedPlaylist plus four string-array resources and can then save it, and SAVE writes
 * loadedPlaylist through savePlaylist. Every step goes through setStatus, which keeps the status
 * in a field and commits it to private SharedPreferences, so readStatus and the is... helpers can
 * query progress from any context. Results go out as LocalBroadcastManager broadcasts.
 * Cancellation arrives through onStartCommand on the main thread, which flags the loader or
 * expander, and the worker checks those flags after each stage.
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

public class Audioplayer_1605774419_200c6d27bf_PlaylistManager extends IntentService
{

    /**
     * Status starts as UNKNOWN in memory only; preferences are not touched until the first
     * setStatus call.
     */
    public Audioplayer_1605774419_200c6d27bf_PlaylistManager()
    {
        super("Audioplayer_1605774419_200c6d27bf_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
        cancelled = false;
    }

    /**
     * Builds an intent for startService; the max age of 0 makes loadPlaylist accept a saved
     * playlist however old it is. A LOAD intent without this extra instead gets the 86400000 ms
     * (24 hour) default read in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.LOAD", null, context, Audioplayer_1605774419_200c6d27bf_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null on cancellation, loader failure, staleness, a missing file or a read error.
     * Only cancellation sets no status; it leaves the caller's LOADING in place. Loader failure
     * sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        long now;
        Playlist playlist;
        // The loader is kept in a field rather than a local so that onStartCommand and onDestroy,
        // on the main thread, can mark it cancelled while load runs.
        playlistTask = new Playlist.PlaylistLoader();
        if (playlistTask == null)
            return null;
        try
        {
            // The clock is read before load, so time spent reading the file does not count toward
            // the age compared with the saved timestamp.
            now = System.currentTimeMillis();
            playlistTask.load(this, filename);
            if (playlistTask.hasFailed())
                setStatus(PlaylistStatus.ERROR_LOADING);
            if (playlistTask.isCancelled() || playlistTask.hasFailed())
                return null;
            // A maximum age of zero or less accepts a playlist of any age
            long age = now - playlistTask.timestamp;
            // Example: with maxAgeMillis = 60000 and a save 90000 ms ago, age = 90000 > maxAgeMillis,
            // so STALE. A save time later than now gives age < 0, which is also STALE.
            if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis))
            {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            // FRESH is committed before AudioService hears of the playlist, so a status read from
            // that callback already reports success.
            playlist = playlistTask.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this handler has to come
            // before the general one to be reached.
            setStatus(PlaylistStatus.NOT_FOUND);
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
            return null;
        }
    }

    /**
     * Reads what putStatus committed to the same preferences file, so it works from any component
     * without a service instance; a missing key gives UNKNOWN.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager", MODE_PRIVATE);
        if (prefs == null || !prefs.contains("STATUS"))
            return playlistStatus;
        else
            return PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }

    /**
     * The prefix is the preferences file name used by readStatus and putStatus, followed by a dot.
     */
    public static String getKeyPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.";
    }

    /**
     * Replaces the static playlist that EXPAND and SAVE read; being static, it stays set after
     * this service instance is destroyed.
     */
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename)
    {
        // A null playlist, or a null or empty filename, fails at once with ERROR_SAVING; the error
        // broadcast then carries the filename only if it is non-null.
        if (playlist == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else
        {
            setStatus(PlaylistStatus.SAVING);
            // Kept in the field like the load task; onDestroy leaves it uncancelled while status
            // is SAVING.
            playlistTask = new Playlist.PlaylistLoader(playlist);
            if (playlistTask == null)
                return;
            try
            {
                playlistTask.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here keeps a successful save from falling through to the ERROR_SAVING
                // path below.
                return;
            }
            catch (IOException e)
            {
                // After any IOException, control reaches the ERROR_SAVING status and error
                // broadcast below.
                e.printStackTrace();
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    private void setStatus(PlaylistStatus newStatus)
    {
        status = newStatus;
        // commit writes synchronously, so a readStatus call made right after this already sees the
        // new value.
        putStatus("STATUS", newStatus);
    }

    private void broadcastPlaylistSaved(String filename)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String key, PlaylistStatus newStatus)
    {
        SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString(key, newStatus.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String filename, String playlistId)
    {
        // The STATUS extra comes from the status field, so every caller runs setStatus first to
        // put the right failure reason into the broadcast.
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        if (playlistId != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    static boolean isExpanding(ContextWrapper context)
    {
        // Reads the persisted value, so it reflects the last status any instance wrote, even after
        // the service has stopped.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = readStatus(context);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = readStatus(context);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every broadcast goes through this manager; onCreate always runs before onHandleIntent,
        // so it is set by the time a job needs it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A pending or running load is marked cancelled unless a save is in progress, and an
        // active expander is cancelled; the worker checks these flags after its current step.
        if (status != PlaylistStatus.SAVING && playlistTask != null && (playlistTask.isPending() || playlistTask.isRunning()))
            playlistTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
            expander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.LOAD".equals(action))
        {
            // LOADING is committed before any checks, so isLoadingOrExpanding turns true as soon
            // as the job starts.
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if (filename == null || "".equals(filename))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist loaded = loadPlaylist(filename, maxAgeMillis);
            // Runs after loadPlaylist returns, so a cancel received during the read replaces
            // whatever status it set with CANCELLED_LOADING.
            if (cancelled || playlistTask != null && playlistTask.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            if (loaded != null)
            {
                if (loaded != null)
                {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // The playlist itself is not put in the broadcast; receivers get its filename
                    // and id and fetch the object through getLoadedPlaylist.
                    loadedPlaylist = loaded;
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", loaded.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                }
            } else
            {
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // This is whatever status loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING,
                // which is also set when the loader failed.
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                broadcastManager.sendBroadcast(notLoadedIntent);
            }
            return;
        }
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.EXPAND".equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // EXPAND needs a playlist from an earlier LOAD, EXPAND or setLoadedPlaylist call; with
            // none, it stops with ERROR_EXPANDING and no id.
            Playlist playlist = loadedPlaylist;
            Playlist expandedPlaylist = null;
            if (playlist == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            String playlistId = playlist.id;
            // Each resource id defaults to 0, so the caller must supply all four arrays for
            // getStringArray to find them.
            int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
            int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
            int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            boolean saveAfterExpanding = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
            // Only an empty filename turns off the save; a null filename leaves it on, and
            // savePlaylist then reports ERROR_SAVING.
            if ("".equals(filename))
                saveAfterExpanding = false;
            if (cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlist.id);
                return;
            } else if (playlist != null)
            {
                Resources resources = getResources();
                if (resources != null)
                {
                    // The expander starts from the source playlist's id and title, and the next
                    // lines copy over its description, author, category and artwork.
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                    if (expander != null)
                    {
                        String files[] = resources.getStringArray(filesResId);
                        String titles[] = resources.getStringArray(titlesResId);
                        String descriptions[] = resources.getStringArray(descriptionsResId);
                        String trackTypes[] = resources.getStringArray(trackTypesResId);
                        expander.description = playlist.description;
                        expander.author = playlist.author;
                        expander.category = playlist.category;
                        expander.artwork = playlist.artwork;
                        // The four arrays are passed as parallel lists, one entry per track, to
                        // the expander, and build produces the new playlist.
                        expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // A cancel from onStartCommand can arrive while expand runs on this thread; checking
            // here drops the result before it replaces loadedPlaylist.
            if (expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if (expandedPlaylist != null)
            {
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService is told first, then the static playlist is replaced and receivers
                // get the new id.
                AudioService.onPlaylistExpanded(expandedPlaylist);
                if (expandedPlaylist != null)
                {
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    loadedPlaylist = expandedPlaylist;
                    expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                    broadcastManager.sendBroadcast(expandedIntent);
                }
                if (saveAfterExpanding)
                    savePlaylist(expandedPlaylist, filename);
            } else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
            return;
        }
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.SAVE".equals(action))
        {
            // savePlaylist sets SAVING again, or ERROR_SAVING when loadedPlaylist is null or the
            // filename is null or empty.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(loadedPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
            return;
        }
        // Cancel requests are handled in onStartCommand
        "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.CANCEL".equals(action);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // This runs on the main thread as each intent arrives, before it is queued, so a cancel
        // reaches a job the worker is already running.
        if (intent != null && "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if (playlistTask != null)
                playlistTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            // stopSelf asks the service to stop, which leads to onDestroy; the CANCEL intent is
            // still passed to super, where onHandleIntent does nothing with it.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, so a playlist loaded by one service instance is still there for EXPAND or SAVE in a
     * later one.
     */
    private static Playlist loadedPlaylist;
    /**
     * The status, task and flag fields are volatile because the worker thread writes them and
     * onStartCommand and onDestroy read or write them on the main thread.
     */
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader playlistTask;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
}
