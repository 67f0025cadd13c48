/*
 * Runs playlist work on the IntentService worker thread, one intent at a time: LOAD reads a
 * playlist file and checks its age, EXPAND builds a larger playlist from the current one plus four
 * string-array resources, and SAVE writes the current playlist to a file. Each step records a
 * PlaylistStatus in the volatile field and in private SharedPreferences, so the static isLoading,
 * isExpanding and isSaving checks can read it through any ContextWrapper. Results go out as local
 * broadcasts. Loaded and expanded playlists become the static current playlist, which EXPAND and
 * SAVE read, so a load or setCurrentPlaylist must come first.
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
 * A background service for loading, expanding and saving playlists
 */
public class Audioplayer_1605792790_bf44d5844d_PlaylistManager extends IntentService
{
    /**
     * The LOAD, SAVE and EXPAND strings select the branch in onHandleIntent; CANCEL is acted on in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager.action.LOAD";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager.action.CANCEL";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager.action.EXPAND";

    private static final String PACKAGE_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager.";

    private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792790_bf44d5844d.PlaylistManager";

    /**
     * Key inside the PREFERENCES_NAME file under which setStatus stores the status as its enum
     * name.
     */
    private static final String PREF_STATUS = "STATUS";

    private static final String BROADCAST_PREFIX = PACKAGE_PREFIX + "broadcast.";

    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    public static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";

    public static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    public static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";

    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";

    public static final String EXTRA_FILES_RES_ID        = EXTRA_PREFIX + "FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID       = EXTRA_PREFIX + "TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID  = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";

    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";

    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Replaced by each load and each save; onStartCommand and onDestroy set its state to CANCELLED
     * from the main thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;

