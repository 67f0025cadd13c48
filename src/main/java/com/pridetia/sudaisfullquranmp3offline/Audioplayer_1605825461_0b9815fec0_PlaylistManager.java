/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * It tracks progress in a status value that is mirrored into private shared preferences, so other
 * components can query it through the static readers. A load reads a file through a
 * PlaylistLoader, checks its age and publishes the result as the static current playlist. An
 * expand builds a fuller playlist from that current one using string-array resources named in the
 * intent, and may then save it; a save writes the current playlist to a file. Each outcome goes
 * out as a local broadcast, and cancel intents set a flag and cancel the active loader or
 * expander, which the worker checks after its step.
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

public class Audioplayer_1605825461_0b9815fec0_PlaylistManager extends IntentService {
	
	/**
	 * Prefix for the action and broadcast names below; the EXTRA_ keys use a different, shorter
	 * prefix, so receivers must match these constants rather than build names from the prefix.
	 */
	private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825461_0b9815fec0.PlaylistManager.";
	
	public static String getPrefix() {
		return PREFIX;
	}
	
	public static final String ACTION_EXPAND = PREFIX+"action.EXPAND";
	public static final String ACTION_LOAD = PREFIX+"action.LOAD";
	public static final String ACTION_SAVE = PREFIX+"action.SAVE";
	public static final String ACTION_CANCEL = PREFIX+"action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED = PREFIX+"broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX+"broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX+"broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = PREFIX+"broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = PREFIX+"broadcast.ERROR";

	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

	/**
	 * Assigned on the worker thread in loadPlaylist, savePlaylist and the expand branch, and read
	 * on the main thread in onStartCommand and onDestroy to cancel work, so the fields are
	 * volatile.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Never reset to false, so any load or expand handled afterwards by this instance ends as
	 * cancelled; saves do not check it.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	/**
	 * In-memory copy of the last status set; setStatus keeps it and the preference in step, and
	 * error and not-loaded broadcasts send its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Static so it outlives a single service instance: a load or expand stores its result here,
	 * and a later expand or save request reads it back.
	 */
	private static Playlist currentPlaylist;

	private static final String PLAYLIST_PREFS = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825461_0b9815fec0.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	public Audioplayer_1605825461_0b9815fec0_PlaylistManager() {
		// IntentService needs a name for its worker thread; the simple class name is used.
		super(Audioplayer_1605825461_0b9815fec0_PlaylistManager.class.getSimpleName());
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return (PlaylistStatus.EXPANDING == readStatus(contextWrapper));
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (PlaylistStatus.LOADING == status || PlaylistStatus.EXPANDING == status);
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (PlaylistStatus.SAVING == status || PlaylistStatus.EXPANDING == status);		
	}
	
