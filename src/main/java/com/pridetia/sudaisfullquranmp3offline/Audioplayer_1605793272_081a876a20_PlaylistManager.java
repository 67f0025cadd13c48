/*
 * IntentService that loads, expands and saves the shared Playlist for this player and reports each
 * outcome as a local broadcast. LOAD, EXPAND and SAVE intents run in arrival order on the worker
 * thread through onHandleIntent, while a CANCEL is acted on at once in onStartCommand. Every step
 * goes through setStatus, which also writes the status to shared preferences so the static
 * readStatus helpers can answer from any context. The current playlist lives in a static field
 * that a successful load or expand replaces just before its broadcast, and that EXPAND and SAVE
 * read.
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

/**
 * Runs each queued intent one at a time on a worker thread, while onStartCommand runs on the main
 * thread; the volatile fields are how a cancel sent from there reaches the job already running.
 */
public class Audioplayer_1605793272_081a876a20_PlaylistManager extends IntentService {
	/**
	 * Action, broadcast and preference names start from this; extras use EXTRA_PREFIX, which has
	 * no player part.
	 */
	private static final String PACKAGE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793272_081a876a20";
	private static final String ACTION_PREFIX = PACKAGE + ".PlaylistManager.";
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
	private static final String SHARED_PREFERENCES_PREFIX = PACKAGE + ".PlaylistManager";
	/**
	 * Public, unlike LOAD, EXPAND and SAVE, so code outside this class can send it; the broadcast
	 * actions and extras are public for receivers.
	 */
	public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	public static final String PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String PLAYLIST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	public static final String PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	/**
	 * Holds a PlaylistStatus name as a string, not the enum itself.
	 */
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	/**
	 * One day: 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, used when a load intent has no max-age
	 * extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 1L*24L*60L*60L*1000L;
	/**
	 * Integer extras holding the string-array resource ids that EXPAND reads; each falls back to 0
	 * when absent.
	 */
	private static final String KEY_EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String KEY_EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String KEY_EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String KEY_EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String KEY_EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	/**
	 * Preference key under which setStatus stores the status name and readStatus reads it.
	 */
	private static final String KEY_STATUS = "STATUS";
	/**
	 * Static, so it outlives any one service instance and is shared with the activity through
	 * getCurrentPlaylist and setCurrentPlaylist.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Mirrors the last value passed to setStatus; broadcastError and broadcastPlaylistNotLoaded
	 * put its name in EXTRA_STATUS, and onDestroy checks it for SAVING.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced at the start of every load and every save, so onStartCommand and onDestroy always
	 * act on the most recent one.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set only by onStartCommand on CANCEL and never cleared, so afterwards every LOAD in this
	 * instance reports CANCELLED_LOADING and every EXPAND with a playlist reports
	 * CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;
	/**
	 * Obtained in onCreate; every broadcast method uses it, so none of them may run before
	 * onCreate.
	 */
	private LocalBroadcastManager broadcastManager;

	public Audioplayer_1605793272_081a876a20_PlaylistManager() {
		// IntentService uses this name for its worker thread.
		super("Audioplayer_1605793272_081a876a20_PlaylistManager");
	}

