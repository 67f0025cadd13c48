/*
 * Runs playlist load, expand, save and cancel requests as an IntentService, one queued intent at a
 * time on a worker thread, and reports each outcome through local broadcasts. Every status change
 * goes both to a field and to a private SharedPreferences file, so the static isLoading, isSaving
 * and isExpanding checks work from any component without a service instance. The static
 * currentPlaylist is set by a successful load or expand and is the input for EXPAND and SAVE, so
 * one of those, or setCurrentPlaylist, must come first. Cancel intents are handled in
 * onStartCommand, so they take effect while an earlier intent is still running.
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

public class Audioplayer_1605825134_3b41d73fa1_PlaylistManager extends IntentService {



    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * One day in milliseconds (1000 * 60 * 60 * 24 = 86,400,000). It is used only when a LOAD
     * intent has no max-age extra.
     */
    private static final int DEFAULT_MAX_AGE_MILLISECS = 1000 * 60 * 60 * 24;
    private static final String PREFERENCES_FILE_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager";
    private static final String STATUS = "STATUS";

    /**
     * Puts a max age of 0, which turns off the staleness check in loadPlaylist, so a saved
     * playlist loads however old it is.
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825134_3b41d73fa1_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * The constant is declared further down; a static final String can still be read here.
     */
    public static String getPrefix() {
        return PLAYLIST_MANAGER_PREFIX;
    }
    /**
     * Shared by every service instance and by callers of the static accessors. It is replaced
     * after a successful load or expand and read by EXPAND and SAVE.
     */
    private static Playlist currentPlaylist;
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    /**
     * Reads the persisted status, not the field, so it works when no service instance exists.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }
    /**
     * EXPANDING also counts as loading, since an expansion builds a new playlist.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    /**
     * EXPANDING also counts as saving, because an expand can end with a save when asked to.
     */
    static boolean isSaving(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    /**
     * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
     * runs on the worker thread. This field is what goes into the EXTRA_STATUS of broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * One loader field serves both load and save, so whichever operation ran last is the one that
     * cancel and onDestroy reach.
     */
    private volatile Playlist.PlaylistLoader storage;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a cancel intent, and never reset on this instance in this code, so later intents
     * on the same instance report cancellation.
     */
    private volatile boolean cancelled;
    
    /**
     * Set in onCreate, which the framework calls before any onHandleIntent, so every broadcast
     * below has a manager.
     */
    private LocalBroadcastManager broadcastManager;

    private static final String PLAYLIST_MANAGER_PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825134_3b41d73fa1.PlaylistManager.";

    public Audioplayer_1605825134_3b41d73fa1_PlaylistManager() {
        super("Audioplayer_1605825134_3b41d73fa1_PlaylistManager");
    }

    @Override public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
    
    /**
     * A loader is marked cancelled only when the status is not SAVING, so a save that is under way
     * is left to finish; an expander that is running or pending is always cancelled.
     */
    @Override public void onDestroy() {
        if (this.status != PlaylistStatus.SAVING) {
            if (this.storage != null) {
                if (this.storage.isRunning() || this.storage.isPending()) {
                    this.storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (this.expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                this.expander.cancel();
            }
        }
        super.onDestroy();
    }



    /**
     * Each action first records a working status so the static queries report it, and then records
     * a final status before it broadcasts.
     */
    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                // A missing or empty file name fails at once with ERROR_LOADING. A null name is
                // simply left out of the error broadcast.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // loadPlaylist records the outcome status itself. It returns null for a stale,
                // missing, failed or cancelled load.
                Playlist playlist = loadPlaylist(filename, maxAge);
                // Cancellation is checked before the result, so a playlist that did load is
                // reported as CANCELLED_LOADING and does not become currentPlaylist. AudioService
                // has already been told of it inside loadPlaylist.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (storage != null && storage.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else if (playlist != null) {
                    if (playlist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The loaded playlist becomes the input for later EXPAND and SAVE intents;
                        // the status stays FRESH, as set in loadPlaylist.
                        currentPlaylist = playlist;
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(loadedIntent);  
                    }
                } else {
                    // The status here is whatever loadPlaylist set: STALE, NOT_FOUND or
                    // ERROR_LOADING. It is ERROR_LOADING if prepare reported failure.
                    Intent failedIntent = new Intent();
                    failedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);;
                    failedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The status name lets receivers tell STALE from NOT_FOUND or ERROR_LOADING.
                    failedIntent.putExtra(EXTRA_STATUS, status.name());
                    failedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(failedIntent); 
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                //the playlist to expand is taken from the static field, not from the intent
                final Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is kept for the error broadcasts below, which need it even when expansion
                // yields nothing.
                String currentPlaylistId = playlist.id;

                // Each resource id defaults to 0 when the extra is absent.
                // Resources.getStringArray throws Resources.NotFoundException for an id that
                // doesn't exist, so callers must supply all four.
                int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A save needs the flag set to true and a name that is not empty. A null name
                // passes this test (since "".equals(null) is false) and is then rejected by
                // savePlaylist with ERROR_SAVING.
                boolean saveAfterExpanding = "".equals(filename) == false && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                Playlist expandedPlaylist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // The new expander is stored in the field so that a cancel intent or
                        // onDestroy can stop it; the playlist's metadata is copied onto it before
                        // the arrays are expanded.
                        expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                        if (expander != null) {
                            String[] filesArray = res.getStringArray(filesResourceId);
                            String[] titlesArray = res.getStringArray(titlesResourceId);
                            String[] descriptionsArray = res.getStringArray(descriptionsResourceId);
                            String[] trackTypesArray = res.getStringArray(trackTypesResourceId);
                            expander.description = playlist.description;
                            expander.category = playlist.category;
                            expander.artwork = playlist.artwork;
                            expander.author = playlist.author;
                            expandedPlaylist = expander.expand(filesArray, titlesArray, descriptionsArray, trackTypesArray).build();
                        }
                    }
                }
                // Cancellation wins over a result, so a playlist that finished expanding is
                // discarded if the expander was cancelled meanwhile.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                } else if (expandedPlaylist != null) {
                    // EXPANDED is recorded before AudioService is notified and before the
                    // broadcast. The expanded playlist then replaces currentPlaylist, so a later
                    // SAVE writes the expanded form.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(expandedPlaylist);         
                    //broadcast playlist expanded
                    if (expandedPlaylist != null) {
                        Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(expandedIntent);  
                    }
                    // savePlaylist moves the status on to SAVING and then to SAVED or
                    // ERROR_SAVING, so EXPANDED is not the final status in this case.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, currentPlaylistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever currentPlaylist holds at this moment. If nothing has been loaded
                // or expanded, the result is ERROR_SAVING.
                final Playlist playlist = currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);                
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                //cancelling is handled in onStartCommand
            }
        }
    }
    
    /**
     * A new loader is created on each call and kept in the field so cancel can reach it. If the
     * load is cancelled without failing, the status stays LOADING and null is returned, and the
     * caller's cancellation checks report it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        storage = new Playlist.PlaylistLoader();
        if (storage != null) {
            try {
                // The time is taken before load runs, so age is measured from the start of the
                // load. Example: with maxAge 86,400,000 and a timestamp 90,000,000 ms before now,
                // ageMillis is above maxAge and the result is STALE.
                long now = System.currentTimeMillis();
                storage.load(this, filename);
                if (!storage.isCancelled() && !storage.hasFailed()) {
                    long ageMillis = now - storage.timestamp;
                    // A maxAge of zero or below skips the check. A negative age, which means a
                    // timestamp later than now, also counts as stale.
                    if (maxAge > 0 && (ageMillis < 0 || ageMillis > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = storage.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.onPlaylistLoaded(playlist);         
                    }
                } else if (storage.hasFailed()) {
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
     * The new loader replaces the storage field, so a cancel intent targets the save; onDestroy
     * leaves it alone while the status is SAVING.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        storage = new Playlist.PlaylistLoader(playlist);
        if (storage != null) {
            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);                       
                broadcastSaved(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }  

    /**
     * The field and the preference are updated together, so the in-process status and the one seen
     * by readStatus always agree.
     */
    private void setStatus(PlaylistStatus newStatus) {
        this.status = newStatus;
        saveStatusPreference(STATUS, newStatus);
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet, for example before this service has ever
     * run.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains(STATUS)) {
                status = PlaylistStatus.valueOf(preferences.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }
    
    private void saveStatusPreference(String preferenceName, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(preferenceName, status.name());
                // commit writes synchronously on the worker thread, so a readStatus made after
                // setStatus returns sees the new value.
                editor.commit();
            }
        }
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(intent);  
    }

    /**
     * The status extra comes from the field, so every caller sets the error status before calling
     * here. The file name and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String currentPlaylistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (currentPlaylistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, currentPlaylistId); 
        }
        broadcastManager.sendBroadcast(intent);  

    }

    /**
     * This runs on the main thread before the intent is queued, so it can flag and stop work that
     * onHandleIntent is doing right now. The CANCEL intent is still passed to super and queued,
     * and it does nothing when it is handled.
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (this.storage != null) {
                    this.storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                // stopSelf with no start id stops the service even when intents are still queued,
                // which leads to onDestroy.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId); 
    }   
    
}
