/*
 * Runs playlist work on a background IntentService: load reads a saved playlist and checks its
 * age, expand builds a fuller playlist from string-array resources, and save writes a playlist to
 * a file. onStartCommand handles cancel right away on the main thread, while onHandleIntent takes
 * queued intents one at a time on a worker thread, so both threads share the volatile status,
 * loader, expander and cancelled fields. Each status change is also written to SharedPreferences,
 * so the static isLoading, isExpanding and isSaving checks work without a service instance.
 * Results go out as local broadcasts. The static currentPlaylist is filled by load or
 * setCurrentPlaylist and read by expand and save, so one of those must come first.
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

public class Audioplayer_1605824056_ef52a060d4_PlaylistManager extends IntentService {
	private static final String PACKAGE_NAME = 
		"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824056_ef52a060d4";
	/**
	 * Action and broadcast names are this prefix plus a suffix, e.g. ACTION_LOAD is PACKAGE_NAME +
	 * ".PlaylistManager.action.LOAD".
	 */
	public static String getPackagePrefix() { return PACKAGE_NAME + ".PlaylistManager."; }

	// extras use a shorter prefix than actions and broadcasts
	private static final String EXTRA_PREFIX = 
		"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";

	/**
	 * Calling getPackagePrefix during static init works because PACKAGE_NAME is a compile-time
	 * constant and so is set before these fields.
	 */
	private static final String ACTION_LOAD = 
		getPackagePrefix() + "action.LOAD";
	private static final String ACTION_EXPAND = 
		getPackagePrefix() + "action.EXPAND";
	private static final String ACTION_SAVE = 
		getPackagePrefix() + "action.SAVE";
	private static final String ACTION_CANCEL = 
		getPackagePrefix() + "action.CANCEL";
	private static final String BROADCAST_PLAYLIST_LOADED = 
		getPackagePrefix() + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = 
		getPackagePrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = 
		getPackagePrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = 
		getPackagePrefix() + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = 
		getPackagePrefix() + "broadcast.ERROR";
	
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = 
		EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = 
		EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = 
		EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";		
	public static final String EXTRA_SAVE_AFTER_EXPANDING = 
		EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = 
		EXTRA_PREFIX + "extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = 
		EXTRA_PREFIX + "extra.STATUS";
	
	/**
	 * Status is stored in this private preferences file under the key PREF_STATUS as the enum
	 * constant's name.
	 */
	private static final String PREF_NAME = PACKAGE_NAME + ".PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	/**
	 * Static, so it outlives any one service instance; load and expand replace it and expand and
	 * save read it.
	 */
	private static Playlist currentPlaylist;
	
	/**
	 * Mirrors the stored preference; sendErrorBroadcast reads this field, so status must be set
	 * before that call.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set on the main thread in onStartCommand and read on the worker thread; nothing in this
	 * class sets it back to false, so it stays set for later intents handled by the same instance.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1605824056_ef52a060d4_PlaylistManager() {
		super("Audioplayer_1605824056_ef52a060d4_PlaylistManager");
	}

	/**
	 * A max age of 0 turns off the age check in loadPlaylist, so a saved playlist of any age
	 * loads; without this extra the default is 24 hours.
	 */
	static Intent buildLoadIntent(Context context, String internalPlaylistFilename) {
		Intent intent;
		
		intent = new Intent(ACTION_LOAD, null, context, 
                            Audioplayer_1605824056_ef52a060d4_PlaylistManager.class);
				
		intent.putExtra(EXTRA_FILENAME, internalPlaylistFilename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return intent;
	}
	
	static Playlist getCurrentPlaylist() { 
		return currentPlaylist; 
	}
	
	static void setCurrentPlaylist(Playlist playlist) { 
		currentPlaylist = playlist; 
	}

	/**
	 * Returns UNKNOWN when no status has been stored yet; otherwise it is the last status written
	 * by setStatus, even when no service is running.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, android.content.Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_STATUS)) {
			status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
	
	/**
	 * EXPANDING counts as loading here and also as saving in isSaving, so during an expand both
	 * return true.
	 */
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605824056_ef52a060d4_PlaylistManager.getStoredStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605824056_ef52a060d4_PlaylistManager.getStoredStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605824056_ef52a060d4_PlaylistManager.getStoredStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast goes through this manager, so the sends in onHandleIntent rely on
		// onCreate having run first.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * The loader is skipped while SAVING because savePlaylist reuses the loader field to write the
	 * file.
	 */
	@Override
	public void onDestroy() {
		// cancel a loader that is still working
		if (status != PlaylistStatus.SAVING && 
            loader != null && (loader.isPending() || loader.isRunning())) {
           loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

		// cancel an expander that is still working
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}
	
	/**
	 * Runs on the main thread before the intent is queued, so cancel takes effect at once instead
	 * of waiting behind the work in progress; the cancel intent is still passed on and reaches
	 * onHandleIntent, which does nothing with it.
	 */
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) { 
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED; 
				}
				if (expander != null) { 
					expander.cancel(); 
				}
				stopSelf();
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Called on the worker thread, one queued intent at a time.
	 */
	@Override
    protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			if (ACTION_LOAD.equals(intent.getAction())) {
				// Status is set first so that isLoading reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
                
                String internalPlaylistFilename = 
					intent.getStringExtra(EXTRA_FILENAME);

                /****** 24 hours in milliseconds *********************************/
                long maxAge = 24 * 60 * 60 * 1000L;   
                /*****************************************************************/
                
                maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);
          
                // A null or empty filename ends with ERROR_LOADING; the error broadcast leaves out
                // a null filename but includes an empty one.
                if (internalPlaylistFilename == null ||
                    "".equals(internalPlaylistFilename)) {
                    
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(internalPlaylistFilename, null);
                    return;
                }

                Playlist playlist = null;                
                // loadPlaylist sets the resulting status itself and returns null unless the
                // playlist is fresh.
                playlist = loadPlaylist(internalPlaylistFilename, maxAge);
                
                // The result counts only if nothing was cancelled: not the service flag, not the
                // loader, and not the expander field.
                if ((!cancelled) && (loader == null || !loader.isCancelled()) &&
                    (expander == null || !expander.isCancelled())) {   
                
                    if (playlist != null) {
                        if (playlist != null) {

                            Intent playlistLoadedIntent = new Intent();
                            playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Set before the broadcast, so a receiver calling getCurrentPlaylist
                            // sees the new playlist.
                            currentPlaylist = playlist;
                            
                            playlistLoadedIntent.putExtra(EXTRA_FILENAME, internalPlaylistFilename);
                            playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(playlistLoadedIntent);
                        }
                        
                        return;
                    }
                    Intent playlistNotLoadedIntent = new Intent();
					playlistNotLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					
					// Carries whatever status loadPlaylist left: STALE, NOT_FOUND, ERROR_LOADING,
					// or still LOADING if the loader was cancelled without throwing.
					playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
					playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, internalPlaylistFilename);
					broadcastManager.sendBroadcast(playlistNotLoadedIntent);
					
				} else {
					// Even a successfully read playlist is dropped here and not stored in
					// currentPlaylist.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					sendErrorBroadcast(internalPlaylistFilename, null);
				}

            } else if (ACTION_EXPAND.equals(intent.getAction())) {
                setStatus(PlaylistStatus.EXPANDING);
                
				// Copied to a local so that a concurrent setCurrentPlaylist cannot swap the
				// playlist partway through the expand.
				final Playlist playlist = currentPlaylist;
				if (playlist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, null);
					return;
				}
				String playlistId = playlist.id;
				
				// The caller must supply all four array ids, because 0 is not a valid resource id
				// for getStringArray.
				int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String internalPlaylistFilename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes the empty-string test; savePlaylist then rejects it with
				// ERROR_SAVING.
				boolean doSave = !"".equals(internalPlaylistFilename) &&
					intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				Playlist expandedPlaylist = null;
				
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, playlist.id);
					return;
				} else {
					Resources resources = getResources();
						
					if (resources != null) {
						// Kept in a field so onStartCommand and onDestroy can cancel it from the
						// main thread while expand runs.
						expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
						if (expander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);

                            // The expanded playlist takes its metadata from the source playlist
                            // and its tracks from the four arrays.
                            expander.description = playlist.description;
                            expander.author = playlist.author;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;

								expandedPlaylist = expander.
									expand(files, titles, descriptions, trackTypes).
									build();
							}
						}	
				}
				
				// If the expander exists and expanding was cancelled,
				// stop now.
				if (expander != null && expander.isCancelled()) {
					// Checked after expand returns, so a cancel that came during expansion
					// discards the result.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, playlistId);
					return;
				}
				
				// If result of expansion is not null...
				if (expandedPlaylist != null) {
					// AudioService is told before currentPlaylist is replaced and the broadcast is
					// sent.
					setStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(expandedPlaylist);

						if (expandedPlaylist != null) {
							Intent playlistExpandedIntent = new Intent();
							playlistExpandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							
							// Replacing currentPlaylist means a later ACTION_SAVE writes the
							// expanded version.
							currentPlaylist = expandedPlaylist;
							
							playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(playlistExpandedIntent);
						}
					
					// Saving moves the status on to SAVED or ERROR_SAVING, so EXPANDED is not the
					// last stored status.
					if (doSave) { 
						savePlaylist(expandedPlaylist, internalPlaylistFilename); 
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, playlistId);
				}
			} else if (ACTION_SAVE.equals(intent.getAction())) {
                setStatus(PlaylistStatus.SAVING); 
                
				String internalPlaylistFilename = 
					intent.getStringExtra(EXTRA_FILENAME);
                
                // This path does not check the cancelled flag.
                savePlaylist(currentPlaylist, internalPlaylistFilename);
			} else if (ACTION_CANCEL.equals(intent.getAction())) {
				// cancelling is handled in onStartCommand
			}
		}
	}
	
    /**
     * Only IOException is caught: a successful save ends with SAVED and a saved broadcast, and an
     * IOException falls through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, 
                              String internalPlaylistFilename) {
        if (playlist == null || internalPlaylistFilename == null || 
            "".equals(internalPlaylistFilename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(internalPlaylistFilename, null);
            return;
        } 

        // Set again here because the expand path reaches this method without going through
        // ACTION_SAVE.
        setStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        
        
        if (loader != null) { 
            try {               
				loader.save(this, internalPlaylistFilename);
                setStatus(PlaylistStatus.SAVED);
                sendPlaylistSavedBroadcast(internalPlaylistFilename);
                return;
                
            } catch (IOException e) {
                e.printStackTrace();
                
            }
        }
        
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(internalPlaylistFilename, null);
    }
	
	/**
	 * Returns a playlist only when loading neither failed nor was cancelled and the data is not
	 * too old. Example: with maxAge 86,400,000 and a timestamp 25 hours old, age is 90,000,000,
	 * which is greater, so the status becomes STALE and null is returned; a timestamp in the
	 * future gives a negative age and is also STALE.
	 */
	private Playlist loadPlaylist(String internalPlaylistFilename, 
								  long maxAge) {
		Playlist playlist = null;
        PlaylistStatus statusTemp = PlaylistStatus.UNKNOWN;

		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Read before loading, so the time spent loading is not counted in the age.
				long currentTime = System.currentTimeMillis(); 
				loader.load(this, internalPlaylistFilename);

				// Status stays LOADING on this path if cancelled; a failure sets ERROR_LOADING.
				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					return playlist;
				}

				long age = currentTime - loader.timestamp;
				
				// A maxAge of zero or less disables the age check.
				if (maxAge > 0 && (age < 0 || age > maxAge)) {
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}

				playlist = loader.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				// AudioService is told here, before onHandleIntent checks for cancellation, so it
				// hears of a playlist even if that playlist is then dropped.
				AudioService.onPlaylistLoaded(playlist);
				return playlist;
								
			} catch (FileNotFoundException e) {
                // This catch must come before IOException because FileNotFoundException is a
                // subclass of it.
                statusTemp = PlaylistStatus.NOT_FOUND;
				
			} catch (IOException e) {
				e.printStackTrace();
                statusTemp = PlaylistStatus.ERROR_LOADING;
				
			}
			
			setStatus(statusTemp);
		}
		
		return playlist;
	}
    
	/**
	 * The field and the preference are updated together; commit writes synchronously, so the
	 * stored status is in place before any broadcast that follows.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatusPref(PREF_STATUS, status);
	}
	
	private void saveStatusPref(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREF_NAME, android.content.Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Status comes from the field; filename and playlist id are added only when they are not null.
	 */
	private void sendErrorBroadcast(String internalPlaylistFilename,
			String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);

		errorIntent.putExtra(EXTRA_STATUS, status.name());

		if (internalPlaylistFilename != null) {
			errorIntent.putExtra(EXTRA_FILENAME, internalPlaylistFilename);
		}

		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(errorIntent);
	}

	private void sendPlaylistSavedBroadcast(String playlistFileName) {
        Intent playlistSavedIntent = new Intent();
        playlistSavedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);

        playlistSavedIntent.putExtra(EXTRA_FILENAME, playlistFileName);
        broadcastManager.sendBroadcast(playlistSavedIntent);		
	}
}