	/**
	 * Static, so the activity can build the intent without a service instance; the caller still
	 * has to start the service with it.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent i = new Intent(ACTION_LOAD, null, context,
			Audioplayer_1605793272_081a876a20_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		// Ignore/avoid saved playlist timestamp during loading in this context:
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

		return i;
	}

	/**
	 * Returns null unless the file loaded and is fresh enough. If the loader ends cancelled, the
	 * status is left as LOADING; if it failed without throwing, it is set to ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxPlaylistAgeInMilliseconds) {
		Playlist playlist = null;

		// Assigned to the field before the read, so a CANCEL arriving during load() can mark this
		// loader.
		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// Taken before the read so the read's own time does not count; e.g. start
				// 100,000,000 and a saved timestamp of 10,000,000 give age 90,000,000, over the
				// 86,400,000 default, so STALE.
				long start = System.currentTimeMillis();

				loader.load(this, filename);

				if (!loader.isCancelled() && !loader.hasFailed()) {
					// Age runs from when this load began back to the saved timestamp, so a
					// timestamp later than the start gives a negative age.
					long age = start - loader.timestamp;

					// A max age of 0 or less turns the age check off, which createLoadIntent
					// relies on. Otherwise a negative age counts as stale.
					if (maxPlaylistAgeInMilliseconds <= 0
						|| (age >= 0 && age <= maxPlaylistAgeInMilliseconds)) {
						// AudioService hears of the playlist here, before onHandleIntent checks
						// the cancel flags, so it can receive a playlist that is then reported as
						// CANCELLED_LOADING.
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException fnfe) {
				// Caught before IOException because it is a subclass; NOT_FOUND lets receivers
				// tell a missing file from an unreadable one.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return (playlist);
	}

	/**
	 * A null playlist or a null or empty filename reports ERROR_SAVING and never writes.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Stored here as well as by the SAVE branch, so a save chained after EXPAND also shows
			// SAVING, which keeps onDestroy from cancelling the loader.
			setStatus(PlaylistStatus.SAVING);

			// Replaces the loader field, so onDestroy and a cancel act on this save and not on an
			// earlier load.
			loader = new Playlist.PlaylistLoader(playlist);

			if (loader != null) {
				try {
					loader.save(this, filename);
					// SAVED is stored before the broadcast, so a receiver that calls readStatus
					// sees it.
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
		else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Broadcasts sent through this reach only receivers registered with LocalBroadcastManager
		// in this app process.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// Don't cancel a save in progress:
		if (status != PlaylistStatus.SAVING) {
			// A loader that has already finished or failed is left as it is.
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		// The expander is cancelled whatever the status, even while SAVING.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent does nothing and leaves the stored status unchanged.
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				// LOADING is stored before the filename is checked, so a bad request goes LOADING
				// then ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Example: the activity's intent holds 0, which disables the age check; an intent
				// without this extra gets 86,400,000.
				long maxPlaylistAgeInMilliseconds = intent.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxPlaylistAgeInMilliseconds);

					// Cancellation is checked first, so a playlist loaded just before a cancel is
					// not broadcast and does not become current.
					if (cancelled
						|| (loader != null && loader.isCancelled())
						|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						broadcastPlaylistLoaded(filename, playlist);
					}
					else {
						// Reached for STALE, NOT_FOUND or ERROR_LOADING; the status extra in the
						// broadcast says which.
						broadcastPlaylistNotLoaded(filename);
					}
				}
				else {
					// A null or empty filename never reaches the loader, and the error broadcast
					// then omits a null filename.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				// EXPANDING is stored first, so isLoadingOrExpanding and isSavingOrExpanding both
				// report true for the whole expansion.
				setStatus(PlaylistStatus.EXPANDING);

				// Works on a snapshot of the static field, so a concurrent setCurrentPlaylist
				// cannot swap the playlist partway through.
				Playlist orig = currentPlaylist;

				if (orig != null) {
					String playlistId = orig.id;
					Playlist expanded = null;
					// All four array ids have to be supplied, since a missing extra falls back to
					// 0 and getStringArray throws for an id that does not exist.
					int filesResId = intent.getIntExtra(KEY_EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(KEY_EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(KEY_EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(KEY_EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename still passes this test; savePlaylist then rejects it with
					// ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(filename) &&
						intent.getBooleanExtra(KEY_EXTRA_SAVE_AFTER_EXPANDING, false));

					// Checked before any resources are read, so an earlier cancel costs no work.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, orig.id);
						return;
					}
					else if (orig != null) {
						Resources res = getResources();

						if (res != null) {
							// Assigned to the field before expanding, so a CANCEL during expand()
							// can reach it through onStartCommand or onDestroy.
							expander = new Playlist.PlaylistExpander(orig.id, orig.title);

							if (expander != null) {
								String[] filenames = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);

								// Only id, title and these four fields carry over from the
								// original; the tracks come entirely from the resource arrays.
								expander.description = orig.description;
								expander.author = orig.author;
								expander.category = orig.category;
								expander.artwork = orig.artwork;
								expanded = expander.expand(filenames, titles, descriptions, trackTypes).build();
							}
						}
					}

					// Cancellation wins over a built result, so a cancelled expansion never
					// replaces the current playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expanded != null) {
						setStatus(PlaylistStatus.EXPANDED);

						// AudioService is told before the broadcast and before currentPlaylist
						// changes.
						AudioService.onPlaylistExpanded(expanded);

						// This broadcast makes the expanded playlist current before the optional
						// save, and the save writes that same object.
						broadcastPlaylistExpanded(expanded);

						if (saveAfterExpanding) {
							savePlaylist(expanded, filename);
						}
					}
					else {
						// Reached when getResources returned null or build() returned null.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					// Nothing has been loaded or set, so there is no playlist id to report.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// With valid input savePlaylist stores SAVING again; with invalid input the status
				// moves straight to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				// Null until a load, an expand or setCurrentPlaylist sets it, and a null playlist
				// ends as ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);

				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();

			if (ACTION_CANCEL.equals(action)) {
				// The flag stays set for the rest of this service instance. The CANCEL intent
				// still reaches onHandleIntent, where it does nothing.
				cancelled = true;

				// Cancel the loader and expander:
				if (loader != null) {
					// The state is overwritten even during a save, unlike onDestroy, which spares
					// the loader while SAVING.
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// Asks the system to stop the service; onDestroy then cancels any pending or
				// running expander.
				stopSelf();
			}
		}

		// The superclass queues every intent for onHandleIntent, CANCEL included.
		return (super.onStartCommand(intent, flags, startId));
	}

	/**
	 * Keeps the status in memory for the broadcasts and also stores it, so other components can
	 * read it through readStatus.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(KEY_STATUS, status);
	}

	private void saveStatus(String key, PlaylistStatus status) {
		// MODE_PRIVATE is 0, the mode readStatus passes, so both open the same preferences file.
		SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_PREFIX, MODE_PRIVATE);

		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the stored status is current before any
				// broadcast that follows.
				editor.commit();
			}
		}
	}

	/**
	 * Gives UNKNOWN when nothing has been stored yet; valueOf throws if the stored name is not a
	 * PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPreferences = cw.getSharedPreferences(
			SHARED_PREFERENCES_PREFIX, 0);

		if (sharedPreferences != null && sharedPreferences.contains(KEY_STATUS)) {
			status = PlaylistStatus.valueOf(sharedPreferences.getString(
				KEY_STATUS,  PlaylistStatus.UNKNOWN.name()));
		}

		return (status);
	}

	/**
	 * The activity passes this to PlayerActivity; it ends with a dot, ready for an action suffix.
	 */
	public static String getActionPrefix() {
		return (ACTION_PREFIX);
	}

	/**
	 * Each helper rereads the stored status, which keeps its last value even after the service has
	 * stopped.
	 */
	static boolean isExpanding(ContextWrapper cw) {
		return (readStatus(cw) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);

		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);

		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static Playlist getCurrentPlaylist() {
		return (currentPlaylist);
	}

	/**
	 * Only swaps the reference, with no status change or broadcast; the next EXPAND or SAVE works
	 * on this playlist.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// Set before sending, so receivers that call getCurrentPlaylist get the playlist that
			// was just loaded.
			currentPlaylist = playlist;

			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

			broadcastManager.sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Here the status is what loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Carries the status set just before this call, which tells receivers which step failed.
		intent.putExtra(EXTRA_STATUS, status.name());

		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}

		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist playlist) {
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// Replaced before sending, as on the load path, so receivers that call
			// getCurrentPlaylist see the expanded list.
			currentPlaylist = playlist;

			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

			broadcastManager.sendBroadcast(intent);
		}
	}
}
