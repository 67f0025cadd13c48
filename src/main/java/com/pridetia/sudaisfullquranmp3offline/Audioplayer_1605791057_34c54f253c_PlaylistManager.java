/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread. The
 * intents that drive them carry extras naming a file, a max age or four string-array resources.
 * Every step sets a status that goes both to a volatile field and to a private SharedPreferences
 * file, then ends in a local broadcast that carries that status or the result. A successful load
 * or expand stores the playlist in a static field that later expand and save intents read, so a
 * load has to succeed first. Cancel is handled on the main thread in onStartCommand() by flagging
 * the service and the current loader or expander, and onDestroy() does the same except for a
 * loader used by a save.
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
 * An {@link IntentService} subclass for managing a playlist
 * This IntentService handles playlist-related actions to load/save/expand playlists in a seperate thread.
 * It is also maintains the state of the currently loaded playlist.
 */

public class Audioplayer_1605791057_34c54f253c_PlaylistManager extends IntentService {
    /**
     * Actions and preferences share the ACTION_PREFIX stem, while extras use the shorter
     * EXTRA_PREFIX. Senders must use these constants, because a key built any other way will not
     * match.
     */
    private static final String ACTION_PREFIX                     = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791057_34c54f253c.PlaylistManager.";
    private static final String EXTRA_PREFIX                      = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";
    /**
     * readStatus() reads status from this file, so other components can poll it. Renaming the file
     * makes the previously stored status unreachable.
     */
    private static final String PREFS_NAME                        = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791057_34c54f253c.PlaylistManager";
    private static final String ACTION_LOAD                       = ACTION_PREFIX + "action.LOAD";
    /**
     * EXPAND, SAVE and CANCEL have no builder method in this class, so outside code must send the
     * exact string, such as getActionPrefix() plus "action.EXPAND".
     */
    private static final String ACTION_EXPAND                     = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE                       = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL                     = ACTION_PREFIX + "action.CANCEL";
    /**
     * This is the single key in the PREFS_NAME file: saveStatus() writes the status name under it
     * and readStatus() reads it back.
     */
    private static final String PREF_KEY_STATUS                   = "STATUS";

    /**
     * All broadcasts go out through LocalBroadcastManager, so receivers must register with the
     * local manager to get them.
     */
    public static final String BROADCAST_PLAYLIST_LOADED          = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
     * Sent when a load finishes without a playlist and without a cancel, carrying EXTRA_STATUS and
     * EXTRA_FILENAME.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED          = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED        = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED           = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    /**
     * Sent for every failed or cancelled step, always with EXTRA_STATUS, and with EXTRA_FILENAME
     * or EXTRA_PLAYLIST_ID only when the caller passed a non-null value.
     */
    public static final String BROADCAST_ERROR       = ACTION_PREFIX + "broadcast.ERROR";

    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    /**
     * Read with getLongExtra(), so the value has to be put as a long, as createLoadIntent() does
     * with (long)0; an int under this key is not returned and the 24-hour default applies instead.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    /**
     * These four resource ids name string arrays read in doExpand(); a missing extra gives 0.
     */
    public static final String EXTRA_FILES_RES_ID                 = EXTRA_PREFIX + "extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID                 = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID                 = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID                 = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    /**
     * Read only for ACTION_EXPAND; the save that follows then uses EXTRA_FILENAME from the same
     * intent.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";

    /**
     * Keep a reference to the loaded playlist so we can reuse for expanding purposes
     */
    private static Playlist                       loadedPlaylist;

    /**
     * Save status in an instance variable so we can quickly check status and not have to rely on shared preference every time
     * Shared preference is saved so an external activity can check the state when it starts/resumes while the PlaylistManager
     * is running in the background as an IntentService
     */
    private volatile PlaylistStatus               status          = PlaylistStatus.UNKNOWN;
    /**
     * These fields are volatile because onStartCommand() and onDestroy() run on the main thread,
     * while onHandleIntent() writes them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader         loadTask;
    private volatile Playlist.PlaylistExpander       expandTask;
    /**
     * Set only by onStartCommand() and never cleared in this class, so once it is set this
     * instance reports any later load or expand as cancelled; a new service instance starts with
     * false.
     */
    private volatile boolean                      cancelled;
    /**
     * Set in onCreate(), which runs before any onStartCommand() or onHandleIntent(), so the
     * broadcast helpers use it without a null check.
     */
    private                LocalBroadcastManager broadcastManager;

