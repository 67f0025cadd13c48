/*
 * Runs playlist load, expand, save and cancel requests one intent at a time on the IntentService
 * worker thread, and reports each outcome through local broadcasts. Each status change goes both
 * into a volatile field and into private SharedPreferences, so the static helpers such as
 * readStatus can check progress from any ContextWrapper without binding to the service. A loaded
 * or expanded playlist is published in the static currentPlaylist, which later EXPAND and SAVE
 * intents use as their input, so one of those must succeed first. Cancel intents are seen in
 * onStartCommand on the main thread and set flags that the worker thread checks between steps.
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

/**
 * An {@link IntentService} subclass for manipulating Playlists on a background service thread.
 */
public class Audioplayer_1605775170_7c1e4c562b_PlaylistManager extends IntentService {

    private static final String PACKAGE_NAME = "com.pridetia.sudaisfullquranmp3offline";
    /**
     * Preferences file that holds only the STATUS key; the instance writes it and the static
     * readers read it.
     */
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager";
    private static final String STATUS = "STATUS";
    /**
     * 86,400,000 ms is 24 hours; it applies only to LOAD intents that lack the max-age extra,
     * since createLoadIntent passes 0, which turns the check off.
     */
    private static final long DEFAULT_PLAYLIST_MAX_AGE = 86400000L;

    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.action.CANCEL";

