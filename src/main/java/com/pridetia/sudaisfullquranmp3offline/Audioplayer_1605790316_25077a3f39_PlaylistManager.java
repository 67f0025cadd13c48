/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread, one queued
 * intent at a time, and reports each outcome as a local broadcast. Loading and expansion leave
 * their result in a static playlist that outlives the service instance. Expansion and saving read
 * that playlist back, so EXPAND and SAVE need a prior successful load or a call to
 * setSharedPlaylist. Every status change is kept in a field and also persisted to
 * SharedPreferences, which is where the static queries read it. CANCEL is acted on in
 * onStartCommand on the main thread, which flags the running loader or expander that the worker
 * then checks.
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

public class Audioplayer_1605790316_25077a3f39_PlaylistManager extends IntentService
{
	/**
	 * Static so it survives the service being destroyed between intents; it is replaced only on a
	 * successful load or expand, or by setSharedPlaylist.
	 */
	private static Playlist sharedPlaylist;
	
	public static String getPrefix()
	{
		return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790316_25077a3f39.PlaylistManager.";
	}

	// Common Extras:
 	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
 	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
 	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

 	// Status constants:
 	public static final String KEY_STATUS = "STATUS";

	/**
	 * Volatile because the worker thread writes it and onDestroy reads it on the main thread;
	 * setStatus keeps it equal to the persisted value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Extras:
 	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
 	public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
 	public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
 	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
 	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
 	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	// Default constants:
	protected static final long DEFAULT_MAX_AGE_MILLISECS = 1 * 60 * 60 * 24 * 1000;

	private LocalBroadcastManager broadcastManager;

	/**
	 * These are set by load, save and expand on the worker thread and cancelled from the main
	 * thread in onStartCommand and onDestroy, hence volatile.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	/**
	 * Set by a CANCEL and not cleared again in this instance, so each later LOAD, and each later
	 * EXPAND that finds a shared playlist, ends as cancelled.
	 */
	private volatile boolean cancelled;

 	// Actions:
 	private static final String ACTION_LOAD = getPrefix() + "action.LOAD";
 	public static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
 	public static final String ACTION_SAVE = getPrefix() + "action.SAVE";
 	public static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

 	// Broadcasts:
 	public static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
 	public static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
 	public static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
 	public static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
 	public static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

	public Audioplayer_1605790316_25077a3f39_PlaylistManager()
	{
		super("Audioplayer_1605790316_25077a3f39_PlaylistManager");
	}

	/**
	 * A max age of 0 switches off the staleness check in load, so any saved playlist that reads
	 * without error is reported as fresh.
	 */
	static Intent createLoadIntent(Context context, String filename)
	{
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790316_25077a3f39_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);

