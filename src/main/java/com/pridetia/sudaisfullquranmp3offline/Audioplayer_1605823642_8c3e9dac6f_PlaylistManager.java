/*
 * IntentService that loads, expands and saves this player's Playlist and reports each outcome
 * through a local broadcast. LOAD, EXPAND and SAVE intents run in arrival order on the worker
 * thread in onHandleIntent, while a CANCEL is acted on in onStartCommand by setting flags that the
 * running job checks afterwards. Each step stores its PlaylistStatus through setStatus before the
 * matching broadcast, so a receiver that calls readStatus sees the outcome it was told about. A
 * successful load or expand replaces the static loadedPlaylist before broadcasting.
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

/**
 * Intents are handled one at a time on an IntentService worker thread. The status is also kept in
 * shared preferences, so the static readers (readStatus, isBusy and the others) can query it
 * without a service instance.
 */
public class Audioplayer_1605823642_8c3e9dac6f_PlaylistManager extends IntentService {

    /**
     * This is static, so the loaded playlist outlives the service instance. A successful load or
     * expand replaces it, and ACTION_EXPAND and ACTION_SAVE read it.
     */
    static private Playlist loadedPlaylist;

    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced at the start of every load and every save, so cancels and onDestroy act on the most
     * recent one.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by a CANCEL in onStartCommand and read after each load and before each expand.
     */
    private volatile boolean cancelled;
    /**
     * Obtained in onCreate; the broadcast code uses it, so none of it may run before onCreate.
     */
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Action and broadcast names are built from this, and it ends with a dot so suffixes such as
     * action.LOAD join directly; PREFS_NAME is the same string without the dot.
     */
    static private final String PACKAGE_PREFIX = 
	    "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823642_8c3e9dac6f.PlaylistManager.";
    static private final String PREFS_NAME =
	    "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823642_8c3e9dac6f.PlaylistManager";
    /**
     * Extra keys carry no player part, unlike the actions, broadcasts and preference file.
     */
    static private final String EXTRA_PREFIX =
	    "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
    static private final String ACTION_LOAD = PACKAGE_PREFIX + "action.LOAD";
    static private final String ACTION_EXPAND = PACKAGE_PREFIX + "action.EXPAND";
    static private final String ACTION_SAVE = PACKAGE_PREFIX + "action.SAVE";
    static private final String ACTION_CANCEL = PACKAGE_PREFIX + "action.CANCEL";
    
    /**
     * Key under which setStatus stores the status name and readStatus reads it.
     */
    static private final String PREF_STATUS = "STATUS";
    
	static private final String BROADCAST_PLAYLIST_LOADED =
		PACKAGE_PREFIX + "broadcast.PLAYLIST_LOADED";

	static private final String BROADCAST_PLAYLIST_NOT_LOADED =
			PACKAGE_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

    static private final String BROADCAST_PLAYLIST_EXPANDED =
    	PACKAGE_PREFIX + "broadcast.PLAYLIST_EXPANDED";

    static private final String BROADCAST_PLAYLIST_SAVED =
        	PACKAGE_PREFIX + "broadcast.PLAYLIST_SAVED";

    static private final String BROADCAST_ERROR =
        	PACKAGE_PREFIX + "broadcast.ERROR";

    static private final String EXTRA_FILENAME =
	   	EXTRA_PREFIX + "FILENAME";
    
    static private final String EXTRA_MAX_AGE_MILLISECS =
	   	EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    
    static final private String EXTRA_FILES_RES_ID = 
    		EXTRA_PREFIX + "FILES_RES_ID";

    static final private String EXTRA_TITLES_RES_ID = 
    		EXTRA_PREFIX + "TITLES_RES_ID";

    static final private String EXTRA_DESCRIPTIONS_RES_ID = 
    		EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

    static final private String EXTRA_TRACK_TYPES_RES_ID = 
    		EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    static final private String EXTRA_PLAYLIST_ID =
	   	EXTRA_PREFIX + "PLAYLIST_ID";

    static final private String EXTRA_SAVE_AFTER_EXPANDING =
 	   	EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    /**
     * Holds a PlaylistStatus name as a string; broadcastError and the not-loaded broadcast fill
     * it.
     */
    static final private String EXTRA_STATUS =
		EXTRA_PREFIX + "STATUS";