    /**
     * The name given to super names the IntentService worker thread.
     */
    public Audioplayer_1605791057_34c54f253c_PlaylistManager() {
        super("Audioplayer_1605791057_34c54f253c_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent here when it restarts the service, so the action is
        // read only after this check.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Cancel is handled here rather than in onHandleIntent() because queued intents
                // only run after the current job ends, and that would be too late to stop it.
                cancelled = true;

                // The loader is cancelled by writing its state field directly and the expander
                // through cancel(); either may still be null if no job has started.
                if (loadTask != null) {
                    loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (expandTask != null) {
                    expandTask.cancel();
                }

                // stopSelf() with no start id ends the service even while other intents are still
                // queued, and this leads to onDestroy().
                stopSelf();
            }
        }

        // super queues the intent, so ACTION_CANCEL also reaches onHandleIntent(), where it does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main thread, possibly while onHandleIntent() is still inside a job on the worker
     * thread, so it only flags the tasks and does not wait for them.
     */
    @Override
    public void onDestroy() {
        // If the playlist is being saved in the onDestroy, don't cancel the thread so it will save
        if (status != PlaylistStatus.SAVING) {
            // While saving, the loader is not cancelled, because savePlaylist() reuses loadTask to
            // write the file.
            if (loadTask != null && (loadTask.isPending() || loadTask.isRunning())) {
                loadTask.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        // Unlike the loader, the expander is cancelled whatever the status.
        if (expandTask != null && (expandTask.isPending() || expandTask.isRunning())) {
            expandTask.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the single worker thread, one queued intent at a time, so load, expand and save
     * never overlap; only the cancel paths in onStartCommand() and onDestroy() run alongside them.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent != null ? intent.getAction() : null;

        if (intent != null) {
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored before any file access, so components polling readStatus() see
                // the load as busy while it runs.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is absent, the default is 86400000 ms, which is 24 hours.
                // createLoadIntent() passes 0, which turns the age check off.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);

                // A null or empty filename fails at once with ERROR_LOADING. The error broadcast
                // then carries no filename extra.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                // Cancellation is checked after loading, so a cancel that arrives mid-load reports
                // CANCELLED_LOADING even if a playlist was read. A cancelled expandTask left over
                // from an earlier expand also counts.
                if (cancelled || (loadTask != null && loadTask.isCancelled()) || (expandTask != null && expandTask.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist == null) {
                    // EXTRA_STATUS carries whatever loadPlaylist() set: STALE, NOT_FOUND or
                    // ERROR_LOADING, which is also set when the loader has an error without
                    // throwing. It stays LOADING if the loader was cancelled.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcastIntent);
                } else {
                    // broadcastPlaylistLoaded() also stores the playlist in the static field,
                    // which later expand and save intents read.
                    broadcastPlaylistLoaded(playlist, filename);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expanding needs getLoadedPlaylist() to be non-null, so a load must have
                // succeeded first.
                setStatus(PlaylistStatus.EXPANDING);

                // doExpand should take care of broadcasting a result/error
                doExpand(
                    intent.getIntExtra(EXTRA_FILES_RES_ID, 0),
                    intent.getIntExtra(EXTRA_TITLES_RES_ID, 0),
                    intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0),
                    intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0),
                    intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false),
                    intent.getStringExtra(EXTRA_FILENAME)
                );
            } else if (ACTION_SAVE.equals(action)) {
                // Setting SAVING before the call means an onDestroy() that arrives now leaves
                // loadTask uncancelled.
                setStatus(PlaylistStatus.SAVING);
                // This saves the static loaded playlist. A null playlist, or a null or empty
                // filename, ends in ERROR_SAVING.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // anything that needs to be done on the main thread can be done in onStartCommand()
            }
        }
    }

    /**
     * Expand a playlist, broadcast PLAYLIST_EXPANDED and optionally save
     * the playlist after expanding
     */
    private void doExpand(final int resFilesId, final int resTitlesId, final int resDescrsId, final int resTrackTypesId, boolean saveAfterExpanding, String savePlaylistFilename) {
        Playlist playlist = null;
        // The source is the static playlist from the last successful load or expand, so a repeated
        // expand starts from the previous expansion.
        Playlist srcPlaylist = getLoadedPlaylist();

        if (srcPlaylist == null) {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, null);
            return;
        }

        // The id is kept so that every error broadcast after this point names the source playlist.
        String srcPlaylistId = srcPlaylist.id;
        // An empty filename turns saving off. A null filename keeps saveAfterExpanding true, but
        // savePlaylist() then rejects it with ERROR_SAVING.
        saveAfterExpanding = saveAfterExpanding && !"".equals(savePlaylistFilename);

        // Only the service flag is checked here; a cancel of the expander after this point shows
        // up in expandTask.isCancelled() below.
        if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, srcPlaylistId);
            return;
        } else if (srcPlaylist != null ) {
            Resources resources = getResources();

            if (resources != null) {
                // The expander takes the source id and title, and it replaces any earlier expander
                // so that a cancel reaches this job.
                expandTask = new Playlist.PlaylistExpander(srcPlaylist.id, srcPlaylist.title);

                if (expandTask != null) {
                    // An id of 0, meaning the extra was absent, makes getStringArray() throw
                    // Resources.NotFoundException, and it is not caught here.
                    String[] files = resources.getStringArray(resFilesId);
                    String[] titles = resources.getStringArray(resTitlesId);
                    String[] descrs = resources.getStringArray(resDescrsId);
                    String[] trackTypes = resources.getStringArray(resTrackTypesId);

                    // Album metadata is copied from the source, so the expanded playlist keeps it.
                    expandTask.description = srcPlaylist.description;
                    expandTask.author = srcPlaylist.author;
                    expandTask.category = srcPlaylist.category;
                    expandTask.artwork = srcPlaylist.artwork;

                    // The four arrays are passed in the same order as the extras: files, titles,
                    // descriptions, track types.
                    playlist = expandTask.expand(files, titles, descrs, trackTypes).build();
                }
            }
        }

