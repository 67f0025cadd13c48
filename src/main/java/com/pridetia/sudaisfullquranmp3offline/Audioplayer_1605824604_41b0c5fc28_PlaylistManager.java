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
 * Background service for loading, expanding and saving playlists.
 *
 */
public class Audioplayer_1605824604_41b0c5fc28_PlaylistManager extends IntentService {
	// Current playlist; set when a playlist has been loaded or expanded.
	private static Playlist currentPlaylist;

	/**
	 * Kept in step with the stored copy by setStatus; error and not-loaded broadcasts read this
	 * in-memory copy for EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written on the IntentService worker thread and read on the main thread in onStartCommand and
	 * onDestroy, hence volatile.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Set only by a cancel request and never cleared, so it holds for every intent this instance
	 * handles afterward.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1605824604_41b0c5fc28_PlaylistManager() {
		super(Audioplayer_1605824604_41b0c5fc28_PlaylistManager.class.getSimpleName());
	}

	private static final String SHARED_PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824604_41b0c5fc28.PlaylistManager";
	private static final String PREF_PLAYLIST_STATUS = "STATUS";

	public static final String ACTION_LOAD = getPrefix() + "action.LOAD";
	public static final String ACTION_SAVE = getPrefix() + "action.SAVE";
	public static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
	public static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";
	// Optional extra indicating a filename to load or save playlist to
	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	// Optional extra indicating the maximum age (in milliseconds) of a previously loaded (and cached) copy of the
	// playlist that is considered acceptable.  If the cached copy is older than this age, it will be considered stale.
	// The default value is one day.
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	// Optional extra (boolean) indicating whether the expanded playlist should be saved after expanding it
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * The broadcast names below are built from this, so it must stay declared above them.
	 */
	public static final String BROADCAST_BASE = getPrefix() + "broadcast";
	public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_BASE + ".PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_BASE + ".PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_BASE + ".PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_BASE + ".PLAYLIST_EXPANDED";
	public static final String BROADCAST_ERROR = BROADCAST_BASE + ".ERROR";
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

