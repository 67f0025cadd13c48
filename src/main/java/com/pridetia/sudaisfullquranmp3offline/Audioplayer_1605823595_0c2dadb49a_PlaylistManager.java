/*
 * Runs playlist load, expand and save requests as queued intents on one background worker and
 * reports each outcome through local broadcasts. A LOAD result is kept in a static field, so later
 * EXPAND and SAVE intents can work on it, even when a new service instance handles them. EXPAND
 * builds a larger playlist from four string-array resources and can chain a save. Every stage
 * writes its status to a field and to private shared preferences, which the static is...-checks
 * read. CANCEL is acted on in onStartCommand on the main thread, which sets volatile flags that
 * the worker checks after loading or expanding.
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

public class Audioplayer_1605823595_0c2dadb49a_PlaylistManager
    extends IntentService
{
    /**
     * Set by a CANCEL intent in onStartCommand on the main thread and read by the worker thread in
     * onHandleIntent, hence volatile. It stays true for the rest of this instance's life.
     */
    private volatile boolean cancelled;
    /**
     * Assigned in onCreate; every broadcast method depends on it, so none may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * The expander for the EXPAND in progress, kept in a field so that onStartCommand and
     * onDestroy can cancel the running one.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Holds the loader of the latest load or save. onStartCommand and onDestroy set its state to
     * CANCELLED to stop a running load.
     */
    private volatile Playlist.PlaylistLoader storage;
    /**
     * Mirrors the last value passed to setStatus. broadcastError and the not-loaded broadcast send
     * its name, and onDestroy reads it to spare a running save.
     */
    private volatile PlaylistStatus status;

    public Audioplayer_1605823595_0c2dadb49a_PlaylistManager()
    {
        // The string becomes the name of the worker thread that IntentService creates.
        super("Audioplayer_1605823595_0c2dadb49a_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Builds a LOAD request with a maximum age of 0, which makes loadPlaylist accept the stored
     * playlist however old it is. The default age read in onHandleIntent applies only to LOAD
     * intents that lack this extra.
     */
    static Intent createLoadIntent(Context context, String fileName)
    {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.LOAD", null, context, Audioplayer_1605823595_0c2dadb49a_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * Returns the playlist only if the load neither failed nor was cancelled and the data is young
     * enough. Each outcome is recorded with setStatus so that onHandleIntent can report it. It
     * returns null when the data is stale, missing, failed or cancelled, and a cancelled load
     * leaves the status at LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis)
    {
        Playlist playlist = null;
        storage = new Playlist.PlaylistLoader();
        if(storage != null)
        {
            try
            {
                // The time is taken before load, so the time a slow read takes does not count
                // toward the age.
                long now = System.currentTimeMillis();
                storage.load(this, fileName);
                if(!storage.isCancelled() && !storage.hasFailed())
                {
                    long age = now - storage.timestamp;
                    // A maximum age of 0 or less turns the check off. Example: with maxAgeMillis
                    // 60000 and a stored timestamp 90000 ms before now, age is 90000 > 60000, so
                    // the result is STALE. A timestamp after now gives a negative age and is also
                    // STALE.
                    if(maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis))
                    {
                        setStatus(PlaylistStatus.STALE);
                        playlist = null;
                    } else
                    {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before onHandleIntent sends PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if(storage.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch(FileNotFoundException notFound)
            {
                // A missing file gets its own status, so receivers can tell NOT_FOUND apart from
                // other read errors (ERROR_LOADING).
                setStatus(PlaylistStatus.NOT_FOUND);
                return null;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                return null;
            }
        }
        return playlist;
    }

    /**
     * Reads the persisted status, so any component with a context can query it without the
     * service; it returns UNKNOWN when nothing is stored. A stored string that is not the name of
     * a PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager", MODE_PRIVATE);
        if(prefs != null && prefs.contains("STATUS"))
            playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return playlistStatus;
    }

    /**
     * Ends with SAVED and a PLAYLIST_SAVED broadcast. On a null playlist, a null or empty name, or
     * an IOException, it ends with ERROR_SAVING and an error broadcast instead. SAVING is written
     * before the write starts, so isSavingOrExpanding reports true during it and onDestroy leaves
     * it alone.
     */
    private void savePlaylist(Playlist playlist, String fileName)
    {
        if(playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        storage = new Playlist.PlaylistLoader(playlist);
        if(storage == null) return;
        try{
            storage.save(this, fileName);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(fileName);
            return;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * Updates the in-memory status used in broadcasts and persists it under the key STATUS, which
     * is the key readStatus looks up.
     */
    private void setStatus(PlaylistStatus playlistStatus)
    {
        status = playlistStatus;
        writeStatus("STATUS", playlistStatus);
    }

    /**
     * commit writes synchronously, so the new value is stored before the worker goes on and a
     * readStatus from another component sees it.
     */
    private void writeStatus(String key, PlaylistStatus playlistStatus)
    {
        SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager", MODE_PRIVATE);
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

    /**
     * Common start of the action and broadcast names used here. The extra keys use a shorter
     * prefix and do not begin with it.
     */
    public static String getActionPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.";
    }

    /**
     * Returns the playlist last loaded or expanded by any instance, or one set through
     * setLoadedPlaylist; it is null until one of these happens.
     */
    static Playlist getLoadedPlaylist()
    {
        return loadedPlaylist;
    }

    /**
     * These checks read the persisted status rather than a live instance, so they report the last
     * stage written even if no service is running now.
     */
    static boolean isExpanding(ContextWrapper context)
    {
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

    /**
     * Lets other code put a playlist in place for a later EXPAND or SAVE intent without a LOAD.
     */
    static void setLoadedPlaylist(Playlist playlist)
    {
        loadedPlaylist = playlist;
    }

    /**
     * The broadcast carries the current status name so that receivers learn which stage failed.
     * File name and playlist id are added only when they are non-null.
     */
    private void broadcastError(String fileName, String playlistId)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if(fileName != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        if(playlistId != null)
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // A running load is cancelled when the service is destroyed, except while the status is
        // SAVING, so a save in progress is not interrupted.
        if(status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning()))
            storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if(expander != null && (expander.isRunning() || expander.isPending()))
            expander.cancel();
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order. A LOAD
     * queued before an EXPAND or SAVE therefore finishes first and fills loadedPlaylist for them.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent == null)
            return;
        String saveFileName;
        Intent loadedIntent;
        Playlist toSave;
        String action = intent.getAction();
        if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.LOAD".equals(action))
        {
            setStatus(PlaylistStatus.LOADING);
            String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
            // This default is used only when the extra is absent; createLoadIntent always sets 0.
            long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0x5265c00L);
            // A null or empty name fails at once, before any loader is made.
            if(fileName == null || "".equals(fileName))
            {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
                return;
            }
            Playlist loaded = loadPlaylist(fileName, maxAgeMillis);
           // Checked after loading because a CANCEL can arrive from the main thread while load
           // runs. Since cancelled is not cleared, a cancel that came in during an earlier intent
           // also counts here.
           if(cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
               setStatus(PlaylistStatus.CANCELLED_LOADING);
               broadcastError(fileName, null);
               return;
           }

            if(loaded != null )
            {
                if(loaded == null) return;
                loadedIntent = new Intent();
                loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.broadcast.PLAYLIST_LOADED");
                loadedIntent.addCategory("android.intent.category.DEFAULT");
                // Stored before the broadcast, so a receiver that calls getLoadedPlaylist or
                // queues EXPAND finds it.
                loadedPlaylist = loaded;
                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", loaded.id);
                broadcastManager.sendBroadcast(loadedIntent);
            }else
            {
                // Reached for STALE, NOT_FOUND and ERROR_LOADING; the STATUS extra tells which
                // one.
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
                broadcastManager.sendBroadcast(notLoadedIntent);

            }

        }else
        {
            if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.EXPAND".equals(action))
            {
                boolean saveAfterExpanding;
                Playlist expanded;
                int filesResId;
                int titlesResId;
                int descriptionsResId;
                int trackTypesResId;
                String fileName;
                // Needs a playlist from an earlier LOAD or from setLoadedPlaylist. Without one it
                // fails as ERROR_EXPANDING and the broadcast carries neither a file name nor an
                // id.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist current = loadedPlaylist;
                if(current == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String playlistId = current.id;
                // All four ids must name string-array resources; for an id with no resource,
                // getStringArray throws Resources.NotFoundException.
                filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // A save after expanding needs the SAVE_AFTER_EXPANDING flag and a name that is
                // not empty. Example: flag true with "list" saves, and flag true with "" does not.
                // A null name passes this test, and savePlaylist then reports ERROR_SAVING.
                if(!"".equals(fileName) && intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))
                    saveAfterExpanding = true;
                else
                    saveAfterExpanding = false;
                if(cancelled)
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, current.id);
                    expanded = null;
                    return;
                } else
                if(current != null)
                {
                    Resources resources = getResources();
                    if(resources != null)
                    {
                        // The expander is stored in the field before expand runs, so a CANCEL from
                        // onStartCommand can reach it. The copied fields carry the current
                        // playlist's metadata into the result.
                        expander = new Playlist.PlaylistExpander(current.id, current.title);
                        if(expander != null)
                        {
                            String files[] = resources.getStringArray(filesResId);
                            String titles[] = resources.getStringArray(titlesResId);
                            String descriptions[] = resources.getStringArray(descriptionsResId);
                            String trackTypes[] = resources.getStringArray(trackTypesResId);
                            expander.description = current.description;
                            expander.author = current.author;
                            expander.artwork = current.artwork;
                            expander.category = current.category;
                            expanded = expander.expand(files, titles, descriptions, trackTypes).build();
                        } else
                        {
                            expanded = null;
                        }
                    } else
                    {
                        expanded = null;
                    }
                } else
                {
                    expanded = null;
                }
                // A cancelled expander discards whatever expand returned.
                if(expander != null && expander.isCancelled())
                {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if(expanded != null)
                {

                    // AudioService is told first, then loadedPlaylist is replaced and
                    // PLAYLIST_EXPANDED is sent, and the optional save runs last. If that save
                    // fails, the expanded playlist is still loaded and announced.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expanded);
                    Intent expandedIntent;
                    if(expanded != null)
                    {
                        expandedIntent = new Intent();
                        expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory("android.intent.category.DEFAULT");
                        loadedPlaylist = expanded;
                        expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }
                    if(saveAfterExpanding)
                        savePlaylist(expanded, fileName);
                    return;
                } else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
            }
            if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.SAVE".equals(action))
            {
                // Saves whatever loadedPlaylist holds when this intent is handled, for example the
                // expanded playlist if an EXPAND ran just before.
                setStatus(PlaylistStatus.SAVING);
                toSave = loadedPlaylist;
                saveFileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

                savePlaylist(toSave, saveFileName);
            } else
            if("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.CANCEL".equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a CANCEL reaches a
     * load or expand already running on the worker. stopSelf then stops the service, and onDestroy
     * cancels again. The CANCEL intent is still passed to super and queued, and onHandleIntent
     * does nothing with it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent != null && "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823595_0c2dadb49a.PlaylistManager.action.CANCEL".equals(intent.getAction()))
        {
            cancelled = true;
            if(storage != null)
                storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if(expander != null)
                expander.cancel();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static so that the result of one intent survives into later intents and later service
     * instances, since IntentService stops itself once its queue is empty. Written by the worker
     * thread and read through getLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;
}
