/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * chosen by intent action in onHandleIntent. Every phase change goes through updateStatus, which
 * sets the volatile status field and also commits it to private shared preferences, so readStatus
 * and the isLoading, isExpanding and isSaving helpers can check progress from any ContextWrapper
 * without binding to the service. Outcomes go out as local broadcasts carrying a filename, a
 * playlist id or a status name. A loaded or expanded playlist is kept in the static
 * currentPlaylist, and expand and save requests work on it, so a load or setCurrentPlaylist must
 * come first. A cancel intent is handled in onStartCommand on the main thread, where it flags the
 * running loader or expander.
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

public class Audioplayer_1605823917_de9d3be4df_PlaylistManager extends IntentService {
    /**
     * Request actions picked apart in onHandleIntent; a CANCEL request does its work earlier, in
     * onStartCommand.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.action.CANCEL";

    /**
     * Result actions sent through LocalBroadcastManager, so only receivers registered in this
     * app's process get them.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager.broadcast.ERROR";

    /**
     * EXTRA_FILENAME is read from requests and also written into results; EXTRA_STATUS carries a
     * PlaylistStatus name.
     */
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * Name of the shared-preferences file that holds the status under STATUS_KEY; getPrefix
     * returns it with a trailing dot.
     */
    private static final String INTENT_PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605823917_de9d3be4df.PlaylistManager";

    private static final String STATUS_KEY = "STATUS";

    /**
     * Volatile because the worker thread writes it through updateStatus while onDestroy reads it
     * on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Replaced on each loadPlaylist and savePlaylist call, and marked CANCELLED from the main
     * thread by a cancel intent or by onDestroy.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;

    private volatile Playlist.PlaylistExpander playlistExpander;

    /**
     * Set only by a cancel intent and never cleared in the shown code, so once it is set, any load
     * or expand later handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled;

    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives a service instance; IntentService stops itself once its queue is
     * empty. Expand and save requests read it, and successful load and expand broadcasts replace
     * it.
     */
    private static Playlist currentPlaylist;

