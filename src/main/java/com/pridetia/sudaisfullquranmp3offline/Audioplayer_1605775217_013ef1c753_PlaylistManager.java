/*
 * Background service that handles LOAD, EXPAND, SAVE and CANCEL requests for one player's
 * playlist. LOAD reads a saved file, checks its age and publishes it to AudioService and to the
 * static loadedPlaylist. EXPAND builds a full playlist from that static copy plus four
 * string-array resources, and may then save it. SAVE writes the static copy to a file. Every state
 * change goes through setStatus, which updates both the volatile field and the preference that the
 * static checks read. Results go out as local broadcasts whose status extra comes from that field,
 * so each branch sets the status before broadcasting.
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
 * IntentService that loads, expands and saves playlists one request at a time on its worker
 * thread. Each status change is written to shared preferences, so other components can query it
 * through the static readers without binding.
 */
public class Audioplayer_1605775217_013ef1c753_PlaylistManager
        extends IntentService
{
    /**
     * Prefix for every action and broadcast name below; the activity passes this same value to its
     * superclass constructor.
     */
    public static String getActionPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775217_013ef1c753.PlaylistManager.";
    }

    /** Prefix of actions and broadcasts */
    private static final String ACTION_PREFIX = getActionPrefix();
    /** Prefix of extras */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";

    /** Actions */
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    /**
     * Acted on in onStartCommand, which sets the cancel flags before the intent joins the queue.
     */
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

    /** Broadcasts */
    public static final String BROADCAST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    /**
     * Sent when a load ends without a playlist. Its status extra tells receivers whether the
     * playlist was stale, not found, failed, or still LOADING after a cancelled loader.
     */
    public static final String BROADCAST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    /**
     * Carries a failure or cancel status, plus the filename or the playlist id when the caller has
     * one.
     */
    public static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    /** Extras */
    public static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
    /**
     * Holds the maximum accepted age of a saved playlist. A value of 0 or less accepts any age,
     * and a missing extra means 24 hours.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    /**
     * Only the EXPAND branch reads this flag, and it defaults to false when absent.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
    /**
     * The four resource-id extras are read only by EXPAND, each as the id of a string array handed
     * to the expander.
     */
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

    /**
     * Name of the shared-preferences file; PREF_STATUS is the only key written to it here.
     */
    private static final String PREF_STORE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775217_013ef1c753.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";

    /** The Playlist Loader */
    private volatile Playlist.PlaylistLoader playlistStore;
    /** The Playlist Expander */
    private volatile Playlist.PlaylistExpander playlistExpander;
    /** Local broadcast service */
    private LocalBroadcastManager localBroadcastManager;

    /** A static copy of the last loaded/expanded playlist, so any component can see
     * if a Playlist is in memory */
    private static Playlist loadedPlaylist;

    /** The current status of the playlist being serviced */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread by onStartCommand and read on the worker thread, so it must stay
     * volatile.
     */
    private volatile boolean cancelled;

    /**
     * Returns the last status written by setStatus, or UNKNOWN if none has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences store = contextWrapper.getSharedPreferences(
                PREF_STORE, Context.MODE_PRIVATE);
        if (store != null) {
            if (store.contains(PREF_STATUS)) {
                // The default is never used, because contains was checked first.
                String statusString = store.getString(PREF_STATUS, status.name());
                // valueOf needs the exact name of a constant, and writeStatusPref only ever stores
                // value.name().
                status = PlaylistStatus.valueOf(statusString);
            }
        }
        return status;
    }

    /**
     * Each of these checks costs one preference read, so it reflects the latest setStatus even
     * from another component.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING ||
                status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING ||
                status == PlaylistStatus.EXPANDING;
    }

    /**
     * Holds the last playlist published by a loaded or expanded broadcast. It is null until one of
     * those succeeds.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * Replaces the in-memory playlist, and the next EXPAND or SAVE works on whatever is set here.
     */
    static void setLoadedPlaylist(Playlist loadedPlaylist) {
        Audioplayer_1605775217_013ef1c753_PlaylistManager.loadedPlaylist = loadedPlaylist;
    }

    public Audioplayer_1605775217_013ef1c753_PlaylistManager() {
        // The name labels the worker thread that runs onHandleIntent.
        super("Audioplayer_1605775217_013ef1c753_PlaylistManager");
    }

    /**
     * Max age 0 accepts the saved playlist however old it is.
     */
    static Intent createLoadIntent(Context context, String filename) {
        // The explicit component plus ACTION_LOAD routes this intent to the load branch of
        // onHandleIntent.
        Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1605775217_013ef1c753_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS,
                (long) 0);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Get the Local Broadcast Manager
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles queued intents one at a time on its worker thread, so these
        // branches never overlap each other.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is stored first, so isLoadingOrExpanding returns true for the whole
                // load.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(
                        EXTRA_FILENAME);
                // Without the extra, the limit is 86,400,000 ms, which is 24 × 60 × 60 × 1000, or
                // one day.
                final long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // An absent or empty filename fails at once with ERROR_LOADING, without touching
                // any file.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Any of the three cancel signals turns the result into CANCELLED_LOADING,
                    // even if the load itself succeeded.
                    if (!cancelled &&
                            (playlistStore == null || (!playlistStore
                                    .isCancelled())) &&
                            (playlistExpander == null || (
                                    !playlistExpander
                                            .isCancelled()))) {
                        // A null playlist means stale, not found, IO error, or loader cancelled or
                        // failed. The broadcast carries whatever status loadPlaylist left.
                        if (playlist == null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(
                                    BROADCAST_NOT_LOADED);
                            broadcastIntent.addCategory(
                                    Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_STATUS,
                                    status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME,
                                    filename);
                            // Broadcasts the Intent to receivers in this application.
                            localBroadcastManager.sendBroadcast(
                                    broadcastIntent);
                        } else {
                            // Broadcast that the loading has completed
                            broadcastPlaylistLoaded(playlist, filename);
                        }
                    }
                    else {
                        // This overwrites whatever status loadPlaylist set, even FRESH, so
                        // receivers see only the cancel.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // Stored at once, so isExpanding and both combined checks return true for the
                // whole expansion.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Read the static once so the whole expansion works on one playlist, even if
                // another request replaces it.
                Playlist loadedPlaylistCopy = loadedPlaylist;
                // Check to see if we have a playlist to expand
                if (loadedPlaylistCopy == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // Captured for the cancel and error broadcasts after the expander has run.
                String loadedPlaylistId = loadedPlaylistCopy.id;
                // A default of 0 is never a valid resource id, so the intent must carry all four
                // array ids.
                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                // Used only as the save target when saving after expansion.
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename passes this check; savePlaylist then rejects it and reports
                // ERROR_SAVING.
                boolean saveAfterExpanding = !"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                // Check to see if we have been cancelled
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistCopy.id);
                    return;
                }
                else {
                    // We need to expand, so check if we have the resources to expand with
                    Resources resources = getResources();
                    // With no resources, playlist stays null for the checks below.
                    if (resources != null) {
                        // Stored in the field so onStartCommand and onDestroy can cancel it while
                        // expand runs.
                        playlistExpander = new Playlist.PlaylistExpander(
                                loadedPlaylistCopy.id,
                                loadedPlaylistCopy.title);
                        if (playlistExpander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // The author, category, description and artwork are copied from the
                            // loaded playlist, and only the tracks come from the resource arrays.
                            playlistExpander.author = loadedPlaylistCopy.author;
                            playlistExpander.category = loadedPlaylistCopy.category;
                            playlistExpander.description = loadedPlaylistCopy.description;
                            playlistExpander.artwork = loadedPlaylistCopy.artwork;
                            // build yields the expanded playlist, which replaces the loaded one if
                            // the checks below pass.
                            playlist = playlistExpander.expand(files, titles,
                                    descriptions, trackTypes).build();
                        }
                    }
                }
                // Cancellation wins over a null result, so a cancelled expansion is never reported
                // as an error.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                }
                else if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, loadedPlaylistId);
                }
                else {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService receives the expanded playlist.
                    // broadcastPlaylistExpanded then replaces the static with the expanded one.
                    AudioService.onPlaylistExpanded(playlist);
                    // If we expanded successfully, broadcast that the playlist has been expanded
                    broadcastPlaylistExpanded(playlist, filename);
                    // Saving comes after the EXPANDED broadcast, so receivers see that status
                    // before it moves to SAVING.
                    if (saveAfterExpanding) {
                        savePlaylist(playlist, filename);
                    }
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // SAVE writes the static copy as it stands now, which may be either a loaded or an
                // expanded playlist.
                setStatus(PlaylistStatus.SAVING);
                // A null loaded playlist or an empty filename ends in ERROR_SAVING.
                savePlaylist(loadedPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread while onHandleIntent may be busy, so a cancel can reach work already
     * in progress. Passing to super still queues the intent, which then does nothing in
     * onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On a command to cancel, cancel the running work and stop the service
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistStore != null)
                    playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (playlistExpander != null)
                    playlistExpander.cancel();
                // onDestroy, which runs when the service stops, cancels any loader or expander
                // that is still pending or running.
                stopSelf();
            }
        }
        // Start the service normally
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns a playlist only when the load succeeds and the age check passes, and every other
     * outcome is reported through the status.
     */
    private Playlist loadPlaylist(final String filename, long maxAgeMillis) {
        Playlist playlist = null;
        // Each load gets a new loader, stored in the field so onStartCommand and onDestroy can
        // cancel it while load runs.
        playlistStore = new Playlist.PlaylistLoader();
        if (playlistStore != null) {
            try {
                // Taken before load, so time spent reading the file does not count toward the
                // playlist's age.
                final long currentTimeMillis = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    // For example, a playlist saved 1,000,000 ms ago is 16.7 minutes old, well
                    // under the one-day default, so it is FRESH. A negative age, with the saved
                    // time ahead of now, counts as STALE.
                    final long loadedAge = currentTimeMillis - playlistStore.timestamp;
                    // For example, the maxAgeMillis of 0 from createLoadIntent skips the age test,
                    // so a playlist saved a week ago is still FRESH.
                    if (maxAgeMillis <= 0 ||
                            (loadedAge >= 0 && (loadedAge <= maxAgeMillis))) {
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService gets the playlist here, before the LOADED broadcast
                        // publishes it as loadedPlaylist.
                        AudioService.onPlaylistLoaded(playlist);
                    } else
                        setStatus(PlaylistStatus.STALE);
                } else if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException ignored) {
                // A missing file reports NOT_FOUND rather than ERROR_LOADING, so receivers can
                // tell the two cases apart.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // If the loader was cancelled, the status stays LOADING and null is returned. If it
        // failed, the status is ERROR_LOADING.
        return playlist;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        Playlist.PlaylistLoader saveLoader;
        // All three conditions must hold; otherwise nothing is written and the error lines at the
        // end run.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Set again here because the expand path reaches this without passing through
            // ACTION_SAVE.
            setStatus(PlaylistStatus.SAVING);
            // Replaces the load loader, so onDestroy finds this one and skips cancelling it while
            // the status is SAVING.
            playlistStore = new Playlist.PlaylistLoader(playlist);
            saveLoader = playlistStore;
            if (saveLoader != null) {
                try {
                    // SAVED and its broadcast happen only when save returns without an
                    // IOException.
                    saveLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        // Reached on a null playlist, a null or empty filename, or a failed write.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Does nothing for a null playlist; onHandleIntent only calls it with a non-null one.
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        if (playlist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Published before sending, so receivers that call getLoadedPlaylist already see this
            // playlist.
            loadedPlaylist = playlist;
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            // Broadcasts the Intent to receivers in this application.
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Unlike the loaded broadcast, this one carries only the playlist id and not the filename.
     */
    private void broadcastPlaylistExpanded(Playlist playlist, String filename) {
        if (playlist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_EXPANDED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            loadedPlaylist = playlist;
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            // Broadcasts the Intent to receivers in this application.
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Sent only after save has returned, with the filename that was written.
     */
    private void broadcastPlaylistSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        // Broadcasts the Intent to receivers in this application.
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * The broadcast reports the current status field, so callers set the failure status first.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        // A null filename or id is left out, so receivers must allow for either extra being
        // absent.
        if (filename != null)
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        // Broadcasts the Intent to receivers in this application.
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        // Cancel loading, but don't try to cancel saving
        if (status != PlaylistStatus.SAVING && playlistStore != null) {
            // Only a loader that is still pending or running gets flagged; a finished one is left
            // as it is.
            if ((playlistStore.isPending() || playlistStore.isRunning()))
                playlistStore.state =
                Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        // The expander is cancelled whatever the status, unlike the loader above.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    /**
     * Writes into the same preference file that readStatus reads.
     */
    private void writeStatusPref(String prefName, PlaylistStatus value) {
        SharedPreferences store = getSharedPreferences(
                PREF_STORE, Context.MODE_PRIVATE);
        if (store != null) {
            SharedPreferences.Editor editor = store.edit();
            if (editor != null) {
                editor.putString(prefName, value.name());
                // commit writes synchronously, so readStatus sees the new value as soon as
                // setStatus returns.
                editor.commit();
            }
        }
    }

    /**
     * The field feeds this instance's broadcasts, while the preference feeds the static checks
     * that other components use.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writeStatusPref(PREF_STATUS, status);
    }
}
