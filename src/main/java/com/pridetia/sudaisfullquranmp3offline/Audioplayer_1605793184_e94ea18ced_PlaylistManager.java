/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome both as a local broadcast and as a status name persisted in private
 * shared preferences. A load reads a playlist file through a PlaylistLoader and accepts it only if
 * its timestamp is within the requested age. An expand builds a new playlist from four
 * string-array resources plus the current playlist's metadata, and can save it afterwards. A save
 * writes the current playlist. The static current playlist is shared by all instances and by
 * static callers, while readStatus and its helpers let other code poll progress from the same
 * preference key that setStatus writes.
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

public class Audioplayer_1605793184_e94ea18ced_PlaylistManager extends IntentService {

    /**
     * Prefixes every action and broadcast name below, and with its trailing dot removed it also
     * becomes the shared-preferences file name.
     */
    private final static String ACTION_PREFIX
            = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605793184_e94ea18ced.PlaylistManager.";

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

    /**
     * Static, so it outlives any one service instance; it is set after a successful load or expand
     * and read by save and expand.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist c) {
        currentPlaylist = c;
    }

    /**
     * Written by onStartCommand on the main thread and read on the worker thread, hence volatile;
     * nothing here resets it, so once set it stays true for this instance.
     */
    private volatile boolean cancelled;

    /**
     * Kept in a field so that a cancel request or onDestroy can reach the loader while
     * onHandleIntent is still using it; savePlaylist also replaces it.
     */
    private volatile Playlist.PlaylistLoader loader;

    private volatile Playlist.PlaylistExpander expander;

    /**
     * Last value given to setStatus; error and not-loaded broadcasts send its name so receivers
     * can tell the causes apart.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcaster;

    public Audioplayer_1605793184_e94ea18ced_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1605793184_e94ea18ced_PlaylistManager");
    }

	private final static String EXTRA_PREFIX
            = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    private final static String ACTION_CANCEL
            = ACTION_PREFIX + "action.CANCEL";

    private final static String ACTION_EXPAND
            = ACTION_PREFIX + "action.EXPAND";
    private final static String EXTRA_FILES_RES_ID
            = EXTRA_PREFIX + "FILES_RES_ID";
    private final static String EXTRA_TITLES_RES_ID
            = EXTRA_PREFIX + "TITLES_RES_ID";
    private final static String EXTRA_DESCRIPTIONS_RES_ID
            = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private final static String EXTRA_TRACK_TYPES_RES_ID
            = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private final static String EXTRA_SAVE_AFTER_EXPANDING
            = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    private final static String ACTION_LOAD
            = ACTION_PREFIX + "action.LOAD";
    private final static String EXTRA_FILENAME
            = EXTRA_PREFIX + "FILENAME";
    private final static String EXTRA_MAX_AGE_MILLISECS
            = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private final static String EXTRA_PLAYLIST_ID
            = EXTRA_PREFIX + "PLAYLIST_ID";
    private final static String EXTRA_STATUS
            = EXTRA_PREFIX + "STATUS";

    /**
     * A max age of 0 disables the age check in loadPlaylist, so any saved timestamp is accepted;
     * without this extra the default would be one day (86400000 ms).
     */
    static Intent createLoadIntent(Context context, String filename) {
        return new Intent(ACTION_LOAD, null, context, Audioplayer_1605793184_e94ea18ced_PlaylistManager.class)
                .putExtra(EXTRA_FILENAME, filename)
                .putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
    }

    private final static String ACTION_SAVE
        = ACTION_PREFIX + "action.SAVE";

    private final static String BROADCAST_PREFIX
            = ACTION_PREFIX + "broadcast.";

    private final static String BROADCAST_ERROR
            = BROADCAST_PREFIX + "ERROR";

