package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implementation of the PlaylistManager Intent Service, responsible for loading, expanding and
 * saving Playlists on a worker thread. Results are reported via local broadcasts and the current
 * status is kept in SharedPreferences.
 */
public class Audioplayer_1605775562_cd8d3e6773_PlaylistManager extends IntentService {

    // Constants for consumers of this service
    private final static String ACTION_PREFIX                               = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775562_cd8d3e6773.PlaylistManager";
    /**
     * Extras use a shorter prefix than actions, so extra keys must come from these constants and
     * not be built from getActionPrefix().
     */
    private final static String EXTRA_PREFIX                                = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager";

    final static String ACTION_LOAD                                         = ACTION_PREFIX+".action.LOAD";
    final static String ACTION_CANCEL                                       = ACTION_PREFIX+".action.CANCEL";
    final static String ACTION_EXPAND                                       = ACTION_PREFIX+".action.EXPAND";
    final static String ACTION_SAVE                                         = ACTION_PREFIX+".action.SAVE";
    final static String EXTRA_FILENAME                                      = EXTRA_PREFIX+".extra.FILENAME";
    static final String EXTRA_PLAYLIST_STATUS                               = EXTRA_PREFIX+".extra.STATUS";
    static final String EXTRA_PLAYLIST_ID                                   = EXTRA_PREFIX+".extra.PLAYLIST_ID";
    final static String EXTRA_FILES_RES_ID                                  = EXTRA_PREFIX+".extra.FILES_RES_ID";
    final static String EXTRA_TITLES_RES_ID                                 = EXTRA_PREFIX+".extra.TITLES_RES_ID";
    final static String EXTRA_DESCRIPTIONS_RES_ID                           = EXTRA_PREFIX+".extra.DESCRIPTIONS_RES_ID";
    final static String EXTRA_TRACK_TYPES_RES_ID                            = EXTRA_PREFIX+".extra.TRACK_TYPES_RES_ID";
    final static String EXTRA_SAVE_AFTER_EXPANDING                          = EXTRA_PREFIX+".extra.SAVE_AFTER_EXPANDING";
    final static String EXTRA_MAX_AGE_MILLISECS                             = EXTRA_PREFIX+".extra.MAX_AGE_MILLISECS";
    /**
     * Broadcast actions also extend ACTION_PREFIX, so anything matching on getActionPrefix()
     * matches both request and broadcast actions.
     */
    final static String BROADCAST_PREFIX                                    = ACTION_PREFIX+".broadcast";
    static final String ACTION_PLAYLIST_LOADED                              = BROADCAST_PREFIX+".PLAYLIST_LOADED";
    static final String ACTION_PLAYLIST_NOT_LOADED                          = BROADCAST_PREFIX+".PLAYLIST_NOT_LOADED";
    static final String ACTION_PLAYLIST_EXPANDED                            = BROADCAST_PREFIX+".PLAYLIST_EXPANDED";
    static final String ACTION_PLAYLIST_SAVED                               = BROADCAST_PREFIX+".PLAYLIST_SAVED";
    static final String ACTION_ERROR                                        = BROADCAST_PREFIX+".ERROR";

    // current volatile state of playlist manager
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // The currently active playlist (which can get replaced from time to time)
    private static Playlist currentPlaylist;

    // A helper class responsible for loading and saving playlist files
    private volatile Playlist.PlaylistLoader playlistLoader;

    // A helper class responsible for "expanding" playlists
    private volatile Playlist.PlaylistExpander playlistExpander;

    // Sends local broadcasts to clients interested in playlist manager results
    private LocalBroadcastManager broadcastManager;

    // Set once a cancel request has been received
    private volatile boolean cancelled;

    /**
     * IntentService runs onHandleIntent for one intent at a time on a single worker thread with
     * this name, so requests are handled in arrival order.
     */
    public Audioplayer_1605775562_cd8d3e6773_PlaylistManager() {
        super("Audioplayer_1605775562_cd8d3e6773_PlaylistManager");
    }

