/*
 * Carries a playlist through load, expand and save, recording each state change with updateStatus
 * so that the static query methods can answer from preferences alone. A LOAD intent runs
 * loadPlaylist, which reads the file and checks its age against the intent's limit. It then either
 * stores the result in the static currentPlaylist or reports why not. EXPAND rebuilds
 * currentPlaylist from four string-array resources, keeping the base playlist's id, title and
 * descriptive fields, and may chain straight into savePlaylist; SAVE writes currentPlaylist to the
 * named file. CANCEL is caught on the main thread in onStartCommand, which sets a flag, cancels
 * the live loader and expander and stops the service.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that handles load, expand and save requests one at a time on its worker thread.
 * The status is kept in memory and also in SharedPreferences, so other components can query it
 * through readStatus. Results go out as local broadcasts.
 */
public class Audioplayer_1605792874_d86632da38_PlaylistManager extends IntentService {

    /**
     * Action strings select the branch in onHandleIntent; CANCEL is acted on in onStartCommand and
     * only falls through once it reaches onHandleIntent.
     */
    public static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.action.CANCEL";

    /**
     * Results go out through LocalBroadcastManager, so only receivers registered in this app's
     * process get them, and each intent carries CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * 86400000 ms is 24 hours. It applies only when a load intent has no max-age extra.
     */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000;

    /**
     * All extra keys share this prefix, which holds no player id, unlike the action strings and
     * PREF_KEY.
     */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + ".extra.FILENAME";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + ".extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".extra.MAX_AGE_MILLISECS";

    /**
     * Keys for the four string-array resource ids that the expand branch passes to getStringArray.
     */
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".extra.TRACK_TYPES_RES_ID";
    /**
     * Read only by the expand branch, and honoured only when that intent also carries a non-empty
     * filename.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".extra.SAVE_AFTER_EXPANDING";

    /**
     * Name of the SharedPreferences file that writeStatus and readStatus share; it is also the
     * base of getExtraPrefix.
     */
    private static final String PREF_KEY = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792874_d86632da38.PlaylistManager";
    /**
     * The single key under which the status enum name is stored.
     */
    private static final String PREF_STATUS = "STATUS";
    /**
     * Passed to IntentService as the name of its worker thread.
     */
    private static final String PLAYLIST_MANAGER_NAME = "Audioplayer_1605792874_d86632da38_PlaylistManager";

    /**
     * These fields are written on the worker thread and read by onStartCommand and onDestroy on
     * the main thread, so they are volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced on each load and each save, and cancelled by setting its state field rather than
     * through a method.
     */
    private volatile PlaylistLoader loader;
    /**
     * Assigned only by the expand branch and never cleared, so a later load still sees the last
     * expander.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set only by a cancel intent and never cleared, so later intents handled by this instance
     * also take their cancelled paths.
     */
    private volatile boolean cancelled;

    /**
     * Assigned in onCreate; every broadcast in this class goes through it.
     */
    private LocalBroadcastManager bcManager;

    /**
     * Static so it outlives the service instance. LOAD and EXPAND replace it, EXPAND uses it as
     * its base, and SAVE writes it out.
     */
    private static Playlist currentPlaylist;

    /**
     * The system creates the service through this no-argument constructor.
     */
    public Audioplayer_1605792874_d86632da38_PlaylistManager() {
        super(PLAYLIST_MANAGER_NAME);
    }

