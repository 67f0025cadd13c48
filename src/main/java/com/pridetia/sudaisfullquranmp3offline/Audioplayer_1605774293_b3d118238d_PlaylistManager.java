/*
 * Runs playlist load, expand and save requests one intent at a time on the IntentService worker
 * thread, and reports each outcome through local broadcasts. Every step goes through setStatus,
 * which keeps the status both in a field and in SharedPreferences, so the static helpers such as
 * isLoading can read it from any context without a service instance. A successful load or expand
 * puts its result into the static currentPlaylist. Expand and save work on that playlist, so they
 * need a prior load or a call to setCurrentPlaylist. Cancellation is received in onStartCommand on
 * the main thread, which sets flags and loader states that the worker checks after each step.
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

public class Audioplayer_1605774293_b3d118238d_PlaylistManager extends IntentService {
    /**
     * Serves as the prefix for the action and broadcast names and also as the SharedPreferences
     * file name that persistStatus and getStatus share; the EXTRA_ keys use a different prefix.
     */
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774293_b3d118238d.PlaylistManager";
    public static final String ACTION_LOAD = PREFIX + ".action.LOAD";
    public static final String ACTION_SAVE = PREFIX + ".action.SAVE";
    public static final String ACTION_EXPAND = PREFIX + ".action.EXPAND";
    public static final String ACTION_CANCEL = PREFIX + ".action.CANCEL";

    public static final String BROADCAST_ERROR = PREFIX + ".broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_SAVED = PREFIX + ".broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_LOADED = PREFIX + ".broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PREFIX + ".broadcast.PLAYLIST_EXPANDED";

    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Static so the playlist outlives this service, which an IntentService stops once its queue is
     * empty; getCurrentPlaylist and setCurrentPlaylist read and write it directly.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because the worker thread assigns these while onStartCommand and onDestroy read
     * them on the main thread to cancel work in progress.
     */
    private volatile Playlist.PlaylistLoader playlistIo;
    private volatile Playlist.PlaylistExpander playlistExpander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    private volatile boolean cancelled;

    public Audioplayer_1605774293_b3d118238d_PlaylistManager() {
        super("Audioplayer_1605774293_b3d118238d_PlaylistManager");
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774293_b3d118238d_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 makes loadPlaylist accept the file whatever its timestamp, unlike the
        // one-day default that onHandleIntent applies when the extra is absent.
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return loadIntent;
    }

    /**
     * EXPANDING also counts as loading, so callers treat an expansion in progress as a playlist
     * not yet ready.
     */
    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);

        return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);

        return (playlistStatus == PlaylistStatus.EXPANDING);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Persisting on every change keeps getStatus in step with the field, since the static
        // helpers only see the stored copy.
        persistStatus("STATUS", this.status);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);

        return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns UNKNOWN when the key has never been written; stored values come only from
     * persistStatus as enum names, so valueOf can map them back.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = context.getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains("STATUS")) {
                status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Playlist playlist;
        Playlist expandedPlaylist;
        Intent broadcastIntent;
        String filename;

        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // An empty or missing filename fails before any I/O, and the error broadcast then
                // carries ERROR_LOADING as its status.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);

                    return;
                }

                playlist = loadPlaylist(filename, maxAgeMillisecs);

                // The flag covers a cancel that arrived before or during the load;
                // isLoadingCancelled also checks the loader's own state, which onStartCommand or
                // onDestroy may have set.
                if (cancelled || isLoadingCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist == null) {
                    broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status sent here is what loadPlaylist left, such as STALE, NOT_FOUND or
                    // ERROR_LOADING, so receivers can tell why nothing was loaded.
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                } else {
                    if (playlist != null) {
                        broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // currentPlaylist is replaced only on success, so a failed or stale load
                        // keeps the previous playlist available.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expand current playlist. Save if requested.

                setStatus(PlaylistStatus.EXPANDING);
                playlist = currentPlaylist;
                expandedPlaylist = null;
                String currentPlaylistId = null;
                filename = null;

                boolean saveAfterExpanding = false;

                int filesRedId = 0;
                int titlesRedId = 0;
                int descriptionsResId = 0;
                int entryTypesResId = 0;

                // Without a current playlist every step below is skipped, expandedPlaylist stays
                // null, and the result is ERROR_EXPANDING with a null playlist id.
                if (playlist != null) {
                    currentPlaylistId = playlist.id;

                    filesRedId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesRedId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    entryTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes the empty-string test, and savePlaylist then rejects
                    // it with ERROR_SAVING.
                    saveAfterExpanding = !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander is kept in a field so onStartCommand and onDestroy
                            // can cancel it while expand runs.
                            playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                            if (playlistExpander != null) {
                                String[] files = resources
                                        .getStringArray(filesRedId);
                                String[] titles = resources
                                        .getStringArray(titlesRedId);
                                String[] descriptions = resources
                                        .getStringArray(descriptionsResId);
                                String[] types = resources
                                        .getStringArray(entryTypesResId);

                                // The expander is built from only the id and title, so the
                                // remaining metadata is copied over before the expanded playlist
                                // is built.
                                playlistExpander.description = playlist.description;
                                playlistExpander.category = playlist.category;
                                playlistExpander.author = playlist.author;
                                playlistExpander.artwork = playlist.artwork;

                                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, types).build();
                            }
                        }
                    }
                }

                // Cancellation is checked before the null result, so a cancelled expansion reports
                // CANCELLED_EXPANDING rather than ERROR_EXPANDING.
                if (playlist != null && playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                } else if (expandedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                } else {
                    setStatus(PlaylistStatus.EXPANDED);
                    // The audio service is told first; currentPlaylist is then replaced, and only
                    // after that are listeners notified, so a receiver that calls
                    // getCurrentPlaylist gets the expanded version.
                    AudioService.onPlaylistExpanded(expandedPlaylist);

                    if (expandedPlaylist != null) {
                        broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(broadcastIntent);
                    }

                    if (saveAfterExpanding) {
                        // Saving runs on this same worker thread, so the SAVED or error broadcast
                        // follows the EXPANDED broadcast.
                        savePlaylist(expandedPlaylist, filename);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                playlist = currentPlaylist;
                filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the playlist only when the loader finished without cancellation or failure and the
     * file is new enough; in every other case it returns null and records the reason in the
     * status.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
        Playlist playlist = null;

        playlistIo = new Playlist.PlaylistLoader();
        if (playlistIo != null) {
            try {
                // The time is taken before the load, so the age is measured from when the request
                // started. With the one-day default of 86400000 ms, a file stamped 25 hours
                // earlier is 90000000 ms old and becomes STALE.
                long currentTimeMillis = System.currentTimeMillis();

                playlistIo.load(this, fileName);

                if (!playlistIo.isCancelled() && !playlistIo.hasFailed()) {
                    final long playlistAgeMillisecs = currentTimeMillis - playlistIo.timestamp;
                    // A negative age, meaning a timestamp later than now, also counts as stale
                    // unless maxAgeMillisecs is 0 or less, which turns the age check off.
                    if (maxAgeMillisecs <= 0 || !(playlistAgeMillisecs < 0 || playlistAgeMillisecs > maxAgeMillisecs)) {
                        playlist = playlistIo.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        // Playlist found but considered stale
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (playlistIo.hasFailed()) {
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

    private void savePlaylist(Playlist playlist, String filename) {
        // Null or empty input ends with ERROR_SAVING and an error broadcast, and no file is
        // touched.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // This loader is built around the playlist so that save writes that playlist; putting
            // it in playlistIo lets onDestroy see that it is busy.
            playlistIo = new Playlist.PlaylistLoader(playlist);
            if (playlistIo != null) {
                try {
                    playlistIo.save(this, filename);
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

    private boolean isLoadingCancelled() {
        boolean isCancelled = false;

        // The loader is checked first, then the expander; either one being cancelled counts.
        isCancelled = playlistIo != null && playlistIo.isCancelled();
        if (!isCancelled) {
            isCancelled = playlistExpander != null && playlistExpander.isCancelled();
        }

        return isCancelled;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is in progress the loader is not marked cancelled, so the write can finish,
        // but a pending or running expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if (playlistIo != null) {
                if ((playlistIo.isPending() || playlistIo.isRunning())) {
                    playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        if (playlistExpander != null) {
            if ((playlistExpander.isPending() || playlistExpander.isRunning())) {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    private void persistStatus(String keyName, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(keyName, status.name());
                // commit writes before it returns, so a getStatus call made right after setStatus
                // reads the new value.
                editor.commit();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread as soon as the intent arrives, before it waits in the
        // worker queue, which is what lets a cancel reach a load or expand that is already
        // running.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (playlistIo != null) {
                    playlistIo.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }

                stopSelf();
            }
        }

        // The cancel intent is still passed to the superclass, so it is also queued to
        // onHandleIntent, where the CANCEL branch does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    public static String getPrefix() {
        // Adds the trailing dot so callers can append their own suffix to the shared prefix.
        return PREFIX + ".";
    }
}
