/*
 * Loads, expands and saves a playlist in the background, taking LOAD, EXPAND and SAVE intents one
 * at a time on the IntentService worker thread and answering each with a local broadcast
 * (PLAYLIST_LOADED, PLAYLIST_NOT_LOADED, PLAYLIST_EXPANDED, PLAYLIST_SAVED or ERROR). The working
 * playlist lives in the static currentPlaylist: a successful load or expansion replaces it, and
 * EXPAND and SAVE read it, so LOAD or setPlaylist must run before them. Each status change made
 * through setStatus goes to the volatile status field and is also committed to private
 * SharedPreferences, which is where the static getStatus, isLoading, isSaving and isExpanding read
 * it. A CANCEL intent is acted on in onStartCommand on the main thread, before the queue reaches
 * it: it flags the service, cancels the current loader and expander and stops the service.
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

public class Audioplayer_1605793309_463d48964c_PlaylistManager extends IntentService
{
    /**
     * Static, so it stays set after the service is destroyed while the process lives, and a later
     * EXPAND or SAVE in the same process works on it.
     */
    private static Playlist currentPlaylist;
    /**
     * Written on the main thread by onStartCommand and read on the worker thread, hence volatile;
     * it is never reset, so after a CANCEL every later LOAD or EXPAND handled by this instance
     * ends as cancelled.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * In-memory copy of the last status; broadcastError and the PLAYLIST_NOT_LOADED broadcast send
     * its name, so the matching status must be set before they are called.
     */
    private volatile PlaylistStatus status;
    /**
     * Kept in a field rather than a local so that onStartCommand and onDestroy can mark the
     * running job cancelled from another thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    public Audioplayer_1605793309_463d48964c_PlaylistManager()
    {
        super("Audioplayer_1605793309_463d48964c_PlaylistManager");
        // Only the field is set here; nothing is persisted, so getStatus keeps reporting whatever
        // the preferences already hold until setStatus runs.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * The max age of 0 turns off the staleness check in loadPlaylist; an intent without this extra
     * would fall back to one day (86400000 ms) in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String fileName)
    {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.LOAD", null, context, Audioplayer_1605793309_463d48964c_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    // Common prefix of this service's action and broadcast names
    public static String getPrefix()
    {
        // The action and broadcast strings start with this prefix, but the extra keys start with
        // ...PlaylistManager.extra. and do not.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.";
    }

    static void setPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted value, not the field, so any component can call it without a service
     * instance; it returns UNKNOWN when nothing has been stored, and valueOf throws
     * IllegalArgumentException if the stored string is not an enum name.
     */
    static PlaylistStatus getStatus(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager", MODE_PRIVATE);
        if(prefs != null && prefs.contains("STATUS"))
        {
            playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    /**
     * The field is updated first and the preference is written through commit, so once this
     * returns the static status queries already see the new value.
     */
    private void setStatus(PlaylistStatus playlistStatus)
    {
        status = playlistStatus;
        saveStatusPreference("STATUS", playlistStatus);
    }

    /**
     * Uses broadcastManager, which onCreate sets; LocalBroadcastManager delivers only to receivers
     * in this app's process.
     */
    private void broadcastSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * fileName and playlistId are added only when non-null, so receivers must cope with either
     * extra being absent.
     */
    private void broadcastError(String fileName, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if(fileName != null)
        {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        }
        if(playlistId != null)
        {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * A null playlist, or a null or empty file name, skips straight to ERROR_SAVING and an ERROR
     * broadcast; otherwise the loader is rebuilt around the playlist and kept in the field while
     * it writes.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        if(playlist != null && fileName != null && !"".equals(fileName))
        {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if(loader == null)
            {
                return;
            }
            try
            {
                // keeps the IOException handler below valid for the compiler
                if(false)
                {
                    throw (IOException) null;
                }
                loader.save(this, fileName);
                // SAVED is set before the broadcast, so a receiver calling isSaving already gets
                // false.
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(fileName);
                return;
            }
            catch(IOException e)
            {
                // The failure is printed and falls through to the error status below.
                e.printStackTrace();
            }
        }
        // Reached both for invalid arguments and for a failed write.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    private void saveStatusPreference(String key, PlaylistStatus playlistStatus)
    {
        SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager", MODE_PRIVATE);
        if(prefs != null)
        {
            android.content.SharedPreferences.Editor editor = prefs.edit();
            if(editor != null)
            {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    static Playlist getPlaylist()
    {
        return currentPlaylist;
    }

    static boolean isLoading(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = getStatus(context);
        // EXPANDING counts as loading here and as saving in isSaving, so while an expansion runs
        // isLoading, isSaving and isExpanding all return true.
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = getStatus(context);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns null when the file is missing (NOT_FOUND), unreadable (ERROR_LOADING) or too old
     * (STALE). It also returns null when the loader was cancelled, and then the caller's status is
     * left unchanged, or when it failed, which sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAge)
    {
        // A fresh loader per call, stored in the field so a CANCEL can reach it.
        loader = new Playlist.PlaylistLoader();
        Playlist.PlaylistLoader playlistloader = loader;
        Playlist playlist = null;
        if(playlistloader != null)
        {
            PlaylistStatus playlistStatus;
            try
            {
                // Taken before load, so the time spent reading does not add to the measured age.
                long now = System.currentTimeMillis();
                loader.load(this, fileName);
                if(!loader.isCancelled() && !loader.hasFailed())
                {
                    // Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age is
                    // 90000000, which exceeds maxAge, so the status becomes STALE.
                    long age = now - loader.timestamp;
                    // a positive max age rejects playlists that are too old or dated in the future
                    if(maxAge > 0L && (age < 0L || age > maxAge))
                    {
                        setStatus(PlaylistStatus.STALE);
                        // playlist is still null at this point, so a stale file yields null.
                        return playlist;
                    }
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is told before onHandleIntent replaces currentPlaylist and
                    // broadcasts PLAYLIST_LOADED.
                    AudioService.onPlaylistLoaded(playlist);
                }
                else if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }
            catch(FileNotFoundException e)
            {
                // A missing file is reported as NOT_FOUND and, unlike other read errors, not
                // printed.
                playlistStatus = PlaylistStatus.NOT_FOUND;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                playlistStatus = PlaylistStatus.ERROR_LOADING;
            }
            // Only the two exception paths reach this line.
            setStatus(playlistStatus);
        }
        return playlist;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // IntentService runs onCreate before delivering any intent, so every broadcast below finds
        // this set.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A pending or running loader is marked cancelled unless the status is SAVING, when the
        // loader is writing and is left alone; the expander is cancelled whatever the status.
        if(status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
        {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if(expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.LOAD".equals(action))
        {
            // LOADING is set before the file name is checked, so a request without one shows
            // LOADING briefly and then ERROR_LOADING.
            setStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            long maxAge = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
            if(fileName == null || "".equals(fileName))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
                return;
            }
            Playlist playlist = loadPlaylist(fileName, maxAge);
            // Cancellation overrides the result: even a loaded playlist is dropped and
            // currentPlaylist is not replaced if the flag, the loader or an expander left from an
            // earlier EXPAND reports cancelled.
            if(cancelled || loader != null && loader.isCancelled() || expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
                return;
            }
            if(playlist != null)
            {
                if(playlist != null)
                {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // currentPlaylist is replaced before the broadcast, so receivers that call
                    // getPlaylist get the new playlist.
                    currentPlaylist = playlist;
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                }
                return;
            } else
            {
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // STATUS gives the reason: STALE, NOT_FOUND or ERROR_LOADING, which is also set
                // when the loader failed without throwing.
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
                broadcastManager.sendBroadcast(notLoadedIntent);
                return;
            }
        }
        if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.EXPAND".equals(action))
        {
            setStatus(PlaylistStatus.EXPANDING);
            // currentPlaylist is read once; the rest of the expansion uses this snapshot.
            Playlist source = currentPlaylist;
            if(source == null)
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            String playlistId = source.id;
            boolean saveAfterExpanding = false;
            // Each id must name a string array resource; a missing extra gives 0, for which
            // getStringArray throws Resources.NotFoundException.
            int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
            int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
            int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            // The flag is set when SAVE_AFTER_EXPANDING is true and the name is not empty; a null
            // name still sets it, and savePlaylist then reports ERROR_SAVING.
            if(!"".equals(fileName) && intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
            {
                saveAfterExpanding = true;
            }
            Playlist playlist;
            // A CANCEL received earlier stops the expansion before any resources are read.
            if(cancelled)
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, source.id);
                playlist = null;
                return;
            } else
            if(source != null)
            {
                Resources resources = getResources();
                if(resources != null)
                {
                    // The expander takes id and title from the source and, below, its description,
                    // author, artwork and category; expand gets the four arrays and build returns
                    // the new playlist.
                    expander = new Playlist.PlaylistExpander(source.id, source.title);
                    if(expander != null)
                    {
                        String files[] = resources.getStringArray(filesResId);
                        String titles[] = resources.getStringArray(titlesResId);
                        String descriptions[] = resources.getStringArray(descriptionsResId);
                        String trackTypes[] = resources.getStringArray(trackTypesResId);
                        Playlist.PlaylistExpander playlistexpander = expander;
                        playlistexpander.description = source.description;
                        playlistexpander.author = source.author;
                        playlistexpander.artwork = source.artwork;
                        playlistexpander.category = source.category;
                        playlist = playlistexpander.expand(files, titles, descriptions, trackTypes).build();
                    } else
                    {
                        playlist = null;
                    }
                } else
                {
                    playlist = null;
                }
            } else
            {
                playlist = null;
            }
            // Checked after build, so a cancel during expansion discards the result and leaves
            // currentPlaylist unchanged.
            if(expander != null && expander.isCancelled())
            {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if(playlist != null)
            {
                // Order: EXPANDED status, AudioService notice, replacement of currentPlaylist with
                // the broadcast, then the optional save.
                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist);
                if(playlist != null)
                {
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    currentPlaylist = playlist;
                    expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    broadcastManager.sendBroadcast(expandedIntent);
                }
                if(saveAfterExpanding)
                {
                    // savePlaylist moves the status on to SAVING and then SAVED or ERROR_SAVING,
                    // so after a saved expansion the final status is a save status, not EXPANDED.
                    savePlaylist(playlist, fileName);
                    return;
                }
            } else
            {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
            return;
        }
        if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.SAVE".equals(action))
        {
            // savePlaylist sets SAVING again; a null currentPlaylist or a missing file name ends
            // in ERROR_SAVING.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
            return;
        }
        if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.CANCEL".equals(action))
        {
            // All cancel work was already done in onStartCommand when this intent arrived.
            return;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Runs on the main thread, so it can cancel the job onHandleIntent is running on the
        // worker thread.
        if(intent != null && "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793309_463d48964c.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(loader != null)
            {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if(expander != null)
            {
                expander.cancel();
            }
            // stopSelf has the system destroy the service, which runs onDestroy.
            stopSelf();
        }
        // The CANCEL intent is still passed to super, which queues it for onHandleIntent like any
        // other.
        return super.onStartCommand(intent, flags, startId);
    }

}