		return intent;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy()
	{
		// While saving, the loader wraps the playlist being written and is left alone; otherwise a
		// pending or running load is marked cancelled, and a pending or running expander is
		// cancelled in every state.
		if(status != PlaylistStatus.SAVING)
		{ 
			if(loader != null && (loader.isPending() || loader.isRunning()))
			{
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if(expander != null && (expander.isPending() || expander.isRunning()))
		{
			expander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent != null)
		{
			String action = intent.getAction();
	
			if(ACTION_LOAD.equals(action))
			{
				// Set before the filename is checked, so isLoading is true from the start of the
				// intent.
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

				// A null filename goes out as ERROR_LOADING without a filename extra, because
				// broadcastError skips null values.
				if(filename == null || "".equals(filename))
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				else
				{
					// load has already set the status for its outcome, so the broadcasts below
					// report what it left.
					Playlist playlist = load(filename, maxAgeMillisecs);
					// A cancel seen here wins even if a playlist came back; the expander check can
					// hit an expander left from an earlier EXPAND in this instance.
					if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled()))
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
					else if(playlist != null)
					{
						if(playlist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	
							// Stored before sending, so a receiver calling getSharedPlaylist sees
							// this playlist.
							sharedPlaylist = playlist;
	
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
					else
					{
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	
						// This is the status load left behind: NOT_FOUND, STALE or ERROR_LOADING.
						// It is also ERROR_LOADING if the loader failed without an exception.
						broadcastIntent.putExtra(EXTRA_STATUS, status.name());
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
	
						broadcastManager.sendBroadcast(broadcastIntent);
					}
				}
			}
			else if(ACTION_EXPAND.equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// Read once into a local, so a setSharedPlaylist call during expansion cannot swap
				// the source halfway.
				Playlist currentPlaylist = sharedPlaylist;

				if(currentPlaylist != null)
				{
					boolean saveAfterExpanding = false;
	
					String playlistId = currentPlaylist.id;
	
					Playlist playlist = null;
				
 			   		// Each id goes straight to getStringArray, so the intent must carry all four;
 			   		// 0 is the value when one is missing.
 			   		int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
 			   		int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
 			   		int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
 			   		int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
 	
 			   		String filename = intent.getStringExtra(EXTRA_FILENAME);
 			   		// Example: an empty filename gives false even with the flag set, while a null
 			   		// filename passes this test and save later reports ERROR_SAVING.
 			   		saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
	
					// Returns before any expander is built, so a CANCEL that arrived earlier costs
					// no resource reads.
					if(cancelled)
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
						return;
					}
 			   		else if(currentPlaylist != null)
 			   		{
 			   			Resources resources = this.getResources();
 	
 			   			if(resources != null)
 			   			{
 			   				// Stored in the field before expand runs, so onStartCommand or
 			   				// onDestroy can cancel it mid-expansion; it takes the current
 			   				// playlist's id and title.
 			   				expander = new Playlist.PlaylistExpander(playlistId, currentPlaylist.title);
	
		 		   			if(expander != null)
		 		   			{
		 		   				String[] files = resources.getStringArray(filesResId);
		 		   				String[] titles = resources.getStringArray(titlesResId);
		 		   				String[] descriptions = resources.getStringArray(descriptionsResId);
		 		   				String[] trackTypes = resources.getStringArray(trackTypesResId);	
 		
		 		   				// The remaining metadata is carried over, so the expanded playlist
		 		   				// keeps the description, author, category and artwork of the
		 		   				// source.
		 		   				expander.description = currentPlaylist.description;
		 		   				expander.author = currentPlaylist.author;
		 		   				expander.category = currentPlaylist.category;
		 		   				expander.artwork = currentPlaylist.artwork;
	
		 		   				playlist = expander.expand(files, titles, descriptions, trackTypes).build();
		 		   			}
 			   			}
 			   			else
 			   			{
 			   				playlist = null;
 			   			}
 			   		}
	
					// A cancel during expand takes precedence over any playlist it returned.
					if(expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if(playlist != null)
					{
						setStatus(PlaylistStatus.EXPANDED);
	
						// AudioService receives the playlist just built by expanding.
						AudioService.onPlaylistExpanded(playlist);
	
						if(playlist != null)
						{
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	
							// The expanded playlist replaces the shared one before the broadcast,
							// so later SAVE intents write the expanded version.
							sharedPlaylist = playlist;
	
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
	
							broadcastManager.sendBroadcast(broadcastIntent);
						}
	
						// Runs after the EXPANDED broadcast, so receivers get EXPANDED first and
						// then SAVED or ERROR; the status passes from EXPANDED to SAVING.
						if(saveAfterExpanding)
						{
							save(playlist, filename);
						}
					}
					else
					{
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					// With no shared playlist to expand, the error carries neither a filename nor
					// a playlist id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if(ACTION_SAVE.equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
	
				String filename = intent.getStringExtra(EXTRA_FILENAME);
	
				// save checks the playlist and filename itself, so a SAVE before any load or
				// expand ends as ERROR_SAVING.
				save(sharedPlaylist, filename);
			}
			else if(ACTION_CANCEL.equals(action))
			{
			}
		}
	}

	/**
	 * Called on the main thread as each intent arrives and before it is queued, which lets CANCEL
	 * reach a loader or expander the worker is still busy with. The loader is stopped by setting
	 * its state directly. super still queues the CANCEL intent, and onHandleIntent does nothing
	 * with it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			String action = intent.getAction();
	
			if(ACTION_CANCEL.equals(action))
			{
				cancelled = true;

				if(loader != null)
				{
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if(expander != null)
				{
					expander.cancel();
				}

				stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Reads the saved playlist and sets the status for each outcome: FRESH with a playlist, or
	 * null with STALE, NOT_FOUND or ERROR_LOADING. A load cancelled without failing returns null
	 * and leaves the status at LOADING for the caller's cancel check.
	 */
	private Playlist load(String filename, long maxAgeMillisecs)
	{
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();

		if(loader != null)
		{
			try 
			{
				// Taken before reading, so the time spent inside loader.load does not count toward
				// the age.
				long now = System.currentTimeMillis();

				loader.load(this, filename);

				if(loader.isCancelled() || loader.hasFailed())
				{
					if (loader.hasFailed())
					{
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					playlist = null;
				}
				else
				{
					long age = now - loader.timestamp;

					// Example: a max age of 86,400,000 and a timestamp two days old give an age of
					// 172,800,000, so STALE. A timestamp after now gives a negative age and is
					// also STALE, and a max age of 0 skips the check.
					if(maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs))
					{
						playlist = null;
						setStatus(PlaylistStatus.STALE);
					}
					else
					{
						playlist = loader.getPlaylist(this);

						setStatus(PlaylistStatus.FRESH);

						// AudioService gets the playlist here, before onHandleIntent checks for a
						// cancel.
						AudioService.onPlaylistLoaded(playlist);
					}
				}
			} 
			catch (FileNotFoundException e) 
			{
				// FileNotFoundException is a subclass of IOException, so its catch must come first
				// to report NOT_FOUND rather than ERROR_LOADING.
				playlist = null;
				setStatus(PlaylistStatus.NOT_FOUND);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				playlist = null;
				setStatus(PlaylistStatus.ERROR_LOADING);
			} 
		}

		return playlist;
	}

	/**
	 * Writes the playlist under the filename and broadcasts SAVED, or broadcasts ERROR_SAVING for
	 * a null playlist, a null or empty filename, or a write that throws IOException.
	 */
	private void save(Playlist playlist, String filename)
	{
		if(playlist == null || filename == null || "".equals(filename))
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
		else
		{
			setStatus(PlaylistStatus.SAVING);
			
			// Replaces the loader field with one wrapping this playlist; because the status is
			// SAVING, onDestroy then leaves it running.
			loader = new Playlist.PlaylistLoader(playlist);
			
			if(loader != null)
			{
				try 
				{
 		       		loader.save(this, filename);

 		       		setStatus(PlaylistStatus.SAVED);
 		       		broadcastSaved(filename);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				} 
			}
		}
	}

	/**
	 * Reads the status that saveStatus persisted in the same preferences file, giving UNKNOWN when
	 * none has been written, so callers need no service instance.
	 */
	static PlaylistStatus readStatus(ContextWrapper context)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences preferences = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790316_25077a3f39.PlaylistManager", Context.MODE_PRIVATE);

		if(preferences != null)
		{
 		   	if(preferences.contains(KEY_STATUS))
 		   	{
 		   		status = PlaylistStatus.valueOf(preferences.getString(KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
 		   	}
		}

		return status;
	}

	/**
	 * The field feeds this instance's broadcasts and onDestroy, and the persisted copy feeds
	 * readStatus.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		saveStatus(KEY_STATUS, status);
	}

	private void saveStatus(String key, PlaylistStatus value)
	{
 		SharedPreferences preferences = this.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790316_25077a3f39.PlaylistManager", Context.MODE_PRIVATE);
 		if(preferences != null)
 		{
 			SharedPreferences.Editor editor = preferences.edit();
 			if(editor != null)
 			{
 		     	editor.putString(key, value.name());
 		     	// commit returns only once the write is done, so a readStatus after setStatus
 		     	// returns sees the new value.
 		     	editor.commit();
 			}
 		}
	}

	/**
	 * EXTRA_STATUS always carries the current status, while the filename and playlist id are added
	 * only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra(EXTRA_STATUS, status.name());

		if(filename != null)
		{
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		}

		if(playlistId != null)
		{
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}

		broadcastManager.sendBroadcast(broadcastIntent);
	}

	private void broadcastSaved(String filename)
	{
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

		broadcastIntent.putExtra(EXTRA_FILENAME, filename);

		broadcastManager.sendBroadcast(broadcastIntent);
	}

 	static boolean isLoading(ContextWrapper context)
 	{
 		PlaylistStatus status = readStatus(context);

 		// EXPANDING also counts as loading here.
 		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
 	}

 	static boolean isExpanding(ContextWrapper context)
 	{
 		return readStatus(context) == PlaylistStatus.EXPANDING;
 	}

 	static boolean isBusy(ContextWrapper context)
 	{
 		PlaylistStatus status = readStatus(context);

 		// Busy means SAVING or EXPANDING; LOADING is not included.
 		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
 	}

 	/**
 	 * Lets other code seed the playlist that EXPAND and SAVE act on.
 	 */
 	static void setSharedPlaylist(Playlist playlist)
 	{
 		sharedPlaylist = playlist;
 	}
 	static Playlist getSharedPlaylist()
 	{
 		return sharedPlaylist;
 	}
}
