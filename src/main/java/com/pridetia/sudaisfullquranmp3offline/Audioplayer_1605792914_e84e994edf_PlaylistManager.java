/*
 * Runs playlist work on the IntentService's worker thread, one intent at a time. LOAD reads a
 * playlist file through PlaylistLoader. EXPAND fills the last loaded playlist with tracks taken
 * from string-array resources through PlaylistExpander, and SAVE writes that playlist to a file.
 * Results go out as local broadcasts and as AudioService callbacks. The static loadedPlaylist
 * carries a playlist from one intent to the next, so EXPAND and SAVE need an earlier successful
 * LOAD or a setLoadedPlaylist call. Each status change is written to private SharedPreferences,
 * where other components read it through getStatus and the is* helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605792914_e84e994edf_PlaylistManager extends IntentService {
    private static final String PACKAGE_PREFIX = "com.pridetia.sudaisfullquranmp3offline";
    private static final String PREFS_NAME =
            PACKAGE_PREFIX + ".Audioplayer_1605792914_e84e994edf.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";
    /**
     * Action names and broadcast actions use this prefix. Extra keys use the shorter
     * PACKAGE_PREFIX + ".PlaylistManager.extra." form, so senders must build the two differently:
     * LOAD is getPrefix() + "action.LOAD", but its filename extra key is
     * "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME".
     */
    public static String getPrefix() {return PACKAGE_PREFIX + ".Audioplayer_1605792914_e84e994edf" + "." + "PlaylistManager" + ".";}

    /**
     * These fields are volatile because onStartCommand writes them on the main thread while
     * onHandleIntent reads and changes them on the worker thread.
     */
    private volatile PlaylistLoader playlistStore;
    private volatile PlaylistExpander expander;
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives one service instance and links a LOAD to a later EXPAND or SAVE, and
     * to getLoadedPlaylist callers.
     */
    private static Playlist loadedPlaylist;
    private LocalBroadcastManager broadcastManager;

    public Audioplayer_1605792914_e84e994edf_PlaylistManager() {
        super("Audioplayer_1605792914_e84e994edf_PlaylistManager");
    }

    /**
     * Returns a playlist only when the loader ends neither cancelled nor failed and the file
     * passes the age check; otherwise it returns null and sets a status explaining why. For
     * example, with maxAgeMillis = 86,400,000 (one day) and a file timestamp 25 hours old,
     * duration is 90,000,000, which is larger, so the status becomes STALE and null comes back.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        this.playlistStore = new PlaylistLoader();
        if (this.playlistStore != null) {
            try {
                // get the date and time NOW so we can use it later
                long timeNowMillis = System.currentTimeMillis();
                // load the playlist file
                this.playlistStore.load(this, filename);
                // If the loader was cancelled, no status is set here, so it stays at the LOADING
                // set by the caller. If it failed, the status is set to ERROR_LOADING.
                if (!this.playlistStore.isCancelled() && !this.playlistStore.hasFailed()) {
                    long duration = (timeNowMillis - this.playlistStore.timestamp);
                    if (maxAgeMillis > 0) {
                        // A negative duration means the stored timestamp is later than now, and
                        // that is also treated as stale.
                        if ((duration < 0) || (duration > maxAgeMillis)) {
                            this.setStatus(PlaylistStatus.STALE);
                        } else {
                            // construct the playlist object
                            playlist = this.playlistStore.getPlaylist(this);
                            this.setStatus(PlaylistStatus.FRESH);
                            // AudioService hears about the playlist here, before onHandleIntent
                            // sends the PLAYLIST_LOADED broadcast.
                            AudioService.onPlaylistLoaded(playlist);
                        }
                    } else {
                        // if we're not checking for age, just build the playlist
                        playlist = this.playlistStore.getPlaylist(this);
                        this.setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (this.playlistStore.hasFailed()) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist, null filename or empty filename skips straight to ERROR_SAVING and an error
     * broadcast. On success the method returns early, so the error tail runs only on bad input or
     * an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
            this.setStatus(PlaylistStatus.SAVING);
            // Replacing playlistStore lets onDestroy see the saving loader, though onDestroy
            // leaves it alone while the status is SAVING.
            this.playlistStore = new PlaylistLoader(playlist);
            if (this.playlistStore != null) {
                try {
                    this.playlistStore.save(this, filename);
                    this.setStatus(PlaylistStatus.SAVED);
                    this.broadcastPlaylistSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setStatus(PlaylistStatus.ERROR_SAVING);
        this.broadcastError(filename, null);
    }

    /**
     * The STATUS extra is read from the field, so callers set the failing status before calling
     * this. A null filename or playlistId leaves that extra out.
     */
    private void broadcastError(String filename, String playlistId) {
        android.content.Intent intent = new android.content.Intent();
        intent.setAction(getPrefix() + "broadcast" + "." + "ERROR");
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "STATUS", status.name());
        if (filename != null) {
            intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "PLAYLIST_ID", playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }
    private void broadcastPlaylistSaved(String filename) {
        android.content.Intent intent = new android.content.Intent();
        intent.setAction(getPrefix() + "broadcast" + "." + "PLAYLIST_SAVED");
        intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME", filename);
        this.broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before any intent is handled, because every broadcast method uses it.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // do NOT cancel the loader if we're currently saving
        if ((this.status != PlaylistStatus.SAVING) && (this.playlistStore != null)) {
            if (this.playlistStore.isPending() || this.playlistStore.isRunning()) {
                // Cancelling works by setting the loader's state directly, and the loader's own
                // code has to notice the change.
                this.playlistStore.state = PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // cancel the expander only while it is pending or running
        if ((this.expander != null) && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread for each start request, before the intent is queued. That
        // lets CANCEL flag a LOAD or EXPAND that is still running on the worker thread. The CANCEL
        // intent is still passed on and queued, but onHandleIntent does nothing with it.
        if (intent != null) {
            String action = intent.getAction();
            boolean isCancelAction = (getPrefix() + "action" + "." + "CANCEL").equals(action);
            if (isCancelAction) {
                this.cancelled = true;
                if (this.playlistStore != null) {
                    this.playlistStore.state = PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // stopSelf is called from the cancel request, and the IntentService is left to
                // shut down once queued work ends.
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ((getPrefix() + "action" + "." + "LOAD").equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME");
                // by default, a playlist file older than one day is treated as stale;
                // a max age of 0 disables the age check
                long maxAgeMillis = intent.getLongExtra(
                        PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "MAX_AGE_MILLISECS",
                        DateUtils.DAY_IN_MILLIS);
                // A missing or empty filename fails at once, without touching the loader.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked only after loadPlaylist returns. It can come from
                    // the CANCEL flag, the loader's own state, or an expander left from an earlier
                    // EXPAND. Any of these wins over a playlist that did load.
                    if ((cancelled) || ((this.playlistStore != null) && (this.playlistStore.isCancelled()))
                            || ((this.expander != null) && (this.expander.isCancelled()))) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist == null) {
                            // The status extra tells why nothing loaded: STALE, NOT_FOUND or
                            // ERROR_LOADING, also set when the loader failed without throwing.
                            android.content.Intent _intent = new android.content.Intent();
                            _intent.setAction(getPrefix() + "broadcast" + "." + "PLAYLIST_NOT_LOADED");
                            _intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                            _intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "STATUS", status.name());
                            _intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME", filename);
                            this.broadcastManager.sendBroadcast(_intent);
                        } else if (playlist != null) {
                            android.content.Intent _intent = new android.content.Intent();
                            _intent.setAction(getPrefix() + "broadcast" + "." + "PLAYLIST_LOADED");
                            _intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                            // The playlist is stored before the broadcast goes out, so receivers
                            // can fetch it through getLoadedPlaylist when they get
                            // PLAYLIST_LOADED.
                            Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist = playlist;
                            _intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME", filename);
                            _intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "PLAYLIST_ID", playlist.id);
                            this.broadcastManager.sendBroadcast(_intent);
                        }
                    }
                }
            } else if (
                    (getPrefix() + "action" + "." + "EXPAND")
                            .equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on whatever playlist the static field holds, not on a file named in
                // this intent.
                final Playlist playlist = Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                } else {
                    final String playlistId = playlist.id;
                    // All four resource ids default to 0 when the extra is absent. 0 is not a
                    // valid resource id, and getStringArray throws Resources.NotFoundException for
                    // it, which nothing here catches, so senders must supply every id.
                    final int filesResId = intent.getIntExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME");
                    // Saving follows expansion only when SAVE_AFTER_EXPANDING is true and filename
                    // is not "". A null filename passes this test, and savePlaylist then reports
                    // ERROR_SAVING.
                    final boolean isPersistAction = (!("".equals(filename))
                            && (intent.getBooleanExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "SAVE_AFTER_EXPANDING", false)));
                    Playlist _playlist = null;
                    // A CANCEL received before this point stops the work before any resources are
                    // read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(playlist.id, playlist.title);
                            if (expander != null) {
                                String[] filenames = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                expander.description = playlist.description;
                                expander.author = playlist.author;
                                expander.category = playlist.category;
                                expander.artwork = playlist.artwork;
                                // Expansion runs synchronously on this thread, so a CANCEL can
                                // arrive only while expand is running, and the result is checked
                                // after it returns.
                                _playlist = expander.expand(filenames, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // deal with cancelling AFTER expanding
                    if ((expander != null) && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (_playlist != null) {
                        this.setStatus(PlaylistStatus.EXPANDED);
                        AudioService.onPlaylistExpanded(_playlist);
                        if (_playlist != null) {
                            android.content.Intent _intent = new android.content.Intent();
                            _intent.setAction(getPrefix() + "broadcast" + "." + "PLAYLIST_EXPANDED");
                            _intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the loaded one, so a later SAVE
                            // writes the expanded version.
                            Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist = _playlist;
                            _intent.putExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "PLAYLIST_ID", _playlist.id);
                            this.broadcastManager.sendBroadcast(_intent);
                        }
                        // The save runs after the EXPANDED broadcast, so the stored status moves
                        // from EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                        if (isPersistAction) {
                            savePlaylist(_playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                }

            } else if ((getPrefix() + "action" + "." + "SAVE").equals(action)) {
                this.setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist;
                final String filename = intent.getStringExtra(PACKAGE_PREFIX + ".PlaylistManager." + "extra" + "." + "FILENAME");
                // A null loadedPlaylist or an empty filename ends in ERROR_SAVING and an error
                // broadcast inside savePlaylist.
                savePlaylist(playlist, filename);

            } else if ((getPrefix() + "action" + "." + "CANCEL").equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // The status goes both to the field, which feeds broadcast extras and onDestroy, and to
        // preferences, which other components read through getStatus.
        this.saveStatus(Audioplayer_1605792914_e84e994edf_PlaylistManager.PREFS_KEY_STATUS, status);
    }
    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(Audioplayer_1605792914_e84e994edf_PlaylistManager.PREFS_NAME,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEdit = prefs.edit();
            if (prefsEdit != null) {
                prefsEdit.putString(key, status.name());
                // commit writes synchronously on the worker thread, so a reader that calls
                // getStatus after a broadcast sees the status that came before it.
                prefsEdit.commit();
            }
        }

    }
    /**
     * Returns UNKNOWN when no status has ever been stored. valueOf throws IllegalArgumentException
     * if the stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus getStatus(ContextWrapper c) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = c.getSharedPreferences(
                Audioplayer_1605792914_e84e994edf_PlaylistManager.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains(Audioplayer_1605792914_e84e994edf_PlaylistManager.PREFS_KEY_STATUS)) {
                result = PlaylistStatus.valueOf(prefs.getString(
                        Audioplayer_1605792914_e84e994edf_PlaylistManager.PREFS_KEY_STATUS,
                        PlaylistStatus.UNKNOWN.name()));
            }
        }
        return result;
    }

    /**
     * True for LOADING and for EXPANDING, since both are in-progress states set by onHandleIntent.
     */
    static boolean isLoading(ContextWrapper c) {
        PlaylistStatus _status = Audioplayer_1605792914_e84e994edf_PlaylistManager.getStatus(c);
        return ((_status == PlaylistStatus.LOADING) || (_status == PlaylistStatus.EXPANDING));
    }
    /**
     * True for SAVING, and also for EXPANDING.
     */
    static boolean isSaving(ContextWrapper c) {
        PlaylistStatus _status = Audioplayer_1605792914_e84e994edf_PlaylistManager.getStatus(c);
        return ((_status == PlaylistStatus.SAVING) || (_status == PlaylistStatus.EXPANDING));
    }
    static boolean isExpanding(ContextWrapper c) {
        PlaylistStatus _status = Audioplayer_1605792914_e84e994edf_PlaylistManager.getStatus(c);
        return (_status == PlaylistStatus.EXPANDING);
    }
    static Playlist getLoadedPlaylist() {
        return Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist;
    }
    static void setLoadedPlaylist(Playlist playlist) {
        Audioplayer_1605792914_e84e994edf_PlaylistManager.loadedPlaylist = playlist;
    }
    /**
     * The max age is set to 0, so loads started with this intent skip the age check and never
     * report STALE. The caller still has to pass the intent to startService.
     */
    static android.content.Intent createLoadIntent(Context context, String filename) {
        android.content.Intent intent = new android.content.Intent(
                getPrefix() + "action" + "." + "LOAD", null,
                context, com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605792914_e84e994edf_PlaylistManager.class);
        intent.putExtra(
                Audioplayer_1605792914_e84e994edf_PlaylistManager.PACKAGE_PREFIX
                        + ".PlaylistManager." + "extra" + "." + "FILENAME", filename);
        intent.putExtra(
                Audioplayer_1605792914_e84e994edf_PlaylistManager.PACKAGE_PREFIX
                        + ".PlaylistManager." + "extra" + "." + "MAX_AGE_MILLISECS",
                0L);
        return intent;
    }
}
