/*
 * Does playlist work on the IntentService worker thread: each queued intent loads a playlist file,
 * expands the loaded playlist with tracks from resource string arrays, or saves it. Results leave
 * in two ways: through the static loadedPlaylist field and AudioService callbacks, and through
 * local broadcasts that carry a filename, playlist id or status. Each status change goes through
 * setStatus, which also stores it in shared preferences, so the static isLoading, isExpanding and
 * isBusy checks can read it from any context. A cancel intent is caught in onStartCommand and
 * flags the running loader or expander.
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

/**
 * Background thread service for doing the heavy lifting of working with a playlist, i.e. loading a
 * playlist from a file, expanding a playlist with tracks listed in resource arrays, and saving a
 * playlist to a file.
 */

public class AudioplayerPlaylistManager extends IntentService {

    /**
     * Actions this service accepts: onStartCommand handles CANCEL, and onHandleIntent handles the
     * other three.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.action.LOAD";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.action.SAVE";
    /**
     * Result actions are sent through LocalBroadcastManager, so only receivers registered in this
     * process see them.
     */
    private static final String ACTION_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager.broadcast.ERROR";
    /**
     * FILENAME is used in both directions: it is read from requests and also put into outgoing
     * broadcasts.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * onStartCommand writes this on the main thread and onHandleIntent reads it on the worker
     * thread, hence volatile.
     */
    private volatile boolean cancelled;
    /**
     * The running expander and loader are held in fields so that a cancel or onDestroy on another
     * thread can reach the task the worker thread is using.
     */
    private volatile Playlist.PlaylistExpander expandTask;
    private volatile Playlist.PlaylistLoader fileTask;
    /**
     * Holds the last status set; setStatus keeps it in step with the value stored under
     * KEY_STATUS, and broadcasts report its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774076_52481ea401.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    /**
     * Static so it outlives each service instance: EXPAND and SAVE work on whatever an earlier
     * LOAD, EXPAND or setLoadedPlaylist call left here.
     */
    private static Playlist loadedPlaylist;

