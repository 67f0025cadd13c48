/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * picking the branch by the intent's action, and reports each outcome as a local broadcast
 * carrying the filename, playlist id or status name. Every status change goes through setStatus,
 * which updates the volatile field and also commits the status name to a private preferences file,
 * so the static helpers can read it without a service instance. A successful load or expand
 * replaces the static current playlist, which later expand and save requests take as their input.
 * Cancel requests are acted on in onStartCommand on the main thread by flagging the running loader
 * or expander; onDestroy does the same unless a save is underway.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} that loads, expands and saves playlists on a separate handler thread
 * and reports the results through local broadcasts.
 */
public class Audioplayer_1605790750_0ef8120a3a_PlaylistManager extends IntentService {
	
	/**
	 * onHandleIntent switches on these action names; ACTION_CANCEL does its work in onStartCommand
	 * instead.
	 */
	protected static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.action.LOAD";
	protected static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.action.EXPAND";
	protected static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.action.SAVE";
	protected static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.action.CANCEL";

	/**
	 * EXTRA_FILENAME is read from requests and also echoed back in broadcasts; the four
	 * resource-id extras name string arrays read during expansion.
	 */
	protected static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	protected static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	protected static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	protected static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	protected static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * When this extra is absent, onHandleIntent uses 86400000 ms; a value of 0 or less turns the
	 * age check off.
	 */
	protected static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	protected static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	protected static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	protected static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

	/**
	 * These are sent only through LocalBroadcastManager with CATEGORY_DEFAULT, so only receivers
	 * registered with it in this process get them.
	 */
	public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * The last status is stored in this preferences file under KEY_STATUS; writeStatus writes it
	 * and the static readStatus reads it.
	 */
	protected static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager";
	protected static final String KEY_STATUS = "STATUS";

