/*
 * Runs playlist load, expand and save jobs one intent at a time on the IntentService worker
 * thread, and reports each outcome through local broadcasts. LOAD reads a playlist file with a
 * PlaylistLoader, rejects it when it is older than a maximum age, and keeps the result in the
 * static loadedPlaylist. EXPAND builds a fuller playlist from that stored one plus four
 * string-array resources, and SAVE writes the stored playlist to a file. Each phase change goes
 * both to the volatile status field and to private shared preferences, so static helpers such as
 * isLoading can read progress from other components. CANCEL is acted on in onStartCommand on the
 * calling thread, so it can flag the loader or expander while a job is still running.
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

public class Audioplayer_1605774788_f28cc8aaa5_PlaylistManager extends IntentService {
    /**
     * Shared by all instances and by callers through getLoadedPlaylist and setLoadedPlaylist;
     * broadcastPlaylistLoaded and broadcastPlaylistExpanded set it, and EXPAND and SAVE read it as
     * their input.
     */
    private static Playlist loadedPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Starts as UNKNOWN in each new instance, while the persisted copy outlives the service and is
     * what getStatus reads.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * These fields are volatile because onStartCommand and onDestroy touch them on the main thread
     * while onHandleIntent uses them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private volatile boolean cancelled;

    public Audioplayer_1605774788_f28cc8aaa5_PlaylistManager() {
        super("Audioplayer_1605774788_f28cc8aaa5_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcastManager = LocalBroadcastManager.getInstance(this);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.LOAD".equals(action)) {
                // LOADING is stored before the filename is checked, so a bad request still moves
                // the status through LOADING to ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);//one day
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // loadPlaylist sets the status itself (FRESH, STALE, NOT_FOUND or ERROR_LOADING)
                // and returns a playlist only in the FRESH case.
                Playlist loaded = loadPlaylist(filename, maxAgeMillis);
                // Cancellation is checked only after load returns, because loading blocks this
                // thread; any flag set meanwhile by onStartCommand or onDestroy turns even a good
                // result into CANCELLED_LOADING.
                if (this.cancelled || ((this.loader != null && this.loader.isCancelled()) || (this.expander != null && this.expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (loaded != null) {
                    broadcastPlaylistLoaded(loaded, filename);
                } else {
                    // A null result without cancellation means stale, not found or failed; the
                    // STATUS extra tells receivers which, for example STALE for a file older than
                    // the max age.
                    Intent notLoadedIntent = new Intent();
                    notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                    notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
                    notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
                    this.broadcastManager.sendBroadcast(notLoadedIntent);
                }
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The static is read once, so the rest of this job works on the same playlist even
                // if setLoadedPlaylist runs meanwhile.
                final Playlist playlist = loadedPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String playlistId = playlist.id;
                // A resource id that is absent from the intent defaults to 0.
                final int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                final int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                final int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                final int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                final String playlistFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // Saving needs both the flag and a non-empty filename; a null filename passes this
                // test but savePlaylist then rejects it with ERROR_SAVING.
                final boolean savePlaylist = !"".equals(playlistFilename) && intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                Playlist expandedPlaylist = null;
                // A CANCEL that arrived before this point aborts before any expander is built.
                if (this.cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                } else if (playlist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // Kept in a field so that onStartCommand or onDestroy can cancel it while
                        // expand is running.
                        this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (this.expander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources.getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // Only id and title go through the constructor, so the remaining
                            // metadata is copied across by hand.
                            this.expander.description = playlist.description;
                            this.expander.author = playlist.author;
                            this.expander.category = playlist.category;
                            this.expander.artwork = playlist.artwork;
                            expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // Cancellation is checked first, so a playlist built after a cancel request is
                // thrown away.
                if (this.expander != null && this.expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (expandedPlaylist != null) {
                    // AudioService hears of the result before the broadcast, and
                    // broadcastPlaylistExpanded swaps loadedPlaylist for the expanded one; saving
                    // comes last, so PLAYLIST_SAVED always follows PLAYLIST_EXPANDED.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);
                    broadcastPlaylistExpanded(expandedPlaylist);

                    if (savePlaylist) {
                        savePlaylist(expandedPlaylist, playlistFilename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // Saves whatever loadedPlaylist holds; if it is null, savePlaylist reports
                // ERROR_SAVING.
                savePlaylist(loadedPlaylist, filename);
            } else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.CANCEL".equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Checked here because onStartCommand runs on the main thread even while the worker is
            // busy; the super call still queues this intent, and onHandleIntent then ignores it.
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                this.cancelled = true;
                if (this.loader != null) {
                    // The loader is cancelled by setting its state directly, while the expander
                    // gets a cancel call.
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        // Returns UNKNOWN when the preferences file or the STATUS key is absent.
        final SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    private void setStatus(final PlaylistStatus playlistStatus) {
        // Field and stored copy are kept in step; saveStatus uses commit, so static readers see
        // the new value once this returns.
        this.status = playlistStatus;
        saveStatus("STATUS", playlistStatus);
    }

    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.broadcast.ERROR");
        intent.addCategory("android.intent.category.DEFAULT");
        // Always carries the current status, while filename and playlist id are added only when
        // they are not null, so receivers must allow for them to be missing.
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
        if (filename != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.broadcastManager.sendBroadcast(intent);
    }

    public static String getPrefix() {
        // Matches the action and broadcast names, but not the extra keys, which use a shorter
        // prefix.
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.";
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, status.name());
                edit.commit();
            }
        }
    }

    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.action.LOAD", null, context, Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.class);
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 turns off the staleness check in loadPlaylist, which only runs when
        // maxAgeMillis is above zero, so the file is accepted whatever its timestamp.
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    static boolean isLoading(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        // EXPANDING also counts as loading here.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static Playlist getLoadedPlaylist() {
        return Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.loadedPlaylist;
    }

    static void setLoadedPlaylist(final Playlist playlist) {
        Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.loadedPlaylist = playlist;
    }

    private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
        Playlist playlist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader != null) {

            try {
                // The time is read before load, so a slow read does not add to the measured age.
                final long currentTimeMillis = System.currentTimeMillis();
                this.loader.load(this, filename);

                if (!this.loader.isCancelled() && !this.loader.hasFailed()) {
                    final long age = currentTimeMillis - this.loader.timestamp;
                    // Example with the one-day default of 86400000: a timestamp 90000000 ms old
                    // gives age 90000000 > 86400000, so STALE and null; a timestamp in the future
                    // gives a negative age and is also STALE.
                    if (maxAgeMillis > 0L && (age < 0L || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = this.loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);
                    }
                } else if (this.loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                final PlaylistStatus notFound = PlaylistStatus.NOT_FOUND;
                setStatus(notFound);
            } catch (IOException e) {
                e.printStackTrace();
                final PlaylistStatus errorLoading = PlaylistStatus.ERROR_LOADING;
                setStatus(errorLoading);
            }
        }
        return playlist;
    }

    static boolean isSaving(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        // EXPANDING also counts as saving, as the expand job may end with a save.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // Replaces the loader field with one that wraps this playlist, so onDestroy sees the
        // saving loader rather than an older load.
        this.loader = new Playlist.PlaylistLoader(playlist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastPlaylistSaved(filename);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    @Override
    public void onDestroy() {
        // While the status is SAVING, the loader is left alone, so a write in progress is not
        // marked cancelled.
        if (this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning())) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    private void broadcastPlaylistLoaded(final Playlist playlist, final String filename) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intent.addCategory("android.intent.category.DEFAULT");
            // The static is set before sending, so receivers that call getLoadedPlaylist get this
            // playlist.
            Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.loadedPlaylist = playlist;
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    private void broadcastPlaylistSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.broadcast.PLAYLIST_SAVED");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
        // Carries only the filename, with no playlist id.
        this.broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPlaylistExpanded(final Playlist playlist) {
        if (playlist != null) {
            final Intent intent = new Intent();
            intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605774788_f28cc8aaa5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intent.addCategory("android.intent.category.DEFAULT");
            // The expanded playlist replaces the loaded one before receivers hear of it.
            Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.loadedPlaylist = playlist;
            intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
            this.broadcastManager.sendBroadcast(intent);
        }
    }
}