	/**
	 * The explicit 0 turns the age check off. onHandleIntent falls back to one day only when this
	 * extra is missing.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context,
				Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.class);

		intent.putExtra(EXTRA_FILENAME, filename);
		// Prevent loading of playlists which are older than specified
		// milliseconds; 0 means there is no age limit; for day, use: 24l * 60 * 60 * 1000
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);

		return intent;
	}

	/**
	 * The activity passes this to PlayerActivity's constructor.
	 */
	static public String getPackagePrefix() {
    	return PACKAGE_PREFIX;
	}
    
    /**
     * Returns UNKNOWN when no status has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		final SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if(pref != null) {
			if(pref.contains(PREF_STATUS)) {
				final String status = pref.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());

				// Enum.valueOf throws IllegalArgumentException for text that is not a
				// PlaylistStatus name; saveStatus in this class writes only name() values.
				result = PlaylistStatus.valueOf(status);
			}
		}

		return result;
    }

    public Audioplayer_1605823642_8c3e9dac6f_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605823642_8c3e9dac6f_PlaylistManager");
    }

	/**
	 * A null playlist, or a null or empty filename, goes straight to ERROR_SAVING and an error
	 * broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(playlist != null && filename != null && !"".equals(filename)) {
			// Stored here as well, so a save chained after EXPAND also shows SAVING, which keeps
			// onDestroy from cancelling the loader.
			setStatus(PlaylistStatus.SAVING);

			// Assigned to the field so a CANCEL during the write marks this save's loader.
			loader = new Playlist.PlaylistLoader(playlist);

			if(loader == null)
				return;

			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				// Returning here means the error status below is reached only by invalid input or
				// an IOException.
				return;
			} catch(final IOException e) {
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

    /**
     * Returns null unless the read finished and the file's age passes the limit. The status ends
     * as FRESH, STALE, NOT_FOUND or ERROR_LOADING. After a cancelled read it stays as the caller
     * set it, and a failed read gives ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;

		// Stored in the field before the read so a CANCEL during load() can set its state.
		loader = new Playlist.PlaylistLoader();

		if(loader != null) {
	    	try {
				// The time is taken before reading, so the read itself does not add to the age.
				final long now = System.currentTimeMillis();

				loader.load(this, filename);

				if(!loader.isCancelled() && !loader.hasFailed()) {
					final long age = now - loader.timestamp;

					// A maxAge of 0 or less disables the limit. With a limit set, a negative age
					// also counts as stale. For example, maxAge 86400000 and a file modified
					// 90000000 ms ago gives STALE.
					if(maxAge <= 0l || (age >= 0l && age <= maxAge)) {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService is told here, before onHandleIntent checks the cancel
						// flags, so it can receive a playlist that is then reported as
						// CANCELLED_LOADING.
						AudioService.onPlaylistLoaded(playlist);
					} else
						setStatus(PlaylistStatus.STALE);
				} else if(!loader.isCancelled())
					setStatus(PlaylistStatus.ERROR_LOADING);
			} catch(final FileNotFoundException e) {
				// Caught before IOException because it is a subclass; NOT_FOUND lets receivers
				// tell a missing file from a read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch(final IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
    }

	/**
	 * The field feeds this instance's broadcasts. The stored copy feeds the static readers, and
	 * commit() writes it synchronously.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(PREF_STATUS, status);
	}

    private void saveStatus(String key, PlaylistStatus status) {
		// MODE_PRIVATE matches readStatus, so both open the same preferences file.
		final SharedPreferences pref = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if(pref != null) {
			final SharedPreferences.Editor editor = pref.edit();

			if(editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

    private void broadcastPlaylistSaved(String filename) {
        final Intent brd = new Intent();
        brd.setAction(BROADCAST_PLAYLIST_SAVED);
        brd.addCategory(Intent.CATEGORY_DEFAULT);

        brd.putExtra(EXTRA_FILENAME, filename);

        // Sent only after SAVED has been stored, so a receiver reading the status sees SAVED.
        broadcastManager.sendBroadcast(brd);
    }

    private void broadcastError(String filename, String playlistId) {
        final Intent brd = new Intent();
        brd.setAction(BROADCAST_ERROR);
        brd.addCategory(Intent.CATEGORY_DEFAULT);

        // This is the status the caller has just set, such as CANCELLED_LOADING or ERROR_SAVING,
        // which tells receivers which step failed.
        brd.putExtra(EXTRA_STATUS, status.name());

        // The filename and id extras are left out when null, so receivers get null from
        // getStringExtra for them.
        if(filename != null)
        	brd.putExtra(EXTRA_FILENAME, filename);

        if(playlistId != null)
    		brd.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		broadcastManager.sendBroadcast(brd);
    }

    static Playlist getLoadedPlaylist() {
    	return loadedPlaylist;
    }

    /**
     * Only replaces the reference, with no status change or broadcast; the activity's
     * setBasePlaylist uses it, and later EXPAND or SAVE work on this playlist.
     */
    static void setLoadedPlaylist(Playlist playlist) {
    	loadedPlaylist = playlist;
    	
    }
    
