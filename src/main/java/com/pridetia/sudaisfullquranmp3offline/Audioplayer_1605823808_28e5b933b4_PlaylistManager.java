/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. Progress is stored as a status name in private
 * SharedPreferences, so other components can poll it through readStatus, isLoading, isSaving and
 * isExpanding. Expand and save requests read the static sharedPlaylist, so a successful load or a
 * setSharedPlaylist call must come first. Cancel requests are handled in onStartCommand on the
 * main thread: they set a volatile flag, cancel the current loader or expander and stop the
 * service.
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
 * An {@link IntentService} subclass for handling asynchronous
 * task requests in a service on a separate handler thread.
 */
public class Audioplayer_1605823808_28e5b933b4_PlaylistManager extends IntentService {
    /**
     * Action names are built from PREFIX and extras from EXTRA_PREFIX, so the two sets of keys
     * never overlap.
     */
    private static final String PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823808_28e5b933b4.PlaylistManager.";
    private static final String EXTRA_PREFIX =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
    private static final String PREFS_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823808_28e5b933b4.PlaylistManager";
    private static final String STATUS_KEY = "STATUS";

    /**
     * Set when a loaded or expanded playlist is broadcast, or through setSharedPlaylist. Being
     * static, it outlives each service instance, and expand and save requests read it.
     */
    private static Playlist sharedPlaylist;
    /**
     * Written on the worker thread and read on the main thread in onDestroy, hence volatile. The
     * error and not-loaded broadcasts copy its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds either a loader or a saver, because savePlaylist replaces it. The cancel paths mark
     * whichever one is current.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private android.support.v4.content.LocalBroadcastManager broadcastManager;
    /**
     * Set only by a CANCEL request and never reset here. Once set, every later load or expand
     * request handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605823808_28e5b933b4_PlaylistManager() {
        // The name given to super becomes the name of the worker thread.
        super(Audioplayer_1605823808_28e5b933b4_PlaylistManager.class.getSimpleName());
    }

    /**
     * Only builds the intent; the caller must still start the service with it.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(Audioplayer_1605823808_28e5b933b4_PlaylistManager.PlaylistManagerAction.LOAD_PLAYLIST,
                null, context, Audioplayer_1605823808_28e5b933b4_PlaylistManager.class);
        intent.putExtra(IntentExtra.FILENAME, fileName);
        //A max age of 0 disables the staleness check
        intent.putExtra(IntentExtra.MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this manager, so it must be set here before any intent is
        // handled.
        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        //Cancel loading if not saving
        if (status != PlaylistStatus.SAVING) {
            // During SAVING the loader holds the saver and is left running. Otherwise a load that
            // is pending or running is marked cancelled.
            if (loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        //Cancel expanding in progress
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no action, so nothing is done with it.
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (PlaylistManagerAction.LOAD_PLAYLIST.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String fileName = intent.getStringExtra(IntentExtra.FILENAME);
            // Without the extra the default age limit is one day (24*60*60*1000 = 86,400,000 ms);
            // createLoadIntent passes 0 instead.
            final long maxAgeMillisecs = intent.getLongExtra(IntentExtra.MAX_AGE_MILLISECS, 24L * 60L * 60L * 1000L);
            // Both a missing and an empty file name end the request with ERROR_LOADING.
            if (fileName == null || "".equals(fileName)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(fileName, null);
                return;
            }
            Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
            // Checked after loading, so a load that finished is still reported as cancelled if a
            // cancel arrived meanwhile. A cancelled expander still held in the field also counts.
            if (cancelled ||
                    (loader != null && loader.isCancelled()) ||
                    (expander != null && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(fileName, null);
                return;
            }
            // A null result is broadcast with whatever status loadPlaylist set, for example STALE
            // or NOT_FOUND.
            if (playlist != null) {
                broadcastLoaded(fileName, playlist);
            } else {
                broadcastNotLoaded(fileName);
            }
        } else if (PlaylistManagerAction.EXPAND_PLAYLIST.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            Playlist playlist = null;
            // Taken once as a snapshot, so a later change to the static field does not affect this
            // request.
            final Playlist source = sharedPlaylist;
            if (source == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String playlistId = source.id;
            // All four resource IDs default to 0, which names no resource, so getStringArray would
            // throw Resources.NotFoundException; callers must supply all four.
            final int playlistFilesArrayResourceId = intent.getIntExtra(IntentExtra.PLAYLIST_FILES_ARRAY_RES_ID, 0);
            final int playlistTitlesArrayResourceId = intent.getIntExtra(IntentExtra.PLAYLIST_TITLES_ARRAY_RES_ID, 0);
            final int playlistDescriptionsArrayResourceId = intent.getIntExtra(IntentExtra.PLAYLIST_DESCRIPTIONS_ARRAY_RES_ID, 0);
            final int playlistTrackTypesArrayResourceId = intent.getIntExtra(IntentExtra.PLAYLIST_TRACK_TYPES_ARRAY_RES_ID, 0);
            final String fileName = intent.getStringExtra(IntentExtra.FILENAME);
            // With a null file name and the flag set this is still true, and savePlaylist then
            // reports ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra(IntentExtra.SAVE_AFTER_EXPANDING, false);
            if ( cancelled ) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            } else if (source != null) {
                final Resources res = getResources();
                if (res != null) {
                    // The constructor takes only the id and title; the other metadata fields are
                    // copied separately below.
                    this.expander = new Playlist.PlaylistExpander(source.id, source.title);
                    if (this.expander != null) {
                        String[] playlistFiles = res.getStringArray(playlistFilesArrayResourceId);
                        String[] playlistTitles = res.getStringArray(playlistTitlesArrayResourceId);
                        String[] playlistDescriptions = res.getStringArray(playlistDescriptionsArrayResourceId);
                        String[] playlistTrackTypes = res.getStringArray(playlistTrackTypesArrayResourceId);
                        this.expander.author = source.author;
                        this.expander.category = source.category;
                        this.expander.description = source.description;
                        this.expander.artwork = source.artwork;
                        playlist = this.expander.expand(playlistFiles, playlistTitles, playlistDescriptions, playlistTrackTypes).build();
                    }
                }
            }
            // Cancellation is checked again after expanding, because the expander may have been
            // cancelled from the main thread while it ran.
            if ( (this.expander != null && this.expander.isCancelled()) ) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
            if ( playlist != null ) {
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService is given the expanded playlist, the same one receivers get.
                AudioService.onPlaylistExpanded(playlist);
                broadcastExpanded(playlist);
                // Saving happens after the expanded broadcast, so the stored status goes EXPANDED,
                // then SAVING, then SAVED or ERROR_SAVING.
                if (saveAfterExpanding) {
                    savePlaylist(playlist, fileName);
                }
                return;
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }
        } else if (PlaylistManagerAction.SAVE_PLAYLIST.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // If no playlist has been shared yet, savePlaylist reports ERROR_SAVING.
            final Playlist playlist = sharedPlaylist;
            final String fileName = intent.getStringExtra(IntentExtra.FILENAME);
            savePlaylist(playlist, fileName);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued. A cancel therefore
        // takes effect at once instead of waiting behind running work.
        if (intent != null) {
            final String action = intent.getAction();
            if (PlaylistManagerAction.CANCEL_PLAYLIST.equals(action)) {
                cancelled = true;
                //Cancel loading in progress
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                //Cancel expanding in progress
                if (expander != null) {
                    expander.cancel();
                }
                // The CANCEL intent is still passed to super and queued, but onHandleIntent
                // matches no branch for it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the shared preferences directly, so any context can check progress without binding to
     * the service. Returns UNKNOWN when no status has been stored; valueOf throws
     * IllegalArgumentException on an unknown name.
     */
    static PlaylistStatus readStatus(ContextWrapper c) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(STATUS_KEY)) {
                status = PlaylistStatus.valueOf(sp.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Returns null when the load is cancelled, fails, is stale or throws. Only the FRESH path
     * returns a playlist.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                final long start = System.currentTimeMillis();
                loader.load(this, fileName);
                // A cancelled load returns without changing the status; the caller detects it and
                // sets CANCELLED_LOADING.
                if (loader.isCancelled() || loader.hasFailed()) {
                    if (loader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    return playlist;
                }
                // Example: a limit of 86,400,000 ms and a file saved two days before the start
                // gives an age of 172,800,000, which is STALE. A timestamp later than the start
                // gives a negative age, which is also stale. A limit of 0 skips this check.
                final long age = start - loader.timestamp;
                if ( ( maxAgeMillisecs > 0 ) && ( age < 0 || age > maxAgeMillisecs ) ) {
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
                playlist = loader.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                //Share loaded playlist with AudioService
                AudioService.onPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Used both by SAVE requests and after an expand. A null playlist, or a null or empty file
     * name, ends with ERROR_SAVING.
     */
    private void savePlaylist(final Playlist playlist, final String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
            return;
        }
        // Set again here because the expand path reaches this method while the status is still
        // EXPANDED.
        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field, so a cancel or onDestroy during the save acts on this saver.
        loader = new Playlist.PlaylistLoader(playlist);
        if (loader == null) {
            return;
        }
        try {
            loader.save(this, fileName);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    static boolean isExpanding(ContextWrapper c) {
        return (readStatus(c) == PlaylistStatus.EXPANDING);
    }

    /**
     * EXPANDING counts as loading here, and isSaving counts it as saving too.
     */
    static boolean isLoading(ContextWrapper c) {
        PlaylistStatus status = readStatus(c);
        return ( status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING );
    }

    static boolean isSaving(ContextWrapper c) {
        PlaylistStatus status = readStatus(c);
        return ( status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING );
    }

    /**
     * The field and the stored value are updated together, so the service and any polling
     * component see the same status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(STATUS_KEY, this.status);
    }

    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor spe = sp.edit();
            if (spe != null) {
                spe.putString(key, value.name());
                // commit writes synchronously, so readStatus sees the new value as soon as
                // setStatus returns.
                spe.commit();
            }
        }
    }

    private void broadcastLoaded(String fileName, Playlist playlist) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(PlaylistManagerAction.PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The playlist is shared before sending, so receivers that call getSharedPlaylist get
            // it. The intent itself carries only the file name and id.
            sharedPlaylist = playlist;
            intent.putExtra(IntentExtra.FILENAME, fileName);
            intent.putExtra(IntentExtra.PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastNotLoaded(String fileName) {
        final Intent intent = new Intent();
        intent.setAction(PlaylistManagerAction.PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status name tells receivers why nothing loaded.
        intent.putExtra(IntentExtra.STATUS, status.name());
        intent.putExtra(IntentExtra.FILENAME, fileName);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction(PlaylistManagerAction.PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            sharedPlaylist = playlist;
            intent.putExtra(IntentExtra.PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastSaved(String fileName) {
        final Intent intent = new Intent();
        intent.setAction(PlaylistManagerAction.PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(IntentExtra.FILENAME, fileName);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The file name and playlist id extras are added only when non-null. Expand errors pass only
     * the id, and load and save errors pass only the file name.
     */
    private void broadcastError(String fileName, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(PlaylistManagerAction.LOADER_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(IntentExtra.STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(IntentExtra.FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(IntentExtra.PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }

    static void setSharedPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }

    /**
     * Actions that start work (LOAD, SAVE, EXPAND, CANCEL) and actions that outgoing broadcasts
     * use share PREFIX.
     */
    static class PlaylistManagerAction {
        static final String LOAD_PLAYLIST = PREFIX + "action.LOAD";
        static final String SAVE_PLAYLIST = PREFIX + "action.SAVE";
        static final String EXPAND_PLAYLIST = PREFIX + "action.EXPAND";
        static final String CANCEL_PLAYLIST = PREFIX + "action.CANCEL";
        static final String LOADER_ERROR = PREFIX + "broadcast.ERROR";
        static final String PLAYLIST_LOADED = PREFIX + "broadcast.PLAYLIST_LOADED";
        static final String PLAYLIST_EXPANDED = PREFIX + "broadcast.PLAYLIST_EXPANDED";
        static final String PLAYLIST_SAVED = PREFIX + "broadcast.PLAYLIST_SAVED";
        static final String PLAYLIST_NOT_LOADED = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    }

    /**
     * Keys for the intent extras that requests and broadcasts use.
     */
    static class IntentExtra {
        static final String FILENAME = EXTRA_PREFIX + "FILENAME";
        static final String MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
        static final String PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
        static final String STATUS = EXTRA_PREFIX + "STATUS";
        static final String PLAYLIST_FILES_ARRAY_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
        static final String PLAYLIST_TITLES_ARRAY_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
        static final String PLAYLIST_DESCRIPTIONS_ARRAY_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
        static final String PLAYLIST_TRACK_TYPES_ARRAY_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
        static final String SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    }

    /**
     * Exposes PREFIX so other components can build or match the same action names.
     */
    public static String getPrefix() {
        return PREFIX;
    }
}
