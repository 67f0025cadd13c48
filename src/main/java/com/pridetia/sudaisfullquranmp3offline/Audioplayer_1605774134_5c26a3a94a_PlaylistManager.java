/*
 * Runs playlist load, expand, save and cancel requests for the app, one queued intent at a time on
 * the IntentService worker thread. Each step records a PlaylistStatus both in the volatile status
 * field and in a private SharedPreferences file, so the static helpers can report progress to
 * other components without a service instance. Outcomes go out as LocalBroadcastManager
 * broadcasts, and the playlist from a successful load or expand is kept in the static
 * currentPlaylist, which later EXPAND and SAVE requests read. Cancellation is handled in
 * onStartCommand on the main thread, where it flags the running loader or expander instead of
 * waiting its turn in the queue.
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

public class Audioplayer_1605774134_5c26a3a94a_PlaylistManager extends IntentService
{
    private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774134_5c26a3a94a.PlaylistManager.";

    private static final String ACTION_BASE = ACTION_PREFIX +"action.";
    private static final String ACTION_LOAD = ACTION_BASE +"LOAD";
    private static final String ACTION_EXPAND = ACTION_BASE +"EXPAND";
    private static final String ACTION_SAVE = ACTION_BASE +"SAVE";
	private static final String ACTION_CANCEL = ACTION_BASE +"CANCEL";

    /**
     * Extras use a shorter prefix than actions, so receivers must use these constants rather than
     * build keys from getActionPrefix.
     */
    private static final String EXTRA_BASE = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_BASE +"FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_BASE +"TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_BASE +"DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_BASE +"TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_BASE +"FILENAME";
    
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_BASE +"MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_BASE +"SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_BASE +"PLAYLIST_ID";
    
    private static final String ACTION_PLAYLIST_LOAD_BASE = ACTION_PREFIX + "broadcast.PLAYLIST_";
    protected static final String ACTION_PLAYLIST_LOADED = ACTION_PLAYLIST_LOAD_BASE +"LOADED";
    protected static final String ACTION_PLAYLIST_NOT_LOADED = ACTION_PLAYLIST_LOAD_BASE +"NOT_LOADED";

    private static final String ACTION_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

    protected static final String ACTION_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

    private static final String ACTION_PLAYLIST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
    private static final String EXTRA_STATUS = EXTRA_BASE +"STATUS";

    /**
     * The status is stored under KEY_PREBS_STATUS as the enum constant's name.
     */
    private static final String PLAYLIST_MANAGER_PREBS_FILENAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774134_5c26a3a94a.PlaylistManager";
    private static final String KEY_PREBS_STATUS = "STATUS";

    /**
     * Written on the worker thread and read in onDestroy on the main thread, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * A max age of 0 makes loadPlaylist accept a saved playlist of any age; without this extra,
     * onHandleIntent falls back to one day.
     */
    static Intent createLoadIntent(Context context, String filename)
    {
    	Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774134_5c26a3a94a_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public Audioplayer_1605774134_5c26a3a94a_PlaylistManager()
    {
        super("Audioplayer_1605774134_5c26a3a94a_PlaylistManager");
    }

    /**
     * Replaced for every load and save; the main thread cancels it by setting its state directly,
     * so it must be volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
    
    /**
     * Returns null whenever the loader is cancelled or fails, the file is missing, an IOException
     * occurs, or the data is stale. For example, with maxAgeMillis 86400000 and a loader timestamp
     * two days old, age is 172800000, which exceeds the limit, so status becomes STALE and null is
     * returned. A timestamp in the future gives a negative age, which is also stale unless
     * maxAgeMillis is 0 or less.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
    	
    	Playlist playlist = null;
    	
    	loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// Taken before the load so that the time spent loading does not count towards the
				// playlist's age.
				long now = System.currentTimeMillis();
				
				loader.load(this, filename);
				
				if (loader.isCancelled() || loader.hasFailed())
				{
					setStatus(PlaylistStatus.ERROR_LOADING);
					return playlist;
				}
				else
				{
					long age = now - loader.timestamp;
					if ((maxAgeMillis <= 0L) || ((age >= 0L) && (age <= maxAgeMillis))) {
						playlist = loader.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						// AudioService hears of the playlist here, before onHandleIntent checks
						// for cancellation, so it can receive a playlist that is then reported as
						// cancelled.
						AudioService.onPlaylistLoaded(playlist);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
    	}
    	
    	return playlist;
    }
    
    /**
     * Runs on the main thread as soon as an intent arrives, so a CANCEL can interrupt work that
     * onHandleIntent is already doing. The cancelled flag is never reset, so every later request
     * handled by the same instance also sees it. The CANCEL intent is still passed to super and
     * queued; onHandleIntent then ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
		if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {

			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			stopSelf();

			return super.onStartCommand(intent, flags, startId);
		}
    	
    	 return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Gives UNKNOWN when nothing has been stored. A stored name that matches no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStoredStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREBS_FILENAME, Context.MODE_PRIVATE);
        if ((prefs != null) && (prefs.contains(KEY_PREBS_STATUS))) {
            String name = prefs.getString(KEY_PREBS_STATUS, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(name);
        }

        return status;
    }

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}
	
	private volatile Playlist.PlaylistExpander expander;
	
	/**
	 * Static, so it outlives service instances. It is set by the loaded and expanded broadcasts
	 * and read by EXPAND and SAVE.
	 */
	static private Playlist currentPlaylist = null;
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * A null playlist or a null or empty filename ends in ERROR_SAVING plus an error broadcast
	 * without touching the loader. Otherwise the loader is replaced with one wrapping the
	 * playlist, and onDestroy leaves it uncancelled while status is SAVING. An IOException falls
	 * through to the ERROR_SAVING broadcast at the end.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
    	
    	if ((playlist == null) || (filename == null) || ("".equals(filename))) {

            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
    	    	
    	loader = new Playlist.PlaylistLoader(playlist);
    	
    	if (loader == null) {
    		return;
    	}

    	try {
    		loader.save(this, filename);
    		setStatus(PlaylistStatus.SAVED);
    		broadcastSaved(filename);
    		return;
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    	
    	setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
	
	/**
	 * The field is updated first and then the preferences, with a synchronous commit, so
	 * getStoredStatus in other components sees the new value.
	 */
	private void setStatus(PlaylistStatus status)
    {
        this.status = status;
        
        persistStatus(KEY_PREBS_STATUS, status);
    }
	
	private volatile boolean cancelled;
	
	/**
	 * Assigned in onCreate; every broadcast method relies on onCreate having run.
	 */
	private LocalBroadcastManager broadcastManager;
	
	private void broadcastSaved(String filename) {
    	
    	Intent intent = new Intent();
    		
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }
	
	private void persistStatus(String key, PlaylistStatus status)
    {
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREBS_FILENAME, Context.MODE_PRIVATE);
        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }
	
	/**
	 * Carries the current status name so that receivers can tell which kind of failure or
	 * cancellation happened. The filename and playlist ID are added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {

        Intent intent = new Intent();

        intent.setAction(ACTION_PLAYLIST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return getStoredStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStoredStatus(context);
		return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * While a save is running the loader is left alone so the write can finish; in any other state
     * a pending or running loader is cancelled. A running or pending expander is always cancelled.
     */
    @Override
	public void onDestroy() {
	
		if (status != PlaylistStatus.SAVING) {

			if ((loader != null) && (loader.isPending() || loader.isRunning())) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
		}
		if ((expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		
		super.onDestroy();
	}

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                // LOADING is recorded before the filename is checked, so an empty filename still
                // moves the status through LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if ((filename == null) || ("".equals(filename))) {

                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                // Checked after loading because onStartCommand may cancel while the load is in
                // progress. A cancelled request broadcasts an error, never the loaded intent, so
                // currentPlaylist stays unchanged.
                if (cancelled || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {

					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;
				}
                // The not-loaded broadcast carries the status that loadPlaylist left, such as
                // STALE, NOT_FOUND or ERROR_LOADING.
                if (playlist != null) {
                	sendBroadcastLoadedIntent(filename, playlist);
                }
                else {
                	sendBroadcastNotLoadedIntent(filename);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Expansion works on the playlist left by an earlier load or expand, not on
                // anything in this intent.
                final Playlist playlist = getCurrentPlaylist();
                
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                final String playlistId = playlist.id;

                // Callers must supply all four array resource IDs, because the value 0 used when
                // one is missing is passed straight to getStringArray.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving happens only when the flag is set and the filename is not empty. A null
                // filename passes this test, and savePlaylist then reports ERROR_SAVING.
                final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist expandedPlaylist = null;

                if (cancelled) {

					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlist.id);
					return;
				}
                else {
					if (playlist != null) {

						final Resources resources = this.getResources();
						if (resources != null) {
							expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);

								expander.description = playlist.description;
								expander.artwork = playlist.artwork;
								expander.author = playlist.author;
								expander.category = playlist.category;
								// Copies the source playlist's metadata onto the expander, then
								// builds the expanded playlist from the four parallel resource
								// arrays.
								expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
							}
						}
					}
				}

                // Checked after expanding because onStartCommand can cancel the expander while
                // expand runs.
                if ((expander != null) && (expander.isCancelled())) {

					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;
				}
                
                // On success the order is: status, AudioService, broadcast (which also replaces
                // currentPlaylist), then the optional save, which moves the status on to SAVING
                // and then SAVED or ERROR_SAVING.
                if (expandedPlaylist != null) {
                	setStatus(PlaylistStatus.EXPANDED);
                	AudioService.onPlaylistExpanded(expandedPlaylist);
                	sendBroadcastExpandedIntent(expandedPlaylist);
                	if (save) {
                		savePlaylist(expandedPlaylist, filename);
                	}
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            else if (ACTION_SAVE.equals(action)) {

                // SAVING is set here and again in savePlaylist. When there is no current playlist,
                // savePlaylist turns it into ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                final Playlist playlist = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            }
            else if (ACTION_CANCEL.equals(action))
			{
				// cancellation is handled in onStartCommand
				return;
			}
        }
    }
    
    /**
     * currentPlaylist is updated before sending, so receivers that call getCurrentPlaylist see the
     * new playlist.
     */
    private void sendBroadcastLoadedIntent(String filename, Playlist playlist) {
    	
    	if (playlist == null) {
    		return;
    	}
    	
    	Intent intent = new Intent();
    		
        intent.setAction(ACTION_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

    	setCurrentPlaylist(playlist);
        
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        broadcastManager.sendBroadcast(intent);
    }
    
    private void sendBroadcastNotLoadedIntent(String filename) {
    	
    	Intent intent = new Intent();
    		
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }
    
    
    /**
     * As with loading, currentPlaylist is replaced before the broadcast, so later EXPAND or SAVE
     * requests act on the expanded playlist.
     */
    private void sendBroadcastExpandedIntent(Playlist playlist) {
    	
    	if (playlist == null) {
    		return;
    	}
    	
    	Intent intent = new Intent();
    		
        intent.setAction(ACTION_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

    	setCurrentPlaylist(playlist);

        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        broadcastManager.sendBroadcast(intent);
    }
}
