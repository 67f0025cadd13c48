/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome twice: as a status saved to SharedPreferences and as a local broadcast.
 * onHandleIntent picks the step by intent action: loadPlaylist, the inline expand step or
 * savePlaylist. Every status change goes through setStatus, so the static getStatus and is...
 * checks can read it from any component. A successful LOAD or EXPAND stores its result as the
 * static current playlist, which a later EXPAND uses as its base and a later SAVE writes out.
 * CANCEL is acted on in onStartCommand on the main thread, which flags the running loader or
 * expander and stops the service.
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

public class PlaylistManager extends IntentService
{
	/**
	 * Status file shared by persistStatus and getStatus; both must use this same name for status
	 * queries to see what the worker writes.
	 */
	private static final String PREFS_NAME =
        "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";


	/**
	 * Static so the playlist outlives this service instance: LOAD and EXPAND set it on success,
	 * EXPAND reads it as the base list, and SAVE writes it to disk.
	 */
	private static Playlist mPlaylist;
    /**
     * These four fields are shared between the worker thread running onHandleIntent and the main
     * thread running onStartCommand and onDestroy, hence volatile.
     */
    private volatile PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;
	private volatile Playlist.PlaylistLoader mPlaylistLoader;
    private volatile Playlist.PlaylistExpander mPlaylistExpander;
    /**
     * Set only by a CANCEL intent and never cleared here, so later LOADs of a named file and
     * EXPANDs with a base playlist handled by this instance report cancellation.
     */
    private volatile boolean mCancelled;
    /**
     * Obtained in onCreate; every broadcast this class sends stays inside the app process.
     */
    private LocalBroadcastManager mLocalBroadcastManager;



	/**
	 * The name is given to the worker thread that IntentService creates.
	 */
	public PlaylistManager() {
		super("Audioplayer_1605774336_da7e00fb44_PlaylistManager");
	}


    /**
     * Creates an intent to load a playlist.
     */
    static Intent createLoadIntent(final Context thisContext, final String filename)
    {
        // Explicit intent aimed at this service; the action string must equal the one tested by
        // the LOAD branch of onHandleIntent.
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.LOAD",
                null, thisContext, PlaylistManager.class);

        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

