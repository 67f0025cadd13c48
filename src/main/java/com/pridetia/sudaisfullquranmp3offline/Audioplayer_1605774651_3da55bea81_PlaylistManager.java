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
 * IntentService that loads, expands and saves the current playlist one request at a time on a
 * worker thread. It reports each outcome both as a status persisted in SharedPreferences and as a
 * local broadcast.
 */
public class Audioplayer_1605774651_3da55bea81_PlaylistManager extends IntentService {
    private static final String ACTION_PREFIX;
    private static final String SHARED_PREF_LABEL;
    private static final String STATUS_KEY;
    private static final String ACTION_LOAD;
    private static final String ACTION_SAVE;
    private static final String ACTION_EXPAND;
    private static final String ACTION_CANCEL;
    private static final String EXTRA_MAX_AGE;
    private static final String EXTRA_FILENAME;
    private static final String EXTRA_STATUS;
    private static final String EXTRA_SAVE_AFTER_EXPANDING;
    private static final String EXTRA_FILES_RES_ID;
    private static final String EXTRA_TITLES_RES_ID;
    private static final String EXTRA_DESCRIPTIONS_RES_ID;
    private static final String EXTRA_TRACK_TYPES_RES_ID;
    private static final String EXTRA_PLAYLIST_ID;
    private static final String BROADCAST_PLAYLIST_LOADED;
    private static final String BROADCAST_PLAYLIST_SAVED;
    private static final String BROADCAST_PLAYLIST_NOT_LOADED;
    private static final String BROADCAST_LOAD_ERROR;
    private static final String BROADCAST_PLAYLIST_EXPANDED;
    private static final long MAX_AGE_DEFAULT;

    /**
     * Static, so it is shared across service instances and callers. Only setCurrentPlaylist and
     * the loaded and expanded broadcasts replace it.
     */
    private static Playlist currentPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy write these on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status;
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistExpander playlistExpander;

    private LocalBroadcastManager broadcastManager;

