/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by the intent action, and reports each outcome through LocalBroadcastManager broadcasts
 * that carry the status name, filename or playlist id. The loaded or expanded playlist is kept in
 * the static currentPlaylist, so an expand or save request only has something to work on after a
 * load or setCurrentPlaylist has stored one. Each step records its status in a volatile field and
 * in private SharedPreferences, so other components can query it through readStatus and the is…
 * helpers without a reference to the service. A cancel intent is acted on in onStartCommand on the
 * main thread: it sets the cancelled flag and cancels the current loader and expander, which the
 * worker checks after loading or expanding.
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
 * Background service that loads, expands and saves the current playlist and
 * reports its progress through local broadcasts.
 */
public class Audioplayer_1605775507_6b589208ba_PlaylistManager extends IntentService {

    /**
     * PATH is also the SharedPreferences file name and the prefix of every action and broadcast
     * name; getPrefix returns it with a trailing dot.
     */
    private static final String PATH =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775507_6b589208ba.PlaylistManager";

    /**
     * Request actions that callers put in intents started on this service.
     */
    private static final String ACTION_LOAD = PATH + ".action.LOAD";
    private static final String ACTION_EXPAND = PATH + ".action.EXPAND";
    private static final String ACTION_SAVE = PATH + ".action.SAVE";
    private static final String ACTION_CANCEL = PATH + ".action.CANCEL";

    /**
     * Broadcast actions sent locally; receivers of ACTION_ERROR and ACTION_PLAYLIST_NOT_LOADED
     * read EXTRA_STATUS to learn which step ended the request.
     */
    private static final String ACTION_PLAYLIST_LOADED = PATH + ".broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = PATH + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = PATH + ".broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = PATH + ".broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = PATH + ".broadcast.ERROR";

    private static final String EXTRA_FILENAME =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * The only key written to the preferences file; it holds the latest PlaylistStatus name.
     */
    private static final String KEY_PLAYLIST_STATUS = "STATUS";

    // One day.
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

