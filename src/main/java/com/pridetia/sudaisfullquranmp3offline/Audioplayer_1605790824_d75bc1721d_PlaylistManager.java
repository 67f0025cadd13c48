/*
 * Runs load, expand and save requests for one playlist on the IntentService worker thread, one
 * intent at a time, and reports each outcome as a local broadcast. Every step writes a
 * PlaylistStatus both to a volatile field and to SharedPreferences under the key "STATUS", so the
 * static queries can read progress from any context. A static playlist links the actions: a load
 * or setLoadedPlaylist must come first, because expand and save read it, and a successful expand
 * replaces it. A cancel request is handled on the main thread in onStartCommand, which flags the
 * loader and expander that the worker checks.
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
 * IntentService which loads, expands and saves Playlists.
 */
public class Audioplayer_1605790824_d75bc1721d_PlaylistManager extends IntentService {
    /**
     * Names the preferences file that holds the status, and is also the prefix of every broadcast
     * action string.
     */
    private static final String PLAYLIST_STATUS_PREFS_FILE_NAME =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790824_d75bc1721d.PlaylistManager";

    // Broadcast Actions
    static final String BROADCAST_PLAYLIST_SAVED
            = PLAYLIST_STATUS_PREFS_FILE_NAME + ".broadcast.PLAYLIST_SAVED";
    static final String BROADCAST_ERROR
            = PLAYLIST_STATUS_PREFS_FILE_NAME + ".broadcast.ERROR";
    static final String BROADCAST_PLAYLIST_LOADED
            = PLAYLIST_STATUS_PREFS_FILE_NAME + ".broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED
            = PLAYLIST_STATUS_PREFS_FILE_NAME + ".broadcast.PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_EXPANDED
            = PLAYLIST_STATUS_PREFS_FILE_NAME + ".broadcast.PLAYLIST_EXPANDED";

    // Broadcast Extras
    static final String BROADCAST_EXTRA_PLAYLIST_ID
            = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Same string as EXTRA_FILE_NAME, so a receiver reading either key gets the same entry.
     */
    private static final String BROADCAST_EXTRA_FILE_NAME
            = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String BROADCAST_EXTRA_STATUS
            = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";


    // Actions
    private static final String ACTION_LOAD =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790824_d75bc1721d.PlaylistManager.action.LOAD";
    private static final String ACTION_SAVE =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790824_d75bc1721d.PlaylistManager.action.SAVE";
    private static final String ACTION_EXPAND =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790824_d75bc1721d.PlaylistManager.action.EXPAND";
    private static final String ACTION_CANCEL =
            "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790824_d75bc1721d.PlaylistManager.action.CANCEL";

    // Extras
    static final String EXTRA_FILE_NAME =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    /**
     * Values above 0 turn on the age check in load; 0 accepts a playlist of any age.
     */
    static final String EXTRA_MAX_AGE_MILLISECS =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_FILES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Read only by the expand action, and ignored when the file name extra is the empty string.
     */
    static final String EXTRA_SAVE_AFTER_EXPANDING =
            "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";


    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it outlives a single service instance and is shared by every intent handled in
     * the process.
     */
    private static Playlist loadedPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy set cancel state on the main thread while the
     * worker thread is using these objects.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Only ever set to true, by a cancel intent; a new service instance starts at false.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last status written to preferences; broadcastError and the not-loaded broadcast
     * send its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1605790824_d75bc1721d_PlaylistManager() {
        // The name passed to IntentService becomes the name of its worker thread.
        super(Audioplayer_1605790824_d75bc1721d_PlaylistManager.class.getSimpleName());
    }

