/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, recording each step as a PlaylistStatus both in a field and in private SharedPreferences
 * so other components can poll it through readStatus and the is* helpers. Loading reads a named
 * file with Playlist.PlaylistLoader and accepts it only if it is recent enough. Expanding rebuilds
 * the static current playlist from four string-array resources with Playlist.PlaylistExpander,
 * optionally saving it afterwards. Results go out as local broadcasts, and a CANCEL intent is
 * acted on in onStartCommand so it can flag the job already running.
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

public class Audioplayer_1605775078_875a21b280_PlaylistManager extends IntentService {
	private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775078_875a21b280.PlaylistManager.";
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
	protected static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	protected static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	protected static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	protected static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	protected static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
	protected static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	protected static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	protected static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	protected static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	/**
	 * Boolean extra read only by the EXPAND branch to decide whether the expanded playlist is
	 * saved to EXTRA_FILENAME.
	 */
	protected static final String SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE"; 
	private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast."; 
	private static final String PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	private static final String PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	private static final String PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String ERROR = BROADCAST_PREFIX + "ERROR";
	
	/**
	 * Preferences file holding the single STATUS key, written by persistStatus and read by
	 * readStatus.
	 */
	private static final String SHARED_PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775078_875a21b280.PlaylistManager";
	private static final String STATUS = "STATUS";
	
	/**
	 * Static so the playlist outlives one intent and one service instance; EXPAND and SAVE read
	 * it, and a successful load or expand replaces it.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Volatile because onStartCommand and onDestroy read it on the main thread while
	 * onHandleIntent writes it on the worker thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private android.support.v4.content.LocalBroadcastManager broadcaster;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by a CANCEL intent and never cleared in this class, so it also blocks later LOAD and
	 * EXPAND jobs handled by this instance.
	 */
	private volatile boolean cancelled;
	
	public Audioplayer_1605775078_875a21b280_PlaylistManager() {
        super("Audioplayer_1605775078_875a21b280_PlaylistManager");
    }
	
