/*
 * Background service that loads a playlist from a file, expands the current playlist from four
 * string-array resources, and saves it, all around one static current playlist that the player
 * activity reads and replaces. Each step records a PlaylistStatus both in a field and in private
 * shared preferences, so the static getStatus and is… helpers can answer from any context, even
 * with no instance alive. Results go out as local broadcasts whose extras carry the file name, the
 * playlist id or the status name. EXPAND needs currentPlaylist set first, by a successful LOAD or
 * by setCurrentPlaylist, or it reports ERROR_EXPANDING.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs LOAD, EXPAND and SAVE one at a time on the IntentService worker thread. CANCEL is acted on
 * in onStartCommand on the main thread, so it can reach a load or expansion that is already
 * running. That is why the shared fields below are volatile.
 */
public class Audioplayer_1605775117_8c04aa5ccf_PlaylistManager extends IntentService {
	
	/**
	 * Each action is compared with equals in onHandleIntent, so an intent with any other action,
	 * or none, does nothing.
	 */
	private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.action.EXPAND";
    
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.action.CANCEL";

    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside this app process get
     * them.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys leave out the 8c04aa5ccf part that the action and broadcast names include.
     */
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";    
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    /**
     * 24 × 60 × 60 × 1000 = 86400000, the default age limit for LOAD.
     */
    private static final long MILLISECONDS_IN_DAY = 86400000L;

    /**
     * Used as the SharedPreferences file name, and with a dot appended as the value of
     * getPreferencesName.
     */
    private static final String PREFERENCES = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775117_8c04aa5ccf.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";
    
	/**
	 * Written on the worker thread and read on the main thread in onDestroy. The same value is
	 * also persisted so other components can read it through getStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced by every load and every save, and the main thread may set its state to CANCELLED at
	 * any moment.
	 */
	private volatile PlaylistLoader loader;
    /**
     * Replaced by every expansion and read on both threads, for cancelling and for the
     * cancellation checks.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set true only in onStartCommand, on ACTION_CANCEL.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it outlives this service instance. A successful load or expansion replaces it,
     * and ACTION_SAVE and ACTION_EXPAND read it.
     */
    private static Playlist currentPlaylist;
    /**
     * Created in onCreate, and every broadcast helper uses it, so they rely on onCreate having
     * run.
     */
    private LocalBroadcastManager broadcastManager;
    
