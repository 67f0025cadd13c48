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

/***************************************************************************
 * PlaylistManager loads, expands and saves playlists in the background.<br>
 ***************************************************************************/
public class Audioplayer_1605790932_30931a4ea4_PlaylistManager extends IntentService {
	/**
	 * Prefix for all of this class's intent actions
	 */
	private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790932_30931a4ea4.PlaylistManager.";

	/**
	 * Prefix for all of this class's intent extras
	 */
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

	/**
	 * Intent action to load a playlist. FILENAME and MAX_AGE_MILLISECS extras required.
	 */
	final static String ACTION_LOAD_PLAYLIST = ACTION_PREFIX + "action.LOAD";

	/**
	 * Intent action to expand a playlist. Requires the loaded playlist existing.
	 */
	final static String ACTION_EXPAND_PLAYLIST = ACTION_PREFIX + "action.EXPAND";

	/**
	 * Intent action to save a playlist. Requires the loaded playlist existing.
	 */
	final static String ACTION_SAVE_PLAYLIST = ACTION_PREFIX + "action.SAVE";

	/**
	 * Intent action to cancel an operation in progress
	 */
	final static String ACTION_CANCEL_OPERATION = ACTION_PREFIX + "action.CANCEL";

	/**
	 * Action to be included in a broadcast after a playlist is loaded. The playlist ID
	 * is stored in the extra PLAYLIST_ID.
	 */
	final static String ACTION_BROADCAST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";

	/**
	 * Action to be included in a broadcast after a playlist load attempt failed. The recipient
	 * can check the status by getting the PlaylistManagerStatus out of the intent's extra STATUS
	 */
	final static String ACTION_BROADCAST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";

	/**
	 * Action to be included in a broadcast after a playlist is expanded. The playlist ID
	 * is stored in the extra PLAYLIST_ID.
	 */
	final static String ACTION_BROADCAST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

	/**
	 * Action to be included in a broadcast after a playlist is saved. The filename
	 * is stored in the extra FILENAME.
	 */
	final static String ACTION_BROADCAST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

	/**
	 * Notification to sent if an error occurs in loading, saving, or expanding
	 */
	private final static String ACTION_ERROR_BROADCAST = ACTION_PREFIX + "broadcast.ERROR";

	/**
	 * The ID of the playlist
	 */
	final static String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

	/**
	 * Extra for string result status from posting back to UI
	 */
	final static String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";

	/**
	 * Extra for filename
	 */
	final static String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

	/**
	 * Extra for titles resource id
	 */
	final static String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";

	/**
	 * Extra for filenames resource id
	 */
	final static String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";

	/**
	 * Extra for descriptions resource id
	 */
	final static String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";

	/**
	 * Extra for track types resource id
	 */
	final static String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

	/**
	 * Extra for saving after an expand operation
	 */
	final static String EXTRA_SAVE_AFTER_EXPAND = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

	/**
	 * Extra to store number of milliseconds old a file can be before it is treated
	 * as stale. Zero or less accepts a file of any age.
	 */
	final static String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

	/**
	 * Shared preferences file for the playlist manager
	 */
	final static String SHARED_PREFS_FILE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790932_30931a4ea4.PlaylistManager";

	/**
	 * Last playlist loaded successfully
	 */
	private static Playlist loadedPlaylist;

	/**
	 * Status of the last playlist manager operation.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Used to load a playlist or save a playlist to a file
	 */
	private volatile Playlist.PlaylistLoader storage;

	/**
	 * Used to expand a playlist from resource arrays
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Indicates whether the operation is cancelled
	 */
	private volatile boolean cancelled;

	/**
	 * Sends results via local broadcast
	 */
	private LocalBroadcastManager broadcastManager;

	/**
	 * IntentService runs onHandleIntent for one intent at a time on its single worker thread, so
	 * load, expand and save never overlap within one instance.
	 */
	public Audioplayer_1605790932_30931a4ea4_PlaylistManager() {
		super("Audioplayer_1605790932_30931a4ea4_PlaylistManager");
	}