    /**
     * Sets the maximum age to 0, which loadPlaylist takes to accept a saved playlist of any age; a
     * load intent without this extra defaults to one day (86400000 ms).
     */
    static Intent createLoadIntent(Context intentContext, String playlistName) {
        Intent i = new Intent(ACTION_LOAD, null, intentContext, Audioplayer_1605823917_de9d3be4df_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, playlistName);
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    static Playlist getCurrentPlaylist() {
        return Audioplayer_1605823917_de9d3be4df_PlaylistManager.currentPlaylist;
    }

    /**
     * Returns UNKNOWN when the key has never been written; otherwise the stored name is turned
     * back into the enum constant with valueOf.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = contextWrapper.getSharedPreferences(INTENT_PREFS_NAME, MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(STATUS_KEY)) {
            status = PlaylistStatus.valueOf(
                    prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    /**
     * LOADING and EXPANDING both count as loading.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return ((status==PlaylistStatus.LOADING) ||
                (status==PlaylistStatus.EXPANDING));
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return ((status==PlaylistStatus.EXPANDING));
    }

    /**
     * EXPANDING counts as saving too, because an expand request goes on to savePlaylist when
     * EXTRA_SAVE_AFTER_EXPANDING is set and the filename is not empty.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return ((status==PlaylistStatus.SAVING) ||
                (status==PlaylistStatus.EXPANDING));
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * The name passed to IntentService becomes the name of its worker thread.
     */
    public Audioplayer_1605823917_de9d3be4df_PlaylistManager() {
        super("Audioplayer_1605823917_de9d3be4df_PlaylistManager");
    }

    public static String getPrefix() {
        return INTENT_PREFS_NAME+ '.';
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before onHandleIntent runs, because every broadcast method sends through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A pending or running load is cancelled on teardown unless the status is SAVING, so a
        // save using the same playlistLoader field is left to finish; a pending or running
        // expansion is cancelled in every case.
        if ((this.status != PlaylistStatus.SAVING)  &&
            (playlistLoader != null) &&
                (playlistLoader.isPending() ||
                 playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if ((playlistExpander!= null) &&
            (playlistExpander.isPending() ||
                playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel reaches
        // work already running instead of waiting behind it; the cancel intent is still passed to
        // super and later reaches onHandleIntent, where it does nothing.
        if ((intent != null) &&
            (ACTION_CANCEL.equals(intent.getAction()))) {

            cancelled = true;

            if (playlistLoader != null) {
                playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if (playlistExpander != null) {
                playlistExpander.cancel();
            }

            this.stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Intents are handled on one worker thread in arrival order, so a load queued before an expand
     * has already set currentPlaylist when the expand starts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {

                updateStatus(PlaylistStatus.LOADING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAgeMillsecs =
                        intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                86400000L);

                Playlist playlist = null;
                // A null or empty filename fails at once with ERROR_LOADING, without trying a
                // load.
                if ((filename != null) &&
                        !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAgeMillsecs);
                } else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Checked after loading, because a cancel can arrive on the main thread while the
                // load runs; the result is then dropped and CANCELLED_LOADING is reported even if
                // a playlist was read.
                if (cancelled ||
                        ((this.playlistLoader != null) && playlistLoader.isCancelled()) ||
                        ((this.playlistExpander != null) && playlistExpander.isCancelled())) {
                    updateStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    // A null playlist, for example after a STALE or NOT_FOUND outcome, goes out as
                    // a NOT_LOADED broadcast carrying that status name.
                    broadcastPlaylistLoaded(filename, playlist);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                updateStatus(PlaylistStatus.EXPANDING);

                int filesResourceId = 0, titlesResourceId = 0,
                        descriptionsResourceId = 0,
                        trackTypesResourceId = 0;

                String filename = null;
                boolean toSave = false;

                Playlist expandedPlaylist = null;

                // Without a current playlist the expand ends with ERROR_EXPANDING and an error
                // broadcast carrying neither filename nor id.
                if (currentPlaylist != null) {
                    String playlistId = currentPlaylist.id;

                    filesResourceId =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    titlesResourceId =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    descriptionsResourceId =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    trackTypesResourceId =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);

                    filename = intent.getStringExtra(EXTRA_FILENAME);

                    // A null filename passes the empty-string test, for example null with the flag
                    // true gives toSave true, but savePlaylist then rejects it and reports
                    // ERROR_SAVING.
                    toSave = !("".equals(filename)) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    } else if (currentPlaylist != null) {
                        Resources res = getResources();

                        if (res != null) {
                            // The expander takes the current playlist's id, title and metadata and
                            // builds a new playlist from four parallel string-array resources
                            // named by the intent's resource ids.
                            playlistExpander =
                                    new Playlist.PlaylistExpander(currentPlaylist.id, currentPlaylist.title);

                            if (playlistExpander != null) {
                                String[] files = res.getStringArray(filesResourceId),
                                        titles = res.getStringArray(titlesResourceId),
                                        descriptions = res.getStringArray(descriptionsResourceId),
                                        trackTypes = res.getStringArray(trackTypesResourceId);

                                playlistExpander.description = currentPlaylist.description;
                                playlistExpander.author = currentPlaylist.author;
                                playlistExpander.category = currentPlaylist.category;
                                playlistExpander.artwork = currentPlaylist.artwork;

                                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
                            } else {
                                expandedPlaylist = null;
                            }
                        }
                    }

                    // A cancel arriving during expansion wins over any result, and
                    // CANCELLED_EXPANDING is reported.
                    if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else {
                        if (expandedPlaylist != null) {
                            updateStatus(PlaylistStatus.EXPANDED);
                            // AudioService is told before the broadcast and before any save, so it
                            // has the expanded playlist even if the save later fails.
                            AudioService.onPlaylistExpanded(expandedPlaylist);
                            broadcastPlaylistExpanded(expandedPlaylist);

                            if (toSave) {
                                // The save sends its own SAVED or error broadcast after the
                                // EXPANDED one, leaving the status at SAVED or ERROR_SAVING
                                // instead of EXPANDED.
                                savePlaylist(expandedPlaylist, filename);
                            }

                            return;
                        } else {
                            updateStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                            return;
                        }
                    }
                } else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

            } else if (ACTION_SAVE.equals(action)) {

                updateStatus(PlaylistStatus.SAVING);

                String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Saves whichever playlist the last load, expand or setCurrentPlaylist left; a
                // null playlist or empty filename ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is done in onStartCommand
            }
        }
    }

    /**
     * Returns null when the file is not found, on an I/O error, when the playlist is stale, or
     * when the loader is cancelled or failed. When cancelled the status stays LOADING; when
     * failed it becomes ERROR_LOADING.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAgeMillisecs) {
        Context context = this;

        playlistLoader = new Playlist.PlaylistLoader();

        if (playlistLoader == null) {
            return null;
        }

        Playlist playlist = null;
        try {
            // The age is measured from the moment before loading; for example, a timestamp 1000 ms
            // earlier with a one-day limit gives an age of 1000, so the playlist is FRESH.
            final long msecsBeforeLoading = System.currentTimeMillis();
            playlistLoader.load(context, fileName);

            if (!playlistLoader.isCancelled() &&
                    !playlistLoader.hasFailed()) {
                long playlistAge = msecsBeforeLoading - playlistLoader.timestamp;

                // a non-positive maximum age accepts a saved playlist of any age
                if ((maxAgeMillisecs <= 0) ||
                        ((playlistAge >= 0) &&
                                (playlistAge <= maxAgeMillisecs))) {
                    playlist = playlistLoader.getPlaylist(context);

                    updateStatus(PlaylistStatus.FRESH);

                    // AudioService hears of the load here, before onHandleIntent checks for a
                    // cancel that may still drop the result.
                    AudioService.onPlaylistLoaded(playlist);
                } else {
                    updateStatus(PlaylistStatus.STALE);
                }
            } else if (!playlistLoader.isCancelled()) {
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        } catch (FileNotFoundException fnfe) {
            updateStatus(PlaylistStatus.NOT_FOUND);
        } catch (IOException ioe) {
            ioe.printStackTrace();

            updateStatus(PlaylistStatus.ERROR_LOADING);
        }

        return playlist;
    }

    /**
     * Every call ends either with SAVED and a saved broadcast, or with ERROR_SAVING and an error
     * broadcast naming the filename.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        Context context = this;

        if ((playlist != null) &&
                (filename != null) &&
                !("".equals(filename))) {
            updateStatus(PlaylistStatus.SAVING);

            // Replacing playlistLoader lets a cancel intent flag this save, while onDestroy leaves
            // it alone because the status is SAVING.
            playlistLoader = new Playlist.PlaylistLoader(playlist);

            if (playlistLoader == null) {
                return;
            }

            try {
                playlistLoader.save(context, filename);

                updateStatus(PlaylistStatus.SAVED);

                broadcastPlaylistSaved(filename);
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void saveStatus(final String key, final PlaylistStatus status) {
        SharedPreferences sharedPrefs = getSharedPreferences(INTENT_PREFS_NAME, MODE_PRIVATE);

        if (sharedPrefs != null) {
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

            if (sharedPrefsEditor != null) {
                sharedPrefsEditor.putString(key, status.name());
                // commit writes synchronously, so the status is stored before the broadcast that
                // follows and other components reading it with readStatus see it.
                sharedPrefsEditor.commit();
            }
        }
    }

    private void updateStatus(PlaylistStatus status) {
        // The field is set first, because the broadcast built next reads status.name() for its
        // status extra.
        this.status = status;

        saveStatus(STATUS_KEY, status);
    }

    private void broadcastPlaylistLoaded(
                                         final String fileName,
                                         final Playlist playlist) {
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // currentPlaylist is replaced only on a successful load; a failed load leaves the
            // earlier playlist in place.
            currentPlaylist = playlist;

            intent.putExtra(EXTRA_FILENAME, fileName);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            broadcastManager.sendBroadcast(intent);
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            intent.putExtra(EXTRA_STATUS, status.name());
            intent.putExtra(EXTRA_FILENAME, fileName);

            broadcastManager.sendBroadcast(intent);
            return;
        }
    }

    private void broadcastPlaylistExpanded(final Playlist playlist) {
        // A null playlist sends nothing; the only caller passes a non-null playlist.
        if (playlist != null) {
            Intent intent = new Intent();
            intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            currentPlaylist = playlist;

            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            broadcastManager.sendBroadcast(intent);
            return;
        }
    }

    private void broadcastPlaylistSaved(final String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_FILENAME, fileName);

        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // The status extra is always present, while the filename and id extras are added only when
        // non-null.
        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(intent);
    }
}
