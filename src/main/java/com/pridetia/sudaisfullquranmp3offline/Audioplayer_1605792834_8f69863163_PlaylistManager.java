/*
 * Loads, expands and saves a playlist on an IntentService worker thread, and reports each outcome
 * through local broadcasts. onHandleIntent dispatches on the action: LOAD reads a file through a
 * Playlist.PlaylistLoader and checks its age, EXPAND builds a larger playlist from four
 * string-array resources through a Playlist.PlaylistExpander, and SAVE writes the current
 * playlist. Each of these records its progress with setStatus, which keeps the value in a volatile
 * field and in shared preferences, so the static getStatus helpers can read it without a service
 * instance. A CANCEL intent is handled at once in onStartCommand on the main thread by flagging
 * the active loader or expander, and the worker checks those flags after its work returns.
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

public class Audioplayer_1605792834_8f69863163_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives each service instance; it is replaced only after a successful load or
     * expand, or through setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;
    /**
     * These three fields are volatile because onStartCommand and onDestroy write them on the main
     * thread while onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistExpander expander;
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Nothing shown ever resets this flag, so once a CANCEL arrives, every later LOAD or EXPAND in
     * the same service instance is reported as cancelled.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the last value passed to setStatus; sendErrorBroadcast copies its name into the
     * broadcast, and onDestroy reads it to spare a save in progress.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Reads the persisted status rather than the instance field. It returns UNKNOWN when the key
     * is absent, and valueOf throws IllegalArgumentException if the stored string is not a
     * constant name.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(statusName);
            }
        }

        return result;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * A caller treats LOADING and EXPANDING alike here, because an expand replaces the playlist
     * that a load would produce.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING);
    }

    public Audioplayer_1605792834_8f69863163_PlaylistManager() {
        // IntentService uses this name for its single worker thread, and that thread runs the
        // queued intents one at a time.
        super("Audioplayer_1605792834_8f69863163_PlaylistManager");
    }

    /**
     * Every action and broadcast name used here begins with this prefix. The extra keys use a
     * shorter prefix that leaves out the Audioplayer segment, so they do not match it.
     */
    public static String getActionPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.";
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.LOAD",
                null, context, Audioplayer_1605792834_8f69863163_PlaylistManager.class);
        loadIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, so a playlist loaded
        // through this intent is accepted however old its timestamp is.
        loadIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);

        return loadIntent;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created before any intent is handled; every broadcast path below depends on it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued. A CANCEL therefore reaches the
        // loader or expander while it is still working, instead of waiting behind it in the
        // worker's queue. The intent is still passed to super afterwards, so it also reaches the
        // empty CANCEL branch of onHandleIntent.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left alone so the write can finish. A pending or running load
        // is cancelled, and an active expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.LOAD".equals(action)) {
                // Set before the work starts, so isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // Without the extra, the limit is 86400000 ms, which is 24 hours; createLoadIntent
                // always passes 0 instead.
                long maxAgeMilliseconds = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                // A null or empty filename skips loading and reports ERROR_LOADING.
                // sendErrorBroadcast then omits the filename extra when it is null.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);

                    // Cancellation is checked only after the load returns, and it wins over a
                    // loaded playlist: the status loadPlaylist set to FRESH is overwritten and
                    // currentPlaylist is kept. A cancelled expander left over from an earlier
                    // EXPAND in this instance also counts as a cancellation here.
                    if (cancelled ||
                            (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent nowIntent = new Intent();
                            nowIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            nowIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is stored before the broadcast is sent, so receivers
                            // that call getCurrentPlaylist see the new one.
                            setCurrentPlaylist(playlist);
                            nowIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                            nowIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                            broadcastManager.sendBroadcast(nowIntent);
                        }
                    } else {
                        Intent intentToBroadcast = new Intent();
                        intentToBroadcast.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        intentToBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // loadPlaylist has already set STATUS to STALE, NOT_FOUND or
                        // ERROR_LOADING. It is also ERROR_LOADING when the loader reported an
                        // error without throwing.
                        intentToBroadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                        intentToBroadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                        broadcastManager.sendBroadcast(intentToBroadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                }
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.EXPAND".equals(action)) {
                // Set before any of the checks below, so every failure path replaces it with
                // CANCELLED_EXPANDING or ERROR_EXPANDING.
                setStatus(PlaylistStatus.EXPANDING);

                Playlist existingPlaylist = getCurrentPlaylist();
                // Expanding needs a playlist from an earlier load or expand. Without one,
                // ERROR_EXPANDING is broadcast with neither a filename nor an id.
                if (existingPlaylist != null) {
                    String id = existingPlaylist.id;
                    // All four resource ids must be supplied. A missing extra leaves 0, for which
                    // getStringArray throws Resources.NotFoundException, and that exception is not
                    // caught in this method.
                    int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String savePlaylistToFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                    boolean savePlaylistAfterExpanding = false;
                    // A null filename passes this check, because "".equals(null) is false, so the
                    // save flag is still read; savePlaylist then rejects the null name and reports
                    // ERROR_SAVING.
                    if (!"".equals(savePlaylistToFilename)) {
                        savePlaylistAfterExpanding = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    Playlist expandedPlaylist = null;

                    // A cancel that arrived before expansion began returns without creating an
                    // expander.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, existingPlaylist.id);
                        return;
                    } else if (existingPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The expander is stored in the field before expand runs, so
                            // onStartCommand or onDestroy can cancel it partway. It copies the
                            // existing playlist's id, title and metadata and adds the four
                            // parallel arrays.
                            expander = new Playlist.PlaylistExpander(existingPlaylist.id, existingPlaylist.title);
                            if (expander != null) {
                                String[] filenames = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = existingPlaylist.description;
                                expander.category = existingPlaylist.category;
                                expander.author = existingPlaylist.author;
                                expander.artwork = existingPlaylist.artwork;
                                expandedPlaylist = expander.expand(filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    if (expander != null) {
                        // Checked after expand returns, so a cancel wins even when a playlist was
                        // built.
                        if (expander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            sendErrorBroadcast(null, id);
                            return;
                        }
                    }

                    if (expandedPlaylist != null) {
                        // AudioService is notified before currentPlaylist is replaced and before
                        // the broadcast is sent.
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            Intent intentToBroadcast = new Intent();
                            intentToBroadcast.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intentToBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(expandedPlaylist);
                            intentToBroadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                            broadcastManager.sendBroadcast(intentToBroadcast);
                        }

                        if (savePlaylistAfterExpanding) {
                            // The save sets SAVING and then SAVED or ERROR_SAVING, and sends its
                            // own broadcast, so receivers get PLAYLIST_EXPANDED followed by
                            // PLAYLIST_SAVED or ERROR.
                            savePlaylist(expandedPlaylist, savePlaylistToFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, id);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
            } else {
                if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.SAVE".equals(action)) {
                    // Saves whatever getCurrentPlaylist holds; a null playlist or filename ends in
                    // ERROR_SAVING.
                    setStatus(PlaylistStatus.SAVING);

                    Playlist playlist = getCurrentPlaylist();
                    String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

                    savePlaylist(playlist, filename);
                } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.action.CANCEL".equals(action)) {
                    // Cancellation is handled in onStartCommand.
                }
            }
        }
    }

    /**
     * Sets SAVING again even when SAVE already did, so an EXPAND that saves afterwards is also
     * protected from onDestroy cancelling the loader. The loader field is replaced with one that
     * wraps the playlist. Invalid arguments and an IOException both fall through to ERROR_SAVING
     * and an ERROR broadcast that carries the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                sendPlaylistSavedBroadcast(filename);
                // Returning here is what keeps a successful save from reaching the error path
                // below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);

        sendErrorBroadcast(filename, null);
    }

    private void sendPlaylistSavedBroadcast(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The STATUS extra lets receivers tell cancelled loads, expands and saves apart from failed
     * ones. Only the filename and id that are non-null are attached.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;

        // Assigned to the field before load runs, so a CANCEL can mark it while it reads the file.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Sampled before the load, so the age is measured from when loading began, not
                // from when it finished.
                long now = System.currentTimeMillis();

                loader.load(this, filename);

                if (!loader.isCancelled() &&
                        !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // A non-positive max age disables the staleness check.
                    if (maxAgeMilliseconds <= 0 ||
                            (age >= 0 && age <= maxAgeMilliseconds)) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                e.printStackTrace();
            }
        }

        return playlist;
    }

    /**
     * commit writes the preferences synchronously, so getStatus sees the new value as soon as this
     * method returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void putStatus(String name, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792834_8f69863163.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }

}
