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

public class Audioplayer_1605824184_f6f1bb913a_PlaylistManager extends IntentService
{
    /**
     * Static so it outlives each service instance, which is destroyed once its intent queue is
     * empty; LOAD and EXPAND replace it, and SAVE and EXPAND read it.
     */
    private static Playlist currentPlaylist = null;
    /**
     * Written on the worker thread and read in onDestroy on the main thread, hence volatile; the
     * persisted copy in SharedPreferences is what other components query.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Set on the main thread by onStartCommand and read on the worker thread; once true it is
     * never reset, so every later LOAD or EXPAND handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled = false;
    /**
     * Held in fields so onStartCommand and onDestroy can cancel the loader or expander the worker
     * thread is running.
     */
    private volatile Playlist.PlaylistLoader loader = null;
    private volatile Playlist.PlaylistExpander expander = null;
    
    /**
     * Assigned in onCreate, which runs before any onHandleIntent call, so every broadcast helper
     * can use it.
     */
    private LocalBroadcastManager broadcastManager;
    
    public Audioplayer_1605824184_f6f1bb913a_PlaylistManager()
    {
        super(Audioplayer_1605824184_f6f1bb913a_PlaylistManager.class.getSimpleName());
    }
    
    private void broadcastPlaylistSaved(String filename)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getActionPrefix()
                              + "broadcast.PLAYLIST_SAVED");
        
        broadcastIntent.addCategory("android.intent.category.DEFAULT");
        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        
        this.broadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * The extras carry the status name so receivers can tell which failure happened; filename and
     * playlist id are only added when non-null, so receivers may find either one missing.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(getActionPrefix()
                              + "broadcast.ERROR");
        broadcastIntent.addCategory("android.intent.category.DEFAULT");
        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
        
        if (filename != null) {
            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.broadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, which only applies when
     * maxAgeMillis > 0, so the file is used however old it is. Without this extra, onHandleIntent
     * defaults to 86400000 ms, that is 24 hours.
     */
    static Intent makeLoadIntent(Context context, String filename)
    {
        Intent loadIntent = new Intent(getActionPrefix() + "action.LOAD", null, context, Audioplayer_1605824184_f6f1bb913a_PlaylistManager.class);
        loadIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        loadIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return loadIntent;
    }
    
    /**
     * Returns null when the file is stale, missing, unreadable or the load is cancelled, and sets
     * the matching status in each case except cancel. After a cancel the status stays LOADING
     * until onHandleIntent sets CANCELLED_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try
            {
                // Taken before loading so the age compares the loader's timestamp with the moment
                // the load began.
                long now = System.currentTimeMillis();
                this.loader.load(this, filename);
                if ((!this.loader.isCancelled()) && (!this.loader.hasFailed()))
                {
                    long age = now - this.loader.timestamp;
                    // Example: with maxAgeMillis 86400000 and a timestamp 90000000 ms before now,
                    // age is 90000000 > 86400000, so the status is STALE and null is returned. A
                    // negative age, a timestamp later than now, also counts as stale.
                    if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        
                        // AudioService hears about the playlist here, before onHandleIntent checks
                        // for cancellation and broadcasts.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
                else if ((!this.loader.isCancelled()) && (this.loader.hasFailed()))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Reads the persisted status, so any component with a Context can query it without binding;
     * returns UNKNOWN when no status has been stored yet.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824184_f6f1bb913a.PlaylistManager", MODE_PRIVATE);
        if ((sharedPrefs != null) && (sharedPrefs.contains("STATUS"))) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    
    /**
     * Shared by the action names (prefix + "action.LOAD") and the broadcast names (prefix +
     * "broadcast.PLAYLIST_LOADED"), so senders and receivers must build them the same way.
     */
    public static String getActionPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824184_f6f1bb913a.PlaylistManager.";
    }
    
    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    /**
     * A null playlist or a null or empty filename gives ERROR_SAVING and an error broadcast.
     * Otherwise the playlist is wrapped in a loader kept in the field, and onDestroy leaves it
     * running because the status is SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        if ((playlist == null) || (filename == null) || ("".equals(filename)))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }
        try
        {
            this.loader.save(this, filename);
            // SAVED is stored before the broadcast, so a receiver that calls getStatus sees the
            // final status.
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }
    
    /**
     * The field and the stored value are updated together; commit() writes synchronously, so when
     * this returns the static status checks already see the new value.
     */
    private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        saveStatus("STATUS", status);
    }
    
    private void saveStatus(String key, PlaylistStatus status)
    {
        SharedPreferences sharedPrefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824184_f6f1bb913a.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefs != null)
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null)
            {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    
    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }
    
    /**
     * These checks read the persisted status, so they report the last status written even after
     * the service has stopped.
     */
    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }
    
    @Override
    public void onDestroy()
    {
        // A save in progress is left to finish, while a pending or running load is marked
        // CANCELLED and the expander is cancelled, so work on the worker thread can see it should
        // stop.
        if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning()))) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending()))) {
            this.expander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Intents are handled one at a time on the worker thread, in the order they arrived.
        if (intent != null)
        {
            String action = intent.getAction();
            if ((getActionPrefix() + "action.LOAD").equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // With no max-age extra the default is 86400000 ms (24 hours); makeLoadIntent
                // sends 0 to turn the check off.
                long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                Playlist playlist;
                // A missing or empty filename ends the request at once with ERROR_LOADING.
                if ((filename != null) && (!"".equals(filename))) {
                    playlist = loadPlaylist(filename, maxAgeMillis);
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A CANCEL received by onStartCommand, or a cancelled loader or expander, makes
                // the result CANCELLED_LOADING even when a playlist was loaded; the expander check
                // also covers one left over from an earlier EXPAND in this instance.
                if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
                {
                    if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(getActionPrefix()
                                                  + "broadcast.PLAYLIST_LOADED");
                            
                            broadcastIntent.addCategory("android.intent.category.DEFAULT");
                            // The static playlist is replaced only on this successful, uncancelled
                            // path, just before PLAYLIST_LOADED is sent.
                            currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                            
                            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            this.broadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                    else
                    {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(getActionPrefix()
                                              + "broadcast.PLAYLIST_NOT_LOADED");
                        
                        broadcastIntent.addCategory("android.intent.category.DEFAULT");
                        // The status extra tells receivers why nothing was loaded: STALE,
                        // NOT_FOUND or ERROR_LOADING.
                        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
                        
                        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                        
                        this.broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ((getActionPrefix() + "action.EXPAND").equals(action))
            {
                Playlist playlist = null;
                setStatus(PlaylistStatus.EXPANDING);
                Playlist currentPlaylist = this.currentPlaylist;
                if (currentPlaylist != null)
                {
                    String originalPlaylistId = currentPlaylist.id;
                    // Each id defaults to 0 when its extra is missing, so callers must supply all
                    // four array resources for getStringArray to find them.
                    int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String saveAfterExpandingFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                    
                    // Saving needs the flag set and a filename that is not empty; a null filename
                    // passes this test, and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(saveAfterExpandingFilename)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null)
                        {
                            // The new playlist keeps the current id, title, description, category,
                            // author and artwork; only its tracks come from the four string
                            // arrays.
                            this.expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if (this.expander != null)
                            {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                
                                this.expander.description = currentPlaylist.description;
                                this.expander.category = currentPlaylist.category;
                                this.expander.author = currentPlaylist.author;
                                this.expander.artwork = currentPlaylist.artwork;
                                playlist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Catches a cancel from onStartCommand or onDestroy that reached the expander
                    // while expand() was running.
                    if ((this.expander != null) && (this.expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                        return;
                    }
                    if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Receives the newly expanded playlist. The static field is
                        // replaced with the expanded playlist just below.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null)
                        {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(getActionPrefix()
                                                  + "broadcast.PLAYLIST_EXPANDED");
                            
                            broadcastIntent.addCategory("android.intent.category.DEFAULT");
                            Audioplayer_1605824184_f6f1bb913a_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            
                            this.broadcastManager.sendBroadcast(broadcastIntent);
                        }
                        // The save runs after PLAYLIST_EXPANDED is sent, so receivers see the
                        // expanded broadcast before the saved or error broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, saveAfterExpandingFilename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistId);
                    }
                }
                else
                {
                    // EXPAND with no current playlist fails at once, with no playlist id in the
                    // error broadcast.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ((getActionPrefix() + "action.SAVE").equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                // Saves the static current playlist; if none has been loaded or set, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(this.currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
            }
            else if ((getActionPrefix() + "action.CANCEL").equals(action)) {}
        }
    }
    
    /**
     * IntentService calls this on the main thread as each intent arrives, so CANCEL takes effect
     * while the worker thread may still be busy. The intent is still passed to super and queued,
     * and its branch in onHandleIntent does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if ((getActionPrefix() + "action.CANCEL").equals(action))
            {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