    private final static String BROADCAST_PLAYLIST_LOADED
            = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    private final static String BROADCAST_PLAYLIST_NOT_LOADED
            = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    private final static String BROADCAST_PLAYLIST_EXPANDED
            = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    private final static String BROADCAST_PLAYLIST_SAVED
            = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /**
     * For example "a.b.PlaylistManager." becomes "a.b.PlaylistManager", which is the file both
     * saveStatus and readStatus open.
     */
    private final static String PREFERENCES_FILENAME
            = ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1);

    /**
     * Filename and playlist id are optional extras, added only when non-null; the status name is
     * always included.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            i.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcaster.sendBroadcast(i);
    }

    private void broadcastSaved(String filename) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(i);
    }

    /*
        @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onCreate runs before any intent is handled, so every broadcast
        // below finds it set.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    /*
        @see android.app.IntentService#onDestroy()
     */
    @Override
    public void onDestroy() {
        // A loader that exists while status is SAVING is the one from savePlaylist, so it is not
        // marked cancelled; loaders are cancelled by setting their state, expanders through
        // cancel().
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /*
        @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handled here rather than in onHandleIntent because this runs on the main thread
        // immediately, while a queued intent would wait behind the running load or expand. The
        // flag also covers the moment before loader or expander exist.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // Queues the intent for onHandleIntent; a cancel intent is queued too and reaches the
        // empty ACTION_CANCEL branch.
        return super.onStartCommand(intent, flags, startId);
    }

	/*
		@see android.app.IntentService#onHandleIntent(Intent)
	 */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                // Persisted first so isLoadingOrExpanding reports true for the whole load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // defaults to one day
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // A missing or empty filename skips loading and reports ERROR_LOADING with no
                // playlist id.
                if (filename != null && !"".equals(filename)) {

                    final Playlist playlist = loadPlaylist(filename, maxAge);
                    // Any of the three cancel sources overrides the result, so even a playlist
                    // that loaded is dropped and never becomes current, although loadPlaylist may
                    // already have passed it to AudioService.
                    if (cancelled ||
                            (loader != null && loader.isCancelled()) ||
                            (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                        return;
                    }

                    // A null playlist means stale, not found or failed, and the status extra tells
                    // these apart. It is ERROR_LOADING when the loader failed without throwing.
                    if (playlist == null) {

                        Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.putExtra(EXTRA_STATUS, status.name());
                        i.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(i);

                    }
                    else {

                        if (playlist != null) {

                            Intent i = new Intent();
                            i.setAction(BROADCAST_PLAYLIST_LOADED);
                            i.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast, so a receiver calling
                            // getCurrentPlaylist sees the new playlist.
                            setCurrentPlaylist(playlist);
                            i.putExtra(EXTRA_FILENAME, filename);
                            i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcaster.sendBroadcast(i);

                        }

                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            }
            else if (ACTION_SAVE.equals(action)) {

                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever is current, which may be null; savePlaylist then reports
                // ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), filename);

            }
            else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                final Playlist playlist, expandedPlaylist;
                playlist = getCurrentPlaylist();
                // Expanding needs a source playlist for the id, title and metadata copied into the
                // expander.
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                String thisPlaylistId = playlist != null ? playlist.id : null;

                // Each id defaults to 0 when absent, and 0 is not a valid resource id, so the
                // caller must supply all four for getStringArray to succeed.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Needs both the flag and a non-empty filename; a null filename passes this check,
                // and savePlaylist then rejects it with ERROR_SAVING.
                final boolean saveAfterExpanding
                        = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                // Cancel arrived before expansion started, so nothing is built.
                if (cancelled) {
                    expandedPlaylist = null;
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, (playlist != null ? playlist.id : null));
                    return;
                }
                else if (playlist == null) {
                    expandedPlaylist = null;
                }
                else {
                    Resources r = this.getResources();
                    if (r != null) {
                        // Assigned to the field before expanding so a cancel or onDestroy during
                        // expand() can stop it; id and title go in through the constructor, the
                        // remaining metadata is copied just below.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null) {
                            final String[] files = r.getStringArray(filesResId);
                            final String[] titles = r.getStringArray(titlesResId);
                            final String[] descriptions = r.getStringArray(descriptionsResId);
                            final String[] trackTypes = r.getStringArray(trackTypesResId);
                            expander.author = playlist.author;
                            expander.description = playlist.description;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;
                            expandedPlaylist
                                    = expander
                                        .expand(files, titles, descriptions, trackTypes)
                                        .build();
                        }
                        else {
                            expandedPlaylist = null;
                        }
                    }
                    else {
                        expandedPlaylist = null;
                    }
                }

                // Checked whatever expand returned, so a cancel during expansion wins over a built
                // playlist.
                if ((expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, thisPlaylistId);
                    return;
                }

                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist before it becomes current and before
                    // the broadcast.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, thisPlaylistId);
                    return;
                }

                if (expandedPlaylist != null) {
                    Intent i = new Intent();
                    i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    // Replaces the current playlist, so a later ACTION_SAVE writes the expanded
                    // one.
                    setCurrentPlaylist(expandedPlaylist);
                    i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                    broadcaster.sendBroadcast(i);
                }

                if (saveAfterExpanding) {
                    // Runs after the expanded broadcast; savePlaylist sends its own saved or error
                    // broadcast.
                    savePlaylist(expandedPlaylist, filename);
                }
            }
            else if (ACTION_CANCEL.equals(action)) {

                // cancellation is handled in onStartCommand()

            }
        }
    }

    /**
     * Returns a playlist only when the load succeeded and the file is fresh; it returns null when
     * the load is cancelled, fails, is stale, is not found or hits an I/O error, and the status
     * set here tells these apart, except that on cancel it stays LOADING for the caller to change.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {

        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return playlist;
        }

        try {

            // Taken before load so the time spent loading does not count toward the file's age.
            final long now = System.currentTimeMillis();
            loader.load(this, filename);
            if (loader.isCancelled()) {
                // cancelled while loading
            }
            else if (loader.hasFailed()) {
                // error loading
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            else {
                long age = now - loader.timestamp;
                // maxAge <= 0 accepts any age. Otherwise, with maxAge 86400000, a file saved 2
                // hours ago has age 7200000 and is FRESH, one saved 25 hours ago is STALE, and a
                // timestamp in the future gives a negative age, which is also STALE.
                if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
                    playlist = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService learns of the playlist before onHandleIntent stores it and
                    // broadcasts.
                    AudioService.onPlaylistLoaded(playlist);
                }
                else {
                    playlist = null;
                    setStatus(PlaylistStatus.STALE);
                }
            }

        }
        catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so this catch must come first
            // for a missing file to be reported as NOT_FOUND instead of ERROR_LOADING.
            setStatus(PlaylistStatus.NOT_FOUND);
        }
        catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, fails at once with an error broadcast
        // carrying whatever filename was given.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field with one wrapping the playlist to write; onDestroy leaves this
        // loader alone because status is SAVING.
        loader = new Playlist.PlaylistLoader(playlist);

        if (loader != null) {
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }

    }

    /**
     * Keeps the field used in broadcasts and the persisted value the static readers see in step.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(final String name, PlaylistStatus status) {
        SharedPreferences p = this.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        if (p != null) {
            SharedPreferences.Editor e = p.edit();
            if (e != null) {
                e.putString(name, status.name());
                // commit writes synchronously, so the status is stored before the next step;
                // setStatus is only reached from onHandleIntent, on the worker thread.
                e.commit();
            }
        }
    }

    /**
     * Read from preferences, so these work without a running service instance, but they report the
     * last status written, which may come from an earlier run.
     */
    static boolean isLoadingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper cw) {
        PlaylistStatus status = readStatus(cw);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static PlaylistStatus readStatus(ContextWrapper cw) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences p = cw.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // With no stored key the status is UNKNOWN.
        if (p == null || !p.contains("STATUS"))
            return status;

        status = PlaylistStatus.valueOf(p.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        return status;
    }

}