	/**
	 * Reads the persisted value rather than a live instance, so it works from any component and
	 * still returns the last status after the service has stopped; UNKNOWN when nothing was stored
	 * yet. valueOf throws IllegalArgumentException if the stored string is not a constant name.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences(PLAYLIST_PREFS, MODE_PRIVATE);
		if (null != sp && sp.contains(STATUS_KEY)) {
			String statusStr = sp.getString(STATUS_KEY, status.name());
			status = PlaylistStatus.valueOf(statusStr);
		}
		return status;
	}
	
	/**
	 * The field is updated before the preference, so broadcasts sent afterwards and readers of the
	 * preference agree.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		saveStatus(STATUS_KEY, newStatus);
	}
	
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences sp = getSharedPreferences(PLAYLIST_PREFS, MODE_PRIVATE);
		if (null != sp) {
			SharedPreferences.Editor editor = sp.edit();
			if (null != editor) {
				editor.putString(key, status.name());
				// commit writes synchronously, so the status is stored before the next step
				// broadcasts it.
				editor.commit();
			}
		}
	}

	/**
	 * A max age of 0 disables the staleness check in loadPlaylist, so a file of any age is
	 * accepted.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent ret = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825461_0b9815fec0_PlaylistManager.class);
		ret.putExtra(EXTRA_FILENAME, filename);
		ret.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return ret;
	}
	
	/**
	 * Shared by every failure and cancel path; receivers tell them apart by EXTRA_STATUS, which
	 * holds the status set just before the call, and filename and playlist id are added only when
	 * known.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent ret = new Intent();
		ret.setAction(BROADCAST_ERROR);
		ret.addCategory(Intent.CATEGORY_DEFAULT);
		ret.putExtra(EXTRA_STATUS, status.name());
		if (null != filename) {
			ret.putExtra(EXTRA_FILENAME, filename);
		}
		if (null != playlistId) {
			ret.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(ret);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent ret = new Intent();
		ret.setAction(BROADCAST_PLAYLIST_SAVED);
		ret.addCategory(Intent.CATEGORY_DEFAULT);
		ret.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(ret);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While SAVING, the loader field holds the save loader, so it is not marked cancelled and
		// the write is not cut short; loads are cancelled by setting the loader state directly,
		// the expander through its own cancel method.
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so a cancel
			// reaches work already running in onHandleIntent instead of waiting behind it; the
			// intent is still passed on and reaches the empty cancel branch there.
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
		if (null != intent) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, files older than one day (1000 * 60 * 60 * 24 = 86,400,000
				// ms) count as stale.
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24); // one day
				if (null == filename || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
				// Cancellation takes precedence over a result: even when a playlist was loaded, it
				// is not published and CANCELLED_LOADING is reported.
				if (cancelled || (null != loader && loader.isCancelled()) || (null != expander && expander.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else if (null != playlist) {
					if (null != playlist) {
						Intent ret = new Intent();
						ret.setAction(BROADCAST_PLAYLIST_LOADED);
						ret.addCategory(Intent.CATEGORY_DEFAULT);
						setCurrentPlaylist(playlist);
						ret.putExtra(EXTRA_FILENAME, filename);
						ret.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcastManager.sendBroadcast(ret);
					}
				} else {
					// Reached when loadPlaylist returned null without a cancel; status then holds
					// the reason it set, such as STALE, NOT_FOUND or ERROR_LOADING, and is sent as
					// EXTRA_STATUS.
					Intent ret = new Intent();
					ret.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
					ret.addCategory(Intent.CATEGORY_DEFAULT);
					ret.putExtra(EXTRA_STATUS, status.name());
					ret.putExtra(EXTRA_FILENAME, filename);
					broadcastManager.sendBroadcast(ret);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the playlist stored by an earlier load or expand; with none,
				// it ends with ERROR_EXPANDING and an error broadcast carrying no id.
				Playlist unexpandedPlaylist = getCurrentPlaylist();
				Playlist expandedPlaylist = null;
				String unexpandedPlaylistId = null;
				if (null != unexpandedPlaylist) {
					unexpandedPlaylistId = unexpandedPlaylist.id;
					// All four array resource ids must be supplied; an absent extra reads as 0,
					// which is not a resource id getStringArray can resolve.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// Save-after-expand is honoured only for a non-empty filename; a null filename
					// still passes this test, and savePlaylist then rejects it with ERROR_SAVING.
					boolean save = !"".equals(filename) ? intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false) : false;
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, unexpandedPlaylist.id);
						return;
					} else if (null != unexpandedPlaylist) {
						Resources res = getResources();
						if (null != res) {
							// The expander starts from the current playlist's id and title and
							// copies its category, author, description and artwork before the
							// tracks are added from the four arrays.
							expander = new Playlist.PlaylistExpander(unexpandedPlaylist.id, unexpandedPlaylist.title);
							if (null != expander) {
								String[] fileUrls = res.getStringArray(filesResId);
								String[] titles = res.getStringArray(titlesResId);
								String[] descriptions = res.getStringArray(descriptionsResId);
								String[] trackTypes = res.getStringArray(trackTypesResId);
								expander.category = unexpandedPlaylist.category;
								expander.author = unexpandedPlaylist.author;
								expander.description = unexpandedPlaylist.description;
								expander.artwork = unexpandedPlaylist.artwork;
								expandedPlaylist = expander.expand(fileUrls, titles, descriptions, trackTypes).build();
							}
						}
					}
					// A cancel that arrives during expand() is seen through the expander and takes
					// precedence over any playlist it built.
					if (null != expander && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, unexpandedPlaylistId);
					} else if (null != expandedPlaylist) {
						// The audio service is told first, then the expanded playlist replaces the
						// current one and is broadcast; a requested save runs afterwards, so its
						// saved or error broadcast follows BROADCAST_PLAYLIST_EXPANDED.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						if (null != expandedPlaylist) {
							Intent ret = new Intent();
							ret.setAction(BROADCAST_PLAYLIST_EXPANDED);
							ret.addCategory(Intent.CATEGORY_DEFAULT);
							setCurrentPlaylist(expandedPlaylist);
							ret.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(ret);
						}
						if (save) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, unexpandedPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Saves whatever playlist is current; savePlaylist rejects a null playlist or
				// empty filename and reports the result by broadcast.
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = getCurrentPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				savePlaylist(playlist, filename);
			} else if (ACTION_CANCEL.equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Returns the playlist only when the file loaded and is fresh; otherwise returns null and
	 * leaves the reason in status. Example: with a limit of 86,400,000 ms and a file stamped
	 * 90,000,000 ms before now, age exceeds the limit, status becomes STALE and null is returned;
	 * a timestamp later than now gives a negative age and is also stale.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
		Playlist playlist = null;
			loader = new Playlist.PlaylistLoader();
			if (null == loader) {
				return playlist;
			}
			PlaylistStatus exception = null;
			try {
				// The time is taken before reading, so age is measured from when the request
				// started, not when loading finished.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = now - loader.timestamp;
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (!loader.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				exception = PlaylistStatus.NOT_FOUND;
			} catch (IOException e) {
				e.printStackTrace();
				exception = PlaylistStatus.ERROR_LOADING;
			}
			if (null != exception) {
				setStatus(exception);
			}
		return playlist;
	}
	
	/**
	 * Called for ACTION_SAVE and after an expand; it replaces the loader field, so onDestroy sees
	 * this save loader and leaves it alone while status is SAVING.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (null == playlist || null == filename || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
			loader = new Playlist.PlaylistLoader(playlist);
			if (null == loader) {
				return;
			}
			try {
				loader.save(this, filename);
				// SAVED is stored before the broadcast so receivers that read the preference see
				// the final state.
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
	}
}
