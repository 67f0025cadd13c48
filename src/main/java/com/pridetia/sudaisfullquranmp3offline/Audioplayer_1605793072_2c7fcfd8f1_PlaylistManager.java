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
 * An {@link IntentService} subclass for managing an audio playlist: loading
 * it from a file, expanding it into the full version that can be played, and
 * saving it back to a file.
 * 
 * The current status is stored in the shared preferences, and status changes
 * are announced through local broadcasts, for example when a playlist is
 * loaded or expanded and therefore playable.
 * 
 * <br>
 * <strong>Cancel</strong><br>
 * Cancel can be requested while a playlist is being loaded or expanded to halt
 * the process. Stopping the service also cancels loading and expanding.
 */
public class Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager extends
		IntentService {
	/**
	 * Null until onCreate runs, so nothing may broadcast before the service is created.
	 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * The playlist currently cached by this service.
	 */
	private static Playlist currentPlaylist;
	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread, and each side must see the other's writes.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by a cancel intent and never reset, so every later intent handled by this instance
	 * sees itself as cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Shared preferences holding the status
	 */
	private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793072_2c7fcfd8f1.PlaylistManager";
	private static final String PREF_STATUS = "STATUS";

	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
	private static final String BROADCAST_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793072_2c7fcfd8f1.PlaylistManager.broadcast.";

	/**
	 * Intent Actions
	 */
	private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
	private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
	private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
	private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

	/**
	 * Intent Keys
	 */
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX
			+ "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX
			+ "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX
			+ "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX
			+ "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX
			+ "TRACK_TYPES_RES_ID";
	private static final String EXTRA_STATE = EXTRA_PREFIX + "STATUS";
	
	public static String getActionPrefix(){
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793072_2c7fcfd8f1.PlaylistManager.";
	}

	/**
	 * Intent Broadcasting
	 */
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX
			+ "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX
			+ "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX
			+ "PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX
			+ "ERROR";

	public Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager() {
		super(Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.class.getSimpleName());
	}

	/**
	 * Grabs the current status of this PlaylistManager service, based on shared
	 * preferences values that are updated throughout the life of the process.
	 * 
	 * @return the current playlist status
	 */
	static PlaylistStatus readStatus(final ContextWrapper cw) {
		// An absent key yields UNKNOWN. A stored value must match a current PlaylistStatus name,
		// because valueOf throws IllegalArgumentException for any other string.
		PlaylistStatus retVal = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = cw.getSharedPreferences(
				PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_STATUS)) {
			retVal = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS,
					PlaylistStatus.UNKNOWN.name()));
		}

		return retVal;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * Builds an {@link #ACTION_LOAD} intent using the given filename.
	 * 
	 * @return an {@link Intent} to start this service that will load a playlist
	 *         from the given filename
	 */
	static Intent buildLoadIntent(final Context context, final String filename) {
		final Intent retVal = new Intent(
				Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_LOAD, null, context,
				Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.class);
		
		retVal.putExtra(
				EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist. An intent without this
		// extra gets 86400000 ms (24 h) instead.
		retVal.putExtra(
				EXTRA_MAX_AGE_MILLISECS, 0L);
		
		return retVal;
	}

	/**
	 * Loads the playlist stored under the given filename, updating the status
	 * to FRESH, STALE, NOT_FOUND or ERROR_LOADING.
	 * 
	 * @return the loaded playlist, or null if it could not be used
	 */
	private Playlist loadPlaylist(final String filename,
			final long maxAgeMillisecs) {
		Playlist retVal = null;

		/*
		 * Create a PlaylistLoader to load up the stored playlist, if it
		 * exists...
		 */
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// Taken before loading so the time spent loading does not count toward the
				// playlist's age.
				final long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);

				// On a cancel, returns without changing the status, so it stays as the caller
				// left it (LOADING). On a failure, ERROR_LOADING is set first.
				if (playlistLoader.isCancelled() || playlistLoader.hasFailed()) {
					if (playlistLoader.hasFailed()) {
						updateStatus(PlaylistStatus.ERROR_LOADING);
					}
					/*
					 * Loading was cancelled or failed, so return immediately...
					 */
					return retVal;
				}

				/*
				 * See if the last updated timestamp for the loaded playlist
				 * exceeds the allotted max age for loading a playlist. If it
				 * does, stop processing this method...
				 */
				final long age = now - playlistLoader.timestamp;
				// A negative age means lastUpdated is in the future, and that is treated as stale
				// too. For example, with a max of 86400000 ms and a file updated 25 h ago, age
				// 90000000 exceeds the limit, giving STALE.
				if (maxAgeMillisecs > 0
						&& (age < 0 || age > maxAgeMillisecs)) {
					updateStatus(PlaylistStatus.STALE);
					return retVal;
				}

				/*
				 * Convert the loaded playlistObj into the Playlist obj that
				 * will be cached
				 */
				retVal = playlistLoader.getPlaylist(this);

				updateStatus(PlaylistStatus.FRESH);

				/*
				 * Hand the new Playlist to the AudioService as well
				 */
				AudioService.onPlaylistLoaded(retVal);

			} catch (final FileNotFoundException fnfe) {
				updateStatus(PlaylistStatus.NOT_FOUND);

			} catch (final IOException ioe) {
				ioe.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return retVal;
	}

	private void updateStatus(final PlaylistStatus status) {
		this.status = status;
		saveStatus(PREF_STATUS, status);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Tell the PlaylistLoader to stop, if it's not in the process of saving
	 * the playlist file, and cancel expanding.
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		/*
		 * Cancel loading unless the playlist file is currently being saved.
		 */
		if (status != PlaylistStatus.SAVING
				&& playlistLoader != null
				&& (playlistLoader.isPending() || playlistLoader.isRunning())) {
			/*
			 * Just changing the state will cause the loader to stop.
			 */
			playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		/*
		 * Cancel expanding...
		 */
		if (playlistExpander != null
				&& (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}

		// Cancellation is requested first so the worker thread can stop before the service is torn
		// down.
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		Playlist currentPlaylist;

		if (intent != null) {
			final String action = intent.getAction();
			if (Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_LOAD.equals(action)) {
				// Stored first so readStatus reports LOADING while the load runs.
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent
						.getStringExtra(EXTRA_FILENAME);
				// If this extra is absent the limit is 24 h, whereas buildLoadIntent always sends
				// 0.
				final long maxAge = intent
						.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
								86400000L);

				if (filename == null || "".equals(filename)) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				
				Playlist playlist = loadPlaylist(filename, maxAge);

				/*
				 * Don't use this playlist if loading or expanding has been
				 * cancelled
				 */
				if (cancelled
						|| (playlistLoader != null && playlistLoader.isCancelled())
						|| (playlistExpander != null && playlistExpander
								.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				if (playlist != null) {
					/*
					 * Notify our clients to let them know a new Playlist has
					 * been loaded and cached by this service
					 */
					if (playlist != null) {
						final Intent newIntent = new Intent();
						newIntent
								.setAction(BROADCAST_PLAYLIST_LOADED);
						newIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The cache is updated before broadcasting so receivers calling
						// getCurrentPlaylist get this playlist.
						Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.currentPlaylist = playlist;
						newIntent
								.putExtra(EXTRA_FILENAME,
										filename);
						newIntent
								.putExtra(EXTRA_PLAYLIST_ID,
										playlist.id);
						broadcastManager.sendBroadcast(newIntent);
					}
				} else {
					final Intent newIntent = new Intent();
					newIntent
							.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					newIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status here may be STALE, NOT_FOUND or ERROR_LOADING, which is also set
					// if the loader failed without an exception.
					newIntent.putExtra(EXTRA_STATE,
							status.name());
					newIntent
							.putExtra(EXTRA_FILENAME,
									filename);
					broadcastManager.sendBroadcast(newIntent);
				}

			} else if (Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_EXPAND.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;
				currentPlaylist = Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.currentPlaylist;

				// Expanding requires a playlist cached earlier by a load or by setCurrentPlaylist.
				if (currentPlaylist != null) {
					final String playlistId = currentPlaylist.id;
					// All four resource ids must be supplied. A missing one defaults to 0, which
					// is not a valid resource id, so getStringArray would throw.
					final int filesResId = intent.getIntExtra(
							EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(
							EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(
							EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(
							EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent
							.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and savePlaylist then rejects it with
					// ERROR_SAVING.
					final boolean saveAfterExpanding = (!"".equals(filename) ? intent
							.getBooleanExtra(
									EXTRA_SAVE_AFTER_EXPANDING,
									false)
							: false);

					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.id);
						return;
					} else if (currentPlaylist != null) {
						/*
						 * Retrieve the expanded playlist
						 */
						final Resources res = getResources();
						if (res != null) {
							playlistExpander = new Playlist.PlaylistExpander(
									currentPlaylist.id,
									currentPlaylist.title);
							if (playlistExpander != null) {

								final String[] files = res
										.getStringArray(filesResId);
								final String[] titles = res
										.getStringArray(titlesResId);
								final String[] descriptions = res
										.getStringArray(descriptionsResId);
								final String[] trackTypes = res
										.getStringArray(trackTypesResId);

								/*
								 * Set all the other basic values
								 */
								playlistExpander.description = currentPlaylist.description;
								playlistExpander.author = currentPlaylist.author;
								playlistExpander.category = currentPlaylist.category;
								playlistExpander.artwork = currentPlaylist.artwork;

								playlist = playlistExpander.expand(files, titles,
										descriptions, trackTypes).build();
							}
						}
					}

					// playlistId was captured before expanding, so error broadcasts still name the
					// source playlist.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}

					if (playlist != null) {
						updateStatus(PlaylistStatus.EXPANDED);

						/*
						 * Update the playlist in the AudioService so that it's
						 * now considered expanded
						 */
						AudioService.onPlaylistExpanded(playlist);

						/*
						 * Cache the expanded playlist and notify our clients
						 */
						if (playlist != null) {
							final Intent newIntent = new Intent();
							newIntent
									.setAction(BROADCAST_PLAYLIST_EXPANDED);
							newIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.currentPlaylist = playlist;
							newIntent.putExtra(EXTRA_PLAYLIST_ID,
									playlist.id);
							broadcastManager.sendBroadcast(newIntent);
						}

						// The status goes EXPANDED, then SAVING, then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist,
									filename);
						}

					} else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if (Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_SAVE.equals(action)) {
				updateStatus(PlaylistStatus.SAVING);

				// With no cached playlist this reports ERROR_SAVING.
				savePlaylist(Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.currentPlaylist,
						intent.getStringExtra(EXTRA_FILENAME));

			} else if (Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_CANCEL
					.equals(action)) {
				/*
				 * Cancelling is handled in onStartCommand()
				 */
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// This runs on the main thread while a load or expand may be running on the worker
			// thread, which is the only way to interrupt it.
			if (Audioplayer_1605793072_2c7fcfd8f1_PlaylistManager.ACTION_CANCEL.equals(action)) {
				cancelled = true;

				if (playlistLoader != null) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				/*
				 * Ensure that the cancel action is exited immediately...
				 */
				stopSelf();
			}
		}

		// The cancel intent is still queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Saves the playlist with the given filename
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		/*
		 * We'll always consider the save as failing if one of the two args are
		 * invalid
		 */
		boolean saved = false;
		if (playlist != null && filename != null && !"".equals(filename)) {
			updateStatus(PlaylistStatus.SAVING);
			// This replaces the loader field while status is SAVING, which keeps onDestroy from
			// cancelling the save.
			playlistLoader = new Playlist.PlaylistLoader(playlist);
			if (playlistLoader != null) {
				try {
					playlistLoader.save(this, filename);
					
					saved = true;
					// SAVED is stored before the broadcast so receivers reading the status see it.
					updateStatus(PlaylistStatus.SAVED);
					
					broadcastPlaylistSaved(filename);
				} catch (final IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}

		if (!saved) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void broadcastPlaylistSaved(final String filename){
        final Intent newIntent = new Intent();
        newIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
        newIntent.putExtra(
                EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(newIntent);
	}

	/**
	 * Saves the given status in the shared preferences under the given key
	 */
	private void saveStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(
				PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so readStatus called right after already sees the
				// new value. This runs on the worker thread, where blocking is acceptable.
				editor.commit();
			}
		}
	}

	/**
	 * Broadcasts an error message, reporting the current status and optional
	 * filename or playlist ID
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent newIntent = new Intent();
		newIntent.setAction(BROADCAST_ERROR);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is read at send time, so callers must call updateStatus before this.
		newIntent.putExtra(EXTRA_STATE, status.name());
		if (filename != null) {
			newIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			newIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(newIntent);
	}

	/**
	 * 
	 * @return the currentPlaylist
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * @return whether the stored status is EXPANDING
	 */
	static boolean isExpanding(final ContextWrapper cw) {
		return readStatus(cw) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(final ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		// EXPANDING counts as loading.
		return status == PlaylistStatus.LOADING
				|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(final ContextWrapper cw) {
		final PlaylistStatus status = readStatus(cw);
		// EXPANDING also counts as saving, as an expand intent may end with a save.
		return status == PlaylistStatus.SAVING
				|| status == PlaylistStatus.EXPANDING;
	}
}