    private static final String ACTION_BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775170_7c1e4c562b.PlaylistManager.broadcast.ERROR";

    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Static, so it outlives any one service instance in the process; set on successful load or
     * expansion and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist = null;
    private LocalBroadcastManager broadcaster;
    /**
     * Written on the worker thread and read in onDestroy on the main thread; its name is also
     * copied into error and not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only ever set to true, so for the rest of this instance's life LOAD reports
     * CANCELLED_LOADING and EXPAND reports CANCELLED_EXPANDING.
     */
    private volatile boolean cancelled;
    /**
     * Kept in fields so onStartCommand and onDestroy can cancel the job that is running on the
     * worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;

    public Audioplayer_1605775170_7c1e4c562b_PlaylistManager() {
        super(Audioplayer_1605775170_7c1e4c562b_PlaylistManager.class.getSimpleName());
    }

    /**
     * Matches the start of every ACTION_ and ACTION_BROADCAST_ string, but not the EXTRA_ keys,
     * which use a different prefix.
     */
    public static String getActionPrefix() {
        return PACKAGE_NAME + ".Audioplayer_1605775170_7c1e4c562b.PlaylistManager.";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Reads the persisted status, so it shows the last value written, even by an earlier service
     * instance; a process that dies mid-load leaves LOADING stored.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when the key was never written; otherwise parses the enum name that
     * storeStatus saved.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS)) {
            String statusString = prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusString);
        }
        return result;
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775170_7c1e4c562b_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Ignore freshness requirement
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so the broadcast helpers never see a null
        // broadcaster.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that belongs to a save in progress is left alone, so the save is not marked
        // cancelled; pending or running loads get their state set to CANCELLED directly.
        if ((status != PlaylistStatus.SAVING) &&
                (loader != null) &&
                (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null) &&
                (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored first so the static readers see the request before any file
                // I/O starts.
                updateStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_PLAYLIST_MAX_AGE);
                if (filename == null || "".equals(filename)) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                // A cancel that arrives during loadPlaylist is still reported as
                // CANCELLED_LOADING, even though loadPlaylist may already have set FRESH and
                // passed the playlist to AudioService.
                if (!cancelled && ((loader == null) || !loader.isCancelled()) && ((expander == null) || !expander.isCancelled())) {
                    if (playlist != null) {
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // Here status holds the reason set by loadPlaylist, such as STALE,
                        // NOT_FOUND or ERROR_LOADING, and the broadcast carries it.
                        broadcastPlaylistNotLoaded(filename);
                    }
                } else {
                    updateStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Builds a full playlist from the static seed plus four string-array resources
                // whose IDs arrive as extras; with no seed, playlist stays null and
                // ERROR_EXPANDING is broadcast with a null ID.
                Playlist playlist = null;
                updateStatus(PlaylistStatus.EXPANDING);
                Playlist seedPlaylist = currentPlaylist;
                String playlistId = null;
                String retainedFilename = null;
                boolean doSave = false;
                if (seedPlaylist != null) {
                    playlistId = seedPlaylist.id;
                    final int filesResID = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResID = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResID = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    retainedFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename extra is null and still passes this test; savePlaylist
                    // then rejects it with ERROR_SAVING.
                    if (!"".equals(retainedFilename)) {
                        doSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    if (!cancelled) {
                        if (seedPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // Copies the seed's metadata into the expander, then expands the
                                // parallel arrays; every resource-ID extra defaults to 0, and
                                // getStringArray throws Resources.NotFoundException for that ID.
                                expander = new Playlist.PlaylistExpander(seedPlaylist.id, seedPlaylist.title);
                                if (expander != null) {
                                    String[] files = resources.getStringArray(filesResID);
                                    String[] titles = resources.getStringArray(titlesResID);
                                    String[] descriptions = resources.getStringArray(descriptionsResID);
                                    String[] trackTypes = resources.getStringArray(trackTypesResID);
                                    expander.description = seedPlaylist.description;
                                    expander.author = seedPlaylist.author;
                                    expander.category = seedPlaylist.category;
                                    expander.artwork = seedPlaylist.artwork;
                                    playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                                }
                            }
                        }
                    } else {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, seedPlaylist.id);
                        return;
                    }
                    // Checked after expand returns, so a result cancelled meanwhile by
                    // onStartCommand or onDestroy is dropped instead of being broadcast.
                    if (expander != null && expander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                }
                if (playlist != null) {
                    // Order matters: AudioService gets the playlist, then the broadcast publishes
                    // it as currentPlaylist, then an optional save overwrites EXPANDED with SAVING
                    // and then SAVED or ERROR_SAVING.
                    updateStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(playlist);

                    broadcastPlaylistExpanded(playlist);
                    if (doSave) {
                        savePlaylist(playlist, retainedFilename);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds; if it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand().
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread while the worker may be busy, so the flags reach the job in
        // progress; stopSelf then destroys the service, and the IntentService drops any intents
        // still queued.
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
            this.cancelled = true;
            if (this.loader != null) {
                this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still queued by super, and onHandleIntent treats it as a no-op.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gets its result in stages: the time is taken before loading, age = now - loader.timestamp,
     * and a 24-hour limit rejects a file saved 25 hours ago (age 90,000,000) as STALE; a future
     * timestamp (negative age) is also STALE. A load that is cancelled without failing leaves
     * status at LOADING and returns null.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist result = null;
        this.loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    if (maxAge > 0) {
                        if (age < 0 || age > maxAge) {
                            updateStatus(PlaylistStatus.STALE);
                            return result;
                        }
                    }
                    result = loader.getPlaylist(this);
                    updateStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(result);
                } else if (loader.hasFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                updateStatus(PlaylistStatus.NOT_FOUND);
                return result;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
                return result;
            }
        }
        return result;
    }

    /**
     * Null or empty input is rejected before any loader is made; otherwise the loader field is
     * replaced and status is SAVING, which onDestroy checks so it won't cancel this save.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        updateStatus(PlaylistStatus.SAVING);
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);
            updateStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
    }

    /**
     * Receivers get only the filename and ID; the playlist itself is published through
     * currentPlaylist, which is set before sending.
     */
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(intent);
        }
    }

    /**
     * Carries the current status name so receivers can tell which failure or cancellation
     * happened; the filename and ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistID) {
        Intent intent = new Intent();
        intent.setAction(ACTION_BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistID != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcaster.sendBroadcast(intent);
    }

    /**
     * The field serves this instance and the preferences serve the static readers; commit() writes
     * synchronously on the worker thread, so the status is stored before the broadcast that
     * follows.
     */
    private void updateStatus(PlaylistStatus status) {
        this.status = status;
        storeStatus(STATUS, status);
    }

    private void storeStatus(String property, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(property, status.name());
                editor.commit();
            }
        }
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
}
