/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * saving every status change to SharedPreferences and reporting each outcome through
 * LocalBroadcastManager. Callers start it with intents whose actions share ACTION_PREFIX. Static
 * helpers such as readStatus and isLoadingOrExpanding read the saved status, so other components
 * can check progress without a service instance. A successful load or expand stores its playlist
 * in the static currentPlaylist, which later expand and save requests read, so one of those or
 * setCurrentPlaylist must run first. A cancel intent is caught in onStartCommand on the main
 * thread, which flags the running loader or expander through volatile fields.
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

import static com.pridetia.sudaisfullquranmp3offline.PlaylistStatus.*;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1605824476_bfe865f6c5_PlaylistManager extends IntentService {

    /**
     * Every request action and broadcast name below starts with this prefix, and getActionPrefix
     * returns it to outside code.
     */
    private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824476_bfe865f6c5.PlaylistManager.";
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * Outgoing broadcast actions add "broadcast." to the request prefix, which keeps them apart
     * from the four request actions above.
     */
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";
    private static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    private static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";


    /**
     * Holds the last value given to setStatus; it is volatile because onHandleIntent writes it on
     * the worker thread while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = UNKNOWN;
    /**
     * Each load or save replaces the loader and each expand replaces the expander; onStartCommand
     * and onDestroy mark them cancelled from the main thread, so both fields are volatile.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set by a cancel intent; onHandleIntent checks it after loading and before expanding.
     */
    private volatile boolean cancelled;
    static final String PREF_FILE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824476_bfe865f6c5.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * The product is 86,400,000 ms, which is below the int limit, so it is exact before it widens
     * to long; it is the max age used when a load intent has no max-age extra.
     */
    private static final long ONE_DAY_MILLISEC = 1000 * 60 * 60 * 24;
    private LocalBroadcastManager broadcaster;
    /**
     * Static so the playlist outlives this service instance, which IntentService stops once its
     * queue is empty; expand and save requests read it.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1605824476_bfe865f6c5_PlaylistManager() {
        super("Audioplayer_1605824476_bfe865f6c5_PlaylistManager");
    }

    /**
     * Sets the max age to 0, which loadPlaylist treats as no age limit, so a stored playlist is
     * accepted however old its timestamp is.
     */
    static Intent buildLoadIntent(Context context, String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605824476_bfe865f6c5_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns the playlist only when the loader neither fails nor is cancelled and its timestamp
     * is young enough; otherwise it returns null and leaves a status for the caller's broadcast.
     * Example: with maxAge 86,400,000 and a timestamp two days before start, age is 172,800,000,
     * so the status becomes STALE and the result is null.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist result = null;
        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return result;
        }

        try {
            // The age is measured against the time the request started, not the time loading
            // finished.
            final long start = System.currentTimeMillis();
            loader.load(this, filename);
            // A loader that was cancelled but did not fail sets no status here, so LOADING stays
            // until onHandleIntent turns it into CANCELLED_LOADING.
            if (!loader.isCancelled() && !loader.hasFailed()) {
                final long age = start - loader.timestamp;
                // A maxAge of 0 or below turns the check off; when a limit applies, a negative age
                // (a timestamp later than start) is treated as stale.
                if (maxAge <= 0  || (age >= 0 && age <= maxAge)) {
                    result = loader.getPlaylist(this);
                    // FRESH is committed before AudioService gets the playlist, so readStatus
                    // already reports FRESH while AudioService handles it.
                    setStatus(FRESH);
                    AudioService.onPlaylistLoaded(result);
                } else {
                    setStatus(STALE);
                }
            } else if (loader.hasFailed()) {
                setStatus(ERROR_LOADING);
            }
        }catch (FileNotFoundException e){
            setStatus(PlaylistStatus.NOT_FOUND);
        }catch (IOException e){
            e.printStackTrace();
            setStatus(ERROR_LOADING);
        }

        return result;
    }

    /**
     * Returns the status that setStatus stored, or UNKNOWN when nothing has been stored yet, for
     * example before the first request.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, UNKNOWN.name()));
        }

        return status;
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist, or a null or empty filename, fails at once with ERROR_SAVING and an error
     * broadcast; otherwise the playlist is wrapped in a loader and written out, ending in SAVED or
     * ERROR_SAVING.
     */
    private void savePlaylist(final Playlist playlistToSave, final String filename) {
        if (playlistToSave == null || filename == null || "".equals(filename)) {
            setStatus(ERROR_SAVING);
            // Signal the error to the broadcast recipients
            broadcastError(filename, null);
            return;
        } else {
            setStatus(SAVING);
        }
        // Putting the save in the shared loader field lets onStartCommand cancel it, while
        // onDestroy skips it because the status is SAVING.
        loader = new Playlist.PlaylistLoader(playlistToSave);
        if (loader == null) {
            return;
        }
        try{
            loader.save(this, filename);
            setStatus(SAVED);

            // Signal the save to the broadcast recipients
            broadcastPlaylistSaved(filename);
        }catch (IOException ioe) {
            ioe.printStackTrace();
            setStatus(ERROR_SAVING);
            // Signal the error to the broadcast recipients
            broadcastError(filename, null);
        }
    }

    /**
     * Updates the field and the preference together, so code reading status and components calling
     * readStatus see the same value; broadcastError reads the field, so the status must be set
     * before each error broadcast.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        putStatusPref(PREF_STATUS, status);
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent localIntent = new Intent();
        localIntent.setAction(ACTION_PLAYLIST_SAVED);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(localIntent);
    }

    private void putStatusPref(final String name, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes synchronously, so the status is stored before any following
                // broadcast goes out.
                editor.commit();
            }
        }
    }

    /**
     * The status extra lets receivers tell a cancellation apart from a load, expand or save error;
     * the filename and id are added only when they are known.
     */
    private void broadcastError(final String filename, final String playlistId) {
        // Signal the error to the broadcast recipients
        final Intent localIntent = new Intent();
        localIntent.setAction(ACTION_ERROR);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            localIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            localIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(localIntent);
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * These checks read only the stored status, so they work from any component with a
     * ContextWrapper, even when no service instance is running.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return readStatus(context) == EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == LOADING || status == EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == SAVING || status == EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, because every broadcast helper sends through
        // this instance.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel any operation still in progress
        if (status != SAVING && loader != null && (loader.isPending() || loader.isRunning())){
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())){
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
            setStatus(LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // The max age falls back to one day when the extra is missing; buildLoadIntent always
            // supplies 0 instead.
            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, ONE_DAY_MILLISEC);
            if (filename == null || "".equals(filename)){
                setStatus(ERROR_LOADING);
                // Signal the error to the broadcast recipients
                broadcastError(filename, null);
                return;
            }

            Playlist playlist = loadPlaylist(filename, maxAge);
            // Any of these three cancellation signals ends the request as CANCELLED_LOADING, even
            // when loadPlaylist returned a playlist.
            if (cancelled || (loader != null && loader.isCancelled())
                    || (expander != null && expander.isCancelled())){
                setStatus(CANCELLED_LOADING);
                // Signal the cancellation to the broadcast recipients
                broadcastError(filename, null);
                return;
            }

            // A null result sends the status loadPlaylist left, such as STALE, NOT_FOUND or
            // ERROR_LOADING, in the status extra.
            if (playlist == null) {
                final Intent localIntent = new Intent();
                localIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.putExtra(EXTRA_STATUS, status.name());
                localIntent.putExtra(EXTRA_FILENAME, filename);
                broadcaster.sendBroadcast(localIntent);
            } else {
                // Broadcast the loaded playlist to the registered receivers
                broadcastPlaylistLoaded(filename, playlist);
            }
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(EXPANDING);
            // Expands the current playlist set by an earlier load, expand or setCurrentPlaylist;
            // when there is none, the request ends as ERROR_EXPANDING with no id.
            final Playlist playlistToExpand = getCurrentPlaylist();
            String playlistId = null;
            if (playlistToExpand != null) {
                playlistId = playlistToExpand.id;
            } else {
                setStatus(ERROR_EXPANDING);
                // Signal the error to the broadcast recipients
                broadcastError(null, null);
                return;
            }
            // All four array ids must be supplied: each defaults to 0, and getStringArray throws
            // Resources.NotFoundException for an id it cannot resolve.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String saveFilename = intent.getStringExtra(EXTRA_FILENAME);
            // An empty save filename turns off saving after expansion; a null one leaves saving
            // on, and savePlaylist then ends in ERROR_SAVING.
            final boolean saveAfter =
                    (!"".equals(saveFilename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

            Playlist expandedPlaylist = null;
            if (cancelled) {
                setStatus(CANCELLED_EXPANDING);
                // Signal the cancellation to the broadcast recipients
                broadcastError(null, playlistToExpand.id);
                expandedPlaylist = null;
                return;
            } else if (playlistToExpand != null) {
                final Resources resources = getResources();
                if (resources != null) {
                    expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
                    if (expander != null) {
                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                        // The source playlist's category, author, description and artwork are
                        // copied onto the expander before expand and build run.
                        expander.category = playlistToExpand.category;
                        expander.author = playlistToExpand.author;
                        expander.description = playlistToExpand.description;
                        expander.artwork = playlistToExpand.artwork;
                        expandedPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
                    }

                }

            }

            // Checked after building because onStartCommand can cancel the expander while it runs,
            // and a cancelled expansion must not be reported as expanded.
            if (expander != null && expander.isCancelled()){
                setStatus(CANCELLED_EXPANDING);
                // Signal the cancellation to the broadcast recipients
                broadcastError(null, playlistId);
                return;
            }

            if (expandedPlaylist != null) {
                setStatus(EXPANDED);
                // AudioService receives the expanded playlist, which the broadcast below also
                // carries and makes current.
                AudioService.onPlaylistExpanded(expandedPlaylist);
                // Signal the success to the broadcast recipients
                broadcastPlaylistExpanded(expandedPlaylist);
                // The save runs after the expanded broadcast, so receivers get PLAYLIST_EXPANDED
                // before PLAYLIST_SAVED or a save error.
                if (saveAfter){
                    savePlaylist(expandedPlaylist, saveFilename);
                }
            } else {
                setStatus(ERROR_EXPANDING);
                // Signal the error to the broadcast recipients
                broadcastError(null, playlistId);
            }
        } else if (ACTION_SAVE.equals(action)) {
            setStatus(SAVING);
            // Saves the current playlist; a request made before any load, expand or
            // setCurrentPlaylist finds null and ends in ERROR_SAVING.
            final Playlist playlistToSave = getCurrentPlaylist();
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(playlistToSave, filename);
        } else if (ACTION_CANCEL.equals(action)) {
            // Handled in onStartCommand()
        }
    }

    /**
     * Makes the playlist current before broadcasting, so a receiver that calls getCurrentPlaylist
     * gets this playlist; the intent carries only the filename and the playlist id.
     */
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            final Intent localIntent = new Intent();
            localIntent.setAction(ACTION_PLAYLIST_LOADED);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            localIntent.putExtra(Audioplayer_1605824476_bfe865f6c5_PlaylistManager.EXTRA_FILENAME, filename);
            localIntent.putExtra(Audioplayer_1605824476_bfe865f6c5_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(localIntent);
        }
    }

    /**
     * Follows the same pattern as the loaded broadcast: the playlist becomes current first, and
     * only its id is sent.
     */
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            final Intent localIntent = new Intent();
            localIntent.setAction(ACTION_PLAYLIST_EXPANDED);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            setCurrentPlaylist(playlist);
            localIntent.putExtra(Audioplayer_1605824476_bfe865f6c5_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(localIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)){
                cancelled = true;
                if (loader != null){
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null){
                    expander.cancel();
                }
                // stopSelf with no start id stops the service no matter how many intents are
                // queued, so onDestroy runs next.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