	/**
	 * Static, so it outlives each service instance; set by a successful load or expand and by
	 * setCurrentPlaylist, and read as input by EXPAND and SAVE.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * These fields are volatile because the worker thread writes them in onHandleIntent while the
	 * main thread reads them in onStartCommand and onDestroy.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader playlistLoader = null;
	private volatile Playlist.PlaylistExpander playlistExpander = null;
	private volatile boolean cancelled = false;

	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1605790750_0ef8120a3a_PlaylistManager() {
		super("Audioplayer_1605790750_0ef8120a3a_PlaylistManager");
	}

	/**
	 * Builds an explicit LOAD request with max age 0, so the stored timestamp is never checked,
	 * unlike the one-day default used when the extra is missing.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790750_0ef8120a3a_PlaylistManager.class);
		loadIntent.putExtra(EXTRA_FILENAME, filename);
		loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return loadIntent;
	}

	/**
	 * Returns null when the file is stale, missing or unreadable, or when the loader was cancelled
	 * or failed. A cancelled read that throws nothing leaves the status as LOADING; a failed one
	 * sets ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {

		// Each call makes a new loader and stores it in the field, so a cancel from onStartCommand
		// or onDestroy reaches the load in progress.
		playlistLoader = new Playlist.PlaylistLoader();

		Playlist playlist = null;

		if (null != this.playlistLoader) {

			try {
				long timeNowMillisecs = System.currentTimeMillis();

				this.playlistLoader.load(this, filename);

				if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
					long ageMillisecs = timeNowMillisecs - playlistLoader.timestamp;

					// With maxAgeMillisecs 86400000 and a timestamp 90000000 ms old, the age
					// exceeds the limit and STALE is returned; a timestamp in the future gives a
					// negative age and counts as stale too.
					if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
						// Playlist too old

						setStatus(PlaylistStatus.STALE);
						return null;
					}

					playlist = playlistLoader.getPlaylist(this);

					setStatus(PlaylistStatus.FRESH);

					AudioService.onPlaylistLoaded(playlist);
				} else if (playlistLoader.hasFailed()) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
				}

			} catch (FileNotFoundException e) {

				// A missing file gets its own status, which the NOT_LOADED broadcast carries, so
				// it can be told apart from a read error.
				setStatus(PlaylistStatus.NOT_FOUND);

			} catch (IOException e) {
				e.printStackTrace();

				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN if no status has been written yet; valueOf throws IllegalArgumentException
	 * if the stored string matches no PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

		SharedPreferences sharedPrefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (null != sharedPrefs && sharedPrefs.contains(KEY_STATUS)) {
			playlistStatus = PlaylistStatus.valueOf(sharedPrefs.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
		}

		return playlistStatus;
	}
	
	public static String getStatusPrefsName() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790750_0ef8120a3a.PlaylistManager.";
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	/**
	 * A null playlist or a null or empty filename goes straight to ERROR_SAVING and an error
	 * broadcast; otherwise the status moves from SAVING to either SAVED or ERROR_SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename) {

		if (null != playlist && null != filename && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			// The loader wrapping the playlist is kept in the field, so onStartCommand can still
			// flag it, while onDestroy leaves it alone during SAVING.
			playlistLoader = new Playlist.PlaylistLoader(playlist);

			if (null != this.playlistLoader) {
				try {
					this.playlistLoader.save(this, filename);

					setStatus(PlaylistStatus.SAVED);

					broadcastPlaylistSaved(filename);

				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);

					broadcastError(filename, null);
				}
			}

		} else {

			setStatus(PlaylistStatus.ERROR_SAVING);

			broadcastError(filename, null);
		}
	}

	/**
	 * The field and the stored copy change together here; commit writes before returning, so a
	 * readStatus call made afterwards sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {

		this.status = status;

		writeStatus(KEY_STATUS, status);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent localIntent = new Intent();

		localIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);

		localIntent.putExtra(EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(localIntent);
	}

	private void writeStatus(String key, PlaylistStatus status) {

		SharedPreferences sharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		if (null != sharedPrefs) {
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

			if (null != prefsEditor) {
				prefsEditor.putString(key, status.name());

				prefsEditor.commit();
			}
		}
	}

	/**
	 * The error kind travels as EXTRA_STATUS, taken from the status field, so callers set the
	 * status first; filename and playlist id are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent localIntent = new Intent();

		localIntent.setAction(BROADCAST_ERROR);
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);

		localIntent.putExtra(EXTRA_STATUS, status.name());

		if (null != filename) {
			localIntent.putExtra(EXTRA_FILENAME, filename);
		}

		if (null != playlistId) {
			localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(localIntent);
	}

	/**
	 * This is based on the stored status, so it stays true after the service stops until some
	 * other status is written.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		boolean isLoadingOrExpanding = false;
		PlaylistStatus playlistStatus = readStatus(contextWrapper);

		isLoadingOrExpanding = (playlistStatus == PlaylistStatus.LOADING ||
				playlistStatus == PlaylistStatus.EXPANDING);

		return isLoadingOrExpanding;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		boolean isSavingOrExpanding = false;
		PlaylistStatus playlistStatus = readStatus(contextWrapper);

		isSavingOrExpanding = (playlistStatus == PlaylistStatus.SAVING ||
				playlistStatus == PlaylistStatus.EXPANDING);

		return isSavingOrExpanding;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		boolean isExpanding = false;

		if (readStatus(contextWrapper) == PlaylistStatus.EXPANDING) {
			isExpanding = true;
		}

		return isExpanding;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {

		// A save in progress is not cancelled, so the file write can finish; the loader is flagged
		// by setting its state directly, and the expander through cancel().
		if (status != PlaylistStatus.SAVING) {
			if (null != playlistLoader && (playlistLoader.isRunning() || playlistLoader.isPending())) {
				playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		if (null != playlistExpander && (playlistExpander.isRunning() || playlistExpander.isPending())) {
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * @param intent the intent starting this service
	 * @see IntentService#onHandleIntent(Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (null != intent) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				final String context = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				// LOADING is written before the filename is checked, so isLoadingOrExpanding
				// reports true for the whole read.
				this.setStatus(PlaylistStatus.LOADING);

				if (null == context || "".equals(context)) {

					this.setStatus(PlaylistStatus.ERROR_LOADING);

					this.broadcastError(context, null);

				} else {
					Playlist playlist = loadPlaylist(context, maxAgeMillisecs);

					// The cancelled flag set by onStartCommand is checked too, so a cancel that
					// arrives after loadPlaylist returns still throws away a loaded playlist.
					if (cancelled ||
							(null != this.playlistLoader && this.playlistLoader.isCancelled()) ||
							(null != this.playlistExpander && this.playlistExpander.isCancelled())) {
						// If loading/expanding has been canceled

						this.setStatus(PlaylistStatus.CANCELLED_LOADING);

						this.broadcastError(context, null);

					} else if (null != playlist) {
						// Loading was successful
						if (null != playlist) {

							Intent localIntent = new Intent();

							localIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							localIntent.addCategory(Intent.CATEGORY_DEFAULT);

							// Save as "current" playlist
							currentPlaylist = playlist;
							localIntent.putExtra(EXTRA_FILENAME, context);

							localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

							broadcastManager.sendBroadcast(localIntent);
						}

					} else {
						// The status here is STALE, NOT_FOUND or ERROR_LOADING, including when the
						// loader failed without throwing.
						Intent localIntent = new Intent();
						localIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);

						localIntent.putExtra(EXTRA_STATUS, this.status.name());
						localIntent.putExtra(EXTRA_FILENAME, context);

						broadcastManager.sendBroadcast(localIntent);
					}
				}

			} else if (ACTION_EXPAND.equals(action)) {
				// EXPANDING is written before the input check, so even a request with no current
				// playlist briefly reports EXPANDING.
				this.setStatus(PlaylistStatus.EXPANDING);

				Playlist inputPlaylist = currentPlaylist;

				if (null == inputPlaylist) {
					// Nothing to expand

					this.setStatus(PlaylistStatus.ERROR_EXPANDING);

					this.broadcastError(null, null);

					return;
				}

				String playlistId = inputPlaylist.id;

				// Each id must name a string-array resource; an id missing from the intent becomes
				// 0.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String expandedFilename = intent.getStringExtra(EXTRA_FILENAME);
				// "".equals(null) is false, so a null filename still passes this test;
				// savePlaylist then rejects it with ERROR_SAVING.
				final boolean saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) && !"".equals(expandedFilename);

				Playlist expandedPlaylist = null;

				// A cancel already seen before expansion starts skips reading the resources
				// altogether.
				if (this.cancelled) {
					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);

					this.broadcastError(null, playlistId);

					return;
				} else {

					if (null != inputPlaylist) {

						Resources resources = getResources();

						if (null != resources) {
							this.playlistExpander = new Playlist.PlaylistExpander(playlistId, inputPlaylist.title);

							if (null != playlistExpander) {
								String[] files, titles, descriptions, trackTypes;

								files = resources.getStringArray(filesResId);
								titles = resources.getStringArray(titlesResId);
								descriptions = resources.getStringArray(descriptionsResId);
								trackTypes = resources.getStringArray(trackTypesResId);

								// The input's metadata is copied onto the expander, and the arrays
								// are passed in the order files, titles, descriptions, track
								// types.
								playlistExpander.description = inputPlaylist.description;
								playlistExpander.author = inputPlaylist.author;
								playlistExpander.category = inputPlaylist.category;
								playlistExpander.artwork = inputPlaylist.artwork;

								expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
				}

				// A cancel that arrives while expand() runs is caught here and throws away any
				// playlist that was built.
				if ((null != this.playlistExpander && this.playlistExpander.isCancelled())) {
					// If cancelled

					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);

					this.broadcastError(null, playlistId);

				} else if (null != expandedPlaylist) {
					// Successful

					this.setStatus(PlaylistStatus.EXPANDED);

					// AudioService is told first, then the broadcast goes out, then the optional
					// save runs, so PLAYLIST_EXPANDED can arrive before the file is written.
					AudioService.onPlaylistExpanded(expandedPlaylist);

					if (null != expandedPlaylist) {

						Intent localIntent = new Intent();

						localIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
						localIntent.addCategory(Intent.CATEGORY_DEFAULT);

						// Save as "current" playlist
						currentPlaylist = expandedPlaylist;

						localIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

						broadcastManager.sendBroadcast(localIntent);
					}

					// savePlaylist writes its own SAVING and SAVED or ERROR_SAVING statuses over
					// EXPANDED, and it sends its own saved or error broadcast.
					if (saveAfterExpanding) {
						this.savePlaylist(expandedPlaylist, expandedFilename);
					}

				} else {
					// Failed

					this.setStatus(PlaylistStatus.ERROR_EXPANDING);

					this.broadcastError(null, playlistId);
				}

			} else if (ACTION_SAVE.equals(action)) {
				// With no current playlist, savePlaylist turns this into ERROR_SAVING.
				this.setStatus(PlaylistStatus.SAVING);

				this.savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));

			} else if (ACTION_CANCEL.equals(action)) {
				// Handled in onStartCommand()

			}

		}
	}

	/**
	 * This runs on the main thread before super queues the intent, so a cancel can reach work that
	 * onHandleIntent is still doing; the queued cancel intent then does nothing.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (null != intent) {
			String action = intent.getAction();

			if (ACTION_CANCEL.equals(action)) {
				this.cancelled = true;

				if (null != playlistLoader) {
					playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (null != playlistExpander) {
					playlistExpander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
