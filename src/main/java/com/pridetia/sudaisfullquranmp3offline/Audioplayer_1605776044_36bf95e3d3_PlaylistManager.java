/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome to in-process receivers through LocalBroadcastManager. Every step goes
 * through updateStatus, which sets the volatile status field and also writes its name to private
 * SharedPreferences, so static helpers such as readStatus and isLoadingOrExpanding can check
 * progress from any ContextWrapper without a service instance. The static currentPlaylist is set
 * by a successful load or expand broadcast, or by setCurrentPlaylist, and it is the input to later
 * expand and save requests, so one of those must come first. Cancel requests are caught in
 * onStartCommand on the main thread, which flags the loader and expander held in fields so the
 * busy worker stops.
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

public class Audioplayer_1605776044_36bf95e3d3_PlaylistManager extends IntentService {
	/**
	 * SharedPreferences file whose only key in this class is PREF_STATUS, written by persistStatus
	 * and read by readStatus.
	 */
	private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";
	
	private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.action.LOAD";
	/**
	 * Age limit for a load in milliseconds; when the extra is absent onHandleIntent uses 86400000
	 * (24 hours), and 0 or less turns the age check off.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.action.EXPAND";
	/**
	 * The four *_RES_ID extras hold string array resource ids for expansion; a missing one reads
	 * as 0.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Only honoured when EXTRA_FILENAME is not the empty string.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.action.SAVE";
	/**
	 * Package-visible, unlike the other keys, so code elsewhere in the package can use the same
	 * filename key.
	 */
	static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	
	private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.action.CANCEL";
	
	/**
	 * Carries EXTRA_STATUS so receivers learn why the load gave no playlist (STALE, NOT_FOUND or
	 * ERROR_LOADING).
	 */
	private static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_ACTION_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	private static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	private static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
	/**
	 * Sent for every failure or cancellation, with the current status name plus the filename or
	 * playlist id when known.
	 */
	private static final String BROADCAST_ACTION_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.broadcast.ERROR";

	/**
	 * In-memory copy of the status used for broadcasts and onDestroy; the persisted copy is what
	 * the static helpers read.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader playlistFile; // kept so that a running load can be cancelled
	private volatile Playlist.PlaylistExpander playlistExpander; // kept so that a running expansion can be cancelled
	/**
	 * Set only by a cancel request in onStartCommand and checked by the load and expand handling
	 * on the worker thread.
	 */
	private volatile boolean cancelled;
	/**
	 * Static so it outlives a service instance and can be read and set by the static accessors
	 * without a running service.
	 */
	private static Playlist currentPlaylist = null;
	
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1605776044_36bf95e3d3_PlaylistManager() {
		// The name passed to IntentService names its worker thread.
		super("Audioplayer_1605776044_36bf95e3d3_PlaylistManager");
	}
	
