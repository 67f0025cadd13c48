/*
 * Runs playlist work on the IntentService worker thread for LOAD, EXPAND and SAVE intents, one
 * intent at a time, and reports each outcome through local broadcasts. A load reads a file through
 * Playlist.PlaylistLoader and keeps the result in the static loadedPlaylist. An expand builds a
 * larger playlist from string-array resources on top of that loaded playlist. A save writes
 * loadedPlaylist back to a file, so LOAD or setLoadedPlaylist must come before EXPAND or SAVE.
 * Each step records its PlaylistStatus in a field and in shared preferences, which the static
 * isLoading, isExpanding and isSaving helpers read. CANCEL is acted on at once, on the main
 * thread.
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

public class Audioplayer_1605825421_088783af8b_PlaylistManager extends IntentService {

    public Audioplayer_1605825421_088783af8b_PlaylistManager() {
        super("Audioplayer_1605825421_088783af8b_PlaylistManager");

    }

    /**
     * Written by the worker thread and read when error and not-loaded broadcasts are built. It is
     * volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by each load and by each save, so cancellation and onDestroy act on whichever of
     * the two ran last.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Static, so it outlives a single service instance and is shared with callers in the same
     * process. EXPAND and SAVE read it, and a successful load or expand replaces it.
     */
    private static Playlist loadedPlaylist;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set from the main thread by CANCEL and checked by the worker between steps. Once set, it
     * stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Prefix for the action and broadcast names below; the EXTRA_ keys use their own fixed strings
     * instead.
     */
    public static String getActionPrefix() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825421_088783af8b.PlaylistManager.";
    }

    private static final String ACTION_LOAD = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "action.EXPAND";
    public static final String ACTION_SAVE = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "action.SAVE";
    public static final String ACTION_CANCEL = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "action.CANCEL";

    /**
     * Every broadcast goes out only through LocalBroadcastManager, so receivers must register
     * there, in the same process.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = Audioplayer_1605825421_088783af8b_PlaylistManager.getActionPrefix() + "broadcast.ERROR";

    /**
     * Holds the name() of the status as it stood when the broadcast was sent.
     */
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any intent is handled, since every broadcast helper depends on it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (expander != null) expander.cancel();
                stopSelf();
            }
        }

        // CANCEL is still passed on and queued, and onHandleIntent ignores it when it arrives.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader field holds the save loader, so it is left untouched; only a
        // pending or running load is marked cancelled.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;

        if (expander != null && (expander.isRunning() || expander.isPending())) expander.cancel();

        super.onDestroy();
    }


    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825421_088783af8b_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // A max age of 0 turns off the age check, so this load accepts a file of any age. Without
        // this extra, the default would be one day.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    /**
     * Reads the status that setStatus persisted, so callers without a service instance can see it.
     * The result is UNKNOWN when nothing has been stored yet. A stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences preferences = context.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825421_088783af8b.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains("STATUS")) {
                String statusName = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(statusName);
            }
        }

        return result;
    }

    static boolean isLoading(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        // EXPANDING counts as loading here and, in isSaving, as saving, because an expand may end
        // in a save.
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    /**
     * Returns the shared static playlist itself, not a copy.
     */
    static Playlist getLoadedPlaylist() { return loadedPlaylist; }

    /**
     * Lets a caller supply the playlist that a later EXPAND or SAVE will use, without a LOAD.
     */
    static void setLoadedPlaylist(Playlist loadedPlaylist) { Audioplayer_1605825421_088783af8b_PlaylistManager.loadedPlaylist = loadedPlaylist; }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {

            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is recorded before the filename check, so isLoading reports true even
                // for a request that fails at once.
                setStatus(PlaylistStatus.LOADING);

                Playlist playlist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is missing, the limit is 24 * 60 * 60 * 1000 = 86,400,000 ms, one
                // day.
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);

                // A null or empty filename ends with ERROR_LOADING; broadcastError leaves a null
                // filename out of the intent.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                } else {
                    playlist = loadPlaylist(filename, maxAgeMillisecs);
                }

                // These checks run after loadPlaylist returns, so a cancel that arrives mid-load
                // turns even a successful load into CANCELLED_LOADING.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (loader != null && loader.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // A null playlist means STALE, NOT_FOUND or ERROR_LOADING, or LOADING if the
                // loader was cancelled. Receivers tell these apart by EXTRA_STATUS.
                if (playlist != null) {
                    broadcastPlaylistLoaded(playlist, filename);

                } else {
                    final Intent playlistNotLoadedIntent = new Intent();
                    playlistNotLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistNotLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                    playlistNotLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(playlistNotLoadedIntent);
                }

            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                Playlist playlist = null;
                String playlistId = null;

                // The static field is read once into a local, so a concurrent setLoadedPlaylist
                // cannot swap the playlist partway through the expand.
                Playlist loadedP = loadedPlaylist;
                if (loadedP != null) {
                    playlistId = loadedP.id;
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename still passes the empty-string test. With the flag set, the save
                // then runs and savePlaylist reports ERROR_SAVING.
                boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));

                if (cancelled) {
                    playlist = null;
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, loadedP.id);
                    return;
                } else if (loadedP != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The expander starts from the loaded playlist's id and title. Its author,
                        // category, description and artwork are copied onto the expander before
                        // expand runs.
                        expander = new Playlist.PlaylistExpander(loadedP.id, loadedP.title);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);

                            String[] titles = resources.getStringArray(titlesResId);

                            String[] descriptions = resources.getStringArray(descriptionsResId);

                            String[] trackTypes = resources.getStringArray(trackTypesResId);

                            expander.author = loadedP.author;
                            expander.category = loadedP.category;
                            expander.description = loadedP.description;
                            expander.artwork = loadedP.artwork;

                            // The four arrays go in the order files, titles, descriptions,
                            // trackTypes, and build() on the expander's result gives the new
                            // playlist.
                            playlist = expander.expand(files, titles, descriptions, trackTypes).build();
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                } else {
                    playlist = null;
                }

                // A cancel that arrives during expand overrides any playlist that was built, and
                // no expanded broadcast is sent.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }

                if (playlist != null) {
                    // AudioService gets the expanded playlist. loadedPlaylist is
                    // replaced with the expanded one only inside broadcastPlaylistExpanded.
                    setStatus(PlaylistStatus.EXPANDED);

                    AudioService.onPlaylistExpanded(playlist);

                    broadcastPlaylistExpanded(playlist);

                    if (saveAfterExpanding) {
                        // Saves the playlist passed in, which by this point is also
                        // loadedPlaylist. The status moves on from EXPANDED to SAVING and then to
                        // SAVED or ERROR_SAVING.
                        savePlaylist(playlist, filename);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }

            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);

                // Saves whatever the last load, expand or setLoadedPlaylist left here; a null
                // playlist leads to ERROR_SAVING.
                Playlist playlist = loadedPlaylist;
                String filename = intent.getStringExtra(EXTRA_FILENAME);

                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only if the load succeeded, was not cancelled and is within the age
     * limit. A cancelled load leaves the status as LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist result = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // now is read before load runs, so the time spent reading the file is not added to
                // the age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);

                if (!loader.isCancelled()) {
                    if (!loader.hasFailed()) {
                        // Age is measured from the loader's timestamp. With the one-day default, a
                        // timestamp 90,000,000 ms before now gives an age above 86,400,000, so the
                        // result is STALE. A timestamp later than now gives a negative age, which
                        // is STALE too.
                        long age = now - loader.timestamp;
                        // a max age of zero or less accepts a playlist of any age
                        if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                            setStatus(PlaylistStatus.STALE);
                        } else {
                            result = loader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);

                            // AudioService hears of the playlist here, before the LOADED broadcast
                            // and before loadedPlaylist is set.
                            AudioService.onPlaylistLoaded(result);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, gives ERROR_SAVING without touching any
        // file.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // The save loader replaces the loader field, so a CANCEL during the save targets it.
            // onDestroy leaves it alone because the status is SAVING.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    // Only an IOException is caught. On success, SAVED is recorded before the
                    // broadcast goes out.
                    loader.save(this, filename);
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

    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        if (playlist != null) {
            final Intent playlistLoadedIntent = new Intent();
            playlistLoadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // loadedPlaylist is set here rather than in loadPlaylist, so only a load that passes
            // all the cancel checks replaces it.
            loadedPlaylist = playlist;
            playlistLoadedIntent.putExtra(EXTRA_FILENAME, filename);
            playlistLoadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcastManager.sendBroadcast(playlistLoadedIntent);
        }
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            final Intent playlistExpandedIntent = new Intent();
            playlistExpandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            loadedPlaylist = playlist;
            playlistExpandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);

            broadcastManager.sendBroadcast(playlistExpandedIntent);
        }
    }

    private void broadcastPlaylistSaved(String filename) {
        final Intent playlistSavedIntent = new Intent();
        playlistSavedIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
        playlistSavedIntent.putExtra(EXTRA_FILENAME, filename);

        broadcastManager.sendBroadcast(playlistSavedIntent);
    }

    private void broadcastError(String filename, String playlistId) {
        // Sends the current status name, so callers must set the failure status before calling
        // this. A null filename or id is left out of the intent.
        final Intent errorIntent = new Intent();
        errorIntent.setAction(BROADCAST_ERROR);
        errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
        errorIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            errorIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            errorIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }

        broadcastManager.sendBroadcast(errorIntent);
    }

    private void setStatus(PlaylistStatus status) {
        this.status = status;
        // Each status change is also written to shared preferences with commit(), which writes
        // synchronously on the worker thread, so getStatus sees it once this returns.
        saveStatusValue("STATUS", status);
    }

    private void saveStatusValue(String key, PlaylistStatus value) {
        // Uses the same preferences file name as getStatus; changing one without the other would
        // split the reader from the writer.
        SharedPreferences preferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825421_088783af8b.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                editor.commit();
            }
        }
    }
}
