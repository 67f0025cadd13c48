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
 * Runs its work on the single IntentService worker thread, so load, expand and save intents are
 * handled one at a time in arrival order. Cancel intents are the exception and are acted on in
 * onStartCommand. Each status change is also written to shared prefs so other components can poll
 * it through readStatus.
 */
public class Audioplayer_1605775666_48d149921c_PlaylistManager  extends IntentService {

	public static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.action.CANCEL";
	
	public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.broadcast.ERROR";
	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";	//the name of the playlist file to load/save 
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";	
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";	//resource for array of filenames strings
	public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";	//resource for array of track title strings
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";	//resource for array of descriptions strings
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";	//resource for array of track types
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	private static final String PREFS_KEY = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager";
	private static final String STATUS_PREF_KEY = "STATUS";
	
	/**
	 * Volatile because onDestroy reads it on the main thread while onHandleIntent writes it on the
	 * worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;	

	/**
	 * Set only by a cancel intent in onStartCommand and never reset. Every intent still queued
	 * behind the cancel therefore sees it as true.
	 */
	private volatile boolean cancelled;	//has this service been cancelled?
	
	private volatile Playlist.PlaylistLoader playlistStore;	//loader which reads/writes the playlist data to/from a file
	private volatile Playlist.PlaylistExpander playlistBuilder;	//helper used to build an expanded playlist from a populated Playlist instance
	