    /**
     * Builds an explicit LOAD intent aimed at this class, with the filename and a max age extra.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(Audioplayer_1605792874_d86632da38_PlaylistManager.ACTION_LOAD, null,
                context, Audioplayer_1605792874_d86632da38_PlaylistManager.class);
        intent.putExtra(Audioplayer_1605792874_d86632da38_PlaylistManager.EXTRA_FILENAME, filename);
        // A max age of 0 turns the age check off, so a file of any age loads.
        intent.putExtra(Audioplayer_1605792874_d86632da38_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns null when the loader is cancelled or fails, when the file is too old (STALE), or on
     * a missing file or IO error. After a cancel the status is left at whatever the caller set,
     * and a failure sets ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // Stays null unless one of the catch blocks below sets it.
        PlaylistStatus errorStatus = null;

        loader = new PlaylistLoader();
        if (loader != null) {
            long now;
            long lastModified;
            long age;

            try {
                // now is sampled before load runs, so time spent loading does not add to the age.
                now = System.currentTimeMillis();
                loader.load(this, filename);
                // isCancelled is tested before hasFailed, so a cancelled loader takes the branch
                // that leaves the status alone.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    lastModified = loader.timestamp;
                    age = now - lastModified;
                    // A limit of 0 or less accepts any age. With a limit, a negative age (modified
                    // time in the future) counts as stale. Example: limit 86400000, file written 2
                    // h ago, age 7200000, so it loads.
                    if ((maxAgeMillisecs <= 0)
                            || ((age >= 0) && (age <= maxAgeMillisecs))) {
                        // getPlaylist is called only after the age test passes, so a stale file
                        // never produces a playlist object.
                        Playlist playlist = loader.getPlaylist(this);
                        // AudioService is told before the caller sends the loaded broadcast.
                        updateStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                        return playlist;
                    } else {
                        // Example with the 24-hour default: a file written 25 h ago has age
                        // 90000000, which is above 86400000, so the result is null with STALE.
                        updateStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
                return null;
            } catch (FileNotFoundException fileNotFound) {
                errorStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }
            // Reached only after a caught exception, since every path through the try returns
            // first.
            updateStatus(errorStatus);
        }
        return null;
    }

    /**
     * Returns UNKNOWN when no status has ever been written.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        String name;

        // Same file and mode as writeStatus, so this reads what the service last committed.
        SharedPreferences sp =
                context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(PREF_STATUS)) {
                name = sp.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
                // Enum.valueOf throws IllegalArgumentException when the stored name matches no
                // PlaylistStatus constant.
                status = PlaylistStatus.valueOf(name);
            }
        }
        return status;
    }

    public static String getExtraPrefix() {
        // The player activity hands this dotted prefix to PlayerActivity's constructor.
        return PREF_KEY + ".";
    }

    static void setCurrentPlaylist(Playlist playlist) {
        // Only swaps the reference: the status is untouched and nothing is broadcast.
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename skips the save and ends in ERROR_SAVING plus an
     * error broadcast. The saved broadcast goes out only after save returns without an exception.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            // Written here too because the expand branch calls this method without setting SAVING
            // first.
            updateStatus(PlaylistStatus.SAVING);
            // A fresh loader wraps the playlist for writing and replaces the field; while the
            // status is SAVING, onDestroy leaves this loader alone.
            loader = new PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    updateStatus(PlaylistStatus.SAVED);
                    // The broadcast follows the SAVED write, so receivers that call readStatus see
                    // SAVED.
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        // Reached for rejected input or for an IOException from save, so broadcastError reports
        // ERROR_SAVING.
        updateStatus(PlaylistStatus.ERROR_SAVING);
        // No playlist id is sent, even when the playlist is known.
        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so a readStatus from elsewhere sees the new value as soon as
     * this returns.
     */
    private void updateStatus(PlaylistStatus newStatus) {
        // The field is set before the preference write, so for a moment it can run ahead of what
        // readStatus returns.
        status = newStatus;
        writeStatus(PREF_STATUS, newStatus);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        // Receivers get the filename but no playlist id or status.
        bcManager.sendBroadcast(intent);
    }

    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences sp = this.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                // Stored as the enum name, which readStatus turns back into a constant with
                // valueOf.
                ed.putString(key, status.name());
                ed.commit();
            }
        }
    }

    /**
     * Carries the current status name so receivers can tell which operation failed. Filename and
     * id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();

        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // status is the in-memory field, which each caller sets through updateStatus just before
        // calling this.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        bcManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Each query reads the persisted status, so it needs only a context and no running service
     * instance.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Example: LOADING or EXPANDING gives true; SAVING, FRESH or UNKNOWN gives false.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.LOADING)
            || (status == PlaylistStatus.EXPANDING);
    }

    /**
     * Example: SAVING or EXPANDING gives true; LOADING gives false.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);

        return (status == PlaylistStatus.SAVING)
                || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every broadcast goes through this manager, so it must be set before any intent is
        // handled.
        bcManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A running save is not interrupted. Loading is cancelled through the loader's state
        // field.
        if ((status != PlaylistStatus.SAVING) && (loader != null)
                && (loader.isPending() || loader.isRunning())) {
            loader.state = PlaylistLoader.LoaderState.CANCELLED;
        }
        // The expander is cancelled whatever the status, unlike the loader, which is spared during
        // SAVING.
        if ((expander != null) && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and leaves the status as it was.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Intents from createLoadIntent carry 0 here, so they never fall back to the
                // 24-hour default.
                final long maxAgeMillisecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                DEFAULT_MAX_AGE_MILLISECS);
                // LOADING is persisted before the filename check, so a null or empty filename ends
                // in ERROR_LOADING.
                updateStatus(PlaylistStatus.LOADING);

                if ((filename != null) && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);

                    // A loaded result is dropped if any cancel happened, including one left on an
                    // expander from an earlier expand.
                    if (!cancelled && ((loader == null) || !loader.isCancelled())
                            && ((expander == null) || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcast = new Intent();

                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Set before the broadcast, so receivers can read it through
                                // getCurrentPlaylist.
                                currentPlaylist = playlist;
                                broadcast.putExtra(
                                        EXTRA_FILENAME, filename);
                                broadcast.putExtra(
                                        EXTRA_PLAYLIST_ID, playlist.id);
                                bcManager.sendBroadcast(broadcast);
                            }
                        } else {
                            Intent broadcast = new Intent();

                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Status here is STALE, NOT_FOUND, ERROR_LOADING (also if the loader
                            // failed inside open), or still LOADING if the loader was cancelled.
                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            bcManager.sendBroadcast(broadcast);
                        }
                    } else {
                        // The result is dropped even if load succeeded, after FRESH was written
                        // and AudioService.onPlaylistLoaded had already been called.
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    // Reached for a null or empty filename; a null one means the error broadcast
                    // has no filename extra.
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                final String filename;
                final boolean saveAfterExpanding;
                Playlist baseplaylist;
                final int filesResId;
                final int titlesResId;
                final int descriptionsResId;
                final int trackTypesResId;
                Playlist playlist = null;
                String playlistId = null;

                // Written before any check, so isExpanding and both combined queries report true
                // until this branch finishes.
                updateStatus(PlaylistStatus.EXPANDING);
                // The expansion starts from the last loaded or expanded playlist. With none, it
                // ends in ERROR_EXPANDING.
                baseplaylist = currentPlaylist;

                if (baseplaylist != null) {
                    // Captured early so every error broadcast below can name the base playlist.
                    playlistId = baseplaylist.id;
                    // Missing resource ids default to 0.
                    filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename disables the follow-up save. A null filename passes this
                    // test and is then rejected by savePlaylist.
                    saveAfterExpanding =
                            !"".equals(filename)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (!cancelled) {
                        if (baseplaylist != null) {
                            final Resources res = getResources();

                            if (res != null) {
                                // Kept in a field so onStartCommand and onDestroy can cancel it
                                // while expand runs.
                                this.expander = new PlaylistExpander(baseplaylist.id,
                                                                     baseplaylist.title);
                                if (expander != null) {
                                    // An id of 0, or one naming no string array, makes
                                    // getStringArray throw Resources.NotFoundException, which
                                    // nothing in this method catches.
                                    String[] files = res.getStringArray(filesResId);
                                    String[] titles = res.getStringArray(titlesResId);
                                    String[] descriptions = res.getStringArray(descriptionsResId);
                                    String[] trackTypes = res.getStringArray(trackTypesResId);

                                    // Descriptive fields are carried over from the base playlist
                                    // to the expanded one.
                                    expander.description = baseplaylist.description;
                                    expander.category = baseplaylist.category;
                                    expander.author = baseplaylist.author;
                                    expander.artwork = baseplaylist.artwork;
                                    // expand gets the four arrays in this order, and build turns
                                    // its result into the playlist; if build yields null, the
                                    // ERROR_EXPANDING branch runs below.
                                    playlist = expander.expand(files, titles, descriptions,
                                                               trackTypes).build();
                                }
                            }
                        }
                    } else {
                        // No expander is created on this path, so the return keeps it out of the
                        // expander check and the error branch below.
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, baseplaylist.id);
                        return;
                    }
                    // Checked after both branches, so a cancel that arrives during expand is
                    // reported here rather than as an expansion error.
                    if ((expander != null) && expander.isCancelled()) {
                        // A cancel that arrives while expand runs discards the built playlist: it
                        // is neither stored nor broadcast.
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (playlist != null) {
                            updateStatus(PlaylistStatus.EXPANDED);
                            // AudioService receives the expanded result.
                            AudioService.onPlaylistExpanded(playlist);
                            if (playlist != null) {
                                Intent broadcast = new Intent();

                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Replacing the current playlist means a later SAVE intent writes
                                // the expanded list.
                                currentPlaylist = playlist;
                                // Only the id is sent; the expanded broadcast has no filename
                                // extra.
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                bcManager.sendBroadcast(broadcast);
                            }
                            // The save runs on the same worker thread after the expanded
                            // broadcast, so the final status is SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                // Uses this intent's filename; a null one makes savePlaylist end
                                // in ERROR_SAVING after EXPANDED was already broadcast.
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            // Reached with playlist still null, for example when getResources
                            // returned null.
                            updateStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // No base playlist: playlistId is still null, so the error broadcast has
                    // neither a filename nor an id.
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Set before savePlaylist validates anything; with no current playlist the result
                // is ERROR_SAVING.
                updateStatus(PlaylistStatus.SAVING);
                // Saves the static current playlist, which is the last one loaded, expanded or set
                // through setCurrentPlaylist.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the intent arrives, ahead of intents still queued, so
        // a load or expand already running on the worker can be cancelled.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (loader != null) {
                loader.state = PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Asks the service to stop; when it does, onDestroy repeats the cancel on the loader
            // and expander.
            stopSelf();
        }
        // The superclass still queues the cancel intent, and it falls through in onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
