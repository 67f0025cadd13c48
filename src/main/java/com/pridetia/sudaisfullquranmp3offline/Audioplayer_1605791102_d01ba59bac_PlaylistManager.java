/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome through local broadcasts. Every status change is kept in a volatile
 * field and also written to shared preferences, so the static helpers can report progress to other
 * components without binding to the service. The static currentPlaylist is set by successful load
 * and expand results; EXPAND and SAVE read it, so one of those results (or setCurrentPlaylist)
 * must come first. CANCEL is caught in onStartCommand on the main thread, where it sets flags that
 * the worker checks between steps.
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

public class Audioplayer_1605791102_d01ba59bac_PlaylistManager extends IntentService {
	private static final String LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.action.LOAD";
	private static final String SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.action.SAVE";
	private static final String EXPAND
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.action.EXPAND";
	public static final String CANCEL
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.action.CANCEL";

	private static final String PLAYLIST_LOADED
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_SAVED
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String PLAYLIST_EXPANDED
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String ERROR
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.broadcast.ERROR";
	public static final String PLAYLIST_NOT_LOADED
			= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	private static final String PLAYLIST_ID
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	public static final String FILENAME
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String MAX_AGE_MILLISECS
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	static final String FILES_RES_ID
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	static final String TITLES_RES_ID
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	static final String DESCRIPTIONS_RES_ID
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	static final String TRACK_TYPES_RES_ID
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	static final String SAVE_AFTER_EXPANDING
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String STATUS
			= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

	/**
	 * Equals 86,400,000 ms (one day). It is the max age only when a LOAD intent carries no
	 * MAX_AGE_MILLISECS extra.
	 */
	private static final int EXPAND_DURATION_DEFAULT = 24 * 60 * 60 * 1000;

	private static final String STATUS_PREF = "STATUS";

	/**
	 * Static, so every service instance and every caller sees the same playlist.
	 */
	private static Playlist currentPlaylist = null;

	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;

	private LocalBroadcastManager localBroadcast;

	/**
	 * Written on the main thread by onStartCommand and read on the worker thread; volatile makes
	 * the write visible there. Nothing in this class sets it back to false.
	 */
	private volatile boolean cancelled;

