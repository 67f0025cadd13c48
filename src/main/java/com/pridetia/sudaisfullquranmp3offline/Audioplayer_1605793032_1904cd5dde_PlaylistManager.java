/*
 * Runs playlist load, expand and save jobs as an IntentService. Callers send ACTION_LOAD,
 * ACTION_EXPAND, ACTION_SAVE or ACTION_CANCEL intents, the jobs run one at a time on a worker
 * thread in onHandleIntent, and each outcome is reported as a local broadcast named BROADCAST_*.
 * Every status change is also stored in private SharedPreferences under PREFIX, so the static
 * readStatus helpers can check progress from any ContextWrapper without a reference to the
 * service. A successful load or expansion replaces the static currentPlaylist, which expansion and
 * saving then read; unless setCurrentPlaylist supplied one, those two jobs can only report an
 * error until a load has succeeded. ACTION_CANCEL is caught on the main thread and flags the
 * running loader or expander through volatile fields.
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

public class Audioplayer_1605793032_1904cd5dde_PlaylistManager extends IntentService {
	private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793032_1904cd5dde.PlaylistManager";

	/**
	 * Adds the trailing '.' that PREFIX lacks, the same way ACTION_ and the BROADCAST_ names join
	 * PREFIX to their suffixes.
	 */
	public static String getPrefix() {
		return PREFIX  + '.';
	}

	public static final String BROADCAST_ERROR = PREFIX + ".broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + ".broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + ".broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + ".broadcast.PLAYLIST_SAVED";

	// Extras use a shorter prefix than actions and broadcasts
	private static final String EXTRA_ = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

	public static final String EXTRA_STATUS = EXTRA_ + "STATUS";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_ + "MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_ + "PLAYLIST_ID";
	public static final String EXTRA_TITLES_RES_ID = EXTRA_ + "TITLES_RES_ID";
	public static final String EXTRA_FILES_RES_ID = EXTRA_ + "FILES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_ + "DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_ + "TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_ + "SAVE_AFTER_EXPANDING";
	public static final String EXTRA_FILENAME = EXTRA_ + "FILENAME";

	private static final String STATUS_BUNDLE = "STATUS";
	/**
	 * Static so it outlives each service instance, which IntentService stops once its queue is
	 * empty; it is written only by setCurrentPlaylist, broadcastPlaylistLoaded and
	 * broadcastPlaylistExpanded.
	 */
	private static Playlist currentPlaylist = null;

	/**
	 * Volatile because onHandleIntent writes it on the worker thread while onDestroy reads it on
	 * the main thread; the copy that survives the instance is the one setStatus persists.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader playlistLoader;
	private volatile Playlist.PlaylistExpander playlistExpander;
	/**
	 * Set only by ACTION_CANCEL and never cleared, so later load and expand jobs handled by the
	 * same instance report a cancelled status.
	 */
	private volatile boolean cancelled;

	private LocalBroadcastManager broadcaster;

	/**
	 * Reads what persistStatus writes under the same preferences name and key, and falls back to
	 * UNKNOWN when nothing has been written yet.
	 */
	static PlaylistStatus readStatus(final ContextWrapper menu) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = menu.getSharedPreferences(PREFIX, MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.contains(STATUS_BUNDLE)) {
			final String asString = sharedPreferences.getString(STATUS_BUNDLE,
					PlaylistStatus.UNKNOWN.name());
			// valueOf throws IllegalArgumentException if the stored string is not a PlaylistStatus
			// name.
			result = PlaylistStatus.valueOf(asString);
		}
		return result;
	}

	/**
	 * Each helper re-reads preferences, so the answer reflects the last committed setStatus, even
	 * one made by an earlier service instance.
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper menu) {
		PlaylistStatus status = readStatus(menu);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding(final ContextWrapper menu) {
		PlaylistStatus status = readStatus(menu);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(final ContextWrapper menu) {
		PlaylistStatus status = readStatus(menu);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(final Playlist currentPlaylist) {
		Audioplayer_1605793032_1904cd5dde_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	public Audioplayer_1605793032_1904cd5dde_PlaylistManager() {
		super(Audioplayer_1605793032_1904cd5dde_PlaylistManager.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;
				if (this.playlistLoader != null) {
					this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (this.playlistExpander != null) {
					this.playlistExpander.cancel();
				}
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The loader is left alone while status is SAVING, so stopping the service does not mark a
		// save in progress as cancelled; a pending or running load is cancelled through its state
		// field.
		if (this.status != PlaylistStatus.SAVING && this.playlistLoader != null
				&& (this.playlistLoader.isPending() || this.playlistLoader.isRunning())) {
			this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (this.playlistExpander != null
				&& (playlistExpander.isRunning() || playlistExpander.isPending())) {
			this.playlistExpander.cancel();
		}
		super.onDestroy();
	}

	private static final String ACTION_ = PREFIX + ".action.";

	public static final String ACTION_LOAD = ACTION_ + "LOAD";
	public static final String ACTION_EXPAND = ACTION_ + "EXPAND";
	public static final String ACTION_SAVE = ACTION_ + "SAVE";
	public static final String ACTION_CANCEL = ACTION_ + "CANCEL";

	/**
	 * Every status change goes through here, which keeps the in-memory value used by the
	 * broadcasts and onDestroy in step with the persisted value used by readStatus.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		this.status = newStatus;
		persistStatus(STATUS_BUNDLE, newStatus);
	}

	private void persistStatus(final String name, final PlaylistStatus newStatus) {
		SharedPreferences sharedPreferences = getSharedPreferences(PREFIX, MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (editor != null) {
				editor.putString(name, newStatus.name());
				// commit writes before it returns, so a receiver that calls readStatus after the
				// following broadcast sees this status.
				editor.commit();
			}
		}
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
						86400000L);
				Playlist playlist = null;
				// A null or empty filename skips loading altogether and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked after loadPlaylist returns, so a cancelled load
					// reports CANCELLED_LOADING and skips broadcastPlaylistLoaded, leaving
					// currentPlaylist unchanged.
					if (cancelled || (playlistLoader != null && playlistLoader.isCancelled())
							|| (playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						broadcastPlaylistLoaded(filename, playlist);
					}
					else {
						// The status extra distinguishes these cases, for example STALE for a file
						// older than the max age or NOT_FOUND for a missing file.
						broadcastPlaylistNotLoaded(filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// A local copy means the check and the reads below use one playlist, even though
				// broadcastPlaylistExpanded later reassigns the static field.
				final Playlist persisted = currentPlaylist;
				if (persisted != null) {
					final String persistedPlaylistId = persisted.id;
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes the empty-string test, so with the flag set
					// savePlaylist still runs and reports ERROR_SAVING.
					boolean savePlaylistAfterExpansion = !"".equals(filename) && intent
							.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, Boolean.FALSE);

					Playlist playlist = null;
					// After an earlier ACTION_CANCEL, expansion returns at once with
					// CANCELLED_EXPANDING, before any resources are read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, persisted.id);
						return;
					}
					else {
						@SuppressWarnings("ConstantConditions") final Resources resources = getResources();
						if (persisted != null && resources != null) {
							this.playlistExpander = new Playlist.PlaylistExpander(persisted.id, persisted.title);
							if (this.playlistExpander != null) {
								// The four array resource ids come from the intent extras, and
								// expand takes the arrays in the order files, titles,
								// descriptions, trackTypes.
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								Playlist.PlaylistExpander builder = this.playlistExpander;
								builder.description = persisted.description;
								builder.author = persisted.author;
								builder.category = persisted.category;
								builder.artwork = persisted.artwork;
								playlist = builder.expand(files, titles, descriptions, trackTypes)
										.build();
							}
						}
					}
					// The expander is checked after expand returns, so a cancel during expansion
					// wins over a built playlist and nothing is saved.
					if (this.playlistExpander != null && this.playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, persistedPlaylistId);
					}
					else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService is given the expanded playlist. The
						// broadcast that follows replaces currentPlaylist with the expanded one,
						// and only then is it saved.
						AudioService.onPlaylistExpanded(playlist);
						broadcastPlaylistExpanded(persisted, playlist);
						if (savePlaylistAfterExpansion) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, persistedPlaylistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds at this moment; if nothing is loaded,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	private void savePlaylist(final Playlist playlist, final String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the shared field so that onStartCommand and onDestroy can reach it.
			this.playlistLoader = new Playlist.PlaylistLoader(playlist);
			if (this.playlistLoader != null) {
				try {
					// SAVED and BROADCAST_PLAYLIST_SAVED follow only a save that returns normally;
					// an IOException turns into ERROR_SAVING instead.
					this.playlistLoader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastPlaylistSaved(filename);
				}
				catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	/**
	 * Returns a playlist only for a FRESH load; for stale, missing, failed or cancelled loads the
	 * caller gets null and has to rely on status to tell the cases apart.
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistLoader = new Playlist.PlaylistLoader();
		if (playlistLoader != null) {
			try {
				// Taken before load, so the time spent reading the file does not add to the
				// computed age.
				final long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);
				// If the loader ends finished, this returns null and leaves the status unchanged.
				// If it failed, this returns null and sets ERROR_LOADING.
				if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
					final long age = now - playlistLoader.timestamp;
					// A max age of 0 or less accepts any age. With the one-day default 86400000
					// and a timestamp 3600000 ms before now, the age is 3600000, which passes and
					// gives FRESH. A timestamp later than now gives a negative age and STALE.
					if (maxAgeMillisecs <= 0 || (age >= 0 && age <= maxAgeMillisecs)) {
						playlist = playlistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException e) {
				// This catch must come before the IOException catch, because FileNotFoundException
				// is a subclass; that order makes a missing file report NOT_FOUND rather than
				// ERROR_LOADING.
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
	 * Receivers learn which stage failed from the status extra, and must allow for the filename or
	 * playlist id being absent, since each is added only when given.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// currentPlaylist is replaced before sending, so a receiver that calls
			// getCurrentPlaylist gets the playlist just loaded.
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, this.status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(final Playlist persisted, final Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			currentPlaylist = playlist;
			// Only the id travels in the intent; receivers get the expanded playlist itself
			// through getCurrentPlaylist.
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistSaved(final String filename) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}

	/**
	 * A max age of 0 turns off the age check in loadPlaylist, so intents built here load the file
	 * however old it is.
	 */
	static Intent createLoadIntent(final Context context, final String filename) {
		final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605793032_1904cd5dde_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

}
