/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome as a local broadcast. Every step records a PlaylistStatus both in the
 * volatile field and in private SharedPreferences, so the static helpers can query progress from
 * any ContextWrapper without a service instance. The static loadedPlaylist links the requests: a
 * successful load stores it, expand reads it and replaces it with the expanded copy, and save
 * writes whatever it holds. Expand and save therefore need a prior load or setLoadedPlaylist call.
 * A cancel request is acted on in onStartCommand on the main thread, where it flags the running
 * loader or expander.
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

public class Audioplayer_1605824009_4e584d7a1e_PlaylistManager extends IntentService
{
	/**
	 * Actions under broadcast.* are results sent to local receivers, including ERROR_ACTION; those
	 * under action.* are requests this service accepts.
	 */
	private static final String PLAYLIST_SAVED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String PLAYLIST_EXPANDED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String PLAYLIST_LOADED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String PLAYLIST_NOT_LOADED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String LOAD_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.action.LOAD";
	private static final String SAVE_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.action.SAVE";
	private static final String CANCEL_LOAD_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.action.CANCEL";
	private static final String EXPAND_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.action.EXPAND";
	private static final String ERROR_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.broadcast.ERROR";
	/**
	 * These extras keys are shared by incoming requests and outgoing broadcasts, so receivers read
	 * FILENAME_EXTRA and ID_EXTRA under the same names.
	 */
	private static final String STATUS_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	private static final String FILENAME_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	private static final String FILES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	private static final String TITLES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	private static final String DESCRIPTIONS_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String TRACK_TYPES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String SAVE_AFTER_EXPANDING_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	private static final String MAX_AGE_MILLISECS_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	/**
	 * Preferences file holding the status under STATUS_KEY as an enum name, persisted so it can be
	 * read without a running service.
	 */
	private static final String PLAYLIST_PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";
	private LocalBroadcastManager broadcastManager;
	/**
	 * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by onStartCommand on the main thread and polled by onHandleIntent on the worker thread.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Replaced on every load and save, so cancel and onDestroy can only reach the most recent
	 * loader.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Static so the playlist outlives this service instance, which IntentService stops once its
	 * queue is empty.
	 */
	private static Playlist loadedPlaylist;
	public Audioplayer_1605824009_4e584d7a1e_PlaylistManager()
	{
		// IntentService uses this name for its worker thread.
		super(Audioplayer_1605824009_4e584d7a1e_PlaylistManager.class.getSimpleName());
	}
	/*Create load intent*/
	static Intent newLoadIntent(Context context, String filename)
	{
		// A max age of 0 turns off the staleness check in loadPlaylist, whereas a load intent
		// without the extra gets the one-day default in onHandleIntent.
		Intent loadIntent = new Intent(LOAD_ACTION, null, context, Audioplayer_1605824009_4e584d7a1e_PlaylistManager.class);
		loadIntent.putExtra(FILENAME_EXTRA, filename);
		loadIntent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);
		return loadIntent;
	}
	/**
	 * Returns null when the load is cancelled, fails, is stale, is missing or cannot be read. Only
	 * the failure, stale, not-found, I/O-error and fresh outcomes change the status; cancel
	 * leaves the status the caller set.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;
		loader = new Playlist.PlaylistLoader();
		if (loader == null)
		{
			return playlist;
		}
		PlaylistStatus newStatus = PlaylistStatus.UNKNOWN;
		try
		{
			// The clock is read before loading, so the age is measured from when this request
			// started.
			long currentTimeMillis = System.currentTimeMillis();
			loader.load(this, filename);
			if (loader.isCancelled())
			{
				return playlist;
			}
			if (loader.hasFailed())
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				return playlist;
			}
			// A positive max age rejects playlists saved too long ago or in the future
			long playlistAge = currentTimeMillis - loader.timestamp;
			// Example: with the 86400000 ms default, a timestamp 90000000 ms old gives an age over
			// the limit and the result is STALE; with maxAgeMillisecs 0 this block is skipped.
			if (maxAgeMillisecs > 0L && (playlistAge < 0L || playlistAge > maxAgeMillisecs))
			{
				setStatus(PlaylistStatus.STALE);
				return playlist;
			}
			playlist = loader.getPlaylist(this);
			setStatus(PlaylistStatus.FRESH);
			// AudioService is told before onHandleIntent sends PLAYLIST_LOADED_ACTION.
			AudioService.onPlaylistLoaded(playlist);
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException extends IOException, so this catch must come first for a
			// missing file to become NOT_FOUND instead of ERROR_LOADING.
			newStatus = PlaylistStatus.NOT_FOUND;
		}
		catch (IOException e)
		{
			newStatus = PlaylistStatus.ERROR_LOADING;
			e.printStackTrace();
		}
		if (newStatus != PlaylistStatus.UNKNOWN)
		{
			setStatus(newStatus);
		}
		return playlist;
	}
	/**
	 * Returns UNKNOWN when no status was ever written. Enum.valueOf throws
	 * IllegalArgumentException if the stored string is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = contextWrapper.getSharedPreferences(PLAYLIST_PREFS_NAME, MODE_PRIVATE);
		if (settings != null && settings.contains(STATUS_KEY))
		{
			result = PlaylistStatus.valueOf(settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	public static String getKeyPrefix()
	{
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824009_4e584d7a1e.PlaylistManager.";
	}
	static void setLoadedPlaylist(Playlist playlist)
	{
		loadedPlaylist = playlist;
	}
	/**
	 * Null or empty input ends in ERROR_SAVING plus an error broadcast that carries no id.
	 * Otherwise status goes to SAVING, then to SAVED with a saved broadcast, or to ERROR_SAVING
	 * with an error broadcast. While status is SAVING, onDestroy leaves this loader alone.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		if (playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null)
		{
			return;
		}
		try
		{
			loader.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			broadcastPlaylistSaved(filename);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	private void setStatus(PlaylistStatus newStatus)
	{
		status = newStatus;
		// commit writes synchronously, so the static readers see the new status once this returns.
		writeStatus(STATUS_KEY, newStatus);
	}
	private void broadcastPlaylistSaved(String filename)
	{
		Intent broadcastIntent;
		broadcastIntent = new Intent();
		broadcastIntent.setAction(PLAYLIST_SAVED_ACTION);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(FILENAME_EXTRA, filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	private void writeStatus(String key, PlaylistStatus nameToValue)
	{
		SharedPreferences settings = getSharedPreferences(PLAYLIST_PREFS_NAME, MODE_PRIVATE);
		if (settings == null)
		{
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		if (editor == null)
		{
			return;
		}
		editor.putString(key, nameToValue.name());
		editor.commit();
	}
	/**
	 * The broadcast carries the current status name, so every caller sets the status first.
	 * Filename and id are added only when non-null.
	 */
	private void broadcastError(String filename, String id)
	{
		Intent broadcastIntent;
		broadcastIntent = new Intent();
		broadcastIntent.setAction(ERROR_ACTION);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(STATUS_EXTRA, this.status.name());
		if (filename != null)
		{
			broadcastIntent.putExtra(FILENAME_EXTRA, filename);
		}
		if (id != null)
		{
			broadcastIntent.putExtra(ID_EXTRA, id);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	static Playlist getLoadedPlaylist()
	{
		return loadedPlaylist;
	}
	/**
	 * Like the other static queries, this reads the persisted status rather than the in-memory
	 * field.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		PlaylistStatus status = readStatus(contextWrapper);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Created here because onCreate runs before any onHandleIntent call, and every broadcast
		// path uses this manager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}
	@Override
	public void onDestroy()
	{
		// Cancels an active loader unless a save is in progress. An active expander is cancelled
		// either way.
		if (status != PlaylistStatus.SAVING)
		{
			if (loader != null)
			{
				if (loader.isPending() || loader.isRunning())
				{
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if (expander != null)
		{
			if (expander.isPending() || expander.isRunning())
			{
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		String action = intent.getAction();
		if (LOAD_ACTION.equals(action))
		{
			setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra(FILENAME_EXTRA);
			// Without the extra the maximum age is 86400000 ms, one day. newLoadIntent always
			// sends 0 instead.
			long maxAgeMillisecs = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, 86400000L);
			if (filename == null || "".equals(filename))
			{
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
			// Checked after loading because a cancel in onStartCommand can flag the service,
			// loader or expander while the load runs. This overrides whatever status loadPlaylist
			// set.
			boolean cancelIt = cancelled 
					|| (loader != null && loader.isCancelled())
					|| (expander != null && expander.isCancelled());
			if (cancelIt)
			{
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			// status here is whatever loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
			if (playlist == null)
			{
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(PLAYLIST_NOT_LOADED_ACTION);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(STATUS_EXTRA, status.name());
				broadcastIntent.putExtra(FILENAME_EXTRA, filename);
				broadcastManager.sendBroadcast(broadcastIntent);
				return;
			}
			if (playlist != null)
			{
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(PLAYLIST_LOADED_ACTION);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Stored before broadcasting, so receivers that call getLoadedPlaylist get this
				// playlist.
				loadedPlaylist = playlist;
				broadcastIntent.putExtra(FILENAME_EXTRA, filename);
				broadcastIntent.putExtra(ID_EXTRA, playlist.id);
				broadcastManager.sendBroadcast(broadcastIntent);
			}
			return;
		}
		if (EXPAND_ACTION.equals(action))
		{
			setStatus(PlaylistStatus.EXPANDING);
			Playlist returnedPlaylist = null;
			Playlist loadedPlaylist = getLoadedPlaylist();
			if (loadedPlaylist == null)
			{
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			// Captured so the later error broadcasts can name the playlist.
			String id = loadedPlaylist.id;
			// A missing resource-id extra reads as 0.
			int filesResId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
			int titlesResId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
			int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
			int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
			String filename = intent.getStringExtra(FILENAME_EXTRA);
			// A null filename passes the empty-string test, so with the flag set savePlaylist is
			// still called and ends in ERROR_SAVING.
			boolean saveAfterExpanding = !"".equals(filename) &&
					intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);
			if (cancelled)
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, loadedPlaylist.id);
				return;
			}
			else
			{
				Resources resources = loadedPlaylist != null ? getResources() : null;
				if (resources != null)
				{
					expander = new Playlist.PlaylistExpander(loadedPlaylist.id,
							loadedPlaylist.title);
					if (expander != null)
					{
						// The four resource arrays go to expand together. Title and id come from
						// the constructor, and the remaining metadata is copied from the loaded
						// playlist.
						String[] files = resources.getStringArray(filesResId);
						String[] titles = resources.getStringArray(titlesResId);
						String[] descriptions = resources.getStringArray(descriptionsResId);
						String[] trackTypes = resources.getStringArray(trackTypesResId);
						expander.description = loadedPlaylist.description;
						expander.category = loadedPlaylist.category;
						expander.author = loadedPlaylist.author;
						expander.artwork = loadedPlaylist.artwork;
						returnedPlaylist = expander.expand(files, titles, descriptions,
								trackTypes).build();
					}
				}
			}
			// A cancel during expansion discards any built playlist and reports
			// CANCELLED_EXPANDING with the captured id.
			if (this.expander != null && this.expander.isCancelled())
			{
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, id);
				return;
			}
			if (returnedPlaylist != null)
			{
				// The expanded playlist replaces the static one, so a later SAVE writes the
				// expanded version.
				setStatus(PlaylistStatus.EXPANDED);
				AudioService.onPlaylistExpanded(returnedPlaylist);
				if (returnedPlaylist != null)
				{
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(PLAYLIST_EXPANDED_ACTION);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					Audioplayer_1605824009_4e584d7a1e_PlaylistManager.loadedPlaylist = returnedPlaylist;
					broadcastIntent.putExtra(ID_EXTRA, returnedPlaylist.id);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				if (saveAfterExpanding)
				{
					// Status then moves from EXPANDED through SAVING to SAVED or ERROR_SAVING.
					savePlaylist(returnedPlaylist, filename);
				}
				return;
			}
			setStatus(PlaylistStatus.ERROR_EXPANDING);
			broadcastError(null, id);
			return;
		}
		if (SAVE_ACTION.equals(action))
		{
			// savePlaylist sets SAVING again or, on null or empty input, ERROR_SAVING.
			setStatus(PlaylistStatus.SAVING);
			savePlaylist(getLoadedPlaylist(), intent.getStringExtra(FILENAME_EXTRA));
			return;
		}
		if (CANCEL_LOAD_ACTION.equals(action))
		{
			// The cancel was already handled in onStartCommand, and the queued intent still
			// reaches here.
			return;
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		if (CANCEL_LOAD_ACTION.equals(action))
		{
			cancelled = true;
			if (loader != null)
			{
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null)
			{
				expander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