            public Audioplayer_1605774651_3da55bea81_PlaylistManager() {
        super("Audioplayer_1605774651_3da55bea81_PlaylistManager");

        // Held in memory only until the first setStatus call persists a value. getStatus reads the
        // persisted value, not this field.
        status = PlaylistStatus.UNKNOWN;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    /**
             * Creates an intent that load the playlist of the given filename.
             *
             * @param context context of the intent.
             * @param filename the filename the playlist to be loaded.
             * @return an intent that will load the playlist.
             */
    static Intent createLoadIntent(Context context, String filename) {
        Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1605774651_3da55bea81_PlaylistManager.class);

        i.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the staleness check, so loads started from this intent never
        // end as STALE.
        i.putExtra(EXTRA_MAX_AGE, 0L);

        return i;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
             * Gets the status of the playlist manager.
             *
             * @param context the context to get the SharedPreferences.
             * @return the current PlaylistStatus
             */
    static PlaylistStatus getStatus(ContextWrapper context) {
        // Falls back to UNKNOWN when nothing has been stored yet.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = context.getSharedPreferences(SHARED_PREF_LABEL, MODE_PRIVATE);

        if(settings != null && settings.contains(STATUS_KEY)) {
            // valueOf throws IllegalArgumentException if the stored name is no longer a
            // PlaylistStatus constant, so renaming a constant breaks previously saved values.
            status = PlaylistStatus.valueOf(settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    /**
             * Returns true if the playlist manager's status is either SAVING or EXPANDING.
             *
             * @param context the context to get the SharedPreferences.
             * @return true if the playlist manager's status is either SAVING or EXPANDING.
             */
    static boolean isBusy(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING counts as loading here and as busy in isBusy.
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    /**
             * Sets the status of the playlist manager.
             *
             * @param status the PlaylistStatus to set to.
             */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Persisting lets the static getters see the status from other components without a
        // reference to this instance.
        putStatus(STATUS_KEY, status);
    }

    /**
             * Put a playlist status in the SHARED_PREF_LABEL SharedPreferences under the given key.
             *
             * @param pref the key to store the status under.
             * @param status the PlaylistStatus to save to the SharedPreference.
             */
    private void putStatus(String pref, PlaylistStatus status) {
        SharedPreferences settings = getSharedPreferences(SHARED_PREF_LABEL, MODE_PRIVATE);

        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if(editor != null) {
                editor.putString(pref, status.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows it is sent.
                editor.commit();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // An in-progress save is deliberately not cancelled, so stopping the service does not cut
        // a write short. Pending loads and expansions are cancelled.
        if((status != PlaylistStatus.SAVING) && (playlistLoader != null)) {
            if(playlistLoader.isPending() || playlistLoader.isRunning()) {
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }

        if((playlistExpander != null)) {
            if(playlistExpander.isPending() || playlistExpander.isRunning()) {
                playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();

            if((ACTION_LOAD).equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // createLoadIntent always sets 0, so this default only applies to intents built
                // elsewhere without the extra.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE, MAX_AGE_DEFAULT); //Default to 1 day.
                Playlist playlist = null;

                // A null or empty filename ends as ERROR_LOADING with no load attempted.
                if((filename != null) && !("").equals(filename)) {
                    playlist = loadPlaylist(filename, maxAge);

                    if(!cancelled && ((playlistLoader == null) || !playlistLoader.isCancelled()) && ((playlistExpander == null) || !playlistExpander.isCancelled())) {
                        if(playlist != null) {
                            broadcastPlaylistLoaded(playlist, filename);
                        } else {
                            broadcastPlaylistNotLoaded(filename);
                        }
                    } else {
                        // The status must be set before broadcastError, because the error
                        // broadcast copies the current status field.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if((ACTION_EXPAND).equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expansion works on the current playlist, so a load must have succeeded first.
                // Otherwise this ends as ERROR_EXPANDING.
                Playlist playlist = getCurrentPlaylist();
                String playlistId = null;

                if(playlist != null) {
                    final Playlist loaded = playlist;
                    playlistId = playlist.id;
                    // A missing resource-id extra yields 0. That is not a valid resource id, so
                    // getStringArray would throw Resources.NotFoundException.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Only an empty filename disables saving. A null filename passes this test,
                    // and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = (!("").equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)); //if saving, then save after expanding playlist.

                    if(!cancelled) {
                        playlist = expandPlaylist(filesResId, titlesResId, descriptionsResId, trackTypesResId);
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        playlist = null;
                        return;
                    }

                    // Checked after expandPlaylist returns, because a cancel can arrive while
                    // expansion is running.
                    if((playlistExpander != null) && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if(playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService receives the expanded playlist, as does the broadcast
                        // below.
                        AudioService.onPlaylistExpanded(playlist);
                        broadcastPlaylistExpanded(playlist);

                        // Runs after broadcastPlaylistExpanded, so the expanded playlist is also
                        // the current one when it is saved.
                        if(saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if((ACTION_SAVE).equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Saves whatever is current. A null current playlist or a null or empty filename
                // ends as ERROR_SAVING.
                savePlaylist(getCurrentPlaylist(), filename);
            } else if((ACTION_CANCEL).equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            final String action = intent.getAction();

            if((ACTION_CANCEL).equals(action)) {
                cancelled = true;

                if(playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }

                if(playlistExpander != null) {
                    playlistExpander.cancel();
                }

                // Stops the service, which also triggers onDestroy's cancellation of the loader
                // and expander.
                stopSelf();
            }
        }

        // The cancel intent is still queued, but onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
             * Loads the playlist of the entered filename.
             *
             * @param filename filename of the playlist to be loaded.
             * @param maxAge maximum age of the playlist file in milliseconds, or 0 for no limit.
             * @return the loaded Playlist object.
             */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        playlistLoader = new Playlist.PlaylistLoader();        

        if(playlistLoader != null) {
            try {
                final long current = System.currentTimeMillis();

                playlistLoader.load(this, filename);

                if(!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {                   
                    // Example: with the default max age of 86,400,000 ms, a file written 25 hours
                    // ago (90,000,000 ms) is STALE.
                    final long age = (current - playlistLoader.timestamp);

                    // A timestamp in the future gives a negative age, which is also treated as
                    // stale when a max age is set.
                    if((maxAge > 0L) && ((age < 0L) || (age > maxAge))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistLoader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // The status is set to FRESH before AudioService is notified.
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (playlistLoader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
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
             * Expands the current loaded playlist from the given list of filenames, titles, and descriptions.
             *
             * @param filesResId array resource id of the filenames of the tracks in the playlist.
             * @param titlesResId array resource id of the titles of the tracks in the playlist.
             * @param descriptionsResId array resource id of the descriptions of the tracks in the playlist.
             * @param trackTypesResId array resource id of the track types of the tracks in the playlist.
             * @return the expanded Playlist object.
             */
    private Playlist expandPlaylist(int filesResId, int titlesResId, int descriptionsResId, int trackTypesResId) {
        Playlist expandedPlaylist = null;
        Playlist loaded = getCurrentPlaylist();
        Resources resources = getResources();

        if((loaded != null) && (resources != null)) {
            // Stored in the field so onStartCommand and onDestroy can cancel it mid-expansion.
            playlistExpander = new Playlist.PlaylistExpander(loaded.id, loaded.title);

            if(playlistExpander != null) {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes =  resources.getStringArray(trackTypesResId);

                // The expanded playlist keeps the loaded playlist's URLs, author and description.
                playlistExpander.category = loaded.category;
                playlistExpander.artwork = loaded.artwork;
                playlistExpander.author = loaded.author;
                playlistExpander.description = loaded.description;
                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
            }
        }

        return expandedPlaylist;
    }

    /**
             * Saves the playlist to file.
             *
             * @param playlist Playlist object to be saved.
             * @param filename filename of the playlist to be saved to.
             */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips straight to ERROR_SAVING.
        if((playlist != null) && (filename != null) && !("").equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new Playlist.PlaylistLoader(playlist);

            if(playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);

                    // Returning here is what keeps a successful save from falling through to the
                    // error path.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached both on rejected input and on an IOException during save.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    //region Broadcast
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_LOAD_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        // Carries whatever status the caller set last, so callers set the failure status first.
        broadcast.putExtra(EXTRA_STATUS, status.name());

        if(filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }

        if(playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
             * Broadcast a message to signal that the playlist has been loaded.
             *
             * @param playlist the Playlist object that has been loaded.
             * @param filename the filename of the Playlist that was loaded.
             */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        if(playlist != null) {
            Intent broadcast = new Intent();
            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

            // The current playlist is set before sending, so receivers calling getCurrentPlaylist
            // see the new playlist.
            setCurrentPlaylist(playlist);
            broadcast.putExtra(EXTRA_FILENAME, filename);
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            broadcastManager.sendBroadcast(broadcast);
        }
    }

    /**
             * Broadcast a message to signal that the playlist has been saved.
             *
             * @param filename the filename the Playlist was saved to.
             */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        broadcast.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
             * Broadcast a message to signal that the playlist has been expanded.
             *
             * @param playlist the expanded Playlist, which becomes the current playlist.
             */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        // The expanded playlist replaces the loaded one as current before receivers are notified.
        setCurrentPlaylist(playlist);
        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        broadcastManager.sendBroadcast(broadcast);
    }

    /**
             * Broadcast a message to signal that the playlist could not be loaded.
             *
             * @param filename the filename of the Playlist that was not loaded.
             */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        // Carries the reason set by loadPlaylist, such as STALE, NOT_FOUND or ERROR_LOADING.
        broadcast.putExtra(EXTRA_STATUS, status.name());
        broadcast.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(broadcast);
    }
    //endregion

    static {
        // Ends with a dot, so the action and broadcast names below read as prefix plus suffix.
        // Receivers must match these exact strings.
        ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774651_3da55bea81.PlaylistManager.";
        SHARED_PREF_LABEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774651_3da55bea81.PlaylistManager";
        STATUS_KEY = "STATUS";

        ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
        ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
        ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
        ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

        BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
        BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
        BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
        BROADCAST_LOAD_ERROR = ACTION_PREFIX + "broadcast.ERROR";
        BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";

        // Extras use a different prefix from the actions, so senders must use these keys, not
        // ACTION_PREFIX-based ones.
        EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
        EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
        EXTRA_MAX_AGE = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
        EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
        EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
        EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
        EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
        EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
        EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

        // 1000 × 60 × 60 × 24 = 86,400,000 ms.
        MAX_AGE_DEFAULT = (1000L * 60L * 60L * 24L); //24 hours.
    }
}
