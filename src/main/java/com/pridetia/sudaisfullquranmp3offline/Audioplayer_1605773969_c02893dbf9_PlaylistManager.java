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
 * IntentService runs onHandleIntent on one worker thread, one intent at a time. CANCEL is also
 * acted on at once in onStartCommand on the main thread, so it can reach work already running. The
 * status is written to shared preferences so other components can read it through readStatus().
 */
public class Audioplayer_1605773969_c02893dbf9_PlaylistManager extends IntentService {
	/**
	 * The volatile fields are written on the main thread (onStartCommand, onDestroy) and read on
	 * the worker thread.
	 */
	private volatile boolean cancelled;
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * This mirrors the persisted status so broadcasts and onDestroy can read it without touching
	 * preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * The playlist that's set as the "current playlist" regardless of the status.
	 * Its ID is sent along with the loaded and expanded broadcasts.
	 */
	private static Playlist currentPlaylist;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Separate file that preferences of this class are stored in
	 */
	private static final String PREFERENCES_FILE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773969_c02893dbf9.PlaylistManager"; 

	/**
	 * The current status of the PlaylistManager
	 */
	private static final String STATUS = "STATUS";

	/**
	 * Every action and broadcast name gets this prefix, e.g. PREFERENCES_FILE + ".action.LOAD".
	 */
	public static String getActionPrefix() {
		return PREFERENCES_FILE + ".";
	}

	/**
	 * Load playlist file with the specified filename
	 */
	public static final String LOAD = getActionPrefix() + "action.LOAD";

	/**
	 * Expand the current playlist
	 */
	public static final String EXPAND = getActionPrefix() + "action.EXPAND";

	/**
	 * Save the currently loaded playlist
	 */
	public static final String SAVE = getActionPrefix() + "action.SAVE";

	/**
	 * Cancel playlist loading, etc.
	 */
	public static final String CANCEL = getActionPrefix() + "action.CANCEL";

	/**
	 * Filename of playlist to load or save. The filename is required to save the playlist.
	 */
	public static final String FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";

	/**
	 * Maximum age in milliseconds of a playlist file that is still loaded.
	 * A value of 0 or less disables the age check.
	 */
	public static final String MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

	/**
	 * Resource ID of the array resource holding file names of expanded tracks
	 */
	public static final String FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";

	/**
	 * Resource ID of the array resource holding titles of expanded tracks
	 */
	public static final String TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";

	/**
	 * Resource ID of the array resource holding descriptions of expanded tracks
	 */
	public static final String DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	/**
	 * Resource ID of the array resource holding track types of expanded tracks
	 */
	public static final String TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	/**
	 * Should expanded playlist be saved?
	 */
	public static final String SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	public static final String STATUS_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

	public static final String PLAYLIST_LOADED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_LOADED";

	public static final String PLAYLIST_NOT_LOADED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";

	public static final String PLAYLIST_EXPANDED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";

	public static final String PLAYLIST_SAVED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_SAVED";

	public static final String ERROR_BROADCAST = getActionPrefix() + "broadcast.ERROR";
	
