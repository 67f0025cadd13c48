/*
 * Runs playlist work (loading from a file, expanding, saving) on an IntentService worker thread,
 * one queued intent at a time, and reports each outcome as a local broadcast. Every step records a
 * PlaylistStatus both in a field and in shared preferences, so other components can read it
 * through the static getStatus helpers without binding to the service. A load checks the file's
 * age against a limit before handing the playlist to AudioService; an expand builds a new playlist
 * from the current one plus four string-array resources and can then save it. The static
 * currentPlaylist is the shared result: successful loads and expands replace it, and expand and
 * save read it. Cancel intents are caught in onStartCommand on the main thread, so they can flag
 * work that is already running before the queue reaches them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605791758_5977cf3609_PlaylistManager extends IntentService
{
	/**
	 * Every action name starts with getPrefix(), which only joins string literals, so it can be
	 * called while these static fields are initialised.
	 */
	public static final String
		ACTION_LOAD = getPrefix( )+"action.LOAD", // loads the playlist
		ACTION_EXPAND = getPrefix( )+"action.EXPAND", // expands the playlist
		ACTION_SAVE = getPrefix( )+"action.SAVE",	// saves the playlist
		ACTION_CANCEL = getPrefix( )+"action.CANCEL";	// cancels any ongoing work

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this app's process see them; each
	 * carries CATEGORY_DEFAULT.
	 */
	public static final String
		BROADCAST_PLAYLIST_LOADED = getPrefix( )+"broadcast.PLAYLIST_LOADED",
		BROADCAST_PLAYLIST_NOT_LOADED = getPrefix( )+"broadcast.PLAYLIST_NOT_LOADED",
		BROADCAST_PLAYLIST_EXPANDED = getPrefix( )+"broadcast.PLAYLIST_EXPANDED",
		BROADCAST_PLAYLIST_SAVED = getPrefix( )+"broadcast.PLAYLIST_SAVED",
		BROADCAST_ERROR = getPrefix( )+"broadcast.ERROR";

	/**
	 * Extra keys are full literals rather than getPrefix() names, and the same keys are used on
	 * incoming intents and outgoing broadcasts.
	 */
	public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
	public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Read only when the expand intent's filename is not the empty string; otherwise no save
	 * follows the expand.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Name of the shared-preferences file that holds the persisted status.
	 */
	private static final String PREFERENCES_KEY = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791758_5977cf3609.PlaylistManager";

	private static final String PREF_STATUS = "STATUS";


	/**
	 * Shared by every instance of the service and by callers of the static accessors; it changes
	 * when a load or expand succeeds or setCurrentPlaylist is called.
	 */
	private static Playlist currentPlaylist;

	private android.support.v4.content.LocalBroadcastManager broadcastManager;
	/**
	 * These fields are volatile because onStartCommand and onDestroy run on the main thread while
	 * onHandleIntent runs on the worker thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistExpander expander;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set only by a cancel intent and never cleared here, so it holds for the rest of this service
	 * instance's life.
	 */
	private volatile boolean cancelled;


	public Audioplayer_1605791758_5977cf3609_PlaylistManager( )
	{
		super( "Audioplayer_1605791758_5977cf3609_PlaylistManager" ); // names the worker thread
	}

	/**
	 * A max age of 0 makes loadPlaylist accept a file of any age; without this extra,
	 * onHandleIntent would apply its one-day default.
	 */
	static Intent createLoadIntent( Context context, String filename )
	{
		Intent i = new Intent( Audioplayer_1605791758_5977cf3609_PlaylistManager.ACTION_LOAD, null, context, Audioplayer_1605791758_5977cf3609_PlaylistManager.class );
		i.putExtra( Audioplayer_1605791758_5977cf3609_PlaylistManager.EXTRA_FILENAME, filename );
		i.putExtra( Audioplayer_1605791758_5977cf3609_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
		return i;
	}

	/**
	 * Returns a playlist only when the file loads and passes the age check; every other path
	 * returns null and leaves the reason in status (CANCELLED_LOADING, ERROR_LOADING, STALE or
	 * NOT_FOUND).
	 */
	private Playlist loadPlaylist( String filename, long maxAgeMillis )
	{
		Playlist loadedPlaylist = null;
		loader = new Playlist.PlaylistLoader( );
		if( loader != null )
		{
			try
			{
				// Taken before the read, so time spent inside load() does not count toward the
				// file's age.
				long timeNow = System.currentTimeMillis( );
				loader.load( this, filename ); // get the file header
				if( loader.isCancelled( ) || loader.hasFailed( ) ) // nothing to load
				{
					setStatus( loader.isCancelled( ) ? PlaylistStatus.CANCELLED_LOADING : PlaylistStatus.ERROR_LOADING );
				}
				else
				{
					// Example: a limit of 86,400,000 ms and a timestamp two days old give an age
					// of 172,800,000, which is over the limit, so the status is STALE; a timestamp
					// in the future gives a negative age, which also fails a positive limit.
					long fileAge = timeNow - loader.timestamp;
					if( maxAgeMillis <= 0L || fileAge >= 0L && fileAge <= maxAgeMillis ) // always load, or only if file age is OK
					{
						// AudioService gets the playlist here, before onHandleIntent sends the
						// loaded broadcast.
						loadedPlaylist = loader.getPlaylist( this );
						setStatus( PlaylistStatus.FRESH );
						AudioService.onPlaylistLoaded( loadedPlaylist );
					}
					else
					{
						setStatus( PlaylistStatus.STALE );
					}
				}
			}
			catch( FileNotFoundException fnfe )
			{
				// FileNotFoundException is a subclass of IOException, so this catch must come
				// first to report NOT_FOUND rather than ERROR_LOADING.
				setStatus( PlaylistStatus.NOT_FOUND );
			}
			catch( IOException ioe )
			{
				ioe.printStackTrace( );
				setStatus( PlaylistStatus.ERROR_LOADING );
			}
		}
		return loadedPlaylist;
	}

	/**
	 * Returns UNKNOWN when no status has been written yet; a stored name that matches no
	 * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus( ContextWrapper context )
	{
		PlaylistStatus retStatus = PlaylistStatus.UNKNOWN;
		android.content.SharedPreferences settings = context.getSharedPreferences( PREFERENCES_KEY, 0 );
		if( settings != null )
		{
			if( settings.contains( PREF_STATUS ) )
			{
				retStatus = PlaylistStatus.valueOf( settings.getString( PREF_STATUS, PlaylistStatus.UNKNOWN.name( ) ) );
			}
		}
		return retStatus;
	}

	/**
	 * These checks read the persisted value, so they reflect the last setStatus from any service
	 * instance, including one that has already stopped.
	 */
	static boolean isLoadingOrExpanding( ContextWrapper context )
	{
		PlaylistStatus status = Audioplayer_1605791758_5977cf3609_PlaylistManager.getStatus( context );
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding( ContextWrapper context )
	{
		PlaylistStatus status = Audioplayer_1605791758_5977cf3609_PlaylistManager.getStatus( context );
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isExpanding( ContextWrapper context )
	{
		return Audioplayer_1605791758_5977cf3609_PlaylistManager.getStatus( context ) == PlaylistStatus.EXPANDING;
	}

	/**
	 * The result ends with a dot, so appending "action.LOAD" gives
	 * "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791758_5977cf3609.PlaylistManager.action.LOAD".
	 */
	public static String getPrefix()
	{
		return "com.pridetia.sudaisfullquranmp3offline" + "." + "Audioplayer_1605791758_5977cf3609." + "PlaylistManager.";
	}

	static Playlist getCurrentPlaylist( )
	{
		return currentPlaylist;
	}

	/**
	 * The next expand or save uses whatever playlist is set here.
	 */
	static void setCurrentPlaylist( Playlist p )
	{
		currentPlaylist = p;
	}

	/**
	 * Null or empty arguments and IOException all fall through to ERROR_SAVING and an error
	 * broadcast carrying the filename; only a completed write reaches SAVED and the saved
	 * broadcast.
	 */
	private void savePlaylist( Playlist playlist, String filename )
	{
		if( playlist != null && filename != null && ! "".equals( filename ) )
		{
			setStatus( PlaylistStatus.SAVING );
			// Replacing the loader field means onDestroy sees this save loader, which it leaves
			// alone while the status is SAVING.
			loader = new Playlist.PlaylistLoader( playlist );
			if( loader != null )
			{
				try
				{
					loader.save( this, filename );
					setStatus( PlaylistStatus.SAVED );
					broadcastPlaylistSaved( filename );
					// Returning here skips the error handling at the end of the method.
					return;
				}
				catch( IOException ioe )
				{
					ioe.printStackTrace( );
				}
			}
		}
		setStatus( PlaylistStatus.ERROR_SAVING );
		broadcastError( filename, null );
	}

	@Override
	public void onCreate( )
	{
		super.onCreate( );
		// onHandleIntent runs only after onCreate, so every broadcast helper finds this manager
		// set.
		this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance( this );
	}

	@Override
	public void onDestroy( )
	{
		// A save in progress is left to finish; any other pending or running load is marked
		// CANCELLED. The expander is cancelled either way.
		if( status != PlaylistStatus.SAVING )
		{
			if( loader != null )
			{
				if( loader.isPending( ) || loader.isRunning( ) )
				{
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
			}
		}
		if( expander != null )
		{
			if( expander.isPending( ) || expander.isRunning( ) )
			{
				expander.cancel( );
			}
		}
		super.onDestroy( );
	}

	/**
	 * Intents arrive here one at a time, in the order they were queued, on the single worker
	 * thread.
	 */
	@Override
	protected void onHandleIntent( Intent intent )
	{
		if( intent != null )
		{
			final String action = intent.getAction( );
			if( ACTION_LOAD.equals( action ) )
			{
				// LOADING is written before the filename is checked, so a bad request briefly
				// shows LOADING before ERROR_LOADING.
				setStatus( PlaylistStatus.LOADING );
				String filename = intent.getStringExtra( EXTRA_FILENAME );
				// The default of 1000 * 60 * 60 * 24 = 86,400,000 ms applies only when the intent
				// has no max-age extra.
				long maxAgeMillis = intent.getLongExtra( EXTRA_MAX_AGE_MILLISECS, 1000L * 60 * 60 * 24 ); // don't get files older than 1 day
				if( filename != null && ! "".equals( filename ) )
				{
					Playlist playlist = loadPlaylist( filename, maxAgeMillis );
					// Cancellation is checked before the result, so a playlist loaded just before
					// a cancel is still reported as CANCELLED_LOADING.
					if( cancelled || ( loader != null && loader.isCancelled( ) ) || ( expander != null && expander.isCancelled( ) ) )
					{
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( filename, null );
					}
					else if( playlist != null )
					{
						// This broadcast also makes the loaded playlist the current one.
						broadcastPlaylistLoaded( playlist, filename );
					}
					else
					{
						// A null result without cancellation covers STALE, NOT_FOUND and
						// ERROR_LOADING; the broadcast's status extra tells receivers which one.
						broadcastPlaylistNotLoaded( filename );
					}
				}
				else
				{
					setStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( filename, null );
				}
			}
			else
			if( ACTION_EXPAND.equals( action ) )
			{
				setStatus( PlaylistStatus.EXPANDING );
				Playlist playlist = null;
				boolean saveAfterExpanding = false;
				// A local copy keeps one source playlist for the whole expand even if another
				// thread replaces currentPlaylist meanwhile.
				Playlist sourcePlaylist = currentPlaylist;
				if( sourcePlaylist != null )
				{
					String playlistId = sourcePlaylist.id;
					// All four extras must hold string-array resource IDs; 0, the default, is not
					// a valid resource ID.
					int fileArrayResId = intent.getIntExtra( EXTRA_FILES_RES_ID, 0 );
					int titleArrayResId = intent.getIntExtra( EXTRA_TITLES_RES_ID, 0 );
					int descriptionArrayResId = intent.getIntExtra( EXTRA_DESCRIPTIONS_RES_ID, 0 );
					int trackTypeArrayResId = intent.getIntExtra( EXTRA_TRACK_TYPES_RES_ID, 0 );
					String filename = intent.getStringExtra( EXTRA_FILENAME );
					if( ! "".equals( filename ) )
					{
						boolean defaultValue = false;
						saveAfterExpanding = intent.getBooleanExtra( EXTRA_SAVE_AFTER_EXPANDING, defaultValue );
					}
					// A cancel that came before this point stops the expand before any resources
					// are read.
					if( cancelled )
					{
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, sourcePlaylist.id );
						return;
					}
					else
					if( sourcePlaylist != null )
					{
						Resources r = getResources( );
						if( r != null )
						{
							expander = new Playlist.PlaylistExpander( sourcePlaylist.id, sourcePlaylist.title );
							if( expander != null )
							{
								String[] fileUrls = r.getStringArray( fileArrayResId );
								String[] titles = r.getStringArray( titleArrayResId );
								String[] descriptions = r.getStringArray( descriptionArrayResId );
								String[] trackTypes = r.getStringArray( trackTypeArrayResId );
								// The expanded playlist keeps the source's id, title, description,
								// category, author and artwork.
								expander.description = sourcePlaylist.description;
								expander.category = sourcePlaylist.category;
								expander.author = sourcePlaylist.author;
								expander.artwork = sourcePlaylist.artwork;

								playlist = expander.expand( fileUrls, titles, descriptions, trackTypes ).build( );
							}
						}
					}
					// A cancel wins over a result, so an expander cancelled mid-run reports
					// CANCELLED_EXPANDING even if build() returned a playlist.
					if( expander != null && expander.isCancelled( ) )
					{
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, playlistId );
					}
					else
					if( playlist != null )
					{
						// The order is status, then AudioService, then the broadcast (which sets
						// currentPlaylist), then the optional save. A failed save therefore
						// changes the status to ERROR_SAVING after the expanded broadcast has gone
						// out.
						setStatus( PlaylistStatus.EXPANDED );
						AudioService.onPlaylistExpanded( playlist );
						broadcastPlaylistExpanded( playlist );
						if( saveAfterExpanding )
						{
							savePlaylist( playlist, filename );
						}
					}
					else
					{
						setStatus( PlaylistStatus.ERROR_EXPANDING );
						broadcastError( null, playlistId );
					}
				}
				else
				{
					// Without a current playlist there is nothing to expand, so the error
					// broadcast carries neither a filename nor an id.
					setStatus( PlaylistStatus.ERROR_EXPANDING );
					broadcastError( null, null );
				}
			}
			else
			if( ACTION_SAVE.equals( action ) )
			{
				setStatus( PlaylistStatus.SAVING );
				// Saves whatever playlist is current; if none has been loaded or expanded,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist( currentPlaylist, intent.getStringExtra( EXTRA_FILENAME ) );
			}
			else
			if( ACTION_CANCEL.equals( action ) )
			{
			}
		}
	}

	/**
	 * Runs on the main thread as each intent arrives, so a cancel can reach a loader or expander
	 * that is busy on the worker thread. super still queues the intent, and stopSelf() leads to
	 * onDestroy, which cancels again.
	 */
	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		if( intent != null )
		{
			final String action = intent.getAction( );
			if( ACTION_CANCEL.equals( action ) )
			{
				cancelled = true;
				if( loader != null )
				{
					loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if( expander != null )
				{
					expander.cancel( );
				}
				stopSelf( );
			}
		}
		return super.onStartCommand( intent, flags, startId );
	}


	/**
	 * The field feeds this instance's broadcasts; the preference entry serves getStatus callers
	 * elsewhere.
	 */
	private void setStatus( PlaylistStatus playlistStatus )
	{
		status = playlistStatus;
		putStatus( PREF_STATUS, playlistStatus );
	}

	private void putStatus( String key, PlaylistStatus value )
	{
		android.content.SharedPreferences settings = getSharedPreferences( PREFERENCES_KEY, 0 );
		if( settings != null )
		{
			android.content.SharedPreferences.Editor e = settings.edit( );
			if( e != null )
			{
				e.putString( key, value.name( ) );
				// commit() writes synchronously on the calling thread, so the new status can be
				// read through getStatus as soon as this returns.
				e.commit( );
			}
		}
	}

	private void broadcastPlaylistLoaded( Playlist playlist, String filename )
	{
		Intent broadcastIntent = new Intent( );
		broadcastIntent.setAction( BROADCAST_PLAYLIST_LOADED );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		// currentPlaylist is set before sending, so receivers that call getCurrentPlaylist see the
		// new playlist; playlist must not be null.
		currentPlaylist = playlist;
		broadcastIntent.putExtra( EXTRA_FILENAME, filename );
		broadcastIntent.putExtra( EXTRA_PLAYLIST_ID, playlist.id );
		broadcastManager.sendBroadcast( broadcastIntent );
	}

	private void broadcastPlaylistNotLoaded( String filename )
	{
		Intent broadcastIntent = new Intent( );
		broadcastIntent.setAction( BROADCAST_PLAYLIST_NOT_LOADED );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		// Carries the status that explains why nothing was loaded.
		broadcastIntent.putExtra( Audioplayer_1605791758_5977cf3609_PlaylistManager.EXTRA_STATUS, status.name( ) );
		if( filename != null )
		{
			broadcastIntent.putExtra( Audioplayer_1605791758_5977cf3609_PlaylistManager.EXTRA_FILENAME, filename );
		}
		broadcastManager.sendBroadcast( broadcastIntent );
	}

	private void broadcastPlaylistExpanded( Playlist playlist )
	{
		Intent broadcastIntent = new Intent( );
		broadcastIntent.setAction( BROADCAST_PLAYLIST_EXPANDED );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		currentPlaylist = playlist;
		broadcastIntent.putExtra( EXTRA_PLAYLIST_ID, playlist.id );
		broadcastManager.sendBroadcast( broadcastIntent );
	}

	private void broadcastPlaylistSaved( String filename )
	{
		Intent broadcastIntent = new Intent( );
		broadcastIntent.setAction( BROADCAST_PLAYLIST_SAVED );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		broadcastIntent.putExtra( EXTRA_FILENAME, filename );
		broadcastManager.sendBroadcast( broadcastIntent );
	}

	/**
	 * The status is always included. Load failures pass a filename and expand failures a playlist
	 * id, and each is added only when it is not null.
	 */
	private void broadcastError( String filename, String playlistId )
	{
		Intent broadcastIntent = new Intent( );
		broadcastIntent.setAction( BROADCAST_ERROR );
		broadcastIntent.addCategory( Intent.CATEGORY_DEFAULT );
		broadcastIntent.putExtra( EXTRA_STATUS, status.name( ) );
		if( filename != null )
		{
			broadcastIntent.putExtra( EXTRA_FILENAME, filename );
		}
		if( playlistId != null )
		{
			broadcastIntent.putExtra( EXTRA_PLAYLIST_ID, playlistId );
		}
		broadcastManager.sendBroadcast( broadcastIntent );
	}

}
