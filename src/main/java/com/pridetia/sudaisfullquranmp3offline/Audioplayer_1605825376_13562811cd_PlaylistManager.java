/*
 * Runs playlist work on an IntentService worker thread, one queued intent at a time: LOAD reads a
 * playlist file through a Playlist.PlaylistLoader, EXPAND builds a new playlist from the current
 * one plus four string-array resources, and SAVE writes the current playlist to a file. Each
 * outcome goes out as a local broadcast carrying a status name, a filename or a playlist id. The
 * static currentPlaylist is shared state: LOAD and EXPAND replace it, and EXPAND and SAVE read it,
 * so a load (or setCurrentPlaylist) has to come first. Every status change is also committed to
 * SharedPreferences, so the static checks and readStatus can answer from any component without a
 * reference to the running service. CANCEL is acted on in onStartCommand on the main thread, which
 * is why the fields it touches are volatile.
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

public class Audioplayer_1605825376_13562811cd_PlaylistManager extends IntentService {

    /**
     * Shared stem for the preferences file name and the action and broadcast strings; the extras
     * use a different stem.
     */
    private static final String PREFIX 		= "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825376_13562811cd.";
    private static final String PREFS_PLAYLIST_MANAGER = PREFIX + "PlaylistManager";

    public static final String ACTION_LOAD 	= PREFIX + "PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND 	= PREFIX + "PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE 	= PREFIX + "PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL 	= PREFIX + "PlaylistManager.action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED 	= PREFIX + "PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED 	= PREFIX + "PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED 	= PREFIX + "PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED 	= PREFIX + "PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR 		= PREFIX + "PlaylistManager.broadcast.ERROR";

    public static final String EXTRA_FILENAME 		= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_FILES_RES_ID 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS 	= "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";

    /**
     * Key of the single preference entry that setStatus writes and readStatus reads.
     */
    private static final String STATUS = "STATUS";

    /**
     * Last status set by this instance, read by the broadcasts for EXTRA_STATUS; other components
     * use readStatus, because this field belongs to one service instance.
     */
    private volatile PlaylistStatus status 		= PlaylistStatus.UNKNOWN;
    /**
     * Static so it outlives one service instance: an IntentService stops when its queue empties,
     * but a later EXPAND or SAVE must still find the playlist loaded earlier.
     */
    private static Playlist 	currentPlaylist;
    /**
     * Holds the loader for a load and for a save alike; onDestroy tells the two apart by status.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent in onStartCommand, and nothing here clears it, so later LOAD or
     * EXPAND work in the same instance reports cancellation.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcastManager;


    /**
     * A max age of 0 turns off the staleness test in loadPlaylist, which applies only when
     * maxAgeMillis > 0, so a file of any age is accepted.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null,
                context, Audioplayer_1605825376_13562811cd_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return loadIntent;
    }

    /**
     * These checks read the persisted status, so they reflect the last status committed by
     * whichever instance ran most recently, even after it has stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING
                        || status == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING
                        || status == PlaylistStatus.EXPANDING);
    }

    public static String getPrefix() {
        return PREFIX + "PlaylistManager.";
    }

    /*
     * An IntentService should have a constructor that
     * calls the super() constructor.
     */

    public Audioplayer_1605825376_13562811cd_PlaylistManager() {
        super("Audioplayer_1605825376_13562811cd_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Stop a load still in progress (but not a save) and any running expansion.
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isRunning()
                        || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isRunning()
                        || expander.isPending())) {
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
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // A missing extra means a limit of 86400000 ms (24 hours); createLoadIntent passes 0,
            // which turns the check off.
            final long maxAgeMillis =
                            intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                                            86400000L);
            // An empty or missing filename fails before any loader is created; for null, the error
            // broadcast has no filename extra.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist playlist = loadPlaylist(filename, maxAgeMillis);
            // Checked after the load returns, so a CANCEL that arrived meanwhile wins over the
            // result, and the playlist is dropped without replacing currentPlaylist. The expander
            // test also trips on an expansion cancelled earlier in this instance.
            if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
                return;
            }
            if (playlist != null) {
                if (playlist != null) {
                    Intent localIntent = new Intent();
                    localIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // currentPlaylist is replaced only on success, so a failed load leaves the
                    // previous playlist in place for EXPAND and SAVE.
                    currentPlaylist = playlist;
                    localIntent.putExtra(EXTRA_FILENAME, filename);
                    localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(localIntent);
                }
            } else {
                // The status extra holds what loadPlaylist left behind: STALE, NOT_FOUND or
                // ERROR_LOADING.
                Intent localIntent = new Intent();
                localIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.putExtra(EXTRA_STATUS, status.name());
                localIntent.putExtra(EXTRA_FILENAME, filename);
                broadcastManager.sendBroadcast(localIntent);
            }
            return;
        } else if (ACTION_EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Read once into a local so the whole expansion works on one playlist even if
            // setCurrentPlaylist runs meanwhile.
            final Playlist sourcePlaylist = currentPlaylist;
            if (sourcePlaylist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            // Kept for the error broadcasts below, which report the source id because no expanded
            // playlist exists when they are sent.
            String outputPlaylistId = sourcePlaylist.id;
            Playlist playlist = null;
            final int fileNamesResId =
                            intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId =
                            intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId =
                            intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId =
                            intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            final String outputFilename =
                            intent.getStringExtra(EXTRA_FILENAME);
            // Example: a filename of "" turns saving off whatever the flag says, while a null
            // filename keeps the flag, and savePlaylist then reports ERROR_SAVING.
            final boolean saveAfterExpanding =
                            ("".equals(outputFilename)
                                            ? false
                                            : intent.getBooleanExtra(
                                                            EXTRA_SAVE_AFTER_EXPANDING,
                                                            false));
            // Only a CANCEL seen before the resources are read stops here; a later cancellation is
            // detected through the expander below.
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, sourcePlaylist.id);
                return;
            } else {
                Resources resources = getResources();
                if (resources != null) {
                    // Stored in the field so that onDestroy and a CANCEL in onStartCommand can
                    // reach it while expand runs.
                    expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
                    if (expander != null) {
                        final String[] fileNames =
                                        resources.getStringArray(fileNamesResId);
                        final String[] titles =
                                        resources.getStringArray(titlesResId);
                        final String[] descriptions =
                                        resources.getStringArray(descriptionsResId);
                        final String[] trackTypes =
                                        resources.getStringArray(trackTypesResId);
                        // The new playlist takes these four fields from the source, its id and
                        // title came through the constructor, and its tracks come from the four
                        // arrays.
                        expander.description = sourcePlaylist.description;
                        expander.author = sourcePlaylist.author;
                        expander.artwork = sourcePlaylist.artwork;
                        expander.category = sourcePlaylist.category;
                        playlist = expander.expand(fileNames, titles, descriptions, trackTypes)
                                        .build();
                    }
                }
            }
            // A cancelled expander discards any built playlist: status becomes CANCELLED_EXPANDING
            // and currentPlaylist keeps the source.
            if (!(expander != null && expander.isCancelled())) {
                if (playlist != null) {
                    // Status is EXPANDED before AudioService is told and before the broadcast goes
                    // out, so a receiver that calls isExpanding gets false.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.onPlaylistExpanded(playlist);
                    if (playlist != null) {
                        Intent localIntent = new Intent();
                        localIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        localIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(localIntent);
                    }
                    // The save runs on this same worker thread before the next queued intent and
                    // sends its own SAVED or ERROR broadcast after EXPANDED.
                    if (saveAfterExpanding) {
                        // Save the newly expanded playlist.
                        savePlaylist(playlist, outputFilename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, outputPlaylistId);
                }
            }
            else {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, outputPlaylistId);
            }
            return;
        } else if (ACTION_SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // SAVE writes whatever currentPlaylist holds at this moment; with nothing loaded,
            // savePlaylist reports ERROR_SAVING.
            final Playlist sourcePlaylist = currentPlaylist;
            final String outputFilename =
                            intent.getStringExtra(EXTRA_FILENAME);
            savePlaylist(sourcePlaylist, outputFilename);
            return;
        } else if (ACTION_CANCEL.equals(action)) {
            // CANCEL was already handled in onStartCommand, so its queued copy needs no work.
            return;
        }
    }

    @Override