	/**
	 * Returns an Intent to start this service for the purpose of asynchronously loading a playlist file.
	 *
	 * @see IntentService
	 */
	static Intent createLoadIntent(Context context, String playlistFileName) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605776044_36bf95e3d3_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, playlistFileName);
		// A max age of 0 makes loadPlaylist skip the staleness check, unlike the 24 hour default
		// used when the extra is absent.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // no max age
		return intent;
	}

	/**
	 * Loads a playlist from a file.
	 *
	 * @param filename the playlist file
	 * @param maxAge the hard max playlist age in millisecs, above which we treat it as STALE, or 0 or less to skip this check
	 * @return if the device contains a valid, fresh playlist, it is returned, else null is returned. You must always check the status.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist p = null;
		
		// Stored in the field before loading starts so onStartCommand or onDestroy can mark it
		// CANCELLED while load() runs.
		playlistFile = new Playlist.PlaylistLoader();
		if (playlistFile != null) {
			try {
				// Captured before load() so time spent reading the file does not count toward the
				// age.
				long now = System.currentTimeMillis(); // the time at which loading begins
				playlistFile.load(this, filename);
				// On cancel or failure null is returned. On cancel the status stays as the caller
				// set it, and on failure it becomes ERROR_LOADING.
				if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) { // if loading was neither cancelled nor failed
					// treat the playlist as stale if it is older than maxAge or dated in the future
					long age = now - playlistFile.timestamp;
					// Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age is
					// 90000000 > maxAge, so the status becomes STALE and null is returned.
					if (maxAge > 0 && (age < 0 || age > maxAge)) {
						updateStatus(PlaylistStatus.STALE);
						return p;
					}
					
					p = playlistFile.getPlaylist(this);
					updateStatus(PlaylistStatus.FRESH);
					// AudioService hears of the playlist before the caller broadcasts it and makes
					// it current.
					AudioService.onPlaylistLoaded(p);
				} else if (playlistFile.hasFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// A missing file gets its own status so receivers can tell it apart from a read
				// error.
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		return p;
	}
	
	/**
	 * Returns UNKNOWN when the key has never been written; stored values are always names written
	 * by persistStatus, so valueOf receives a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	
    	SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    	if (prefs != null && prefs.contains(PREF_STATUS))
    		status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

    	return status;
	}
	
	public static String getPreferencesName() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605776044_36bf95e3d3.PlaylistManager.";
	}
	
	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}
	
	/**
	 * Saves a playlist to a file.
	 *
	 * @param filename the playlist file
	 */
	private void savePlaylist(Playlist currentPlaylist, String filename) {
		// An empty filename or no playlist fails at once with ERROR_SAVING; a null filename is
		// left out of the error broadcast.
		if (currentPlaylist == null || filename == null || "".equals(filename)) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		
		updateStatus(PlaylistStatus.SAVING);
		// Reuses the playlistFile field, and status is SAVING at this point, so onDestroy leaves
		// this write alone.
		playlistFile = new Playlist.PlaylistLoader(currentPlaylist);
		if (playlistFile != null) {
			try {
				playlistFile.save(this, filename);
				updateStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		// commit() writes synchronously, so once this returns, readStatus on any thread sees the
		// new value.
		persistStatus(PREF_STATUS, newStatus);
	}
	
	private void broadcastPlaylistSaved(String playlistFilename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, playlistFilename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
    	SharedPreferences prefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
    	if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
    	}
	}
	
	private void broadcastError(String playlistFilename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so every caller sets the failing status through updateStatus
		// before calling this.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (playlistFilename != null)
			intent.putExtra(EXTRA_FILENAME, playlistFilename);
		if (playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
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
		// Every broadcast helper uses this manager, and IntentService runs onCreate before any
		// onHandleIntent call.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// A save in progress is allowed to finish; only a pending or running load is marked
		// cancelled here, while an expansion is cancelled in every case.
		if (status != PlaylistStatus.SAVING) {
			// cancel the playlist file task if it is running
			if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {
				playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		super.onDestroy();
	}

	/**
	 * @see IntentService#onHandleIntent(Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Persisted first so isLoadingOrExpanding reports true for the whole load,
				// including the early error return.
				updateStatus(PlaylistStatus.LOADING);
				
				final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				// a filename is required
				if (playlistFilename == null || "".equals(playlistFilename)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFilename, null);
					return;
				}
				
				Playlist newPlaylist = loadPlaylist(playlistFilename, maxAge);
				
				// report a cancellation instead of a result
				if (cancelled || (playlistFile != null && playlistFile.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
					// A cancellation wins even when loadPlaylist returned a playlist, so
					// currentPlaylist is not replaced.
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(playlistFilename, null);
				} else if (newPlaylist != null) {
					broadcastPlaylistLoaded(playlistFilename, newPlaylist);
				} else {
					// A null result covers STALE, NOT_FOUND and ERROR_LOADING, which a failed load
					// also sets; EXTRA_STATUS tells receivers which.
					broadcastPlaylistNotLoaded(playlistFilename);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);

				String currentPlaylistId = null;
				
				// Expansion works on the playlist made current by an earlier load, expand or
				// setCurrentPlaylist; without one it fails with ERROR_EXPANDING and no id.
				final Playlist currentPlaylist = getCurrentPlaylist();
				if (currentPlaylist != null)
					currentPlaylistId = currentPlaylist.id;
				else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, currentPlaylistId);
					return;
				}
				
				// resource ids of the string arrays used to expand the playlist
				final int filesResId =  intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId =  intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId =  intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId =  intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test when the flag is set, and savePlaylist then
				// rejects it with ERROR_SAVING.
				final boolean save = !"".equals(playlistFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				
				Playlist expandedPlaylist = null;
				
				// A cancel that arrived before expansion starts ends the request without building
				// anything.
				if (cancelled) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylist.id);
					return;
				} else {
					if (currentPlaylist != null) {
						final Resources res = getResources();
						if (res != null) {
							// Stored in the field before expanding so onStartCommand or onDestroy
							// can cancel it mid-run.
							playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
							if (playlistExpander != null) {
								final String [] filesArray = res.getStringArray(filesResId);
								final String [] titlesArray = res.getStringArray(titlesResId);
								final String [] descrionsArray = res.getStringArray(descriptionsResId);
								final String [] trackTypesArray = res.getStringArray(trackTypesResId);

								// The current playlist's metadata is copied onto the expander so
								// the built playlist carries it over.
								playlistExpander.description = currentPlaylist.description;
								playlistExpander.author = currentPlaylist.author;
								playlistExpander.category = currentPlaylist.category;
								playlistExpander.artwork = currentPlaylist.artwork;
								
								// rebuild the playlist from the string array resources
								expandedPlaylist = playlistExpander.expand(filesArray, titlesArray, descrionsArray, trackTypesArray).build();
							}
						}
					}
				}
				
				// report a cancellation instead of a result
				if (playlistExpander != null && playlistExpander.isCancelled()) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylistId);
				} else {
					if (expandedPlaylist == null) {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else {
						// Order matters: status EXPANDED, AudioService told, the broadcast makes
						// the result current, then an optional save moves the status on to SAVING
						// and SAVED or ERROR_SAVING.
						updateStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						broadcastPlaylistExpanded(expandedPlaylist);

						if (save)
							savePlaylist(expandedPlaylist, playlistFilename);
					}
				}
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again after its own checks, or ERROR_SAVING when the
				// playlist or filename is missing.
				updateStatus(PlaylistStatus.SAVING);
				final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
				final Playlist currentPlaylist = getCurrentPlaylist();
				savePlaylist(currentPlaylist, playlistFilename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancellation is handled in onStartCommand()
			}
		}
	}

	private void broadcastPlaylistLoaded(String playlistFilename, Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// A successful load reaches currentPlaylist only through this call, and only when the
			// playlist is non-null.
			setCurrentPlaylist(playlist);
			intent.putExtra(EXTRA_FILENAME, playlistFilename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistNotLoaded(String playlistFilename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status was set by loadPlaylist, so it names the reason the result was null.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, playlistFilename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistExpanded(Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			setCurrentPlaylist(playlist);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	/*
	 * Manage a cancel that replaces a task already running.
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so a cancel
			// takes effect while the worker is still busy with an earlier request.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistFile != null)
					playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				
				// Stopping the service leads to onDestroy, which also cancels a pending or running
				// expansion.
				stopSelf();
			}
		}
		
		// The cancel intent is still queued for onHandleIntent, where it does nothing.
		return super.onStartCommand(intent, flags, startId);
	}
}
