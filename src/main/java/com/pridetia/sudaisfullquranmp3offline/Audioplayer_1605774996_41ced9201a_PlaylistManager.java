/*
 * Runs playlist work on the IntentService worker thread, one queued intent at a time. LOAD reads a
 * saved playlist file and checks its age, EXPAND builds a fuller playlist from the current one
 * plus four string-array resources, and SAVE writes the current playlist to a file. Results are
 * kept in the static currentPlaylist, which other classes reach through the static getter and
 * setter, and are announced as local broadcasts. Each step is recorded by setStatus in a volatile
 * field and in shared preferences, so the static isLoading/isSaving checks can read it from any
 * component. CANCEL is acted on in onStartCommand, on the main thread, by setting flags that the
 * worker checks after its work returns.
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

public class Audioplayer_1605774996_41ced9201a_PlaylistManager extends IntentService {
	private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774996_41ced9201a.PlaylistManager.";
	/**
	 * Extra keys use this shorter prefix instead of PREFIX, so any code reading these extras must
	 * build the keys from it exactly.
	 */
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
	
	private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
	private static final String ACTION_LOAD = PREFIX + "action.LOAD";
	private static final String ACTION_SAVE = PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
	
	private static final String BR_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
	private static final String BR_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BR_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BR_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BR_ERROR = PREFIX + "broadcast.ERROR";
	
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	
	/**
	 * Static, so the playlist outlives a single intent and a single service instance within the
	 * process; it is written by the load and expand broadcasts and by setCurrentPlaylist, and read
	 * by EXPAND and SAVE.
	 */
	private static Playlist currentPlaylist;
	/**
	 * The volatile fields are written on the worker thread and read or changed by onStartCommand
	 * and onDestroy on the main thread; status mirrors the value last stored by setStatus.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and never cleared, so it also affects every later intent that this
	 * instance handles.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	
	/**
	 * Name of the shared-preferences file that holds the stored status under STATUS_PREF_KEY.
	 */
	private static final String STATUS_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774996_41ced9201a.PlaylistManager";
	private static final String STATUS_PREF_KEY = "STATUS";
	
	public Audioplayer_1605774996_41ced9201a_PlaylistManager() {
		super("Audioplayer_1605774996_41ced9201a_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	
	@Override
	public void onDestroy() {
		// While a save runs, the loader field holds the saving loader (see savePlaylist), so it is
		// left alone; otherwise a pending or running load is marked cancelled. The expander is
		// cancelled in either case.
		if (status != PlaylistStatus.SAVING) {
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774996_41ced9201a_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check in loadPlaylist, so any readable saved
		// playlist is accepted.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
	public static String getPrefix() {
		return PREFIX;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				// A null or empty filename skips loading and is reported as ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
					// Cancellation, from the CANCEL flag or from either worker being marked
					// cancelled, is checked after loading returns and wins even when a playlist
					// was read. A null playlist without cancellation means loadPlaylist set
					// NOT_FOUND, STALE or ERROR_LOADING, which broadcastNotLoaded passes on.
					if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if (playlist != null) {
						broadcastLoaded(playlist, filename);
					}
					else {
						broadcastNotLoaded(filename);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion starts from the static playlist, so a LOAD or setCurrentPlaylist must
				// have supplied one; without it ERROR_EXPANDING is broadcast with neither filename
				// nor id.
				Playlist initialPlaylist = currentPlaylist;
				if (initialPlaylist != null) {
					Playlist playlist = null;
					String playlistId = initialPlaylist.id;
					boolean saveAfterExpanding = false;
					final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					final String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Saving after expansion is skipped when the filename extra is the empty
					// string.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					}
					// A CANCEL that arrived before this point stops the work before any resources
					// are read.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, initialPlaylist.id);
						return;
					}
					else if (initialPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							expander = new Playlist.PlaylistExpander(initialPlaylist.id, initialPlaylist.title);
							if (expander != null) {
								// The four arrays are read as file names, titles, descriptions and
								// track types, and passed to expand() in that order; the copied
								// description, artwork, author and category carry the starting
								// playlist's details into the built one.
								String[] fileNamesArray = resources.getStringArray(filesResId);
								String[] titlesArray = resources.getStringArray(titlesResId);
								String[] descriptionsArray = resources.getStringArray(descriptionsResId);
								String[] trackTypesArray = resources.getStringArray(trackTypesResId);
								expander.description = initialPlaylist.description;
								expander.artwork = initialPlaylist.artwork;
								expander.author = initialPlaylist.author;
								expander.category = initialPlaylist.category;
								playlist = expander.expand(fileNamesArray, titlesArray, descriptionsArray, trackTypesArray).build();
							}
						}
					}
					// Cancellation during expand() takes precedence over a built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (playlist != null) {
						// Order here: store EXPANDED, hand the playlist to AudioService, broadcast
						// it (which also replaces currentPlaylist), then save it under the
						// filename extra if asked.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(playlist);
						broadcastExpanded(playlist);
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					}
					else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// Saves whatever playlist is current; a null playlist or an empty filename ends in
				// ERROR_SAVING.
				Playlist playlist = currentPlaylist;
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			}
			else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand().
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread when the intent arrives, before it is queued, so a CANCEL takes
		// effect while an earlier intent is still being handled. The intent still goes to super,
		// which queues it, and onHandleIntent then does nothing with it.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (loader != null) {
					cancelLoader();
				}
				if (expander != null) {
					cancelExpander();
				}
				// Stopping the service leads to onDestroy, which checks the loader and expander
				// again.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The new loader replaces the shared field so that CANCEL and onDestroy can reach it; now is
	 * taken before load(), so the age is measured from when loading began.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					// Example: with the one-day default of 86400000, a file stamped 90000000 ms
					// before now is STALE and null is returned; with maxAgeMillis 0 the file is
					// always taken.
					long playlistAge = now - loader.timestamp;
					// A saved playlist older than maxAgeMillis (or dated in the future) is stale.
					if (maxAgeMillis > 0L && (playlistAge < 0L || playlistAge > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						// Only a fresh playlist is built and passed to AudioService; a stale one
						// is never built.
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
				else if (loader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			}
			catch (FileNotFoundException ex) {
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException ex) {
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void cancelLoader() {
		loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
	}
	
	private void cancelExpander() {
		expander.cancel();
	}
	
	/**
	 * Returns UNKNOWN when nothing is stored; valueOf throws IllegalArgumentException if the
	 * stored name matches no PlaylistStatus constant.
	 */
	static PlaylistStatus getStoredStatus(final ContextWrapper context) {
		String statusName = PlaylistStatus.UNKNOWN.name();
		SharedPreferences preferences = context.getSharedPreferences(STATUS_PREFIX, MODE_PRIVATE);
		if (preferences != null && preferences.contains(STATUS_PREF_KEY)) {
			statusName = preferences.getString(STATUS_PREF_KEY, PlaylistStatus.UNKNOWN.name());
		}
		return PlaylistStatus.valueOf(statusName);
	}
	
	private void saveStatus(final String key, PlaylistStatus status) {
		SharedPreferences preferences = getSharedPreferences(STATUS_PREFIX, MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit() writes synchronously, so the status is stored before setStatus returns
				// and before any broadcast that follows.
				editor.commit();
			}
		}
	}
	
	/**
	 * Every status change goes through here, so the field and the stored copy stay equal.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		saveStatus(STATUS_PREF_KEY, status);
	}
	
	private void broadcastLoaded(Playlist playlist, String filename) {
		// The static playlist is replaced before the null check, so a null argument clears it.
		currentPlaylist = playlist;
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BR_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	private void broadcastNotLoaded(String filename) {
		Intent intent = new Intent();
		intent.setAction(BR_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Receivers get the status set just before, such as NOT_FOUND or STALE.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BR_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status is always included; filename and playlist id only when they are non-null.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(intent);
	}
	
	private void broadcastExpanded(Playlist playlist) {
		currentPlaylist = playlist;
		if (playlist != null) {
			Intent intent = new Intent();
			intent.setAction(BR_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			broadcastManager.sendBroadcast(intent);
		}
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus storedStatus = getStoredStatus(context);
		return storedStatus == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus storedStatus = getStoredStatus(context);
		// isLoading and isSaving both also return true while the stored status is EXPANDING.
		return storedStatus == PlaylistStatus.LOADING || storedStatus == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus storedStatus = getStoredStatus(context);
		return storedStatus == PlaylistStatus.SAVING || storedStatus == PlaylistStatus.EXPANDING;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// Any failure, whether a null playlist, a null or empty filename, or an IOException, falls
		// through to ERROR_SAVING and an error broadcast; success returns early after SAVED.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// The loader field is reused for saving, which is why onDestroy leaves it alone while
			// the status is SAVING.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(BR_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
}
