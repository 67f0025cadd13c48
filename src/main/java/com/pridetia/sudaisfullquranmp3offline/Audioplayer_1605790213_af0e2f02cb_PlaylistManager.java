/*
 * Runs playlist work one intent at a time on the IntentService worker thread. LOAD reads a stored
 * playlist and checks its age; EXPAND builds a fuller playlist from four string-array resources
 * named in the intent; SAVE writes the current playlist to a file. Each step records a
 * PlaylistStatus both in a field and in private shared preferences, so other components can poll
 * it through the static helpers, and each outcome is announced by a local broadcast. The static
 * currentPlaylist links the actions: LOAD and EXPAND replace it, and EXPAND and SAVE read it, so
 * EXPAND needs a prior load or a setCurrentPlaylist call. CANCEL is acted on in onStartCommand.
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
 * Loads, expands and saves playlists as background tasks.
 */
public class Audioplayer_1605790213_af0e2f02cb_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives each service instance and keeps the last loaded or expanded playlist
     * for as long as the process lives.
     */
    private static Playlist currentPlaylist = null;

    /**
     * Set in onCreate; every broadcast helper relies on onCreate having run first.
     */
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Held in fields so that onStartCommand and onDestroy, on the main thread, can cancel a load
     * or expansion the worker thread is running.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL and never reset, so every later LOAD and EXPAND handled by this
     * instance ends as cancelled; SAVE ignores it.
     */
    private volatile boolean cancelled;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public Audioplayer_1605790213_af0e2f02cb_PlaylistManager() {
        super("Audioplayer_1605790213_af0e2f02cb_PlaylistManager");
    }

    /**
     * A max age of 0 tells loadPlaylist to accept the stored playlist whatever its timestamp,
     * while a LOAD intent without this extra gets a default of 86400000 ms (24 hours).
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent launchIntent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.LOAD",
                null, context, Audioplayer_1605790213_af0e2f02cb_PlaylistManager.class);
        launchIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        launchIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return launchIntent;
    }

    /**
     * Returns a list only when the load succeeds and is fresh; for a stale, missing, failed or
     * cancelled load it returns null and leaves the reason in status.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist list = null;

        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return list;
        }

        try {
            // The time is taken before the load starts, so the age is measured from the moment
            // loading began.
            long now = System.currentTimeMillis();
            loader.load(this, filename);
            if (!loader.isCancelled() && !loader.hasFailed()) {
                // Example: with maxAgeMillis 86400000 and a timestamp 1000 ms before now, age is
                // 1000 and the list is FRESH; a timestamp later than now gives a negative age and
                // is STALE.
                long age = now - loader.timestamp;
                if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                    list = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.onPlaylistLoaded(list);
                } else {
                    // playlist is stale
                    setStatus(PlaylistStatus.STALE);
                }
            } else if (loader.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fne) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return list;
    }

    /**
     * Reads the persisted status, so it works from any ContextWrapper even when the service is not
     * running, and returns UNKNOWN if nothing was stored. A stored name that matches no constant
     * would make valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        SharedPreferences prefs;
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        prefs = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * Action names, broadcast names and the preferences file name share this prefix; extra keys
     * use a shorter one without the class segment.
     */
    public static String getPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.";
    }

    /**
     * Lets callers supply the list that EXPAND and SAVE work on without running a LOAD.
     */
    static void setCurrentPlaylist(Playlist list) {
        currentPlaylist = list;
    }

    /**
     * Saves a playlist.
     *
     * @param filename The filename to use to store the playlist.
     * @param list     The playlist to be saved.
     */
    private void savePlaylist(Playlist list, String filename) {
        // A null list, a null filename or an empty filename ends in an ERROR broadcast that
        // carries ERROR_SAVING.
        if (list == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // Replaces any loader left from a load with one that wraps the list to be written.
        loader = new Playlist.PlaylistLoader(list);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * The field feeds the status extras in broadcasts, and the preference copy feeds the static
     * queries.
     */
    private void setStatus(PlaylistStatus latest) {
        status = latest;
        putStatus("STATUS", latest);
    }

    private void broadcastSaved(String filename) {
        Intent savedIntent = new Intent();
        savedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.broadcast.PLAYLIST_SAVED");
        savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        savedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        broadcastManager.sendBroadcast(savedIntent);
    }

    private void putStatus(String key, PlaylistStatus latest) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, latest.name());
        // commit writes synchronously and returns only once the write is done, so a later
        // getStatus reads the new value; blocking here is on the worker thread.
        editor.commit();
    }

    /**
     * Carries the current status so receivers can tell which operation failed; the filename and
     * playlist id are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent errorIntent = new Intent();
        errorIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.broadcast.ERROR");
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        broadcastManager.sendBroadcast(errorIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These checks read the persisted value rather than the instance field, so they answer from
     * any component.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        if (getStatus(contextWrapper) == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus latest = getStatus(contextWrapper);
        return (latest == PlaylistStatus.LOADING || latest == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus latest = getStatus(contextWrapper);
        return (latest == PlaylistStatus.SAVING || latest == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LocalBroadcastManager delivers the broadcasts only inside this app's process.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is not marked cancelled while a save is running; only a running or pending
        // load is.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null && (loader.isRunning() || loader.isPending())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.LOAD".equals(action)) {
                // Set before any work so that isLoadingOrExpanding reports true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                final long maxAge = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                Playlist list = null;
                // A null or empty filename is rejected before any loader is created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                list = loadPlaylist(filename, maxAge);
                // A CANCEL that arrives after loading finished still throws away the list, because
                // these checks come before the result is used.
                if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A null list produces PLAYLIST_NOT_LOADED with the status (STALE, NOT_FOUND or
                // ERROR_LOADING) so receivers learn why.
                if (list != null) {
                    if (list != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Replaced before the broadcast goes out, so receivers that call
                        // getCurrentPlaylist see the new list.
                        currentPlaylist = list;
                        loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                        loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", list.id);
                        broadcastManager.sendBroadcast(loadedIntent);
                    }
                } else {
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", status.name());
                    notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                    broadcastManager.sendBroadcast(notLoadedIntent);
                }
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPAND works on currentPlaylist and fails at once with ERROR_EXPANDING if none
                // is set.
                setStatus(PlaylistStatus.EXPANDING);
                Resources resources = null;
                Playlist list = currentPlaylist;
                String playlistId = null;
                Playlist expandedList = null;
                String filename = null;
                boolean saveLater = false;
                int filesResId = 0;
                int titlesResId = 0;
                int descsResId = 0;
                int trackTypesResId = 0;

                if (list != null) {
                    playlistId = list.id;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // All four ids must name real string arrays; getStringArray throws
                // Resources.NotFoundException for a missing id, such as the default 0.
                filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                descsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // A save needs the flag and a filename that is not empty; a null filename with the
                // flag set still asks for a save, which savePlaylist then reports as ERROR_SAVING.
                saveLater = (!"".equals(filename)
                        && intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, list.id);
                    return;
                } else if (list != null) {
                    resources = getResources();
                    if (resources != null) {
                        // The expander is built from the current list's id and title, and the next
                        // lines copy its description, category, author and artwork so the expanded
                        // list keeps them.
                        expander = new Playlist.PlaylistExpander(list.id, list.title);
                        if (expander != null) {
                            String[] filenames = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descs = resources.getStringArray(descsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.description = list.description;
                            expander.category = list.category;
                            expander.author = list.author;
                            expander.artwork = list.artwork;
                            // The four arrays are passed in the order files, titles, descriptions,
                            // track types.
                            expandedList = expander.expand(filenames, titles, descs, trackTypes).build();
                        }
                    }
                }
                // This is checked after expanding, so a CANCEL that arrives mid-expansion discards
                // the result.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;

                }
                if (expandedList != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is notified before currentPlaylist is replaced and before the
                    // broadcast.
                    AudioService.onPlaylistExpanded(expandedList);
                    if (expandedList != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedList;
                        expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedList.id);
                        broadcastManager.sendBroadcast(expandedIntent);
                    }
                    // The save runs on the same worker thread after the broadcast, so the status
                    // moves from EXPANDED through SAVING to SAVED or ERROR_SAVING.
                    if (saveLater) {
                        savePlaylist(expandedList, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null current playlist is turned into ERROR_SAVING by savePlaylist.
                Playlist latest = getCurrentPlaylist();
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                savePlaylist(latest, filename);
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Handles a cancel request as soon as it arrives, before it is queued for onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread while onHandleIntent may be busy on the worker thread, which is
        // why the flag and the cancel calls take effect on work already in progress.
        if (intent != null
                && "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790213_af0e2f02cb.PlaylistManager.action.CANCEL"
                .equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // stopSelf without a start id asks the whole service to stop, whatever other start
            // requests are pending.
            stopSelf();
        }
        // The CANCEL intent is still queued through super and reaches onHandleIntent, where it
        // does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
