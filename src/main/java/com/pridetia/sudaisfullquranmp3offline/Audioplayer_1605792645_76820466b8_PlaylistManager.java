/*
 * Handles playlist work for its player. A load reads a saved file and publishes it if it is fresh
 * enough. An expand builds a new playlist from the current one plus four string-array resources,
 * and may then save it. A save writes the current playlist to a file. The static currentPlaylist
 * links these steps: a load or expand sets it and a later expand or save reads it, so an expand
 * needs a prior load or setCurrentPlaylist. Cancel requests are taken on the main thread and flag
 * the work already running on the worker thread.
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
 * Background service that loads, expands and saves the playlist one intent at a time. Each step
 * records its status in shared preferences and reports the result through local broadcasts.
 */
public class Audioplayer_1605792645_76820466b8_PlaylistManager extends IntentService {

    /**
     * The action and broadcast names all begin with getActionPrefix(). The extra keys do not.
     */
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.action.LOAD";
    /**
     * An expand intent is read for the four resource-id extras, EXTRA_FILENAME and
     * EXTRA_SAVE_AFTER_EXPANDING; any id that is missing arrives as 0.
     */
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.action.EXPAND";
    /**
     * A save request writes currentPlaylist to the file named in EXTRA_FILENAME; the intent
     * carries no playlist of its own.
     */
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.action.SAVE";
    /**
     * The cancel work happens in onStartCommand, and onHandleIntent's branch for this action is
     * empty.
     */
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.action.CANCEL";
    /**
     * Sent with EXTRA_FILENAME and EXTRA_PLAYLIST_ID, after currentPlaylist has been replaced.
     */
    static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Carries only EXTRA_PLAYLIST_ID; receivers get the playlist itself from getCurrentPlaylist().
     */
    static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    /**
     * Carries only EXTRA_FILENAME.
     */
    static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Sent with EXTRA_STATUS and EXTRA_FILENAME when a load that was not cancelled produced no
     * playlist.
     */
    static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Carries EXTRA_STATUS plus whichever identifier is known: load and save failures send a
     * filename, expand failures a playlist id.
     */
    static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Ignored when EXTRA_FILENAME is empty.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    /**
     * The only extra key that is not private, so code elsewhere in the package can read the
     * playlist id from broadcasts.
     */
    static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Also the name of the preferences file holding the status, so every service instance and the
     * static readers share one value.
     */
    private static final String PREF_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792645_76820466b8.PlaylistManager";
    /**
     * The only key written to that file, and its value is always a PlaylistStatus name.
     */
    private static final String PREF_STATUS = "STATUS";
    /**
     * Static so other components can read it through getCurrentPlaylist(). It is replaced whenever
     * a loaded or expanded broadcast is sent.
     */
    private static Playlist currentPlaylist;
    /**
     * These fields are volatile because onStartCommand runs on the main thread while
     * onHandleIntent runs on the worker thread.
     */
    private volatile PlaylistStatus status;
    /**
     * Assigned in onCreate, which runs before any intent is handled.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Holds the most recent loader, whether it came from a load or a save, so cancellation can
     * reach it from another thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    /**
     * Replaced on every expand and never set back to null.
     */
    private volatile Playlist.PlaylistExpander builder;
    /**
     * Only a cancel request sets this; the shown code never clears it. It is checked between the
     * load and expand steps.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605792645_76820466b8_PlaylistManager() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super("Audioplayer_1605792645_76820466b8_PlaylistManager");
        // Only the in-memory field starts as UNKNOWN; the stored preference keeps the value from
        // earlier runs until the next setStatus.
        status = PlaylistStatus.UNKNOWN;
    }

    static Intent createLoadIntent(Context context, final String filename) {

        // The explicit class makes the intent target this service, and the action selects the load
        // branch of onHandleIntent.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605792645_76820466b8_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 makes loadPlaylist accept the saved file however old it is.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns UNKNOWN when no status was ever written. A stored name that matches no
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(final ContextWrapper wrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = wrapper.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREF_STATUS))
            status = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        return status;
    }

    public static String getActionPrefix() {
        return PREF_NAME + ".";
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        // The next expand or save reads whatever is stored here when that request runs, not when
        // it was queued.
        currentPlaylist = playlist;
    }

    /**
     * Loads a saved playlist. Returns null when it is older than maxAgeMilliseconds (if that is positive)
     * or could not be loaded.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMilliseconds) {
        Playlist playlist = null;
        // Stored in the field before loading starts, so a cancel arriving during load() can mark
        // this loader.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // now is taken before loading, so the time spent loading does not count toward the
                // file's age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                // If the loader was cancelled but did not fail, no status is set here; it stays
                // LOADING and the caller then records the cancellation.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // Despite its name, this holds the file's age in milliseconds: now minus the
                    // saved timestamp.
                    final long lastModified = now - loader.timestamp;
                    // Example: a file saved 3,600,000 ms ago passes a one-day limit of 86,400,000.
                    // A timestamp in the future gives a negative age and is rejected unless
                    // maxAgeMilliseconds <= 0.
                    if (maxAgeMilliseconds <= 0 || (lastModified >= 0 && lastModified <= maxAgeMilliseconds)) {
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist before the loaded broadcast goes
                        // out.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        // The file was read but is too old, so playlist stays null and the caller
                        // sends the not-loaded broadcast.
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // first or a missing file would be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Non-null only on the FRESH path.
        return playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static boolean isExpanding(final ContextWrapper wrapper) {
        // Reads the stored value, so it can be called from any component without binding to the
        // service.
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isBusyLoading(final ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        // EXPANDING counts here and in isBusySaving, so a running expand makes both checks return
        // true; SAVING alone gives false here.
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isBusySaving(final ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained once per service instance and used by every broadcast helper.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while status is SAVING, so destroying the service does not
        // interrupt a save.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning()))
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        // Unlike the loader, the expander is cancelled whatever the status is.
        if (builder != null && (builder.isPending() || builder.isRunning()))
            builder.cancel();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent is skipped with no status change and no broadcast.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Stored before anything else, so isBusyLoading returns true for the whole
                // request, including a request whose filename is rejected.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // If the extra is missing, the default is one day (86,400,000 ms).
                // createLoadIntent always passes 0.
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
                // A null or empty filename gives ERROR_LOADING and an error broadcast that has no
                // filename.
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Cancellation is checked after loading because onStartCommand can flag it
                    // while the load runs. A cancelled expander left over from an earlier expand
                    // also counts.
                    if (cancelled || (loader != null && loader.isCancelled()) || (builder != null && builder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // The filename is included so receivers can tell which load was cancelled.
                        broadcastError(filename, null);
                        return;
                    }
                    // Example: a file saved two days ago, with the one-day default, is STALE and
                    // ends in the not-loaded broadcast; with max age 0 it would load.
                    if (playlist != null)
                        broadcastPlaylistLoaded(filename, playlist);
                    else
                        broadcastPlaylistNotLoaded(filename);
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The static field is read once, so a concurrent setCurrentPlaylist cannot change
                // the playlist in the middle of this expand.
                final Playlist playlist = currentPlaylist;
                // Taken before any failure branch so that error broadcasts can carry the id; it is
                // null only when there is no playlist.
                final String playlistId = playlist != null ? playlist.id : null;
                Playlist expandedPlaylist = null;
                if (playlist != null) {
                    boolean savingAfterExpanding = false;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test. savePlaylist then reports ERROR_SAVING.
                    savingAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    // If already cancelled, no build is attempted and expandedPlaylist stays null.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    } else {
                        // buildPlaylist assigns the builder field before it starts expanding, so a
                        // cancel arriving during the build can reach it.
                        expandedPlaylist = buildPlaylist(playlist, filesResId, titlesResId, descriptionsResId, trackTypesResId);
                    }
                    // This catches a cancel that arrives while buildPlaylist is running.
                    if (builder != null && builder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                        return;
                    }
                    if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService and the broadcast both receive the expanded playlist.
                        AudioService.onPlaylistExpanded(expandedPlaylist);
                        broadcastPlaylistExpanded(expandedPlaylist);
                        // Saving happens only after the expanded broadcast. The status then moves
                        // to SAVING and ends as SAVED or ERROR_SAVING.
                        if (savingAfterExpanding)
                            savePlaylist(expandedPlaylist, filename);
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist was loaded or set, so the error broadcast carries neither an id
                    // nor a filename.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is stored before savePlaylist checks its inputs, so even a rejected save
                // passes through SAVING.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null currentPlaylist ends as ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so a cancel takes
        // effect while onHandleIntent is still busy. The cancel intent is still queued, and
        // onHandleIntent ignores it there.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            // Stays set for the rest of this instance's life: every later load or expand it
            // handles ends as cancelled, while save requests do not check the flag.
            cancelled = true;
            if (loader != null)
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            if (builder != null)
                builder.cancel();
            // Stopping does not interrupt an onHandleIntent call already running; that call
            // finishes its own cancellation checks.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A missing resource-id extra arrives as 0, which getStringArray rejects with
     * Resources.NotFoundException.
     */
    private Playlist buildPlaylist(final Playlist playlist, final int filesResId, final int titlesResId, final int descriptionsResId, final int trackTypesResId) {
        Playlist newPlaylist = null;
        final Resources resources = getResources();
        if (resources != null) {
            // Stored in the field so that onStartCommand and onDestroy can cancel it.
            builder = new Playlist.PlaylistExpander(playlist.id, playlist.title);
            if (builder != null) {
                final String[] files = resources.getStringArray(filesResId);
                final String[] titles = resources.getStringArray(titlesResId);
                final String[] descriptions = resources.getStringArray(descriptionsResId);
                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                // Reads the volatile field once for all of the following assignments.
                final Playlist.PlaylistExpander expander = builder;
                // The descriptive fields are copied from the source playlist; its id and title
                // were already given to the expander's constructor.
                expander.description = playlist.description;
                expander.artwork = playlist.artwork;
                expander.author = playlist.author;
                expander.category = playlist.category;
                // The result is only returned; the caller decides whether to broadcast it and save
                // it.
                newPlaylist = expander.expand(files, titles, descriptions, trackTypes).build();
            }
        }
        return newPlaylist;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        // A null playlist, or a null or empty filename, skips the loader and ends as ERROR_SAVING
        // with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            // Repeats the save branch's status for the expand-then-save path, which reaches this
            // point with EXPANDED stored.
            setStatus(PlaylistStatus.SAVING);
            // This replaces any loader left from a load. onDestroy does not cancel it because
            // status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    loader.save(this, filename);
                    // SAVED is stored before the broadcast, so a receiver that calls isBusySaving
                    // at that point gets false.
                    setStatus(PlaylistStatus.SAVED);
                    broadcastPlaylistSaved(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        } else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Each change is persisted so the static isBusy and readStatus helpers can see it from other
     * components. commit() writes synchronously.
     */
    private void setStatus(final PlaylistStatus value) {
        status = value;
        putStatusPref(PREF_STATUS, status);
    }

    private void putStatusPref(final String name, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }

    private void broadcastPlaylistLoaded(final String filename, final Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_LOADED);
        // Every broadcast here adds the default category, so a receiver's IntentFilter must
        // include CATEGORY_DEFAULT to match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Set before sending, so receivers that call getCurrentPlaylist() get the new playlist.
        currentPlaylist = playlist;
        intent.putExtra(EXTRA_FILENAME, filename);
        // Reads playlist.id, so the playlist must be non-null; onHandleIntent checks this before
        // calling.
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistNotLoaded(final String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status tells receivers why loading failed, for example STALE, NOT_FOUND or
        // ERROR_LOADING. If the loader fails without throwing, the status is ERROR_LOADING.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(final Playlist playlist) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Overwrites any playlist that was given by setCurrentPlaylist or by a load.
        currentPlaylist = playlist;
        intent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylist.id);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistSaved(final String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * A null filename or playlistId is left out of the intent.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // status is read after the caller's setStatus, so it names the failure, for example
        // CANCELLED_EXPANDING or ERROR_SAVING.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcastManager.sendBroadcast(intent);
    }
}
