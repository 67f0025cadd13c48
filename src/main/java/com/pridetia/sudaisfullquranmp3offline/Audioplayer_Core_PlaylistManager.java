/*
 * Runs playlist work on a background worker thread, one request at a time: it loads a playlist
 * from a file, expands the current playlist from string-array resources, and saves it to a file.
 * Each step sets a status that is kept both in a field and in private shared preferences, so other
 * components can read progress through the static helpers without binding to the service. Results
 * go out as local broadcasts that carry the status, filename or playlist id. A single static
 * current playlist links the requests: load and expand set it, and expand and save read it, so
 * expand and save need an earlier load or a call to setCurrentPlaylist.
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

public class Audioplayer_Core_PlaylistManager extends IntentService {

	public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.broadcast.ERROR";
	
	public static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.action.EXPAND";
	public static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager.action.CANCEL";

	private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775258_87033a8375.PlaylistManager";
	private static final String KEY_STATUS = "STATUS";
	
	/**
	 * Shared by every instance and thread of the process. It is written by a successful load or
	 * expand and by setCurrentPlaylist, and read by expand and save.
	 */
	private static Playlist currentPlaylist = null;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Holds the same value as the last one written to preferences. It is volatile because
	 * onStartCommand and onDestroy run on the main thread while onHandleIntent runs on the worker
	 * thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set on the main thread when a cancel arrives, while the worker may be inside a request. It
	 * is never cleared, so once it is set, every later load or expand handled by this instance
	 * reports as cancelled.
	 */
	private volatile boolean cancelled;
	
	public Audioplayer_Core_PlaylistManager() {
		
		super("Audioplayer_1605775258_87033a8375_PlaylistManager");
	}
	
	static Playlist getCurrentPlaylist() {

		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {

		Audioplayer_Core_PlaylistManager.currentPlaylist = playlist;
	}

	/**
	 * An expansion also counts as loading here, so callers that wait on a load also wait while an
	 * expand runs.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {

		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {

		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {

		PlaylistStatus status = getStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * Reads the stored status rather than the field, so it works from any context even when the
	 * service is not running. It returns UNKNOWN when the key has never been written.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {

		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// retrieve
		SharedPreferences settings = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			if (settings.contains(KEY_STATUS)) {
				status = PlaylistStatus.valueOf(settings.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {

		// A save in progress is left to finish, and only a pending or running load is flagged as
		// cancelled. The expander is cancelled whatever the status is.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null) {
				if (loader.isPending() || loader.isRunning()) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (expander != null) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String action = intent.getAction();
			// Cancel is caught here, before the intent is queued. Queued intents are handled one
			// at a time, so a cancel handled in onHandleIntent would run only after the long load
			// it was meant to stop. The flags on the running loader and expander let the worker
			// thread notice the cancel.
			if (ACTION_CANCEL.equals(action)) {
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

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// Load playlist
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24*60*60*1000L); // cache results for 1 day (24*60*60*1000 milliseconds)
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist playlist = load(filename, maxAgeMillisecs);
				// Checked after load returns, because a cancel can arrive from the main thread
				// during loading. When it has, this overrides whatever status load set, for
				// example STALE or FRESH.
				if (cancelled || 
					(loader != null && loader.isCancelled()) ||
					(expander != null && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
				if (playlist == null) {
					// In the failure cases load recognises, it has already stored NOT_FOUND, STALE
					// or ERROR_LOADING. Only a status still at LOADING is changed here.
					if (status == PlaylistStatus.LOADING) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					// broadcast playlist load failure
					Intent broadcast = new Intent();
					broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					// The status may be NOT_FOUND, STALE or ERROR_LOADING. It is ERROR_LOADING if the
					// loader failed without throwing.
					broadcast.putExtra(EXTRA_STATUS, status.name());
					broadcast.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(broadcast);
				}
				else {
					if (playlist != null) {
						// broadcast playlist loaded
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						// Set before the broadcast is sent, so receivers that call
						// getCurrentPlaylist see the new playlist.
						currentPlaylist = playlist;
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcast);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				// Expand playlist
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist oldPlaylist = currentPlaylist;
				if (oldPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Captured before expansion so that every later error broadcast can still carry
				// the id.
				final String playlistId = oldPlaylist.id;
				final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saving after expanding needs the extra set to true and a filename that is not
				// empty. A null filename passes this test and is then rejected by save, which sets
				// ERROR_SAVING.
				final boolean save_after_expanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
				Playlist playlist = null;
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, oldPlaylist.id);
					return;
				}
				else if (oldPlaylist != null) {
					// expand the playlist
					Resources res = this.getResources();
					if (res != null) {
						// The expander starts from the old playlist's id, title and metadata.
						// expand then adds the tracks described by the four resource arrays, and
						// build produces a new Playlist object.
						expander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
						if (expander != null) {
							final String[] files = res.getStringArray(files_res_id);
							final String[] titles = res.getStringArray(titles_res_id);
							final String[] descriptions = res.getStringArray(descriptions_res_id);
							final String[] track_types = res.getStringArray(track_types_res_id);
							expander.description = oldPlaylist.description;
							expander.author = oldPlaylist.author;
							expander.category = oldPlaylist.category;
							expander.artwork = oldPlaylist.artwork;
							playlist = expander.expand(files, titles, descriptions, track_types).build();
						}
					}
				}
				// The expander may have been cancelled from the main thread while expand was
				// running, so this is checked before the result is used.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
				if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is notified before the current playlist is replaced and before
					// the broadcast is sent.
					AudioService.onPlaylistExpanded(playlist);
					if (playlist != null) {
						// broadcast playlist expanded
						Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						currentPlaylist = playlist;
						broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(broadcast);
					}
					// The save runs on the same worker thread right after the broadcast. The
					// status therefore moves from EXPANDED to SAVING and then to SAVED or
					// ERROR_SAVING.
					if (save_after_expanding) {
						save(playlist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// save playlist
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current at this point. If it is null, save sets
				// ERROR_SAVING.
				final Playlist oldPlaylist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				save(oldPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand()
			}
		}
	}
	
	static Intent createLoadIntent(Context context, String filename) {
		Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_Core_PlaylistManager.class);
		i.putExtra(EXTRA_FILENAME, filename);
		i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
	}
	
	/**
	 * Returns null on every path except success, and each failure path sets its own status. A
	 * cancelled or failed loader returns early and leaves the status at LOADING for the caller to
	 * handle.
	 */
	private Playlist load(String filename, long maxAgeMillisecs) {
		
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// load playlist from file
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				// nothing to return if loading was cancelled or failed
				if (loader.isCancelled() ||
					(loader.hasFailed())) {
					return playlist;
				}
				long ageMillisecs = now - loader.timestamp;
				// For example, with now at 10000, a file timestamp of 4000 and a limit of 5000,
				// the age is 6000 and the playlist is STALE. A timestamp later than now gives a
				// negative age and also counts as STALE.
				if (maxAgeMillisecs > 0 && (ageMillisecs < 0 || ageMillisecs > maxAgeMillisecs)) {
					// playlist too old
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}
				playlist = loader.getPlaylist(this);
				// FRESH is stored and AudioService is notified before onHandleIntent sends the
				// loaded broadcast.
				setStatus(PlaylistStatus.FRESH);
				AudioService.onPlaylistLoaded(playlist);
			}
			catch (FileNotFoundException e) {
				// file does not exist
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
	 * Wraps the playlist in a loader and writes it to the file. Success sets SAVED and sends a
	 * saved broadcast, and an IOException sets ERROR_SAVING and sends an error broadcast.
	 */
	private void save(Playlist oldPlaylist, String filename) {
		if (oldPlaylist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		// SAVING is set again here because the expand path calls save directly, while the status
		// is still EXPANDED.
		setStatus(PlaylistStatus.SAVING);
		// The saving loader replaces the loading one in the field. A cancel therefore flags it,
		// but onDestroy leaves it alone while the status is SAVING.
		loader = new Playlist.PlaylistLoader(oldPlaylist);
		if (loader == null) {
			return;
		}
		try {
			// save playlist to file
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
			return;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void setStatus(PlaylistStatus newStatus) {
		
		status = newStatus;
		// commit writes synchronously, so the status is stored before the broadcast that follows.
		// A receiver that calls getStatus then sees the new value.
		putStatus(KEY_STATUS, newStatus);
	}

	private void putStatus(String key, PlaylistStatus value) {

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if (settings != null) {
			android.content.SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}

	private void broadcastSaved(String filename) {
		// broadcast playlist saved
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(broadcast);
	}

	/**
	 * The status extra is read from the field when the broadcast is sent, so every caller sets the
	 * status before calling this. The filename and playlist id are added only when they are not
	 * null.
	 */
	private void broadcastError(String filename, String playlistId) {
		// broadcast error
		Intent broadcast = new Intent();
		broadcast.setAction(BROADCAST_PLAYLIST_ERROR);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			broadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(broadcast);
	}

	/**
	 * Returns the preferences name followed by a dot.
	 */
	public static String getKeyPrefix() {
		return PREFS_NAME + ".";
	}
}
