/*
 * Runs playlist loading, expanding and saving as an IntentService, so requests are handled one
 * intent at a time on a worker thread, while a cancel request is acted on at once from
 * onStartCommand on the main thread. Results pass between requests through the static
 * currentPlaylist: a successful load or expand sets it, and later expand and save requests read
 * it, so expanding or saving needs a prior load or setCurrentPlaylist. Each step records its
 * PlaylistStatus in a field and in SharedPreferences, which the static getStatus and is-methods
 * read from any component. Outcomes go out as local broadcasts carrying the filename, playlist id
 * or status.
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

public class Audioplayer_1605774745_bf2d0cb314_PlaylistManager extends IntentService {

	/**
	 * Shared by the action and broadcast names; getActionPrefix exposes it so other code can build
	 * or match them.
	 */
	private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774745_bf2d0cb314.PlaylistManager.";
	
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Unlike ACTION_PREFIX it has no Audioplayer segment, so receivers must read extras with
	 * exactly these keys.
	 */
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
	
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	/**
	 * A value of 0 turns off the age check in loadPlaylist; when the extra is absent the handler
	 * uses one day.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	
	/**
	 * Static, so it outlives any one service instance; only a successful load, a successful expand
	 * or setCurrentPlaylist replace it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Error and not-loaded broadcasts send status.name(), so it must be set before they are built.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * These are volatile because onStartCommand and onDestroy run on the main thread and change
	 * them while onHandleIntent runs on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile boolean cancelled;

	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	
	// Create an Intent to schedule execution of the loadPlaylist method
	// by the PlaylistManager service.
    static Intent createLoadIntent(Context context, String filename) {
    	Intent intent = new Intent(
    			ACTION_LOAD,
    			null,
    			context,
    			Audioplayer_1605774745_bf2d0cb314_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 makes loadPlaylist skip the age check, so a saved playlist is accepted
		// however old its timestamp is.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	public Audioplayer_1605774745_bf2d0cb314_PlaylistManager() {
        super("Audioplayer_1605774745_bf2d0cb314_PlaylistManager");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, before any intent is handled, because every broadcast method uses it.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
    
    /**
     * Dispatches on the action; an intent matching no branch, including the cancel intent, does
     * nothing here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    		
    	if (intent == null) return;
    	
    	String action = intent.getAction();
    	
        if (ACTION_LOAD.equals(action)) {
        		
        		// LOADING is written before the filename is checked, so isLoading reports true for
        		// the whole request.
        		setStatus(PlaylistStatus.LOADING);
        		
    		final String filename = intent.getStringExtra(EXTRA_FILENAME);
    		// Defaults to one day
    		final long maxAge = intent.getLongExtra(
    				EXTRA_MAX_AGE_MILLISECS,
    				86400000L);
    		
    		Playlist result = null;

    		if (filename == null || "".equals(filename)) {
	        	setStatus(PlaylistStatus.ERROR_LOADING);
	        	broadcastError(filename, null);
    		} else {
    			result = loadPlaylist(filename, maxAge);
    	        		
    			// A cancel seen through the flag, the loader or the expander discards even a
    			// loaded playlist, which is then neither stored nor broadcast.
    			if (cancelled 
    			    	|| (loader != null && loader.isCancelled()) 
    			    	|| (expander != null && expander.isCancelled())) {
    			    	setStatus(PlaylistStatus.CANCELLED_LOADING);
    			    	broadcastError(filename, null);
    			} else if (result == null) {
	        			Intent broadcastIntent = new Intent();
	        			broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	        			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        			broadcastIntent.putExtra(EXTRA_STATUS, status.name());
	        			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		    			broadcastManager.sendBroadcast(broadcastIntent);
	        	} else {
	        		if (result != null) {
	        			Intent broadcastIntent = new Intent();
	        			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	        			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	        			// Stored before the broadcast so receivers calling getCurrentPlaylist see
	        			// the new playlist.
	        			currentPlaylist = result;
	        			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	        			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID,  result.id);
		    			broadcastManager.sendBroadcast(broadcastIntent);
	        		}
	        		return;
	        	}
    		}
        } else if (ACTION_EXPAND.equals(action)) {
        	
        		setStatus(PlaylistStatus.EXPANDING);
        		
        		// Read once into a local so the whole request works on one playlist even if
        		// setCurrentPlaylist runs meanwhile.
        		Playlist currentPlaylist = Audioplayer_1605774745_bf2d0cb314_PlaylistManager.currentPlaylist;
        		
    		if (currentPlaylist == null) {
	        	setStatus(PlaylistStatus.ERROR_EXPANDING);
    			broadcastError(null, null);
    			return;
    		}
    		final String playlistId = currentPlaylist.id;
    		
    		// All four extras must name string-array resources; 0 is not a valid resource id and
    		// getStringArray throws Resources.NotFoundException for it.
    		final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
    		final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
    		final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
    		final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
    		
    		final String filename = intent.getStringExtra(EXTRA_FILENAME);
    		
    		// An empty filename disables the save, but a null one passes this test and
    		// savePlaylist then reports ERROR_SAVING.
    		final boolean saveAfterExpanding = 
    				!"".equals(filename) &&
    				intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

    		Playlist result = null;
    		
        	if (cancelled) {
        	    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	    		broadcastError(null, currentPlaylist.id);
        	    return;
	    	} else if (currentPlaylist != null) {
        		Resources res = getResources();
        		if (res != null) {
        			// Kept in the field so onStartCommand or onDestroy can cancel it while expand
        			// runs.
        			expander =
        					new Playlist.PlaylistExpander(
        							currentPlaylist.id,
        							currentPlaylist.title);
    	    		if (expander != null) {
    	    			
    	    			String[] fileNames = res.getStringArray(filesResId);
    	    			String[] titles = res.getStringArray(titlesResId);
    	    			String[] descriptions = res.getStringArray(descriptionsResId);
    	    			String[] trackTypeNames = res.getStringArray(trackTypesResId);
    	    			
    	    			// Carry the original playlist's contents over
    	    			// to the expander before adding the new items
    	    			expander.description = 
    	    					currentPlaylist.description;
	        			expander.author = 
	        					currentPlaylist.author;
    	    			expander.category = 
    	    					currentPlaylist.category;
    	    			expander.artwork =
    	    					currentPlaylist.artwork;
    	    			
    	    			result = 
    		    				 expander.expand(
    		    						 fileNames, 
    		    						 titles, 
    		    						 descriptions, 
    		    						 trackTypeNames)
    		    					 .build();
    	    		}
    	    	}
        	}
        	
        	// Checked after expanding, so a cancel arriving mid-expand discards a result that
        	// build returned.
        	if (expander != null && expander.isCancelled()) {
        		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        		broadcastError(null, playlistId);
        		return;
        	}
        	
    	    	// Also reached when getResources returned null and no expander was built.
    	    	if (result==null) {
    	    		setStatus(PlaylistStatus.ERROR_EXPANDING);
    	    		broadcastError(null, playlistId);
    	    	} else {
    	    		setStatus(PlaylistStatus.EXPANDED);
    	    		
    	    		// AudioService receives the expanded playlist. The static
    	    		// field is set to the expanded result only below.
    	    		AudioService.onPlaylistExpanded(result);
    	    		
    	    		if (result != null) {
    	    			Intent broadcastIntent = new Intent();
    	    			broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
    	    			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	    			// Set before sendBroadcast so receivers reading getCurrentPlaylist get the
    	    			// expanded playlist.
    	    			Audioplayer_1605774745_bf2d0cb314_PlaylistManager.currentPlaylist = result;
    	    			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, result.id);
    	    			broadcastManager.sendBroadcast(broadcastIntent);
    	    		}
    	    		
    	    		// Runs on the same worker thread, so status moves from EXPANDED to SAVING and
    	    		// then SAVED or ERROR_SAVING.
    	    		if (saveAfterExpanding) {
    	    			savePlaylist(result, filename);
    	    		}
    	    	}
        } else if (ACTION_SAVE.equals(action)) {
        	
        		// A null currentPlaylist or a missing or empty filename makes savePlaylist report
        		// ERROR_SAVING.
        		setStatus(PlaylistStatus.SAVING);
        		
        		// Save the current playlist to the specified file.
        		savePlaylist(
        				currentPlaylist,
        				intent.getStringExtra(EXTRA_FILENAME));
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while an earlier intent is still being handled.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader !=null  ) {
                // The loader is cancelled by setting its state directly, the expander through
                // cancel().
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still passed on and queued, where onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }   

    @Override
    public void onDestroy() {

        // While status is SAVING the loader is not marked cancelled, so destroying the service
        // leaves a running save alone.
        if ((status != PlaylistStatus.SAVING) && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }

    /**
     * Returns the playlist only if loading was neither cancelled nor failed and it is fresh; for
     * example, with maxAge 86400000 and a timestamp two days old, age is 172800000, status becomes
     * STALE and null is returned.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        
        Playlist result = null;
        
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before loading, so age counts from the request, not from when reading
                // ends.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                // A cancelled loader that has not failed sets no status here, leaving LOADING; the
                // caller then reports CANCELLED_LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now-loader.timestamp;
                    // A timestamp in the future gives a negative age, which also counts as stale.
                    if ((maxAge>0) && (age<0 || age>maxAge)) {
                    	setStatus(PlaylistStatus.STALE);
                        	result = null;
                    } else {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        
                        // AudioService hears of the playlist before the caller stores it and
                        // broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(result);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
            	setStatus(PlaylistStatus.NOT_FOUND);
            	result = null;
            } catch (IOException ioe) {
            	ioe.printStackTrace();
            	setStatus(PlaylistStatus.ERROR_LOADING);
                result = null;
            }
        }
        
        return result;
    }    

    /**
     * Success returns early after SAVED and its broadcast; a null playlist, a null or empty
     * filename or an IOException all fall through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
    	
    		if (playlist != null) {
    			if (filename != null && !"".equals(filename))
    	        {
	        		setStatus(PlaylistStatus.SAVING);
	
	        		// Replaces the loader field with one wrapping the playlist to save.
	        		loader = new Playlist.PlaylistLoader(playlist);
	        		if (loader != null) {
		        		try {
		        	        loader.save(this, filename);
		        	        setStatus(PlaylistStatus.SAVED);
		        	    		broadcastPlaylistSaved(filename);
		        	        return;
		        	    } catch (IOException ioe) {
		        	    	ioe.printStackTrace();	    	    	
		        	    }
	        		}
    	        	}
    	    }
    		setStatus(PlaylistStatus.ERROR_SAVING);
    	    	broadcastError(filename, null);
    }
    
    /**
     * The field is updated first, then the value is persisted for getStatus.
     */
    private void setStatus(PlaylistStatus status) {
   	        this.status = status;
   	        saveStatus("STATUS",status);
    }
    
    private void saveStatus(String attribute, PlaylistStatus status) {
    	    	SharedPreferences prefs = getSharedPreferences(
    	    			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774745_bf2d0cb314.PlaylistManager", 0);
    	    	if (prefs != null) {
    	    		SharedPreferences.Editor prefsEditor =
    	    			prefs.edit();
    	    		if (prefsEditor!=null) {
    	    			prefsEditor.putString(attribute, status.name());
    	    			// commit writes synchronously, so getStatus sees the new value once
    	    			// setStatus returns.
    	    			prefsEditor.commit();
    	    		}
    	    	}
    }

    private void broadcastPlaylistSaved(String filename) {
    	    	
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
		
    }
    
    /**
     * Every caller sets the status just before, so the status extra names the failure; filename
     * and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
 
    		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
    }
    
    /**
     * Lets other code seed the playlist that expand and save requests use without loading a file.
     */
    static void setCurrentPlaylist(Playlist playlist) {
    		Audioplayer_1605774745_bf2d0cb314_PlaylistManager.currentPlaylist = playlist;
    }
    
    static Playlist getCurrentPlaylist() {
    		return currentPlaylist;
    }
    
    /**
     * Reads the persisted value, so it works without a running service instance and returns
     * UNKNOWN until a status has been saved.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
    	    	
    		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    		
		SharedPreferences prefs = 
				contextWrapper.
					getSharedPreferences(
							"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774745_bf2d0cb314.PlaylistManager",
							0);
		if (prefs != null && prefs.contains("STATUS")) {
			// saveStatus stores a constant's name, so valueOf finds a match.
			status = 
				PlaylistStatus.valueOf(
						prefs.getString(
								"STATUS",
								PlaylistStatus.UNKNOWN.name()));
		}
		return status;
    }
    
    static boolean isLoading(ContextWrapper contextWrapper) {
    		PlaylistStatus status = getStatus(contextWrapper);
		// EXPANDING counts as loading here.
		return status == PlaylistStatus.LOADING ||
			  status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		// EXPANDING counts as saving too, so during an expand both isLoading and isSaving return
		// true.
		return status == PlaylistStatus.SAVING ||
			  status == PlaylistStatus.EXPANDING;
    }
    
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}	
	
}
