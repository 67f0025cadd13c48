/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * reports each outcome as a local broadcast, and stores a status value in SharedPreferences so
 * other components can read it through the static helpers without a service instance. A load reads
 * a file through PlaylistLoader and may reject it as stale. An expand builds a fuller playlist
 * from four string-array resources using PlaylistExpander and can chain into a save. The static
 * currentPlaylist links the steps: it is set when a load or expand succeeds (or by
 * setCurrentPlaylist), and expand and save read it, so it must be set before either of them runs.
 * A cancel intent arrives on the main thread through onStartCommand and sets volatile fields that
 * the worker checks between steps.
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

/**
 * An {@link IntentService} subclass that loads, expands and saves playlists
 * on a separate handler thread.
 */
public class Audioplayer_1605791137_244a50a0ad_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.broadcast.";
    public static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    public static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    public static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager";
    private static final String PREFS_STATUS = "STATUS";
    /**
     * Holds the last status passed to setStatus, the same value persisted under PREFS_STATUS;
     * volatile because the worker thread writes it and onDestroy on the main thread reads it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by a cancel intent and checked by the worker after loading and before
     * expanding.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so it outlives any one service instance; it is written by broadcastSuccess,
     * broadcastExpanded and setCurrentPlaylist, and read by the expand and save paths.
     */
    private static Playlist currentPlaylist;
    /**
     * Kept in fields so that onStartCommand and onDestroy, on the main thread, can cancel whatever
     * the worker is running.
     */
    private volatile PlaylistLoader loader;
    private volatile PlaylistExpander expander;

    public Audioplayer_1605791137_244a50a0ad_PlaylistManager() {
        // The string passed here names the worker thread.
        super("Audioplayer_1605791137_244a50a0ad_PlaylistManager");
    }

    /**
     * Creates an intent that makes this service load the given playlist file,
     * without a maximum age check.
     *
     * @see IntentService
     */
    static Intent createLoadIntent(Context context,
                                                String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605791137_244a50a0ad_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, which only applies when
        // maxAgeMilliSecs is greater than 0.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    // Prefix shared by the action names of this service.
    public static String getPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791137_244a50a0ad.PlaylistManager.";
    }

    /**
     * Returns UNKNOWN when no status has been stored yet; otherwise it maps the stored enum name
     * back with valueOf, which works because saveStatus always stores name().
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if(settings != null) {
            if(settings.contains(PREFS_STATUS)) {
                status = PlaylistStatus.valueOf(settings.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Broadcasts need this manager, and onCreate runs before any onHandleIntent call.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Runs on the main thread, so a cancel takes effect at once instead of waiting behind the
     * intent being handled; the cancel intent is still passed to super and queued, where
     * onHandleIntent ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null){
                    loader.state = LoaderState.CANCELLED;
                }
                if (expander != null){
                    expander.cancel();
                }
                // Stopping the service leads to onDestroy, which also cancels a loader or expander
                // that is still running or pending.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The one-day default applies only when the extra is missing; createLoadIntent
                // always sets 0.
                long maxAgeMilliSecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        24*60*60*1000); // 1 day
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliSecs);
                    // Cancellation is checked before the result, so a playlist that did load is
                    // still reported as CANCELLED_LOADING if a cancel arrived meanwhile.
                    if (cancelled ||
                            (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        broadcastSuccess(playlist, filename);
                    } else { // playlist not found or not loaded
                        broadcastNotFound(filename);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // This local variable shadows the static field of the same name.
                Playlist currentPlaylist = Audioplayer_1605791137_244a50a0ad_PlaylistManager.getCurrentPlaylist();
                if (currentPlaylist != null) {
                    final String playlistId = currentPlaylist.id;
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename makes the first test true, so the boolean extra decides, and
                    // savePlaylist then rejects the null name with ERROR_SAVING; an empty name
                    // turns off saving here.
                    boolean saveAfterExpanding = !"".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist expandedPlaylist = null;
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before any work, so a cancel
                            // arriving during expand() can reach it.
                            expander = new PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
                            if (expander != null) {
                                // Each of the four resource ids must name a string array; a
                                // missing extra gives id 0, and getStringArray throws
                                // Resources.NotFoundException for an id it cannot find.
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The expanded playlist takes its metadata from the current
                                // playlist, because the expander is built only from the id and
                                // title.
                                expander.description = currentPlaylist.description;
                                expander.author = currentPlaylist.author;
                                expander.category = currentPlaylist.category;
                                expander.artwork = currentPlaylist.artwork;
                                expandedPlaylist = expander.
                                        expand(files, titles, descriptions, trackTypes).
                                        build();
                            }
                        }
                    } // else currentPlaylist == null - fall through
                    // A cancel during expansion wins even if a playlist was built.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService gets the expanded playlist before the broadcast goes out,
                        // and broadcastExpanded also makes it the current playlist.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        broadcastExpanded(expandedPlaylist);
                        if(saveAfterExpanding){
                            // After a save the stored status ends as SAVED or ERROR_SAVING, not
                            // EXPANDED.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else { // expansion failed
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist is current; if none is set, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * The current playlist is replaced before the broadcast is sent, so a receiver that calls
     * getCurrentPlaylist sees the new one.
     */
    private void broadcastSuccess(Playlist playlist, String filename) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Audioplayer_1605791137_244a50a0ad_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Audioplayer_1605791137_244a50a0ad_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The status name lets receivers tell NOT_FOUND, STALE, ERROR_LOADING and the cancelled
     * LOADING case apart.
     */
    private void broadcastNotFound(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The filename and playlist id extras are added only when they are non-null; the status is
     * always included.
     */
    private void broadcastError(String filename, String playlistId){
        Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns null when the file is missing, stale, cancelled or in error. After a cancel the
     * status is left as LOADING, and a loader error sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        Playlist playlist = null;
        loader = new PlaylistLoader();
        if (loader != null) {
            try {
                // The time is read before loading, so the time spent loading does not count toward
                // the age; for example, with a one-day limit of 86400000 ms, a timestamp 25 hours
                // old gives 90000000 ms, which is more than the limit, so the playlist is STALE.
                long currentTimeMillis = System.currentTimeMillis();
                loader.load(this, filename);
                if(!loader.isCancelled() &&
                   !loader.hasFailed()) {
                    long refMilliSecs = currentTimeMillis - loader.timestamp;
                    // A negative age, meaning a timestamp later than now, is also treated as
                    // stale.
                    if(maxAgeMilliSecs > 0 &&
                       (refMilliSecs < 0 || refMilliSecs > maxAgeMilliSecs)){
                        // playlist stale
                        setStatus(PlaylistStatus.STALE);
                    }else{
                        // playlist loaded
                        playlist = loader.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // sends the loaded broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loader.hasFailed()) {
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

    /**
     * Updates both the field and SharedPreferences, so the static status helpers read the same
     * value the service uses.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_STATUS, status);
    }

    /**
     * Any missing playlist, null or empty filename, or IOException falls through to ERROR_SAVING
     * and an error broadcast; only a successful save returns early with SAVED.
     */
    private void savePlaylist(Playlist playlist, String filename){
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the loader field with one that holds the playlist, and onDestroy leaves
            // that loader alone while the status is SAVING.
            loader = new PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, so the new status is on disk before the broadcast
                // that follows.
                editor.commit();
            }
        }
    }

    /**
     * Reads the persisted status, so callers can use it from any component without binding to the
     * service.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled on destroy; only a load still running or pending is.
        if (status != PlaylistStatus.SAVING){
            if (loader != null && (loader.isRunning() || loader.isPending())) {
                loader.state = LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }
}