    static Intent newLoadIntent(Context context, String playlistFileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790824_d75bc1721d_PlaylistManager.class);
        intent.putExtra(EXTRA_FILE_NAME, playlistFileName);
        // An explicit 0 here switches off the one-day default that onHandleIntent applies when the
        // extra is absent.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Returns a playlist only when the loader finished without being cancelled or failing and the
     * data passed the age check; every other path returns null and leaves a status that says why.
     */
    private Playlist load(String fileName, long maxAgeMillisecs) {
        Playlist loaded = null;

        loader = new Playlist.PlaylistLoader();
        if (loader == null) {
            return loaded;
        }

        PlaylistStatus playlistStatus;
        try {
            // The time is taken before loading, so the age is measured from the start of the
            // request.
            long now = System.currentTimeMillis();
            loader.load(this, fileName);
            if (!loader.isCancelled() && !loader.hasFailed()) {
                long itemAge = now - loader.timestamp;
                // Example: with maxAge 86400000 and a timestamp two days old, itemAge is
                // 172800000, which is more than the limit, so the status becomes STALE and null is
                // returned; a timestamp in the future gives a negative age and is stale too.
                if ((maxAgeMillisecs > 0) && ((itemAge < 0) || (itemAge > maxAgeMillisecs))) {
                    setStatus(PlaylistStatus.STALE);
                } else {
                    loaded = loader.getPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    // AudioService is told about the playlist before onHandleIntent sends the
                    // loaded broadcast.
                    AudioService.onPlaylistLoaded(loaded);
                }
            } else if (loader.hasFailed()) {
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
            return loaded;
        } catch (FileNotFoundException e) {
            playlistStatus = PlaylistStatus.NOT_FOUND;
        } catch (IOException e) {
            e.printStackTrace();
            playlistStatus = PlaylistStatus.ERROR_LOADING;
        }
        setStatus(playlistStatus);
        return loaded;
    }

    /**
     * Reads the persisted status, not the field, so it works without a running instance; a missing
     * key gives UNKNOWN. Enum.valueOf throws on a name that is not a constant, and the stored
     * strings only come from putStatus.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = contextWrapper.getSharedPreferences(PLAYLIST_STATUS_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        if ((prefs != null) && prefs.contains("STATUS")) {
            String statusString = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusString);
        }
        return status;
    }

    public static String getPrefsName() {
        return PLAYLIST_STATUS_PREFS_FILE_NAME + ".";
    }

    /**
     * Lets other code supply the playlist that later expand and save intents use, without loading
     * one first.
     */
    static void setLoadedPlaylist(Playlist loadedPlaylist) {
        Audioplayer_1605790824_d75bc1721d_PlaylistManager.loadedPlaylist = loadedPlaylist;
    }

    /**
     * A null playlist or a null or empty file name fails at once with ERROR_SAVING. Otherwise the
     * playlist is wrapped in a loader, which writes it and sends the saved broadcast with the file
     * name.
     */
    private void save(Playlist playlist, String newFileName) {
        if (playlist == null
                || newFileName == null
                || "".equals(newFileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(newFileName, null);

        } else {
            // SAVING is set before the loader is assigned, so onDestroy sees that status and
            // leaves this loader uncancelled.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, newFileName);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(newFileName);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(newFileName, null);
            }
        }
    }

    /**
     * Field and preferences are updated together, so the instance and the static queries report
     * the same value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void broadcastSaved(String newFileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(BROADCAST_EXTRA_FILE_NAME, newFileName);
        broadcastManager.sendBroadcast(intent);
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PLAYLIST_STATUS_PREFS_FILE_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a getStatus call from another component sees the
                // new value as soon as this returns.
                editor.commit();
            }
        }
    }

    /**
     * Sends the current status name, so receivers can tell which step failed; the file name and
     * playlist id are added only when they are non-null.
     */
    private void broadcastError(String newFileName, String loadedPlaylistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
        if (newFileName != null) {
            intent.putExtra(BROADCAST_EXTRA_FILE_NAME, newFileName);
        }
        if (loadedPlaylistId != null) {
            intent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, loadedPlaylistId);
        }
        broadcastManager.sendBroadcast(intent);
    }

    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }

    /**
     * This and the two queries below read the persisted status, so they reflect the last step
     * written even when called from outside the service.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING
                || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING
                || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Made in onCreate, before any onHandleIntent call, because every broadcast path uses it.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is not cancelled while saving, so a save in progress can finish; a pending or
        // running load or expansion is stopped.
        if ((status != PlaylistStatus.SAVING)
                && (loader != null)
                && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null)
                && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // LOADING is written before the file name is checked, so the status reflects the
                // request even when it is rejected.
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
                // defaults to one day
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (fileName == null
                        || "".equals(fileName)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist loaded = load(fileName, maxAgeMillisecs);
                    // Any cancel signal overrides whatever status load set, including a cancelled
                    // expander left over from an earlier expand in this instance.
                    if (     cancelled
                            || (loader != null && loader.isCancelled())
                            || (expander != null && expander.isCancelled())
                            ) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);

                    } else {
                        // A null result gives a not-loaded broadcast whose status is NOT_FOUND,
                        // STALE, ERROR_LOADING or LOADING, depending on where load stopped.
                        if (loaded == null) {
                            Intent loadNotSuccessfulIntent = new Intent();
                            loadNotSuccessfulIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            loadNotSuccessfulIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            loadNotSuccessfulIntent.putExtra(BROADCAST_EXTRA_STATUS, status.name());
                            loadNotSuccessfulIntent.putExtra(BROADCAST_EXTRA_FILE_NAME, fileName);
                            broadcastManager.sendBroadcast(loadNotSuccessfulIntent);
                        } else {
                            if (loaded != null) {
                                Intent loadSuccessfulIntent = new Intent();
                                loadSuccessfulIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                loadSuccessfulIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The static playlist is set before the broadcast, so receivers
                                // that call getLoadedPlaylist see the new one.
                                loadedPlaylist = loaded;
                                loadSuccessfulIntent.putExtra(BROADCAST_EXTRA_FILE_NAME, fileName);
                                loadSuccessfulIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, loaded.id);
                                broadcastManager.sendBroadcast(loadSuccessfulIntent);
                            }
                        }
                    }
                }

            } else {
                if (ACTION_EXPAND.equals(action)) {
                    setStatus(PlaylistStatus.EXPANDING);
                    // Expansion always works on the static playlist; if nothing was loaded or set,
                    // it fails with ERROR_EXPANDING and no ids.
                    final Playlist playlistToExpand = loadedPlaylist;
                    if (playlistToExpand == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                    } else {
                        final String playlistId = playlistToExpand.id;
                        Playlist expanded = null;
                        // Missing ids default to 0. All four are passed to getStringArray, so the
                        // caller must send valid string-array resource ids.
                        final int filesRes = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                        final int titlesRes = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                        final int descriptionsRes = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                        final int trackTypesRes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                        final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
                        // An empty name turns off saving, but a null name passes this check; save
                        // then rejects it with ERROR_SAVING after a successful expansion.
                        final boolean saveAfterExpanding = !"".equals(fileName)
                                && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                        if (cancelled) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistToExpand.id);

                            return;
                        } else {
                            if (playlistToExpand != null) {
                                Resources res = getResources();
                                if (res != null) {
                                    // The expander starts from the source playlist's id and title,
                                    // and the lines below copy its other metadata, so the expanded
                                    // playlist keeps them.
                                    expander = new Playlist.PlaylistExpander(playlistToExpand.id, playlistToExpand.title);
                                    if (expander != null) {
                                        final String[] newFiles = res.getStringArray(filesRes);
                                        final String[] newTitles = res.getStringArray(titlesRes);
                                        final String[] newDescriptions = res.getStringArray(descriptionsRes);
                                        final String[] newTrackTypes = res.getStringArray(trackTypesRes);
                                        expander.description = playlistToExpand.description;
                                        expander.author = playlistToExpand.author;
                                        expander.artwork = playlistToExpand.artwork;
                                        expander.category = playlistToExpand.category;

                                        expanded = expander
                                                .expand(newFiles, newTitles, newDescriptions, newTrackTypes)
                                                .build();
                                    }
                                }
                            }
                        }
                        // Cancellation is checked before the null result, so a cancelled expansion
                        // is reported as CANCELLED_EXPANDING rather than as an error.
                        if ((expander != null) && expander.isCancelled()) {
                            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                            broadcastError(null, playlistId);

                        } else {
                            if (expanded == null) {
                                setStatus(PlaylistStatus.ERROR_EXPANDING);
                                broadcastError(null, playlistId);

                            } else {
                                // On success AudioService is notified, the static playlist is
                                // replaced and the expanded broadcast is sent; an optional save
                                // then moves the status on to SAVING and SAVED or ERROR_SAVING.
                                setStatus(PlaylistStatus.EXPANDED);
                                AudioService.onPlaylistExpanded(expanded);
                                if (expanded != null) {
                                    Intent expandSuccessfulIntent = new Intent();
                                    expandSuccessfulIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                    expandSuccessfulIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    loadedPlaylist = expanded;
                                    expandSuccessfulIntent.putExtra(BROADCAST_EXTRA_PLAYLIST_ID, expanded.id);
                                    broadcastManager.sendBroadcast(expandSuccessfulIntent);
                                }
                                if (saveAfterExpanding) {
                                    save(expanded, fileName);
                                }
                            }
                        }
                    }

                } else {
                    if (ACTION_SAVE.equals(action)) {
                        setStatus(PlaylistStatus.SAVING);
                        // Saves whatever playlist is currently held statically, whether it came
                        // from a load, an expansion or setLoadedPlaylist.
                        final Playlist playlistToSave = loadedPlaylist;
                        final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
                        save(playlistToSave, fileName);

                    } else {
                        if (ACTION_CANCEL.equals(action)) {
                            // cancelling is handled in onStartCommand
                        }
                    }
                }
            }
        }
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
        return super.onStartCommand(intent, flags, startId);
    }
}