    public Audioplayer_1605775117_8c04aa5ccf_PlaylistManager() {
    	// IntentService uses this name for its worker thread.
    	super("Audioplayer_1605775117_8c04aa5ccf_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same instance is returned for the whole app, so receivers registered through
        // getInstance elsewhere get these broadcasts.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Runs before the intent is queued. Setting the flags here lets a running load or
    	// expansion see the cancel without waiting behind it in the queue.
    	if(intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
            	cancelled = true;
            	if(loader != null) {
            		loader.state = LoaderState.CANCELLED;
            	}
            	if(expander != null) {
            		expander.cancel();
            	}
                // Stopping leads to onDestroy, which cancels any loader or expander that is still
                // running or pending.
                stopSelf();
            }
        }
        // The cancel intent is still queued; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
            	// Written first, so isLoadingOrExpanding is true while the file is read.
            	setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent, a file older than one day counts as stale. A value of
                // 0, as createLoadIntent sends, turns the age check off.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECONDS_IN_DAY);
                
                // A null or empty filename fails at once with ERROR_LOADING and no loader is
                // created; a null filename also leaves the error broadcast without a filename
                // extra.
                if(filename == null || "".equals(filename)) {
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                }
                else {
                	// loadPlaylist sets the status itself and returns a playlist only when it has
                	// just set FRESH.
                	Playlist playlist = loadPlaylist(filename, maxAge);
                	
                	// Checked after the load returns, so a cancel that arrives during loading is
                	// reported as CANCELLED_LOADING even if a playlist came back.
                	if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                		setStatus(PlaylistStatus.CANCELLED_LOADING);
                		broadcastError(filename, null);
                	}
                	else {
	                	if(playlist != null) {
	                		// broadcastPlaylistLoaded also makes this playlist currentPlaylist.
	                		broadcastPlaylistLoaded(filename, playlist);
	                	}
	                	else {
	                		// The playlist is null here. The STATUS extra carries the reason, such
	                		// as STALE, NOT_FOUND or ERROR_LOADING.
	                		broadcastPlaylistNotLoaded(filename, playlist);
	                	}
                	}
                }                
            } else if (ACTION_EXPAND.equals(action)) {
            	// Written before the null check, so a missing playlist moves the status straight
            	// from EXPANDING to ERROR_EXPANDING.
            	setStatus(PlaylistStatus.EXPANDING);
            	// A local copy, so a concurrent setCurrentPlaylist cannot change which playlist is
            	// expanded.
            	Playlist playlist = currentPlaylist;
            	if(playlist == null) {
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		broadcastError(null, null);
            		return;
            	}
                // Kept separately because the playlist variable may be set to null before the
                // result is reported.
                final String playlistId = playlist.id;
                
            	// Callers must supply all four ids. With the default of 0, getStringArray throws
            	// Resources.NotFoundException.
            	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);         
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // An empty filename turns saving off. A null filename keeps the flag, and
                // savePlaylist then reports ERROR_SAVING.
                final boolean shouldSave = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                
                // This catches a cancel that came before the expansion started; the check further
                // down catches one during it through the expander.
                if(cancelled) {
            		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            		// playlist is non-null here, so this id equals playlistId.
            		broadcastError(null, playlist.id);
            		playlist = null;
            		return;
            	}
            	
            	else if(playlist != null) {
            		final Resources resources = getResources();
            		if(resources != null) {
            			// The expander starts from the playlist's id and title, and its
            			// description, artwork, author and category are copied onto it before
            			// expand runs.
            			expander = new PlaylistExpander(playlist.id, playlist.title);            		
            			if(expander != null) {
	                		// An exception from getStringArray leaves the stored status at
	                		// EXPANDING, because no later setStatus runs on that path.
	                		final String[] files = resources.getStringArray(filesResId);
	                		final String[] titles = resources.getStringArray(titlesResId);
	                		final String[] descriptions = resources.getStringArray(descriptionsResId);
	                		final String[] trackTypes = resources.getStringArray(trackTypesResId);
	                		expander.description = playlist.description;
	                		expander.artwork = playlist.artwork;
	                		expander.author = playlist.author;
	                		expander.category = playlist.category;
	                		// From here the local variable holds the built playlist, while
	                		// currentPlaylist keeps the original until broadcastPlaylistExpanded
	                		// replaces it.
	                		playlist = expander.expand(files, titles, descriptions, trackTypes).build();
            			}
            			else {
            				playlist = null;
            			}
            		}
            		else {
            			playlist = null;
            		}
            	}
                
                // Cancellation is checked first, so a cancelled expansion is reported as cancelled
                // even if build returned a playlist.
                if(expander != null && expander.isCancelled()) {
                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                	broadcastError(null, playlistId);
                }
                else if(playlist != null) {
                	setStatus(PlaylistStatus.EXPANDED);
                	// AudioService is told before the broadcast goes out.
                	AudioService.onPlaylistExpanded(playlist);
                	// This also replaces currentPlaylist with the expanded playlist before
                	// receivers are notified.
                	broadcastPlaylistExpanded(playlist);
                	// The save runs synchronously on the same worker thread, so the status goes
                	// EXPANDED, then SAVING, then SAVED or ERROR_SAVING, all after the expanded
                	// broadcast.
                	if(shouldSave) {
                		savePlaylist(playlist, filename);
                	}
                }
                else {
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, playlistId);
                }          
            } else if (ACTION_SAVE.equals(action)) { 
            	// SAVING is written here and again inside savePlaylist when the inputs are valid.
            	setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                Playlist playlist = Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.currentPlaylist;
                // Saves whatever currentPlaylist holds. If it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
            	// Cancelling is handled in onStartCommand
            }
        }
    }    
    
    @Override
	public void onDestroy() {
		// The loader field is reused by savePlaylist, so while the status is SAVING it is left as
		// it is.
		if(status != PlaylistStatus.SAVING && loader != null && (loader.isRunning() || loader.isPending())) {
			loader.state = LoaderState.CANCELLED;			
		}
		// Expansions are cancelled whatever the status.
		if(expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	private void saveStatus(String key, PlaylistStatus status) {
		// getStatus reads this same file and key.
		SharedPreferences preferences = this.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if(preferences != null) {
	        SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				// The enum name is stored and getStatus turns it back with valueOf, so renaming a
				// PlaylistStatus constant leaves an older stored name unreadable.
				editor.putString(key, status.name());
				// commit writes synchronously on the worker thread, so the status is stored before
				// the broadcast that follows.
				editor.commit();			
			}
		}
	}
	
	private void setStatus(PlaylistStatus status) {
		// broadcastError and broadcastPlaylistNotLoaded read this field, not the stored value, so
		// it is set first.
		this.status = status;
		saveStatus(STATUS_KEY, status);
	}

    /**
     * Reads the persisted status, so it reports the last recorded state even after the service has
     * stopped. valueOf throws IllegalArgumentException if the stored name matches no enum
     * constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
    	// With nothing stored, for example before any request has run, the result is UNKNOWN.
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if(preferences != null && preferences.contains(STATUS_KEY)) {
			status = PlaylistStatus.valueOf(preferences.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
    }
    
	public static String getPreferencesName() {
		// Callers get the preferences name with a trailing dot appended.
		return PREFERENCES + ".";
	}
	 
	/**
	 * Readable from any class in the package without a running service; it is null until a load,
	 * an expansion or setCurrentPlaylist sets it.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.currentPlaylist = playlist;
	}
	
	/**
	 * Shared by isPlaylistBusy with isLoadingOrExpanding, so an expansion counts as busy through
	 * both.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * True only for EXPANDING, so a save that follows an expansion makes it false.
	 */
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
    
    /**
     * Creates an intent that loads the playlist from the given file,
     * whatever the file's age.
     */    
    static Intent createLoadIntent(Context context, String filename) {
    	// The explicit class makes this service the only receiver of the LOAD request.
    	Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.class);    	
        intent.putExtra(EXTRA_FILENAME, filename);
        // An age limit of 0 skips the staleness check in loadPlaylist.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }
    
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		// Stays null unless the file loads without cancel or failure and passes the age check.
		Playlist playlist = null;
		// Replaces any earlier loader, including one used for saving, so a cancel from now on
		// reaches this one.
		loader = new PlaylistLoader();
		if(loader != null) {
			try {
				// Taken before loading, so the age is measured from when the request began.
				// Example: maxAge 86400000 and a timestamp 25 hours earlier gives an age of
				// 90000000, which is STALE.
				long now = System.currentTimeMillis();                
                // A cancel that arrives during load is only seen through isCancelled after load
                // returns.
                loader.load(this, filename);
                if(!loader.isCancelled() && !loader.hasFailed()) { 
                	long age = now - loader.timestamp;
                	// A negative age, meaning a timestamp in the future, also counts as stale. A
                	// stale file yields a null playlist.
                	if(maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                		// With the maxAge of 0 that createLoadIntent sends, this branch is never
                		// taken, so a 25-hour-old file still loads as FRESH.
                		setStatus(PlaylistStatus.STALE);                	
                	}
                	else {
		                playlist = loader.getPlaylist(this);
		                setStatus(PlaylistStatus.FRESH);
		                // This runs inside loadPlaylist, before the LOAD branch checks for
		                // cancellation, so AudioService is told even about a playlist that is then
		                // reported as CANCELLED_LOADING.
		                AudioService.onPlaylistLoaded(playlist);
                	}
            	}				
				// A cancelled loader writes no status here, so the status stays LOADING until the
				// LOAD branch writes CANCELLED_LOADING.
				if(!loader.isCancelled() && loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it has to be caught first
				// to map to NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}        	
		}
		return playlist;
	}

    
    private void savePlaylist(Playlist playlist, String filename) {
    	// Any of these three inputs is refused before the loader field is touched.
    	if(playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
    	else {
    		setStatus(PlaylistStatus.SAVING);
    		// Stored in the shared loader field, so ACTION_CANCEL and onDestroy act on this saver
    		// too.
    		loader = new PlaylistLoader(playlist);
    		if(loader != null) {
    			try {
    				// The loader saves the playlist given to its constructor, and an IOException
    				// here turns the status into ERROR_SAVING with an error broadcast carrying the
    				// filename.
    				loader.save(this, filename);
    				setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
    		}
    		else {
    			setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
    		}
		}
    }

    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sends the current status, so callers set the status before calling this.
        intent.putExtra(EXTRA_STATUS, status.name());
        // Null values are left out rather than put as null extras.
        if(filename != null) {
        	intent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistId != null ) {
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist playlist) {
    	if(playlist != null) {
	        Intent intent = new Intent();
	        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        // Set before sending, so receivers see the expanded playlist through
	        // getCurrentPlaylist.
	        Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.currentPlaylist = playlist;
	        // Only the id is sent, and receivers fetch the playlist itself through
	        // getCurrentPlaylist.
	        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	        broadcastManager.sendBroadcast(intent);
    	}
	}

	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
    	if(playlist != null) {
	        Intent intent = new Intent();
	        intent.setAction(BROADCAST_PLAYLIST_LOADED);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        // Set before sending, so receivers see the loaded playlist through getCurrentPlaylist.
	        Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.currentPlaylist = playlist;
	        // The filename is sent as given, even though LOAD has already rejected null or empty
	        // names before this point.
	        intent.putExtra(EXTRA_FILENAME, filename);
	        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	        broadcastManager.sendBroadcast(intent);
    	}
	}

	private void broadcastPlaylistNotLoaded(String filename, Playlist playlist) {
    	// The only caller passes null, so the guard always passes there.
    	if(playlist == null) {
	        Intent intent = new Intent();
	        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.putExtra(EXTRA_STATUS, status.name());
	        intent.putExtra(EXTRA_FILENAME, filename);
	        broadcastManager.sendBroadcast(intent);
    	}		
    }
    
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The saved broadcast carries only the filename and no playlist id.
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
	} 
}
