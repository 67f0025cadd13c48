/*
 * IntentService that loads, expands and saves playlists on its worker thread and reports each
 * outcome as a local broadcast. LOAD, EXPAND and SAVE intents run one at a time through
 * onHandleIntent. CANCEL is caught earlier in onStartCommand on the main thread, where it sets
 * flags that the worker checks. The static currentPlaylist ties the actions together: a successful
 * LOAD sets it, EXPAND reads and replaces it, and SAVE writes it out. EXPAND and SAVE therefore
 * need an earlier load or a call to setCurrentPlaylist. Every status change is also committed to
 * shared preferences, so other components can poll it through readStatus, isLoading and isBusy.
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

public class Audioplayer_1605792970_71e297b98d_PlaylistManager extends IntentService {
	/**
	 * PREFIX is used only to build the extra keys. Action and broadcast names use the longer
	 * namespace that getPrefix returns.
	 */
	static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";

	public static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.action.LOAD";
	public static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.action.EXPAND";
	public static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.action.SAVE";
	public static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.action.CANCEL";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.broadcast.ERROR";
	public static final String EXTRA_FILENAME = PREFIX + "extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = PREFIX + "extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = PREFIX + "extra.PLAYLIST_ID";
	public static final String EXTRA_FILES_RES_ID = PREFIX + "extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = PREFIX + "extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = PREFIX + "extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = PREFIX + "extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = PREFIX + "extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = PREFIX + "extra.STATUS";

	/**
	 * This is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. It applies only when a LOAD intent has
	 * no max-age extra.
	 */
	private static final long DEFAULT_MAX_AGE_MILLISECS = 24*60*60*1000;

	private LocalBroadcastManager broadcastManager;
	/**
	 * Volatile because the worker thread writes it while onStartCommand and onDestroy read it on
	 * the main thread. setStatus mirrors each value into preferences.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Static, so the playlist outlives each service instance between intents and other classes can
	 * reach it through the accessors below.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Set by a CANCEL in onStartCommand and left true for the rest of this instance's life.
	 */
	private volatile boolean cancelled;

	public Audioplayer_1605792970_71e297b98d_PlaylistManager() {
		super("Audioplayer_1605792970_71e297b98d_PlaylistManager");
	}

	/**
	 * A max age of 0 turns off the freshness check in loadPlaylist, because maxAgeMillisecs <= 0
	 * accepts any timestamp.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605792970_71e297b98d_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader created for saving is left alone, so an in-progress save is not marked
		// cancelled. Only a pending or running load is cancelled here.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// If the extra is absent, the one-day default applies. For example, a playlist
				// saved 25 hours ago then comes back STALE.
				final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendError(filename, null);
				}
				else {
					final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// The cancellation checks come first, so a cancel wins even when loadPlaylist
					// did return a playlist.
					if (cancelled
						|| (loader != null && loader.isCancelled())
						|| (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendError(filename, null);
					}
					else if (playlist != null) {
						if (playlist != null) {
							final Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_LOADED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							// currentPlaylist changes only here, on a successful load, and before
							// the broadcast, so receivers can fetch it through getCurrentPlaylist.
							currentPlaylist = playlist;
							i.putExtra(EXTRA_FILENAME, filename);
							i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcastManager.sendBroadcast(i);
						}
					}
					else {
						// status is whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						// It stays LOADING if the loader ended cancelled, and is ERROR_LOADING if
						// it failed without throwing.
						final Intent i = new Intent();
						i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.putExtra(EXTRA_STATUS, status.name());
						i.putExtra(EXTRA_FILENAME, filename);
						broadcastManager.sendBroadcast(i);
					}
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist currentPl = currentPlaylist;
				if (currentPl != null) {
					String plId = currentPl.id;
					// All four array resource ids must be supplied. The default 0 is not a valid
					// resource id for getStringArray.
					final int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test. If the flag is set, savePlaylist then
					// rejects it and broadcasts an ERROR_SAVING error after the EXPANDED
					// broadcast.
					final boolean shouldSavePlaylistAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist expandedPlaylist = null;
					// This early exit spends no work on a cancel that arrived before expansion
					// began.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendError(null, currentPl.id);
						return;
					}
					else if (currentPl != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// The expander is stored in the field so that onStartCommand or
							// onDestroy can cancel it while expand runs.
							this.expander = new Playlist.PlaylistExpander(currentPl.id, currentPl.title);
							if (expander != null) {
								String[] files = resources.getStringArray(filesResourceId);
								String[] titles = resources.getStringArray(titlesResourceId);
								String[] descriptions = resources.getStringArray(descriptionsResourceId);
								String[] trackTypes = resources.getStringArray(trackTypesResourceId);

								// The current playlist's metadata is copied over so the built
								// playlist keeps its author, description, category and artwork.
								expander.author = currentPl.author;
								expander.description = currentPl.description;
								expander.category = currentPl.category;
								expander.artwork = currentPl.artwork;
								expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// The expander's own cancel flag is checked after expand returns, because a
					// cancel can land during the expansion.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendError(null, plId);
					}
					else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService gets the expanded playlist first, then currentPlaylist is
						// replaced and the broadcast goes out. Any save runs last, so listeners
						// see EXPANDED before SAVED or the save error.
						AudioService.onPlaylistExpanded(expandedPlaylist);

						if (expandedPlaylist != null) {
							final Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_EXPANDED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = expandedPlaylist;
							i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(i);
						}
						if (shouldSavePlaylistAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendError(null, plId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// This saves whatever currentPlaylist holds. If it is null, the result is an
				// ERROR_SAVING broadcast.
				savePlaylist(currentPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * This runs on the main thread as soon as the intent arrives, so a cancel takes effect at once
	 * instead of waiting behind queued work. The CANCEL intent is still handed to super, which
	 * queues it, and onHandleIntent then ignores it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (this.loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (this.expander != null) {
					expander.cancel();
				}
				// stopSelf ends the service, and onDestroy repeats the cancellation for any loader
				// or expander that is still pending or running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// The field serves this instance. Other components read the copy in preferences.
		putStatus("STATUS", status);
	}

	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				// The time is taken before load, so the time the load takes does not count toward
				// the age.
				final long currentTimeMillis = System.currentTimeMillis();
				loader.load(Audioplayer_1605792970_71e297b98d_PlaylistManager.this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long ageMillisecs = currentTimeMillis - loader.timestamp;
					// With max age 86,400,000 and a playlist saved 2 hours ago, the age is
					// 7,200,000 and the status is FRESH. At 25 hours it is STALE. A timestamp in
					// the future gives a negative age and STALE, unless the max age is 0 or less.
					if (maxAgeMillisecs <= 0 || (ageMillisecs >= 0 && ageMillisecs <= maxAgeMillisecs)) {
						playlist = loader.getPlaylist(Audioplayer_1605792970_71e297b98d_PlaylistManager.this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
					else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, or a null or empty filename, skips the save and falls through to the
		// error path.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			// This replaces the loader field. Because the status is already SAVING, onDestroy will
			// not mark this loader cancelled.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(Audioplayer_1605792970_71e297b98d_PlaylistManager.this, filename);
				setStatus(PlaylistStatus.SAVED);
				sendPlaylistSaved(filename);
				return;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		// This is reached on invalid arguments or when save throws an IOException.
		setStatus(PlaylistStatus.ERROR_SAVING);
		sendError(filename, null);
	}

	private void sendPlaylistSaved(String filename) {
		final Intent i = new Intent();
		i.setAction(BROADCAST_PLAYLIST_SAVED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(i);
	}

	private void sendError(String filename, String playlistId) {
		final Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The status name lets receivers tell causes apart, for example CANCELLED_LOADING from
		// ERROR_LOADING.
		i.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			i.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(i);
	}

	public static String getPrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager.";
	}

	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// This preferences name must match the one in putStatus, or reads will always return
		// UNKNOWN.
		SharedPreferences prefs = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager", MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// valueOf throws IllegalArgumentException for a string that is not a constant name.
			// putStatus stores only enum names.
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	private void putStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792970_71e297b98d.PlaylistManager", MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus right after setStatus sees the new
				// value.
				editor.commit();
			}
		}
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// EXPANDING also counts as loading here.
		return status == PlaylistStatus.LOADING
			|| status == PlaylistStatus.EXPANDING;
	}

	static boolean isBusy(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		// Busy covers SAVING and EXPANDING but not LOADING.
		return status == PlaylistStatus.SAVING
			|| status == PlaylistStatus.EXPANDING;
	}
}
