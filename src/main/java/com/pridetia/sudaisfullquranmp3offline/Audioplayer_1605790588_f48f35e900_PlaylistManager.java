package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The PlaylistManager manages loading, saving, expanding and keeping track of
 * the current Playlist object.
 * The loading and expanding operations execute on a background thread.
 * When they complete, broadcast messages are used to indicate success or failure.
 */
public class Audioplayer_1605790588_f48f35e900_PlaylistManager extends IntentService {
    /**
     * Playlist file loader/saver.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    /**
     * Track/URI expansion.
     */
    private volatile Playlist.PlaylistExpander playlistBuilder;
    /**
     * Last current instance of the playlist we loaded or expanded.
     * If the Playlist has not yet been loaded, the currentPlaylist will be null.
     */
    private static Playlist currentPlaylist;
    /**
     * Operation status.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * User-specified indication that the operation has been cancelled.
     * This can only ever be set.
     * Whatever is in progress will not necessarily stop immediately.
     */
    private volatile boolean cancelled;
    /**
     * Local broadcast manager allows us to communicate to any client
     * running in the same process.
     */
    private android.support.v4.content.LocalBroadcastManager broadcaster;
    
    /**
     * Creates an IntentService for managing playlists.
     */
    public Audioplayer_1605790588_f48f35e900_PlaylistManager() {
        // The string passed to super names the worker thread; it has no effect on intent routing.
        super("Audioplayer_1605790588_f48f35e900_PlaylistManager");
    }