	/**
	 * A max age of 0 accepts a file of any age. Without this extra, onHandleIntent falls back to a
	 * one-day limit.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(LOAD, null, context, 
				Audioplayer_1605773969_c02893dbf9_PlaylistManager.class);
        intent.putExtra(FILENAME, filename);
        intent.putExtra(MAX_AGE_MILLISECS, 0L);	// No age check
        
        return intent;
	}
	
	/**
	 * Returns UNKNOWN when nothing is stored yet. A stored string that names no PlaylistStatus
	 * constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(Audioplayer_1605773969_c02893dbf9_PlaylistManager.PREFERENCES_FILE, MODE_PRIVATE);
		if (prefs != null) {
            final boolean statusFound = prefs.contains(STATUS);
            if (statusFound) {
            	result = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
            }
		}
		return result;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * These checks read the persisted status, which is the last one written, even after the
	 * service is gone.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		final PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Loads the playlist from disk and updates the status
	 * @param playlistId filename of playlist to load
	 * @param maxAgeMillis maximum age of the playlist file, 0 or less for no limit
	 */
	private Playlist loadPlaylist(String playlistId, long maxAgeMillis) {
		// Returns a playlist only on the FRESH path. If the loader is cancelled, the status stays
		// LOADING; if it has an error after open, it becomes ERROR_LOADING. Null is returned.
		Playlist result = null;
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// The time is taken before open, so the age is measured from when loading began.
				final long currentTimeMillis = System.currentTimeMillis();
				playlistLoader.load(this, playlistId);
				final boolean loaderCancelled = playlistLoader.isCancelled();
				if (!loaderCancelled && !playlistLoader.hasFailed()) {
					boolean canLoadPlaylist;
					// Example: saved one hour ago with a limit of 86400000 gives age 3600000,
					// which is within the limit, so the file loads. A negative age (saved time in
					// the future) counts as stale when a limit is set.
					final long age = currentTimeMillis - playlistLoader.timestamp;
					if (maxAgeMillis > 0) {
						if (age < 0 || age > maxAgeMillis) {
							canLoadPlaylist = false;
						} else {
							canLoadPlaylist = true;
						}
					} else {
						canLoadPlaylist = true;
					}
					if (!canLoadPlaylist) {
						updateStatus(PlaylistStatus.STALE);
					} else {
						// Load the playlist
						result = playlistLoader.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
						
						// Update current playlist if necessary!
						AudioService.onPlaylistLoaded(result);
					}
				} else if (playlistLoader.hasFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e1) {
				// This must stay ahead of the IOException catch because FileNotFoundException is a
				// subclass of it.
				updateStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e1) {
				e1.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return result;
	}
	
	/**
	 * A null playlist or a null or empty filename counts as failure and ends in ERROR_SAVING plus
	 * an error broadcast. The SAVING status keeps onDestroy from cancelling this loader.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean success;
		if (playlist != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			if (playlistLoader != null) {
				try {
					playlistLoader.save(this, filename);
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
			} else {
				success = false;
			}
		} else {
			success = false;
		}

		if (success) {
			updateStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		} else {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The field and preferences change together. commit() is synchronous, so readStatus sees the
	 * new value once this returns.
	 */
	private void updateStatus(PlaylistStatus newStatus) {
		status = newStatus;
		saveStatus(STATUS, newStatus);
	}
	
	public Audioplayer_1605773969_c02893dbf9_PlaylistManager() {
		super("Audioplayer_1605773969_c02893dbf9_PlaylistManager");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (LOAD.equals(action)) {
				// LOADING is written first so isLoadingOrExpanding reports true for the whole
				// load.
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME);
				// Defaults to one day
				final long maxAge = intent.getLongExtra(MAX_AGE_MILLISECS, 
						86400000L);
				if (filename == null || "".equals(filename)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				} else {
					// Load playlist and get the result (playlist or null)
					Playlist playlist = loadPlaylist(filename, maxAge);

					// If loading has been cancelled then don't broadcast the result
					if (cancelled || 
							(playlistLoader != null && playlistLoader.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						// Cancellation wins over any result: even a loaded playlist is reported as
						// an error, and FRESH is overwritten with CANCELLED_LOADING.
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						// This also makes the loaded playlist the current one.
						broadcastPlaylistLoaded(filename, playlist);
					} else {
						// The reason (STALE, NOT_FOUND or ERROR_LOADING) goes out in
						// STATUS_EXTRA.
						broadcastPlaylistNotLoaded(filename);
					}
				}
			} else if (EXPAND.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// Expansion works on whatever playlist is current now. With none, it ends at
				// ERROR_EXPANDING with no filename or ID.
				Playlist playlistToExpand = currentPlaylist;
				if (playlistToExpand != null) {
					final String playlistId = playlistToExpand.id;
					// All four resource IDs are needed. A missing extra gives 0, for which
					// getStringArray throws Resources.NotFoundException.
					final int filesId = intent.getIntExtra(FILES_RES_ID, 0);
					final int titlesId = intent.getIntExtra(TITLES_RES_ID, 0);
					final int descriptionsId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
					final int trackTypesId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(FILENAME);

					// A null filename passes this check; savePlaylist then rejects it as
					// ERROR_SAVING.
					final boolean shouldSavePlaylist = !"".equals(filename) && 
							intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
					Playlist expandedPlaylist;
					boolean cancelledExpanding = false;
					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.id);
						expandedPlaylist = null;
						return;
					} else if (playlistToExpand != null) {
						Resources r = getResources();
						if (r != null) {
							playlistExpander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
							if (playlistExpander != null) {
								playlistExpander.description = playlistToExpand.description;
								playlistExpander.author = playlistToExpand.author;
								playlistExpander.category = playlistToExpand.category;
								playlistExpander.artwork = playlistToExpand.artwork;

								final String[] files = r.getStringArray(filesId);
								final String[] titles = r.getStringArray(titlesId);
								final String[] descriptions = r.getStringArray(descriptionsId);
								final String[] trackTypes = r.getStringArray(trackTypesId);

								expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build(); 
							} else {
								expandedPlaylist = null;
							}
						} else {
							expandedPlaylist = null;
						}
					} else {
						expandedPlaylist = null;
					}

					// The expander may be cancelled from the main thread while tracks are added,
					// and that overrides a built result.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						cancelledExpanding = true;
					}

					if (cancelledExpanding) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else {
						if (expandedPlaylist != null) {
							// EXPANDED is set before the broadcast, and saving comes after it, by
							// which time the expanded playlist is current.
							updateStatus(PlaylistStatus.EXPANDED);
							AudioService.onPlaylistExpanded(expandedPlaylist);
							broadcastPlaylistExpanded(playlistId, expandedPlaylist);
							if (shouldSavePlaylist) {
								savePlaylist(expandedPlaylist, filename);
							}
						} else {
							updateStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, playlistId);
						}
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (SAVE.equals(action)) {
				updateStatus(PlaylistStatus.SAVING);
				// This saves the current playlist; if none is current or the filename is missing,
				// the result is ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra(FILENAME));
			} else if (CANCEL.equals(action)) {
				// Do nothing, especially don't update status or broadcast anything
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before any onHandleIntent, so the broadcast helpers always have a manager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Don't let the saving of a playlist be interrupted
		if (status != PlaylistStatus.SAVING) {
			// The loader is left alone while SAVING so a save in progress completes. The expander
			// is cancelled in every case.
			if (playlistLoader != null) {
				if (playlistLoader.isRunning() || playlistLoader.isPending()) {
					// Set to cancelled to prevent all further processing
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isRunning() || playlistExpander.isPending()) {
				playlistExpander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The CANCEL action is handled here right away instead of being queued for onHandleIntent()
		if (intent != null) {
			final String action = intent.getAction();
			if (CANCEL.equals(action)) {
				// The flag is set before stopSelf so the worker sees it at its next check.
				cancelled = true;
				if (playlistLoader != null) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		// The CANCEL intent still reaches the queue, where onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The current playlist is set before broadcasting so receivers calling getCurrentPlaylist get
	 * the new one. FILENAME is the loaded file, and PLAYLIST_ID is the playlist's own ID.
	 */
	private void broadcastPlaylistLoaded(String playlistId, Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_LOADED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Set the playlist as the current playlist
		currentPlaylist = playlist;
		intent.putExtra(FILENAME, playlistId);
		intent.putExtra(PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void broadcastPlaylistNotLoaded(String playlistId) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(STATUS_EXTRA, status.name());
		intent.putExtra(FILENAME, playlistId);
		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(String originalPlaylistId, Playlist playlist) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_EXPANDED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Set the playlist as the current playlist
		currentPlaylist = playlist;
		intent.putExtra(PLAYLIST_ID, playlist.id);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Broadcasts an error message.
	 * @param filename Optional filename involved in the operation
	 * @param playlistId Optional playlist ID involved in the operation
	 */
	private void broadcastError(String filename, String playlistId) {
		// The status name is always included. FILENAME and PLAYLIST_ID are added only when
		// non-null, so receivers must allow for them being absent.
		Intent intent = new Intent();
		intent.setAction(ERROR_BROADCAST);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(STATUS_EXTRA, status.name());
		if (filename != null) {
			intent.putExtra(FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * The enum name is stored so readStatus can turn it back with valueOf.
	 */
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFERENCES_FILE, MODE_PRIVATE);
		if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
		}
	}
	
}
