/*
 * Loads, expands and saves playlists in a background service, one intent at a time, and reports
 * each outcome through in-process local broadcasts. Each request sets a PlaylistStatus that is
 * held in a volatile field and also written to SharedPreferences, so static helpers such as
 * isLoading can read it from any context. LOAD reads a file through PlaylistLoader and stores the
 * result in the static loadedPlaylist. EXPAND and SAVE work on that shared playlist, so a load or
 * setLoadedPlaylist must come first. CANCEL is caught in onStartCommand before the intent is
 * queued, where it flags the running work and marks the current loader and expander cancelled.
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

public class Audioplayer_1605823710_90b4a6f29d_PlaylistManager extends IntentService {
	
	/**
	 * The four actions and the broadcast names all start with this prefix, and getActionPrefix
	 * exposes it to other classes.
	 */
	private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823710_90b4a6f29d.PlaylistManager.";
	
	/**
	 * readStatus and writeStatus use this same preferences name, so the static callers and the
	 * service read and write one shared status entry.
	 */
	private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823710_90b4a6f29d.PlaylistManager";
	private static final String STATUS_KEY = "STATUS";
	
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	
	protected static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
	
	/**
	 * Every result broadcast carries CATEGORY_DEFAULT and is sent through LocalBroadcastManager,
	 * so only receivers in this process get it.
	 */
	protected static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
	protected static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
	protected static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
	protected static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
	protected static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
	
	
	/**
	 * The product is in milliseconds: 1440 × 60,000 = 86,400,000, which is one day.
	 */
	private static final int EXPIRY_MULTIPLIER = 24 * 60;	
	private static final int MILLISECS_IN_A_MINUTE = 60 * 1000; 
	private static final int DEFAULT_MAX_AGE_MINUTES = EXPIRY_MULTIPLIER * MILLISECS_IN_A_MINUTE;
	// Extras use a shorter prefix than actions and broadcasts
	private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
	
	/**
	 * Holds the last status set by this instance; broadcastError and the NOT_LOADED broadcast send
	 * its name.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
	/**
	 * Set by a CANCEL intent in onStartCommand and never reset in this class, so it stays true for
	 * the rest of this service instance.
	 */
	private volatile boolean cancelled;	
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread and cancel the loader
	 * and expander that onHandleIntent is using on the worker thread.
	 */
	private volatile PlaylistLoader playlistLoader;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Static, so the playlist outlives the service instance and is shared with callers of
	 * getLoadedPlaylist and setLoadedPlaylist; EXPAND and SAVE read it.
	 */
	private static Playlist loadedPlaylist;	
	private LocalBroadcastManager broadcastManager;
	
	public Audioplayer_1605823710_90b4a6f29d_PlaylistManager() {
		super("Audioplayer_1605823710_90b4a6f29d_PlaylistManager");
	}
	
	/**
	 * The max age of 0 turns off the staleness check in loadPlaylist, so any saved copy counts as
	 * fresh.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605823710_90b4a6f29d_PlaylistManager.class);		
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;				
	}
	
	/**
	 * Returns null when the load is cancelled, fails, is stale or hits an I/O error. Only stale,
	 * not-found, failure (ERROR_LOADING) and I/O-error cases set a status here.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis){	
		Playlist playlist = null;
		PlaylistStatus failureStatus = PlaylistStatus.UNKNOWN;
		playlistLoader = new PlaylistLoader();		
		if (playlistLoader != null) {
			try {					
				// now is taken before the load, so the time spent reading the file does not count
				// toward the age.
				long now = System.currentTimeMillis();
				playlistLoader.load(this, filename);							
				// A cancelled loader falls through with null and no status set here;
				// onHandleIntent then reports CANCELLED_LOADING.
				if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()){	
					long age = now - playlistLoader.timestamp;
					// With maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms before now, age
					// is 90,000,000 and the result is STALE; a timestamp later than now gives a
					// negative age and is also STALE.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)){							
						setStatus(PlaylistStatus.STALE);
					} else {										
						// Only the fresh path builds the playlist, and it tells AudioService
						// before onHandleIntent broadcasts it.
						playlist = playlistLoader.getPlaylist(this);					
						setStatus(PlaylistStatus.FRESH);
						AudioService.onPlaylistLoaded(playlist);
					}
				} else if (playlistLoader.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
				// Because this return sits inside the try, setStatus(failureStatus) below runs
				// only after one of the two exceptions.
				return playlist;					
			} catch (FileNotFoundException fnf) {				
				// FileNotFoundException is caught before its parent IOException, so a missing file
				// maps to NOT_FOUND instead of ERROR_LOADING.
				failureStatus = PlaylistStatus.NOT_FOUND;				
			} catch (IOException e) {
				e.printStackTrace();
				failureStatus = PlaylistStatus.ERROR_LOADING;				
			} 
			setStatus(failureStatus);
		}		
		return playlist;
	}
	
	/**
	 * Returns UNKNOWN when nothing has been written yet; a stored value is turned back into the
	 * enum by name, which matches writeStatus storing status.name().
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper){
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp != null && sp.contains(STATUS_KEY)){
			String statusStr = sp.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusStr);
		}
		return status;
	}
	
	public static String getActionPrefix(){
		return ACTION_PREFIX;
	}

	static void setLoadedPlaylist(Playlist playlist){
		loadedPlaylist = playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename){
		// A null playlist, a null or empty filename, and an IOException all fall to the
		// ERROR_SAVING status and the error broadcast at the end.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			playlistLoader = new PlaylistLoader(playlist);	
			if (playlistLoader != null){
				try {
					playlistLoader.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					broadcastSaved(filename);
					// This return is the only way past the error reporting below.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}		
		} 
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	/**
	 * Keeps the field and the persisted copy in step.
	 */
	private void setStatus(PlaylistStatus status){
		this.status = status;
		writeStatus(STATUS_KEY, status);
	}
	
	private void broadcastSaved(String filename){
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_FILENAME, filename);
		broadcastManager.sendBroadcast(intent);
	}
	
	private void writeStatus(String name, PlaylistStatus status){
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (sp != null){
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null){
				editor.putString(name, status.name());
				// commit writes synchronously, so readStatus sees the new value as soon as
				// setStatus returns.
				editor.commit();
			}
		}
	}
		
	private void broadcastError(String filename, String playlistId){
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);		
		// Sends the current status name so receivers can tell which step failed; the filename and
		// playlist id are added only when given.
		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcastManager.sendBroadcast(intent);
	}
	
	static Playlist getLoadedPlaylist(){
		return loadedPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoading(ContextWrapper contextWrapper){
		PlaylistStatus status = readStatus(contextWrapper);
		// EXPANDING counts as loading here and as saving in isSaving, because an expand can end
		// with a save.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSaving(ContextWrapper contextWrapper){
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
		
	@Override
	public void onCreate() {		
		super.onCreate();
		// Created here so every broadcast helper can use it; onCreate runs before any intent
		// reaches onHandleIntent.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// While a save is running, the loader is left alone so the file write can finish; in any
		// other status, a pending or running loader is marked CANCELLED.
		if (status != PlaylistStatus.SAVING) {
			if (playlistLoader != null &&
					(playlistLoader.isPending() || playlistLoader.isRunning()))			
				playlistLoader.state = LoaderState.CANCELLED;		
		}
		
		// The expander is cancelled whatever the status is.
		if (playlistExpander != null && 
				(playlistExpander.isPending() || playlistExpander.isRunning()))
			playlistExpander.cancel();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD.equals(action)) {
				// LOADING is persisted first so isLoading reports true for the whole load.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// The one-day default applies only when the extra is absent; createLoadIntent
				// always sets 0.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MINUTES);
				if (filename != null && !"".equals(filename)) {					
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Cancellation wins over any result, including a playlist that finished
					// loading before the cancel arrived.
					if (cancelled || 
							(playlistLoader != null && playlistLoader.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {					
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);								
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The static playlist is replaced before the broadcast, so a
								// receiver calling getLoadedPlaylist sees the new one.
								loadedPlaylist = playlist;
								broadcastIntent.putExtra(EXTRA_FILENAME, filename);
								broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
								broadcastManager.sendBroadcast(broadcastIntent);								
							}
						} else {
							// A null result here means stale, not found or failed; the status name
							// in the extra tells which.
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);								
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							broadcastIntent.putExtra(EXTRA_STATUS, status.name());
							broadcastIntent.putExtra(EXTRA_FILENAME, filename);																	
							broadcastManager.sendBroadcast(broadcastIntent);
						}
					}
				} else {
					// A null or empty filename never reaches the loader.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if (ACTION_EXPAND.equals(action)){
				setStatus(PlaylistStatus.EXPANDING);
				// Expansion works on the shared static playlist; without a prior load it reports
				// ERROR_EXPANDING with neither a filename nor an id.
				Playlist playlist = loadedPlaylist;
				if (playlist != null){
					String playlistId = playlist.id;
					// Four string-array resource ids, passed in as extras, supply the files,
					// titles, descriptions and track types given to expand.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					boolean save = false;
					// A save is allowed only for a non-empty filename; a null filename passes this
					// test, and savePlaylist then reports ERROR_SAVING.
					if (!"".equals(filename)){
						save = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);						
					}					
					Playlist expandedPlaylist = null;
					// A cancel received before expansion starts skips building the expander.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.id);
						return;
					} else {
						Resources resources;
						if (playlist != null && (resources = getResources()) != null) {
							playlistExpander = new PlaylistExpander(playlist.id, playlist.title);
							if (playlistExpander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Description, author, category and artwork are copied from the
								// loaded playlist so the expanded one keeps them.
								playlistExpander.description = playlist.description;
								playlistExpander.author = playlist.author;
								playlistExpander.category = playlist.category;
								playlistExpander.artwork = playlist.artwork;
								expandedPlaylist = playlistExpander.
										expand(files, titles, descriptions, trackTypes).
										build();									
							}
						}
					}
					// Checked after expand returns because onStartCommand or onDestroy can cancel
					// the expander while it runs.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (expandedPlaylist != null){
						// AudioService is told first, then loadedPlaylist is replaced and the
						// broadcast sent, and only then does the optional save run on the expanded
						// playlist.
						setStatus(PlaylistStatus.EXPANDED);
						AudioService.onPlaylistExpanded(expandedPlaylist);
						if (expandedPlaylist != null) {													
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);								
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							loadedPlaylist = expandedPlaylist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						if (save) savePlaylist(expandedPlaylist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}					
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)){				
				// SAVING is set here and again inside savePlaylist; a null loadedPlaylist or
				// filename ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
			} else if (ACTION_CANCEL.equals(action)) {
				// Cancelling is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		if (intent != null) {
			String action = intent.getAction();
			// CANCEL takes effect here, while an earlier LOAD or EXPAND may still be running; the
			// intent is still passed to super and later reaches onHandleIntent, which does nothing
			// with it.
			if (ACTION_CANCEL.equals(action)) {
				cancelled = true;
				if (playlistLoader != null)
					playlistLoader.state = LoaderState.CANCELLED;
				if (playlistExpander != null)
					playlistExpander.cancel();
				// stopSelf asks the service to end, after which onDestroy repeats the cancellation
				// checks.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startid);
	}
}
