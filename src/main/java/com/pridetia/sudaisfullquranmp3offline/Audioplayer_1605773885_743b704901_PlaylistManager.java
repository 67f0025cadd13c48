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
 * Handles save, load and expand requests one at a time on the IntentService worker thread. The
 * status is mirrored into shared preferences so other components can poll it through readStatus.
 * Cancel requests are acted on in onStartCommand, on the main thread, so they can reach a request
 * that is already running.
 */
public class Audioplayer_1605773885_743b704901_PlaylistManager extends IntentService {
    // Actions
    public static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.action.SAVE";
    public static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.action.EXPAND";
    public static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.action.CANCEL";

    // Broadcast events
    public static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.broadcast.ERROR";

    // Extras
    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Shared preferences
    public static final String PREFERENCES_KEY = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager";
    public static final String PREFERENCES_KEY_STATUS = "STATUS";

    /**
     * These fields are volatile because onStartCommand and onDestroy read or change them on the
     * main thread while onHandleIntent runs on the worker thread.
     */
    private volatile Playlist.PlaylistLoader fileStore = null;
    private volatile Playlist.PlaylistExpander expander = null;
    private volatile boolean cancelled = false;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * This is static so the playlist outlives one service instance. SAVE and EXPAND read it; LOAD
     * and EXPAND replace it.
     */
    private static Playlist currentPlaylist;
    /**
     * Sends the local broadcasts about the state of this service
     */
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1605773885_743b704901_PlaylistManager() {
        super("Audioplayer_1605773885_743b704901_PlaylistManager");
    }

