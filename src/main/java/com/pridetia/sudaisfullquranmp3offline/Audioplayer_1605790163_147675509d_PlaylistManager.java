/*
 * Runs load, expand and save requests for a playlist one Intent at a time on the IntentService
 * worker thread, and reports each outcome as a local broadcast. A load reads a file through a
 * PlaylistLoader and checks its age. An expand builds a new playlist from the loaded one plus four
 * string-array resources, and can save it afterwards. A save writes whatever playlist is held. The
 * static loadedPlaylist field carries the result between these actions, so expand and save fail
 * with an error status unless a load or setLoadedPlaylist has filled it. Each PlaylistStatus
 * change is also written to SharedPreferences, so the static helpers can report progress to other
 * components.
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
 * This IntentService gets started in order to load, expand or save a playlist.
 */
public class Audioplayer_1605790163_147675509d_PlaylistManager extends IntentService {
    /**
     * Request actions handled in onHandleIntent; ACTION_CANCEL is acted on earlier, in
     * onStartCommand, while it is still on the main thread.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.action.CANCEL";

    /**
     * Broadcast actions sent through LocalBroadcastManager; these and the request actions share
     * the prefix returned by getActionPrefix, so a receiver can match on that prefix.
     */
    private static final String ACTION_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys read from request Intents and written into result broadcasts; unlike the actions,
     * they lack the Audioplayer segment in their prefix.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";

    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * STATUS carries a PlaylistStatus name and PLAYLIST_ID the playlist's id in result and error
     * broadcasts.
     */
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * SharedPreferences file whose "STATUS" key holds the last status name written by updateStatus
     * and read by readStatus.
     */
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager";

    /**
     * Static so the Playlist outlives a service instance: an IntentService stops once its queue is
     * empty, and a later expand or save in a new instance still finds it here.
     */
    private static Playlist loadedPlaylist = null;

    private LocalBroadcastManager broadcastManager;
    /**
     * These four are volatile because onStartCommand and onDestroy touch them on the main thread
     * while onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;

    /**
     * Creates an Intent to load a Playlist from the given file.
     */
    static Intent newLoadIntent(Context context, String playlistFilePath) {
        // A max age of 0 turns off the staleness check in loadPlaylist, so any saved playlist
        // counts as fresh; an Intent without this extra gets the one-day default in onHandleIntent
        // instead.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790163_147675509d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, playlistFilePath);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    public Audioplayer_1605790163_147675509d_PlaylistManager() {
        super("Audioplayer_1605790163_147675509d_PlaylistManager");
    }