    /**
     * Set only by a CANCEL intent and never cleared in this class, so a LOAD or EXPAND handled
     * afterwards by the same instance ends as cancelled.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcastManager;

    /**
     * Static, so it outlives one service instance; it is set as a side effect of building the
     * loaded and expanded broadcasts, and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1605792790_bf44d5844d_PlaylistManager() {
        super("Audioplayer_1605792790_bf44d5844d_PlaylistManager");
    }

    /**
     * Convenience method to set up the intent to load a custom playlist
     * @param context  the application context
     * @param filename the filename to load
     */
    static Intent newLoadIntent(Context context, String filename) {

        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605792790_bf44d5844d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the expiry check in loadPlaylist, so a file of any age loads;
        // without this extra, onHandleIntent would apply its one-day default.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Updates the field first, then persists it, so readStatus in another component sees the new
     * value once this returns.
     */
    private void setStatus(PlaylistStatus newStatus) {

        status = newStatus;
        saveStatus(PREF_STATUS, newStatus);
    }

    /**
     * Returns UNKNOWN when nothing is stored; a stored string is turned back into an enum with
     * valueOf, so it must be a PlaylistStatus name.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {

        PlaylistStatus newStatus = PlaylistStatus.UNKNOWN;

        final SharedPreferences sharedPrefs = wrapper.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);

        if (sharedPrefs != null && sharedPrefs.contains(PREF_STATUS)) {

            newStatus = PlaylistStatus.valueOf(sharedPrefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return newStatus;
    }

    public static String getPackagePrefix() {

        return PACKAGE_PREFIX;
    }

    static Playlist getCurrentPlaylist() {

        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {

        currentPlaylist = playlist;
    }

    static boolean isExpanding(ContextWrapper wrapper) {

        PlaylistStatus readStatus = readStatus(wrapper);

        return (readStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isLoading(ContextWrapper wrapper) {

        PlaylistStatus readStatus = readStatus(wrapper);

        // EXPANDING counts as loading here and as saving in isSaving, so a caller polling either
        // check sees an expand in progress; the EXPAND branch can end with a save.
        return (readStatus == PlaylistStatus.LOADING || readStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper wrapper) {

        PlaylistStatus readStatus = readStatus(wrapper);

        return (readStatus == PlaylistStatus.SAVING || readStatus == PlaylistStatus.EXPANDING);
    }

    private void saveStatus(String key, PlaylistStatus newStatus)
    {
        final SharedPreferences sharedPrefs = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);

        if (sharedPrefs != null) {

            final SharedPreferences.Editor editor = sharedPrefs.edit();

            if (editor != null) {

                editor.putString(key, newStatus.name());
                // commit writes synchronously rather than queuing the write, so the status is
                // stored before the next step runs.
                editor.commit();
            }
        }
    }

    /**
     * Loads a playlist in a separate thread
     * @param filename     the filename to open
     * @param maxAgeMillis the maximum age of the file in milliseconds (expires if age > maxAge)
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {

        Playlist playlist = null;

        loader = new Playlist.PlaylistLoader();

        if (loader == null) {
            return playlist;
        }

        try {

            // The time is taken before the load, so the age is measured from when the request
            // started.
            final long now = System.currentTimeMillis();

            loader.load(this, filename);

            // A cancelled load returns null without touching status. onHandleIntent then checks
            // the cancel flags itself. A failed load is stored as ERROR_LOADING.
            if (loader.isCancelled()) {
                return playlist;
            }

            if (loader.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                return playlist;
            }

            // Example: with the one-day default of 86400000 and a file stamped two days before
            // now, age is 172800000, above the limit, so the result is STALE; a stamp later than
            // now gives a negative age, also STALE.
            long age = now - loader.timestamp;

            // A max age of 0 or less skips the expiry check entirely.
            if (maxAgeMillis > 0L) {

                if ((age < 0L) || (age > maxAgeMillis)) {

                    setStatus(PlaylistStatus.STALE);
                    return playlist;
                }
            }

            playlist = loader.getPlaylist(this);

            // FRESH is stored and AudioService is told before onHandleIntent sends the loaded
            // broadcast.
            setStatus(PlaylistStatus.FRESH);

            AudioService.onPlaylistLoaded(playlist);
            
        } catch (FileNotFoundException fe) {

            // FileNotFoundException is an IOException, so its catch must stay ahead of the general
            // one for NOT_FOUND to be reported.
            setStatus(PlaylistStatus.NOT_FOUND);

        } catch (IOException e) {

            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /*
     * Sends an error broadcast message, passing the status and, when known, the filename and playlist id
     */
    private void broadcastError(String filename, String pId) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Sends whatever status the caller set just before, which is why every caller calls
        // setStatus first.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {

            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (pId != null) {

            intent.putExtra(EXTRA_PLAYLIST_ID, pId);
        }

        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(String filename) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Rejects a null playlist or a null or empty filename with ERROR_SAVING; otherwise wraps the
     * playlist in a new loader that replaces the field, writes it, and reports SAVED or
     * ERROR_SAVING by broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if (playlist == null || filename == null || "".equals(filename)) {

            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);

            return;
        }

        setStatus(PlaylistStatus.SAVING);

        loader = new Playlist.PlaylistLoader(playlist);

        if (loader == null) {
            return;
        }

        try {

            loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);

