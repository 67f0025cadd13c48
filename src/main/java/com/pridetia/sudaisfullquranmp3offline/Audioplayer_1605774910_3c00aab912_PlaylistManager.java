/*
 * Loads a playlist from storage, builds an expanded playlist from string-array resources, and
 * saves playlists, handling each request intent one at a time on the IntentService worker thread.
 * Each step records a PlaylistStatus in a volatile field and in private shared preferences, so
 * static helpers such as readStatus can report progress to other components. Results go out as
 * local broadcasts carrying the filename, playlist id or status name. Loaded and expanded
 * playlists are kept in a static field and handed to AudioService. Cancel intents are caught in
 * onStartCommand, before queuing, so they can flag the loader or expander that is running for
 * another intent.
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

public class Audioplayer_1605774910_3c00aab912_PlaylistManager extends IntentService{
	private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774910_3c00aab912.PlaylistManager.";

	/**
	 * Name of the shared preferences holding the status.
	 */
	private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774910_3c00aab912.PlaylistManager";

	/**
	 * Key of the status in the shared preferences.
	 */
	private static final String STATUS_KEY = "STATUS";

	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

	private static final String ACTION_LOAD_PLAYLIST = PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL_PLAYLIST_ACTION = PREFIX + "action.CANCEL";

	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	private static final String PLAYLIST_BROADCAST_ACTION_PREFIX = PREFIX + "broadcast.";
	private static final String ACTION_BROADCAST_PLAYLIST_LOADED = PLAYLIST_BROADCAST_ACTION_PREFIX +
			"PLAYLIST_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = PLAYLIST_BROADCAST_ACTION_PREFIX +
			"PLAYLIST_NOT_LOADED";
	private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = PLAYLIST_BROADCAST_ACTION_PREFIX +
			"PLAYLIST_EXPANDED";
	private static final String ACTION_BROADCAST_PLAYLIST_SAVED = PLAYLIST_BROADCAST_ACTION_PREFIX +
			"PLAYLIST_SAVED";
	private static final String ACTION_BROADCAST_ERROR = PLAYLIST_BROADCAST_ACTION_PREFIX + "ERROR";

	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

	/**
	 * 1000*60*60*24 = 86,400,000 ms. It applies only when a load intent lacks the max-age extra;
	 * createLoadIntent always puts 0L, which turns the age check off.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24; // 24 hours

	/**
	 * Builds an explicit load intent whose max age of 0 makes loadPlaylist accept the stored
	 * playlist however old it is.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD_PLAYLIST, null, context, Audioplayer_1605774910_3c00aab912_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Static, so it outlives service instances; the broadcast methods and setCurrentPlaylist write
	 * it, and the expand and save actions read it as their source.
	 */
	private static Playlist loadedPlaylist;

	private LocalBroadcastManager broadcaster;

	/**
	 * Flag set for cancellation.
	 */
	private volatile boolean cancelled;

	/**
	 * Loader used to load the playlist from storage and to save it.
	 */
	private volatile Playlist.PlaylistLoader loader;

	/**
	 * Expander used to expand the playlist
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * The status of loading, expanding and saving the playlist.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Returns the playlist only when the load neither failed nor was cancelled and passes the age
	 * check; otherwise returns null with status STALE, NOT_FOUND or ERROR_LOADING, or leaves
	 * LOADING when cancelled. Example: maxAgeMillis 86,400,000 and a timestamp 1,000 ms old gives
	 * age 1,000, which is accepted; a future timestamp gives a negative age and counts as stale
	 * unless maxAgeMillis <= 0.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		// Stored in the field so onStartCommand and onDestroy can mark it cancelled while load
		// runs.
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before loading, so time spent reading the file does not add to the
				// computed age.
				long currentTime = System.currentTimeMillis();
				loader.load(this, filename);
				if ( (!loader.isCancelled()) && (!loader.hasFailed())) {
					long age = currentTime - loader.timestamp;
					if ((maxAgeMillis <= 0) || ((age >= 0) && (age <= maxAgeMillis))) {
						playlist = loader.getPlaylist(this);
						updateStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else {
						updateStatus(PlaylistStatus.STALE);
					}
				}
				else if (loader.hasFailed()) {
					updateStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				updateStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	public static String getPrefix() {
		return PREFIX;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return loadedPlaylist;
	}

	/**
	 * Reads the persisted status, so any component with a context can ask without binding to this
	 * service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * A null or empty argument, or an IOException from save, ends in ERROR_SAVING plus an error
	 * broadcast; success sets SAVED and broadcasts the filename. The loader field is replaced by
	 * one wrapping the playlist.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		boolean saved = false;
		if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
			updateStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) return;

			try {
				loader.save(this, filename);
				saved = true;
				updateStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!saved) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * Writes both copies; commit is synchronous, so a readStatus call made afterwards sees the new
	 * value.
	 */
	private void updateStatus(PlaylistStatus status) {
		this.status = status;
		putStatus(STATUS_KEY, status);
	}

	/**
	 * A missing key yields UNKNOWN; mode 0 is the same as MODE_PRIVATE used by putStatus.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(
			PREFS_NAME, 0);

		if ( (prefs != null) && (prefs.contains(STATUS_KEY)) ) {
			status = PlaylistStatus.valueOf( prefs.getString(STATUS_KEY,
				PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}

	private void putStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}

	public Audioplayer_1605774910_3c00aab912_PlaylistManager() {
		super("Audioplayer_1605774910_3c00aab912_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any broadcast method runs; onCreate always precedes onHandleIntent.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader is left alone while status is SAVING so an in-progress save can finish; loads
		// and expansions are cancelled.
		if ( (status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() ||
			loader.isRunning()) ) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if ( (expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Falls back to 24 hours when the extra is absent.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
					DEFAULT_MAX_AGE_MILLISECS);
				if ( (filename != null) && (!"".equals(filename))) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation is checked after the load returns and takes precedence over any
					// result, reporting CANCELLED_LOADING.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()) ) {
						updateStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						return;
					}
					if (playlist != null) {
						broadcastPlaylistLoaded(filename, playlist);
					}
					else {
						// The broadcast carries the status name, letting receivers tell STALE from
						// NOT_FOUND or ERROR_LOADING.
						broadcastPlaylistNotLoaded(filename);
					}
				}
				else {
					updateStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				updateStatus(PlaylistStatus.EXPANDING);
				// Read once into a local so later writes to the static field do not affect this
				// expansion.
				final Playlist currentPlaylist = loadedPlaylist;
				if (currentPlaylist != null) {
					Playlist playlist = null;
					// Kept so the error broadcasts below can name the playlist even if expansion
					// fails.
					final String loadedId = currentPlaylist.id;
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Saving requires the flag and a non-empty filename; a null filename passes
					// this test but savePlaylist then rejects it with ERROR_SAVING.
					final boolean saveAfterExpanding = !"".equals(filename) &&
							intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					// The cancel flag set by onStartCommand is checked before any resource arrays
					// are read.
					if (cancelled) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.id);
						return;
					}
					else if (currentPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new Playlist.PlaylistExpander(currentPlaylist.id,
									currentPlaylist.title );
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Copies the remaining metadata, since the expander constructor
								// takes only id and title.
								Playlist.PlaylistExpander playlistExpander = expander;
								playlistExpander.description = currentPlaylist.description;
								playlistExpander.author = currentPlaylist.author;
								playlistExpander.category = currentPlaylist.category;
								playlistExpander.artwork = currentPlaylist.artwork;
								playlist = playlistExpander.expand(files, titles, descriptions, trackTypes ).
										build();
							}
						}
					}
					// A cancel that arrives during expansion wins over a playlist that was already
					// built.
					if ( (expander != null) && (expander.isCancelled())) {
						updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, loadedId);
						return;
					}
					if (playlist != null) {
						updateStatus(PlaylistStatus.EXPANDED);
						// AudioService is told first; broadcastPlaylistExpanded then replaces
						// loadedPlaylist, so a following save action stores the expanded playlist.
						AudioService.onPlaylistExpanded(playlist);
						broadcastPlaylistExpanded(playlist);

						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						updateStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, loadedId);
					}
				}
				else {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE_PLAYLIST.equals(action)) {
				// savePlaylist sets SAVING again only when its arguments are valid.
				updateStatus(PlaylistStatus.SAVING);
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL_PLAYLIST_ACTION.equals(action)) {
				// cancelling is done in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread when the intent arrives, before it is queued, so a cancel can
		// reach the loader or expander busy on the worker. The cancelled flag is not reset
		// anywhere in this class, and stopSelf leads to onDestroy; the cancel intent is still
		// passed on and ignored by onHandleIntent.
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL_PLAYLIST_ACTION.equals(action)) {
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
	 * The static loadedPlaylist is updated here rather than in loadPlaylist, so it changes only
	 * when a loaded playlist is announced.
	 */
	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id );
			broadcaster.sendBroadcast(intent);
		}
	}

	private void broadcastSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistNotLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylist = playlist;
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id );
			broadcaster.sendBroadcast(intent);
		}
	}

	/**
	 * Filename and id extras are added only when non-null; the status extra is whatever
	 * updateStatus set last.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(intent);
	}
}