	static Intent createLoadIntent(Context packageContext, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, packageContext, Audioplayer_1605775078_875a21b280_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 means no age limit in loadPlaylist; without this extra onHandleIntent
		// would fall back to one day.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns the playlist only when the load neither fails nor is cancelled and the file
	 * timestamp is within maxAgeMillis; otherwise it returns null and leaves the reason in status.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
		// Kept in the field so onStartCommand and onDestroy can cancel this load from the main
		// thread.
		loader = new Playlist.PlaylistLoader();
		if(loader != null) {
			PlaylistStatus status = null;
			try {
				// Taken before loading, so the age is measured from when the load started.
				long now = System.currentTimeMillis();
				loader.load(this, filename);
				// A cancelled load leaves the status unchanged here and a failed one sets
				// ERROR_LOADING; onHandleIntent checks loader.isCancelled afterwards.
				if(loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						updateStatus(PlaylistStatus.ERROR_LOADING);
					}
					;
				} else {
					long age = now - loader.timestamp;
					// Example: maxAgeMillis 86400000 and a timestamp two hours old gives age
					// 7200000, which is accepted; a timestamp in the future gives a negative age,
					// which is STALE.
					if(maxAgeMillis <= 0L || (age >= 0L && age <= maxAgeMillis)) {
				        playlist = loader.getPlaylist(this);
				        updateStatus(PlaylistStatus.FRESH);
				        // AudioService is told here, before onHandleIntent sets the current
				        // playlist and broadcasts.
				        AudioService.onPlaylistLoaded(playlist);
					} else {
						status = PlaylistStatus.STALE;
					}
				}
			}
			catch(FileNotFoundException fnfe) {
				status = PlaylistStatus.NOT_FOUND;
			}
			catch(IOException ioe) {
				ioe.printStackTrace();
				status = PlaylistStatus.ERROR_LOADING;
			}
			// This local shadows the field and is set only for the stale, not-found and I/O-error
			// cases.
			if(status != null) updateStatus(status);
		}
		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
        // A missing playlist or filename is reported as ERROR_SAVING with an error broadcast and
        // nothing is written.
        if (playlist == null || filename == null || "".equals(filename)) {
			updateStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			updateStatus(PlaylistStatus.SAVING);
			// Wraps the playlist in a new loader stored in the field, so onDestroy's SAVING check
			// protects this save from cancellation.
			loader = new Playlist.PlaylistLoader(playlist);
			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				updateStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				updateStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		}
	}
	
	/**
	 * Every status change goes through here so the field and the persisted value stay equal;
	 * commit writes synchronously, so readStatus sees the value once this returns.
	 */
	private void updateStatus(PlaylistStatus status) {
		this.status = status;
		persistStatus(STATUS, status);
	}
	
	private void broadcastPlaylistSaved(String filename) {
		Intent intent = new Intent();
		intent.setAction(PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(intent);
	}	
	
	private void persistStatus(String key, PlaylistStatus status) {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
      	
	/**
	 * Sends the current status name so receivers can tell which step failed; filename and playlist
	 * id are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) { 	
		Intent intent = new Intent();
		intent.setAction(ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if(playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(intent);
	}

	/////// STATIC UTILITY METHODS ///////
	
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = context.getSharedPreferences(Audioplayer_1605775078_875a21b280_PlaylistManager.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With nothing stored the result is UNKNOWN; a stored name that is not a PlaylistStatus
        // constant makes valueOf throw IllegalArgumentException.
        if (sp != null && sp.contains(STATUS)) {
        	status = PlaylistStatus.valueOf(sp.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605775078_875a21b280_PlaylistManager.readStatus(context);
		return status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605775078_875a21b280_PlaylistManager.readStatus(context);
		// EXPANDING counts as loading here, and also as saving in isSaving.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper context) {
		PlaylistStatus status = Audioplayer_1605775078_875a21b280_PlaylistManager.readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/////// ANDROID SERVICE LIFECYCLE METHODS ///////
	
	@Override
    public void onCreate() {
        super.onCreate();
        // Created before any intent is handled, which every broadcast method relies on.
        broadcaster = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }
	
	@Override
    public void onDestroy() {
		if(status != PlaylistStatus.SAVING) { // don't cancel if we're in the middle of saving a playlist
			if(loader != null && (loader.isPending() || loader.isRunning())) {
				// Sets the loader state directly, the same way onStartCommand cancels it.
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if(expander != null && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {	
			updateStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// The one-day default applies only when the extra is absent.
			long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L); // one day
			Playlist playlist = null;
			if(filename == null || "".equals(filename)) {
				updateStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
			} else {
				playlist = loadPlaylist(filename, maxAgeMillis);
				// A job counts as cancelled if the flag is set or if the loader or an expander
				// from an earlier job in this instance reports cancellation.
				if(cancelled || (loader != null && loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
					updateStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
				} else {
					if(playlist != null) {
				        if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Set before broadcasting so receivers calling getCurrentPlaylist see
                            // the new playlist.
                            setCurrentPlaylist(playlist);
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
							broadcaster.sendBroadcast(broadcastIntent);
						}
					} else { // playlist == null
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Here status holds what loadPlaylist left: STALE, NOT_FOUND or
						// ERROR_LOADING.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						broadcaster.sendBroadcast(broadcastIntent);
					}
				}
			}
		} else if (ACTION_EXPAND.equals(action)) {
			updateStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = null;
			Playlist tmpPlaylist = getCurrentPlaylist();
			if(tmpPlaylist == null) {
				updateStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
			} else {
				final String playlistId = tmpPlaylist.id;
				// Callers must supply all four array ids; each defaults to 0 when absent.
				int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test, and savePlaylist then reports ERROR_SAVING.
				boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
				if(cancelled) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, tmpPlaylist.id);
					return;
				} else if(tmpPlaylist == null) {
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				} else {
					Resources resources = getResources();
					if(resources != null) {
						expander = new Playlist.PlaylistExpander(tmpPlaylist.id, tmpPlaylist.title);
						if(expander != null) {
							// The four arrays are passed to expand as parallel lists describing
							// the tracks.
							String[] resourceDirs = resources.getStringArray(filesResourceId);
							String[] titles = resources.getStringArray(titlesResourceId);
							String[] descriptions = resources.getStringArray(descriptionsResourceId);
							String[] trackTypesStrings = resources.getStringArray(trackTypesResourceId);
							expander.description = tmpPlaylist.description;
							expander.author = tmpPlaylist.author;
							expander.category = tmpPlaylist.category;
							expander.artwork = tmpPlaylist.artwork;
							playlist = expander.expand(resourceDirs, titles, descriptions, trackTypesStrings).build();
						}
					}
				}
				// Cancellation takes precedence over a built playlist.
				if(expander != null && expander.isCancelled()) {
					updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
				} else if(playlist != null) { 
					updateStatus(PlaylistStatus.EXPANDED);
					AudioService.onPlaylistExpanded(playlist);
			        if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(PLAYLIST_EXPANDED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(playlist);
						broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
						broadcaster.sendBroadcast(broadcastIntent);
					}
					// Saving runs after the expanded broadcast, so the status moves from EXPANDED
					// to SAVING and then SAVED or ERROR_SAVING.
					if(saveAfterExpanding) {
						savePlaylist(playlist, filename);
					}
				} else { // playlist == null
					updateStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId); // don't broadcast a filename value
				}
			}
		} else if(ACTION_SAVE.equals(action)) {
			updateStatus(PlaylistStatus.SAVING);
			Playlist playlist = getCurrentPlaylist();
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			savePlaylist(playlist, filename);
		} else if(ACTION_CANCEL.equals(action)) {
			// cancellation is handled in onStartCommand()
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread even while onHandleIntent is busy on the worker
		// thread, so the flags set here reach the running job; the intent is still passed to super
		// and queued, where onHandleIntent ignores it.
		if(intent != null) {
			final String action = intent.getAction();
			if(ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if(loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				// Asks the service to stop; onDestroy then cancels any loader or expander that is
				// still pending or running.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
