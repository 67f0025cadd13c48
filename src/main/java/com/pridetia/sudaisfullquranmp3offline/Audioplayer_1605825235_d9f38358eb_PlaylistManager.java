/*
 * Runs playlist work for one player as a queued background service. LOAD reads a named file
 * through a PlaylistLoader, checks its age and, on success, stores it in the static
 * currentPlaylist and tells AudioService. EXPAND builds a fuller playlist from currentPlaylist
 * plus four string-array resources and may then save it, and SAVE writes currentPlaylist to a
 * file. Every step records a PlaylistStatus through setStatus, and results go out as local
 * broadcasts whose actions start with getPrefix. A CANCEL intent is caught in onStartCommand,
 * which sets flags on the loader and expander that the worker checks after its work returns.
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

/**
 * Handles LOAD, EXPAND and SAVE one intent at a time on the IntentService worker thread. Each
 * status change is also written to shared preferences, so other components can read it through
 * readStatus without binding.
 */
public class Audioplayer_1605825235_d9f38358eb_PlaylistManager
extends IntentService {
	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a CANCEL in onStartCommand; LOAD checks it after loading, and EXPAND checks it
	 * before reading resources.
	 */
	private volatile boolean cancelled;

	/**
	 * Replaced by every load and save; onStartCommand and onDestroy set its state to CANCELLED
	 * from the main thread.
	 */
	private volatile Playlist.PlaylistLoader playlistIo;

	/**
	 * Created only by EXPAND and kept afterwards, so a later LOAD on the same instance also sees
	 * it if it was cancelled.
	 */
	private volatile Playlist.PlaylistExpander expander;

	/**
	 * Set in onCreate, which runs before any intent is handled; LocalBroadcastManager keeps every
	 * broadcast inside this app's process.
	 */
	private LocalBroadcastManager broadcaster;

	/**
	 * This is static, so the playlist outlives this service instance and is shared with every
	 * caller of getCurrentPlaylist in the process.
	 */
	private static Playlist currentPlaylist;

	/**
	 * The name is passed to IntentService, which uses it for its worker thread.
	 */
	public Audioplayer_1605825235_d9f38358eb_PlaylistManager() {
		super("Audioplayer_1605825235_d9f38358eb_PlaylistManager");
	}

	/**
	 * Naming this class makes the intent explicit, so it reaches this service directly.
	 */
	static Intent createLoadIntent(Context ctx, String filename) {
		Intent intent = new Intent(
				"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.LOAD",
				null, ctx, Audioplayer_1605825235_d9f38358eb_PlaylistManager.class);

		intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

		// A max age of 0 accepts a saved playlist of any age. Without this extra, onHandleIntent
		// falls back to 86400000 ms (24 h).
		intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", (long)0);

		return intent;
	}

	/**
	 * Returns null when the file is missing, stale, unreadable, failed or cancelled. A failed open
	 * sets ERROR_LOADING; a cancelled open leaves the status at LOADING.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		playlistIo = new Playlist.PlaylistLoader();

		if (playlistIo != null) {
			try {
				// The time is taken before opening, so time spent in open() does not add to the
				// playlist's age.
				long now = System.currentTimeMillis();

				// A FileNotFoundException here gives NOT_FOUND; any other IOException gives
				// ERROR_LOADING and prints a stack trace.
				this.playlistIo.load(this, filename);

				if (!this.playlistIo.isCancelled() && !this.playlistIo.hasFailed()) {
					// Example: now 100000 and timestamp 40000 give an age of 60000, which is read
					// under a max age of 86400000 but is stale under 50000.
					long playlistAge = now - this.playlistIo.timestamp;

					// With a max age of 86400000, a file saved 2 h earlier (age 7200000) is read.
					// A timestamp in the future gives a negative age and is stale unless the max
					// age is 0 or less.
					if ((maxAgeMillis <= 0) || ((playlistAge >= 0) && (playlistAge <= maxAgeMillis))) {
						// Built only when the age test passes; a stale file leaves playlist null.
						playlist = playlistIo.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);

						// This runs before the cancellation check in onHandleIntent, so
						// AudioService gets the playlist even when the caller later receives
						// CANCELLED_LOADING.
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (this.playlistIo.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// NOT_FOUND is kept apart from ERROR_LOADING and reaches callers in the
				// PLAYLIST_NOT_LOADED STATUS extra.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();

				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN until some status has been written. valueOf throws IllegalArgumentException
	 * if the stored name is not a PlaylistStatus constant.
	 */
	static PlaylistStatus readStatus(ContextWrapper ctxWrapper) {
		// Reads the same preference file and STATUS key that writeStatus fills.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences sp = ctxWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager", MODE_PRIVATE);

		if ((sp != null) && (sp.contains("STATUS"))) {
			status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}

	/**
	 * Actions and broadcasts start with this prefix. Extra keys use a shorter prefix without the
	 * "Audioplayer_1605825235_d9f38358eb" segment.
	 */
	public static String getPrefix() {
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.";
	}

	/**
	 * Replaces the playlist that later SAVE and EXPAND intents start from.
	 */
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * A null playlist, or a null or empty filename, ends in ERROR_SAVING plus an error broadcast.
	 * The early return on success keeps that tail from running.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// Example: a filename of "" fails this test, and broadcastError then includes FILENAME as
		// "", while a null filename leaves that extra out.
		if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
			// Set again here because the EXPAND path reaches this method without passing through
			// the SAVE branch.
			setStatus(PlaylistStatus.SAVING);

			// While the status is SAVING, onDestroy leaves this loader running; a CANCEL in
			// onStartCommand still marks it cancelled.
			playlistIo = new Playlist.PlaylistLoader(playlist);

			if (playlistIo == null) {
				return;
			}

			try {
				this.playlistIo.save(this, filename);

				setStatus(PlaylistStatus.SAVED);

				broadcastSaved(filename);

				return;
			} catch (IOException e) {
				// An IOException falls through to the ERROR_SAVING tail below.
				e.printStackTrace();
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);

		broadcastError(filename, null);
	}

	/**
	 * True only for EXPANDING, not for LOADING or SAVING.
	 */
	static boolean isExpanding(ContextWrapper ctxWrapper) {
		return readStatus(ctxWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Status comes from preferences, so this reflects the last status written, not only this
	 * instance's.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper ctxWrapper) {
		PlaylistStatus status = readStatus(ctxWrapper);

		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
	}

	/**
	 * EXPANDING makes both this and isLoadingOrExpanding true, so a caller joining them with ||
	 * treats expansion as busy either way.
	 */
	static boolean isSavingOrExpanding(ContextWrapper ctxWrapper) {
		PlaylistStatus status = readStatus(ctxWrapper);

		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A loader in progress is cancelled on destroy unless the status is SAVING.
		if ((status != PlaylistStatus.SAVING) && (playlistIo != null) && (((playlistIo.isPending()) || (playlistIo.isRunning())))) {
			playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		// The expander is cancelled whatever the status, unlike the loader above.
		if ((expander != null) && (((expander.isRunning()) || (expander.isPending())))) {
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored without any status change.
		if (intent != null) {
			String action = intent.getAction();

			// Actions are compared by their full string; an unknown action matches no branch and
			// does nothing.
			if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is stored before any file access, so isLoadingOrExpanding is true during
				// the read.
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
				long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				// A null or empty filename skips loading and goes straight to ERROR_LOADING.
				if ((filename != null) && (!"".equals(filename))) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillis);

					// Cancellation is checked first, so a playlist that did load is still reported
					// as CANCELLED_LOADING.
					if ((cancelled) || ((playlistIo != null) && (playlistIo.isCancelled())) ||
						((expander != null) && (expander.isCancelled()))) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);

						// The ERROR broadcast carries CANCELLED_LOADING and the filename.
						broadcastError(filename, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent notifyIntent = new Intent();

							notifyIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.broadcast.PLAYLIST_LOADED");

							// The DEFAULT category is added to every broadcast, here and in the
							// other senders.
							notifyIntent.addCategory("android.intent.category.DEFAULT");

							// The static field is set before the broadcast, so receivers calling
							// getCurrentPlaylist get the new playlist.
							currentPlaylist = playlist;

							notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
							// Receivers get the filename and playlist ID, not the playlist itself;
							// they fetch it with getCurrentPlaylist.
							notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);

							broadcaster.sendBroadcast(notifyIntent);
						}
					} else {
						// Sent for a null result that was not cancelled.
						Intent notifyIntent = new Intent();

						notifyIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");

						notifyIntent.addCategory("android.intent.category.DEFAULT");

						// The status names why loading produced nothing: STALE, NOT_FOUND,
						// ERROR_LOADING, or still LOADING after a cancelled open.
						notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
						notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

						broadcaster.sendBroadcast(notifyIntent);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);

					broadcastError(filename, null);
				}
			} else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.EXPAND".equals(action)) {
				// Stored before currentPlaylist is read, so EXPANDING makes both busy checks true
				// for the whole expansion.
				setStatus(PlaylistStatus.EXPANDING);

				Playlist playlist = null;

				// Takes a local copy so a concurrent setCurrentPlaylist cannot swap the source in
				// the middle of expanding.
				Playlist sourcePlaylist = currentPlaylist;

				if (sourcePlaylist != null) {
					// Kept so the later error broadcasts can name the source playlist.
					String playlistId = sourcePlaylist.id;

					// Each ID must name a string-array resource. An absent extra gives 0, which
					// getStringArray rejects with Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

					// A null filename passes this test; savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpand = (!"".equals(filename)) &&
											  (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

					// An earlier CANCEL on this instance stops expansion before any resources are
					// read; the return skips the result handling below.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, sourcePlaylist.id);
						return;
					} else if (sourcePlaylist != null) {
						Resources resources = getResources();

						if (resources != null) {
							// Kept in a field so onStartCommand and onDestroy can cancel it while
							// addTracks runs.
							this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);

							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descs = resources.getStringArray(descsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);

								// Description, artwork, author and category are copied from the
								// source; the ID and title went in through the constructor.
								this.expander.description = sourcePlaylist.description;
								this.expander.artwork = sourcePlaylist.artwork;
								this.expander.author = sourcePlaylist.author;
								this.expander.category = sourcePlaylist.category;

								// The built playlist replaces the source in currentPlaylist only
								// on the EXPANDED path below.
								playlist = this.expander.expand(files, titles, descs, trackTypes).build();
							} else {
								playlist = null;
							}
						} else {
							playlist = null;
						}
					} else {
						playlist = null;
					}

					// A cancelled expander takes precedence over a built playlist.
					if ((expander != null) && (expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);

						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						// AudioService receives the expanded playlist.
						AudioService.onPlaylistExpanded(playlist);

						if (playlist != null) {
							Intent notifyIntent = new Intent();

							notifyIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

							notifyIntent.addCategory("android.intent.category.DEFAULT");

							// Set after AudioService has been told and before the broadcast goes
							// out.
							currentPlaylist = playlist;

							notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);

							broadcaster.sendBroadcast(notifyIntent);
						}

						// Saving follows the EXPANDED broadcast, so the status then moves on to
						// SAVING and then SAVED or ERROR_SAVING.
						if (saveAfterExpand) {
							// Saves the new expanded playlist, which currentPlaylist now also
							// holds.
							savePlaylist(playlist, filename);
						}
					} else {
						// Reached when no playlist was built, for example when getResources
						// returned null.
						setStatus(PlaylistStatus.ERROR_EXPANDING);

						broadcastError(null, playlistId);
					}
				} else {
					// With no current playlist, the ERROR broadcast carries only ERROR_EXPANDING,
					// with no filename or ID.
					setStatus(PlaylistStatus.ERROR_EXPANDING);

					broadcastError(null, null);
				}
			} else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);

				// A null currentPlaylist makes this end in ERROR_SAVING.
				savePlaylist(currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
			} else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// CANCEL is acted on here, on the main thread, because a queued intent would only reach
		// onHandleIntent after the current work. The flag is never cleared, so later LOAD and
		// EXPAND intents on this instance report cancellation.
		if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.action.CANCEL".equals(intent.getAction()))) {
			// Volatile, so the worker's next check sees it.
			this.cancelled = true;

			if (playlistIo != null) {
				playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}

			if (expander != null) {
				expander.cancel();
			}

			// stopSelf() is called with no start ID, so it asks the service to stop even with
			// other intents still queued.
			stopSelf();
		}

		// The CANCEL intent is still queued to onHandleIntent, which does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The field feeds this instance's broadcasts; the preference copy feeds the static readers in
	 * any component.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		// commit() writes synchronously, so readStatus sees the new value as soon as this returns.
		writeStatus("STATUS", status);
	}

	/**
	 * setStatus always passes the key STATUS, the one readStatus looks up.
	 */
	private void writeStatus(String key, PlaylistStatus status) {
		SharedPreferences sp = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager", MODE_PRIVATE);

		if (sp != null) {
			SharedPreferences.Editor spEd = sp.edit();

			if (spEd != null) {
				spEd.putString(key, status.name());
				spEd.commit();
			}
		}
	}

	/**
	 * Sent only after a save that did not throw.
	 */
	private void broadcastSaved(String filename) {
		Intent notifyIntent = new Intent();

		notifyIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.broadcast.PLAYLIST_SAVED");

		notifyIntent.addCategory("android.intent.category.DEFAULT");

		notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

		broadcaster.sendBroadcast(notifyIntent);
	}

	/**
	 * Used for cancellations, ERROR_LOADING on a bad filename, ERROR_EXPANDING and ERROR_SAVING; a
	 * load that finds nothing uses PLAYLIST_NOT_LOADED instead.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent notifyIntent = new Intent();

		notifyIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.PlaylistManager.broadcast.ERROR");

		notifyIntent.addCategory("android.intent.category.DEFAULT");

		// Carries whatever status was set last. Filename and playlist ID are added only when
		// non-null.
		notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());

		if (filename != null) {
			notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
		}

		if (playlistId != null) {
			notifyIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}

		broadcaster.sendBroadcast(notifyIntent);
	}

	/**
	 * Null until a LOAD or EXPAND succeeds or setCurrentPlaylist is called.
	 */
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
}