    static boolean isExpanding(ContextWrapper context) {
    	// Each helper rereads the stored status, which keeps its last value even after the service
    	// stops.
    	return readStatus(context)==PlaylistStatus.EXPANDING;
    }

    static boolean isLoading(ContextWrapper context) {
    	final PlaylistStatus status = readStatus(context);
    	// EXPANDING counts as loading as well.
    	return status==PlaylistStatus.LOADING || status==PlaylistStatus.EXPANDING;
    }

    static boolean isBusy(ContextWrapper context) {
    	// isBusy shares EXPANDING with isLoading but leaves out LOADING.
    	final PlaylistStatus status = readStatus(context);
    	return status==PlaylistStatus.SAVING || status==PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
    	// A save in progress is allowed to finish. Only a pending or running load or expand is
    	// cancelled.
    	if(status!=PlaylistStatus.SAVING && loader!=null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

        // The expander is cancelled even while SAVING, unlike the loader.
        if(expander!=null && (expander.isPending() || expander.isRunning()))
        	expander.cancel();

        super.onDestroy();
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing and leaves the stored status untouched.
		if(intent!=null) {
        	final String action = intent.getAction();
        
	        if(ACTION_LOAD.equals(action)) {
	        	// LOADING is stored before the filename is checked, so an empty name goes LOADING
	        	// then ERROR_LOADING.
	        	setStatus(PlaylistStatus.LOADING);
	        	final String filename = intent.getStringExtra(EXTRA_FILENAME);
	        	// The one-day default applies only when the extra is absent.
	        	final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24l * 60 * 60 * 1000);
	
	        	if(filename!=null && !"".equals(filename)) {
	        		final Playlist playlist = loadPlaylist(filename, maxAge);
	
	        		// Any one of the three cancel flags turns the result into CANCELLED_LOADING,
	        		// even when a playlist was read.
	        		if((!cancelled) && (loader==null || !loader.isCancelled()) &&
	        				(expander==null || !expander.isCancelled())) {
	        			// loadPlaylist returns null for STALE, NOT_FOUND or ERROR_LOADING.
	        			if(playlist == null) {
		        			final Intent brd = new Intent();
		        			brd.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		        			brd.addCategory(Intent.CATEGORY_DEFAULT);

		        			// This carries the status loadPlaylist left, so receivers can tell
		        			// STALE from NOT_FOUND.
		        			brd.putExtra(EXTRA_STATUS, status.name());
		        			brd.putExtra(EXTRA_FILENAME, filename);

		        			broadcastManager.sendBroadcast(brd);
	        			} else if(playlist!=null) {
		            		Intent brd = new Intent();
		            		brd.setAction(BROADCAST_PLAYLIST_LOADED);
		            		brd.addCategory(Intent.CATEGORY_DEFAULT);

		            		// The playlist is stored before broadcasting, so receivers calling
		            		// getLoadedPlaylist get the new one.
		            		setLoadedPlaylist(playlist);
		            		
		            		brd.putExtra(EXTRA_FILENAME, filename);
		            		brd.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

		            		broadcastManager.sendBroadcast(brd);
	        			}
	        		} else {
	        			setStatus(PlaylistStatus.CANCELLED_LOADING);
	        			broadcastError(filename, null);
	        		}
	        	} else {
        			// An empty or missing filename never reaches the loader; a null one is also
        			// left out of the error broadcast.
        			setStatus(PlaylistStatus.ERROR_LOADING);
        			broadcastError(filename, null);
	        	}
	        } else if(ACTION_EXPAND.equals(action)) {
	        	// EXPANDING is stored first, so isLoading and isBusy both report true for the
	        	// whole expansion.
	        	setStatus(PlaylistStatus.EXPANDING);

	        	Playlist playlist = null;
        		// Expansion builds on the statically held playlist. Without one, ERROR_EXPANDING
        		// is reported.
        		final Playlist loadedPlaylist = getLoadedPlaylist();
	        	// Kept so the cancel and error broadcasts after expanding can name the original
	        	// playlist.
	        	String playlistId = loadedPlaylist!=null? loadedPlaylist.id: null;
	        	// All four resource ids must be supplied. 0 is not a valid id, and getStringArray
	        	// throws for it.
	        	final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	        	final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	        	final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	        	final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	        	final String filename = intent.getStringExtra(EXTRA_FILENAME);
	        	// An empty filename turns saving off. A null filename with the flag set reaches
	        	// savePlaylist, which reports ERROR_SAVING.
	        	final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				
				// cancelled is never reset in this class. After a cancel, every later expand in
				// this instance reports CANCELLED_EXPANDING.
				if(loadedPlaylist!=null && cancelled) {
        			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        			broadcastError(null, loadedPlaylist!=null? loadedPlaylist.id: null);
        			return;
	        	} else if(loadedPlaylist!=null) {
	        		final Resources rs = getResources();
					String[] files = null, titles = null, descriptions = null, trackTypes = null;

					if(rs!=null) {
		        		// Stored in the field before expanding, so a CANCEL during expand() can
		        		// reach it.
		        		expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.title);

		        		if(expander!=null) {
							files =	rs.getStringArray(filesResId);
							titles = rs.getStringArray(titlesResId);
							descriptions = rs.getStringArray(descriptionsResId);
							trackTypes = rs.getStringArray(trackTypesResId);

		        			// Only id, title and these four fields carry over; the tracks come
		        			// entirely from the resource arrays.
		        			expander.description = loadedPlaylist.description;
		        			expander.author = loadedPlaylist.author;
		        			expander.category = loadedPlaylist.category;
		        			expander.artwork = loadedPlaylist.artwork;

		        			playlist = expander.expand(files, titles, descriptions,
		        					trackTypes).build();
		        		}
		        	}
		        }

				// A cancelled expansion is reported even when expand() returned a playlist, so
				// that playlist is never stored or sent.
				if(loadedPlaylist!=null && expander!=null && expander.isCancelled()) {
		        	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        			broadcastError(null, playlistId);
		        } else if(playlist!=null) {
		           	setStatus(PlaylistStatus.EXPANDED);
		    		// AudioService receives the expanded playlist before it replaces the loaded
		    		// one.
		    		AudioService.onPlaylistExpanded(playlist);

			        if(playlist!=null) {
				        final Intent brd = new Intent();
				        brd.setAction(BROADCAST_PLAYLIST_EXPANDED);
				        brd.addCategory(Intent.CATEGORY_DEFAULT);
		            		
				        setLoadedPlaylist(playlist);
				        
		            	brd.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	
	        			broadcastManager.sendBroadcast(brd);
	        		}
		        	
					// The save runs on the same worker thread, so the next queued intent waits for
					// it.
					if(saveAfterExpanding)
						savePlaylist(playlist, filename);
		        } else {
					// Reached when no playlist is loaded (the id is then null), when resources
					// were null, or when build() returned null.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
	        	}
	        } else if(ACTION_SAVE.equals(action)) {
	        	// Stored before the null checks, so an invalid request shows SAVING briefly before
	        	// ERROR_SAVING.
	        	setStatus(PlaylistStatus.SAVING);
	        	// Saves the statically held playlist. That is null if nothing was loaded, which
	        	// leads to ERROR_SAVING.
	        	savePlaylist(getLoadedPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			} else if(ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		if(intent!=null) {
        	final String action = intent.getAction();

        	// Cancel is handled here on the main thread because onHandleIntent would only see it
        	// after the running job. The intent still goes to super, and onHandleIntent ignores
        	// it.
        	if(ACTION_CANCEL.equals(action)) {
        		cancelled = true;
        		
		        // The state is overwritten even during a save, unlike onDestroy, which spares the
		        // loader while SAVING.
		        if(loader!=null)
		            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

		        if(expander!=null) 
		            expander.cancel();

		        // Stopping leads to onDestroy, which also cancels a pending or running expander.
		        stopSelf();
        	}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
