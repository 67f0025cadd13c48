/*
 * Runs playlist loading, expanding and saving as queued intents on the IntentService worker
 * thread, and reports each outcome through local broadcasts whose extras carry the filename,
 * playlist id or status name. A load reads a file through a Playlist.PlaylistLoader, rejects it as
 * stale when it is older than the allowed age, and stores the result in the static current
 * playlist. An expand builds a new playlist from that current one plus four string-array
 * resources, makes it current and can then save it. Each step records a PlaylistStatus both in a
 * volatile field and in shared preferences, so other components can read progress through the
 * static read helpers. Cancel intents are acted on in onStartCommand on the main thread, where
 * they set a flag and cancel whatever loader or expander the worker is using.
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

public class Audioplayer_1605790445_1766fdbe95_PlaylistManager extends IntentService {
	/**
	 * Preferences file that holds only the status key; persistStatus writes it and readStatus
	 * reads it.
	 */
	private static final String PREFS_NAME =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager";

	// Preference keys and default values
	private static final String PREF_STATUS = "STATUS";
	/**
	 * Returned by readStatus when no status has ever been stored.
	 */
	private static final PlaylistStatus PREF_STATUS_DEFAULT = PlaylistStatus.UNKNOWN;

	// Default maximum age of a playlist file when none is given with the load intent
	static final long LOAD_PLAYLIST_LONG_DELAY_MILLISECS = 86400000L;

	/**
	 * Intent actions handled in onHandleIntent; ACTION_CANCEL is acted on in onStartCommand
	 * instead.
	 */
	public static final String ACTION_LOAD =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.action.CANCEL";
	/**
	 * Result actions, sent only through LocalBroadcastManager, so only receivers registered on the
	 * local manager in this process get them.
	 */
	public static final String ACTION_PLAYLIST_LOADED =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String ACTION_PLAYLIST_NOT_LOADED =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String ACTION_PLAYLIST_EXPANDED =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ACTION_PLAYLIST_SAVED =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String ACTION_ERROR =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.broadcast.ERROR";

	/**
	 * Extra keys use a shorter prefix than the actions, so they do not start with
	 * getActionPrefix().
	 */
	public static final String EXTRA_PLAYLIST_ID =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_FILENAME =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_STATUS =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Static, so it outlives this service instance, which IntentService stops once its queue is
	 * empty; a later expand or save reads the playlist a previous load left here.
	 */
	private static Playlist currentPlaylist = null;
	private LocalBroadcastManager broadcastManager;

	//	Loader/expander used when performing long running tasks on a separate thread
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Volatile because the worker thread replaces these while onStartCommand and onDestroy, on the
	 * main thread, read and cancel them; playlistStorage holds the saver during savePlaylist as
	 * well as the loader.
	 */
	private volatile Playlist.PlaylistLoader playlistStorage;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Only ever set to true, by a cancel intent, so it stays set for the rest of this service
	 * instance.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1605790445_1766fdbe95_PlaylistManager() {
		// Names the worker thread that runs onHandleIntent.
		super("Audioplayer_1605790445_1766fdbe95_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched here rather than in the constructor because the service has no usable Context
		// until onCreate; every broadcast below uses it.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day when the extra is missing; createLoadIntent passes 0, which
				// turns the age check in loadPlaylist off.
				final long maxAgeMs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						LOAD_PLAYLIST_LONG_DELAY_MILLISECS);
				// A null or empty filename ends the load with ERROR_LOADING; a null filename
				// leaves the error broadcast without a filename extra.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				// loadPlaylist sets the final status itself (FRESH, STALE, NOT_FOUND or
				// ERROR_LOADING) and returns null for every outcome except a fresh load.
				final Playlist playlist = loadPlaylist(filename, maxAgeMs);

				// Don't broadcast intents if a cancel status is signaled
				if (cancelled ||
						(playlistStorage != null && playlistStorage.isCancelled()) ||
						(playlistExpander != null && playlistExpander.isCancelled())) {
					// Reached when a cancel arrived before or during the load: the playlist is
					// dropped without becoming current, and the error broadcast carries
					// CANCELLED_LOADING.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}

				if (playlist != null) {

					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Made current before the broadcast goes out, so a receiver calling
						// getCurrentPlaylist sees the new playlist.
						setCurrentPlaylist(playlist);
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				} else {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status name tells receivers why nothing loaded, for example STALE or
					// NOT_FOUND as set by loadPlaylist.
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
			}

			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist currentPlaylist = getCurrentPlaylist();
				final String currentPlaylistId = currentPlaylist != null ? currentPlaylist.id : null;

				// No earlier load or expand in this process has left a playlist, so there is
				// nothing to expand.
				if (currentPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}

				// A missing resource id extra gives 0, which is never a valid resource id, so
				// getStringArray below throws Resources.NotFoundException.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Example: filename "list" with the flag true saves; an empty filename never
				// saves; a null filename passes this test and savePlaylist then reports
				// ERROR_SAVING.
				final boolean save =
						!"".equals(filename) &&
						intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				Playlist expandedPlaylist = null;

				// Cancelled before starting
				if (cancelled) {
					// Cancelled before any work started, so the error broadcast carries the
					// current playlist's id.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylistId);
					return;
				} else if (currentPlaylist != null) {
					Resources resources = getResources();
					if (resources != null) {

						// Kept in the field, not a local, so onStartCommand or onDestroy can
						// cancel it while expand runs.
						playlistExpander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);

						if (playlistExpander != null) {
							String[] files = resources.getStringArray(filesResId);
							String[] titles = resources.getStringArray(titlesResId);
							String[] descriptions = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);

							// Set extended properties from those used in (possibly pre-existing) playlist
							playlistExpander.description = currentPlaylist.description;
							playlistExpander.author = currentPlaylist.author;
							playlistExpander.category = currentPlaylist.category;
							playlistExpander.artwork = currentPlaylist.artwork;

							// expandedPlaylist stays null when getResources returned null, which
							// leads to ERROR_EXPANDING below.
							expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
						}
					}
				}

				// Don't broadcast intents if a cancel status is signaled
				if (playlistExpander != null && playlistExpander.isCancelled()) {
					// A cancel during expansion discards the built playlist, so the current
					// playlist stays as it was.
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylistId);
					return;
				}

				if (expandedPlaylist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// Receives the expanded playlist, which becomes current only below.
					AudioService.onPlaylistExpanded(expandedPlaylist);

					if (expandedPlaylist != null) {
						Intent expandedIntent = new Intent();
						expandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
						expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Made current before the broadcast, as in the load path.
						setCurrentPlaylist(expandedPlaylist);
						expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
						broadcastManager.sendBroadcast(expandedIntent);
					}

					if (save) {
						// Saving runs after the EXPANDED broadcast, so receivers first get
						// PLAYLIST_EXPANDED and then PLAYLIST_SAVED or an ERROR broadcast.
						savePlaylist(expandedPlaylist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, currentPlaylistId);
				}
			}

			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final Playlist currentPlaylist = getCurrentPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null current playlist or an empty filename makes savePlaylist report
				// ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			}

			else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Runs on the main thread as soon as the intent arrives, so the cancel does not wait
		// behind the intent being handled; super still queues it, and onHandleIntent ignores it.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;

			if (playlistStorage != null) {
				// The load path checks isCancelled once load returns and then drops the result.
				playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}

			// stopSelf() without a start id stops the service even with intents still queued,
			// which leads to onDestroy.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Saving of a playlist file cannot be cancelled
		if (status != PlaylistStatus.SAVING &&
				playlistStorage != null
				&& (playlistStorage.isPending() || playlistStorage.isRunning())) {
			// The SAVING test keeps a save in progress, which also lives in playlistStorage, from
			// being marked cancelled.
			playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	private void setStatus(final PlaylistStatus status) {
		// The field is updated before the preferences, and broadcastError reads the field, so
		// callers set the status before broadcasting.
		this.status = status;
		persistStatus(PREF_STATUS, status);
	}

	/**
	 * Returns null on staleness, failure, cancel or a missing file. Example: maxAgeMs 86400000 and
	 * a file timestamp two days old give fileAge 172800000, which is above the limit, so the
	 * status becomes STALE. A timestamp in the future gives a negative age and is also stale. A
	 * maxAgeMs of 0 or less skips the age check.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMs) {
		playlistStorage = new Playlist.PlaylistLoader();
		Playlist loadedPlaylist = null;

		if (playlistStorage == null) {
			return loadedPlaylist;
		}

		try {
			// Taken before load so the time spent reading the file does not count toward its age.
			long now = System.currentTimeMillis();
			playlistStorage.load(this, filename);

			if (!playlistStorage.isCancelled() && !playlistStorage.hasFailed()) {
				long fileAge = now - playlistStorage.timestamp;
				if (maxAgeMs > 0) {
					if (fileAge < 0 || fileAge > maxAgeMs) {
						setStatus(PlaylistStatus.STALE);
						return loadedPlaylist;
					}
				}

				loadedPlaylist = playlistStorage.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);
				// AudioService gets the playlist here, before onHandleIntent checks for cancel and
				// broadcasts.
				AudioService.onPlaylistLoaded(loadedPlaylist);
			} else if (playlistStorage.hasFailed()) {
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		} catch (FileNotFoundException fnfe) {
			// Caught before IOException because FileNotFoundException is a subclass of it and
			// would otherwise land in the general case.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);
		}

		return loadedPlaylist;
	}

	private void savePlaylist(final Playlist playlist, final String filename) {
		// Every failure here and below is reported both as ERROR_SAVING status and as an ERROR
		// broadcast with the filename.
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}

		setStatus(PlaylistStatus.SAVING);
		// Replaces the loader field with a saver wrapping this playlist; with status SAVING,
		// onDestroy leaves it alone.
		playlistStorage = new Playlist.PlaylistLoader(playlist);

		if (playlistStorage == null) return;

		try {
			playlistStorage.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	private void broadcastSaved(final String filename) {
		// Broadcast an intent to notify that the playlist has been saved
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * The status extra is whatever the field holds at send time, which is why each caller calls
	 * setStatus first.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent intent = new Intent();
		intent.setAction(ACTION_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Shared start of every ACTION_ constant, both handled actions and result broadcasts, so a
	 * receiver can match them by prefix.
	 */
	public static String getActionPrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790445_1766fdbe95.PlaylistManager.";
	}

	static Intent createLoadIntent(final Context context, final String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790445_1766fdbe95_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns the age check off, so a file of any age loads.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		Audioplayer_1605790445_1766fdbe95_PlaylistManager.currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return Audioplayer_1605790445_1766fdbe95_PlaylistManager.currentPlaylist;
	}

	static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
		PlaylistStatus status = PREF_STATUS_DEFAULT;

		// Reads only what persistStatus stored; it does not touch a running service.
		SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sharedPrefs != null && sharedPrefs.contains(PREF_STATUS)) {
			String statusName = sharedPrefs.getString(PREF_STATUS, PREF_STATUS_DEFAULT.name());
			// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
			// constant.
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	static boolean isLoading(final ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// Counts expanding as loading, so this is true through both the load and expand paths.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(final ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	private void persistStatus(final String key, final PlaylistStatus status) {
		SharedPreferences sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus right after sees the new value;
				// setStatus is called only from the worker-thread paths.
				editor.commit();
			}
		}
	}
}
