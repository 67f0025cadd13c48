/*
 * Loads, expands and saves playlists on the IntentService worker thread, one queued intent at a
 * time, and reports each outcome through local broadcasts. Each step records a PlaylistStatus in
 * the volatile field and also in private SharedPreferences, so the static query methods can read
 * it from any ContextWrapper without a service instance. A successful load or expansion stores its
 * result in the static currentPlaylist, which a later EXPAND or SAVE uses as its input; without a
 * current playlist both end in an error broadcast. A CANCEL intent is acted on in onStartCommand
 * on the main thread, by flagging the running loader or expander before the queue reaches it.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605824758_55ba2ec4bb_PlaylistManager
	extends IntentService {
	// Common prefix of PlaylistManager actions and broadcasts
	private static final String PLAYLIST_MANAGER_PREFIX
		= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824758_55ba2ec4bb.PlaylistManager.";
	// PlaylistManager Actions
	private static final String PLAYLIST_MANAGER_ACTION_PREFIX
		= PLAYLIST_MANAGER_PREFIX + "action.";
	private static final String ACTION_LOAD = PLAYLIST_MANAGER_ACTION_PREFIX
			+ "LOAD";
	private static final String ACTION_SAVE = PLAYLIST_MANAGER_ACTION_PREFIX
			+"SAVE";
	private static final String ACTION_EXPAND = PLAYLIST_MANAGER_ACTION_PREFIX
			+ "EXPAND";
	private static final String ACTION_CANCEL = PLAYLIST_MANAGER_ACTION_PREFIX
			+ "CANCEL";
	// PlaylistManager Extras
	private static final String PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
		= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager"
				+ ".extra.";
	/**
	 * Extra keys use a prefix without the class-name segment, so they do not start with
	 * getActionPrefix(); senders must use these constants rather than build keys from that prefix.
	 */
	private static final String EXTRA_FILENAME
			= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
				+ "FILENAME";
	/**
	 * Zero or negative disables the age check in loadPlaylist; createLoadIntent always sends 0, so
	 * this constant's default applies only to LOAD intents sent without the extra.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS
			= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
				+ "MAX_AGE_MILLISECS";
	/**
	 * Read only when the filename extra is not the empty string.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING
			= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
				+ "SAVE_AFTER_EXPANDING";
	/**
	 * Each resource ID defaults to 0 when missing and goes straight to getStringArray, which has
	 * no resource with ID 0.
	 */
	private static final String EXTRA_FILES_RES_ID
			= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
			+ "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID
			= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
			+ "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID
		= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
		+ "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID
		= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
		+ "TRACK_TYPES_RES_ID";
	/**
	 * Carries PlaylistStatus.name(), so receivers can turn it back with PlaylistStatus.valueOf.
	 */
	private static final String EXTRA_STATUS
		= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
		+ "STATUS";
	private static final String EXTRA_PLAYLIST_ID
		= PLAYLIST_MANAGER_EXTRA_ARG_PREFIX
		+ "PLAYLIST_ID";
	// Default max age of the playlist file before we try to update it
	// 60seconds*60minutes*24hours*1000ms
	private static final long DEFAULT_MAX_AGE_MILLISECS
		= 		60		* 60			* 24	 *1000;
	// Broadcast Actions and Extras
	private static final String PLAYLIST_MANAGER_BROADCAST_PREFIX
		= PLAYLIST_MANAGER_PREFIX + "broadcast.";
	/**
	 * ERROR carries EXTRA_STATUS plus the filename or playlist ID when known; NOT_LOADED instead
	 * covers a load that ran but gave no playlist.
	 */
	private static final String BROADCAST_ERROR
		= PLAYLIST_MANAGER_BROADCAST_PREFIX + "ERROR";
	private static final String BROADCAST_PLAYLIST_LOADED
		= PLAYLIST_MANAGER_BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED
		= PLAYLIST_MANAGER_BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED
		= PLAYLIST_MANAGER_BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED
		= PLAYLIST_MANAGER_BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String
		PLAYLIST_MANAGER_SHARED_PREFS_NAME =
			"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824758_55ba2ec4bb.PlaylistManager";
	private static final String PREFERENCE_STATUS = "STATUS";
	/**
	 * Static, so it outlives each service instance and is shared by every caller in the process.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy read it on the main thread while
	 * onHandleIntent writes it on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only in onStartCommand and never reset, so every later LOAD or EXPAND handled by this
	 * instance reports as cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Replaced by each load and each save; onStartCommand and onDestroy cancel whichever loader is
	 * held at that moment.
	 */
	private volatile PlaylistLoader loader;
	private volatile PlaylistExpander expander;
	/**
	 * Set in onCreate, which runs before any intent is handled, so every broadcast method can use
	 * it.
	 */
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1605824758_55ba2ec4bb_PlaylistManager() {
		super("Audioplayer_1605824758_55ba2ec4bb_PlaylistManager");
	}

	/**
	 * The 0 max age means a saved file of any age is accepted.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context,
			Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.class);

		intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns the loaded playlist only when the loader neither was cancelled nor failed and the
	 * file passes the age check, and AudioService is told before the caller broadcasts; every
	 * other outcome returns null with the status set by the branch taken.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
		Playlist playlist = null;

		loader = new PlaylistLoader();
		if (loader != null) {
			try {
				// Taken before load(), so time spent reading the file does not add to the age.
				long now = System.currentTimeMillis();

				loader.load(this, filename);
				// On cancellation the status stays as the caller set it, on a loader error it
				// becomes ERROR_LOADING, and null is returned.
				if ((loader.isCancelled() == false) &&
					(loader.hasFailed() == false)) {
					long age = now - loader.timestamp;
					// With the default 86,400,000 and a file stamped 25 hours ago, age is
					// 90,000,000, which is over the limit, so the status becomes STALE; a
					// timestamp in the future gives a negative age and is also STALE unless the
					// max age is 0 or less.
					if ((maxAgeMilliSecs <= 0) ||
						((age >= 0) && (age <= maxAgeMilliSecs))) {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/**
	 * Reads the last persisted status, which reflects the latest setStatus of any instance, even
	 * one already destroyed; UNKNOWN when nothing was stored, and valueOf throws if the stored
	 * name is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper){
			PlaylistStatus readStatus = PlaylistStatus.UNKNOWN;

			SharedPreferences shared = contextWrapper.getSharedPreferences(PLAYLIST_MANAGER_SHARED_PREFS_NAME, MODE_PRIVATE);
			if ((shared != null) &&
					(shared.contains(PREFERENCE_STATUS))) {
				readStatus = PlaylistStatus.valueOf(shared.getString(PREFERENCE_STATUS,
						PlaylistStatus.UNKNOWN.name()));
			}
			return readStatus;
		}

	/**
	 * Covers both actions and broadcasts but not extras, so a receiver can filter on it.
	 */
	public static String getActionPrefix() {
		return PLAYLIST_MANAGER_PREFIX;
	}
	/**
	 * Store's the current playlist in this PlaylistManager for future use.
	 * @param playlist the current playlist
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Save a playlist to a file.
	 * @param playlist the playlist to save
	 * @param filename the name of the file to save to
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null or empty filename or an IOException all reach ERROR_SAVING and
		// an error broadcast; only success returns early after SAVED.
		if ((playlist != null) && (filename != null) && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// This replaces the held loader, which is why onDestroy skips cancelling it while the
			// status is SAVING.
			loader = new PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * Persists every change, so the static queries see each new status as soon as it is set.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		storeStatus(PREFERENCE_STATUS, newStatus);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();

		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	private void storeStatus(String key, PlaylistStatus status) {
		SharedPreferences shared = getSharedPreferences(
			PLAYLIST_MANAGER_SHARED_PREFS_NAME, MODE_PRIVATE);
		if (shared != null) {
			SharedPreferences.Editor editor = shared.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit() writes synchronously, so the stored status is on disk before the next
				// step or broadcast.
				editor.commit();
			}
		}
	}

	/**
	 * The broadcast reports the status field, so callers must set the failing status before
	 * calling.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();

		intent.setAction(BROADCAST_ERROR);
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

	static Playlist  getCurrentPlaylist() {
			return currentPlaylist;
	}
	/**
	 * These queries read SharedPreferences rather than the field, so they work from any component
	 * without this instance.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;}
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus currentStatus = readStatus(contextWrapper);

		return ((currentStatus == PlaylistStatus.LOADING) ||
				(currentStatus == PlaylistStatus.EXPANDING));
	}
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus currentStatus = readStatus(contextWrapper);

		return ((currentStatus == PlaylistStatus.SAVING) ||
				(currentStatus == PlaylistStatus.EXPANDING));
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Broadcasts stay inside the app process.
		broadcastManager = LocalBroadcastManager
			.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A running or pending load is cancelled unless a save is in progress.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null &&
				(loader.isRunning() || loader.isPending())) {
				// Cancels by setting the loader state directly, as onStartCommand does.
				loader.state = PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if ((expander != null) &&
			(expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				// Set first so isLoadingOrExpanding is true during the load; a cancelled load
				// leaves LOADING until CANCELLED_LOADING is set below.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMilliSecs = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS,
					DEFAULT_MAX_AGE_MILLISECS);

				if ((filename != null) && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
					// Any cancel flag wins over a returned playlist, including a cancelled
					// expander kept from an earlier EXPAND; AudioService has then already received
					// that playlist in loadPlaylist.
					if ((cancelled) || ((loader != null) &&
						(loader.isCancelled() == true)) ||
						((expander != null) &&
						(expander.isCancelled() == true))) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent broadcast = new Intent();

							broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);

							// The loaded playlist becomes the input of later EXPAND and SAVE
							// intents.
							setCurrentPlaylist(playlist);
							broadcast.putExtra(EXTRA_FILENAME, filename);
							broadcast.putExtra(EXTRA_PLAYLIST_ID,
								playlist.id);
							broadcastManager.sendBroadcast(broadcast);

						}
					} else {
						// The status here is STALE, NOT_FOUND or ERROR_LOADING.
						Intent broadcast = new Intent();

						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(broadcast);
					}
				} else {
					// A missing or empty filename never reaches the loader.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				int filesResId;
				int titlesResId;
				int descriptionsResId;
				int trackTypesResId;
				String filename;
				Playlist playlist = null;
				boolean save = false;
				// Local snapshot that shadows the static field; it stays the source even though
				// setCurrentPlaylist replaces the static value below.
				Playlist currentPlaylist = Audioplayer_1605824758_55ba2ec4bb_PlaylistManager
						.getCurrentPlaylist();

				if (currentPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Captured before expansion so error broadcasts name the source playlist.
				String playlistId = currentPlaylist.id;

				filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				descriptionsResId = intent.getIntExtra(
					EXTRA_DESCRIPTIONS_RES_ID, 0);
				trackTypesResId = intent.getIntExtra(
					EXTRA_TRACK_TYPES_RES_ID, 0);
				filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test, so save can be true and savePlaylist then
				// reports ERROR_SAVING.
				if (!"".equals(filename)) {
					save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
																			false);
				}
				// Checked before any resource work, so a cancel that arrived earlier skips the
				// expansion.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, currentPlaylist.id);
					return;
				} else if (currentPlaylist != null) {
					Resources resources = getResources();

					if (resources != null) {
						// The expander takes ID and title in its constructor and the remaining
						// metadata by field, so the built playlist keeps all of the source's
						// metadata.
						expander = new PlaylistExpander(
							currentPlaylist.id,
							currentPlaylist.title);
						if (expander != null) {
							String[] files = resources.getStringArray(
								filesResId);
							String[] titles = resources.getStringArray(
								titlesResId);
							String[] descriptions =
								resources.getStringArray(
									descriptionsResId);
							String[] trackTypes =
								resources.getStringArray(
									trackTypesResId);

							expander.author = currentPlaylist.author;
							expander.category = currentPlaylist.category;
							expander.description = currentPlaylist.description;
							expander.artwork = currentPlaylist.artwork;
							playlist = expander.expand(
								files, titles, descriptions, trackTypes).build();
						}
					}
				}

				// A cancel that arrives during expansion wins over a built playlist.
				if ((expander != null) &&
					(expander.isCancelled() == true)) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				} else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService gets the expanded playlist. It becomes current only below.
					AudioService.onPlaylistExpanded(playlist);
					if (playlist != null) {
						Intent broadcast = new Intent();

						broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);

						setCurrentPlaylist(playlist);
						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

						broadcastManager.sendBroadcast(broadcast);
					}
					// Runs after the EXPANDED broadcast, so listeners see EXPANDED and then SAVED
					// or an error.
					if (save) {
						savePlaylist(playlist, filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again only when its inputs are valid.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(getCurrentPlaylist(),
					intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Do nothing.
				// Cancel action is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancellation takes effect immediately, before the intent is queued
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
			cancelled = true;
			if (loader != null) {
				loader.state = PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// Stopping the service ends the IntentService worker, so queued intents not yet
			// handled are dropped.
			stopSelf();
		}
		// The CANCEL intent is still queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
