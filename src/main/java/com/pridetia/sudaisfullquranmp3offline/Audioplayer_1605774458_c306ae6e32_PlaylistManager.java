/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by the intent's action, and reports each outcome as a local broadcast. Each step records
 * a PlaylistStatus both in a field and in private shared preferences, so the static helpers can
 * read the state from any component that has a context. A load reads a file through
 * PlaylistLoader, can reject it as stale by age, and makes the result the static current playlist.
 * An expand builds a new playlist from that current one plus four string-array resources and may
 * then save it, while a save writes the current playlist through PlaylistLoader. Cancel intents
 * are caught in onStartCommand on the main thread, which flags the running loader or expander and
 * stops the service.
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
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader.LoaderState;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * PlaylistManager
 *
 * Loads, saves, and expands playlists as needed.
 */
public class Audioplayer_1605774458_c306ae6e32_PlaylistManager extends IntentService {
	/**
	 * Mirrors the last value written by setStatus; volatile because the worker thread writes it
	 * and onDestroy reads it on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced on each load or save, and kept in a field so onStartCommand and onDestroy can mark
	 * it CANCELLED while the worker thread is still inside it.
	 */
	private volatile PlaylistLoader loader;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by a CANCEL intent; checked after a load and before an expand.
	 */
	private volatile boolean cancelled;
	/**
	 * Obtained in onCreate, so every broadcast sent from the worker thread relies on onCreate
	 * having run first, which the service lifecycle does before any intent is handled.
	 */
	private LocalBroadcastManager broadcaster;
	/**
	 * Static so it outlives one service instance: an IntentService stops once its queue drains,
	 * yet a later EXPAND or SAVE intent still finds the playlist set by an earlier LOAD.
	 */
	private static Playlist currentPlaylist;
	
	public Audioplayer_1605774458_c306ae6e32_PlaylistManager() {
		super("Audioplayer_1605774458_c306ae6e32_PlaylistManager");
	}
	