	/**
	 * Creates intent for loading a playlist.
	 * 
	 * @param context
	 *            Context
	 * @param filename
	 *            Filename to load playlist from
	 * 
	 * @return Intent
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824604_41b0c5fc28_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist, so any file that loads is
		// accepted whatever its timestamp.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}


	/**
	 * Loads a playlist from file.
	 * 
	 * @param filename
	 *            Filename
	 * @param maxAgeMillisecs
	 *            Maximum age of acceptable cached (previously loaded) playlist
	 * @return Playlist or null if not loaded
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before loading, so the time spent reading the file does not count toward
				// the age.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				// Playlist not loaded
				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					return playlist;
				}
				// For example, a timestamp 90,000,000 ms before now against the one-day default of
				// 86,400,000 is stale. A negative age means a timestamp in the future.
				long age = now - loader.timestamp;
				// If the max age arg is > 0, the loaded playlist is rejected if its timestamp is
				// older or if the timestamp is invalid
				if (maxAgeMillisecs > 0L && (age < 0L || age > maxAgeMillisecs)) {
					// Too old, so assume it is stale
					setStatus(PlaylistStatus.STALE);
				}
				else {
					// Only a fresh playlist is returned; a stale one yields null, so the caller
					// broadcasts NOT_LOADED with status STALE.
					playlist = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(playlist);
				}
			}
			catch (FileNotFoundException e) {
				// FileNotFoundException is caught ahead of IOException, its superclass, so a
				// missing file reports NOT_FOUND rather than ERROR_LOADING.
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
	 * Reads status from shared prefs (so, it persists across instances of this service).
	 * 
	 * @param context
	 *            Context
	 * @return Status (default is UNKNOWN)
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_PLAYLIST_STATUS)) {
			// Stored values come from name(), so renaming a PlaylistStatus constant makes valueOf
			// throw on a value stored under the old name.
			status = PlaylistStatus.valueOf(prefs.getString(PREF_PLAYLIST_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	public static String getPrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824604_41b0c5fc28.PlaylistManager.";
	}

	/**
	 * Sets current or previously loaded playlist.
	 * 
	 * @param playlist
	 *            Playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING counts as both loading and saving, because an expand may end by saving its
		// result.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Saves playlist.
	 * 
	 * @param playlist
	 *            Playlist
	 * @param filename
	 *            Filename to save playlist to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Sanity checks
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		// Set before saving so that onDestroy leaves the loader alone while the file is written.
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader != null) {
			try {
				loader.save(this, filename);
				// Status is updated before the broadcast so receivers that call readStatus see
				// SAVED.
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}

	/**
	 * Sets status.
	 * 
	 * @param status
	 *            Status
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// Persisting lets readStatus report the state from any component, not just this instance.
		// commit() completes before returning, which is acceptable on the worker thread.
		storeStatus(PREF_PLAYLIST_STATUS, status);
	}

	/**
	 * Persists status in shared preferences.
	 * 
	 * @param key
	 *            Key
	 * @param status
	 *            Status
	 */
	private void storeStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts notification of playlist having been saved.
	 * 
	 * @param filename
	 *            Filename to save playlist to
	 */
	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts error status.
	 * 
	 * @param filename
	 *            Filename (or null if no error related to reading or writing a playlist file)
	 * @param playlistId
	 *            Playlist ID (or null if no expanded/temporary playlist involved)
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reports the current status, so callers must call setStatus before broadcastError.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader that is being used to save is not cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			// Cancel loading playlist
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			// Cancel expanding playlist
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Stored first so isLoading reports true while the file is read.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				if (filename == null || "".equals(filename)) {
					// No filename provided
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation takes precedence over any result of the load, including a loaded
				// playlist. The status set during loading is overwritten.
				if (cancelled || (loader != null && loader.isCancelled()) ||
						(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist != null) {
					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Replaced only after a successful load; a stale or failed load keeps the
						// previous playlist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
				else {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Carries STALE, NOT_FOUND or ERROR_LOADING.
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the current playlist, so a load or setCurrentPlaylist must
				// come first.
				Playlist playlistToExpand = currentPlaylist;
				String currentPlaylistId;
				int filesResId, titlesResId, descriptionsResId, trackTypesResId;

				if (playlistToExpand != null) {
					currentPlaylistId = playlistToExpand.id;
					// Callers must supply all four resource IDs. A missing one stays 0, and
					// getStringArray then throws.
					filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
					titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
					descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				boolean save = false;
				// An empty filename turns saving off. A null filename with the flag set reaches
				// savePlaylist, which reports ERROR_SAVING.
				save = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

				Playlist expandedPlaylist = null;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistToExpand.id);
					return;
				}
				else if (playlistToExpand != null) {
					Resources res = getResources();
					if (res != null) {
						// The expanded playlist keeps the source's id, title and descriptive
						// fields.
						expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
						if (expander != null) {
							String[] files = res.getStringArray(filesResId);
							String[] titles = res.getStringArray(titlesResId);
							String[] descriptions = res.getStringArray(descriptionsResId);
							String[] trackTypes = res.getStringArray(trackTypesResId);
							expander.description = playlistToExpand.description;
							expander.author = playlistToExpand.author;
							expander.category = playlistToExpand.category;
							expander.artwork = playlistToExpand.artwork;
							expandedPlaylist =
									expander .expand(files, titles, descriptions, trackTypes).build();
						}
					}
				}
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylistId);
					return;
				}
				else if (expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService receives the expanded playlist, matching the id the broadcast
					// carries.
					AudioService.onPlaylistExpanded(expandedPlaylist);
					if (expandedPlaylist != null) {
						// Broadcast messaging indicating playlist has been expanded.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// A later ACTION_SAVE therefore writes the expanded playlist.
						currentPlaylist = expandedPlaylist;
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
					if (save) {
						// Runs after the expanded broadcast, so status moves from EXPANDED to
						// SAVING and then to SAVED or ERROR_SAVING.
						savePlaylist(expandedPlaylist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, currentPlaylistId);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// A null current playlist ends in ERROR_SAVING and an error broadcast.
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so it can stop work already running
		// in onHandleIntent. The cancel intent is still queued, and onHandleIntent ignores it.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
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
}
