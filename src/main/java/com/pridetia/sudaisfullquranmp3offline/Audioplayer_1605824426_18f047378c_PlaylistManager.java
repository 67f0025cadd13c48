/*
 * Runs the playlist lifecycle for one player. LOAD reads a saved playlist through
 * Playlist.PlaylistLoader, rejects it if too old, publishes it as the static current playlist and
 * broadcasts PLAYLIST_LOADED or PLAYLIST_NOT_LOADED. EXPAND takes that current playlist, rebuilds
 * it from four string-array resources with Playlist.PlaylistExpander, makes the result current and
 * may save it, while SAVE writes whatever is current. EXPAND and SAVE read the current playlist,
 * so a LOAD or a setCurrentPlaylist call has to come first, or they end with an error broadcast.
 * CANCEL is acted on in onStartCommand on the main thread, flagging the loader and expander that
 * the worker thread checks after each long step.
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
 * Handles LOAD, EXPAND and SAVE one at a time on a single worker thread. Each step's status is
 * written to shared preferences, so the static status queries work from any context without a
 * running instance. Results go out as local broadcasts.
 */
public class Audioplayer_1605824426_18f047378c_PlaylistManager extends IntentService {
    /**
     * Static so the playlist outlives each service instance, which stops once its queue is empty.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy read these on the main thread while the worker
     * thread assigns them.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Replaced on each EXPAND but not cleared afterwards, so the LOAD branch's cancellation test
     * also sees an expander cancelled earlier in this instance.
     */
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Assigned in onCreate, which runs before any onHandleIntent, so the broadcast helpers can use
     * it without a null check.
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Per instance and starting at UNKNOWN. The error and not-loaded broadcasts copy its name, so
     * they report the last status this instance set.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never cleared, so every later LOAD or EXPAND handled by this instance ends
     * as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605824426_18f047378c_PlaylistManager() {
        // The name is given to the worker thread that IntentService creates.
        super("Audioplayer_1605824426_18f047378c_PlaylistManager");
    }

