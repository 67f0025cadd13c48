/*
 * Loads a playlist file, expands a skeleton playlist into a full one from string-array resources,
 * and saves the current playlist. As an IntentService it handles one queued intent at a time on a
 * worker thread. Callers send intents named by the ACTION_ constants with the EXTRA_ keys, and
 * hear the outcome through local broadcasts that carry the filename, the playlist id or the status
 * name. Every status change goes through updateStatus, which also persists it so the static
 * isLoading, isSaving and isExpanding checks can read it from elsewhere. EXPAND and SAVE work on
 * the static currentPlaylist, so a load or setCurrentPlaylist must come first.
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

public class Audioplayer_1605774014_7a22ad039c_PlaylistManager extends
		IntentService {
    private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774014_7a22ad039c.PlaylistManager.";
	
	public static final String BROADCAST_ACTION_LOAD = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_ACTION_LOAD_FAILED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_ACTION_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	public static final String BROADCAST_ACTION_EXPAND = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ACTION_SAVE = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	/**
	 * Extra keys use a different prefix from the action names, so receivers must use these
	 * constants rather than building keys from ACTION_PREFIX.
	 */
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * updateStatus persists the status name under this preferences file and key, and readStatus
	 * reads the same pair back.
	 */
	public static final String PREFS_STATUS_KEY = "STATUS";
	public static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774014_7a22ad039c.PlaylistManager";
	
	/**
	 * Static so the playlist outlives each service instance, since an IntentService stops once its
	 * queue is empty. It is shared by load, expand and save, and with callers of the two accessors
	 * below.
	 */
	private static Playlist currentPlaylist = null;
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * These are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent writes them on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcaster;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Nothing in this class clears the flag once it is set. After that, every later LOAD in the
	 * same instance ends as cancelled, and so does every EXPAND while a current playlist exists.
	 */
	private volatile boolean cancelled;

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While saving, the loader holds the playlist being written, so it is not marked
		// cancelled. A running expander is cancelled whatever the status.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isRunning() || loader.isPending())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	public Audioplayer_1605774014_7a22ad039c_PlaylistManager() {
		super("Audioplayer_1605774014_7a22ad039c_PlaylistManager");
	}
	
	public static String getActionPrefix() {
		return ACTION_PREFIX; 
	}
	
	static Intent createLoadIntent(Context context, String filename) {
		Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774014_7a22ad039c_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the freshness check in loadPlaylist, so a file of any age
		// loads. Without this extra, onHandleIntent would apply a one-day limit.
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
	}
	
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREFS_STATUS_KEY)) {
			// saveStatus only ever stores an enum name, so valueOf maps it straight back. With no
			// stored key, the result stays UNKNOWN.
			status = PlaylistStatus.valueOf(prefs.getString(PREFS_STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return status;		
	}
	
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as both loading and saving, so during an expansion isLoading and
		// isSaving both return true.
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// Cancel is handled here because this method runs on the main thread as soon as the
			// intent arrives. onHandleIntent would only see the intent after the running job has
			// finished.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) {
					// Cancel the loader
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				// Cancel the expander
				if (expander != null) {
					expander.cancel();
				}
				this.stopSelf();
			}
		}
		// The cancel intent is still passed on and queued, and onHandleIntent then does nothing
		// with it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Returns the parsed playlist, or null if the load is cancelled, fails, finds no file or finds
	 * a stale file. Each case except cancellation records its own status. On success the playlist
	 * is handed to AudioService before onHandleIntent checks for cancellation.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist loadedPlaylist = null;
		// Create a loader to read the playlist file
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Record the time before loading the playlist
				long loadStartTime = System.currentTimeMillis();
		    	// Read the specified file
		    	loader.load(this, filename);
				// Return null if the playlist load has been cancelled or has failed
				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						updateStatus(PlaylistStatus.ERROR_LOADING);
					}
					return null;
				}
		    	// Check whether the loaded file is still "fresh"
		    	long age = loadStartTime - loader.timestamp;
		    	// Example: with maxAgeMillis 86,400,000 and a file stamped 100,000 ms before
		    	// loading began, age is 100,000 and the file is fresh. A stamp 5,000 ms in the
		    	// future gives age -5,000, which is STALE. A maxAgeMillis of 0 or less skips the
		    	// check.
		    	if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
		    		// File was created more than maxAgeMillis ago or is dated in the future
			        updateStatus(PlaylistStatus.STALE);
					return null;
		    	}
				// Turn the loaded data into a Playlist object
				loadedPlaylist = loader.getPlaylist(this);
				updateStatus(PlaylistStatus.FRESH);
				// Set as the current playlist for the service
				AudioService.onPlaylistLoaded(loadedPlaylist);
			} catch (FileNotFoundException e) {
		        // FileNotFoundException is a subclass of IOException, so its catch must come first
		        // to get the distinct NOT_FOUND status.
		        updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
		        updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return loadedPlaylist;
	}
	
	/**
	 * A null playlist, or a null or empty filename, ends as ERROR_SAVING with an error broadcast
	 * and nothing written. Otherwise the playlist is wrapped in a PlaylistLoader and written.
	 * Success gives SAVED and a save broadcast naming the file.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
	        updateStatus(PlaylistStatus.ERROR_SAVING);
	        broadcastError(filename, null);
		} else {
	        updateStatus(PlaylistStatus.SAVING);
			// Create a loader holding the playlist to be written
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
    		try {
    			// Save to the specified file
    			loader.save(this, filename);
    			// Send status update
    			updateStatus(PlaylistStatus.SAVED);
    			broadcastSaved(filename);
    		} catch (IOException e) {
    			e.printStackTrace();
    	        updateStatus(PlaylistStatus.ERROR_SAVING);
    	        broadcastError(filename, null);
    		}
		}
	}
	
	/**
	 * Keeps two copies of the status in step: the field used in broadcasts and the persisted copy
	 * used by readStatus. commit in saveStatus writes synchronously on the calling thread.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		saveStatus(PREFS_STATUS_KEY, status);
	}
	
	/**
	 * Runs on the worker thread for each queued intent in arrival order and dispatches on the
	 * action. Every path except CANCEL ends with a status update and a broadcast.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
	        updateStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			// When the extra is absent the default is 24 * 3600 * 1000 = 86,400,000 ms.
			long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 3600 * 1000);
			if (filename == null || "".equals(filename)) {
		        updateStatus(PlaylistStatus.ERROR_LOADING);
		        broadcastError(filename, null);
		        return;
			}
			Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillis);
			// A cancel from onStartCommand can arrive at any point during the load, so this check
			// runs after it returns. It replaces whatever status loadPlaylist set with
			// CANCELLED_LOADING.
			if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
		        updateStatus(PlaylistStatus.CANCELLED_LOADING);
		        broadcastError(filename, null);
				return;
			}
			if (loadedPlaylist != null) {
			    if (loadedPlaylist != null) {
			        final Intent broadcastIntent = new Intent();
			        broadcastIntent.setAction(BROADCAST_ACTION_LOAD);
			        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			        // currentPlaylist is set before the broadcast is sent, so receivers already
			        // find the new playlist through getCurrentPlaylist.
			        currentPlaylist = loadedPlaylist;
			        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
			        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
			        broadcaster.sendBroadcast(broadcastIntent);
			    }
				return;
			}
	        Intent broadcastIntent = new Intent();
	        broadcastIntent.setAction(BROADCAST_ACTION_LOAD_FAILED);
	        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        // Carries the status loadPlaylist left, such as NOT_FOUND, STALE or ERROR_LOADING.
	        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	        broadcaster.sendBroadcast(broadcastIntent);
		} else if (ACTION_EXPAND.equals(action)) {
	        updateStatus(PlaylistStatus.EXPANDING);
	        Playlist expandedPlaylist = null;
	        // Works on a local snapshot, so a setCurrentPlaylist call during the expansion does
	        // not change the playlist being expanded.
	        final Playlist contractedPlaylist = currentPlaylist;
	        boolean saveAfterExpanding = false;
	        String filename = null;
	        String playlistId = null;
	        if (contractedPlaylist != null) {
	        	playlistId = contractedPlaylist.id; 
	        	int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	        	int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	        	int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	        	int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	        	filename = intent.getStringExtra(EXTRA_FILENAME);
	        	// A null filename passes this test, and savePlaylist then reports ERROR_SAVING.
	        	if (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
	        		saveAfterExpanding = true;
				}
				if (cancelled) {
			        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
		            broadcastError(null, contractedPlaylist.id);
			        return;
				}
				// Expand the skeleton playlist to a full playlist
				else if (contractedPlaylist != null) {
					final Resources resources = getResources();
					if (resources != null) {
			        	expander = new Playlist.PlaylistExpander(contractedPlaylist.id, contractedPlaylist.title);
			        	if (expander != null) {
			    			// Get the relevant arrays of playlist object data 
			        		String[] files = resources.getStringArray(filesResourceId);
			        		String[] titles = resources.getStringArray(titlesResourceId);
			        		String[] descriptions = resources.getStringArray(descriptionsResourceId);
			        		String[] trackTypes = resources.getStringArray(trackTypesResourceId);
			        		// Transfer the saved attributes of the skeleton playlist
			        		expander.description = contractedPlaylist.description;
			        		expander.author = contractedPlaylist.author;
			        		expander.category = contractedPlaylist.category;
			        		expander.artwork = contractedPlaylist.artwork;
			        		// Run the expansion and build the full playlist
			        		expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
			        	}
					}
				}
			} else {
		        updateStatus(PlaylistStatus.ERROR_EXPANDING);
	            broadcastError(null, null);
				return;
			}
			// The expansion can be cancelled from the main thread while expand runs, so this is
			// checked before the result is used.
			if (expander != null && expander.isCancelled()) {
	            updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
	            broadcastError(null, playlistId);
				return;
			}
	        if (expandedPlaylist != null) {
	        	updateStatus(PlaylistStatus.EXPANDED);
	        	AudioService.onPlaylistExpanded(expandedPlaylist);
	            if (expandedPlaylist != null) {
	                final Intent broadcastIntent = new Intent();
	                broadcastIntent.setAction(BROADCAST_ACTION_EXPAND);
	                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                currentPlaylist = expandedPlaylist;
	                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
	                broadcaster.sendBroadcast(broadcastIntent);
	            }
	            // The save runs after the expanded broadcast, so receivers get EXPANDED first and
	            // then the save or error broadcast.
	            if (saveAfterExpanding) {
	            	savePlaylist(expandedPlaylist, filename);
	            }
	            return;
	        }
	        // Reached when no Resources were available or the build returned null.
	        updateStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
		} else if (ACTION_SAVE.equals(action)) {
	        updateStatus(PlaylistStatus.SAVING);
	        savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
		} else if (ACTION_CANCEL.equals(action)) {
			// No need to handle anything here - onStartCommand has already set the "cancelled" flag
		}
	}
	
	private void broadcastSaved(String filename) {
	    final Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction(BROADCAST_ACTION_SAVE);
	    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	    broadcaster.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * The status name is always included. The filename and playlist id are added only when they
	 * are non-null, so receivers must allow for either to be missing.
	 */
	private void broadcastError(String filename, String playlistId) {
	    final Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction(BROADCAST_ACTION_ERROR);
	    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	    if (filename != null) {
		    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	    }
	    if (playlistId != null) {
		    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
	    }
	    broadcaster.sendBroadcast(broadcastIntent);
	}
	
    private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString(key, value.name());
				prefsEditor.commit();
			}
		}
    }
}
