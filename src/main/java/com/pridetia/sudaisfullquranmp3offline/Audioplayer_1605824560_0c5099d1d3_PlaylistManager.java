/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by the intent actions LOAD, EXPAND, SAVE and CANCEL. setStatus records each step's status
 * in the status field and in private SharedPreferences, so the static readStatus helpers can check
 * progress from any ContextWrapper without binding to the service. Results pass through the static
 * loadedPlaylist: LOAD fills it, EXPAND reads and replaces it, and SAVE writes it out, so EXPAND
 * and SAVE need an earlier LOAD or setLoadedPlaylist call. Outcomes go out as local broadcasts,
 * and loaded or expanded playlists are also handed to AudioService.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605824560_0c5099d1d3_PlaylistManager extends IntentService {
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Last status passed to setStatus. It is volatile because onDestroy reads it on the main
     * thread while onHandleIntent writes it on the worker thread, and it is the value that
     * broadcastError and PLAYLIST_NOT_LOADED report.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Kept in a field so onStartCommand and onDestroy can mark the running loader cancelled from
     * the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by onStartCommand when a CANCEL intent arrives; the LOAD and EXPAND branches check it.
     */
    private volatile boolean cancelled;
    /**
     * Static, so it is shared by every instance of the service and outlives one instance within
     * the process.
     */
    private static Playlist loadedPlaylist = null;
    public Audioplayer_1605824560_0c5099d1d3_PlaylistManager() {
        super("Audioplayer_1605824560_0c5099d1d3_PlaylistManager");
    }
    /**
     * A max age of 0 turns off the staleness check in loadPlaylist, so any playlist that loads
     * without failure counts as fresh. An intent with no MAX_AGE extra gets the 24-hour default in
     * onHandleIntent instead.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.LOAD", null, context, Audioplayer_1605824560_0c5099d1d3_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    /**
     * Returns a playlist only when the status ends as FRESH. Otherwise it returns null, and the
     * status (STALE, NOT_FOUND or ERROR_LOADING) tells onHandleIntent why.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist result = null;
        loader = new Playlist.PlaylistLoader();	
        if (loader != null) {
            try
            {
                // The time is taken before loading, so the time spent in load does not add to the
                // computed age.
                long now = System.currentTimeMillis();
                // If the loader ends up cancelled, no status is set in this method. The LOADING
                // status set by the caller stays, and the method returns null. A failed loader
                // sets ERROR_LOADING and the method returns null.
                loader.load(this, filename);	
                if ((!loader.isCancelled()) && (!loader.hasFailed()))
                {
                    // Example: maxAgeMillis 86400000 and a timestamp 172800000 ms before now gives
                    // an age above the limit, so the status becomes STALE and the method returns
                    // null.
                    long age = now - loader.timestamp;
                    // Older than the allowed age (or dated in the future): treat as stale
                    if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist here, before onHandleIntent stores it in
                        // loadedPlaylist and broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(result);
                    }
                }
                else if (loader.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException notFound)
            {
                // FileNotFoundException is a subclass of IOException, so this clause must come
                // before the IOException clause to be reached.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }
    /**
     * Returns UNKNOWN when no status has ever been written. valueOf needs the stored string to
     * match a constant name, and writeStatus stores value.name().
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper)
    {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = wrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager", MODE_PRIVATE);
        if ((preferences != null) && (preferences.contains("STATUS"))) {
            playlistStatus = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }
    public static String getPackagePrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.";
    }
    /**
     * Lets other code supply the playlist that a later EXPAND or SAVE works on, without running a
     * LOAD.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }
    /**
     * Null or empty input sets ERROR_SAVING and sends an ERROR broadcast without creating a
     * loader. Otherwise the status goes SAVING, then SAVED with a PLAYLIST_SAVED broadcast, or
     * ERROR_SAVING on an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) 
    {
        if ((playlist == null) || (filename == null) || ("".equals(filename)))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else
        {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the shared field, but while the status is SAVING, onDestroy does not mark
            // it cancelled.
            loader = new Playlist.PlaylistLoader(playlist);	
            if (loader != null) {
                try
                {
                    loader.save(this, filename);	
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }
    /**
     * Updates the in-memory copy and the stored copy together, so broadcasts and static readers
     * see the same value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        writeStatus("STATUS", newStatus);
    }
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }
    private void writeStatus(String key, PlaylistStatus value)
    {
        SharedPreferences preferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager", MODE_PRIVATE);
        if (preferences != null)
        {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null)
            {
                editor.putString(key, value.name());
                // commit writes synchronously, so a receiver that calls readStatus after the next
                // broadcast sees this status.
                editor.commit();
            }
        }
    }
    /**
     * The STATUS extra carries the current status, so setStatus must be called before this. The
     * filename and playlist id extras are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
    static Playlist getLoadedPlaylist() {
        return Audioplayer_1605824560_0c5099d1d3_PlaylistManager.loadedPlaylist;
    }
    /**
     * These helpers read the stored status, so they work from any component that has a
     * ContextWrapper, even while the service is not running.
     */
    static boolean isExpanding(ContextWrapper wrapper) {
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus playlistStatus = readStatus(wrapper);
        return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }
    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        PlaylistStatus playlistStatus = readStatus(wrapper);
        return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs before any onHandleIntent call, so every broadcast
        // method can use it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    @Override
    public void onDestroy()
    {
        // A loader that is saving is left alone, so a save already under way is not marked
        // cancelled on shutdown. A running expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((loader != null) && ((loader.isPending()) || (loader.isRunning()))) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if ((expander != null) && ((expander.isPending()) || (expander.isRunning()))) {
            expander.cancel();
        }
        super.onDestroy();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null)
        {
            String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // Falls back to 86400000 ms (24 hours) when the intent has no max-age extra.
                long maxAge = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((filename != null) && (!"".equals(filename)))
                {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // The load counts as cancelled if the service flag, the loader or a leftover
                    // expander reports cancellation. In that case any loaded result is dropped and
                    // CANCELLED_LOADING is reported.
                    if ((!cancelled) && ((loader == null) || (!loader.isCancelled())) && ((expander == null) || (!expander.isCancelled())))
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                Intent loadedIntent = new Intent();
                                loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                loadedIntent.addCategory("android.intent.category.DEFAULT");
                                Audioplayer_1605824560_0c5099d1d3_PlaylistManager.loadedPlaylist = playlist;
                                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                                broadcastManager.sendBroadcast(loadedIntent);
                            }
                        }
                        else
                        {
                            // The STATUS extra tells receivers why nothing was loaded, for example
                            // STALE or NOT_FOUND.
                            Intent notLoadedIntent = new Intent();
                            notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                            notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                            notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                            broadcastManager.sendBroadcast(notLoadedIntent);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
                else
                {
                    // A missing or empty filename fails before any loader is created.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works from the playlist that the last LOAD or setLoadedPlaylist left in
                // the static field.
                Playlist source = Audioplayer_1605824560_0c5099d1d3_PlaylistManager.loadedPlaylist;
                if (source != null)
                {
                    String playlistId = source.id;
                    Playlist noResult = null;
                    // Each resource ID defaults to 0 when the extra is missing. The four arrays
                    // are read with getStringArray and passed to expand in the order files,
                    // titles, descriptions, track types.
                    int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String saveFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                    // A missing filename still passes the empty-string test. Example: no FILENAME
                    // extra with SAVE_AFTER_EXPANDING true makes this true, and
                    // savePlaylist(expanded, null) then reports ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(saveFilename)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    Playlist expanded;
                    // If CANCEL arrived before this point, the handler reports CANCELLED_EXPANDING
                    // and returns without building anything.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, source.id);
                        expanded = noResult;
                        return;
                    }
                    else
                    {
                        if (source != null)
                        {
                            Resources resources = getResources();
                            if (resources != null)
                            {
                                // Stored in the field before expanding so that a CANCEL handled on
                                // the main thread can reach this expander while it runs.
                                expander = new Playlist.PlaylistExpander(source.id, source.title);
                                if (expander != null)
                                {
                                    String[] files = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    Playlist.PlaylistExpander builder = expander;
                                    // The expanded playlist keeps the source's id, title, author,
                                    // category, description and artwork; only the tracks come from
                                    // the resource arrays.
                                    builder.author = source.author;
                                    builder.category = source.category;
                                    builder.description = source.description;
                                    builder.artwork = source.artwork;
                                    expanded = builder.expand(files, titles, descriptions, trackTypes).build();
                                }
                                else
                                {
                                    expanded = noResult;
                                }
                            }
                            else
                            {
                                expanded = noResult;
                            }
                        }
                        else
                        {
                            expanded = noResult;
                        }
                    }
                    // A cancelled expander wins over any result it produced, so a playlist built
                    // after cancellation is neither stored nor broadcast.
                    if ((expander != null) && (expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else if (expanded != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist, before loadedPlaylist is
                        // replaced.
                        AudioService.onPlaylistExpanded(expanded);
                        if (expanded != null)
                        {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            expandedIntent.addCategory("android.intent.category.DEFAULT");
                            Audioplayer_1605824560_0c5099d1d3_PlaylistManager.loadedPlaylist = expanded;
                            expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                            broadcastManager.sendBroadcast(expandedIntent);
                        }
                        // savePlaylist moves the status on from EXPANDED to SAVING, and then to
                        // SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, saveFilename);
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
                    // No playlist has been loaded, so the ERROR broadcast carries no filename and
                    // no playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.SAVE".equals(action))
            {
                setStatus(PlaylistStatus.SAVING);
                // If nothing has been loaded, savePlaylist receives null and reports ERROR_SAVING.
                Playlist playlist = Audioplayer_1605824560_0c5099d1d3_PlaylistManager.loadedPlaylist;
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, filename);
            }
            else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.CANCEL".equals(action)){}
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // CANCEL is handled here on the main thread because onHandleIntent would only see it after
        // the current intent finishes. Setting the flag and cancelling the loader and expander
        // lets a load or expand that is already running notice the cancel.
        if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824560_0c5099d1d3.PlaylistManager.action.CANCEL".equals(intent.getAction())))
        {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The CANCEL intent is still passed on and queued, and its onHandleIntent branch does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