        // Set max age to 0 so no freshness check is made.
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);

        return intent;
    }


	/**
	 * Returns a playlist only when the load finished, was neither cancelled nor failed, and passed
	 * the age check. Otherwise returns null, with the status set to STALE, NOT_FOUND or
	 * ERROR_LOADING, or left unchanged when the loader was cancelled.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        // Stays null on every path except a fresh load, which is how onHandleIntent tells success
        // from failure.
        Playlist playlist = null;
        mPlaylistLoader = new Playlist.PlaylistLoader();
        if (mPlaylistLoader != null)
        {
            try
            {
                final long loadStart = System.currentTimeMillis();

                // The outcome is read back afterwards: isCancelled and hasFailed from the loader
                // here, the exceptions in the catch blocks below.
                mPlaylistLoader.load(this, filename);

                if (!mPlaylistLoader.isCancelled() && !mPlaylistLoader.hasFailed())
                {
                    // Age runs from the loader's timestamp to the moment loading began. For
                    // example, loadStart 90,000 and timestamp 30,000 give an age of 60,000 ms,
                    // which is fresh under the default 86,400,000 ms limit; a timestamp after
                    // loadStart makes the age negative, and the playlist is then stale.
                    final long age = loadStart - mPlaylistLoader.timestamp;
                    // The Playlist maxAge check is skipped when
                    // maxAgeMillis <= 0.
                    if (maxAgeMillis > 0
                            && (age < 0 || age > maxAgeMillis))
                    {
                        this.setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        playlist = mPlaylistLoader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                        // AudioService gets the playlist here, before onHandleIntent stores it as
                        // current and broadcasts PLAYLIST_LOADED.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                }
                else if (mPlaylistLoader.hasFailed())
                {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnfe)
            {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to produce NOT_FOUND instead of ERROR_LOADING.
                this.setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();

                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }


	/**
	 * Returns the PlaylistManager status stored in SharedPreferences, or UNKNOWN if none is stored.
	 */
	static PlaylistStatus getStatus(final ContextWrapper callerContext)
	{
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		// Reads through the caller's context, so an activity or another service can query the
		// status this service wrote, as long as both use PREFS_NAME.
		final SharedPreferences prefs = callerContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		if (prefs != null && prefs.contains(STATUS_KEY)) {
			// In this class the stored string comes only from status.name(), so valueOf maps it
			// back to the same constant; valueOf throws IllegalArgumentException for a string that
			// names no constant.
			status = PlaylistStatus.valueOf(prefs.getString(STATUS_KEY,
					PlaylistStatus.UNKNOWN.name()));
		}

		return status;
	}


    /**
     * The returned name ends with an extra "." and so is not the file that getStatus and
     * persistStatus use.
     */
    public static String getPrefsName() {
        return PREFS_NAME + ".";
    }


    static void setCurrentPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }


    /**
     * Saves a Playlist to the specified file using a PlaylistLoader.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // A null playlist, or a null or empty filename, skips the save and goes straight to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null && filename != null
                && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            // Storing the loader in mPlaylistLoader lets a CANCEL in onStartCommand reach it;
            // onDestroy leaves it alone while the status is SAVING.
            mPlaylistLoader = new Playlist.PlaylistLoader(playlist);

            if (mPlaylistLoader != null) {
                try {
                    mPlaylistLoader.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    broadcastPlaylistSaved(filename);

                    // Returning here keeps the success path away from the ERROR_SAVING broadcast
                    // below.
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // Fall-through
                }
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        // filename may be null here; broadcastError then leaves out the FILENAME extra.
        broadcastError(filename, null);
    }


    /**
     * Keeps the in-memory status and the persisted one equal; nothing else in this class writes
     * either.
     */
    private void setStatus(PlaylistStatus status) {
        mStatus = status;
        persistStatus(STATUS_KEY, mStatus);
    }


    private void broadcastPlaylistSaved(String filename) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.broadcast.PLAYLIST_SAVED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        mLocalBroadcastManager.sendBroadcast(broadcastIntent);
    }


	private void persistStatus(final String key, final PlaylistStatus status) {
		final SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				// commit blocks until the write is done, and it runs on the worker thread for
				// every status change.
				editor.commit();
			}
		}
	}


    /**
     * Broadcasts an error message via LocalBroadcastManager.
     * 
     * @param filename
     *            The filename (path) of the file related to the broadcast error.
     * @param playlistId The playlist ID.
     */
    private void broadcastError(final String filename, final String playlistId)
    {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The STATUS extra is taken from mStatus, so each caller sets the matching error status
        // before calling this.
        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", mStatus.name());
        if (filename != null)
        {
            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        mLocalBroadcastManager.sendBroadcast(broadcastIntent);
    }


	static Playlist getCurrentPlaylist() {
		return mPlaylist;
	}


	/**
	 * Like the two checks below, this reads the persisted status, so it reflects only the last
	 * setStatus call; after a finished, failed or cancelled step it returns false.
	 */
	static boolean isExpanding(final ContextWrapper callerContext) {
		PlaylistStatus status = getStatus(callerContext);
		return status == PlaylistStatus.EXPANDING;
	}


    static boolean isLoadingOrExpanding(final ContextWrapper callerContext) {
        PlaylistStatus status = getStatus(callerContext);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }


    static boolean isSavingOrExpanding(final ContextWrapper callerContext)
    {
        PlaylistStatus status = getStatus(callerContext);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }


	@Override
	public void onCreate() {

		super.onCreate();

		// Get an instance of the LocalBroadcastManager.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	}


    @Override
	public void onDestroy() {

        // While a save is running, the loader is not cancelled; the expander below is cancelled
        // whatever the status.
        if (mStatus != PlaylistStatus.SAVING) {
            Playlist.PlaylistLoader loader = mPlaylistLoader;
            // Only a pending or running loader is marked CANCELLED, by writing its state field
            // directly.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                // NB: Direct assignment to volatile variable (which is not synchronized).
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        Playlist.PlaylistExpander expander = mPlaylistExpander;
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

		super.onDestroy();
	}

	
	@Override
	protected void onHandleIntent(Intent intent) {

        if (intent != null)
		{
			// A null intent or an action matching none of the four strings below is ignored.
			final String action = intent.getAction();
			
			if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.LOAD".equals(action))
			{

				// Set before any work, so isLoadingOrExpanding reports the load while it runs.
				setStatus(PlaylistStatus.LOADING);

				final String filename = intent.getStringExtra(
						"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

				Playlist playlist = null;

				// createLoadIntent passes 0, which turns off the age check; an intent without this
				// extra gets a limit of 86,400,000 ms, that is, 24 hours.
				long maxAgeMillis = intent.getLongExtra(
						"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
						86400000L);

                if (filename != null && !"".equals(filename))
                {

                    // Cancellation is checked before the result: a playlist that loaded but was
                    // cancelled is neither stored as current nor broadcast, even though
                    // loadPlaylist has already passed it to AudioService.
                    playlist = loadPlaylist(filename, maxAgeMillis);

                    // NB: Direct access of volatile variables (which are not synchronized).
                    if (mCancelled
                            || (mPlaylistLoader != null && mPlaylistLoader.isCancelled())
                            || (mPlaylistExpander != null && mPlaylistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    }
                    else if (playlist != null)
                    {
                        if (playlist != null)
                        {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent
                                    .setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored as current before the broadcast, so EXPAND and SAVE requests
                            // queued after this LOAD work on the loaded playlist.
                            PlaylistManager.setCurrentPlaylist(playlist);
                            broadcastIntent
                                    .putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                            broadcastIntent
                                    .putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID",
                                            playlist.id);
                            mLocalBroadcastManager.sendBroadcast(broadcastIntent);
                        }
                    }
                    else
                    {
                        // STATUS carries whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent
                                .setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS",
                                mStatus.name());
                        broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME",
                                filename);
                        mLocalBroadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
                else
                {
                    // A missing or empty filename never reaches loadPlaylist.
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                }
			}
            else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;

                // The base is the playlist an earlier LOAD or EXPAND left as current; without one,
                // the step ends in ERROR_EXPANDING and the broadcast carries no playlist id.
                Playlist baseList = PlaylistManager.getCurrentPlaylist();

                if (baseList != null) {

                    final String playlistId = baseList.id;

    				// Each of the four ids defaults to 0 when its extra is missing, so the sender
    				// must supply a string-array resource for each one.
    				final int filesId = intent.getIntExtra(
    						"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
    				final int titlesId = intent.getIntExtra(
    						"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
    				final int descriptionsId = intent
    						.getIntExtra(
    								"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
    								0);
    				final int trackTypesId = intent.getIntExtra(
    						"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID",
    						0);

    				final String filename = intent
    						.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

    				boolean saveAfterExpanding = false;

    				// "".equals(null) is false, so a null filename still lets the flag be read;
    				// savePlaylist then ends in ERROR_SAVING.
    				if (!"".equals(filename)) {
    					saveAfterExpanding = intent
    							.getBooleanExtra(
    									"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
    									false);
    				}

                    // NB: Direct access of volatile variable (which is not synchronized).
    				if (mCancelled) {
    					// A CANCEL that arrived before expansion ends the request here, before any
    					// resource is read or any check below runs.
    					setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, baseList.id);
    					return;
                    } else if (baseList != null) {
    					final Resources resources = this.getResources();
    					if (resources != null) {
    						// Id and title come from the base list; author, category, description
    						// and artwork are copied onto the expander before expand builds the
    						// new playlist from the four arrays.
    						mPlaylistExpander = new Playlist.PlaylistExpander(baseList.id,
    								baseList.title);

    						if (mPlaylistExpander != null) {
    							final String[] files = resources
    									.getStringArray(filesId);
    							final String[] titles = resources
    									.getStringArray(titlesId);
    							final String[] descriptions = resources
    									.getStringArray(descriptionsId);
    							final String[] trackTypes = resources
    									.getStringArray(trackTypesId);
    							
    							mPlaylistExpander.author = baseList.author;
    							mPlaylistExpander.category = baseList.category;
    							mPlaylistExpander.description = baseList.description;
                                mPlaylistExpander.artwork = baseList.artwork;

    							playlist = mPlaylistExpander.expand(files, titles,
    									descriptions, trackTypes).build();

    						}
    					}
    				}

                    // NB: Direct access of volatile variable (which is not synchronized).
    				if ((mPlaylistExpander != null && mPlaylistExpander.isCancelled())) {
                        // A cancellation during expansion overrides a built result: the playlist
                        // is dropped, not stored as current and not saved.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
    					broadcastError(null, playlistId);
                    } else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

                        // AudioService receives the expanded playlist.
                        AudioService.onPlaylistExpanded(playlist);

						if (playlist != null) {
							final Intent broadcastIntent = new Intent();
							broadcastIntent
									.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaces the base playlist, so a following EXPAND or SAVE uses this
							// result.
							PlaylistManager.setCurrentPlaylist(playlist);
							broadcastIntent
									.putExtra(
											"com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID",
											playlist.id);
							mLocalBroadcastManager.sendBroadcast(broadcastIntent);
						}

						// The save runs after the EXPANDED broadcast, so receivers get that first
						// and then PLAYLIST_SAVED or an error broadcast.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						// Reached when resources were null or the expander returned no playlist.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
					}
				}
                else
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
			}
			else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist sets SAVING again itself; it saves whatever LOAD or EXPAND left as
				// current, and a null playlist ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				final Playlist playlist = PlaylistManager.getCurrentPlaylist();
				final String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

				savePlaylist(playlist, filename);
			} else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}


    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand runs on the main thread before the intent is queued, so a CANCEL takes
        // effect while onHandleIntent is still busy with an earlier request.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774336_da7e00fb44.PlaylistManager.action.CANCEL".equals(action)) {
                mCancelled = true;

                if (mPlaylistLoader != null) {
                    // NB: Direct assignment to volatile variable (which is not synchronized).
                    mPlaylistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (mPlaylistExpander != null) {
                    mPlaylistExpander.cancel();
                }

                // Called without a start id, so the service stops whatever other requests it was
                // started with.
                stopSelf();
            }
        }

        // super queues the intent, CANCEL included, for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);
    }
}
