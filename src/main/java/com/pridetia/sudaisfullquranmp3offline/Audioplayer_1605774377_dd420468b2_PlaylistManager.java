/*
 * Runs playlist requests for the dd420468b2 player. ACTION_LOAD reads a playlist file,
 * ACTION_EXPAND builds a full playlist from the current one plus four string-array resources and
 * may then save it, ACTION_SAVE writes the current playlist, and ACTION_CANCEL stops work. The
 * current playlist lives in a static field that the player reaches through setCurrentPlaylist and
 * getCurrentPlaylist. Each step records its status before sending a local broadcast. Cancels enter
 * on the main thread in onStartCommand and reach the worker through the cancelled flag, the loader
 * state and the expander.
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

/**
 * Handles one request at a time on a worker thread. Each status change is also written to shared
 * preferences, so other components can read it through the static getStatus helpers without
 * binding to this service.
 */
public class Audioplayer_1605774377_dd420468b2_PlaylistManager extends IntentService {

	/**
	 * Extra keys are built on this prefix, which, unlike the action and broadcast names, carries
	 * no player id.
	 */
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
	/**
	 * Equals getPrefix() plus "broadcast.", so every broadcast action from this service shares the
	 * player-specific prefix.
	 */
	private static final String BROADCAST_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.broadcast.";
	/**
	 * Preferences key that holds the status as its enum name.
	 */
	private static final String STATUS = "STATUS";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	/**
	 * Read as a long in milliseconds; onHandleIntent falls back to one day when the extra is
	 * missing.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	/**
	 * Actions are compared with equals in onHandleIntent; an intent whose action matches none of
	 * the four does nothing.
	 */
	private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.action.CANCEL";
	private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	/**
	 * Static, so it outlives each service instance. It is replaced by setCurrentPlaylist and as a
	 * side effect of broadcastLoaded and broadcastExpanded.
	 */
	private static Playlist currentPlaylist;
	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	private volatile PlaylistStatus status;
	/**
	 * Replaced by every load and every save, so a cancel only reaches the most recent loader.
	 */
	private volatile PlaylistLoader loader;
	/**
	 * Replaced per expansion and never cleared, so its cancelled state is still visible to later
	 * requests.
	 */
	private volatile PlaylistExpander expander;
	private volatile boolean cancelled;
	/**
	 * Set in onCreate, which the service lifecycle runs before any intent is handled; every
	 * broadcast method uses it.
	 */
	private LocalBroadcastManager localBroadcastManager;

	public Audioplayer_1605774377_dd420468b2_PlaylistManager() {

		super("Audioplayer_1605774377_dd420468b2_PlaylistManager");
		// Only the in-memory status starts as UNKNOWN; nothing is written to preferences here, so
		// getStatus keeps returning the earlier stored value until the first setStatus.
		status = PlaylistStatus.UNKNOWN;

	}

	/**
	 * A max age of 0 turns off the staleness check in loadPlaylist. The one-day default applies
	 * only when the extra is absent.
	 */
	static Intent createLoadIntent(Context context, String filename) {

		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774377_dd420468b2_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0);