    /**
     * Static, so it outlives a single intent and a single service instance in the same process;
     * getCurrentPlaylist and setCurrentPlaylist share it with other classes.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * A max age of 0 turns off the staleness check, because loadPlaylist compares ages only when
     * maxAge > 0; an intent without this extra falls back to one day.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1605775507_6b589208ba_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audioplayer_1605775507_6b589208ba_PlaylistManager() {
        super(Audioplayer_1605775507_6b589208ba_PlaylistManager.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DEFAULT_MAX_AGE_MILLISECS);
                Playlist playlist = null;
                // A null or empty filename ends the request at once with ERROR_LOADING and an
                // error broadcast.
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAge);
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    // Nothing else to do.
                    return;
                }
                // Checked after the blocking load so that a cancel that came in meanwhile wins
                // over the result; since && binds tighter than ||, each loader or expander test
                // runs only when that object exists.
                if (cancelled || loader != null && loader.isCancelled()
                        || expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A null playlist means loadPlaylist already set the reason, such as STALE or
                // NOT_FOUND, and that status name goes into the broadcast.
                if (playlist != null) {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(ACTION_PLAYLIST_LOADED);
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The static playlist is replaced before the broadcast, so a receiver that
                    // calls getCurrentPlaylist sees the new one.
                    currentPlaylist = playlist;
                    loadedIntent.putExtra(EXTRA_FILENAME, filename);
                    loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(loadedIntent);
                } else {
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(notLoadedIntent);
                }
                return;
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = getCurrentPlaylist();
                // An expand task must have a playlist to work with.
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String playlistId = playlist.id;
                // Each of the four ids must name a string-array resource; 0 is the default when an
                // extra is missing, and Resources.getStringArray throws
                // Resources.NotFoundException for an id it cannot find.
                int filesResId = intent.getIntExtra(
                        EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(
                        EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(
                        EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(
                        EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving needs both the flag and a filename that is not empty; a null filename
                // passes this test, and savePlaylist then ends in ERROR_SAVING.
                boolean savePlaylist = !"".equals(filename) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expandedPlaylist = null;
                // The cancelled flag stays true for the rest of this service instance, so a later
                // expand handled by the same instance also stops here.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // The expander is stored in the field so a cancel can reach it, and it
                        // takes the loaded playlist's id, title, author, category, description and
                        // artwork, so only the track list comes from the resource arrays.
                        expander = new Playlist.PlaylistExpander(
                                playlist.id, playlist.title);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.author = playlist.author;
                            expander.category = playlist.category;
                            expander.description = playlist.description;
                            expander.artwork = playlist.artwork;
                            expandedPlaylist = expander.expand(files, titles,
                                    descriptions, trackTypes).build();
                        }
                    }
                }
                // Checked after expand so that a cancel received during expansion discards the
                // result.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                // On success the order is: status EXPANDED, AudioService notified, current
                // playlist replaced, broadcast sent, then an optional save that sends its own
                // SAVED or ERROR broadcast and leaves the status at SAVED or ERROR_SAVING.
                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }
                    if (savePlaylist) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
                return;
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // savePlaylist sets SAVING again and reports ERROR_SAVING when there is no current
                // playlist or no filename.
                savePlaylist(getCurrentPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }
    /**
     * Keeps the in-memory status and the stored copy in step; every status change in this class
     * goes through here.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        this.status = playlistStatus;
        putStatus(KEY_PLAYLIST_STATUS, this.status);
    }

    /**
     * These static helpers read the stored value rather than the instance field, so they work from
     * any ContextWrapper, even when the service isn't running.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * commit writes synchronously on the worker thread, so the status is stored before the
     * broadcast that follows most calls.
     */
    private void putStatus(String key, PlaylistStatus playlistStatus) {
        final SharedPreferences prefs = getSharedPreferences(
                PATH, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, playlistStatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet; otherwise the stored name is turned back
     * into the enum with valueOf.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = contextWrapper.getSharedPreferences(
                PATH, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(KEY_PLAYLIST_STATUS)) {
            playlistStatus = PlaylistStatus.valueOf(prefs.getString(KEY_PLAYLIST_STATUS,
                    playlistStatus.name()));
        }
        return playlistStatus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent is handled, so every broadcast helper can use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel any ongoing operation if we have to kill this service.
        // A load is left running while a playlist is being saved.
        if (status != PlaylistStatus.SAVING && loader != null
                && (loader.isRunning() || loader.isPending())) {
            // The loader is cancelled by setting its state directly; the expander has a cancel
            // method.
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread when the intent arrives, before earlier queued intents finish, which
     * is why a cancel can interrupt a request the worker is still handling; super then queues the
     * cancel intent like any other.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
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

    /**
     * Stores a new loader that wraps the playlist and writes it to the file; a null playlist, a
     * null or empty filename, or an IOException all fall through to ERROR_SAVING.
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
                broadcastSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The status name comes from the field, so callers set the failing status first; filename and
     * playlist id are added only when they are not null.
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

    /**
     * Returns null on every failure. The status then says why: STALE, NOT_FOUND or ERROR_LOADING.
     * If the loader finished without an exception, the status stays LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        // The loader goes into the field so that onStartCommand or onDestroy can cancel it while
        // load blocks.
        loader = new Playlist.PlaylistLoader();
        Playlist playlist = null;
        if (loader != null) {
            PlaylistStatus playlistStatus;
            try {
                // The time is taken before the load, so the age counts from the start of the
                // request.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }
                // Do we have a max-age filter set up?
                if (maxAge > 0) {
                    // If the loaded playlist's age is greater than the maximum allowed
                    // then we report it as stale.
                    long age = now - loader.timestamp;
                    // For example, with maxAge 86400000 and a timestamp 90000000 ms before now,
                    // age is 90000000 > maxAge, so the playlist is STALE; a timestamp in the
                    // future gives a negative age and is STALE too.
                    if (age < 0 || age > maxAge) {
                        setStatus(PlaylistStatus.STALE);
                        return playlist;
                    }
                }
                // The playlist is built only after the cancel, failure and age checks have passed.
                playlist = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                AudioService.onPlaylistLoaded(playlist);
                return playlist;
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so it must be caught first
                // to give NOT_FOUND instead of ERROR_LOADING.
                playlistStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                e.printStackTrace();
                playlistStatus = PlaylistStatus.ERROR_LOADING;
            }
            setStatus(playlistStatus);
        }
        return playlist;
    }


    public static String getPrefix() {
        return PATH + ".";
    }

    /**
     * Lets other code install a playlist without a load, after which expand and save requests can
     * work on it.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
}