    /**
     * @see android.app.IntentService#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Broadcasts stay inside this process, so receivers must register with
        // LocalBroadcastManager and not with Context.registerReceiver.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    
    /**
     * @see android.app.IntentService#onDestroy()
     */
    @Override
    public void onDestroy() {
        // A loader created by savePlaylist is not cancelled while status is SAVING, so a write
        // already under way can finish. Load and expand work is cancelled.
        if (status != PlaylistStatus.SAVING &&
                playlistFile != null &&
                (playlistFile.isPending() || playlistFile.isRunning())) {
            playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (playlistBuilder != null &&
                (playlistBuilder.isRunning() || playlistBuilder.isPending())) {
            playlistBuilder.cancel();
        }
        
        super.onDestroy();
    }
    
    /**
     * @see android.app.IntentService#onStartCommand(Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is handled here so we don't have to wait for other operations
        // currently in the intent queue to complete before we act on it.
        
        if (intent != null) {
            String action = intent.getAction();
            
            // This runs on the main thread before the intent is queued, so cancel reaches an
            // operation that is already running. The intent is still queued by
            // super.onStartCommand, and onHandleIntent ignores it there.
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.CANCEL".equals(action)) {
                // Nothing in this class ever clears this flag. Once set, every later LOAD and
                // EXPAND handled by this instance ends as cancelled.
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistBuilder != null) {
                    playlistBuilder.cancel();
                }
                
                stopSelf();
            }
        }
        
        // The default IntentService handling is kept: the intent is queued and the default restart
        // mode is returned.
        return super.onStartCommand(intent, flags, startId);
    }
    
     /**
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     * Executed in a separate worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename =
                    intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // By default, reject anything more than a day old.
                long maxAgeMilliseconds =
                    intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);

                // With a null or empty name, nothing is loaded. Only an error broadcast with
                // status ERROR_LOADING is sent.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                
                // Try to load an existing file.
                Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                
                // If we've been cancelled, abandon this mission.
                if (cancelled ||
                    (playlistFile != null && playlistFile.isCancelled()) ||
                    (playlistBuilder != null && playlistBuilder.isCancelled())) {
                    // The cancel checks run before the playlist != null check. A playlist that was
                    // read in full is still dropped if any cancel signal is set.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                
                if (playlist != null) {
                    // Let everyone know that we are done.
                    sendPlaylistLoadedBroadcast(playlist, filename);
                    return;
                }
                
                // Otherwise, tell the world that we were unable to load a playlist.
                Intent loadedIntent = new Intent();
                // Receivers tell the reasons apart by the STATUS extra: NOT_FOUND, STALE or
                // ERROR_LOADING. If the loader failed without throwing, the status is also
                // ERROR_LOADING.
                loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                loadedIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                if (filename != null) {
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                }
                broadcaster.sendBroadcast(loadedIntent);
                
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename =
                    intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // This saves the static current playlist. If none is set, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
                
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.CANCEL".equals(action)) {
                // Ignore.
                
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Work on a snapshot of the current playlist.
                Playlist playlistToExpand = currentPlaylist;
                if (playlistToExpand == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                Playlist playlist = null;
                String playlistId = playlistToExpand.id;
                // All four resource ids default to 0 when their extra is missing.
                // getStringArray(0) throws Resources.NotFoundException, so callers must supply
                // every id.
                int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // An empty filename turns saving off. A null filename still passes this test;
                // savePlaylist then rejects it and reports ERROR_SAVING.
                boolean save = (!"".equals(filename)) &&
                    intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                    
                    return;
                } else {
                    Resources resources = getResources();
                    if (resources != null) {
                        playlistBuilder = new Playlist.PlaylistExpander(
                            playlistToExpand.id,
                            playlistToExpand.title);
                        
                        if (playlistBuilder != null) {
                            String[] trackFiles = resources.getStringArray(filesResId);
                            String[] trackTitles = resources.getStringArray(titlesResId);
                            String[] trackDescriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // Position, shuffle, reverse and the play-head check are copied, so
                            // playback state carries over into the expanded playlist.
                            playlistBuilder.description = playlistToExpand.description;
                            playlistBuilder.author = playlistToExpand.author;
                            playlistBuilder.category = playlistToExpand.category;
                            playlistBuilder.artwork = playlistToExpand.artwork;
                            playlist = playlistBuilder.expand(trackFiles,
                                   trackTitles,
                                   trackDescriptions,
                                   trackTypes)
                                .build();
                        }
                    }
                }
                
                // Cancellation is checked before the result. A cancel during the build wins even
                // if build() returned a playlist.
                if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                    
                } else if (playlist != null) {
                    // The status goes on to SAVED or ERROR_SAVING if a save follows.
                    setStatus(PlaylistStatus.EXPANDED);
                    // Indicate to service.
                    AudioService.onPlaylistExpanded(playlist);
                    sendPlaylistExpandedBroadcast(playlist);

                    if (save) {
                        savePlaylist(playlist, filename);
                    }
                    
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }
            }
        }
    }
    
    /**
     * Loads a playlist from a file.
     * @param filename File to load the playlist from.
     * @param maxAgeMilliseconds If positive, files saved longer ago than this are rejected as stale.
     * @return The loaded playlist, or null if it could not be loaded.
     */
    private Playlist loadPlaylist(
        String filename,
        long maxAgeMilliseconds) {
        /**
         * Playlist we are loading, populated with data if we are able to read and parse it.
         */
        Playlist playlist = null;
        // This replaces any loader or saver from an earlier request. The cancel paths in
        // onStartCommand and onDestroy act on whichever one is stored here.
        playlistFile = new Playlist.PlaylistLoader();
        
        if (playlistFile != null) {
            try {
                // The time is taken before loading, so time spent reading the file does not count
                // toward its age.
                long currentTime = System.currentTimeMillis();
                // Load the playlist from a file.
                playlistFile.load(this, filename);
                
                // If the load was cancelled or did not succeed, abandon this mission.
                if (playlistFile.isCancelled() || playlistFile.hasFailed()) {
                    if (playlistFile.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    // After a cancel this early return leaves the status unchanged at LOADING.
                    return playlist;
                }
                
                // Check how long ago, relative to the system time, the file was saved.
                // We may want to reject files that are too out of date.
                long correctedLastSavedTime = currentTime - playlistFile.timestamp;
                // Example: the file was saved 90,000,000 ms before the load started, and the max
                // age is 86,400,000, so the file is STALE. A negative age means a save time after
                // the current time, and that is rejected too. A maximum of 0 or less skips the
                // check.
                if (maxAgeMilliseconds > 0 &&
                    (correctedLastSavedTime < 0 ||
                     correctedLastSavedTime > maxAgeMilliseconds)) {
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                
                // Build the playlist from the loaded data.
                playlist = playlistFile.getPlaylist(this);
                
                setStatus(PlaylistStatus.FRESH);
                // Indicate to service.
                AudioService.onPlaylistLoaded(playlist);

            }
            catch (FileNotFoundException e) {
                // FileNotFoundException must be caught before IOException because it is a
                // subclass; in the reverse order this catch is unreachable and will not compile.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
    }
    
    /**
     * Saves a playlist to a file and broadcasts the outcome.
     * @param playlist Playlist to save.
     * @param filename File to save the playlist to.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, goes straight to the ERROR_SAVING
        // broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new Playlist.PlaylistLoader(playlist);
            
            if (playlistFile != null) {
                try {
                    // Save the playlist.
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    sendPlaylistSavedBroadcast(filename);
                    return;
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        }
        
        // Every path that does not return after a successful save ends here.
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, null);
    }
    
    /**
     * Sets the status of the current operation, keeps track of it in a member variable and
     * persists it to preferences.
     * @param status
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Status is written to preferences on every change, so other components can query it
        // through getStatus without binding to the service.
        saveStatus("STATUS", status);
    }
    
    /**
     * Writes the status to preferences under the given key.
     * @param key Preferences key.
     * @param status Status to store.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences settings =
            getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit() writes synchronously on the calling thread, so the new value is
                // readable as soon as setStatus returns.
                editor.commit();
            }
        }
    }
    
    /**
     * Sends a broadcast saying that a Playlist has been written to a file.
     * @param filename File the playlist was saved to.
     */
    private void sendPlaylistSavedBroadcast(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        broadcaster.sendBroadcast(savedIntent);        
    }
    
    /**
     * Sends a broadcast saying that a Playlist has been loaded into memory.
     * @param loadedPlaylist New current Playlist.
     * @param filename File from which the playlist was loaded, if any.
     */
    private void sendPlaylistLoadedBroadcast(Playlist loadedPlaylist, String filename) {
        if (loadedPlaylist == null) {
            return;
        }
        
        Intent loadedIntent = new Intent();
        loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.broadcast.PLAYLIST_LOADED");
        loadedIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        // The static current playlist is replaced only here and in sendPlaylistExpandedBroadcast,
        // just before the broadcast is sent.
        currentPlaylist = loadedPlaylist;
        if (filename != null) {
            loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.id);
        broadcaster.sendBroadcast(loadedIntent);
    }
    
    /**
     * Sends a broadcast saying that a Playlist has been expanded and is now in memory.
     * @param expandedPlaylist New current Playlist.
     */
    private void sendPlaylistExpandedBroadcast(Playlist expandedPlaylist) {
        if (expandedPlaylist == null) {
            return;
        }
        
        Intent expandedIntent = new Intent();
        expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        expandedIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        currentPlaylist = expandedPlaylist;
        expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
        broadcaster.sendBroadcast(expandedIntent);
    }
    
    /**
     * Sends a broadcast saying that an error has occurred.
     * @param filename File that we were loading, saving or expanding.
     * @param playlistId ID of the playlist that was being expanded.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        // STATUS is whatever setStatus last stored, so callers must set the error status before
        // calling this.
        errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        broadcaster.sendBroadcast(errorIntent);
    }
    
    // Handy helper methods used to query the static state of the PlaylistManager.
    
    /**
     * Creates an intent asking the PlaylistManager to load a playlist, accepting it regardless of age.
     * @param context Context used to address the service.
     * @param filename File to load the playlist from.
     * @return The load intent.
     */
    static Intent newLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.action.LOAD",
                null, context, Audioplayer_1605790588_f48f35e900_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a file of any age is
        // accepted.
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }
    
    /**
     * Returns the status of the PlaylistManager.
     * @param contextWrapper ContextWrapper from which we can query preferences.
     * @return Status of the PlaylistManager.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        
        // Look in preferences for the last saved status.
        // This will persist across window and application closes, and
        // process kills.
        SharedPreferences settings =
            contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager", Context.MODE_PRIVATE);
        if (settings != null) {
            // Before the first setStatus there is no key, so UNKNOWN is returned. A value left by
            // a killed process stays until the next setStatus.
            if (settings.contains("STATUS")) {
                // valueOf throws IllegalArgumentException if the stored string is not a
                // PlaylistStatus name.
                status = PlaylistStatus.valueOf(settings.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        
        return status;
    }
    
    /**
     * @return Name prefix of the PlaylistManager.
     */
    public static String getPrefix() {
        // Action and broadcast names are this prefix plus "action." or "broadcast.". Extra keys
        // use a different prefix and do not start with this string.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790588_f48f35e900.PlaylistManager.";
    }
    
    /**
     * Returns the current Playlist.
     * @return The current Playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Sets the current Playlist.
     * @param newPlaylist Current Playlist.
     */
    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }
    
    /**
     * @param contextWrapper ContextWrapper from which we can query preferences.
     * @return True if we are expanding a Playlist, false otherwise.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        // This reads the persisted status, not the live field of a running instance.
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @param contextWrapper ContextWrapper from which we can query preferences.
     * @return True if we are loading or expanding a Playlist, false otherwise.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
               status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * @param contextWrapper ContextWrapper from which we can query preferences.
     * @return True if we are saving or expanding a Playlist, false otherwise.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
               status == PlaylistStatus.EXPANDING;
    }

}
