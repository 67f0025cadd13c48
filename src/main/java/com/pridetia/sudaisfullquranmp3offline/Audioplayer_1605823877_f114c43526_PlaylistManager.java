/*
 * Runs playlist work as an IntentService: it loads a saved playlist from local storage, expands
 * the currently loaded playlist with track data from string-array resources, and saves a playlist
 * under a file name. Callers build intents, such as createLoadIntent for loading, and
 * onHandleIntent dispatches them one at a time on the worker thread. Each step records a
 * PlaylistStatus both in a field and in private shared preferences, so the static helpers can
 * query progress from other components. Results go out as local broadcasts, and the static
 * loadedPlaylist hands the output of a load or expand to a later expand or save. A cancel intent
 * is caught in onStartCommand on the main thread, so it can stop work that is already running.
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

public class Audioplayer_1605823877_f114c43526_PlaylistManager extends IntentService {
	
	/**
	 * Written on the worker thread by load and save, and read from the main thread in
	 * onStartCommand and onDestroy, hence volatile. Because save replaces it, a cancel during a
	 * save marks the saving loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * Created for each expand request on the worker thread; cancel() from the main thread stops
	 * it, and onHandleIntent checks isCancelled afterwards.
	 */
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Static, so it outlives a single service instance: a load or expand stores its result here,
	 * and expand and save read it as their input.
	 */
	private static Playlist loadedPlaylist;
	
	private android.support.v4.content.LocalBroadcastManager broadcaster;
	/**
	 * Mirrors the value that setStatus persists; broadcasts send this field's name as
	 * EXTRA_STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Only ever set to true, by a cancel intent in onStartCommand, so later load and expand
	 * requests on the same instance end as CANCELLED_LOADING or CANCELLED_EXPANDING.
	 */
	private volatile boolean cancelled;
	
	/**
	 * Default maximum age for a load intent without EXTRA_MAX_AGE_MILLISECS: 1000*60*60*24 =
	 * 86,400,000 ms.
	 */
	private static final long ONE_DAY = 1000 * 60 * 60 * 24; // 24 hrs in milliseconds
	
	private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823877_f114c43526.PlaylistManager.";
	
	private static final String ACTION_LOAD = PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
	
	private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	
	
	/**
	 * Sent through LocalBroadcastManager, so only receivers in this process see them; each carries
	 * CATEGORY_DEFAULT.
	 */
	public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
	
	public Audioplayer_1605823877_f114c43526_PlaylistManager() {
		super("Audioplayer_1605823877_f114c43526_PlaylistManager");
	}

	
	/**
	 * Creates an intent that asks this service to load a playlist with the specified file name
	 * from local storage, without a maximum age.
	 * 
	 * @see	#onHandleIntent(Intent)
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605823877_f114c43526_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// Zero switches off the age check in load, because only a positive maximum age can mark a
		// file STALE.
		long maxAgeMillis = 0L;
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAgeMillis);
		return intent;
	}
	
	static Playlist getLoadedPlaylist() {
		return loadedPlaylist;
	}
	
	static void setLoadedPlaylist(Playlist playlist) {
		loadedPlaylist = playlist;
	}
	
	/**
	 * Reads the last status that setStatus persisted, and returns UNKNOWN when nothing has been
	 * written yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
	    PlaylistStatus result = PlaylistStatus.UNKNOWN;
	    SharedPreferences sharedPrefs = context.getSharedPreferences(
	    		"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823877_f114c43526.PlaylistManager", Context.MODE_PRIVATE);
	    if (sharedPrefs != null && sharedPrefs.contains("STATUS")) {
	      result = PlaylistStatus.valueOf(sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
	    }
	    return result;
	}
	
	/**
	 * This helper and its siblings read the persisted value, not the service field, so they answer
	 * without a service instance.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return  status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override public void onCreate() {
		super.onCreate();
		// Created before any intent is handled, because every branch of onHandleIntent may
		// broadcast.
		broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// While status is SAVING, the loader belongs to save and is left alone, so only a pending
		// or running load is marked cancelled; an expander is cancelled in any status.
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning() )) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning() ) ) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	
	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic.
	 * So, if this code takes a long time, it will hold up other requests to
	 * the same IntentService, but it will not hold up anything else.
	 * <p>
	 * Broadcasts examined by BroadcastReceivers whose action filters match.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Load path: the status goes to LOADING, then load sets FRESH, STALE, NOT_FOUND or
			// ERROR_LOADING, and a LOADED, NOT_LOADED or ERROR broadcast follows, or
			// CANCELLED_LOADING if a cancel arrived.
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A load intent without the extra gets ONE_DAY; createLoadIntent always puts 0,
				// which turns the check off.
				final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY);
				// An empty or missing file name fails before any loader is created; when it is
				// null, the error broadcast carries no EXTRA_FILENAME.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				
				Playlist playlist = load(filename, maxAgeMillis);
				// Cancellation is checked only after load returns: the cancelled flag, a loader
				// marked CANCELLED, or a cancelled expander turns any result, even a loaded
				// playlist already handed to AudioService, into CANCELLED_LOADING.
				if (!cancelled && (loader == null || !loader.isCancelled()) && (expander == null || !expander.isCancelled()) ) {
					if (playlist != null) {
						broadcastLoaded(playlist, filename);
					}
					else {
						// On this path status tells why: NOT_FOUND, STALE or ERROR_LOADING, which
						// is also set if the loader failed without throwing.
						final Intent broadcast = new Intent();
						broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra(EXTRA_STATUS, status.name());
						broadcast.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcast);
					}
				}
				else {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the playlist left by an earlier load or expand; if there is
				// none, it fails at once with ERROR_EXPANDING.
				final Playlist loadedPlaylist = getLoadedPlaylist();
				if (loadedPlaylist == null) {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				
				final String playlistId = loadedPlaylist.id;
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// An empty file name turns off the save step. A null name still follows the extra,
				// and save then reports ERROR_SAVING.
				final boolean saveAfterExpanding = ("".equals(filename)) ?
						false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
				final Resources res;
				
				Playlist playlist = null;
				// Unlike load, expand checks the cancelled flag before doing any work.
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, loadedPlaylist.id);
					return;
				}
				
				else if (loadedPlaylist != null && (res = getResources()) != null) {
					// The expander starts from the loaded playlist's id and title and copies its
					// author, category, description and artwork. It then takes one resource string
					// array per track attribute, and build() yields the expanded playlist.
					expander = new Playlist.PlaylistExpander(loadedPlaylist.id, loadedPlaylist.title);
					if (expander != null) {
						final String[] files = res.getStringArray(filesResId);
						final String[] titles = res.getStringArray(titlesResId);
						final String[] descriptions = res.getStringArray(descriptionsResId);
						final String[] trackTypes = res.getStringArray(trackTypesResId);
						expander.author = loadedPlaylist.author;
						expander.category = loadedPlaylist.category;
						expander.description = loadedPlaylist.description;
						expander.artwork = loadedPlaylist.artwork;
						playlist = expander.expand(files, titles, descriptions, trackTypes).build();
					}
				}
				
				// A cancel during expand() wins over any playlist it built, and the id captured
				// before expansion goes into the error broadcast.
				if (expander != null && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);

				}
				else if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService gets the expanded playlist. broadcastExpanded
					// then makes the expanded one the loaded playlist.
					AudioService.onPlaylistExpanded(playlist);
					broadcastExpanded(playlist);
					if (saveAfterExpanding) {
						// save the expanded playlist under the given file name
						save(playlist, filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				// Saves whatever getLoadedPlaylist holds; save reports ERROR_SAVING when that is
				// null.
				setStatus(PlaylistStatus.SAVING);
				final Playlist loadedPlaylist = getLoadedPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				save(loadedPlaylist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// The cancel work was already done in onStartCommand, so nothing is left to do on
				// the worker thread.
				return;
			}
		}
	}

	
	/**
	 * Returns the playlist with status FRESH, or null with status telling why. A loader that ends
	 * cancelled without failing returns null and leaves status at LOADING, so onHandleIntent
	 * reports CANCELLED_LOADING.
	 */
	private Playlist load(String filename, long maxAgeMillis) {
		Playlist result = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				final long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
				}
				else {
					// Example with maxAgeMillis = ONE_DAY: a file stamped 36 hours before now
					// gives fileAge 129,600,000 > 86,400,000, so STALE; a timestamp later than now
					// gives a negative age and is STALE too.
					final long fileAge = now - loader.timestamp;
					// This only enables the age check; with 0, any age is accepted.
					final boolean forceReload = maxAgeMillis > 0L;
					if (forceReload && (fileAge < 0L || fileAge > maxAgeMillis) ) {
						setStatus(PlaylistStatus.STALE);
						return result;
					}
					result = loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					AudioService.onPlaylistLoaded(result);
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Writes playlist to filename through a new loader that wraps it. It ends in SAVED with a
	 * saved broadcast, or in ERROR_SAVING with an error broadcast.
	 */
	private void save(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else {
			setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	
	/**
	 * Every status change goes both to the volatile field and to shared preferences, so the static
	 * status helpers see it from outside the service.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus("STATUS", status);
	}
	
	private void broadcastLoaded(Playlist playlist, String filename) {
		if (playlist != null) {
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// Stored before sending, so a receiver that calls getLoadedPlaylist gets this
			// playlist.
			loadedPlaylist = playlist;
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	private void putStatus(String key, PlaylistStatus value) {
		final SharedPreferences sharedPrefs = getSharedPreferences(
				"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823877_f114c43526.PlaylistManager", Context.MODE_PRIVATE);
	    if (sharedPrefs != null) {
	      SharedPreferences.Editor editor = sharedPrefs.edit();
	      if (editor != null) {
	        editor.putString(key, value.name());
	        // commit writes synchronously on the worker thread, so the status is stored before the
	        // next step runs.
	        editor.commit();
	      }
	    }
	}
	
	private void broadcastExpanded(Playlist expanded) {
		if (expanded != null) {
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			loadedPlaylist = expanded;
			intent.putExtra(EXTRA_PLAYLIST_ID, expanded.id);
			broadcaster.sendBroadcast(intent);
		}
	}
	
	/**
	 * Carries the current status name. The file name and playlist id are added only when they are
	 * non-null, so receivers must handle either being absent.
	 */
	private void broadcastError(final String filename, final String playlistId) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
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

	private void broadcastSaved(String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
		
	}

	
	public static String getPrefix() {
		return PREFIX;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel reaches the flag, the
		// loader and the expander even while onHandleIntent is busy with an earlier intent.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