	/**
	 * Static so it outlives each short-lived service instance. It is replaced only by a successful
	 * load or expand, or by setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;	//the most recently loaded or expanded playlist
	
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1605775666_48d149921c_PlaylistManager() {
		super("Audioplayer_1605775666_48d149921c_PlaylistManager");
	}
	
	//helper method to create an intent for loading a playlist
	static Intent createLoadIntent(Context context, String filename) {
		Intent in = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775666_48d149921c_PlaylistManager.class);
		in.putExtra(EXTRA_FILENAME, filename);
		in.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);	//loads regardless of age of playlist
		return in;
	}
	
	//loads the specified playlist file; returns null if it is older than maxAgeMillisecs
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		
		try {
			playlistStore = new Playlist.PlaylistLoader();
			if (playlistStore != null) {
				// The time is taken before the load, so the age is measured from when loading
				// started.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				// A cancelled load sets no status here. The status stays LOADING and the
				// method returns null. A failed load sets ERROR_LOADING and also returns null.
				if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
					long playlistAge = now - playlistStore.timestamp;
					// A maxAgeMillisecs of zero or less disables the age check. Otherwise a file
					// with a future timestamp (negative age) counts as stale. Example: with max
					// 86400000 (24 h), a file written 25 h ago is STALE and null is returned.
					if ((maxAgeMillisecs <= 0) || ((playlistAge >= 0) && (playlistAge <= maxAgeMillisecs))) {
						playlist = playlistStore.getPlaylist(this);
						// The status becomes FRESH and AudioService receives the playlist before
						// the caller checks for cancellation, so this happens even if the load is
						// later reported as cancelled.
						setStatus(PlaylistStatus.FRESH);						
						AudioService.onPlaylistLoaded(playlist);	//send the loaded Playlist to AudioService
					} else
						setStatus(PlaylistStatus.STALE);
				} else if (playlistStore.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
		} catch (FileNotFoundException fnfe) {
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}
		
		return playlist;
	}
	
	//change the status and save to prefs
	private void setStatus(PlaylistStatus newStatus) {
		// Every transition is persisted, so the pref always holds the latest step, including
		// intermediate ones such as LOADING or SAVING.
		status = newStatus;
		saveStatusPref(STATUS_PREF_KEY, newStatus);
	}
	
	//builds and broadcasts an error, adding any parameters passed to the intent
	private void broadcastError(String msg, String pid) {
		// The msg argument is sent under EXTRA_FILENAME, and callers pass the filename there.
		Intent out = new Intent();
		out.setAction(BROADCAST_ERROR);
		out.addCategory(Intent.CATEGORY_DEFAULT);
		out.putExtra(EXTRA_STATUS, status.name());
		if (msg != null)
			out.putExtra(EXTRA_FILENAME, msg);
		if (pid != null)
			out.putExtra(EXTRA_PLAYLIST_ID, pid);
		broadcastManager.sendBroadcast(out);
	}
	
	//broadcasts that the specified playlist is loaded
	private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
		if (playlist != null) {
			Intent out = new Intent();
			out.setAction(BROADCAST_PLAYLIST_LOADED);
			out.addCategory(Intent.CATEGORY_DEFAULT);
			// This is assigned before the asynchronous broadcast, so receivers that call
			// getCurrentPlaylist see the new playlist.
			currentPlaylist = playlist;	//we have a new current Playlist
			out.putExtra(EXTRA_FILENAME, filename);
			out.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(out);
		}
	}
	
	//broadcasts that the specified playlist file could not be loaded
	private void broadcastPlaylistNotLoaded(String filename) {
		Intent out = new Intent();
		out.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		out.addCategory(Intent.CATEGORY_DEFAULT);
		out.putExtra(EXTRA_STATUS, status.name());
		out.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(out);
	}
	
	//broadcasts that the specified playlist has been expanded
	private void broadcastPlaylistExpanded(Playlist playlist) {
		if (playlist != null) {
			Intent out = new Intent();
			out.setAction(BROADCAST_PLAYLIST_EXPANDED);
			out.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;	//the expanded playlist becomes the current Playlist
			out.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(out);
		}
	}
	
	//builds a broadcast indicating a playlist has been saved
	private void broadcastPlaylistSaved(String filename) {
		Intent out = new Intent();
		out.setAction(BROADCAST_PLAYLIST_SAVED);
		out.addCategory(Intent.CATEGORY_DEFAULT);
		out.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(out);
	}
	
	private void savePlaylist(Playlist p, String filename) {
		
		//if we've got a valid playlist and filename, proceed
		if ( (p != null) && (filename != null) && (!"".equals(filename)) ) {
			// Together with the SAVING set in onHandleIntent, this stops onDestroy from cancelling
			// the loader in the middle of a write.
			setStatus(PlaylistStatus.SAVING);
			try {
				//copy the supplied Playlist into the loader instance and try to save to the filename supplied
				playlistStore = new Playlist.PlaylistLoader(p);
				if (playlistStore != null) {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}		
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * 
	 * @return the current playlist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * This prefix is shared by the ACTION_ and BROADCAST_ constants but not by the EXTRA_ keys.
	 */
	public static String getActionPrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775666_48d149921c.PlaylistManager.";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader is only marked cancelled here. Any work already running checks that state
		// itself.
		if (status != PlaylistStatus.SAVING) {	//don't cancel loading if it's saving
			if (playlistStore != null)
				if ( playlistStore.isRunning() || playlistStore.isPending() )
					playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if (playlistBuilder != null)
			if ( playlistBuilder.isRunning() || playlistBuilder.isPending() )
				playlistBuilder.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {	//load a playlist from file
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);	//the filename of the playlist to load
				// Without the extra a playlist older than 86400000 ms (24 h) is treated as stale.
				// createLoadIntent passes 0 to skip this check.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, (long)86400000);	//maximum age a playlist can be before it is treated as stale

				
				//check the filename
				if ( (filename != null) && (!"".equals(filename))) {
					//load the playlist
					final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMillisecs);
					// A cancel arriving during the load suppresses both the loaded and the
					// not-loaded broadcasts, and an error is sent instead.
					if ( !cancelled && ( ((playlistStore == null) || (!playlistStore.isCancelled()))) && ((playlistBuilder == null) || (!playlistBuilder.isCancelled())) ) {
						if (loadedPlaylist != null)
							broadcastPlaylistLoaded(loadedPlaylist, filename);
						else
							broadcastPlaylistNotLoaded(filename);
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {	//empty or null filename
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {	//expand the current playlist
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlistToExpand = currentPlaylist;
				if (playlistToExpand != null) {
					final String pid = playlistToExpand.id;	//id of the playlist being expanded
					Playlist expandedPlaylist = null;
					// All four resource ids must be supplied. With the default of 0,
					// Resources.getStringArray throws NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);	//String[] of filenames
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);	//String[] of track titles to populate
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);	//String[] of descriptions to populate				
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);	//String[] of track type descriptions to populate
					final String filename = intent.getStringExtra(EXTRA_FILENAME);	//where to save the expanded playlist (if SAVE_AFTER_EXPANDING is true)
					// A null filename still passes the empty-string test. If saving is requested,
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding = ((!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
							
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.id);
						return;
					} else {
						final Resources r = getResources();
						if (r != null) {	//populate expanded playlist object with names, descriptions etc. from specified resources
							playlistBuilder = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
							if (playlistBuilder != null) {
								final String[] filenames = r.getStringArray(filesResId);
								final String[] titles = r.getStringArray(titlesResId);
								final String[] descriptions = r.getStringArray(descriptionsResId);
								final String[] trackTypes = r.getStringArray(trackTypesResId);

								//copy the current playlist's data into the expander
								playlistBuilder.description = playlistToExpand.description;
								playlistBuilder.author = playlistToExpand.author;
								playlistBuilder.category = playlistToExpand.category;
								playlistBuilder.artwork = playlistToExpand.artwork;

								expandedPlaylist = playlistBuilder.expand(filenames, titles, descriptions, trackTypes).build();
							}
						}
					}
					
					// Cancellation is checked first, so a cancelled expansion is reported as
					// cancelled even if it produced a playlist.
					if ( (playlistBuilder != null) && (playlistBuilder.isCancelled()) ) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, pid);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						broadcastPlaylistExpanded(expandedPlaylist);
						if (saveAfterExpanding)
							savePlaylist(expandedPlaylist, filename);	//save the new playlist to persistent storage
					} else {	//expansion process failed!
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, pid);
					}
				} else {	//no current playlist to expand
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// If there is no current playlist, savePlaylist ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);	//where to save the playlist
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				//cancelling is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A cancel has to be handled here, on the main thread. If it were queued for
		// onHandleIntent, it would only run after the work it is meant to stop.
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
			cancelled = true;
			if (playlistStore != null)
				playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			if (playlistBuilder != null)
				playlistBuilder.cancel();
			// Cancel intents are still passed to super so they join the queue, but onHandleIntent
			// does nothing with them.
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/*******************
	package statics and helpers
	********************/
	
	//returns the current status of Playlist loading, expansion, saving etc. from shared prefs
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		// Mode 0 is MODE_PRIVATE.
		final SharedPreferences prefs = cw.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
		if (prefs != null)
			if (prefs.contains(STATUS_PREF_KEY))
				result = PlaylistStatus.valueOf(prefs.getString(STATUS_PREF_KEY, PlaylistStatus.UNKNOWN.name()));
		return result;
	}
	
	//saves the current status to shared prefs
	private void saveStatusPref(String key, PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus sees the new value as soon as
				// setStatus returns.
				editor.commit();
			}
		}
	}
	
	//returns true if an expansion process is running
	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	//returns true if the playlist is either loading or expanding!
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}

	//returns true if the playlist is either saving or expanding!
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}

}