    /**
     * Gets the prefix of actions that belong to this service
     *
     * @return The prefix of actions
     */
    public static String getActionPrefix() {
        // Every ACTION_ and BROADCAST_ constant starts with this prefix. The EXTRA_ constants do
        // not.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605773885_743b704901.PlaylistManager.";
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audioplayer_1605773885_743b704901_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    /**
     * Creates an intent that contains an appropriate load request
     *
     * @param context        The context
     * @param playlistFile   The playlist file to load
     */
    static Intent createLoadIntent(Context context, String playlistFile) {
        // Create the intent
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605773885_743b704901_PlaylistManager.class);

        // Append arguments
        intent.putExtra(EXTRA_FILENAME, playlistFile);
        // A max age of 0 turns off the staleness check in loadPlaylist. An intent without this
        // extra gets one day instead (see onHandleIntent).
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Loads the playlist. If the maxAge is greater than 0, a playlist older than maxAge
     * is reported as stale and not read
     *
     * @param playlistFile The playlist file to load
     * @param maxAge       The maximum allowed age
     * @return The loaded playlist, or null if it was not loaded
     */
    private Playlist loadPlaylist(String playlistFile, long maxAge) {
        // Check if there's a playlist file store
        fileStore = new Playlist.PlaylistLoader();
        if (fileStore == null) {
            return null;
        }

        try {
            Playlist playlist = null;

            // Look up the file and load the playlist
            long now = System.currentTimeMillis();
            // The time is read before load() so that time spent loading does not count toward the
            // playlist's age.
            fileStore.load(this, playlistFile);

            // Read the playlist
            if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                // Stale playlists are not considered
                long age = now - fileStore.timestamp;
                // A negative age means the timestamp is ahead of the clock, and it is also treated
                // as stale. Example: with maxAge 86400000 (one day) and a timestamp 90000000 ms
                // before now, 90000000 > 86400000 gives STALE and nothing is read. With maxAge 0
                // nothing is ever stale.
                if (maxAge > 0 && (age < 0 || age > maxAge)) {
                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }

                // Read the playlist
                playlist = fileStore.getPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                // AudioService gets the playlist here, before onHandleIntent sends
                // PLAYLIST_LOADED.
                AudioService.onPlaylistLoaded(playlist);
            } else if (fileStore.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }

            return playlist;
        } catch (FileNotFoundException e) {
            // This catch must stay ahead of the IOException catch, since FileNotFoundException is
            // a subclass. NOT_FOUND and ERROR_LOADING both lead to PLAYLIST_NOT_LOADED.
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return null;
    }

    /**
     * Saves the playlist to the specified file name
     *
     * @param playlist     The playlist to save
     * @param playlistFile The playlist file name
     */
    private void savePlaylist(Playlist playlist, String playlistFile) {
        // Check the playlist and the file name
        if (playlist == null || playlistFile == null || "".equals(playlistFile)) {
            // Playlist must exist
            setStatus(PlaylistStatus.ERROR_SAVING);
            // playlistFile may be null here; broadcastError then leaves out EXTRA_FILENAME.
            broadcastError(playlistFile, null);
            return;
        }

        // SAVING is set again for the expand-then-save path, which arrives in EXPANDED. onDestroy
        // does not cancel the file store while the status is SAVING.
        setStatus(PlaylistStatus.SAVING);

        // Write the playlist file
        fileStore = new Playlist.PlaylistLoader(playlist);
        if (fileStore == null) {
            return;
        }

        try {
            fileStore.save(this, playlistFile);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(playlistFile);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(playlistFile, null);
        }
    }

    /**
     * Sets the playlist manager status
     *
     * @param status The status
     */
    private void setStatus(PlaylistStatus status) {
        // The field is set first because broadcastError reads it for EXTRA_STATUS. Callers must
        // call setStatus before broadcastError.
        this.status = status;

        // Store the status so it can be fetched later
        saveStatus(PREFERENCES_KEY_STATUS, status);
    }

    /**
     * Broadcasts a playlist saved event
     *
     * @param playlistFile The file name of the saved playlist
     */
    private void broadcastPlaylistSaved(String playlistFile) {
        // Notify
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, playlistFile);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Saves the playlist manager status
     *
     * @param key    The preference key
     * @param status The status
     */
    private void saveStatus(String key, PlaylistStatus status) {
        // Store the status so it can be fetched later
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // The enum name is stored and read back with valueOf, so renaming a PlaylistStatus
                // constant breaks values already stored.
                editor.putString(key, status.name());
                // commit() writes synchronously, so the status is persisted before the request
                // goes on.
                editor.commit();
            }
        }
    }

    /**
     * Broadcasts an error
     *
     * @param playlistFile The file name of the saved playlist
     * @param playlistId   The playlist ID
     */
    private void broadcastError(String playlistFile, String playlistId) {
        // Notify
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (playlistFile != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFile);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Reads the playlist manager status
     *
     * @param context The context
     * @return The status
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // Get the preferences and check the status
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        if (preferences != null) {
            // With no stored key the result is UNKNOWN. A stored name with no matching constant
            // makes valueOf throw IllegalArgumentException.
            if (preferences.contains(PREFERENCES_KEY_STATUS)) {
                // Status exists in the shared preferences
                status = PlaylistStatus.valueOf(preferences.getString(PREFERENCES_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * Indicates whether the playlist manager is expanding or not
     *
     * @param context The context
     * @return True if the playlist manager is expanding
     */
    static boolean isExpanding(ContextWrapper context) {
        // This reads the persisted status, which stays until the next setStatus and so can outlive
        // the service.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Indicates whether the playlist manager is loading or expanding
     *
     * @param context The context
     * @return True if the playlist manager is loading or expanding
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Indicates whether the playlist manager is saving or expanding
     *
     * @param context The context
     * @return True if the playlist manager is saving or expanding
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the broadcast manager
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Unless currently saving, cancel any running file store work
        if (this.status != PlaylistStatus.SAVING) {
            // This is skipped while the status is SAVING, so destroying the service does not
            // cancel a running write.
            if (fileStore != null) {
                if (fileStore.isPending() || fileStore.isRunning()) {
                    fileStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }

        // Cancel any running expansion
        if (expander != null) {
            // The expander is cancelled whatever the status, including during a save that follows
            // an expansion.
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Check if the service intent is not null
        if (intent == null) {
            return;
        }

        // Get the action and match with defined actions
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);

            // Load the playlist
            final String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
            // If the extra is missing, the max age defaults to one day; createLoadIntent always
            // sends 0, which disables the check.
            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
            // A missing or empty file name fails before any file is touched.
            if (playlistFile == null || "".equals(playlistFile)) {
                // Error loading the playlist
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(playlistFile, null);
                return;
            }

            // Load the playlist
            Playlist playlist = loadPlaylist(playlistFile, maxAge);

            // Check cancellation
            if (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled())) {
                // Cancellation wins over the result: a playlist that did load is dropped and
                // currentPlaylist keeps its old value.
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(playlistFile, null);
                return;
            }

            if (playlist == null) {
                // Notify
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // Receivers get the status loadPlaylist left, such as STALE, NOT_FOUND or
                // ERROR_LOADING.
                broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                broadcastIntent.putExtra(EXTRA_FILENAME, playlistFile);
                broadcastManager.sendBroadcast(broadcastIntent);
                return;
            }
            if (playlist != null) {
                // Notify
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                // Keep the current playlist
                currentPlaylist = playlist;
                // currentPlaylist is replaced before the broadcast is sent, so a receiver calling
                // getCurrentPlaylist sees the new playlist.
                broadcastIntent.putExtra(EXTRA_FILENAME, playlistFile);
                broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                broadcastManager.sendBroadcast(broadcastIntent);
            }
        } else if (ACTION_SAVE.equals(action)) {
            // Save the playlist
            setStatus(PlaylistStatus.SAVING);
            // This saves the static currentPlaylist, not data from the intent. With no current
            // playlist the result is ERROR_SAVING.
            savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        } else if (ACTION_CANCEL.equals(action)) {
            // Cancellation is handled in onStartCommand
        } else if (ACTION_EXPAND.equals(action)) {
            // Expand
            setStatus(PlaylistStatus.EXPANDING);
            // The template is read once into a local, so the later steps use one template even if
            // setCurrentPlaylist runs meanwhile.
            final Playlist template = currentPlaylist;
            String playlistId;

            // Check the template
            if (template != null) {
                playlistId = template.id;
            } else {
                // No playlist found
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }

            // Get the template expansion request data
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // An empty file name turns saving off. A null name with the flag set still passes, and
            // savePlaylist then reports ERROR_SAVING.
            boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            // Check cancellation
            Playlist playlist = null;
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, template.id);
                return;
            } else if (template != null) {
                // Get the resources
                final Resources resources = getResources();
                if (resources != null) {
                    // Create the expander and expand the template
                    expander = new Playlist.PlaylistExpander(template.id, template.title);
                    if (expander != null) {
                        // Copy the template's details into the expander
                        expander.description = template.description;
                        expander.artwork = template.artwork;
                        expander.author = template.author;
                        expander.category = template.category;
                        playlist = expander.expand(
                                resources.getStringArray(filesResId),
                                resources.getStringArray(titlesResId),
                                resources.getStringArray(descriptionsResId),
                                resources.getStringArray(trackTypesResId)).build();
                    }
                }
            }

            // Check cancellation
            if (expander != null && expander.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
                return;
            }

            // Check the result
            if (playlist != null) {
                setStatus(PlaylistStatus.EXPANDED);
                // AudioService receives the expanded playlist, which is also published through
                // currentPlaylist and the broadcast.
                AudioService.onPlaylistExpanded(playlist);

                if (playlist != null) {
                    // Notify
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    // Keep the current playlist
                    currentPlaylist = playlist;
                    broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(broadcastIntent);
                }

                // Check if we need to save the playlist again
                if (saveAfterExpanding) {
                    // This runs after the EXPANDED broadcast. savePlaylist moves the status on to
                    // SAVED or ERROR_SAVING and sends its own broadcast.
                    savePlaylist(playlist, filename);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so cancellation reaches a
        // request already in progress instead of waiting behind it. The cancel intent is still
        // passed on and later does nothing in onHandleIntent.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (fileStore != null) {
                fileStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
