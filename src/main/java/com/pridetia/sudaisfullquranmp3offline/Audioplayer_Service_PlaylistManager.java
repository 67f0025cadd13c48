/*
 * Runs playlist work in the background as an IntentService: load, expand, save and cancel requests
 * arrive as intents, are handled one at a time on a worker thread, and report results through
 * local broadcasts carrying the file name, playlist id or status. Each step records a
 * PlaylistStatus both in a field and in private shared preferences, so the static helpers such as
 * isLoading can answer from any context without binding to the service. A loaded or expanded
 * playlist becomes the static current playlist, which expand and save then work on, so a load or a
 * setCurrentPlaylist call must come before them. Cancel intents are caught in onStartCommand on
 * the main thread and flag the running loader or expander through volatile fields.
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

public class Audioplayer_Service_PlaylistManager extends IntentService {
	// Action prefix and preferences name for this service
	private static final String ACTION_PREFIX =
		"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774847_c288550c85.PlaylistManager.";
	private static final String PREFS_NAME =
		"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774847_c288550c85.PlaylistManager";
	private static final String EXTRA_PREFIX =
		"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
	// Actions for this service
	private static final String ACTION_LOAD_PLAYLIST = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String ACTION_SAVE_PLAYLIST = ACTION_PREFIX + "action.SAVE";
	// Broadcasts for this service
	private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	// Extras for actions and broadcasts
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	// Preference key of the stored status
	private static final String PREF_STATUS = "STATUS";
	/**
	 * Written on the main thread by a cancel intent and read on the worker thread, hence volatile;
	 * load and expand check it after their work.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last status written by updateStatus; broadcasts report this value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcaster;
	/**
	 * Replaced for each load and save, and kept so onStartCommand and onDestroy can cancel the one
	 * in progress.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Static, so it outlives a single service instance and is shared with other classes through
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;

	public Audioplayer_Service_PlaylistManager() {
		super("Audioplayer_1605774847_c288550c85_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Reads the persisted status, or UNKNOWN when none was stored; valueOf throws
	 * IllegalArgumentException if the stored text is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus (ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings =
			contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (settings != null && settings.contains(PREF_STATUS)) {
			String statusAsString = settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusAsString);
		}

		return status;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isLoading (ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) ||
			(status == PlaylistStatus.EXPANDING));
	}

	/**
	 * EXPANDING counts here as it does in isLoading; an expand request may end with a save.
	 */
	static boolean isSaving (ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) ||
			(status == PlaylistStatus.EXPANDING));
	}

	static boolean isExpanding (ContextWrapper contextWrapper) {
		return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
	}

	private void storeStatus (String key, PlaylistStatus status) {
		SharedPreferences settings = getSharedPreferences (PREFS_NAME, Context.MODE_PRIVATE);
		
		if (settings != null) {
			SharedPreferences.Editor editor =  settings.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the static readers see the new status as soon as
				// this returns.
				editor.commit();
			}
		}
	}

	private void updateStatus (PlaylistStatus status) {
		this.status = status;
		this.storeStatus(PREF_STATUS, status);
	}

	private void broadcastError (String fileName, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(BROADCAST_ERROR);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The current status tells receivers which step failed, for example ERROR_SAVING or
		// CANCELLED_LOADING.
		errorIntent.putExtra(EXTRA_STATUS, status.name());
		
		if (fileName != null) {
			errorIntent.putExtra(EXTRA_FILENAME, fileName);
		}
		
		if (playlistId != null) {
			errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		
		broadcaster.sendBroadcast(errorIntent);
	}

	private void broadcastSaved (String fileName) {
		Intent savedIntent = new Intent();
		savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra(EXTRA_FILENAME, fileName);
		broadcaster.sendBroadcast(savedIntent);
	}

	@Override
	public void onDestroy() {
		// A pending or running load is marked cancelled, except while saving, when the loader
		// object is the one writing the file.
		if ((status != PlaylistStatus.SAVING) &&
			(loader != null) && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if ((expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Creates an intent that makes this service load the given playlist file.
	 */
	static Intent createLoadIntent(Context context, String fileName) {
		Intent loadIntent = new Intent(ACTION_LOAD_PLAYLIST,
									   null,
									   context,
									   Audioplayer_Service_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, fileName);
		// A max age of 0 turns off the staleness check in loadPlaylist, so a file of any age is
		// accepted.
		loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);
		return loadIntent;
	}

	/**
	 * Returns null when the file is stale, missing, unreadable or the open was cancelled or
	 * failed. If the open was cancelled the status stays LOADING.
	 */
	private Playlist loadPlaylist (String fileName, long maxAge) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Time is taken before loading and fileAge = now - loader.timestamp; with maxAge
				// 86400000 (one day), a file stamped two days earlier gives fileAge 172800000 and
				// STALE, and a timestamp later than now gives a negative age, also STALE.
				long currentTimeMillis = System.currentTimeMillis();
				loader.load(this, fileName);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long fileAge = currentTimeMillis - loader.timestamp;
					if ((maxAge <= 0) || ((fileAge >= 0) && (fileAge <= maxAge))) {
						playlist = loader.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
						// AudioService is told before onHandleIntent broadcasts the result.
						AudioService.onPlaylistLoaded(playlist);
					} else {
						updateStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
		        ioe.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	static void setCurrentPlaylist (Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void savePlaylist (Playlist playlist, String fileName) {
		// A null playlist or a null or empty name falls through to ERROR_SAVING below.
		if ((playlist != null) && (fileName != null) && !"".equals(fileName)) {
			updateStatus(PlaylistStatus.SAVING);
			// Keeping the saving loader in the field lets onDestroy see it and skip cancelling
			// while SAVING.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try
			{
				loader.save(this, fileName);
				updateStatus(PlaylistStatus.SAVED);
				broadcastSaved(fileName);
				return;
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		// Reached on bad arguments or an IOException; a successful save returns above.
		updateStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(fileName, null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// Default maximum age is one day
				final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if ((fileName == null) || "".equals(fileName)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null);
					return;
				}
				
				final Playlist playlist = loadPlaylist(fileName, maxAge);
				// Cancellation wins over a result: even a loaded playlist is reported as
				// CANCELLED_LOADING if the flag, loader or expander was cancelled meanwhile.
				if (cancelled ||
					((loader != null) && (loader.isCancelled())) ||
					((expander != null) && (expander.isCancelled()))) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(fileName, null);
				} else if (playlist != null) {
					if (playlist != null) {
						Intent loadedIntent = new Intent();
						loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
						loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(playlist);
						loadedIntent.putExtra(EXTRA_FILENAME, fileName);
						loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcaster.sendBroadcast(loadedIntent);
					}
					return;
				} else {
					// Status here is STALE, NOT_FOUND or ERROR_LOADING as set by loadPlaylist,
					// letting receivers tell why nothing loaded.
					Intent notLoadedIntent = new Intent();
					notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
					notLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
					broadcaster.sendBroadcast(notLoadedIntent);
					return;
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				Playlist playlist = null;
				updateStatus(PlaylistStatus.EXPANDING);
				final Playlist currentPlaylist = getCurrentPlaylist();
				if (currentPlaylist != null) {
					final String playlistID = currentPlaylist.id;
					Resources resources = null;
					// A missing extra gives 0; each id goes to getStringArray, so it must name a
					// string array resource.
					final int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String saveFileName = intent.getStringExtra(EXTRA_FILENAME);
					// Only an empty name rules out saving here; a null name passes, and
					// savePlaylist then reports ERROR_SAVING.
					final boolean saveAfterExpanding =
						(!"".equals(saveFileName)) &&
						intent.getBooleanExtra(
							EXTRA_SAVE_AFTER_EXPANDING, false);
					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.id);
						return;
					} else if ((currentPlaylist != null) && ((resources = getResources()) != null)) {
						expander = new Playlist.PlaylistExpander(
							currentPlaylist.id,
							currentPlaylist.title);
						if (expander != null) {
							final String[] files =
								resources.getStringArray(filesResID);
							final String[] titles =
								resources.getStringArray(titlesResID);
							final String[] descriptions =
								resources.getStringArray(descriptionsResID);
							final String[] trackTypes =
								resources.getStringArray(trackTypesResID);
							// The current playlist's description, artwork, author and category are
							// handed to the expander alongside its id and title.
							expander.description = currentPlaylist.description;
							expander.artwork = currentPlaylist.artwork;
							expander.author = currentPlaylist.author;
							expander.category = currentPlaylist.category;
							playlist = expander.expand(
								files,
								titles,
								descriptions,
								trackTypes)
									.build();
						}
					}
					// Checked before the result, so a cancel during expansion reports
					// CANCELLED_EXPANDING even if a playlist was built.
					if ((expander != null) && expander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (playlist != null) {
						updateStatus (PlaylistStatus.EXPANDED);
						// Gets the expanded playlist; setCurrentPlaylist makes it current
						// below.
						AudioService.onPlaylistExpanded(playlist);
						if (playlist != null) {
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(playlist);
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(expandedIntent);
						}
						// Saving runs after the broadcast and moves the status on to SAVING, then
						// SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist (playlist, saveFileName);
						}
						return;
					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
					return;
				}
				// No playlist is current, because nothing was loaded or set yet.
				updateStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				final String fileName = intent.getStringExtra(EXTRA_FILENAME);
				// Ends in ERROR_SAVING when no playlist is current.
				savePlaylist(getCurrentPlaylist(), fileName);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startID) {
		// IntentService runs queued intents through onHandleIntent one at a time, so a cancel
		// there would wait for the running job; handling it here on the main thread reaches the
		// job in progress, and the intent still gets queued and is ignored later.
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
		return super.onStartCommand(intent, flags, startID);
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
}