    /**
     * Returns the playlist only when the load neither failed nor was cancelled and the data is
     * fresh, after passing it to AudioService.onPlaylistLoaded; otherwise it returns null and
     * leaves the status at STALE, ERROR_LOADING or NOT_FOUND, or untouched at LOADING if the
     * loader was cancelled.
     */
    private Playlist loadPlaylist (String filename, long maxAgeMillis) {
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (loader != null) {
            // A missing file is reported as NOT_FOUND.
            try {
                // The time is taken before loading, so the time spent reading the file does not
                // add to the playlist's age.
                long currentTimestamp = System.currentTimeMillis();
                loader.load(this, filename);
                if ((!loader.isCancelled()) && (!loader.hasFailed())) {
                    // Check to see if the Playlist has become stale.
                    long ageMillis = currentTimestamp - loader.timestamp;
                    // With maxAgeMillis 86400000 and a file saved two hours earlier, ageMillis is
                    // 7200000 and the playlist is fresh; a timestamp later than now gives a
                    // negative age and counts as stale, while maxAgeMillis of 0 or less skips the
                    // check.
                    if ((maxAgeMillis <= 0) || ((ageMillis >= 0) && (ageMillis <= maxAgeMillis))) {
                        playlist = loader.getPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        updateStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                updateStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Gives UNKNOWN when nothing has been stored; a stored name that matches no constant makes
     * valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS")) {
            // Note that valueOf requires an exact match.
            String s = sp.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(s);
        }
        return status;
    }

    public static String getActionPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790163_147675509d.PlaylistManager.";
    }

    /**
     * Lets another component supply the playlist that a later expand or save request will use.
     */
    static void setLoadedPlaylist(Playlist playlist) {
        loadedPlaylist = playlist;
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * These helpers read the persisted status rather than the instance field, so they can be
     * called without a running service and reflect the last value any instance committed.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (readStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast method depends on this manager, which is created here before any Intent
        // is handled.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            // Cancel a loader that is still loading or saving, unless a save was requested.
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // If the expansion is still going, get it to terminate as soon as possible.
        if ((expander != null) && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Load path: the status is set to LOADING first so that readStatus callers can see
            // work is under way.
            if (ACTION_LOAD.equals(action)) {
                updateStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        86400000L);
                // A missing or empty file name sets ERROR_LOADING and sends an error broadcast,
                // which carries the name only if it is not null.
                if ((filename != null) && (!"".equals(filename))) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked after loading returns, so a cancel request received
                    // during the load overrides any result and the outcome is reported as
                    // CANCELLED_LOADING.
                    if (cancelled || ((loader != null) && loader.isCancelled())
                            || ((expander != null) && expander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }
                    if (playlist != null) {
                        if (playlist != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(ACTION_PLAYLIST_LOADED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist itself is kept in the static field; only its id goes into the Intent.
                            loadedPlaylist = playlist;
                            resultIntent.putExtra(EXTRA_FILENAME, filename);
                            resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(resultIntent);
                        }
                    } else {
                        // The status name tells a receiver why nothing was loaded, for example
                        // STALE for an old file or NOT_FOUND for a missing one.
                        Intent resultIntent = new Intent();
                        resultIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        resultIntent.putExtra(EXTRA_STATUS, status.name());
                        resultIntent.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(resultIntent);
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expand path: it needs a playlist already held in the static field and four
                // string-array resource ids from the Intent.
                updateStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                // The static field is read once into a local, so a concurrent setLoadedPlaylist
                // cannot change the source part-way through the expansion.
                Playlist loadedPlaylist = Audioplayer_1605790163_147675509d_PlaylistManager.loadedPlaylist;
                if (loadedPlaylist != null) {
                    String loadedPlaylistId = loadedPlaylist.id;

                    // All four ids must be supplied, because 0 is not a valid resource id and
                    // getStringArray would throw Resources.NotFoundException.
                    int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving after the expansion needs the flag and a file name that is not empty;
                    // a missing (null) name still passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    if (cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylist.id);
                        playlist = null;
                        return;
                    } else if (loadedPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The loaded playlist's title serves as the expander's source id, and
                            // its author, description, category and artwork are copied so that the
                            // expanded playlist keeps them.
                            String sourceId = loadedPlaylist.title;
                            expander = new Playlist.PlaylistExpander(loadedPlaylist.id, sourceId);
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResourceId);
                                String[] titles = resources.getStringArray(titlesResourceId);
                                String[] descriptions = resources.getStringArray(descriptionsResourceId);
                                String[] trackTypes = resources.getStringArray(trackTypesResourceId);
                                expander.author = loadedPlaylist.author;
                                expander.description = loadedPlaylist.description;
                                expander.category = loadedPlaylist.category;
                                expander.artwork = loadedPlaylist.artwork;
                                // The expansion runs on the worker thread, and onStartCommand or
                                // onDestroy may call expander.cancel while it is in progress.
                                playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }

                    // Cancellation is checked before the result, so a cancelled expansion is
                    // reported as CANCELLED_EXPANDING even if it produced a playlist.
                    if ((expander != null) && expander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                        return;
                    }

                    if (playlist == null) {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    } else {
                        // AudioService is told first, then the static field is replaced before the
                        // broadcast goes out, so receivers of PLAYLIST_EXPANDED get the new
                        // playlist from getLoadedPlaylist.
                        updateStatus((PlaylistStatus.EXPANDED));

                        AudioService.onPlaylistExpanded(playlist);

                        if (playlist != null) {
                            Intent resultIntent = new Intent();
                            resultIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            Audioplayer_1605790163_147675509d_PlaylistManager.loadedPlaylist = playlist;
                            resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(resultIntent);
                        }

                        // Save the expanded playlist if requested.
                        if (saveAfterExpanding) {
                            // The save runs in the same handler call, so the status moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                            savePlaylist(playlist, filename);
                        }
                    }
                } else {
                    // With no loaded playlist, the error broadcast carries neither a file name nor
                    // a playlist id.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);

                // The playlist saved is whatever the static field holds at this point; if it is
                // null, savePlaylist reports ERROR_SAVING.
                Playlist playlist = loadedPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand().
            }
        }
    }

    /**
     * Shared by the save action and by expand-then-save; it reports success with PLAYLIST_SAVED
     * and failure with an error broadcast that carries the file name.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Abort early if there is nothing to save or no file name.
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        updateStatus(PlaylistStatus.SAVING);

        // The loader is stored in the field, so onDestroy and onStartCommand can see it while the
        // save is in progress.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            // Save the Playlist.
            loader.save(this, filename);
            updateStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * This runs on the main thread before the Intent is queued; the cancel Intent is still passed
     * to super and later reaches the empty branch in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Act on ACTION_CANCEL right away rather than waiting for the queued work:
        // set the cancelled flag, stop the loader and the expander, and stop the service.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            // The flag stays true for the rest of this instance's life, so any load or expand
            // request still queued behind the cancel is reported as cancelled.
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The field supplies EXTRA_STATUS in broadcasts and the persisted copy serves readStatus, so
     * updateStatus must run before broadcastError for the broadcast to carry the new status.
     */
    private void updateStatus(PlaylistStatus newStatus) {
        status = newStatus;
        saveStatus("STATUS", newStatus);
    }

    private void saveStatus(String key, PlaylistStatus playlistStatus) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString(key, playlistStatus.name());
                // commit writes synchronously, so the status is stored before the broadcast that
                // follows, and a receiver that calls readStatus sees the new value.
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The file name and playlist id are added only when they are not null, and the status is
     * always included.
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
        broadcastManager.sendBroadcast(intent);
    }
}
