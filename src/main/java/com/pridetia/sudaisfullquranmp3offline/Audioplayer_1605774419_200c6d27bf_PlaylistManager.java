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
 * Handles LOAD, EXPAND and SAVE requests one at a time on the IntentService worker thread. Each
 * step persists its status under "STATUS" so readStatus can poll it without a service instance,
 * and reports the outcome by local broadcast. CANCEL is acted on in onStartCommand, which runs on
 * the main thread, so it can flag a request already in progress.
 */
public class Audioplayer_1605774419_200c6d27bf_PlaylistManager extends IntentService
{

    public Audioplayer_1605774419_200c6d27bf_PlaylistManager()
    {
        super("Audioplayer_1605774419_200c6d27bf_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
        cancelled = false;
    }

    /**
     * Sets a maximum age of 0, so the file is accepted whatever its age. The longer default in
     * onHandleIntent applies only to LOAD intents built without this extra.
     */
    static Intent createLoadIntent(Context context, String s)
    {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.LOAD", null, context, Audioplayer_1605774419_200c6d27bf_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", s);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns null on cancellation, loader failure, staleness, a missing file or a read error.
     * Only the stale, missing and read-error cases set a status; the others leave the caller's
     * LOADING in place.
     */
    private Playlist loadPlaylist(String s, long l)
    {
        long l1;
        Playlist playlist;
        playlistTask = new Playlist.PlaylistLoader();
        if (playlistTask == null)
            return null;
        try
        {
            l1 = System.currentTimeMillis();
            playlistTask.load(this, s);
            if (playlistTask.isCancelled() || playlistTask.hasFailed())
                return null;
            // A maximum age of zero or less accepts a playlist of any age
            long l2 = l1 - playlistTask.timestamp;
            // Example: with l = 60000 and a save 90000 ms ago, l2 = 90000 > l, so STALE. A save
            // time later than now gives l2 < 0, which is also STALE.
            if (l > 0L && (l2 < 0L || l2 > l))
            {
                setStatus(PlaylistStatus.STALE);
                return null;
            }
            playlist = playlistTask.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            setStatus(PlaylistStatus.NOT_FOUND);
            return null;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
            return null;
        }
    }

    /**
     * Returns the status last persisted by any instance, or UNKNOWN if none is stored. valueOf
     * throws IllegalArgumentException if the stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus readStatus(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedpreferences = contextwrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager", 0);
        if (sharedpreferences == null || !sharedpreferences.contains("STATUS"))
            return playliststatus;
        else
            return PlaylistStatus.valueOf(sharedpreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }

    public static String getKeyPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.";
    }

    /**
     * loadedPlaylist is static, so it is shared with callers and outlives service instances
     * between requests.
     */
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    /**
     * A null or empty filename reports ERROR_SAVING without writing. A failed write is logged and
     * falls through to ERROR_SAVING; success returns before that.
     */
    private void savePlaylist(Playlist playlist, String s)
    {
        if (playlist == null || s == null || "".equals(s))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
        } else
        {
            setStatus(PlaylistStatus.SAVING);
            playlistTask = new Playlist.PlaylistLoader(playlist);
            if (playlistTask == null)
                return;
            try
            {
                playlistTask.save(this, s);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(s);
                return;
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(s, null);
        }
    }

    /**
     * Keeps the field, which error broadcasts send, in step with the persisted value that
     * readStatus reads. Callers set the status before broadcasting so the broadcast carries this
     * outcome.
     */
    private void setStatus(PlaylistStatus playliststatus)
    {
        status = playliststatus;
        putStatus("STATUS", playliststatus);
    }

    private void broadcastPlaylistSaved(String s)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", s);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String s, PlaylistStatus playliststatus)
    {
        SharedPreferences sharedpreferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager", 0);
        if (sharedpreferences != null)
        {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            if (editor != null)
            {
                editor.putString(s, playliststatus.name());
                // commit writes synchronously, so the status is stored before the broadcast that
                // follows it.
                editor.commit();
            }
        }
    }

    /**
     * STATUS always comes from the last setStatus; filename and playlist id are added only when
     * non-null.
     */
    private void broadcastError(String s, String s1)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (s != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", s);
        if (s1 != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", s1);
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    static boolean isExpanding(ContextWrapper contextwrapper)
    {
        return readStatus(contextwrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = readStatus(contextwrapper);
        return playliststatus == PlaylistStatus.LOADING || playliststatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextwrapper)
    {
        PlaylistStatus playliststatus = readStatus(contextwrapper);
        return playliststatus == PlaylistStatus.SAVING || playliststatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must be set before any onHandleIntent, since every broadcast uses it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // During SAVING the loader is not cancelled here, so a write in progress can finish.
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
        String s = intent.getAction();
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.LOAD".equals(s))
        {
            setStatus(PlaylistStatus.LOADING);
            String s6 = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            // The default maximum age applies only when the extra is absent; 0 or less accepts any
            // age.
            long l5 = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            if (s6 == null || "".equals(s6))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(s6, null);
                return;
            }
            Playlist playlist12 = loadPlaylist(s6, l5);
            // Checked after the load returns, so a cancelled request reports CANCELLED_LOADING
            // even if a playlist came back. An expander left from an earlier EXPAND also counts.
            if (cancelled || playlistTask != null && playlistTask.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(s6, null);
                return;
            }
            if (playlist12 != null)
            {
                if (playlist12 != null)
                {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    intent1.addCategory("android.intent.category.DEFAULT");
                    // Stored before broadcasting so receivers calling getLoadedPlaylist see the
                    // new playlist.
                    loadedPlaylist = playlist12;
                    intent1.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", s6);
                    intent1.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist12.id);
                    broadcastManager.sendBroadcast(intent1);
                }
            } else
            {
                Intent intent2 = new Intent();
                intent2.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                intent2.addCategory("android.intent.category.DEFAULT");
                // This is whatever status loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING, or
                // LOADING when the loader failed.
                intent2.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                intent2.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", s6);
                broadcastManager.sendBroadcast(intent2);
            }
            return;
        }
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.EXPAND".equals(s))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // Expands the playlist held from the last LOAD or EXPAND; without one it fails at
            // once.
            Playlist playlist = loadedPlaylist;
            Playlist playlist1 = null;
            if (playlist == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            String s5 = playlist.id;
            // The resource ids default to 0, and getStringArray throws Resources.NotFoundException
            // for an id that does not exist.
            int l = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
            int i1 = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
            int j1 = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int k1 = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String s1 = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            boolean flag = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
            // Only an empty filename turns saving off. A missing (null) one still saves, and
            // savePlaylist then reports ERROR_SAVING.
            if ("".equals(s1))
                flag = false;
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
                    expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                    if (expander != null)
                    {
                        String as[] = resources.getStringArray(l);
                        String as1[] = resources.getStringArray(i1);
                        String as2[] = resources.getStringArray(j1);
                        String as3[] = resources.getStringArray(k1);
                        Playlist.PlaylistExpander playlistexpander = expander;
                        playlistexpander.description = playlist.description;
                        playlistexpander.author = playlist.author;
                        playlistexpander.category = playlist.category;
                        playlistexpander.artwork = playlist.artwork;
                        // Arrays are passed in the order files, titles, descriptions, track types;
                        // id, title and metadata come from the loaded playlist.
                        playlist1 = playlistexpander.expand(as, as1, as2, as3).build();
                    }
                }
            }
            if (expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, s5);
                return;
            }
            if (playlist1 != null)
            {
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist1);
                if (playlist1 != null)
                {
                    Intent intent3 = new Intent();
                    intent3.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    intent3.addCategory("android.intent.category.DEFAULT");
                    // Replaces loadedPlaylist so a later SAVE writes the expanded list.
                    loadedPlaylist = playlist1;
                    intent3.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist1.id);
                    broadcastManager.sendBroadcast(intent3);
                }
                // Saving runs in the same request, after the EXPANDED broadcast, so the status
                // moves EXPANDED, SAVING, then SAVED or ERROR_SAVING.
                if (flag)
                    savePlaylist(playlist1, s1);
            } else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, s5);
            }
            return;
        }
        if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.SAVE".equals(s))
        {
            setStatus(PlaylistStatus.SAVING);
            // Saves whatever loadedPlaylist holds; with none, ERROR_SAVING is reported.
            savePlaylist(loadedPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
            return;
        }
        // Cancel requests are handled in onStartCommand
        "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.CANCEL".equals(s);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        if (intent != null && "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774419_200c6d27bf.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            // Only the constructor resets this, so LOAD and EXPAND requests this instance handles
            // afterwards are reported as cancelled.
            cancelled = true;
            if (playlistTask != null)
                playlistTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (expander != null)
                expander.cancel();
            stopSelf();
        }
        // The CANCEL intent still reaches super and is queued; onHandleIntent ignores it.
        return super.onStartCommand(intent, i, j);
    }

    /**
     * Static, so it outlives each service instance.
     */
    private static Playlist loadedPlaylist;
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader playlistTask;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * These are written on the main thread in onStartCommand and read on the worker thread, hence
     * volatile.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
}
