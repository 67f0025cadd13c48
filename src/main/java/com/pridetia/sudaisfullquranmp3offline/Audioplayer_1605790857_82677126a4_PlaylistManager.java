/*
 * Runs playlist work (load, expand from resource arrays, save) one request at a time on an
 * IntentService worker thread and reports each outcome through local broadcasts. Every step
 * records a PlaylistStatus both in a field and in private SharedPreferences, so the static helpers
 * can query progress from elsewhere in the app. The current playlist lives in a static field that
 * load and expand replace and that expand and save read, so expand and save act on whatever the
 * last load or expand produced. A cancel request is caught in onStartCommand on the main thread,
 * while a load or expand may still be running on the worker.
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

public class Audioplayer_1605790857_82677126a4_PlaylistManager extends IntentService {
	static private final String sTag = "Audioplayer_1605790857_82677126a4_PlaylistManager";
	/**
	 * Actions and broadcasts use this prefix, while extras use the shorter prefix on the next
	 * line.
	 */
	static private final String sActionPrefix = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790857_82677126a4.PlaylistManager.";
	static private final String sExtraPrefix = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
	static public final String sActionLoadPlaylist = sActionPrefix + "action.LOAD";
	static public final String sActionExpandPlaylist = sActionPrefix + "action.EXPAND";
	static public final String sActionSavePlaylist = sActionPrefix + "action.SAVE";
	static public final String sActionCancel = sActionPrefix + "action.CANCEL";
	static public final String sActionBroadcastPlaylistLoaded = sActionPrefix + "broadcast.PLAYLIST_LOADED";
	static public final String sActionBroadcastPlaylistNotLoaded = sActionPrefix + "broadcast.PLAYLIST_NOT_LOADED";
	static public final String sActionBroadcastPlaylistExpanded = sActionPrefix + "broadcast.PLAYLIST_EXPANDED";
	static public final String sActionBroadcastPlaylistSaved = sActionPrefix + "broadcast.PLAYLIST_SAVED";
	static public final String sActionBroadcastError = sActionPrefix + "broadcast.ERROR";
	static public final String sExtraFilename = sExtraPrefix + "extra.FILENAME";
	/**
	 * A value of zero or less turns the staleness check off; when the extra is missing,
	 * onHandleIntent uses one day.
	 */
	static public final String sExtraMaxAgeMSecs = sExtraPrefix + "extra.MAX_AGE_MILLISECS";
	static public final String sExtraFilesResId = sExtraPrefix + "extra.FILES_RES_ID";
	static public final String sExtraTitlesResId = sExtraPrefix + "extra.TITLES_RES_ID";
	static public final String sExtraDescriptionsResId = sExtraPrefix + "extra.DESCRIPTIONS_RES_ID";
	static public final String sExtraTrackTypesResId = sExtraPrefix + "extra.TRACK_TYPES_RES_ID";
	static public final String sExtraSaveAfterExpanding = sExtraPrefix + "extra.SAVE_AFTER_EXPANDING";
	static public final String sExtraStatus = sExtraPrefix + "extra.STATUS";
	static public final String sExtraPlaylistId = sExtraPrefix + "extra.PLAYLIST_ID";
	/**
	 * Name of the private preferences file that holds the status; the status itself is stored
	 * under the key "STATUS".
	 */
	static public final String sStatusPrefsKey = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790857_82677126a4.PlaylistManager";
	static public final String sStatusPrefsName = "STATUS";

	/**
	 * Static, so the playlist outlives any single service instance and other classes in the
	 * package can reach it through the accessors.
	 */
	static private Playlist sLoadedPlaylist = null;
	/**
	 * These fields are volatile because onStartCommand writes them on the main thread while
	 * onHandleIntent reads them on the worker thread.
	 */
	volatile private PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;
	volatile private Playlist.PlaylistLoader mPlaylistLoader = null;
	volatile private Playlist.PlaylistExpander mPlaylistExpander = null;
	volatile private boolean mCancelled = false;
	private LocalBroadcastManager mBroadcastManager = null;

	public Audioplayer_1605790857_82677126a4_PlaylistManager() {
		super(sTag);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (sActionCancel.equals(action)) {
				mCancelled = true;
				if (mPlaylistLoader != null) {
					mPlaylistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if (mPlaylistExpander != null) {
					mPlaylistExpander.cancel();
				}
				stopSelf();
			}
		}
		// The cancel intent is still queued here; when it later reaches onHandleIntent, nothing is
		// done with it.
		return super.onStartCommand(intent, flags, startId);
	}

	static public String getActionPrefix() {
		return sActionPrefix;
	}

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(sActionLoadPlaylist,
								   null,
								   context,
								   Audioplayer_1605790857_82677126a4_PlaylistManager.class);
		intent.putExtra(sExtraFilename, filename);
		intent.putExtra(sExtraMaxAgeMSecs, 0L); // no maximum age
		
		return intent;
	}
	
	static Playlist getLoadedPlaylist() {
		return sLoadedPlaylist;
	}
	
	static void setLoadedPlaylist(Playlist playlist) {
		sLoadedPlaylist = playlist;
	}
	
	/**
	 * Returns UNKNOWN when the key has never been written; otherwise it converts the stored enum
	 * name back into a PlaylistStatus.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(sStatusPrefsKey,
														   			  MODE_PRIVATE);
		if (prefs != null) {
			if (prefs.contains(sStatusPrefsName)) {
				String defaultValue = PlaylistStatus.UNKNOWN.name();
				String statusName = prefs.getString(sStatusPrefsName, defaultValue);
				result = PlaylistStatus.valueOf(statusName);
			}
		}
		return result;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 * EXPANDING also counts as loading, so callers waiting on a load keep waiting while the loaded
	 * playlist is being expanded.
	 */
	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onDestroy() {

		// Cancel work that is still running
		if (mStatus != PlaylistStatus.SAVING && mPlaylistLoader != null &&
			(mPlaylistLoader.isPending() || mPlaylistLoader.isRunning())) {
			mPlaylistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (mPlaylistExpander != null &&
			(mPlaylistExpander.isPending() || mPlaylistExpander.isRunning())) {
			mPlaylistExpander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The field feeds the status extra in broadcasts, and the stored copy is what readStatus and
	 * the is* helpers see.
	 */
	private void setStatus(PlaylistStatus status) {
		mStatus = status;
		saveStatus(sStatusPrefsName, status);
	}
	
	/**
	 * Receivers read the status extra to tell which operation failed; the filename and id extras
	 * are added only when they are known.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent = new Intent();
		errorIntent.setAction(sActionBroadcastError);
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorIntent.putExtra(sExtraStatus, mStatus.name());
		if (filename != null) {
			errorIntent.putExtra(sExtraFilename, filename);
		}
		if (playlistId != null) {
			errorIntent.putExtra(sExtraPlaylistId, playlistId);
		}
		mBroadcastManager.sendBroadcast(errorIntent);
	}
	
	/**
	 * A null playlist or a null or empty filename skips the write and goes straight to
	 * ERROR_SAVING. An IOException falls through to the same error path.
	 */
	private void savePlaylist(Playlist playlistOne, String filename) {
		if (playlistOne != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			mPlaylistLoader = new Playlist.PlaylistLoader(playlistOne);
			if (mPlaylistLoader == null) {
				return;
			}
			try {
				mPlaylistLoader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	private void saveStatus(String key, PlaylistStatus status) {
		SharedPreferences prefs = getSharedPreferences(sStatusPrefsKey,
													   MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit writes synchronously, so a readStatus call that follows sees the new
				// value.
				editor.commit();
			}
		}
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent savedIntent = new Intent();
		savedIntent.setAction(sActionBroadcastPlaylistSaved);
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra(sExtraFilename, filename);
		mBroadcastManager.sendBroadcast(savedIntent);
	}


	/**
	 * Returns null if cancelled, failed, stale, not found or on I/O error. Status tells these
	 * apart, except cancel, which leaves it unchanged, and failure, which gives ERROR_LOADING too.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeInMilliSecs) {
		Playlist result = null;
		mPlaylistLoader = new Playlist.PlaylistLoader();
		if (mPlaylistLoader != null) {
			try {
				long currentTimeInMilliSecs = System.currentTimeMillis();
				// Step 1 - create and load
				Playlist onePlaylist = null;
				mPlaylistLoader.load(this, filename);
				if (!mPlaylistLoader.isCancelled() && !mPlaylistLoader.hasFailed()) {
					// Step 2 - check if stale (a maximum age of zero or less skips the check)
					long diff = currentTimeInMilliSecs - mPlaylistLoader.timestamp;
					if (maxAgeInMilliSecs <= 0 ||
						((diff >= 0l) && (diff <= maxAgeInMilliSecs))) {
						// Step 3 - load playlist
						onePlaylist = mPlaylistLoader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// Step 4 - cache playlist
						AudioService.onPlaylistLoaded(onePlaylist);
						result = onePlaylist;
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (mPlaylistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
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

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (sActionLoadPlaylist.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(sExtraFilename);
				final long maxAgeInMilliSecs = intent.getLongExtra(sExtraMaxAgeMSecs, 1000 * 60 * 60 * 24l); // 1 day
				if (filename != null && !"".equals(filename)) {
					Playlist onePlaylist = loadPlaylist(filename, maxAgeInMilliSecs);
					// A cancel is recognised through the service flag or through the flag on
					// either worker object, because onStartCommand sets all of them.
					if (!mCancelled && (mPlaylistLoader == null || !mPlaylistLoader.isCancelled()) &&
						(mPlaylistExpander == null || !mPlaylistExpander.isCancelled())) {
						if (onePlaylist != null) {
							// Step 7 - broadcast completion
							if (onePlaylist != null) {
								Intent loadedIntent = new Intent();
								loadedIntent.setAction(sActionBroadcastPlaylistLoaded);
								loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is set before the broadcast, so a receiver
								// that calls getLoadedPlaylist gets the new playlist.
								sLoadedPlaylist = onePlaylist;
								loadedIntent.putExtra(sExtraFilename, filename);
								loadedIntent.putExtra(sExtraPlaylistId, onePlaylist.id);
								mBroadcastManager.sendBroadcast(loadedIntent);
							}

						} else {
							// Step 7a - broadcast error
							Intent errorIntent = new Intent();
							errorIntent.setAction(sActionBroadcastPlaylistNotLoaded);
							errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status here is whatever loadPlaylist left behind, for example
							// STALE, NOT_FOUND or ERROR_LOADING.
							errorIntent.putExtra(sExtraStatus, mStatus.name());
							errorIntent.putExtra(sExtraFilename, filename);
							mBroadcastManager.sendBroadcast(errorIntent);
						}
					} else {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (sActionExpandPlaylist.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlistOne = getLoadedPlaylist();
				if (playlistOne != null) {
					String playlistId = playlistOne.id;
					Playlist expandedPlaylist = null;
					// Each of the four array resource ids defaults to 0 when its extra is absent.
					final int filesResId = intent.getIntExtra(sExtraFilesResId, 0);
					final int titlesResId = intent.getIntExtra(sExtraTitlesResId, 0);
					final int descriptionsResId = intent.getIntExtra(sExtraDescriptionsResId, 0);
					final int trackTypesResId = intent.getIntExtra(sExtraTrackTypesResId, 0);
					final String filename = intent.getStringExtra(sExtraFilename);
					boolean saveAfterExpanding = false;
					// The request to save afterwards is read only when the filename is not the
					// empty string.
					if (!"".equals(filename)) {
						saveAfterExpanding = intent.getBooleanExtra(sExtraSaveAfterExpanding, false);
					}

					// A cancel that arrived before expansion started skips the resource lookup
					// entirely.
					if (mCancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistOne.id);
						return;
					} else if (playlistOne != null) {
						final Resources resources = getResources();
						if (resources != null) {
							mPlaylistExpander = new Playlist.PlaylistExpander(playlistOne.id,
																			  playlistOne.title);
							if (mPlaylistExpander != null) {
								final String[] fileUrls = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descriptions = resources.getStringArray(descriptionsResId);
								final String[] trackTypes = resources.getStringArray(trackTypesResId);
								// The expander takes its id and title from the constructor; the
								// rest of the metadata is copied here so the expanded playlist
								// keeps it.
								mPlaylistExpander.description = playlistOne.description;
								mPlaylistExpander.author = playlistOne.author;
								mPlaylistExpander.category = playlistOne.category;
								mPlaylistExpander.artwork = playlistOne.artwork;
								// The four arrays are passed side by side, one entry per track,
								// and build() produces the new Playlist.
								Playlist.PlaylistExpander expander = mPlaylistExpander.expand(fileUrls,
																							 titles,
																							 descriptions,
																							 trackTypes);
								expandedPlaylist = expander.build();
							}
						}
					}

					// Cancellation is checked before success, so a playlist built after a cancel
					// is discarded.
					if ((mPlaylistExpander != null) && mPlaylistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						
						if (expandedPlaylist != null) {
							Intent expandedIntent = new Intent();
							expandedIntent.setAction(sActionBroadcastPlaylistExpanded);
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the static one, so a later save or
							// expand works on the expanded version.
							sLoadedPlaylist = expandedPlaylist;
							expandedIntent.putExtra(sExtraPlaylistId, expandedPlaylist.id);
							mBroadcastManager.sendBroadcast(expandedIntent);
						}
						// The save runs on this same worker thread, so its SAVED or ERROR_SAVING
						// status follows right after EXPANDED.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (sActionSavePlaylist.equals(action)) {
				// Saves whichever playlist the last load or expand left in the static field.
				setStatus(PlaylistStatus.SAVING);
				Playlist playlistOne = getLoadedPlaylist();
				String filename = intent.getStringExtra(sExtraFilename);
				savePlaylist(playlistOne, filename);
			} else if (sActionCancel.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
}
