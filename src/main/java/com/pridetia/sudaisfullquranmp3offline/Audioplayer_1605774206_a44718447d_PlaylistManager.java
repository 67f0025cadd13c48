/*
 * Runs playlist work on an IntentService worker thread: LOAD reads a playlist file and checks its
 * age, EXPAND builds a new playlist from the current one plus four string-array resources, and
 * SAVE writes the current playlist to a file. Each step records a PlaylistStatus in the volatile
 * status field and in private SharedPreferences under the key STATUS, so static helpers such as
 * readStatus and isLoading can check progress from other components. Results go out as local
 * broadcasts carrying filename, playlist id or status extras. A loaded or expanded playlist is
 * kept in the static currentPlaylist, which EXPAND and SAVE read, so a LOAD has to come first.
 * CANCEL is acted on in onStartCommand rather than in the queue.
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

public class Audioplayer_1605774206_a44718447d_PlaylistManager extends IntentService {
	private final static String PACKAGE = "com.pridetia.sudaisfullquranmp3offline";
    private final static String ACTIVITY = "PlaylistManager";
    private final static String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra";
    /**
     * Also serves as the SharedPreferences file name for the stored status. With a trailing dot it
     * is the value getActionPrefix returns.
     */
    private static final String MANAGER_PREFIX = PACKAGE + ".Audioplayer_1605774206_a44718447d." + ACTIVITY;
    /**
     * Equals MANAGER_PREFIX plus ".action", so every ACTION_ string starts with getActionPrefix().
     */
    private static final String ACTION_PREFIX = PACKAGE + ".Audioplayer_1605774206_a44718447d." + ACTIVITY + ".action";
    private static final String BROADCAST_PREFIX = PACKAGE + ".Audioplayer_1605774206_a44718447d." + ACTIVITY + ".broadcast";
    
    static final String ACTION_LOAD = ACTION_PREFIX + ".LOAD";
    static final String ACTION_EXPAND = ACTION_PREFIX + ".EXPAND";
    static final String ACTION_SAVE = ACTION_PREFIX + ".SAVE";
    static final String ACTION_CANCEL = ACTION_PREFIX + ".CANCEL";
    static final String BROADCAST_NOT_LOADED = BROADCAST_PREFIX + ".PLAYLIST_NOT_LOADED";
    static final String BROADCAST_LOADED = BROADCAST_PREFIX + ".PLAYLIST_LOADED";
    static final String BROADCAST_EXPANDED = BROADCAST_PREFIX + ".PLAYLIST_EXPANDED";
    static final String BROADCAST_SAVED = BROADCAST_PREFIX + ".PLAYLIST_SAVED";
    static final String BROADCAST_ERROR = BROADCAST_PREFIX + ".ERROR";
    
    static final String EXTRA_STATUS = EXTRA_PREFIX + ".STATUS";
    static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".TRACK_TYPES_RES_ID";
    static final String EXTRA_FILENAME = EXTRA_PREFIX + ".FILENAME";
    static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".PLAYLIST_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".SAVE_AFTER_EXPANDING";
    static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".MAX_AGE_MILLISECS";
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L; // 24 hours
    private static final long IMMEDIATE_LOAD_MAX_AGE_MILLISECS = 0L; // no age limit
    
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread and
     * write them, while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcaster;
    /**
     * Static, so a playlist stored by a LOAD stays available to later EXPAND or SAVE intents even
     * when IntentService has stopped and been recreated between them, as long as the process
     * lives.
     */
    private static Playlist currentPlaylist;

	public Audioplayer_1605774206_a44718447d_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1605774206_a44718447d_PlaylistManager");
	}
	
	static Intent createLoadIntent(Context context, String filename) {
	    Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774206_a44718447d_PlaylistManager.class);
	    intent.putExtra(EXTRA_FILENAME, filename);
	    // A max age of 0 makes loadPlaylist skip the freshness check. An ACTION_LOAD intent built
	    // without this extra gets DEFAULT_MAX_AGE_MILLISECS in onHandleIntent instead.
	    intent.putExtra(EXTRA_MAX_AGE_MILLISECS, IMMEDIATE_LOAD_MAX_AGE_MILLISECS);
	    return intent;	    
	}
	
	/**
	 * Returns null unless a playlist was loaded and was fresh enough. NOT_FOUND, ERROR_LOADING or
	 * STALE are stored for the matching failures. If the loader reports failed without throwing,
	 * ERROR_LOADING is stored too. If it reports cancelled, no status is set here.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
	    Playlist playlist = null;
	    PlaylistStatus newStatus = null;
	    loader = new Playlist.PlaylistLoader();
	    if (loader != null) {
    	    try {
    	        // The time is read before loading, so age is measured from when the request
    	        // started and not from when the read finished.
    	        long now = System.currentTimeMillis();
    	        loader.load(this, filename);
    	        if (!loader.isCancelled() && !loader.hasFailed()) {
    	            // At this point, we have successfully loaded a playlist.
    	            // Check its age to see if it's still fresh, per the maxAgeMillis argument
    	            long ageMillis = now - loader.timestamp;
    	            // With the 24-hour default (86,400,000 ms), a playlist stamped 25 hours
    	            // earlier has ageMillis 90,000,000 and becomes STALE. A timestamp in the
    	            // future gives a negative age, which is also STALE unless maxAgeMillis is 0 or
    	            // less.
    	            if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
        	            playlist = loader.getPlaylist(this);
        	            // FRESH is set directly rather than through newStatus, and AudioService is
        	            // notified before onHandleIntent sends BROADCAST_LOADED.
        	            setStatus(PlaylistStatus.FRESH);
        	            AudioService.onPlaylistLoaded(playlist);

    	            // Playlist is older than allowed. Not loading it.
    	            } else {
    	                newStatus = PlaylistStatus.STALE;
    	            }
    	        } else if (loader.hasFailed()) {
    	            newStatus = PlaylistStatus.ERROR_LOADING;
    	        }
    	    } catch (FileNotFoundException e) {
                // This catch has to come before the IOException catch because
                // FileNotFoundException is its subclass, so a missing file is reported as
                // NOT_FOUND rather than ERROR_LOADING.
                newStatus = PlaylistStatus.NOT_FOUND;
    	    }
    	    catch (IOException e) {
                e.printStackTrace();
                newStatus = PlaylistStatus.ERROR_LOADING;
            } 
        }
	    // On a cancelled load newStatus stays null, and the LOADING status set by onHandleIntent
	    // remains until the caller overwrites it.
	    if (newStatus != null) {
	        setStatus(newStatus);
	    }
	    return playlist;
	}
	
    /**
     * Reads the value saveStatus committed and returns UNKNOWN when no STATUS key exists.
     * PlaylistStatus.valueOf throws IllegalArgumentException if the stored string is not a
     * constant name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = context.getSharedPreferences(MANAGER_PREFIX, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getActionPrefix() {
        return MANAGER_PREFIX + ".";
    }

	static void setCurrentPlaylist(Playlist playlist) {
	    Audioplayer_1605774206_a44718447d_PlaylistManager.currentPlaylist = playlist;
	}
	
    /**
     * A null playlist, or a null or empty filename, ends as ERROR_SAVING before anything is
     * written. Otherwise the method marks SAVING, writes through a new PlaylistLoader that wraps
     * the playlist, and finishes with either SAVED and BROADCAST_SAVED or ERROR_SAVING and
     * BROADCAST_ERROR. Because it replaces the loader field, a later cancel or onDestroy acts on
     * this save's loader.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader != null) {
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }            
        }                
    }
    
    /**
     * Keeps the in-memory field and the persisted copy matched. broadcastError and the NOT_LOADED
     * broadcast read the field, so setStatus has to run before them.
     */
    private void setStatus(PlaylistStatus status) {
        this.status  = status;
        saveStatus("STATUS", status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent messageIntent = new Intent();
        messageIntent.setAction(BROADCAST_SAVED);
        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        messageIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(messageIntent);        
    }

    /**
     * commit writes synchronously on the worker thread, so the status is stored before the
     * broadcast that follows it, and a receiver calling readStatus sees the new value.
     */
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences(MANAGER_PREFIX, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
    
    private void broadcastError(String filename, String playlistId) {
        Intent messageIntent = new Intent();
        messageIntent.setAction(BROADCAST_ERROR);
        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the current field value, which is why every caller sets the error status just
        // before calling this.
        messageIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            messageIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            messageIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(messageIntent);        
    }
    
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * An EXPANDING status also counts as loading here.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While status is SAVING the loader is left alone, so a save that is in progress keeps
        // going. A running or pending load is marked CANCELLED.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles one queued intent at a time on the worker thread and dispatches on the action.
     * CANCEL intents reach this method too, but nothing happens for them here.
     */
    @Override
	protected void onHandleIntent(Intent intent) {
        Playlist playlist;
		if (intent != null) {
		    String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
			    // LOADING is stored before the filename check, so even a request with no filename
			    // passes through LOADING before ERROR_LOADING.
			    setStatus(PlaylistStatus.LOADING);
			    String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
			    if (filename != null && !"".equals(filename)) {
			        playlist = loadPlaylist(filename, maxAgeMillis);
			        // Handle cancel during load
			        if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
        	            // Cancellation overrides any result. Even if loadPlaylist already set
        	            // FRESH and notified AudioService, the status becomes CANCELLED_LOADING,
        	            // the playlist is not made current and no BROADCAST_LOADED is sent.
        	            setStatus(PlaylistStatus.CANCELLED_LOADING);
        	            broadcastError(filename, null);			            
			        } 
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction(BROADCAST_LOADED);
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is made current before the broadcast, so a receiver
                            // that calls getCurrentPlaylist on BROADCAST_LOADED gets this
                            // playlist.
                            setCurrentPlaylist(playlist);
                            messageIntent.putExtra(EXTRA_FILENAME, filename);
                            messageIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(messageIntent);        
                        }                            
                    } 
                    else {
                        // No playlist and no cancel. The status that loadPlaylist left is sent in
                        // EXTRA_STATUS so receivers can tell why nothing loaded.
                        Intent messageIntent = new Intent();
                        messageIntent.setAction(BROADCAST_NOT_LOADED);
                        messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        messageIntent.putExtra(EXTRA_STATUS, status.name());
                        messageIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(messageIntent);        
                    }
			    } else {
			        setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);                        
			    }
			} else if (ACTION_EXPAND.equals(action)) {
			    setStatus(PlaylistStatus.EXPANDING);
			    playlist = null;
			    Playlist loadedPlaylist = getCurrentPlaylist();
			    String loadedPlaylistId = null;
			    // Any id left at 0 makes getStringArray throw Resources.NotFoundException, so
			    // expanding needs all four resource ids in the intent.
			    int filesResId = 0, titlesResId = 0, descriptionsResId = 0, trackTypesResId = 0;
			    String filename = null;
			    boolean saveAfterExpanding = false;
			    if (loadedPlaylist != null) {
			        loadedPlaylistId = loadedPlaylist.id;
                    filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty-string test, so saveAfterExpanding can be
                    // true without a name. savePlaylist then reports ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			        // A cancel that arrived before this intent started ends the expansion before
			        // any resources are read.
			        if (cancelled) {
			            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	                    broadcastError(null, loadedPlaylist.id);                            
			            return;
			        } else if (loadedPlaylist != null) {
			            Resources resources = getResources();
			            if (resources != null) {
                            // The expander takes the current playlist's id, title, description,
                            // author, category and artwork. It is handed the four arrays in the
                            // order files, titles, descriptions, track types.
                            expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.title);
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = loadedPlaylist.description;
                                expander.author = loadedPlaylist.author;
                                expander.category = loadedPlaylist.category;
                                expander.artwork = loadedPlaylist.artwork;
                                playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }                            
                        }
                    }                            
			        // Handle cancel during expansion
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylistId);                            
                    } else if (playlist != null) {
                        // EXPANDED is stored before AudioService hears of the playlist and before
                        // the broadcast.
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist, which becomes current
                        // just below.
                        AudioService.onPlaylistExpanded(playlist);
                        if (playlist != null) {
                            Intent messageIntent = new Intent();
                            messageIntent.setAction(BROADCAST_EXPANDED);
                            messageIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            messageIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(messageIntent);        
                        }
                        // Handle save of expansion, if requested
                        if (saveAfterExpanding) {
                            // The save runs in the same worker pass, so the status goes from
                            // EXPANDED to SAVING to SAVED or ERROR_SAVING, and BROADCAST_EXPANDED
                            // is sent before BROADCAST_SAVED.
                            savePlaylist(playlist, filename);
                        }
                    } 
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylistId);                        
                    }
			    } else {
			        // Without a current playlist there is nothing to expand, so the error
			        // broadcast carries neither a filename nor an id.
			        setStatus(PlaylistStatus.ERROR_EXPANDING);
			        broadcastError(null, null);
			    }
			} else if (ACTION_SAVE.equals(action)) {
                // SAVING is set here and again inside savePlaylist. A null current playlist or a
                // missing filename ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                playlist = getCurrentPlaylist();
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
			    // Handled at onStartCommand, since cancel should be executed immediately
			}
		}
	}
	
    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a CANCEL takes
     * effect while the worker is still busy: it sets cancelled, marks the active loader and
     * expander, and calls stopSelf. The intent still goes to super and is queued. Nothing resets
     * cancelled, so later intents handled by this instance see it as true.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            // Stop active operations immediately 
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;                
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