    /**
     * A max age of 0 turns the staleness check off. An intent without this extra falls back to the
     * 24-hour default in onHandleIntent.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.LOAD", null, context, Audioplayer_1605824426_18f047378c_PlaylistManager.class);
        // The extra keys have no player segment, unlike the action and broadcast names, so the
        // same keys are read for every action here.
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    /**
     * The preference file name must equal getNamespace() without its trailing dot, which is the
     * file storeStatus writes. A missing key gives UNKNOWN. A stored value that is not an enum
     * constant name makes valueOf throw.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        String preferencesName = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager";
        // MODE_PRIVATE keeps the file to this app, and any context of the app reads the status the
        // service wrote.
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        if ((prefs != null) && (prefs.contains("STATUS"))) {
            playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        // Stores the reference itself, and EXPAND and SAVE read the same object through
        // getCurrentPlaylist.
        currentPlaylist = playlist;
    }

    /**
     * Returns null on every failure. A cancelled load returns without changing the status, so
     * the caller checks for cancellation itself; a failed load sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        // A new loader per request replaces any earlier one, so CANCEL and onDestroy act on the
        // load now running.
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader == null) {
            return playlist;
        }
        try {
            // The clock is read before loading, so the age counts from the start of the request.
            long now = System.currentTimeMillis();
            // CANCEL or onDestroy may set this loader's state to CANCELLED while load runs on the
            // worker thread, which is why isCancelled is read afterwards.
            this.loader.load(this, filename);
            if ((this.loader.isCancelled()) || (this.loader.hasFailed())) {
                if (this.loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
                return playlist;
            }
            // a positive maximum age rejects playlists saved too long ago or in the future
            long age = now - this.loader.timestamp;
            // Example: a max age of 86400000 and a timestamp 25 hours old give an age of 90000000,
            // so the playlist is STALE.
            if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis))) {
                setStatus(PlaylistStatus.STALE);
                return playlist;
            }
            playlist = this.loader.getPlaylist(this);
            // FRESH is set only when the age check passes or is turned off.
            setStatus(PlaylistStatus.FRESH);
            // AudioService is told before onHandleIntent publishes the playlist and broadcasts.
            AudioService.onPlaylistLoaded(playlist);
            return playlist;
        } catch (FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
            return playlist;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException other than FileNotFoundException.
        setStatus(PlaylistStatus.ERROR_LOADING);
        return playlist;
    }

    /**
     * The trailing dot is part of the namespace. storeStatus strips it to get the preference file
     * name.
     */
    public static String getNamespace() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.";
    }

    /**
     * A null playlist or a null or empty name ends as ERROR_SAVING with an error broadcast. IO
     * failures are caught here, not thrown.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // The file name may be null here, and broadcastError then leaves it out.
            broadcastError(filename, null);
            return;
        }
        // On the EXPAND path this moves the status from EXPANDED to SAVING. On the SAVE path it
        // repeats the value already stored.
        setStatus(PlaylistStatus.SAVING);
        // This loader wraps the playlist to save and replaces any earlier one. onDestroy leaves it
        // running because the status is SAVING.
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            // The broadcast goes out only after SAVED is committed, so a receiver that calls
            // getStatus sees SAVED.
            broadcastSaved(filename);
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        this.broadcaster.sendBroadcast(intent);
    }

    /**
     * EXPANDING makes both this query and isLoadingOrExpanding true, so callers checking either
     * one treat an expansion as busy.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);
        return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }

    /**
     * The key is always STATUS in this class, written to the file getStatus reads.
     */
    private void storeStatus(String key, PlaylistStatus newStatus) {
        // Drops the last character, the dot, so the name matches the one getStatus reads.
        SharedPreferences prefs = getSharedPreferences(getNamespace().substring(0, -1 + getNamespace().length()), Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) {
            return;
        }
        editor.putString(key, newStatus.name());
        // commit writes synchronously, so the status is stored before any broadcast that follows.
        editor.commit();
    }

    /**
     * STATUS is read from the field, so callers set the failure status first. A null file name or
     * id is left out of the intent.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.broadcaster.sendBroadcast(intent);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        // Reads the stored status rather than this.status, so it works from an activity context
        // with no service instance.
        PlaylistStatus playlistStatus = getStatus(context);
        return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
    }

    /**
     * Keeps the in-memory status and the persisted copy in step.
     */
    private void setStatus(PlaylistStatus newStatus) {
        // The field is updated first, so a broadcast built right after setStatus reads the new
        // value even if the preference write does not happen.
        this.status = newStatus;
        storeStatus("STATUS", newStatus);
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns the process-wide local broadcaster, so receivers registered with it
        // anywhere in this process get these broadcasts.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled here; only loads and expansions are.
        if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning()))) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // The expander is cancelled whatever the status, as long as it is pending or running.
        if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning()))) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs each queued intent on the worker thread, one at a time. A null intent or an unknown
     * action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Intent loadedIntent;
        if (intent != null) {
            String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the file name is checked, so even a request with no
                // name briefly reads as busy.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // 86400000 ms is 24 hours.
                long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // A null or empty name fails at once with ERROR_LOADING, and the error broadcast
                // then has no FILENAME when the name is null.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING, or leaves LOADING in
                // place when the load was cancelled.
                Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                // Cancellation is checked after loading and overrides whatever status the load
                // set.
                if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (playlist != null) {
                    if (playlist == null) {
                        return;
                    }
                    loadedIntent = new Intent();
                    loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // Set before sending, so receivers calling getCurrentPlaylist see the new
                    // playlist.
                    setCurrentPlaylist(playlist);
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                    // playlist.id lets receivers match the broadcast to the playlist that is now
                    // current.
                    loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                    this.broadcaster.sendBroadcast(loadedIntent);
                    return;
                }
                // STATUS carries the reason, such as STALE, NOT_FOUND or ERROR_LOADING.
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
                notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                this.broadcaster.sendBroadcast(notLoadedIntent);
                return;
            }
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPANDING is stored first, so both busy queries read true until a final status
                // replaces it.
                setStatus(PlaylistStatus.EXPANDING);
                // Null unless a LOAD, an earlier EXPAND or setCurrentPlaylist has stored a
                // playlist in this process.
                Playlist sourcePlaylist = getCurrentPlaylist();
                if (sourcePlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No playlist id is known yet, so the error broadcast carries neither file
                    // name nor playlist id.
                    broadcastError(null, null);
                    return;
                }
                // The id is kept for the error broadcasts below.
                String playlistId = sourcePlaylist.id;
                // All four ids must name string-array resources. A missing extra gives 0.
                int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // The save flag is read only when the name is not "". A null name still reads it,
                // and savePlaylist then ends as ERROR_SAVING.
                boolean emptyFilename = "".equals(filename);
                // Example: FILENAME "list" with the flag true saves the expanded playlist to
                // "list". A null FILENAME with the flag true reaches savePlaylist and ends as
                // ERROR_SAVING.
                boolean saveAfterExpanding = false;
                if (!emptyFilename) {
                    saveAfterExpanding = intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                }
                Playlist expandedPlaylist = null;
                // A CANCEL seen before expanding stops here without creating an expander.
                if (this.cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, sourcePlaylist.id);
                    expandedPlaylist = null;
                    return;
                } else if (sourcePlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // A new expander per request replaces the earlier one, so a CANCEL in
                        // onStartCommand reaches the expansion now running.
                        this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                        if (this.expander != null) {
                            // getStringArray throws Resources.NotFoundException for an id that
                            // names no resource, such as the 0 default, and nothing here catches
                            // it.
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // The expander constructor takes only id and title. These fields are
                            // copied so the expanded playlist keeps them.
                            this.expander.description = sourcePlaylist.description;
                            this.expander.author = sourcePlaylist.author;
                            this.expander.category = sourcePlaylist.category;
                            this.expander.artwork = sourcePlaylist.artwork;
                            // expand takes the arrays positionally as files, titles, descriptions
                            // and track types, matching the extra each was read from.
                            expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A CANCEL can arrive while expand runs, so this is checked before the result is
                // used.
                if ((this.expander != null) && (this.expander.isCancelled())) {
                    // Overrides EXPANDING without publishing a result, even if expand returned
                    // one.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expandedPlaylist != null) {
                    // EXPANDED is stored before AudioService is told and before the broadcast goes
                    // out.
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist, which also becomes current below.
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    if (expandedPlaylist != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        expandedIntent.addCategory("android.intent.category.DEFAULT");
                        // Made current before sending, as in LOAD, so a receiver reading
                        // getCurrentPlaylist gets the expanded playlist.
                        setCurrentPlaylist(expandedPlaylist);
                        expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
                        this.broadcaster.sendBroadcast(expandedIntent);
                    }
                    if ((saveAfterExpanding) && (expandedPlaylist != null)) {
                        // Runs after the EXPANDED broadcast, so the status moves on to SAVING,
                        // then SAVED or ERROR_SAVING.
                        savePlaylist(expandedPlaylist, filename);
                    }
                    return;
                }
                // Reached when getResources returned null or the built playlist was null.
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            } else {
                if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.SAVE".equals(action)) {
                    // savePlaylist stores SAVING again and then SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.SAVING);
                    // A null current playlist ends as ERROR_SAVING.
                    savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
                    return;
                }
                if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.CANCEL".equals(action)) {
                    // cancelling is handled in onStartCommand
                }
            }
        }
    }

    /**
     * onStartCommand runs on the main thread before the intent is queued, so a CANCEL acts while
     * an earlier request is still running on the worker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.CANCEL".equals(action)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // stopSelf stops the service without waiting for queued requests, and onDestroy
                // then cancels any pending or running loader or expander.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued, but its branch in onHandleIntent does
        // nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