        // Success needs both an expander that was not cancelled and a non-null result from
        // build().
        if (expandTask == null || !expandTask.isCancelled()) {
            if (playlist != null) {
                // EXPANDED is set before AudioService and the listeners are told, so a poller
                // already sees the final status.
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService receives the expanded playlist. broadcastPlaylistExpanded() then
                // replaces the static reference with the expanded one.
                AudioService.onPlaylistExpanded(playlist);
                broadcastPlaylistExpanded(playlist);

                // Saving runs after the EXPANDED broadcast, so listeners see the expansion before
                // SAVING and then SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    savePlaylist(playlist, savePlaylistFilename);
                }
            } else {
                // Reached when resources were null or build() returned null without a cancel.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, srcPlaylistId);
            }
        } else {
            // A cancel during expand() discards any result, even a non-null one.
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, srcPlaylistId);
        }
    }

    /**
     * This replaces loadTask with a loader that wraps the playlist. Every path that does not
     * return after a successful save ends in ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // A new loader wraps the playlist and becomes loadTask, so a cancel arriving now marks
            // this loader rather than the one from the last load.
            loadTask = new Playlist.PlaylistLoader(playlist);

            if (loadTask == null) {
                return;
            }

            try {
                // The service itself is passed as the Context used to write the file.
                loadTask.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                return;
            } catch (IOException ioe) {
                // Only IOException is caught; the stack trace is printed and control falls through
                // to ERROR_SAVING below.
                ioe.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);
    }

    /**
     * Broadcast intent telling listeners that the playlist they requested has been loaded
     *
     * @param playlist
     * @param filename
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        // A null playlist sends nothing and leaves the static field unchanged.
        if (playlist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // The playlist is stored before sending, so receivers that call getLoadedPlaylist()
            // see the new playlist.
            setLoadedPlaylist(playlist);

            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Broadcast intent telling listeners that the playlist they requested has been expanded
     *
     * @param playlist
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // Replacing the static playlist means a later ACTION_SAVE writes the expanded version.
            setLoadedPlaylist(playlist);

            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Carries only the filename; the playlist itself is not included.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Callers set the status first, because the status extra is read from the field at send time.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name tells receivers which step failed, for example CANCELLED_EXPANDING
        // versus ERROR_SAVING.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * The field gives fast checks inside the service. The preference copy lets other components
     * read the status through readStatus().
     */
    private void setStatus(PlaylistStatus status) {
        // Every status change goes through here, so the field and the stored copy change together
        // on the worker thread.
        this.status = status;
        saveStatus(PREF_KEY_STATUS, status);
    }

    /**
     * In this class the key parameter is always PREF_KEY_STATUS.
     */
    private void saveStatus(String key, PlaylistStatus status) {

        SharedPreferences preferencesReader = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (preferencesReader != null) {
            SharedPreferences.Editor preferenceEditor = preferencesReader.edit();

            if (preferenceEditor != null) {
                preferenceEditor.putString(key, status.name());
                // commit() writes synchronously, so the stored status is current before any
                // broadcast that follows.
                preferenceEditor.commit();
            }
        }
    }

    /**
     * Loads a playlist from storage (internal or SD card)
     *
     * @param filename
     * @param maxAge    maximum age in milliseconds
     * @return the loaded playlist, or null if it could not be loaded
     */
    private Playlist loadPlaylist(String filename, final long maxAge) {
        // The status stays LOADING if the loader ends up cancelled. An error without throwing
        // sets ERROR_LOADING.
        Playlist playlist = null;
        // A new loader for each load is published through the volatile field before load() runs,
        // so a cancel from the main thread reaches the current job.
        loadTask = new Playlist.PlaylistLoader();

        if (loadTask != null) {
            try {
                // The time is taken before open(), so time spent opening the file does not add to
                // the age.
                long currentMillis = System.currentTimeMillis();
                // load() may throw FileNotFoundException or another IOException, and both are
                // caught below.
                loadTask.load(this, filename);

                if (!loadTask.isCancelled() && !loadTask.hasFailed()) {
                    // For example, with a timestamp 1000 ms ago and maxAge 86400000, the age is
                    // 1000 and the playlist counts as fresh. A timestamp in the future gives a
                    // negative age, which counts as stale. A maxAge of 0 or less skips the check.
                    long age = currentMillis - loadTask.timestamp;

                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The static playlist is not set here; onHandleIntent() sets it through
                        // broadcastPlaylistLoaded(), and only when no cancel was seen.
                        playlist = loadTask.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told before onHandleIntent() makes its cancel check.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (loadTask.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnf) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * valueOf() throws IllegalArgumentException if the stored name is not a current constant, so
     * renaming PlaylistStatus constants breaks stored values.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
        // UNKNOWN is returned when no status has ever been stored in this file.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (preferences!= null && preferences.contains(PREF_KEY_STATUS)) {
            status = PlaylistStatus.valueOf(preferences.getString(PREF_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * Lets outside code build the action strings, since the action constants are private.
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
     * This is static, so it outlives a service instance and is shared by every caller in the
     * process.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        Audioplayer_1605791057_34c54f253c_PlaylistManager.loadedPlaylist = playlist;
    }


    /**
     * Creates an intent that starts this {@link IntentService} to load a playlist in a seperate thread.
     * Playlist will be broadcast by the loading (locally registered) broadcast receiver once loaded.
     * This registered listener can then set {@link #setLoadedPlaylist(Playlist)} to save a reference
     */
    static Intent createLoadIntent(Context context, String filename) {
        // The intent names this class, so it starts this service; the data URI is null.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605791057_34c54f253c_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 disables the staleness check, so the file is read whatever its timestamp.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, (long)0);
        return intent;
    }

    /**
     * Null until a load or expand succeeds, or after setLoadedPlaylist(null).
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * This reflects the last persisted status, which remains after the service has stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Each check reads the preference file again rather than the service's field, so it works from
     * any component.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING counts as busy both here and in isLoadingOrExpanding().
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
}