public int onStartCommand(Intent intent, int flags, int startId) {
  // Runs on the main thread before the intent is queued, so it can reach a load or expansion
  // running on the worker; the intent is still passed to super and later reaches onHandleIntent.
  if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
    cancelled = true;
    if (loader != null) {
      loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    if (expander != null) {
      expander.cancel();
    }
    // stopSelf() without a start id ends the service even with intents still queued, and onDestroy
    // then cancels a loader or expander that is still pending or running.
    stopSelf();
  }
  return super.onStartCommand(intent, flags, startId);
}

/**
 * Puts the playlist to write in the loader field, so onDestroy sees a saving loader and, because
 * status is SAVING, leaves it alone. A null playlist, a null or empty filename, or an IOException
 * all fall through to ERROR_SAVING and an error broadcast.
 */
private void savePlaylist(Playlist playlist, String outputFilename) {
  if (playlist != null && outputFilename != null
                  && !"".equals(outputFilename)) {
    setStatus(PlaylistStatus.SAVING);
    loader = new Playlist.PlaylistLoader(playlist);
    if (loader == null) {
    return;
    }
    try {
      loader.save(this, outputFilename);
      setStatus(PlaylistStatus.SAVED);
      broadcastPlaylistSaved(outputFilename);
      return;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  setStatus(PlaylistStatus.ERROR_SAVING);
  broadcastError(outputFilename, null);
}

/**
 * Returns the playlist only when the load succeeds and is recent enough; every other outcome
 * returns null and leaves the reason in status as STALE, NOT_FOUND or ERROR_LOADING. A cancelled
 * load that did not fail sets no status, so LOADING remains for the caller's cancel check.
 */
private Playlist loadPlaylist(String filename, long maxAgeMillis) {
  loader = new Playlist.PlaylistLoader();
  Playlist playlist = null;
  if (loader != null) {
    try {
      // now is read before loading, so the time the load itself takes is not counted in the age.
      long now = System.currentTimeMillis();
      loader.load(this, filename);
      if (!loader.isCancelled() && !loader.hasFailed()) {
        // Example: maxAgeMillis 86400000, timestamp 1000 and now 90000000 give an elapsed time of
        // 89999000, which is over the limit, so the result is STALE and null. A timestamp later
        // than now gives a negative elapsed time, which also counts as stale.
        long elapsedTime = now - loader.timestamp;
        if (maxAgeMillis > 0L && (elapsedTime < 0L
                                        || elapsedTime > maxAgeMillis)) {
          setStatus(PlaylistStatus.STALE);
        } else {
          playlist = loader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService gets the playlist before onHandleIntent sends the LOADED broadcast.
          AudioService.onPlaylistLoaded(playlist);
        }
      } else if (loader.hasFailed()) {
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

private void setStatus(PlaylistStatus status) {
  this.status = status;
  persistStatus(STATUS, status);
}

private void persistStatus(String key, PlaylistStatus status) {
  SharedPreferences preferences =
                  getSharedPreferences(PREFS_PLAYLIST_MANAGER,
                                  Context.MODE_PRIVATE);
  if (preferences != null) {
    SharedPreferences.Editor editor = preferences.edit();
    if (editor != null) {
      editor.putString(key, status.name());
      // commit writes synchronously, so the status is stored before the broadcast that follows,
      // and a receiver calling readStatus sees it.
      editor.commit();
    }
  }
}

/**
 * Returns UNKNOWN while the preferences hold no entry, such as before any intent has been handled;
 * otherwise valueOf turns the name stored by persistStatus back into a constant.
 */
static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
  PlaylistStatus status = PlaylistStatus.UNKNOWN;
  SharedPreferences preferences =
                  contextWrapper.getSharedPreferences(PREFS_PLAYLIST_MANAGER,
                                  Context.MODE_PRIVATE);
  if (preferences != null && preferences.contains(STATUS)) {
    return PlaylistStatus.valueOf(preferences.getString(STATUS,
                    PlaylistStatus.UNKNOWN.name()));
  }
  return status;
}

private void broadcastPlaylistSaved(String outputFilename) {
  Intent localIntent = new Intent();
  localIntent.setAction(Audioplayer_1605825376_13562811cd_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
  localIntent.addCategory(Intent.CATEGORY_DEFAULT);
  localIntent.putExtra(EXTRA_FILENAME, outputFilename);
  broadcastManager.sendBroadcast(localIntent);
}

/**
 * The status comes from the field, so callers set the failing status first; filename and playlist
 * id are added only when non-null, so an EXPAND failure sends only the playlist id.
 */
private void broadcastError(String filename,
                String errPlaylistId) {
  Intent localIntent = new Intent();
  localIntent.setAction(Audioplayer_1605825376_13562811cd_PlaylistManager.BROADCAST_ERROR);
  localIntent.addCategory(Intent.CATEGORY_DEFAULT);
  localIntent.putExtra(EXTRA_STATUS, status.name());
  if (filename != null) {
    localIntent.putExtra(EXTRA_FILENAME, filename);
  }
  if (errPlaylistId != null) {
    localIntent.putExtra(EXTRA_PLAYLIST_ID, errPlaylistId);
  }
  broadcastManager.sendBroadcast(localIntent);
}

/**
 * Let other components read or set the playlist that EXPAND and SAVE work on without going through
 * the service.
 */
static Playlist getCurrentPlaylist() {
  return currentPlaylist;
}

static void setCurrentPlaylist(Playlist playlist) {
  currentPlaylist = playlist;
}
}