		return intent;

	}

	/**
	 * Also equals the preferences file name plus a trailing dot, and starts every action and
	 * broadcast name.
	 */
	public static String getPrefix() {

		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager.";

	}

	/**
	 * Returns a playlist only on the FRESH path. Every other outcome returns null after setting a
	 * status, except a load that was cancelled without failing, which sets none.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		Playlist playlist = null;

		// Stored in the field before loading, so onStartCommand and onDestroy can cancel this
		// loader while it runs.
		loader = new PlaylistLoader();

		if (loader == null) return playlist;

		try {

			// The time is taken before opening, so age is measured from the start of the request.
			// For example, with a max age of 86400000 and a file stamped 25 hours earlier, the age
			// is 90000000, which makes it STALE.
			long currentTime = System.currentTimeMillis();
			// A FileNotFoundException ends in NOT_FOUND and any other IOException in
			// ERROR_LOADING; both return null.
			loader.load(this, filename);

			// Returns null. A failed load is ERROR_LOADING; a cancelled one leaves the status
			// unchanged, so the caller's LOADING stays in place.
			if (loader.hasFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
			if (loader.isCancelled() || loader.hasFailed()) return playlist;

			long age = currentTime - loader.timestamp;

			// A timestamp in the future gives a negative age and also counts as stale.
			if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {

				// getPlaylist is not called for a stale file; with a max age of 0, as
				// createLoadIntent sends, this branch is never taken.
				setStatus(PlaylistStatus.STALE);

				return playlist;

			}

			// Reached only when the load neither failed nor was cancelled and the file is recent
			// enough.
			playlist = loader.getPlaylist(this);
			setStatus(PlaylistStatus.FRESH);

			// AudioService is told before broadcastLoaded sets currentPlaylist.
			AudioService.onPlaylistLoaded(playlist);

		} catch (FileNotFoundException e) {

			setStatus(PlaylistStatus.NOT_FOUND);

		} catch (IOException e) {

			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_LOADING);

		}

		return playlist;

	}

	/**
	 * Reads the stored status name from the preferences file, and a missing key gives UNKNOWN. For
	 * example, once setStatus(EXPANDING) has committed, any context in the app gets EXPANDING
	 * back.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {

		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		// This file name must match the one putStatus writes to.
		SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager", Context.MODE_PRIVATE);

		if (sharedPreferences != null && sharedPreferences.contains(STATUS)) {

			// The stored string must be a PlaylistStatus constant name; otherwise valueOf throws
			// IllegalArgumentException.
			playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));

		}

		return playlistStatus;

	}

	/**
	 * Replaces the static reference only; it sets no status and sends no broadcast. Later EXPAND
	 * and SAVE requests work on whatever is stored here.
	 */
	static void setCurrentPlaylist(Playlist playlist) {

		currentPlaylist = playlist;

	}

	/**
	 * On success the order is SAVING, save, SAVED, then the saved broadcast; any failure ends with
	 * ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		// A null playlist, a null filename or an empty filename goes straight to ERROR_SAVING. An
		// IOException ends up in the same place.
		if (playlist != null && filename != null && !"".equals(filename)) {

			// Set again here because on the expand path the status is EXPANDED at this point.
			setStatus(PlaylistStatus.SAVING);

			// This loader wraps the playlist and replaces the one from any earlier load; onDestroy
			// leaves it alone while the status is SAVING.
			loader = new PlaylistLoader(playlist);

			if (loader == null) return;

			try {

				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				// SAVED is committed first, so a receiver that calls getStatus on this broadcast
				// sees SAVED.
				broadcastSaved(filename);

				return;

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		// The error broadcast carries the filename when it is non-null and never a playlist id.
		broadcastError(filename, null);

	}

	static Playlist getCurrentPlaylist() {

		return currentPlaylist;

	}

	/**
	 * Each of these helpers reads preferences afresh, so two calls in a row may see different
	 * states.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper) {

		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;

	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {

		PlaylistStatus playlistStatus = getStatus(contextWrapper);
		// EXPANDING satisfies both this check and isSavingOrExpanding.
		return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;

	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {

		PlaylistStatus playlistStatus = getStatus(contextWrapper);
		return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;

	}

	/**
	 * Broadcasts read the status field, so set the status before broadcasting.
	 */
	private void setStatus(PlaylistStatus playlistStatus) {

		status = playlistStatus;
		putStatus(STATUS, playlistStatus);

	}

	private void broadcastSaved(String filename) {

		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		localBroadcastManager.sendBroadcast(intent);

	}

	@Override
	public void onCreate() {

		super.onCreate();
		localBroadcastManager = LocalBroadcastManager.getInstance(this);

	}

	@Override
	public void onDestroy() {

		// A save in progress is left running. Only loading and expanding are cancelled.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {

			// The loader is cancelled by writing its state field; onHandleIntent later sees it
			// through loader.isCancelled().
			loader.state = PlaylistLoader.LoaderState.CANCELLED;

		}

		if (expander != null && (expander.isPending() || expander.isRunning())) {

			// The expander is cancelled whatever the status, including during a save that follows
			// an expansion.
			expander.cancel();

		}

		super.onDestroy();

	}

	/**
	 * Writes the enum name under the given key; if the preferences or the editor are null it
	 * returns without writing, and the stored status then lags behind the field.
	 */
	private void putStatus(String key, PlaylistStatus playlistStatus) {

		SharedPreferences sharedPreferences = getSharedPreferences
				("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774377_dd420468b2.PlaylistManager", Context.MODE_PRIVATE);

		if (sharedPreferences == null) return;

		SharedPreferences.Editor editor = sharedPreferences.edit();

		if (editor == null) return;

		editor.putString(key, playlistStatus.name());
		// commit writes synchronously, so a getStatus call made after this returns sees the new
		// value.
		editor.commit();

	}

	/**
	 * A null intent is ignored. Each action sets its first status before any other work, so
	 * getStatus reports the request as in progress at once.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {

			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {

				// LOADING is recorded before the filename is checked, so a bad request still
				// passes through LOADING.
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				// On return the status is FRESH, STALE, NOT_FOUND or ERROR_LOADING, or it stays
				// LOADING when the loader was cancelled without failing.
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation is checked after loading and overrides a successfully loaded
				// playlist.
				if (cancelled || loader != null && loader.isCancelled()
						|| expander != null && expander.isCancelled()) {

					// Any of three signals counts: the service flag, this loader's state, or a
					// cancelled expander left in the field by an earlier request.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);

				} else if (playlist != null) {
					// The status stays FRESH; broadcastLoaded also makes this playlist the current
					// one.
					broadcastLoaded(playlist, filename);
				} else {
					// The NOT_LOADED broadcast carries STALE, NOT_FOUND or ERROR_LOADING, as set
					// by loadPlaylist.
					broadcastNotLoaded(filename);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				// EXPANDING is stored before the template check, so the player's isPlaylistBusy
				// reports true for the whole expansion.
				setStatus(PlaylistStatus.EXPANDING);
				// Copied to a local so that a concurrent setCurrentPlaylist cannot change the
				// template part-way through.
				final Playlist template = currentPlaylist;
				if (template != null) {

					final String id = template.id;
					// All four resource IDs must be supplied. getStringArray with the default of 0
					// throws Resources.NotFoundException.
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, and savePlaylist then reports
					// ERROR_SAVING.
					final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					Playlist playlist = null;
					// The flag is checked once, before building; a cancel that arrives during
					// building is seen through expander.isCancelled below.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, template.id);
						return;
					} else if (template != null) {
						final Resources resources = this.getResources();
						if (resources != null) {
							// Stored in the field before building, so a cancel from onStartCommand
							// can reach it.
							expander = new PlaylistExpander(template.id, template.title);
							if (expander != null) {

								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								PlaylistExpander playlistExpander = expander;
								playlistExpander.description = template.description;
								playlistExpander.author = template.author;
								playlistExpander.category = template.category;
								playlistExpander.artwork = template.artwork;

								playlist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							} else {
								playlist = null;
							}
						}
					}
					// A cancel that arrives during expansion discards the built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, id);
					} else if (playlist != null) {
						// EXPANDED is set before AudioService hears of the playlist and before
						// broadcastExpanded makes it current.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						broadcastExpanded(playlist);
						// Saving happens after the expanded broadcast, so listeners hear about the
						// expansion before the SAVING status.
						if (save) {
							// savePlaylist sets SAVING, so the status moves from EXPANDED to
							// SAVING, then to SAVED or ERROR_SAVING.
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, id);
					}
				} else {
					// With no current playlist, the error broadcast has neither a filename nor an
					// id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves the static current playlist; if none is set, the result is ERROR_SAVING.
				savePlaylist(currentPlaylist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// Nothing to do.
			}
		}
	}

	/**
	 * Filename and id are added only when non-null, so receivers must check whether each extra
	 * exists.
	 */
	private void broadcastError(String filename, String id) {

		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (id != null) intent.putExtra(Audioplayer_1605774377_dd420468b2_PlaylistManager.EXTRA_PLAYLIST_ID, id);

		localBroadcastManager.sendBroadcast(intent);

	}

	/**
	 * This runs on the main thread before the intent is queued, so a cancel reaches the running
	 * job at once instead of waiting behind it. The cancelled flag is never cleared, so later
	 * intents handled by this instance are treated as cancelled.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Only CANCEL is handled here; other intents go straight to the queue.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {

			cancelled = true;

			if (loader != null) {

				// Cancels through the loader's state field as onDestroy does, but without
				// onDestroy's SAVING check, so a saving loader is marked cancelled too.
				loader.state = PlaylistLoader.LoaderState.CANCELLED;

			}

			if (expander != null) {

				expander.cancel();

			}

			// After this the service is stopped, and onDestroy runs its own cancel checks.
			stopSelf();

		}

		// The CANCEL intent is still queued through super, and onHandleIntent does nothing with
		// it.
		return super.onStartCommand(intent, flags, startId);

	}

	private void broadcastNotLoaded(String filename) {

		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		localBroadcastManager.sendBroadcast(intent);

	}

	/**
	 * A null playlist sends nothing and leaves the current playlist unchanged.
	 */
	private void broadcastExpanded(Playlist playlist) {

		if (playlist != null) {

			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The expanded playlist becomes the current one here, not in onHandleIntent.
			currentPlaylist = playlist;
			// The expanded broadcast carries only the playlist id, with no filename or status.
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			localBroadcastManager.sendBroadcast(intent);

		}

	}

	/**
	 * Sends nothing for a null playlist; otherwise the broadcast carries the filename and id but
	 * no status extra.
	 */
	private void broadcastLoaded(Playlist playlist, String filename) {

		if (playlist != null) {

			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The loaded playlist becomes the current one only through this broadcast.
			currentPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			localBroadcastManager.sendBroadcast(intent);

		}

	}


}