	/**
	 * Creates an intent for loading a playlist
	 * @param context context object
	 * @param playlistFilename name of the playlist file
	 * @return load intent
	 */
	static Intent createLoadIntent(final Context context, final String playlistFilename) {
		// A max age of 0 makes loadPlaylist accept a file of any age, so this intent never yields
		// STALE.
		Intent mIntent = new Intent(ACTION_LOAD_PLAYLIST, null, context,
				Audioplayer_1605790932_30931a4ea4_PlaylistManager.class);
		mIntent.putExtra(EXTRA_FILENAME, playlistFilename);
		mIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long) 0); // load regardless of staleness
		return mIntent;
	}


	/**
	 * Loads the playlist from the source file
	 * @param playlistFile name of playlist file
	 * @return playlist
	 */
	private Playlist loadPlaylist(final String playlistFile, final long maxFileAgeMilliSecs) {
		// Returns null unless the file opens, the loader is neither cancelled nor in error, and
		// the file is fresh enough. For example, with a max age of 86400000 (one day) and a file
		// modified 90000000 ms ago, the status becomes STALE and null is returned. If the loader
		// reports cancel without throwing, the status is left unchanged; on error it becomes
		// ERROR_LOADING.
		Playlist mPlaylist = null;
		storage = new Playlist.PlaylistLoader();
		if (null != storage) {
			try {
				final long mNow = System.currentTimeMillis();
				storage.load(this, playlistFile);
				if ( ! storage.isCancelled()
						&& ! storage.hasFailed()) {
					// A negative age, meaning the file time is later than mNow, counts as stale
					// unless the max age is 0 or less.
					final long mTimeSinceUpdate = mNow - storage.timestamp;
					if (maxFileAgeMilliSecs <= 0
							|| (mTimeSinceUpdate >= 0 && mTimeSinceUpdate <= maxFileAgeMilliSecs)) {
						mPlaylist = storage.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService gets the playlist here, before onHandleIntent stores it in
						// loadedPlaylist.
						AudioService.onPlaylistLoaded(mPlaylist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (storage.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (final FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (final IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return mPlaylist;
	}

	/**
	 * Reads the status that setStatus persisted, so it can be called from outside the service;
	 * UNKNOWN if nothing was ever written. valueOf throws IllegalArgumentException if the stored
	 * name is not a current PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(final ContextWrapper context) {
		PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;
		// Retrieve status from shared prefs
		final SharedPreferences mSharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE,
				Context.MODE_PRIVATE);

		if (null != mSharedPrefs
				&& mSharedPrefs.contains("STATUS")) {
			mStatus = PlaylistStatus.valueOf(mSharedPrefs.getString("STATUS",
					PlaylistStatus.UNKNOWN.name()));
		}
		return mStatus;
	}

	/**
	 * Intent action prefix used by playlist manager
	 * @return action prefix
	 */
	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	/**
	 * Set the loaded playlist
	 * @param playlist Last playlist successfully loaded
	 */
	static void setLoadedPlaylist(final Playlist playlist) {
		// Static and unsynchronized: shared by every service instance and caller in the process.
		loadedPlaylist = playlist;
	}

	/**
	 * Saves a playlist to a location on disk
	 * @param playlist last playlist successfully loaded
	 * @param filename name of file to save
	 */
	private void savePlaylist(final Playlist playlist, final String filename) {
		// A null playlist or a null or empty filename never reaches the loader; it yields
		// ERROR_SAVING and an error broadcast.
		if (null == playlist
				|| null == filename
				|| "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			sendErrorBroadcast(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			storage = new Playlist.PlaylistLoader(playlist);
			if (null != storage) {
				try {
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					sendSavedBroadcast(filename);
				} catch (final IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					sendErrorBroadcast(filename, null);
				}
			}
		}
	}

	/**
	 * Keeps the field and the shared prefs in step. sendErrorBroadcast and the NOT_LOADED
	 * broadcast report this field, so set the status before broadcasting.
	 */
	private void setStatus(final PlaylistStatus newStatus) {
		status = newStatus;
		writeStatus("STATUS", newStatus);
	}


	private void sendSavedBroadcast(final String filename) {
		final Intent mIntent = new Intent();
		mIntent.setAction(ACTION_BROADCAST_SAVED);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(mIntent);
	}

	/**
	 * commit() writes synchronously, so readStatus in another component sees the new value once
	 * this returns; it blocks only the calling worker thread.
	 */
	private void writeStatus(final String key, final PlaylistStatus value) {
		// Store status in shared prefs
		final SharedPreferences mSharedPrefs = this.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);

		if (null != mSharedPrefs) {
			final SharedPreferences.Editor mEditor = mSharedPrefs.edit();
			if (null != mEditor) {
				mEditor.putString(key, value.name());
				mEditor.commit();
			}
		}
	}

	/**
	 * EXTRA_STATUS carries the current status field; the filename and playlist ID extras are added
	 * only when non-null.
	 */
	private void sendErrorBroadcast(final String filename, final String playlistId) {
		final Intent mIntent = new Intent();
		mIntent.setAction(ACTION_ERROR_BROADCAST);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Indicate the status
		mIntent.putExtra(EXTRA_STATUS, status.name());
		if (null != filename) {
			mIntent.putExtra(EXTRA_FILENAME, filename);
		}
		if (null != playlistId) {
			mIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		broadcastManager.sendBroadcast(mIntent);
	}

	/**
	 * Get the loaded playlist
	 * @return Loaded playlist
	 */
	static Playlist getLoadedPlaylist(){
		return loadedPlaylist;
	}

	/**
	 * These checks read the persisted status, so they reflect the last setStatus call even after
	 * this service has stopped.
	 */
	static boolean isExpanding(final ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}


	/**
	 * Returns whether the playlist manager is loading or expanding a playlist
	 * @param context Application context
	 * @return True if playlist is being loaded or expanded
	 */
	static boolean isLoadingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus mStatus = readStatus(context);
		return mStatus == PlaylistStatus.LOADING
				|| mStatus == PlaylistStatus.EXPANDING;
	}

	/**
	 * Returns whether the playlist manager is saving or expanding a playlist
	 * @param context Application context
	 * @return True if playlist is being saved or expanded
	 */
	static boolean isSavingOrExpanding(final ContextWrapper context) {
		final PlaylistStatus mStatus = readStatus(context);
		return mStatus == PlaylistStatus.SAVING
				|| mStatus == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader that is saving is not marked cancelled, so an in-progress save is left to
		// finish.
		if (status != PlaylistStatus.SAVING
				&& null != storage) {
			if (storage.isPending() || storage.isRunning()) {
				storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if (null != expander) {
			if (expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	/* (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if ( intent != null ) {
			String mAction = intent.getAction();

			if (ACTION_LOAD_PLAYLIST.equals(mAction)) {
				// move onto the loading state
				setStatus(PlaylistStatus.LOADING);

				String mPlaylistFilename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day
				long mMaxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

				if (mPlaylistFilename == null
						|| "".equals(mPlaylistFilename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(mPlaylistFilename,null);
				} else {
					final Playlist mPlaylist = loadPlaylist(mPlaylistFilename, mMaxAge);
					// Cancellation is tested before the result, so a cancelled load reports
					// CANCELLED_LOADING even if a playlist was read.
					if ( cancelled || null != storage && storage.isCancelled()
							|| null != expander && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						sendErrorBroadcast(mPlaylistFilename, null);
					} else if (null != mPlaylist) {
						if (null != mPlaylist) {
							final Intent mIntent = new Intent();
							mIntent.setAction(ACTION_BROADCAST_LOADED);
							mIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers calling getLoadedPlaylist
							// get this playlist.
							loadedPlaylist = mPlaylist;
							mIntent.putExtra(EXTRA_FILENAME, mPlaylistFilename);
							mIntent.putExtra(EXTRA_PLAYLIST_ID, mPlaylist.id);
							broadcastManager.sendBroadcast(mIntent);
						}

					} else {
						// Here the status is whatever loadPlaylist left: STALE, NOT_FOUND,
						// or ERROR_LOADING.
						final Intent mIntent = new Intent();
						mIntent.setAction(ACTION_BROADCAST_NOT_LOADED);
						mIntent.addCategory(Intent.CATEGORY_DEFAULT);
						mIntent.putExtra(EXTRA_STATUS, status.name());
						mIntent.putExtra(EXTRA_FILENAME, mPlaylistFilename);
						broadcastManager.sendBroadcast(mIntent);
					}
				}
			} else if (ACTION_EXPAND_PLAYLIST.equals(mAction)) {
				setStatus(PlaylistStatus.EXPANDING);

				// Get the loaded playlist
				final Playlist mPlaylist = loadedPlaylist;
				final Playlist mExpandedPlaylist;
				String mPlaylistId = null;
				if (null != mPlaylist) {
					mPlaylistId = mPlaylist.id;
				}

				// Get the resource ids whose contents contain the playlist info
				final int mFilesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int mTitlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int mDescriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int mTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String mExpandedFilename = intent.getStringExtra(EXTRA_FILENAME);
				// A save happens only if the flag is true and the filename is not empty. A null
				// filename still passes this test, and savePlaylist then reports ERROR_SAVING.
				final int mShouldSaveToFile = "".equals(mExpandedFilename) ? 0 : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPAND, false) ? 1 : 0;

				// First verify that we have a playlist object to expand
				if (null == mPlaylist) {
					// mPlaylistId is still null here, so this error broadcast carries no playlist
					// ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, mPlaylistId);
					return;
				}
				// Check for cancellation
				if (cancelled) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, mPlaylist.id);
					mExpandedPlaylist = null;
					return;
				}
				// Then fetch the resources
				else {
					// Try to open the resources
					final Resources mResources = getResources();
					if ( null != mResources ) {
						if (null != mResources) {
							expander = new Playlist.PlaylistExpander(mPlaylist.id, mPlaylist.title);

							// Try to expand the playlist from the resource files
							if (null != expander) {
								// First open the resources
								final String[] mFiles = mResources.getStringArray(mFilesResourceId);
								final String[] mTitles = mResources.getStringArray(mTitlesResourceId);
								final String[] mDescriptions = mResources.getStringArray(mDescriptionsResourceId);
								final String[] mTypes = mResources.getStringArray(mTypesResourceId);
								// Copy the metadata from the loaded playlist
								expander.author       = mPlaylist.author;
								expander.description = mPlaylist.description;
								expander.category    = mPlaylist.category;
								expander.artwork    = mPlaylist.artwork;
								// Rebuild the playlist based on the resources' contents
								mExpandedPlaylist = expander.expand(mFiles, mTitles, mDescriptions, mTypes).build();
							} else {
								mExpandedPlaylist = null;
							}
						} else {
							mExpandedPlaylist = null;
						}
					} else {
						mExpandedPlaylist = null;
					}
				}

				// Checked after build, so a cancel that arrives through onStartCommand while
				// tracks are being added discards the result.
				if ( null != expander && expander.isCancelled()) {
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					sendErrorBroadcast(null, mPlaylistId);
				} else if (null != mExpandedPlaylist) {
					setStatus(PlaylistStatus.EXPANDED);
					// AudioService is passed the expanded playlist, and is notified before
					// loadedPlaylist is replaced.
					AudioService.onPlaylistExpanded(mExpandedPlaylist);
					if (null != mExpandedPlaylist) {
						final Intent mIntent = new Intent();
						mIntent.setAction(ACTION_BROADCAST_EXPANDED);
						mIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Set the loaded playlist to the expanded playlist
						loadedPlaylist = mExpandedPlaylist;
						mIntent.putExtra(EXTRA_PLAYLIST_ID, mExpandedPlaylist.id);
						broadcastManager.sendBroadcast(mIntent);
					}

					// The save runs on the same worker thread after the EXPANDED broadcast. The
					// status then moves on to SAVING and then SAVED or ERROR_SAVING.
					if ( 0 != mShouldSaveToFile ) {
						savePlaylist(mExpandedPlaylist, mExpandedFilename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					sendErrorBroadcast(null, mPlaylistId);
				}
			} else if (ACTION_SAVE_PLAYLIST.equals(mAction)) {
				setStatus(PlaylistStatus.SAVING);
				// Save the loaded playlist, using the filename in the info
                final String mFilename = intent.getStringExtra(EXTRA_FILENAME);
				// A null loadedPlaylist, for example when no load has succeeded, ends in
				// ERROR_SAVING.
				savePlaylist(loadedPlaylist, mFilename);
			} else if (ACTION_CANCEL_OPERATION.equals(mAction)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// onStartCommand runs on the main thread as each intent arrives, so a cancel takes effect
		// while onHandleIntent is still busy with an earlier intent.
		if ( null != intent
				&& ACTION_CANCEL_OPERATION.equals(intent.getAction())) {
			// So flag the cancellation and stop the loader so it
			// won't do any more work.
			cancelled = true;
			if (null != storage) {
				storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (null != expander) {
				expander.cancel();
			}
			// Stop the playlist manager service.
			stopSelf();
		}
		// The cancel intent is still queued and later reaches onHandleIntent, where it does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}

}