    /**
     * Constructs the appropriate intent for requesting loading of a playlist with playlist manager.
     * Default staleness policy is to load the playlist from local cache, unconditionally.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent intent;
        // An explicit component, so only this service receives the intent.
        intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605775562_cd8d3e6773_PlaylistManager.class);
        intent.putExtra(Audioplayer_1605775562_cd8d3e6773_PlaylistManager.EXTRA_FILENAME, filename);

        // A max age of zero disables the staleness check, so the local copy is always used
        intent.putExtra(Audioplayer_1605775562_cd8d3e6773_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Loads the specified playlist from local cache. If "maxAgeMillisecs" is greater than zero, a
     * cached file older than that is reported as stale and not parsed; if zero (0) the cached file
     * is used regardless of its age.
     *
     * @param  filename name of the playlist file to be loaded
     * @param  maxAgeMillisecs specifies how old (in msec) the locally cached playlist file can be
     *                          before it is considered stale (ignored if zero (0))
     * @return playlist loaded, or null if playlist can't be loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            PlaylistStatus errorStatus = null;

            // FileNotFoundException must stay caught before IOException, its superclass, or
            // NOT_FOUND would never be reported.
            try {
                // Remember current time (in case we need to calculate elapsed age of local cache)
                long nowMillisecs = System.currentTimeMillis();

                // Load the playlist file
                playlistLoader.load(this, filename);
                // If the loader reports finished or failed, nothing is parsed; a failure is
                // reported as ERROR_LOADING below.
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    // Reject the local copy if it is older than allowed (or dated in the future)
                    long ageMillisecs = nowMillisecs - playlistLoader.timestamp;
                    // Example with maxAgeMillisecs = DAY_IN_MILLIS (86,400,000): a file modified
                    // 90,000,000 ms before nowMillisecs is STALE. A negative age, from a file
                    // dated after nowMillisecs, is stale too. Zero skips both checks.
                    if (maxAgeMillisecs > 0L && (ageMillisecs < 0L || ageMillisecs > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                        // Returns null, so onHandleIntent broadcasts PLAYLIST_NOT_LOADED carrying
                        // STALE.
                        return playlist;
                    }
                    playlist = playlistLoader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService receives the parsed playlist here. currentPlaylist is only
                    // replaced later, in onHandleIntent.
                    AudioService.onPlaylistLoaded(playlist);
                } else if (playlistLoader.hasFailed()) {
                    errorStatus = PlaylistStatus.ERROR_LOADING;
                }

            } catch (FileNotFoundException fnfe) {
                // failed to find playlist file
                errorStatus = PlaylistStatus.NOT_FOUND;
            } catch (IOException e) {
                // failed to load and parse playlist file
                e.printStackTrace();
                errorStatus = PlaylistStatus.ERROR_LOADING;
            }

            // errorStatus is non-null only after an exception or a reported failure; the success
            // and stale paths have already set status.
            if (errorStatus != null) {
                // Set error status
                setStatus(errorStatus);
            }
        }

        return playlist;
    }

    // ***** Utility methods for use by consumers of PlaylistManager *****

    /**
     * @return  status indicating the current state of PlaylistManager
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Falls back to UNKNOWN when no status has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // If passed in context wrapper class has a valid SharedPreferences file then
        // retrieve most recent saved status of PlaylistManager from the stored prefs
        SharedPreferences sharedPref = contextWrapper.
                getSharedPreferences(ACTION_PREFIX, Context.MODE_PRIVATE);
        // Reads the same preferences file and "STATUS" key that saveStatus writes, so both names
        // must change together. The stored value outlives the service instance and reflects the
        // last setStatus of any run.
        if (sharedPref != null && sharedPref.contains("STATUS")) {
            // Query the appropriate shared preference and use stored value to its enum equivalent
            String statusKey = "STATUS";
            String statusString = sharedPref.getString(statusKey, PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException for a name with no matching constant.
            // Renaming a PlaylistStatus constant therefore breaks reading a value stored under the
            // old name.
            status = PlaylistStatus.valueOf(statusString);

        }

        return status;
    }

    /**
     * @return  whether PlaylistManager is currently expanding a playlist
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (getStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * @return  whether PlaylistManager is currently loading or still expanding a loaded playlist
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * @return  whether PlaylistManager is currently saving or expanding a playlist
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * @return returns the prefix used for forming the action intents and broadcast message intents.
     */
    public static String getActionPrefix() {
        // The trailing dot makes the result a prefix of both the request actions and the broadcast
        // actions.
        return ACTION_PREFIX + ".";
    }


    /**
     * @param  playlist the Playlist currently active
     */
    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1605775562_cd8d3e6773_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Saves the specified playlist to the given file
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips saving and falls through to
        // ERROR_SAVING.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader != null) {
                try {
                    // Save playlist file
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    // Returning here skips the error reporting below.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Nothing valid to save or the save failed, so set status accordingly
        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null here; broadcastError then leaves out the filename extra.
        broadcastError(filename, null);
    }

