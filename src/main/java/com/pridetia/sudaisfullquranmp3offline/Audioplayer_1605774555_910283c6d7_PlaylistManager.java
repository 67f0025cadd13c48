/*
 * Runs playlist load, expand and save requests one at a time on a background worker thread and
 * reports each outcome through local broadcasts. Each step records a PlaylistStatus in the
 * volatile status field and in private shared preferences, so static helpers such as getStatus can
 * read progress from other components. A load reads a saved playlist file, an expand builds a new
 * playlist from four string-array resources using the metadata of the current playlist, and a save
 * writes a playlist to a file. The static currentPlaylist passes playlists between requests: load
 * and expand set it, and expand and save read it, so an expand or save needs an earlier successful
 * load or expand in the same process. Cancel requests are caught in onStartCommand on the main
 * thread, where they flag the running loader or expander.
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

public class Audioplayer_1605774555_910283c6d7_PlaylistManager extends IntentService {

    private static final String TAG                       = "PlaylistManager";
    private static final String PREFS_NAME                = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG;
    private static final String PREF_STATUS               = "STATUS";
    private static final String ACTION_LOAD               = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".action.LOAD";
    private static final String ACTION_SAVE               = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".action.SAVE";
    private static final String ACTION_EXPAND             = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".action.EXPAND";
    private static final String ACTION_CANCEL             = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".action.CANCEL";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED
                                                         = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED
                                                         = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED  = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR           = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774555_910283c6d7." + TAG + ".broadcast.ERROR";
    private static final String EXTRA_FILENAME            = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS   = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID        = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID       = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID  = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_PLAYLIST_ID         = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS              = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING
                                                         = "com.pridetia.sudaisfullquranmp3offline." + TAG + ".extra.SAVE_AFTER_EXPANDING";

    /**
     * Mirrors the last value written to preferences by setStatus; volatile because onDestroy and
     * broadcastError may read it on a different thread from the worker that writes it.
     */
    private volatile PlaylistStatus                 status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader        playlistLoader;
    private volatile Playlist.PlaylistExpander      playlistExpander;
    /**
     * Set only by onStartCommand on the main thread and read by the worker in onHandleIntent,
     * hence volatile; it is never reset, so it stays true for the rest of this service instance.
     */
    private volatile boolean                        cancelled;
    private LocalBroadcastManager broadcaster;
    /**
     * Static, so the playlist outlives a single service instance and is shared by every later
     * request in the same process.
     */
    private static   Playlist                       currentPlaylist;

    public Audioplayer_1605774555_910283c6d7_PlaylistManager() {
        super("Audioplayer_1605774555_910283c6d7_PlaylistManager");
    }

    /**
     * Passes a maximum age of 0, which makes loadPlaylist skip the staleness check and accept a
     * saved playlist of any age.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774555_910283c6d7_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, fileName);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return loadIntent;
    }
    /**
     * Reads the persisted status rather than the instance field, so callers outside the service
     * can query it; returns UNKNOWN until setStatus has written a status at least once.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(PREF_STATUS))
                status = PlaylistStatus.valueOf(settings.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }
    public static String getPrefsName() {
        return PREFS_NAME + ".";
    }
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus stat = getStatus(context);
        return stat == PlaylistStatus.SAVING || stat == PlaylistStatus.EXPANDING;
    }
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus stat = getStatus(context);
        return stat == PlaylistStatus.LOADING || stat == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static   Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1605774555_910283c6d7_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Returns null when the file is missing, stale, cancelled, failed or unreadable, and the
     * status records which case applied. If the loader was cancelled inside open, the status is
     * left at LOADING; if it failed inside open, the status is ERROR_LOADING.
     */
    private Playlist loadPlaylist(String playlistFileName, long maxAgeInMilliSecs) {

        Playlist             playlist = null;
        Context          context  = this;

        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                long now = System.currentTimeMillis();
                playlistLoader.load(context, playlistFileName);
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    long age = now - playlistLoader.timestamp;
                    // The check runs only for a positive limit; a negative age, from a timestamp
                    // later than the load start, also counts as stale. Example: with the one-day
                    // default of 86400000 and a file saved 90000000 ms before the load began, the
                    // age exceeds the limit and the status becomes STALE.
                    if (0 < maxAgeInMilliSecs && (age < 0 || maxAgeInMilliSecs < age)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistLoader.getPlaylist(context);
                        setStatus(PlaylistStatus.FRESH);
                        // The audio service is told about the playlist here, before onHandleIntent
                        // stores it as the current playlist and sends the loaded broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (playlistLoader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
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

    private void savePlaylist(Playlist playlist,  String playlistFileName) {

        // A null playlist or a null or empty file name skips the save entirely and falls through
        // to the error broadcast below.
        if (playlist == null || playlistFileName == null || "".equals(playlistFileName))
            setStatus(PlaylistStatus.ERROR_SAVING);
        else {
            setStatus(PlaylistStatus.SAVING);
            Context context = this;
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.save(context, playlistFileName);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(playlistFileName);
                    // Returning here keeps a successful save from also reaching the error
                    // broadcast at the end.
                    return ;
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                }
            }
        }
        broadcastError(playlistFileName, null);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PREF_STATUS, status);
    }

    private void broadcastPlaylistSaved(String fileName) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * commit writes synchronously, so by the time any broadcast that follows is delivered,
     * getStatus in another component already sees the new status.
     */
    private void putStatus(String key, PlaylistStatus status) {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    private void broadcastError(String playlistFileName,  String playlistID) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The current status tells receivers which failure occurred, such as ERROR_SAVING,
        // CANCELLED_LOADING or ERROR_EXPANDING.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (playlistFileName != null)
            intent.putExtra(EXTRA_FILENAME, playlistFileName);
        if (playlistID != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);

        broadcaster.sendBroadcast(intent);
    }

    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this manager, so none of them can run before onCreate.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    public void onDestroy() {

        // A loader still working during a save is left alone, so shutting down does not flag an
        // in-progress save as cancelled; loads and expansions are cancelled.
        if (this.status != PlaylistStatus.SAVING
            && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();

        super.onDestroy();

    }

    protected void onHandleIntent(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                // Setting LOADING first lets other components see, through isLoadingOrExpanding,
                // that a load is under way.
                setStatus(PlaylistStatus.LOADING);

                String playlistFileName = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                long maxAgeMilliSecs = intent.getLongExtra
                            (Audioplayer_1605774555_910283c6d7_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 86400000L);

                Playlist playlist = null;

                // A null or empty file name never reaches loadPlaylist; it ends with ERROR_LOADING
                // and an error broadcast.
                if (playlistFileName != null && !"".equals(playlistFileName))
                    playlist = loadPlaylist(playlistFileName, maxAgeMilliSecs);

                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(playlistFileName, null);
                    return;
                }

                // Checked after loading, so a cancel that arrived while the loader ran overrides
                // any result and the playlist is discarded.
                if (cancelled || (playlistLoader != null && playlistLoader.isCancelled())
                    || (playlistExpander != null && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(playlistFileName, null);
                }
                else if (playlist != null) {
                    if (playlist != null) {

                        Intent anotherIntent = new Intent();
                        anotherIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        anotherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(playlist);
                        anotherIntent.putExtra(EXTRA_FILENAME, playlistFileName);
                        anotherIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(anotherIntent);
                    }
                }
                else {

                    // Reached when loading produced no playlist without being cancelled; the
                    // status extra tells why, such as NOT_FOUND, STALE or ERROR_LOADING.
                    Intent anotherIntent = new Intent();
                    anotherIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    anotherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    anotherIntent.putExtra(EXTRA_STATUS, status.name());
                    anotherIntent.putExtra(EXTRA_FILENAME, playlistFileName);
                    broadcaster.sendBroadcast(anotherIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {

                // Expansion needs a current playlist, whose id, title and metadata are copied into
                // the new one.
                setStatus(PlaylistStatus.EXPANDING);

                int     filesID     = 0;
                int     titlesID    = 0;
                int     descriptionsID      = 0;
                int     trackTypesID        = 0;
                boolean     saveAfter         = false;
                String      saveFile          = null;

                Playlist playlist = null;
                String playlistID = null;

                Playlist oldPlaylist = Audioplayer_1605774555_910283c6d7_PlaylistManager.getCurrentPlaylist();
                if (oldPlaylist != null)
                    playlistID = oldPlaylist.id;
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // Each of these extras must name a string-array resource, because every ID is
                // passed straight to getStringArray.
                filesID     = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                titlesID    = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                descriptionsID      = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                trackTypesID        = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                saveFile            = intent.getStringExtra(EXTRA_FILENAME);
                // A null file name passes this test, since an empty string does not equal null;
                // with the flag set, the later save then fails with ERROR_SAVING.
                if (!"".equals(saveFile) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false))
                    saveAfter = true;
                // A cancel that arrived before expansion begins ends the request here, before any
                // resource is read.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, oldPlaylist.id);
                    return;
                }
                else if (oldPlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        playlistExpander = new Playlist.PlaylistExpander(oldPlaylist.id, oldPlaylist.title);
                        if (playlistExpander != null) {
                            String[] allFiles = res.getStringArray(filesID);
                            String[] allTitles = res.getStringArray(titlesID);
                            String[] allDescriptions = res.getStringArray(descriptionsID);
                            String[] allTrackTypes = res.getStringArray(trackTypesID);
                            playlistExpander.description = oldPlaylist.description;
                            playlistExpander.author = oldPlaylist.author;
                            playlistExpander.category = oldPlaylist.category;
                            playlistExpander.artwork = oldPlaylist.artwork;
                            playlist = playlistExpander.expand(allFiles, allTitles, allDescriptions, allTrackTypes).build();
                        }
                    }
                }
                // The expander may be cancelled from onStartCommand or onDestroy while expand
                // runs, and that outranks a built playlist.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistID);
                }
                else if (playlist != null) {

                    setStatus(PlaylistStatus.EXPANDED);
                    // This gets the expanded playlist and runs before currentPlaylist is replaced
                    // by it.
                    AudioService.onPlaylistExpanded(playlist);

                    if (playlist != null) {

                        Intent anotherIntent = new Intent();
                        anotherIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        anotherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(playlist);
                        anotherIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(anotherIntent);
                    }

                    // The save runs only after the expanded broadcast, so receivers see EXPANDED
                    // before the status moves to SAVING.
                    if (saveAfter)
                        savePlaylist(playlist, saveFile);
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistID);
                }



            } else if (ACTION_SAVE.equals(action)) {

                // Setting SAVING before calling savePlaylist also keeps onDestroy from cancelling
                // the loader during this save.
                setStatus(PlaylistStatus.SAVING);
                Playlist currentPlaylist = Audioplayer_1605774555_910283c6d7_PlaylistManager.getCurrentPlaylist();
                String saveFile = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, saveFile);

            } else if (ACTION_CANCEL.equals(action)) {

                // Cancellation is handled in onStartCommand.

            }
        }
    }
    /**
     * IntentService handles intents one at a time on its worker thread, while this method runs on
     * the main thread as each request arrives, so a cancel can flag work that is still running.
     * The cancel intent is still passed on to the superclass and queued, and onHandleIntent
     * ignores it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistLoader != null)
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

                if (playlistExpander != null)
                    playlistExpander.cancel();

                // Stops the service once the current intent has been flagged; onDestroy then
                // cancels any loader or expander that is still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
