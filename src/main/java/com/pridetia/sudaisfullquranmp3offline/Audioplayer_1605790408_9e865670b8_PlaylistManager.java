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
 * Handles load, expand and save intents one at a time on the IntentService worker thread. Cancel
 * intents are acted on in onStartCommand on the main thread, so the fields shared between the two
 * threads are volatile.
 */
public class Audioplayer_1605790408_9e865670b8_PlaylistManager
        extends IntentService {

    /**
     * An action as an Intent's "action" string that may be passed to
     * this service to load a playlist into the application.
     */
    public static final String ACTION_LOAD =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.action.LOAD";
    /** An action as an Intent's "action" string that may be passed to
     * this service to expand the currently loaded playlist. */
    public static final String ACTION_EXPAND =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.action.EXPAND";
    /** An action as an Intent's "action" string that may be passed to
     * this service to save the currently loaded playlist. */
    public static final String ACTION_SAVE =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.action.SAVE";
    /** An action as an Intent's "action" string that may be passed to
     * this service to cancel whatever operation is currently running. */
    public static final String ACTION_CANCEL =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.action.CANCEL";

    /** Name of the file to be loaded/saved. */
    public static final String EXTRA_FILENAME =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    /** Maximum age of the file for it to be loaded; 0 means no limit. */
    public static final String EXTRA_MAX_AGE_MILLISECS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /** Resource ID of string array of files in the playlist to be expanded. */
    public static final String EXTRA_FILES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    /** Resource ID of string array of track titles in the
     * playlist to be expanded. */
    public static final String EXTRA_TITLES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    /** Resource ID of string array of track descriptions in the
     * playlist to be expanded. */
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    /** Resource ID of string array of track types in the
     * playlist to be expanded. */
    public static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /** Whether to save the playlist file after
     * expanding the playlist to include a new set of tracks. */
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /** An EXTRA value holding the manager's status, sent with the
     * error and not-loaded broadcasts. */
    public static final String EXTRA_STATUS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    /** An EXTRA value holding the ID of the playlist a broadcast
     * refers to. */
    public static final String EXTRA_PLAYLIST_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";

    /** A broadcast action sent when the playlist manager has loaded a
     * new playlist. */
    public static final String PLAYLIST_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /** A broadcast action sent when the playlist manager could not
     * load a playlist. */
    public static final String PLAYLIST_NOT_LOADED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /** A broadcast action sent when the playlist manager has expanded
     * the playlist to include more resources. */
    public static final String PLAYLIST_EXPANDED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    /** A broadcast action sent when the playlist manager has saved
     * the playlist. */
    public static final String PLAYLIST_SAVED =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ERROR =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.broadcast.ERROR";

    /**
     * Mirrored into shared preferences by setStatus, so other components can read it through
     * readStatus without binding to the service.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile Playlist.PlaylistLoader loader = null;
    private volatile Playlist.PlaylistExpander expander = null;
    private volatile boolean cancelled = false;
    /**
     * Static, so it outlives each service instance. It is replaced only after a successful load,
     * after an expansion, or through setCurrentPlaylist.
     */
    private static Playlist currentPlaylist = null;
    private LocalBroadcastManager broadcastManager = null;

    /**
     * The max age is set to 0 on purpose: when the extra is absent, onHandleIntent falls back to
     * one day (86,400,000 ms).
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1605790408_9e865670b8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);

        // A maximum age of 0 lets the file be loaded whatever its age.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    public Audioplayer_1605790408_9e865670b8_PlaylistManager() {
        super(Audioplayer_1605790408_9e865670b8_PlaylistManager.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs on the main thread before the intent is queued, so a cancel takes effect while an
     * operation is still running. The cancel intent is still passed on to super, and
     * onHandleIntent ignores it.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            String action = startIntent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                // Flag that the user wants to cancel the running operation.
                this.cancelled = true;

                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if (this.expander != null) {
                    this.expander.cancel();
                }

                // Stopping the service leads to onDestroy, which cancels any loader or expander
                // that is still busy.
                this.stopSelf();
            }
        }

        return super.onStartCommand(startIntent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Skipped while saving, because savePlaylist reuses the loader field to write the file.
        if ((this.status != PlaylistStatus.SAVING)
                && (this.loader != null) && (this.loader.isRunning() || this.loader.isPending())) {
            // Cancel the loader while it is still busy.
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
            // Cancel the expansion of the playlist.
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent startIntent) {
        if (startIntent != null) {
            final String action = startIntent.getAction();
            if (ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String filename = startIntent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day.
                final long maxAge =
                        startIntent.getLongExtra(
                                EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A missing or empty filename is reported as ERROR_LOADING, and the error
                // broadcast carries no filename.
                if ((filename == null) || "".equals(filename)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename, null);
                } else {
                    final Playlist loaded = this.loadPlaylist(filename, maxAge);

                    // Cancellation is checked after the load returns. A playlist that was produced
                    // anyway is then dropped, and currentPlaylist keeps its old value.
                    if (this.cancelled ||
                            ((this.loader != null) && this.loader.isCancelled()) ||
                            ((this.expander != null) && this.expander.isCancelled())) {
                        this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                        this.broadcastError(filename, null);
                    } else {
                        if (loaded != null) {
                            this.broadcastPlaylistLoaded(filename, loaded);
                        } else {
                            // Here the status is whatever loadPlaylist left: STALE, NOT_FOUND or
                            // ERROR_LOADING, including when the read failed without throwing.
                            this.broadcastPlaylistNotLoaded(filename);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expand the currently loaded playlist.
                this.setStatus(PlaylistStatus.EXPANDING);
                Playlist expanded = null;
                // Reads the static field once, so the whole expansion works on a single playlist
                // even if the field is replaced meanwhile.
                final Playlist playlist = currentPlaylist;
                final String playlistId = (playlist != null) ? playlist.id : null;
                // All four resource IDs must be supplied. A missing one stays 0, which is never a
                // valid resource ID.
                final int filesResId = startIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = startIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = startIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = startIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = startIntent.getStringExtra(EXTRA_FILENAME);
                // Saving needs the flag set and a filename that is not empty. A null filename
                // passes this check, but savePlaylist then reports ERROR_SAVING.
                final boolean saveAfterExpanding =
                        (!"".equals(filename) &&
                                startIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                // With no playlist loaded, the error broadcast carries neither a filename nor a
                // playlist ID.
                if (playlist == null) {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, null);
                    return;
                }
                if (this.cancelled) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, playlist.id);
                    return;
                } else {
                    final Resources resources = this.getResources();
                    if (resources != null) {
                        this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (this.expander != null) {
                            // Read the list of files from the string array resource.
                            String[] files =
                                    resources.getStringArray(filesResId);
                            // Read the list of track titles from the string array resource.
                            String[] titles =
                                    resources.getStringArray(titlesResId);
                            // Read the list of track descriptions from the string array resource.
                            String[] descriptions =
                                    resources.getStringArray(descriptionsResId);
                            // Read the list of track types from the string array resource.
                            String[] trackTypes =
                                    resources.getStringArray(trackTypesResId);

                            // Copies the playlist metadata so the expanded playlist keeps its
                            // title, summary, description and artwork.
                            this.expander.author = playlist.author;
                            this.expander.category = playlist.category;
                            this.expander.description = playlist.description;
                            this.expander.artwork = playlist.artwork;

                            expanded = this.expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }

                // A cancellation wins over a result that was already built.
                if ((this.expander != null) && this.expander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError(null, playlistId);
                } else if (expanded != null) {
                    this.setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the expanded playlist.
                    // currentPlaylist is replaced with the expanded one by
                    // broadcastPlaylistExpanded.
                    AudioService.onPlaylistExpanded(expanded);

                    if (expanded != null) {
                        this.broadcastPlaylistExpanded(expanded);
                    }

                    // Saving comes after the EXPANDED broadcast and overwrites the EXPANDED status
                    // with SAVING, then SAVED or ERROR_SAVING.
                    if (saveAfterExpanding) {
                        this.savePlaylist(expanded, filename);
                    }
                } else {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                this.setStatus(PlaylistStatus.SAVING);
                final String filename = startIntent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever playlist was last loaded, expanded or set.
                final Playlist playlist = currentPlaylist;
                this.savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Returns null unless the file was read without being cancelled or failing, and is no older
     * than maxAge. Every outcome sets a status.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist loaded = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {
            try {
                // Taken before the read, so the time spent reading does not count toward the
                // file's age.
                long start = System.currentTimeMillis();
                this.loader.load(this, filename);
                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    // A positive maximum age rejects files that are too old.
                    long age = start - this.loader.timestamp;
                    if ((maxAge > 0L) && ((age < 0L) || (age > maxAge))) {
                        this.setStatus(PlaylistStatus.STALE);
                    } else {
                        loaded = this.loader.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // checks for cancellation.
                        AudioService.onPlaylistLoaded(loaded);
                    }
                } else if (this.loader.hasFailed()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return loaded;
    }

    /**
     * A null playlist or a missing filename gives ERROR_SAVING. This method replaces this.loader
     * with a writer for the given playlist.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, null);
        } else {
            this.setStatus(PlaylistStatus.SAVING);
            this.loader = new Playlist.PlaylistLoader(playlist);
            if (this.loader == null) {
                return;
            }
            try {
                this.loader.save(this, filename);
                this.setStatus(PlaylistStatus.SAVED);
                this.broadcastPlaylistSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_SAVING);
                this.broadcastError(filename, null);
            }
        }
    }

    /**
     * Changes the in-memory status and the persisted one together. commit writes synchronously, so
     * readStatus sees the new value once this returns.
     */
    private void setStatus(PlaylistStatus s) {
        this.status = s;
        this.writeStatus("STATUS", s);
    }

    /** Prefix shared by this manager's action and broadcast names. */
    public static String getNamePrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager.";
    }

    /**
     * writeStatus and readStatus must use the same preferences name.
     */
    private static final String getPreferencesName() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790408_9e865670b8.PlaylistManager";
    }

    private void writeStatus(String key, PlaylistStatus status) {
        final SharedPreferences prefs =
                this.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN if no status was ever written. valueOf throws if the stored name no longer
     * matches a PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs =
                context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            String statusName =
                    prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * This is the only place a load replaces currentPlaylist. It does nothing if either argument
     * is null.
     */
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if ((filename != null) && (playlist != null)) {
            Intent intent = new Intent();
            intent.setAction(PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Carries the status name so receivers can tell a stale file from a missing or unreadable one.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * The filename and playlist ID extras are left out when null, so receivers must treat both as
     * optional.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, this.status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * The playlist must not be null. currentPlaylist is replaced before the intent is built.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        currentPlaylist = playlist;
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        this.broadcastManager.sendBroadcast(intent);
    }

    /**
     * These helpers read the persisted status. They report the last value set, even if the service
     * is no longer running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
}