    /**
     * Sets the current volatile status value and handles the writing it out to permanent storage
     * via SharedPreferences
     *
     * @param  status a valid PlaylistStatus value representing the recent status of playlist manager
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set first, so any broadcast sent afterwards carries this status via
        // status.name().
        this.status = status;
        saveStatus("STATUS", status);
    }

    /**
     * Broadcasts notification of playlist saved successfully
     * @param filename filename associated with the playlist that was saved
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent intent = new Intent();

        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Saves a key/value pair to permanent storage using this service's private SharedPreferences
     *
     * @param   key     preference key
     * @param   value   preference value, which is stored by its enum name
     */
    private void saveStatus(String key, PlaylistStatus value) {
        SharedPreferences sharedPref = getSharedPreferences(ACTION_PREFIX, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit() writes synchronously and blocks the worker thread until done.
                // getStatus() called after setStatus returns then sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts notification about error conditions seen with playlist manager, including the
     * current playlist manager status.
     * @param filename filename associated with the playlist, if any
     * @param playlistId playlist ID associated with the playlist, if any
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();

        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries the status from the most recent setStatus, such as NOT_FOUND or ERROR_SAVING.
        intent.putExtra(EXTRA_PLAYLIST_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * @return the current Playlist object being managed
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        // broadcastManager must be set here, before any onHandleIntent, because every broadcast
        // helper uses it without a null check.
        super.onCreate();

        // Obtain broadcast manager instance
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is marked cancelled only while running or loading and not during SAVING. An
        // expander is cancelled only while started or pending.
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isRunning() || playlistLoader.isPending()))
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A missing extra defaults to one day. createLoadIntent always sends 0, which
                // disables the age check.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
                // A null or empty filename fails at once, without creating a loader.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    // Load specified playlist
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Any of these counts as a cancel: the flag from onStartCommand, a loader
                    // reporting finished, or an expander left cancelled by an earlier expand
                    // request on this instance.
                    if (cancelled || (playlistLoader != null && playlistLoader.isCancelled())
                            || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent msgIntent = new Intent();

                                msgIntent.setAction(ACTION_PLAYLIST_LOADED);
                                msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // currentPlaylist is replaced before sending, so receivers calling
                                // getCurrentPlaylist() see the loaded playlist.
                                // LocalBroadcastManager delivers later, on the main thread.
                                currentPlaylist = playlist;
                                msgIntent.putExtra(EXTRA_FILENAME, filename);
                                msgIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

                                broadcastManager.sendBroadcast(msgIntent);
                            }
                        } else {
                            Intent msgIntent = new Intent();

                            msgIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries STALE, NOT_FOUND or ERROR_LOADING.
                            msgIntent.putExtra(EXTRA_PLAYLIST_STATUS, status.name());
                            msgIntent.putExtra(EXTRA_FILENAME, filename);

                            broadcastManager.sendBroadcast(msgIntent);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Expand a playlist
                setStatus(PlaylistStatus.EXPANDING);

                // A local snapshot, so setCurrentPlaylist calls during expansion don't change
                // which playlist is expanded.
                final Playlist playlist = currentPlaylist;
                final Resources resources;
                String playlistId = null;
                Playlist expandedPlaylist = null;

                if (playlist != null) {
                    playlistId = playlist.id;

                    // All four IDs are required. A missing extra gives 0, which is not a valid
                    // resource ID, and getStringArray then throws Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // "".equals(null) is false, so a missing filename with the flag set still
                    // reaches savePlaylist, which reports ERROR_SAVING.
                    final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null && (resources = getResources()) != null) {
                        // Set up playlist expander
                        playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);

                        if (playlistExpander != null) {
                            final String files[] = resources.getStringArray(filesResId);
                            final String titles[] = resources.getStringArray(titlesResId);
                            final String descriptions[] = resources.getStringArray(descriptionsResId);
                            final String trackTypes[] = resources.getStringArray(trackTypesResId);

                            // Copy over suggested metadata from original playlist template to this expanded version
                            playlistExpander.description = playlist.description;
                            playlistExpander.author = playlist.author;
                            playlistExpander.category = playlist.category;
                            playlistExpander.artwork = playlist.artwork;

                            // Expand the playlist from the resource arrays
                            expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }

                    // Cancellation is checked after expanding and overrides a non-null result, so
                    // a cancelled expansion is neither broadcast nor saved.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // Report this playlist expanded so that we don't expand it redundantly
                        AudioService.onPlaylistExpanded(expandedPlaylist);

                        if (expandedPlaylist != null) {
                            Intent msgIntent = new Intent();

                            msgIntent.setAction(ACTION_PLAYLIST_EXPANDED);
                            msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces currentPlaylist before the broadcast,
                            // so a later ACTION_SAVE writes the expanded version.
                            currentPlaylist = expandedPlaylist;
                            msgIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);

                            broadcastManager.sendBroadcast(msgIntent);
                        }
                        if (saveAfterExpanding) {
                            // Saving runs after the EXPANDED broadcast and moves status on to
                            // SAVED or ERROR_SAVING.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Save the specified playlist
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds when this intent runs. With none,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while the worker is busy. The cancelled flag then stays set for the rest of this
        // instance, and later loads and expands report cancelled.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Cancel any in-flight playlist operations (e.g. save, load, parse, etc)
            cancelled = true;
            if (playlistLoader != null) {
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (playlistExpander != null)
                playlistExpander.cancel();
            // stopSelf() without a start ID stops the service even while other intents are queued.
            stopSelf();
        }
        // super still queues the CANCEL intent, which onHandleIntent ignores.
        return super.onStartCommand(intent, flags, startId);
    }
}