    /**
     * Builds the request that the LOAD branch of onHandleIntent reads. Without the max-age extra,
     * that branch would apply its 24-hour default instead of skipping the age check.
     */
    static Intent buildLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                AudioplayerPlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // 0 disables the max-age check
        return intent;
    }

    /**
     * Returns the playlist only if the loader was not cancelled, did not fail, and the file is
     * within maxAgeMillisecs; otherwise it returns null. Status ends as FRESH, STALE, NOT_FOUND or
     * ERROR_LOADING, which a quiet failure also sets. On a cancel it stays at the caller's LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        fileTask = new Playlist.PlaylistLoader();
        if (fileTask != null) {
            try {
                // now is taken before load runs, so the age is measured from when the request
                // started, not from when reading finished.
                long now = System.currentTimeMillis();
                fileTask.load(this, filename);
                if (!fileTask.isCancelled()) { // didn't get cancelled
                    if (!fileTask.hasFailed()) { // didn't fail
                        // Example: with maxAgeMillisecs 86400000 and a file timestamp 3600000 ms
                        // before now, elapsedTime is 3600000, within the limit, so the status is
                        // FRESH. A timestamp later than now gives a negative elapsedTime and
                        // STALE, unless the limit is 0 or below.
                        long elapsedTime = now - fileTask.timestamp;
                        if (maxAgeMillisecs <= 0
                                || (elapsedTime >= 0 && elapsedTime <= maxAgeMillisecs)) {
                            // AudioService gets the playlist here, before onHandleIntent stores it
                            // in loadedPlaylist and broadcasts PLAYLIST_LOADED.
                            playlist = fileTask.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);

                            // Hand the loaded playlist to the player service.
                            AudioService.onPlaylistLoaded(playlist);
                        } else {
                            setStatus(PlaylistStatus.STALE);
                        }
                    } else if (fileTask.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            } catch (FileNotFoundException e1) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Lets callers outside the service check progress; the result is UNKNOWN when no status has
     * been stored yet. If the stored string is not a PlaylistStatus name, valueOf throws
     * IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    public static String getPrefsName() {
        return PREFS_NAME + ".";
    }

    /**
     * onHandleIntent also calls this after a successful load or expand; whatever is set here is
     * what a later EXPAND or SAVE works on.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        AudioplayerPlaylistManager.loadedPlaylist = playlist;
    }

    /**
     * Creates the service with a named worker thread.
     */
    public AudioplayerPlaylistManager() {
        super("Audioplayer_1605774076_52481ea401_PlaylistManager");
    }

    /**
     * The status goes SAVING and then SAVED, or ERROR_SAVING. A null playlist, or a null or empty
     * filename, fails at once without writing anything. Only success sends PLAYLIST_SAVED; each
     * failure sends ERROR with the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // SAVING is set before the write, so isBusy reports true during it and onDestroy
            // leaves this loader unflagged.
            setStatus(PlaylistStatus.SAVING);
            // A loader built around the playlist acts as the writer; it is stored in fileTask like
            // a load task, so a cancel can still reach it.
            fileTask = new Playlist.PlaylistLoader(playlist);
            if (fileTask != null) {
                try {
                    fileTask.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Updates both the field whose name goes into broadcasts and the stored copy that readStatus
     * returns to other components.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(KEY_STATUS, status);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // store filename of saved playlist in intent
        intent.putExtra(EXTRA_FILENAME, filename);
        // send the intent
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * commit writes synchronously, so by the time setStatus returns, readStatus in another
     * component sees the new value.
     */
    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Receivers tell failures apart by the STATUS extra, which is whatever status was set just
     * before the call, such as CANCELLED_LOADING or ERROR_EXPANDING. Filename and playlist id are
     * added only when the caller knows them.
     */
    private void broadcastError(String filename, String playlistId) {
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
        // send the intent
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * These checks read only the stored status, not the instance field, so any component with a
     * ContextWrapper can call them, even when no service instance exists.
     */
    static boolean isExpanding(ContextWrapper context) {
        boolean found = false;
        PlaylistStatus status = AudioplayerPlaylistManager
                .readStatus(context);
        if (status == PlaylistStatus.EXPANDING) {
            found = true;
        }
        return found;
    }

    /**
     * EXPANDING also counts as loading, so callers waiting for a playlist keep waiting while it is
     * being expanded.
     */
    static boolean isLoading(ContextWrapper context) {
        boolean found = false;
        PlaylistStatus status = AudioplayerPlaylistManager
                .readStatus(context);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            found = true;
        }
        return found;
    }

    /**
     * Only SAVING and EXPANDING count as busy; LOADING alone does not.
     */
    static boolean isBusy(ContextWrapper context) {
        boolean found = false;
        PlaylistStatus status = AudioplayerPlaylistManager
                .readStatus(context);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            found = true;
        }
        return found;
    }

    /**
     * The broadcast helpers dereference broadcastManager, so it must be set here, before the first
     * intent reaches onHandleIntent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // permanently store reference to broadcastManager while service is
        // running
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    /**
     * Flags tasks that are still pending or running when the service goes away. The one exception
     * is the loader while status is SAVING, so a save in progress is not marked cancelled.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && fileTask != null
                && (fileTask.isPending() || fileTask.isRunning())) {
            fileTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expandTask != null && (expandTask.isPending() || expandTask.isRunning())) {
            expandTask.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the single worker thread, one intent at a time in arrival order, so a LOAD queued
     * before an EXPAND finishes first and leaves loadedPlaylist for it. Any action without a
     * branch here, including CANCEL, does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before the filename is checked, so isLoading reads true until
                // the final status replaces it.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent
                        .getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
                // A missing extra means a limit of 86400000 ms, which is 24 hours.
                long maxAgeMillisecs = intent
                        .getLongExtra(
                                AudioplayerPlaylistManager.EXTRA_MAX_AGE_MILLISECS,
                                86400000L);
                Playlist playlist = null;
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Checks three cancellation sources, because a cancel can arrive on the main
                    // thread while load runs. A cancel found here overrides whatever loadPlaylist
                    // returned, even a playlist.
                    if (cancelled || (fileTask != null && fileTask.isCancelled())
                            || (expandTask != null && expandTask.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else { // not cancelled
                        if (playlist != null) { // loaded OK
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(ACTION_PLAYLIST_LOADED);
                            sendIntent
                                    .addCategory(Intent.CATEGORY_DEFAULT);
                            if (playlist != null) {
                                // store playlist for other clients
                                setLoadedPlaylist(playlist);
                                // store filename of newly loaded playlist in
                                // intent
                                sendIntent.putExtra(EXTRA_FILENAME, filename);
                                sendIntent.putExtra(EXTRA_PLAYLIST_ID,
                                        playlist.id);
                                // send the intent
                                broadcastManager.sendBroadcast(sendIntent);
                            }
                        } else {
                            // Reached with a null playlist after a load that was not cancelled, so
                            // the status is STALE, NOT_FOUND or ERROR_LOADING, and that name
                            // travels in the broadcast.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            sendIntent
                                    .addCategory(Intent.CATEGORY_DEFAULT);
                            sendIntent.putExtra(EXTRA_STATUS, status.name());
                            sendIntent.putExtra(EXTRA_FILENAME, filename);
                            // send the intent
                            broadcastManager.sendBroadcast(sendIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is set before the playlist check, so isExpanding, isLoading and isBusy
                // all report true while this branch runs.
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion needs a playlist already in loadedPlaylist; if there is none, the
                // request ends as ERROR_EXPANDING with no id in the broadcast.
                Playlist exPlaylist = getLoadedPlaylist();
                if (exPlaylist != null) {
                    final String playlistId = exPlaylist.id;
                    // A missing resource-id extra defaults to 0, which names no resource, so
                    // getStringArray would throw Resources.NotFoundException for that array.
                    final int filesResId = intent.getIntExtra(
                            AudioplayerPlaylistManager.EXTRA_FILES_RES_ID,
                            0);
                    final int titlesResId = intent
                            .getIntExtra(
                                    AudioplayerPlaylistManager.EXTRA_TITLES_RES_ID,
                                    0);
                    final int descriptionsResId = intent
                            .getIntExtra(
                                    AudioplayerPlaylistManager.EXTRA_DESCRIPTIONS_RES_ID,
                                    0);
                    final int trackTypesResId = intent
                            .getIntExtra(
                                    AudioplayerPlaylistManager.EXTRA_TRACK_TYPES_RES_ID,
                                    0);
                    final String filename = intent
                            .getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
                    // save is read only when filename is not the empty string. A null filename
                    // still passes this test, and savePlaylist then reports ERROR_SAVING.
                    boolean save = false;
                    if (!"".equals(filename)) {
                        save = intent
                                .getBooleanExtra(
                                        AudioplayerPlaylistManager.EXTRA_SAVE_AFTER_EXPANDING,
                                        false);
                    }
                    Playlist playlist = null;
                    // A cancel that arrived before the expander exists ends the request here,
                    // without building anything.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, exPlaylist.id);
                        return;
                    } else {
                        if (exPlaylist != null) {
                            Resources res = getResources();
                            if (res != null) {
                                expandTask = new Playlist.PlaylistExpander(
                                        exPlaylist.id, exPlaylist.title);
                                if (expandTask != null) {
                                    String[] files = res
                                            .getStringArray(filesResId);
                                    String[] titles = res
                                            .getStringArray(titlesResId);
                                    String[] descriptions = res
                                            .getStringArray(descriptionsResId);
                                    String[] trackTypesStr = res
                                            .getStringArray(trackTypesResId);
                                    // The expander starts from the loaded playlist's id and title,
                                    // and gets its description, author, category and artwork
                                    // copied on before the four arrays are passed to expand.
                                    expandTask.description = exPlaylist.description;
                                    expandTask.author = exPlaylist.author;
                                    expandTask.category = exPlaylist.category;
                                    expandTask.artwork = exPlaylist.artwork;
                                    playlist = expandTask
                                            .expand(files,
                                                    titles,
                                                    descriptions,
                                                    trackTypesStr)
                                            .build();
                                } // expandTask != null
                            } // res != null
                        } // exPlaylist != null
                    }
                    // A null expandTask counts as not cancelled. If the playlist is still null on
                    // that path, for example because getResources returned null, the result is
                    // ERROR_EXPANDING.
                    if (expandTask == null || !expandTask.isCancelled()) { // not cancelled
                        if (playlist != null) { // expanded OK
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is handed the expanded playlist, the same one that
                            // setLoadedPlaylist stores below.
                            AudioService.onPlaylistExpanded(playlist);
                            if (playlist != null) {
                                Intent sendIntent = new Intent();
                                sendIntent
                                        .setAction(ACTION_PLAYLIST_EXPANDED);
                                sendIntent
                                        .addCategory(Intent.CATEGORY_DEFAULT);
                                // store expanded playlist for other clients
                                setLoadedPlaylist(playlist);
                                sendIntent.putExtra(EXTRA_PLAYLIST_ID,
                                        playlist.id);
                                // send the intent
                                broadcastManager.sendBroadcast(sendIntent);
                            }
                            // The save runs inline on this worker thread after the EXPANDED
                            // broadcast, so the stored status moves on to SAVING and then to SAVED
                            // or ERROR_SAVING.
                            if (save) { // save the expanded playlist under this filename
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else { // cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is set here and again inside savePlaylist. With nothing in
                // loadedPlaylist, the request ends as ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent
                        .getStringExtra(AudioplayerPlaylistManager.EXTRA_FILENAME);
                savePlaylist(getLoadedPlaylist(), filename);
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, so a CANCEL takes effect at once, even while
     * onHandleIntent is busy with an earlier request. The loader is flagged by setting its state
     * directly, the expander by calling cancel, and stopSelf then shuts the service down.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (fileTask != null) {
                    fileTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expandTask != null) {
                    expandTask.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still queued like any other, but onHandleIntent has no branch for
        // its action.
        return super.onStartCommand(intent, flags, startId);
    }
}