            broadcastPlaylistSaved(filename);

        } catch (IOException ie) {

            ie.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Created here so the broadcast helpers can use it; onHandleIntent only runs after
        // onCreate.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {

        // A save in progress is left to finish; only a pending or running load, and a running or
        // pending expand, are cancelled when the service is destroyed.
        if (status != PlaylistStatus.SAVING && loader != null) {

            if (loader.isPending() || loader.isRunning()) {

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

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (ACTION_LOAD.equals(action)) {

            // Stored before the filename is checked, so isLoading reports true for the whole load.
            setStatus(PlaylistStatus.LOADING);

            String filename = intent.getStringExtra(EXTRA_FILENAME);
            // defaults to one day
            long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

            if (filename == null || "".equals(filename)) {

                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);

                return;
            }

            // Returns null for a cancelled, failed, missing or stale file, with the matching
            // status set in every case except cancel.
            final Playlist playlist = loadPlaylist(filename, maxAgeMillis);

            // Checked after the load, so a CANCEL arriving during it is reported as
            // CANCELLED_LOADING rather than as a playlist not loaded.
            if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {

                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);

                return;
            }

            if (playlist != null) {

                // Building this intent also makes the playlist current, which later EXPAND and
                // SAVE intents read.
                final Intent resultIntent = newLoadedIntent(filename, playlist);

                if (resultIntent != null) {

                    broadcastManager.sendBroadcast(resultIntent);
                }

            } else {

                // The NOT_LOADED broadcast carries the status set in loadPlaylist, such as STALE
                // or NOT_FOUND, so receivers can tell the causes apart.
                final Intent resultIntent = newNotLoadedIntent(filename);

                if (resultIntent != null) {

                    broadcastManager.sendBroadcast(resultIntent);
                }
            }

        } else if (ACTION_EXPAND.equals(action)) {

            setStatus(PlaylistStatus.EXPANDING);

            // Needs a current playlist from an earlier load or setCurrentPlaylist; without one the
            // expand ends with ERROR_EXPANDING.
            final Playlist playlist0 = getCurrentPlaylist();

            if (playlist0 == null) {

                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);

                return;
            }

            final String pId = playlist0.id;
            // Each resource id defaults to 0 when its extra is absent, and
            // Resources.getStringArray throws NotFoundException for an id that does not exist, so
            // callers must supply all four.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Needs a filename that is not empty; if the flag is set and the filename is null,
            // savePlaylist rejects it with ERROR_SAVING.
            final boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

            Playlist playlist = null;

            if (cancelled) {

                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, pId);

                return;
            } else if (playlist0 != null) {

                final Resources resources = getResources();

                if (resources != null) {

                    // The expander starts from the current playlist's id and title and copies its
                    // author, category, description and artwork before the tracks from the four
                    // arrays are added.
                    expander = new Playlist.PlaylistExpander(playlist0.id, playlist0.title);

                    if (expander != null) {

                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);

                        expander.author = playlist0.author;
                        expander.category = playlist0.category;
                        expander.description = playlist0.description;
                        expander.artwork = playlist0.artwork;

                        playlist = expander.expand(files,
                                                   titles,
                                                   descriptions,
                                                   trackTypes)
                                           .build();
                    }
                }
            }

            // Catches a CANCEL that reached the expander while expand was running.
            if (expander != null && expander.isCancelled()) {

                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, pId);

                return;
            }

            // On success the order is: status EXPANDED, AudioService notified, broadcast built
            // (making the expanded playlist current), then the optional save, which moves the
            // status on to SAVING and then SAVED or ERROR_SAVING.
            if (playlist != null) {

                setStatus(PlaylistStatus.EXPANDED);
                AudioService.onPlaylistExpanded(playlist);

                if (playlist != null) {

                    final Intent resultIntent = newExpandedIntent(playlist);

                    if (resultIntent != null) {

                        broadcastManager.sendBroadcast(resultIntent);
                    }
                }

                if (saveAfterExpanding) {

                    savePlaylist(playlist, filename);
                }

            } else {

                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, pId);
            }

        } else if (ACTION_SAVE.equals(action)) {

            setStatus(PlaylistStatus.SAVING);

            // Saves whatever playlist is current from the last load, expand or setCurrentPlaylist;
            // if there is none, savePlaylist reports ERROR_SAVING.
            final Playlist playlist = getCurrentPlaylist();
            final String filename = intent.getStringExtra(EXTRA_FILENAME);

            savePlaylist(playlist, filename);

        } else if (ACTION_CANCEL.equals(action)) {

            // cancelling is handled in onStartCommand
        }
    }

    private Intent newExpandedIntent(Playlist playlist) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        setCurrentPlaylist(playlist);

        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        return intent;
    }

    private Intent newLoadedIntent(String filename, Playlist playlist) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        setCurrentPlaylist(playlist);

        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

        return intent;
    }

    private Intent newNotLoadedIntent(String filename) {

        final Intent intent = new Intent();

        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);

        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            final String action = intent.getAction();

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

        // Every intent, CANCEL included, is still passed to the superclass, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
