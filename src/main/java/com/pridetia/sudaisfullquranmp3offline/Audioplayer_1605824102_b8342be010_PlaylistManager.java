/*
 * Runs playlist work in the background: it loads a playlist file, builds an expanded playlist from
 * four string-array resources, and saves playlists, reporting each outcome through local
 * broadcasts. onHandleIntent handles one intent at a time on the IntentService worker thread,
 * while onStartCommand handles cancel on the main thread by flagging the service and cancelling
 * the current loader or expander. Progress goes into a volatile status field and is also written
 * to private SharedPreferences, so the static isLoading, isExpanding and isSaving helpers can read
 * it from any context. Expand and save act on the static loadedPlaylist left by the last load,
 * expand or setLoadedPlaylist call, and AudioService is told after each successful load and
 * expand.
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

public class Audioplayer_1605824102_b8342be010_PlaylistManager extends IntentService 
{
    /**
     * Every action and broadcast name is built from this string; getPrefix returns the same text
     * as a literal, so the two must be changed together.
     */
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824102_b8342be010.PlaylistManager.";

    private static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";

    private static final String BROADCAST_PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";

    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";
    
    /**
     * Extra keys use a shorter prefix than PREFIX; senders and receivers must use these exact
     * strings, as createLoadIntent does.
     */
    private static final String MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";    
    private static final String PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";    
    private static final String SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    
    /**
     * Holds only the STATUS key, written by writeStatus and read by readStatus.
     */
    private static final String SHARED_PREFERENCES_FILENAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824102_b8342be010.PlaylistManager";
    
    private static final String STATUS = "STATUS"; 

    /**
     * Static, so it is shared by all instances and outlives a destroyed service while the process
     * lives; set after a successful load or expand, or through setLoadedPlaylist.
     */
    private static Playlist loadedPlaylist;
    
    private LocalBroadcastManager broadcastManager;
    /**
     * Written on the worker thread and read in onDestroy and broadcastError; volatile so each
     * thread sees the latest value.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by a cancel intent and read by the worker; nothing in this class
     * resets it.
     */
    private volatile boolean cancelled;
    /**
     * Kept in fields so the main thread can reach the loader or expander that the worker is using
     * and cancel it.
     */
    private volatile Playlist.PlaylistLoader playlistFile;
    private volatile Playlist.PlaylistExpander expander;
    
    /**
     * Returns an Intent that can be used to load (but not expand) a playlist.
     * @param context the context of the requester
     * @param filename the filename to load
     * @return an Intent with the correct action and package to successfully load the file
     */
    static Intent createLoadIntent(final Context context, final String filename)
    {
        // A max age of 0 turns off the age check in loadPlaylist, which tests maxAgeMillis > 0, so
        // a file with any timestamp is accepted.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824102_b8342be010_PlaylistManager.class);
        intent.putExtra(FILENAME, filename);
        intent.putExtra(MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the prefix shared by the actions and broadcasts of this service
     * @return the prefix string
     */
    public static String getPrefix()
    {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824102_b8342be010.PlaylistManager.";
    }
            	
	/**
     * Sets the static loadedPlaylist instance 
     * @param aPlaylist the Playlist to set as the loadedPlaylist 
     */
    static void setLoadedPlaylist(final Playlist aPlaylist)
    {
    	loadedPlaylist = aPlaylist;
    }
    
    /**
     * Returns the static loadedPlaylist instance
     * @return the current loadedPlaylist instance
     */
    static Playlist getLoadedPlaylist()
    {
    	return loadedPlaylist;
    }
	
    /**
     * Reads the persisted status, so the answer reflects the last status written by any instance,
     * even one that has since stopped.
     */
    static boolean isLoading(final ContextWrapper aContext)
    {
    	final PlaylistStatus status = readStatus(aContext);
    	return (status == PlaylistStatus.LOADING)
    			|| (status == PlaylistStatus.EXPANDING); 
    }
    
    static boolean isExpanding(final ContextWrapper aContext)
    {
    	final PlaylistStatus status = readStatus(aContext);
    	return (status == PlaylistStatus.EXPANDING);
    }
    
    /**
     * Counts EXPANDING as saving as well as SAVING.
     */
    static boolean isSaving(final ContextWrapper aContext)
    {
    	final PlaylistStatus status = readStatus(aContext);
    	return (status == PlaylistStatus.SAVING)
    			|| (status == PlaylistStatus.EXPANDING);
    }
    
    /**
     * Returns UNKNOWN when the key is missing; a stored string that names no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(final ContextWrapper aWrapper)
	{
    	PlaylistStatus result = PlaylistStatus.UNKNOWN;
        
		final SharedPreferences sharedPreferences = aWrapper.getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
        {
        	if (sharedPreferences.contains(STATUS))
        	{
        		result = PlaylistStatus.valueOf(
        				sharedPreferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        	}            
        }
        
        return result;
	}
    
    public Audioplayer_1605824102_b8342be010_PlaylistManager() {
        super("Audioplayer_1605824102_b8342be010_PlaylistManager");
    }

    @Override
    public void onCreate() 
    {
    	super.onCreate();
    	
    	// Created here because onCreate runs before any intent reaches onHandleIntent, and every
    	// broadcast goes through it.
    	broadcastManager = LocalBroadcastManager.getInstance(this);  
    }
    
	@Override
	public int onStartCommand(final Intent aIntent, final int aFlags, final int aStartId) 
	{
		if (aIntent != null)
        {
            String action = aIntent.getAction();
            // Cancel is handled here because onHandleIntent works through intents one at a time,
            // so a queued cancel would only arrive after the work it targets had finished.
            if (ACTION_CANCEL.equals(action))
            {
            	cancelled = true;
            	// Marks the loader cancelled by setting its state directly; the expander is
            	// stopped through its own cancel method.
            	if (playlistFile != null) playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            	if (expander != null) expander.cancel();
				stopSelf();
            }
        }
		
		// The cancel intent is still passed on to the queue, where onHandleIntent ignores it.
		return super.onStartCommand(aIntent, aFlags, aStartId);
	}
	
	@Override
	public void onDestroy() 
	{
		// A loader that is saving is left alone, so stopping the service does not mark a save in
		// progress as cancelled.
		if ((status != PlaylistStatus.SAVING) && (playlistFile != null) && (playlistFile.isPending() || playlistFile.isRunning()))
		{
			playlistFile.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if ((expander != null) && (expander.isRunning() || expander.isPending()))
		{
			expander.cancel();
		}		
		
		super.onDestroy();
	}

    @Override
    protected void onHandleIntent(final Intent intent) 
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action))
            {
            	setStatus(PlaylistStatus.LOADING);
            	boolean successful = false;
            	String filename = null;
            	
            	// 24 h = 86,400,000 ms; used only when the intent has no max-age extra.
            	final long DEFAULT_MAX_PLAYLIST_AGE_MILLISECS = 24L * 60L * 60L * 1000L;
            	
            	filename = intent.getStringExtra(FILENAME);
            	final long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLISECS, DEFAULT_MAX_PLAYLIST_AGE_MILLISECS);
                // A null or empty filename ends with ERROR_LOADING and an error broadcast, and no
                // not-loaded broadcast is sent.
                if ((filename != null) && (!"".equals(filename)))
                {
	                final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
	
	                //bail if we have been cancelled
	                if (cancelled
	            			|| ((playlistFile != null) && (playlistFile.isCancelled()))
	            			|| ((expander != null) && (expander.isCancelled())))
	                {
	                	// Cancellation is checked after loadPlaylist returns, so this status
	                	// replaces whatever status loadPlaylist wrote, even FRESH.
	                	setStatus(PlaylistStatus.CANCELLED_LOADING);
	                	broadcastError(filename, null);
	                	return;
	                }
	            	//only broadcast that the load was successful if the result wasn't null
	            	else if (playlist != null)
	            	{
		                if (playlist != null)
		                {
			                final Intent loadedIntent = new Intent();
			                loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			                // The static playlist is set before the broadcast, so receivers that
			                // call getLoadedPlaylist get the new playlist.
			                Audioplayer_1605824102_b8342be010_PlaylistManager.loadedPlaylist = playlist;
			                loadedIntent.putExtra(FILENAME, filename);
			                loadedIntent.putExtra(PLAYLIST_ID, playlist.id);
			                
			                broadcastManager.sendBroadcast(loadedIntent);
	
			                successful = true;
		                }
	            	}
                }
                else
                {
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                	return;
                }
                // Reached when loadPlaylist returned null without a cancel.
                if (!successful)
                {
	                final Intent notLoadedIntent = new Intent();
	                notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	                notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                // Carries the status loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
	                notLoadedIntent.putExtra(EXTRA_STATUS, status.name());	                
	                notLoadedIntent.putExtra(FILENAME, filename);
	                
	                broadcastManager.sendBroadcast(notLoadedIntent);                
                }
            } 
            if (ACTION_EXPAND.equals(action))
            {
            	// The status is written before any check, so isLoading and isSaving report true
            	// for the whole expand.
            	setStatus(PlaylistStatus.EXPANDING);
            	Playlist expandedPlaylist = null;
            	
            	final Playlist playlist = getLoadedPlaylist();
            	String playlistId = null;
            	if (playlist != null)
            	{
            		playlistId = playlist.id;
            	}
                // Each id defaults to 0 when the extra is missing; the four ids are passed to
                // getStringArray, so callers must supply valid array ids.
                final int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
                
                final String filename = intent.getStringExtra(FILENAME);
                // False for an empty filename; a null filename passes this test, and savePlaylist
                // then rejects it with ERROR_SAVING.
                final boolean saveAfterExpanding = (!("".equals(filename))) && (intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false));
                
                // With nothing loaded, the error broadcast carries neither a filename nor a
                // playlist id.
                if (playlist == null)
                {
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, null);
                	return;                	
                }
                
                if (cancelled)
                {
                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                	broadcastError(null, playlist.id);
                	return;
                }
                else
                {
	                final Resources resources = getResources();
	                if (resources != null)
	                {
		                String[] files = null;
		                String[] titles = null;
		                String[] descriptions = null;
		                String[] trackTypes = null;
		                		
		                // Stored in the field before expanding, so a cancel arriving during expand
		                // can reach it; id, title, author, description, category and artwork come
		                // from the loaded playlist.
		                expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
		                if (expander != null)
		                {
			                files = resources.getStringArray(filesResId);
			                titles = resources.getStringArray(titlesResId);
			                descriptions = resources.getStringArray(descriptionsResId);
			                trackTypes = resources.getStringArray(trackTypesResId);
			                		
			                expander.author = playlist.author;
			                expander.description = playlist.description;
			                expander.category = playlist.category;
			                expander.artwork = playlist.artwork;
			                 
			                expandedPlaylist = expander
			                			.expand(files, titles, descriptions, trackTypes)
			                				.build();
		                }
	                }
                }
                
                // Cancellation is checked before the result, so a cancelled expander is reported
                // as CANCELLED_EXPANDING whatever build returned.
                if ((expander != null) && (expander.isCancelled()))
                {
                	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                	broadcastError(null, playlistId);
                	return;
                }
                else if (expandedPlaylist != null)
                {
                	// Steps run in this order: status EXPANDED, notify AudioService, replace the
                	// static playlist and broadcast, then the optional save.
                	setStatus(PlaylistStatus.EXPANDED);
                	// AudioService is given the expanded playlist. The expanded one also replaces
                	// the static playlist just below.
                	AudioService.onPlaylistExpanded(expandedPlaylist);
                	
                	if (expandedPlaylist != null)
	                {
		                final Intent expandedIntent = new Intent();
		                expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
		                expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		                // Set before the broadcast, for the same reason as after a load.
		                Audioplayer_1605824102_b8342be010_PlaylistManager.loadedPlaylist = expandedPlaylist;
		                expandedIntent.putExtra(PLAYLIST_ID, expandedPlaylist.id);
		                
		                broadcastManager.sendBroadcast(expandedIntent);		                
	                }
                	
                	if (saveAfterExpanding)
                	{
                		// The save runs on this worker thread and moves the status on to SAVING,
                		// then SAVED or ERROR_SAVING, with its own broadcast after the expanded
                		// one.
                		savePlaylist(expandedPlaylist, filename);
                	}
                }
                else
                {
                	// Reached when getResources returned null or the expander produced no
                	// playlist.
                	setStatus(PlaylistStatus.ERROR_EXPANDING);
                	broadcastError(null, playlistId);
                }
            }
            if (ACTION_SAVE.equals(action))
            {
            	// Saves whatever the static playlist holds; a null playlist or a null or empty
            	// filename ends as ERROR_SAVING.
            	setStatus(PlaylistStatus.SAVING);
            	final Playlist playlist = getLoadedPlaylist();
            	String filename = intent.getStringExtra(FILENAME);
            	savePlaylist(playlist, filename);
            }
            if (ACTION_CANCEL.equals(action))
            {
            	// cancellation is handled in onStartCommand
            }
        }
    }
    
    /**
     * Builds a fresh loader on each call and stores it in playlistFile so cancel can reach it; a
     * failure status is written only once, at the end.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillis)
    {
    	Playlist result = null;
    	
        playlistFile = new Playlist.PlaylistLoader();
        if (playlistFile == null) return result;
        
        PlaylistStatus failureStatus = null;
        try
        {
            // Now is taken before the file is read, so age is measured from the moment of the
            // request.
            final long now = System.currentTimeMillis();       
            
            playlistFile.load(this, filename);
            if ((playlistFile.isCancelled()) || (playlistFile.hasFailed()))
            {
            	result = null;
            	// A cancelled loader and a failed loader both map to ERROR_LOADING here;
            	// onHandleIntent then changes a cancelled one to CANCELLED_LOADING.
            	failureStatus = PlaylistStatus.ERROR_LOADING;
            }
            else
            {
	            final long ageMillis = (now - playlistFile.timestamp);
	            
	            // With maxAgeMillis = 86,400,000 and a timestamp 25 h old, ageMillis = 90,000,000,
	            // which is too old, so the result is STALE; a timestamp in the future gives a
	            // negative age and is also STALE.
	            if ((maxAgeMillis > 0) && ((ageMillis < 0) || (ageMillis > maxAgeMillis)))
	            {
	            	result = null;
	            	failureStatus = PlaylistStatus.STALE;
	            }
	            else
	            {
		            result = playlistFile.getPlaylist(this); 
		            // On success the status is FRESH and AudioService hears of the playlist before
		            // onHandleIntent sends the loaded broadcast.
		            setStatus(PlaylistStatus.FRESH);
		            AudioService.onPlaylistLoaded(result);
	            }
            }
        } 
        catch (final FileNotFoundException e) 
        {
        	// This catch must come before the IOException one, because FileNotFoundException is a
        	// subclass and needs its own NOT_FOUND status.
        	result = null;
            failureStatus = PlaylistStatus.NOT_FOUND;
        } 
        catch (final IOException e) 
        {
        	result = null;
            e.printStackTrace();
            failureStatus = PlaylistStatus.ERROR_LOADING;
        }
        
        if (failureStatus != null)
        {
        	setStatus(failureStatus);
        }
        
        return result;
    }
    
    private void savePlaylist(final Playlist playlist, final String filename)
    {
    	boolean saved = false;
    	
        if ((playlist != null) && (filename != null) && (!"".equals(filename)))
        {
        	setStatus(PlaylistStatus.SAVING);
            // Replaces playlistFile with a loader that wraps the playlist; while the status is
            // SAVING, onDestroy does not cancel it.
            playlistFile = new Playlist.PlaylistLoader(playlist);
            if (playlistFile == null) return;
            
    		try 
    		{
    			playlistFile.save(this, filename);
    			
    	        setStatus(PlaylistStatus.SAVED);
    	        broadcastPlaylistSaved(filename);
    	        
        		saved = true;
    		} 
    		catch (final IOException e) 
    		{
    			e.printStackTrace();
    		}
        }
        
        // Every failure, whether a bad argument or an IOException, ends with ERROR_SAVING and an
        // error broadcast that carries the filename.
        if (!saved)
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }
    
    private void broadcastPlaylistSaved(final String filename) 
    {
        final Intent savedIntent = new Intent();
        savedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra(FILENAME, filename);
        
        broadcastManager.sendBroadcast(savedIntent);
	}
    
    /**
     * Updates the field for this instance and the preferences for the static readers.
     */
    private void setStatus(final PlaylistStatus newStatus)
    {
    	status = newStatus;
        writeStatus(STATUS, newStatus);    	
    }
    
    private void writeStatus(final String key, final PlaylistStatus value)
    {
        final SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
        {
        	final SharedPreferences.Editor editor = sharedPreferences.edit();
        	if (editor != null)
	        {	
        		editor.putString(key, value.name());
        		
	        	// commit writes synchronously, so readStatus sees the new value once setStatus
	        	// returns.
	        	editor.commit();
        	}            
        }        
    }
		    
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the current status name, so receivers can tell which operation failed and
        // whether it was cancelled.
        intent.putExtra(EXTRA_STATUS, status.name());
        
        if (filename != null) intent.putExtra(FILENAME, filename);
        
        if (playlistId != null)
        {
        	intent.putExtra(PLAYLIST_ID, playlistId);
        }
        
        broadcastManager.sendBroadcast(intent);
    }
}