	/**
	 * The preferences file name is this prefix without its trailing dot, and both getStatus and
	 * saveStatusPref build it the same way.
	 */
	public static String getPreferencePrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791102_d01ba59bac.PlaylistManager.";
	}

	public Audioplayer_1605791102_d01ba59bac_PlaylistManager() {
		super("Audioplayer_1605791102_d01ba59bac_PlaylistManager");
	}

	static void setCurrentPlaylist(Playlist p) {
		currentPlaylist = p;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static Intent createLoadIntent(Context context, String playlistFileName) {
		Intent pmIntent = new Intent(LOAD, null, context, Audioplayer_1605791102_d01ba59bac_PlaylistManager.class);

		pmIntent.putExtra(FILENAME, playlistFileName);
		// Zero turns off the staleness test, because loadPlaylist compares ages only when
		// maxAgeMillis > 0.
		pmIntent.putExtra(MAX_AGE_MILLISECS, 0L);

		return pmIntent;
	}

	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		SharedPreferences prefs =
				context.getSharedPreferences(getPreferencePrefix().substring(0, getPreferencePrefix().length() - 1),
						Context.MODE_PRIVATE);
		
		if (prefs != null && prefs.contains(STATUS_PREF)) {
			String statusString = prefs.getString(STATUS_PREF, PlaylistStatus.UNKNOWN.name());
			// valueOf needs the stored text to match a PlaylistStatus constant name, which
			// saveStatusPref provides by writing status.name().
			status = PlaylistStatus.valueOf(statusString);
		}

		return status;
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);

		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);

		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Keeps the in-memory status, used by onDestroy and the broadcast extras, in step with the
	 * copy in preferences.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		saveStatusPref(STATUS_PREF, status);
	}
	
	private void saveStatusPref(String pref, PlaylistStatus status) {
		SharedPreferences prefs =
				getSharedPreferences(getPreferencePrefix().substring(0, getPreferencePrefix().length() - 1),
						Context.MODE_PRIVATE);

		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();

			if (prefsEditor != null) {
				prefsEditor.putString(pref, status.name());
				// commit writes synchronously, so getStatus in another component already sees the
				// new status when the broadcast that follows is received.
				prefsEditor.commit();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		localBroadcast = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		if (status != PlaylistStatus.SAVING) {		// Once saving starts, we don't stop it
			if (loader != null && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}

		// Unlike the loader, a running expander is cancelled whatever the status is.
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			
			if (LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(FILENAME);
				// With no extra, the int default is widened to a long of 86,400,000.
				final long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS, EXPAND_DURATION_DEFAULT);

				if (filename != null && !"".equals(filename)) {
					Playlist p = loadPlaylist(filename, maxAgeMillis);

					// A cancellation from any of the three sources outranks a loaded result, so a
					// cancelled load never becomes currentPlaylist.
					if (cancelled || (loader != null && loader.isCancelled())
							|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (p != null) {
						if (p != null) {
							broadcastPlaylistLoaded(p, filename);
						}
					} else {
						// Reached after NOT_FOUND, STALE or ERROR_LOADING, or after a load that
						// was cancelled and then reset loader; the STATUS extra tells receivers
						// which one happened.
						broadcastPlaylistNotLoaded(filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				final Playlist playlist = Audioplayer_1605791102_d01ba59bac_PlaylistManager.currentPlaylist;

				if (playlist != null) {
					Playlist p = null;
					String playlistId = playlist.id;
					final int filesResourceId = intent.getIntExtra(FILES_RES_ID, 0);
					final int titlesResourceId = intent.getIntExtra(TITLES_RES_ID, 0);
					final int descriptionsResourceId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
					final int trackTypesResourceId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
					boolean savePlaylistAfterExpanding = false;
					String filename = intent.getStringExtra(FILENAME);
					// A missing FILENAME extra gives null, which does not equal "", so the save
					// flag is still read; savePlaylist then rejects the null name and reports
					// ERROR_SAVING.
					if (!"".equals(filename)) {
						savePlaylistAfterExpanding = intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false);
					}

					// Checked before any resources are read, so a CANCEL received earlier skips
					// the expansion.
					if (cancelled == true) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else if (playlist != null) {
						Resources resources = getResources();

						if (resources != null) {
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							
							if (expander != null) {
								// Each resource id extra defaults to 0 and has to name a string
								// array for these lookups.
								String[] files = resources.getStringArray(filesResourceId);
								String[] titles = resources.getStringArray(titlesResourceId);
								String[] descriptions = resources.getStringArray(descriptionsResourceId);
								String[] trackTypes = resources.getStringArray(trackTypesResourceId);

								// Copies the source playlist's metadata so the expanded playlist
								// keeps it.
								expander.description = playlist.description;
								expander.author = playlist.author;
								expander.category = playlist.category;
								expander.artwork = playlist.artwork;

								Playlist p2 = expander
										.expand(files, titles, descriptions, trackTypes)
										.build();

								if (p2 != null) {
									p = p2;
								}
							}
						}
					}

					// A cancel during expand wins over any built playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (p != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// AudioService gets the playlist before the broadcast, and saving runs
						// only after listeners have been told of the expansion.
						AudioService.onPlaylistExpanded(p);
						broadcastPlaylistExpanded(p);
						
						if (savePlaylistAfterExpanding) {
							savePlaylist(p, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (SAVE.equals(action)) {
				// Setting SAVING here also keeps onDestroy from cancelling the loader that
				// savePlaylist creates.
				setStatus(PlaylistStatus.SAVING);
				final Playlist playlist = Audioplayer_1605791102_d01ba59bac_PlaylistManager.currentPlaylist;
	
				final String filename = intent.getStringExtra(FILENAME);
	
				savePlaylist(playlist, filename);
			} else if (CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
	
			// Handled here because onStartCommand runs on the main thread and can act while
			// onHandleIntent is still busy. The CANCEL intent is still handed to super below, so
			// it is queued, but onHandleIntent does nothing with it.
			if (CANCEL.equals(action)) {
				cancelled = true;

				if (loader != null) {
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}

				if (expander != null) {
					expander.cancel();
				}

				// stopSelf leads to onDestroy, which cancels anything still pending or running.
				stopSelf();
			}
		}
		

		return super.onStartCommand(intent, flags, startId);
	}

	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (loader != null) {
			try {
				// Taken before loading, so the time the load takes does not count toward the age.
				final long now = System.currentTimeMillis();
				loader.load(Audioplayer_1605791102_d01ba59bac_PlaylistManager.this, filename);

				if (loader.isCancelled() || loader.hasFailed()) {
					if (loader.hasFailed()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					// Loading was cancelled or failed, nothing more to do
				} else {
					// Example: max age 86,400,000 and a timestamp 90,000,000 ms before now gives
					// age 90,000,000, which is STALE, so null is returned. A timestamp in the
					// future gives a negative age, which is also STALE.
					long age = (now - loader.timestamp);

					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						// The playlist is built only for a fresh load; every other path returns
						// null.
						playlist = loader.getPlaylist(Audioplayer_1605791102_d01ba59bac_PlaylistManager.this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty filename skips saving and goes to the error report at
		// the end.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			// Replaces the loader field, so a later CANCEL sets this saving loader's state.
			loader = new Playlist.PlaylistLoader(playlist);
			
			if (loader == null) {
				return;
			}

			try {
				loader.save(Audioplayer_1605791102_d01ba59bac_PlaylistManager.this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastPlaylistSaved(filename);
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached when the arguments are invalid or when save throws; only the success path
		// returns early.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	private void broadcastPlaylistLoaded(Playlist p, String filename) {
		Intent i = new Intent();
		i.setAction(PLAYLIST_LOADED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// From here on, EXPAND and SAVE requests work on this playlist.
		currentPlaylist = p; // Remember the loaded playlist as the current one
		i.putExtra(FILENAME, filename);
		i.putExtra(PLAYLIST_ID, p.id);
		localBroadcast.sendBroadcast(i);
	}
	
	private void broadcastPlaylistNotLoaded(String filename) {
		Intent i = new Intent();
		i.setAction(PLAYLIST_NOT_LOADED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// The status at the time of sending, for example STALE or NOT_FOUND.
		i.putExtra(STATUS, status.name());
		i.putExtra(FILENAME, filename);
		localBroadcast.sendBroadcast(i);
	}

	private void broadcastPlaylistSaved(String filename) {
		Intent i = new Intent();
		i.setAction(PLAYLIST_SAVED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(FILENAME, filename);

		localBroadcast.sendBroadcast(i);		
	}
	
	private void broadcastPlaylistExpanded(Playlist p) {
		Intent i = new Intent();
		i.setAction(PLAYLIST_EXPANDED);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		currentPlaylist = p;
		i.putExtra(PLAYLIST_ID, p.id);
		localBroadcast.sendBroadcast(i);
	}
	
	/**
	 * STATUS is always set; the filename and playlist id are added only when known, so receivers
	 * must allow either to be missing.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent i = new Intent();
		i.setAction(ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(STATUS, status.name());
		if (filename != null) {
			i.putExtra(FILENAME, filename);
		}
		if (playlistId != null) {
			i.putExtra(PLAYLIST_ID, playlistId);
		}
		localBroadcast.sendBroadcast(i);
	}

}
