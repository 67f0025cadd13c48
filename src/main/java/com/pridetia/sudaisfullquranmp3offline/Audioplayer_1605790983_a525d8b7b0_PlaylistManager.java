/*
 * Handles playlist work on the IntentService worker thread, one intent at a time: load reads a
 * stored playlist and can reject it by age, expand builds a larger playlist from the current one
 * plus four string-array resources, and save writes the current playlist to a file. A cancel
 * intent is acted on in onStartCommand on the main thread, so it can reach a loader or expander
 * while onHandleIntent is still busy. Every status change goes through setStatus, which also
 * writes it to SharedPreferences so that the static readStatus, isLoading, isExpanding and
 * isSaving can query it from elsewhere. Results go out as local broadcasts. Expand and save work
 * on the static currentPlaylist, so a load or setCurrentPlaylist must come first.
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

public class Audioplayer_1605790983_a525d8b7b0_PlaylistManager extends IntentService {
	/**
	 * The four actions matched in onHandleIntent and onStartCommand.
	 */
	private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.action.CANCEL";

    /**
     * Returned by getPackagePrefix and equal to the start of every action and broadcast name
     * above, though not of the extra keys.
     */
    private static final String PACKAGE_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.";
    
   	/**
   	 * All of these are sent through LocalBroadcastManager, so only receivers registered in this
   	 * app's process get them.
   	 */
   	private static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.broadcast.PLAYLIST_LOADED";
   	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
   	private static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.broadcast.ERROR";
   	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
   	private static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager.broadcast.PLAYLIST_SAVED";

    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
   	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
   	private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    	
	/**
	 * Name of the preferences file, which stores only the status under PREFS_STATUS.
	 */
	private static final String STORED_PREFERENCES = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790983_a525d8b7b0.PlaylistManager";
    private static final String PREFS_STATUS = "STATUS";
    
    /**
     * 24 h in milliseconds. It is the max age when a load intent carries no
     * EXTRA_MAX_AGE_MILLISECS.
     */
    private static final long MILLISECONDS_PER_DAY = 86400000L;
    
    /**
     * Set in onCreate, which runs before any onHandleIntent, so the broadcast helpers can use it.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because the worker thread writes it and onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static so it outlives this instance: an IntentService stops once its queue is empty, and a
     * later expand or save may run on a new instance that still needs the playlist loaded earlier.
     */
    private static Playlist currentPlaylist;
    /**
     * Set by a cancel intent and never cleared, so later load and expand work on the same instance
     * reports cancellation.
     */
    private volatile boolean cancelled;
    /**
     * Replaced on every load and save, and the expander on every expand. The main thread reads
     * both to cancel work that is in flight.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

	public Audioplayer_1605790983_a525d8b7b0_PlaylistManager() {
		// The name passed to IntentService is used to name its worker thread.
		super("Audioplayer_1605790983_a525d8b7b0_PlaylistManager");
	}

	/**
	 * Builds an explicit load intent with max age 0, which turns off the age check in
	 * loadPlaylist, so a stored playlist of any age is accepted.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790983_a525d8b7b0_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    	return intent;
    }

	@Override
	public void onCreate() {
		super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The cancel intent is still passed to super below and queued, and onHandleIntent then
		// ignores it. stopSelf leads to onDestroy, which cancels again whatever is still pending
		// or running.
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
	        cancelled = true;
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
	
	@Override
	public void onDestroy() {
		// A loader is not marked cancelled while the status is SAVING. The loader in use then is
		// the one savePlaylist created for writing.
		if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if ((expander != null) && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The default of one day applies only when the extra is absent. createLoadIntent
				// always sets 0.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MILLISECONDS_PER_DAY);
				
				if ((filename == null) || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
    		   		sendErrorBroadcast(filename, null);
				} else {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation takes precedence over any result: even a playlist that was
					// fully loaded is dropped and reported as CANCELLED_LOADING.
					if (cancelled || 
							((loader != null) && loader.isCancelled()) ||
							((expander != null) && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
		    		   	sendErrorBroadcast(filename, null);
					} else if (playlist == null) {
						Intent bintent = new Intent();
						bintent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						bintent.addCategory(Intent.CATEGORY_DEFAULT);
						bintent.putExtra(EXTRA_STATUS, status.name());
						bintent.putExtra(EXTRA_FILENAME, filename);
                   		broadcastManager.sendBroadcast(bintent);
					} else if (playlist != null) {
						Intent bintent = new Intent();
						bintent.setAction(BROADCAST_PLAYLIST_LOADED);
						bintent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before the broadcast is sent, so a receiver that calls
                        // getCurrentPlaylist sees the new playlist.
                        currentPlaylist = playlist;
						bintent.putExtra(EXTRA_FILENAME, filename);
						bintent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                   		broadcastManager.sendBroadcast(bintent);
					}
				}
				
	        } else if (ACTION_EXPAND.equals(action)) {
	        	setStatus(PlaylistStatus.EXPANDING);
	        	// With no current playlist, the outer else reports ERROR_EXPANDING with a null id.
	        	Playlist base = currentPlaylist;
	        	Playlist ex = null;
	        	String bid = null;
				if (base != null) {
					bid = base.id; 
		    		int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		    		int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		    		int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		    		int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		    		String fileName = intent.getStringExtra(EXTRA_FILENAME);
		    		boolean saveAfterExpanding = false;
		    		// A null filename passes this test. If the flag is also set, savePlaylist then
		    		// rejects the null name and reports ERROR_SAVING.
		    		if (!"".equals(fileName)) {
		    			saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		    		}
				
	        		if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	           			sendErrorBroadcast(null, base.id);
						return;
	        		} else if (base != null) {
		            	Resources resources = getResources();
		            	if (resources != null) {
							// The expander starts from the base id and title and copies the rest
							// of the metadata. The four resource arrays are handed to it together.
							expander = new Playlist.PlaylistExpander(base.id, base.title);
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								expander.description = base.description;
								expander.author = base.author;
								expander.category = base.category;
								expander.artwork = base.artwork;
								ex = expander.expand(files, titles, descriptions, trackTypes).build();
							}
		            	}
	        		}

	        		// A cancel that arrives during expand wins even when ex was built, so the
	        		// result is dropped.
	        		if ((expander != null) && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
               			sendErrorBroadcast(null, bid);
	        		} else if (ex != null) {
	        			setStatus(PlaylistStatus.EXPANDED);
	        			// AudioService is told first, then currentPlaylist is replaced and the new
	        			// id is broadcast. The optional save writes ex and sends its own saved or
	        			// error broadcast.
	        			AudioService.onPlaylistExpanded(ex);
	        			
	        			if (ex != null) {
	        				Intent bintent = new Intent();
							bintent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							bintent.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = ex;
 							bintent.putExtra(EXTRA_PLAYLIST_ID, ex.id);
                       		broadcastManager.sendBroadcast(bintent);
	        			}
	        			if (saveAfterExpanding) {
	        				savePlaylist(ex, fileName);
	        			}
	        		} else {
		           		setStatus(PlaylistStatus.ERROR_EXPANDING);
		           		sendErrorBroadcast(null, bid);
	        		}
				} else {
	           		setStatus(PlaylistStatus.ERROR_EXPANDING);
	           		sendErrorBroadcast(null, bid);
				}
				
	        } else if (ACTION_SAVE.equals(action)) {
	        	setStatus(PlaylistStatus.SAVING);
	        	// Saves whatever playlist is current. If there is none, savePlaylist reports
	        	// ERROR_SAVING.
	        	Playlist playlist = currentPlaylist;
	    		String filename = intent.getStringExtra(EXTRA_FILENAME);
	    		savePlaylist(playlist, filename);
	        	
	        } else if (ACTION_CANCEL.equals(action)) {
	        	// cancelling is handled in onStartCommand
	        }
		}
	}

	/**
	 * Returns the playlist or null, and records the outcome in status: ERROR_LOADING if the loader
	 * was cancelled, failed or threw IOException, NOT_FOUND if the file is missing, STALE if it is
	 * too old, and FRESH on success.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before load, so the time spent reading doesn't count toward the age.
				long current = System.currentTimeMillis();
				loader.load(this, filename);
		    	if (loader.isCancelled() || loader.hasFailed()) {
					playlist = null;
	           		setStatus(PlaylistStatus.ERROR_LOADING);
		    	} else {
	            	long stored = loader.timestamp;
	            	long maxAge = maxAgeMillis;
	            	long age = current - stored;
	            	// a positive maxAge rejects playlists stored too long ago or in the future
	            	if ((maxAge > 0L) && ((age < 0L) || (age > maxAge))) {
	            		playlist = null;
	                	setStatus(PlaylistStatus.STALE);
	            	} else {
	                	playlist = loader.getPlaylist(this);
		        		setStatus(PlaylistStatus.FRESH);
	                	// AudioService hears of the playlist before the caller sends its loaded
	                	// broadcast.
	                	AudioService.onPlaylistLoaded(playlist);
	            	}
		    	}
			} catch (FileNotFoundException e) {
           		setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
           		setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * On success the method returns right after the saved broadcast. Bad input or an IOException
	 * falls through to a single error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
        	setStatus(PlaylistStatus.SAVING);
			// Replacing the loader field with this writer is what onDestroy sees, together with
			// the SAVING status.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader != null) {
				try {
					loader.save(this, filename);
		        	setStatus(PlaylistStatus.SAVED);
					sendSavedBroadcast(filename);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		sendErrorBroadcast(filename, null);
	}
	
	/**
	 * Persisting as well as storing lets other components read the status through readStatus, even
	 * after the service has gone.
	 */
	private void setStatus(PlaylistStatus status) {
    	this.status = status;
    	persistStatus(PREFS_STATUS, status);
	}

	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN; 
        SharedPreferences preferences = contextWrapper.getSharedPreferences(STORED_PREFERENCES, Context.MODE_PRIVATE);
        if ((preferences != null) && preferences.contains(PREFS_STATUS)) {
       		// With no stored value the result stays UNKNOWN.
       		result = Enum.valueOf(PlaylistStatus.class, preferences.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
		SharedPreferences.Editor editor;
        SharedPreferences pref = getSharedPreferences(STORED_PREFERENCES, Context.MODE_PRIVATE);
        if ((pref != null) && ((editor = pref.edit()) != null)) {
        	editor.putString(key, status.name());
        	// commit writes synchronously on the worker thread, so the stored status is current
        	// before the broadcast that follows.
        	editor.commit();
        }
	}
	
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// True while expanding as well as while loading.
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as saving too, since an expand may end in a save.
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
    private void sendSavedBroadcast(String filename) {
		Intent bintent = new Intent();
		bintent.setAction(BROADCAST_PLAYLIST_SAVED);
		bintent.addCategory(Intent.CATEGORY_DEFAULT);
        bintent.putExtra(EXTRA_FILENAME, filename);
   		broadcastManager.sendBroadcast(bintent);
    }

    private void sendErrorBroadcast(String filename, String currentPlaylistId) {
		Intent bintent = new Intent();
		bintent.setAction(BROADCAST_ERROR);
		bintent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field when it sends, so the caller must call setStatus first, as each
		// caller here does. The filename and id are added only when they are non-null.
		bintent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			bintent.putExtra(EXTRA_FILENAME, filename);
		}
		if (currentPlaylistId != null) {
			bintent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylistId);
		}
		broadcastManager.sendBroadcast(bintent);
    }

  	public static String getPackagePrefix() {
   		return PACKAGE_PREFIX;
   	}
   	
    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }
    
    /**
     * Lets a caller supply the base playlist for a later expand or save without loading one.
     */
    static void setCurrentPlaylist(Playlist playlist) {
    	currentPlaylist = playlist;
    }
}
