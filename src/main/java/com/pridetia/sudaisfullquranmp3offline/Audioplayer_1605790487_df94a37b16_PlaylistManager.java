/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while cancel requests take effect at once in onStartCommand on the main thread through volatile
 * fields the worker checks. Each step records a PlaylistStatus in a field and in private shared
 * preferences, so the static helpers can read progress from any context. A loaded or expanded
 * playlist is kept in the static sharedPlaylist and handed to AudioService, and results go out as
 * local broadcasts carrying the filename, playlist id or status name. Expanding works on whatever
 * sharedPlaylist holds, so a load or setCurrentPlaylist must come first, and ACTION_SAVE writes
 * that same playlist.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605790487_df94a37b16_PlaylistManager extends IntentService {

    /**
     * Last loader created, by either a load or a save, so after a save it holds the saving loader.
     * Volatile because onStartCommand and onDestroy read it on the main thread while the worker
     * assigns it.
     */
    private volatile Playlist.PlaylistLoader loader = null;
    /**
     * Expander from the latest EXPAND request in this instance; the LOAD path also checks its
     * cancel state.
     */
    private volatile Playlist.PlaylistExpander expander = null;
    /**
     * In-memory copy of the last status set; broadcasts report its name, and onDestroy checks it
     * for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only a cancel request sets this, and nothing clears it, so later LOAD and EXPAND requests
     * handled by the same instance report a cancelled status once they reach their cancel checks.
     */
    private volatile boolean cancelled;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives the service instance and is shared with callers of getCurrentPlaylist
     * and setCurrentPlaylist; it is replaced on each successful load or expansion just before the
     * broadcast goes out.
     */
    private static Playlist sharedPlaylist = null;

    /**
     * Preferences file that holds the persisted status under PREF_STATUS.
     */
    private static final String SHARED_PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager";

        /**
         * Action and broadcast names all start with getPackagePrefix(), but the extra keys use a
         * shorter prefix without the Audioplayer_1605790487_df94a37b16 segment, so receivers must
         * use these exact strings rather than build them from the prefix.
         */
        private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.action.LOAD";
        private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.action.EXPAND";
        private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.action.SAVE";
        private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.action.CANCEL";
        private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
        private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
        private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
        private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
        private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
        private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
        private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
        private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
        private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
        private static final String BCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.broadcast.PLAYLIST_LOADED";
        private static final String BCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
        private static final String BCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
        private static final String BCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.broadcast.PLAYLIST_SAVED";
        private static final String BCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.broadcast.ERROR";
        private static final String PREF_STATUS = "STATUS";

    /**
     * The name passed to super names the single worker thread that runs every request in turn.
     */
    public Audioplayer_1605790487_df94a37b16_PlaylistManager() {
        super("Audioplayer_1605790487_df94a37b16_PlaylistManager");
    }


    /**
     * Returns the string that every ACTION_ and BCAST_ constant starts with; for example,
     * ACTION_LOAD is this prefix plus action.LOAD. The EXTRA_ keys do not share it.
     */
    public static String getPackagePrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790487_df94a37b16.PlaylistManager.";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method sends through this manager, so it must be set before the first
        // intent is handled; local broadcasts stay inside the app's process.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save reuses the loader field, so the loader is left alone while the status is SAVING;
        // a load or expansion that is still pending or running is marked cancelled.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action) == true) {
                setStatus(PlaylistStatus.LOADING);
                final String pFilename = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
                // createLoadIntent always passes 0, which loadPlaylist treats as no limit.
                final long pMaxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                // A null or empty filename fails before any loader is created, and ERROR_LOADING
                // is the status in the broadcast.
                if (pFilename == null || "".equals(pFilename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(pFilename, null);



                    return;
                }

                final Playlist pPlaylist = loadPlaylist(pFilename, pMaxAgeMillis);
                // Three cancel sources are checked after loading: the flag set by a cancel
                // request, the loader's own state, and an expander left from an earlier EXPAND in
                // this instance. Any one of them wins even if a playlist came back.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(pFilename, null);
                    return;
                }
                if ((loader != null) && (loader.isCancelled() == true)) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(pFilename, null);
                    return;
                }
                if ((expander != null) && (expander.isCancelled() == true)) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(pFilename, null);
                    return;
                }
                // A null result reports whatever status loadPlaylist left, such as STALE,
                // NOT_FOUND or ERROR_LOADING, through the status extra.
                if (pPlaylist != null) {
                    broadcastPlaylistLoaded(pFilename, pPlaylist);

                } else {
                    broadcastPlaylistNotLoaded(pFilename);
                }
            } else if (ACTION_EXPAND.equals(action) == true) {
                setStatus(PlaylistStatus.EXPANDING);
                // Work on a snapshot, the shared playlist is replaced once expanded
                final Playlist currentPlaylist = sharedPlaylist;
                // Expansion needs a playlist from an earlier load or setCurrentPlaylist; without
                // one it fails with neither a filename nor an id in the error.
                if (currentPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String pPlaylistId = currentPlaylist.id;
                // Each of the four array ids defaults to 0 when its extra is absent, and 0 is not
                // a valid resource id for getStringArray, so callers must send all four.
                final int pFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int pTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int pDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int pTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String pFilename = intent.getStringExtra(EXTRA_FILENAME);
                boolean pSave = false;
                // The save flag is read only when the filename is not empty. A null filename still
                // reads the flag, and savePlaylist then rejects it with ERROR_SAVING after the
                // expanded broadcast has gone out.
                if ("".equals(pFilename) == false) {
                    pSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                }
                final Playlist pPlaylist;
                {

                    // A cancel that arrived before expansion starts ends here, and the error
                    // carries the id of the playlist being expanded.
                    if (cancelled) {
                        pPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else {
                        if (currentPlaylist != null) {
                            final Resources pResources = getResources();
                            if (pResources != null) {
                                // The expander starts from the current playlist's id and title and
                                // copies its description, category, author and artwork, so the
                                // built playlist keeps that metadata while expand supplies the
                                // tracks from the four arrays.
                                expander = new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                                if (expander != null) {
                                    final String[] pFiles = pResources.getStringArray(pFilesResId);
                                    final String[] pTitles = pResources.getStringArray(pTitlesResId);
                                    final String[] pDescriptions = pResources.getStringArray(pDescriptionsResId);
                                    final String[] pTrackTypes = pResources.getStringArray(pTrackTypesResId);
                                    expander.description = currentPlaylist.description;
                                    expander.category = currentPlaylist.category;
                                    expander.author = currentPlaylist.author;
                                    expander.artwork = currentPlaylist.artwork;
                                    final Playlist.PlaylistExpander tempPlaylist = expander.expand(pFiles, pTitles, pDescriptions, pTrackTypes);
                                    pPlaylist = tempPlaylist.build();
                                } else {
                                    pPlaylist = null;
                                }
                            } else {
                                pPlaylist = null;
                            }
                        } else {
                            pPlaylist = null;
                        }
                    }
                }
                // A cancel that arrives during expand shows up on the expander itself; the
                // cancelled flag is not checked again here.
                if ((expander != null) && (expander.isCancelled() == true)) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, pPlaylistId);
                    return;
                }
                if (pPlaylist != null) {
                    if (currentPlaylist != null) {
                        // The status becomes EXPANDED before AudioService and receivers hear of
                        // the new playlist, so a receiver reading the stored status sees EXPANDED
                        // rather than EXPANDING.
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the expanded playlist, and the broadcast sets
                        // the shared playlist to the expanded one. The save then writes the
                        // expanded playlist.
                        AudioService.onPlaylistExpanded(pPlaylist);
                        broadcastPlaylistExpanded(pPlaylist);
                        // The save runs inside this same request, so the status moves on from
                        // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (pSave) {
                            savePlaylist(pPlaylist, pFilename);
                        }
                    }
                } else {
                    // A null build result or null resources both end as ERROR_EXPANDING.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, pPlaylistId);
                }
            } else if (ACTION_SAVE.equals(action) == true) {
                setStatus(PlaylistStatus.SAVING);
                final String pFilename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever sharedPlaylist holds at this moment; a null playlist or an empty
                // filename gives ERROR_SAVING.
                savePlaylist(sharedPlaylist, pFilename);
            } else if (ACTION_CANCEL.equals(action) == true) {
                // Cancelling is handled in onStartCommand
            }
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // This runs on the main thread as each intent arrives, before the worker reaches it,
            // so a cancel takes effect while an earlier load or expand is still running. The
            // cancel intent still goes to super.onStartCommand and then does nothing in
            // onHandleIntent.
            if (ACTION_CANCEL.equals(action) == true) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                // stopSelf() asks the service to stop, which leads to onDestroy and its own cancel
                // of any loader or expander that is still pending.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }




    /**
     * Every status change goes through here so the field and the stored copy match; broadcasts
     * read the field, and the static helpers read the stored copy.
     */
    private void setStatus(final PlaylistStatus pStatus) {
        status = pStatus;
        saveStatus(PREF_STATUS, pStatus);
    }

    private void saveStatus(final String pKey, final PlaylistStatus pStatus) {
        final SharedPreferences pSharedPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (pSharedPrefs != null) {
            final SharedPreferences.Editor pEditor = pSharedPrefs.edit();
            if (pEditor != null) {
                pEditor.putString(pKey, pStatus.name());
                // commit() writes synchronously, so the stored status is saved before the worker
                // moves on and before any broadcast that follows.
                pEditor.commit();
            }
        }
    }

    private Playlist loadPlaylist(final String pFilename, final long pMaxAgeMillis) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The clock is read before load, so time spent loading does not count toward the
                // playlist's age.
                long now = System.currentTimeMillis();
                loader.load(this, pFilename);
                if ((loader.isCancelled() == false) && (loader.hasFailed() == false)) {
                    // Example: with the default of 86,400,000 ms, a timestamp 90,000,000 ms before
                    // now gives an age of 90,000,000, which is over the limit, so the status is
                    // STALE. A timestamp later than now gives a negative age and is also STALE.
                    long age = now - loader.timestamp;
                    // A non-positive maximum age accepts any stored playlist
                    if ((pMaxAgeMillis > 0) && ((age < 0) || (age > pMaxAgeMillis))) {
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                    // FRESH is set and AudioService is told only after createPlaylist succeeds; a
                    // cancelled loader returns null without changing the status here, and a failed
                    // one returns null with ERROR_LOADING.
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(playlist);
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException ex) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void broadcastPlaylistLoaded(final String pFilename, final Playlist pPlaylist) {
        if (pPlaylist != null) {
            final Intent pIntent = new Intent();
            pIntent.setAction(BCAST_PLAYLIST_LOADED);
            pIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // sharedPlaylist is set before sending, so a receiver that calls getCurrentPlaylist
            // sees the new playlist.
            sharedPlaylist = pPlaylist;
            pIntent.putExtra(EXTRA_FILENAME, pFilename);
            pIntent.putExtra(EXTRA_PLAYLIST_ID, pPlaylist.id);
            broadcastManager.sendBroadcast(pIntent);
        }
    }

    private void broadcastPlaylistNotLoaded(final String pFilename) {
        final Intent pIntent = new Intent();
        pIntent.setAction(BCAST_PLAYLIST_NOT_LOADED);
        pIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Sent without a playlist id; the status extra tells receivers why nothing was loaded.
        pIntent.putExtra(EXTRA_STATUS, status.name());
        pIntent.putExtra(EXTRA_FILENAME, pFilename);
        broadcastManager.sendBroadcast(pIntent);
    }

    private void broadcastPlaylistExpanded(final Playlist pPlaylist) {
        if (pPlaylist != null) {
            final Intent pIntent = new Intent();
            pIntent.setAction(BCAST_PLAYLIST_EXPANDED);
            pIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before the broadcast for the same reason as in broadcastPlaylistLoaded.
            sharedPlaylist = pPlaylist;
            pIntent.putExtra(EXTRA_PLAYLIST_ID, pPlaylist.id);
            broadcastManager.sendBroadcast(pIntent);
        }
    }

    static PlaylistStatus getStoredStatus(final ContextWrapper pContext) {
        // Returns UNKNOWN when nothing has been stored yet. Otherwise it returns the last status
        // written by setStatus, which stays as written until the next change, even across runs.
        PlaylistStatus pStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences pSharedPrefs = pContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        if (pSharedPrefs != null && pSharedPrefs.contains(PREF_STATUS) == true) {
            pStatus = PlaylistStatus.valueOf(pSharedPrefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return pStatus;
    }

    /**
     * This and the two helpers below read only the stored status, not whether the service is
     * actually running.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper pContext) {
        boolean isLoadingOrExpanding = false;
        PlaylistStatus storedStatus = getStoredStatus(pContext);
        if ((storedStatus == PlaylistStatus.LOADING) || (storedStatus == PlaylistStatus.EXPANDING)) {
            isLoadingOrExpanding = true;
        }
        return isLoadingOrExpanding;
    }

    /**
     * Sets SAVING, writes through a PlaylistLoader built around the playlist, and reports SAVED or
     * ERROR_SAVING with the filename. The new loader replaces the loader field.
     */
    private void savePlaylist(final Playlist pPlaylist, final String pFilname) {
        if ((pPlaylist != null) && (pFilname != null) && ("".equals(pFilname) == false)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(pPlaylist);
            if (loader != null) {
                try {
                    loader.save(this, pFilname);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(pFilname);
                } catch (final IOException ex) {
                    ex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(pFilname, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(pFilname, null);
        }
    }

    private void broadcastPlaylistSaved(final String pFilname) {
        final Intent pIntent = new Intent();
        pIntent.setAction(BCAST_PLAYLIST_SAVED);
        pIntent.addCategory(Intent.CATEGORY_DEFAULT);
        pIntent.putExtra(EXTRA_FILENAME, pFilname);
        broadcastManager.sendBroadcast(pIntent);
    }

    /**
     * Every failure path ends here. Receivers read the status name to tell cancel, load, expand
     * and save errors apart, and the filename and id extras are added only when they are not null.
     */
    private void broadcastError(final String pFilename, final String pPlaylistId) {
        final Intent pIntent = new Intent();
        pIntent.setAction(BCAST_ERROR);
        pIntent.addCategory(Intent.CATEGORY_DEFAULT);
        pIntent.putExtra(EXTRA_STATUS, status.name());
        if (pFilename != null) {
            pIntent.putExtra(EXTRA_FILENAME, pFilename);
        }
        if (pPlaylistId != null) {
            pIntent.putExtra(EXTRA_PLAYLIST_ID, pPlaylistId);
        }
        broadcastManager.sendBroadcast(pIntent);
    }

    static boolean isSavingOrExpanding(final ContextWrapper pContext) {
        boolean isSavingOrExpanding = false;
        PlaylistStatus storedStatus = getStoredStatus(pContext);
        if ((storedStatus == PlaylistStatus.SAVING) || (storedStatus == PlaylistStatus.EXPANDING)) {
            isSavingOrExpanding = true;
        }
        return isSavingOrExpanding;
    }

    static boolean isExpanding(final ContextWrapper pContext) {
        boolean isExpanding = false;
        PlaylistStatus storedStatus = getStoredStatus(pContext);
        if (storedStatus == PlaylistStatus.EXPANDING) {
            isExpanding = true;
        }
        return isExpanding;
    }

    static Playlist getCurrentPlaylist() {
        return sharedPlaylist;
    }

    /**
     * Lets other code supply the playlist that EXPAND and SAVE act on, without any broadcast.
     */
    static void setCurrentPlaylist(final Playlist pPlaylist) {
        sharedPlaylist = pPlaylist;
    }

    static Intent createLoadIntent(final Context pContext, final String pFilename) {
        // Builds an explicit LOAD intent for this service with a maximum age of 0, so the loaded
        // playlist is used however old its stored timestamp is.
        Intent pIntent = new Intent(ACTION_LOAD, null, pContext, Audioplayer_1605790487_df94a37b16_PlaylistManager.class);
        pIntent.putExtra(EXTRA_FILENAME, pFilename);
        pIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return pIntent;
    }



}