	/**
	 * A max age of 0 turns off the staleness test in loadPlaylist, which runs only when maxAgeMs >
	 * 0, so a file of any age loads; without this extra onHandleIntent would default to one day.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774458_c306ae6e32_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	/**
	 * Returns null whenever no playlist is produced: cancelled, loader error, stale, not found or
	 * I/O failure. On cancel the status stays LOADING, as set by the caller; a loader error sets
	 * ERROR_LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMs)
	{
		Playlist pl = null;
		// Stored before load starts so that a cancel arriving meanwhile can reach this loader.
		this.loader = new PlaylistLoader();
		if (this.loader != null) {
			try {
				// Record start time for file age checks
				long sTime = System.currentTimeMillis();
				// Load playlist file
				this.loader.load(this, filename);
				// If cancelled or failed, then we're done
				if (this.loader.isCancelled() || this.loader.hasFailed()) {
					// Only a failure changes the status here; for a cancel, onHandleIntent later
					// replaces the status with CANCELLED_LOADING.
					if (this.loader.hasFailed()) {
						this.setStatus(PlaylistStatus.ERROR_LOADING);
					}
					return pl;
				}
				// Convert to playlist
				long fileAgeMs = sTime - this.loader.timestamp;
				// Example with the one-day default: a file stamped 90000000 ms before sTime gives
				// fileAgeMs 90000000, which exceeds 86400000, so the status is STALE and null is
				// returned; a timestamp later than sTime makes the age negative and counts as
				// stale too.
				if (maxAgeMs > 0 && (fileAgeMs < 0 || fileAgeMs > maxAgeMs)) {
					setStatus(PlaylistStatus.STALE);
				}
				else
				{
					pl = this.loader.getPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
					// AudioService is told before onHandleIntent makes the playlist current and
					// broadcasts LOADED.
					AudioService.onPlaylistLoaded(pl);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught ahead of its superclass IOException, so a
				// missing file gets NOT_FOUND rather than ERROR_LOADING.
				this.setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return pl;
	}
	
	/**
	 * Reads the status last committed by setStatus and gives UNKNOWN when none is stored;
	 * Enum.valueOf throws IllegalArgumentException if the stored text names no constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains(INTENT_STATUS)) {
			String ps = prefs.getString(INTENT_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(ps);
		}
		return status;
	}

	public static String getPrefsName() { return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager."; }

	static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }
	static Playlist getCurrentPlaylist() { return currentPlaylist; }
	
	/**
	 * These checks read the stored preference rather than the field, so they work from any context
	 * without a running service instance.
	 */
	static boolean isExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper cw) {
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * On success the status passes SAVING then SAVED and a SAVED broadcast carries the filename;
	 * an IOException ends in ERROR_SAVING and an error broadcast instead.
	 */
	private void savePlaylist(Playlist playlist, String filename) 
	{
		if (playlist == null || filename == null || "".equals(filename)) {
			this.setStatus(PlaylistStatus.ERROR_SAVING);
			this.sendErrorBroadcast(filename, null);
			return;
		}
		this.setStatus(PlaylistStatus.SAVING);
		this.loader = new PlaylistLoader(playlist);
		if (this.loader != null) {
			try {
				this.loader.save(this, filename);
			} catch (IOException e) {
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_SAVING);
				this.sendErrorBroadcast(filename, null);
				return;
			}
			this.setStatus(PlaylistStatus.SAVED);
			this.sendSavedBroadcast(filename);
		}
	}

    /**
     * Field and preference change together: sendErrorBroadcast reads the field and the static
     * helpers read the preference, so callers set the status before they broadcast.
     */
    private void setStatus(PlaylistStatus status)
    {
		this.status = status;
    	this.saveStatus(INTENT_STATUS, status);
    }

	private void sendSavedBroadcast(String filename)
	{
		Intent cast = new Intent();
		cast.setAction(Audioplayer_1605774458_c306ae6e32_PlaylistManager.BROADCAST_SAVED);
		cast.addCategory(Intent.CATEGORY_DEFAULT);
		cast.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(cast);
	}

    /**
     * commit writes synchronously, so the new status is in storage before the worker thread moves
     * on and readStatus can see it.
     */
    private void saveStatus(String key, PlaylistStatus status)
    {
    	SharedPreferences prefs = this.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager", Context.MODE_PRIVATE);
    	if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
    		if (editor != null) {
    			editor.putString(key, status.name());
    			editor.commit(); 
    		}
		}
    }

    /**
     * The status extra comes from the field, so this must follow the setStatus that names the
     * failure; filename and playlist id are added only when non-null.
     */
    private void sendErrorBroadcast(String filename, String playlistId) 
    {
		Intent cast = new Intent();
		cast.setAction(Audioplayer_1605774458_c306ae6e32_PlaylistManager.BROADCAST_ERROR);
		cast.addCategory(Intent.CATEGORY_DEFAULT);
		cast.putExtra(EXTRA_STATUS, this.status.name());
		if (filename != null) {
			cast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			cast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcaster.sendBroadcast(cast);
    }
    
	/**
	 * Preferences keys
	 */
	static final String INTENT_STATUS       = "STATUS";

	/**
	 * Intent action to load a playlist from file.
	 */
	public static final String ACTION_LOAD    = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.action.LOAD";
	/**
	 * Intent action to expand the current playlist.
	 */
	public static final String ACTION_EXPAND  = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.action.EXPAND";
	/**
	 * Intent action to save the current playlist to file.
	 */
	public static final String ACTION_SAVE    = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.action.SAVE";
	/**
	 * Intent action to interrupt loading/expanding/saving.
	 */
	public static final String ACTION_CANCEL  = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.action.CANCEL";
	/**
	 * Intent extra parameters
	 */
	static final String EXTRA_FILENAME            = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	static final String EXTRA_STATUS              = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	static final String EXTRA_PLAYLIST_ID         = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * The four resource-ID extras name string-array resources read during EXPAND; each defaults to
	 * 0 when absent.
	 */
	static final String EXTRA_FILES_RESID         = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	static final String EXTRA_TITLES_RESID        = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	static final String EXTRA_DESCRIPTIONS_RESID  = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String EXTRA_TRACK_TYPES_RESID   = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * A long in milliseconds; 0 or less skips the age check.
	 */
	static final String EXTRA_MAX_AGE_MILLISECS   = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * Ignored when the filename extra is the empty string.
	 */
	static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Intent broadcast action: loading finished
	 */
	public static final String BROADCAST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * Sent when a LOAD ends without a playlist; its status extra gives the reason.
	 */
	public static final String BROADCAST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	/**
	 * Intent broadcast action: saving finished
	 */
	public static final String BROADCAST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.broadcast.PLAYLIST_SAVED";
	/**
	 * Intent broadcast action: expanding finished
	 */
	public static final String BROADCAST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	/**
	 * Intent broadcast action: error
	 */
	public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774458_c306ae6e32.PlaylistManager.broadcast.ERROR";
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader that is saving is left running so the save is not cut off; only pending or
		// running loaders in other states are marked cancelled.
		if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
			this.loader.state = LoaderState.CANCELLED;
		}
		if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
			this.expander.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// LOADING is stored first so isLoadingOrExpanding reports true for the whole load,
				// including a load that fails on the filename check below.
				this.setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Default maximum age: one day
				long maxAgeMs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
				// Make sure filename has a value
				if (filename == null || "".equals(filename)) {
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.sendErrorBroadcast(filename, null);
					return;
				}
				// Load the playlist
				Playlist loadedPlaylist = this.loadPlaylist(filename, maxAgeMs);
				// Any cancel overrides the result: even a playlist that loadPlaylist returned is
				// dropped here, so it is not made current and no LOADED broadcast goes out.
				if (this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled())) {
					this.setStatus(PlaylistStatus.CANCELLED_LOADING);
					this.sendErrorBroadcast(filename, null);
					return;
				}
				// Result of the load operation
				if (loadedPlaylist != null) {
					// Notify that the playlist is available
					if (loadedPlaylist != null) {
						Intent cast = new Intent();
						cast.setAction(Audioplayer_1605774458_c306ae6e32_PlaylistManager.BROADCAST_LOADED);
						cast.addCategory(Intent.CATEGORY_DEFAULT);
						// Made current before the broadcast, so receivers that call
						// getCurrentPlaylist get this playlist.
						Audioplayer_1605774458_c306ae6e32_PlaylistManager.setCurrentPlaylist(loadedPlaylist);
						cast.putExtra(EXTRA_FILENAME, filename);
						cast.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
						broadcaster.sendBroadcast(cast);
					}
				} else {
					// Notify that the playlist is unavailable
					Intent cast = new Intent();
					cast.setAction(Audioplayer_1605774458_c306ae6e32_PlaylistManager.BROADCAST_NOT_LOADED);
					cast.addCategory(Intent.CATEGORY_DEFAULT);
					// The status gives the reason: STALE, NOT_FOUND or ERROR_LOADING. It is
					// ERROR_LOADING when the loader reported an error without an exception.
					cast.putExtra(EXTRA_STATUS, this.status.name());
					cast.putExtra(EXTRA_FILENAME, filename);
					broadcaster.sendBroadcast(cast);
				}
			} 
			else if (ACTION_EXPAND.equals(action)) {
				this.setStatus(PlaylistStatus.EXPANDING);
				Playlist expandedPlaylist = null;
				// EXPAND works on the playlist left by an earlier LOAD or setCurrentPlaylist; with
				// none, it ends at ERROR_EXPANDING and an error broadcast with no id.
				Playlist targetList = Audioplayer_1605774458_c306ae6e32_PlaylistManager.getCurrentPlaylist();
				if (targetList != null) {
					final String playlistId = targetList.id;
					// Each ID must name a string-array resource, since getStringArray throws
					// Resources.NotFoundException otherwise, including for the default 0.
					int filesId           = intent.getIntExtra(EXTRA_FILES_RESID, 0);
					int titlesId          = intent.getIntExtra(EXTRA_TITLES_RESID, 0);
					int descriptionsId    = intent.getIntExtra(EXTRA_DESCRIPTIONS_RESID, 0);
					int trackTypesId      = intent.getIntExtra(EXTRA_TRACK_TYPES_RESID, 0);
					String filename        = intent.getStringExtra(EXTRA_FILENAME);
					// For example, a filename of "" forces false whatever the extra says; a
					// missing filename (null) keeps the extra's value, and savePlaylist then
					// rejects it with ERROR_SAVING.
					boolean saveExpandedList = ("".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
					if (this.cancelled) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, targetList.id);
						return;
					}
					if (targetList != null) {
						Resources res = this.getResources();
						if (res != null) {
							// The expander starts from the target's id and title and copies its
							// description, author, category and artwork, so the built playlist
							// keeps them.
							this.expander = new PlaylistExpander(targetList.id, targetList.title);
							if (this.expander != null) {
								String[] files          = res.getStringArray(filesId);
								String[] titles         = res.getStringArray(titlesId);
								String[] descriptions   = res.getStringArray(descriptionsId);
								String[] types          = res.getStringArray(trackTypesId);
								this.expander.description     = targetList.description;
								this.expander.author     = targetList.author;
								this.expander.category  = targetList.category;
								this.expander.artwork    = targetList.artwork;
								expandedPlaylist = this.expander.expand(files, titles, descriptions, types).build();
							}
						}
					}
					// A cancel during the expand discards the result even when build returned a
					// playlist.
					if (this.expander != null && this.expander.isCancelled()) {
						this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						this.sendErrorBroadcast(null, playlistId);
						return;
					}
					if (expandedPlaylist != null) {
						// Update status
						this.setStatus(PlaylistStatus.EXPANDED);
						// AudioService gets the expanded list, and the call
						// comes before the current playlist is replaced.
						AudioService.onPlaylistExpanded(expandedPlaylist);
						// Notify that the playlist is available
						if (expandedPlaylist != null) {
							Intent cast = new Intent();
							cast.setAction(Audioplayer_1605774458_c306ae6e32_PlaylistManager.BROADCAST_EXPANDED);
							cast.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast so receivers see the expanded list as
							// current.
							Audioplayer_1605774458_c306ae6e32_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
							cast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcaster.sendBroadcast(cast);
						}
						if (saveExpandedList) {
							// Runs on the same worker thread after EXPANDED is broadcast, so a
							// SAVED or error broadcast follows the EXPANDED one.
							this.savePlaylist(expandedPlaylist, filename);
						}
					} else {
						this.setStatus(PlaylistStatus.ERROR_EXPANDING);
						this.sendErrorBroadcast(null, playlistId);
						return;
					}
				} else {
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.sendErrorBroadcast(null, null);
					return;
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				// A null current playlist or missing filename makes savePlaylist switch this to
				// ERROR_SAVING at once.
				this.setStatus(PlaylistStatus.SAVING);
				this.savePlaylist(Audioplayer_1605774458_c306ae6e32_PlaylistManager.getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			}
			else if (ACTION_CANCEL.equals(action)) 
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling Context.startService().
	 * 
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a cancel reaches a load or
		// expand the worker thread is still running instead of waiting behind it.
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			this.cancelled = true;
			if (this.loader != null) {
				this.loader.state = LoaderState.CANCELLED;
			}
			if (this.expander != null) {
				this.expander.cancel();
			}
			this.stopSelf();
		}
		// The CANCEL intent is still handed to super, which queues it like any other intent.
		return super.onStartCommand(intent, flags, startId);
	}
}
