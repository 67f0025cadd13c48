/*
 * Runs playlist load, expand and save jobs as an IntentService: callers send LOAD, EXPAND, SAVE or
 * CANCEL intents, and onHandleIntent handles the first three one at a time on a worker thread,
 * reporting each outcome as a local broadcast. Every state change goes through setStatus, which
 * keeps it in the status field and also persists it in private SharedPreferences, so getStatus and
 * its helpers can answer without a running service. A static currentPlaylist is shared by all
 * jobs: successful loads and expansions replace it, and EXPAND and SAVE read it. CANCEL is acted
 * on in onStartCommand on the main thread, where it flags the volatile cancelRequested, loader and
 * expander state that the worker checks once a load or expansion returns.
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

public class Audioplayer_1605791682_4e6834b6b5_PlaylistManager extends IntentService {
    /**
     * Broadcast actions are sent through LocalBroadcastManager, so only receivers in this app
     * process get them, and each carries the DEFAULT category.
     */
    private static final String PLAYLIST_LOADED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ERROR_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.broadcast.ERROR";
    private static final String PLAYLIST_SAVED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String PLAYLIST_EXPANDED_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String LOAD_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.action.LOAD";
    private static final String EXPAND_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.action.EXPAND";
    private static final String SAVE_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.action.SAVE";
    private static final String CANCEL_ACTION = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.action.CANCEL";
    /**
     * Extra keys are shared by request intents and outgoing broadcasts; FILENAME_EXTRA, for
     * example, carries the file name in both directions.
     */
    private static final String PLAYLIST_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String STATUS_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String MAX_AGE_MILLISECS_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String FILES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String TITLES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String DESCRIPTIONS_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String TRACK_TYPES_RES_ID_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String FILENAME_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String SAVE_AFTER_EXPANDING_EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * The status persists under this single key in this private preferences file, so only the
     * latest status survives.
     */
    private static final String PLAYLIST_STATUS_PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager";
    private static final String PLAYLIST_STATUS_PREFERENCE_KEY = "STATUS";
    // One day
    private static final long DEFAULT_MAX_AGE_IN_MILLISECS = 86400000L;

    /**
     * Set to true by a CANCEL intent in onStartCommand on the main thread and read on the worker
     * thread, hence volatile; once set, it makes later LOAD and EXPAND jobs in this service
     * instance end as cancelled.
     */
    private volatile boolean cancelRequested;
    /**
     * In-memory copy of the last status passed to setStatus; onDestroy uses it to spare an
     * in-progress save, and the broadcasts copy its name into STATUS_EXTRA.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * The loader and expander of the current job live in fields so that onStartCommand and
     * onDestroy can flag them as cancelled from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Shared by every instance and caller: read by EXPAND and SAVE, and replaced by
     * setCurrentPlaylist and by successful load and expand broadcasts.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1605791682_4e6834b6b5_PlaylistManager() {
        super("Audioplayer_1605791682_4e6834b6b5_PlaylistManager");
    }

    /**
     * Builds a LOAD request with a max age of 0, so loadPlaylist accepts the saved playlist
     * however old its timestamp is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent serviceIntent = new Intent(LOAD_ACTION, null, context, Audioplayer_1605791682_4e6834b6b5_PlaylistManager.class);
        serviceIntent.putExtra(FILENAME_EXTRA, filename);
        serviceIntent.putExtra(MAX_AGE_MILLISECS_EXTRA, 0L);
        return serviceIntent;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns the playlist only when the load neither failed nor was cancelled and it passes the
     * age check, after handing it to AudioService.onPlaylistLoaded; every other outcome returns
     * null with the reason recorded as STALE, ERROR_LOADING or NOT_FOUND.
     */
    private Playlist loadPlaylist(String filename, long maxPlaylistAgeInMilliSecs) {
        Playlist ret = null;

        // Stored in the field rather than a local, so a CANCEL arriving mid-load can mark this
        // loader cancelled.
        loader = new Playlist.PlaylistLoader();

        if (loader != null) {
            try {
                // now is taken before load, so the time spent reading does not count toward the
                // age.
                long now = System.currentTimeMillis();

                loader.load(this, filename);

                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;

                    // A max age of 0 or less skips the check; otherwise the playlist is stale if
                    // its timestamp lies in the future or is older than the limit. Example: with a
                    // limit of 86400000 and a timestamp two days back, age is 172800000, which
                    // exceeds the limit, so the status becomes STALE and null is returned.
                    if (!(maxPlaylistAgeInMilliSecs > 0L && (age < 0L || age > maxPlaylistAgeInMilliSecs))) {
                        ret = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(ret);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e1) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e2) {
                e2.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return ret;
    }

    /**
     * Writes playlist to filename and reports SAVED through a broadcast, or ERROR_SAVING through
     * broadcastError; a null playlist, a null filename or an empty filename is rejected before any
     * write.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);

            // Wrapping the playlist in a loader reuses its save routine and places it in the
            // loader field, where onDestroy leaves it running because status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);

            if (loader == null) {
                return;
            }

            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
            } catch (IOException e1) {
                e1.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }

    /**
     * Returns UNKNOWN until something has been stored; the stored string must be a PlaylistStatus
     * name because valueOf rejects anything else, and putStatus writes only name() values.
     */
    static PlaylistStatus getStatus(ContextWrapper cw) {
        PlaylistStatus ret = PlaylistStatus.UNKNOWN;

        SharedPreferences sharedPreferences = cw.getSharedPreferences(PLAYLIST_STATUS_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            if (sharedPreferences.contains(PLAYLIST_STATUS_PREFERENCE_KEY)) {
                ret = PlaylistStatus.valueOf(sharedPreferences.getString(PLAYLIST_STATUS_PREFERENCE_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return ret;
    }

    /**
     * Every status change goes through here, so the field and the preferences stay in step.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus(PLAYLIST_STATUS_PREFERENCE_KEY, status);
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences(PLAYLIST_STATUS_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a receiver that calls getStatus on the broadcast
                // that usually follows already sees this status.
                editor.commit();
            }
        }
    }

    /**
     * These helpers read the persisted status, so they work without a service instance and report
     * whatever state was last recorded.
     */
    static boolean isExpanding(ContextWrapper cw) {
        return getStatus(cw) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = getStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Every action and broadcast constant above starts with this string, so a receiver can match
     * them all by prefix; the extra keys use a different prefix.
     */
    public static String getActionPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791682_4e6834b6b5.PlaylistManager.";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Obtained before any intent is handled, since every broadcast method sends through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Only cancellation flags are set here; the worker's job checks them after load or expand
        // returns.
        if (status != PlaylistStatus.SAVING) {
            // Cancel loading only if we are not saving at the moment
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        } // else we'll give loader a chance to finish saving

        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time. Each branch sets a
     * starting status, does the work, then sets a final status; LOAD ends in one loaded,
     * not-loaded or error broadcast, EXPAND in one expanded or error broadcast plus the optional
     * save's own, and SAVE in one saved or error broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (LOAD_ACTION.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(FILENAME_EXTRA);
                long maxPlaylistAgeInMilliSecs = intent.getLongExtra(MAX_AGE_MILLISECS_EXTRA, DEFAULT_MAX_AGE_IN_MILLISECS);
                Playlist playlist;

                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    playlist = loadPlaylist(filename, maxPlaylistAgeInMilliSecs);

                    // Cancellation is checked after loading and overrides the result: even a
                    // loaded playlist is dropped, and CANCELLED_LOADING is broadcast as an error.
                    if (cancelRequested || (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }

                    if (playlist != null) {
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // playlist is null here for STALE, NOT_FOUND and ERROR_LOADING alike;
                        // receivers tell these apart by STATUS_EXTRA.
                        broadcastPlaylistNotLoaded(filename);
                    }
                }
            } else if (EXPAND_ACTION.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Read once into a local, so a later change to the static field cannot switch
                // playlists partway through this job.
                Playlist sourcePlaylist = currentPlaylist;
                String playlistId = null;

                if (sourcePlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                playlistId = sourcePlaylist.id;

                // All four ids must name string-array resources; the 0 default is not a valid
                // resource id, so getStringArray would throw.
                int resFilesId = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
                int resTitlesId = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
                int resDescriptionsId = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
                int resTypesId = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
                String filename = intent.getStringExtra(FILENAME_EXTRA);
                // A null filename still passes this test because "".equals(null) is false; if
                // saving is requested, savePlaylist then rejects it with ERROR_SAVING.
                boolean saveExpandedPlaylist = (!("".equals(filename))) &&
                        intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false);

                Playlist playlist = null;

                if (cancelRequested) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else if (sourcePlaylist != null) {
                    Resources res = getResources();

                    if (res != null) {
                        // Held in the field so a CANCEL can reach it while expand runs; the
                        // metadata of the source playlist is copied onto it before building.
                        expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);

                        if (expander != null) {
                            String[] files = res.getStringArray(resFilesId);
                            String[] titles = res.getStringArray(resTitlesId);
                            String[] descriptions = res.getStringArray(resDescriptionsId);
                            String[] types = res.getStringArray(resTypesId);

                            Playlist.PlaylistExpander currentExpander = expander;
                            currentExpander.description = sourcePlaylist.description;
                            currentExpander.author = sourcePlaylist.author;
                            currentExpander.category = sourcePlaylist.category;
                            currentExpander.artwork = sourcePlaylist.artwork;

                            playlist = currentExpander.expand(files, titles, descriptions, types).build();
                        }
                    }
                }

                // Checked after expand returns, so a cancelled expansion discards whatever build
                // produced.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                if (playlist != null) {
                    // AudioService is told, and currentPlaylist is replaced inside
                    // broadcastPlaylistExpanded, before the optional save; the save runs on this
                    // same thread, so its SAVING and SAVED statuses follow EXPANDED.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(playlist);
                    broadcastPlaylistExpanded(playlist);

                    if (saveExpandedPlaylist) {
                        savePlaylist(playlist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (SAVE_ACTION.equals(action)) {
                // Saves whatever currentPlaylist holds at this moment, for example the result of
                // the last load or expansion; a null playlist gives ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(FILENAME_EXTRA);

                savePlaylist(currentPlaylist, filename);
            } else if (CANCEL_ACTION.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread before the intent is queued for the worker, which lets CANCEL flag a
     * job that is still running. The intent is still passed to super, so it also reaches
     * onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            if (CANCEL_ACTION.equals(action)) {
                cancelRequested = true;

                if (loader != null) {
                    // Unlike onDestroy, this marks the loader cancelled even while a save is in
                    // progress.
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

    /**
     * Also replaces currentPlaylist, so the playlist reported as loaded is the one later EXPAND
     * and SAVE jobs use; the broadcast carries only the filename and the playlist id.
     */
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent localIntent = new Intent();

            localIntent.setAction(PLAYLIST_LOADED_ACTION);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);

            currentPlaylist = playlist;

            localIntent.putExtra(FILENAME_EXTRA, filename);
            localIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);

            localBroadcastManager.sendBroadcast(localIntent);
        }
    }

    /**
     * Carries the status name so receivers learn why nothing loaded.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent localIntent = new Intent();

        localIntent.setAction(PLAYLIST_NOT_LOADED_ACTION);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(STATUS_EXTRA, status.name());
        localIntent.putExtra(FILENAME_EXTRA, filename);

        localBroadcastManager.sendBroadcast(localIntent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent localIntent = new Intent();

        localIntent.setAction(PLAYLIST_SAVED_ACTION);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(FILENAME_EXTRA, filename);

        localBroadcastManager.sendBroadcast(localIntent);
    }

    /**
     * Replaces currentPlaylist as broadcastPlaylistLoaded does, so a repeated EXPAND starts from
     * the previous expansion.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent localIntent = new Intent();

            localIntent.setAction(PLAYLIST_EXPANDED_ACTION);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);

            currentPlaylist = playlist;

            localIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);

            localBroadcastManager.sendBroadcast(localIntent);
        }
    }

    /**
     * Shared by every failure and cancellation path, which the status name tells apart; filename
     * and playlist id are added only when non-null, so LOAD and save errors carry a filename and
     * EXPAND errors carry the playlist id if one was known.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent localIntent = new Intent();

        localIntent.setAction(ERROR_ACTION);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(STATUS_EXTRA, status.name());

        if (filename != null) {
            localIntent.putExtra(FILENAME_EXTRA, filename);
        }

        if (playlistId != null) {
            localIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
        }

        localBroadcastManager.sendBroadcast(localIntent);
    }
}
