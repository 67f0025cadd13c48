/*
 * Runs playlist work on the IntentService worker thread, one queued intent at a time. LOAD reads a
 * playlist file and checks its age, EXPAND builds a fuller playlist from the current one plus four
 * string-array resources and may then save it, and SAVE writes the current playlist to a file.
 * Every step records its progress through setStatus, which keeps the volatile field and a
 * SharedPreferences entry equal, so the static readStatus, isLoading, isExpanding and isSaving
 * helpers work from other components without a service instance. Results go out as local
 * broadcasts carrying the filename, playlist id or status name. The static currentPlaylist links
 * the steps: LOAD and EXPAND replace it on success, EXPAND and SAVE read it, so they need it set
 * by an earlier LOAD or setCurrentPlaylist. CANCEL is acted on in onStartCommand on the main
 * thread, which flags the running loader or expander, and onHandleIntent checks those flags after
 * each step.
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

public class Audioplayer_1605825534_f7761695ef_PlaylistManager extends IntentService {
  private static final String PREFIX
      = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825534_f7761695ef.PlaylistManager.";
  private static final String EXTRA_PREFIX
      = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";
  private static final String ACTION_LOAD = PREFIX + "action.LOAD";
  private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";
  private static final String ACTION_SAVE = PREFIX + "action.SAVE";
  private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";
  /**
   * Broadcast actions are PREFIX plus "broadcast." plus a name, and receivers must register for
   * these exact strings.
   */
  private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";
  private static final String BROADCAST_PLAYLIST_LOADED
      = BROADCAST_PREFIX + "PLAYLIST_LOADED";
  private static final String BROADCAST_PLAYLIST_NOT_LOADED
      = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
  private static final String BROADCAST_PLAYLIST_EXPANDED
      = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
  private static final String BROADCAST_PLAYLIST_SAVED
      = BROADCAST_PREFIX + "PLAYLIST_SAVED";
  private static final String BROADCAST_ERROR = BROADCAST_PREFIX + "ERROR";
  private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
  private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
  private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
  private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";
  private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
  private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
  private static final String EXTRA_DESCRIPTIONS_RES_IDS
      = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
  private static final String EXTRA_TRACK_TYPES_RES_IDS
      = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
  private static final String EXTRA_SAVE_AFTER_EXPANDING
      = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is used as the maximum playlist
   * age only when a LOAD intent carries no EXTRA_MAX_AGE_MILLISECS.
   */
  private static final long MAX_AGE_DEFAULT = 24 * 60 * 60 * 1000L;
  
  /**
   * SharedPreferences file holding the last status under SHARED_PREFS_KEY_STATUS, so the status
   * outlives the service instance and the static helpers can read it.
   */
  private static final String SHARED_PREFS_NAME
      = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825534_f7761695ef.PlaylistManager";
  private static final String SHARED_PREFS_KEY_STATUS = "STATUS";
  
  private LocalBroadcastManager broadcastManager;
  
  /**
   * Volatile because onHandleIntent writes it on the worker thread while onDestroy reads it on the
   * main thread.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  /**
   * Volatile so that onStartCommand and onDestroy, on the main thread, see the loader or expander
   * the worker created and can cancel it. savePlaylist also reuses playlistLoader for the save.
   */
  private volatile Playlist.PlaylistLoader playlistLoader;
  private volatile Playlist.PlaylistExpander playlistExpander;
  /**
   * Set only by a CANCEL in onStartCommand. The LOAD and EXPAND branches check it to stop and
   * report a cancel status.
   */
  private volatile boolean cancelled;
  /**
   * Static so the playlist survives between intents and between service instances.
   */
  private static Playlist currentPlaylist;
  
  public Audioplayer_1605825534_f7761695ef_PlaylistManager() {
    // IntentService uses this name for its worker thread.
    super("Audioplayer_1605825534_f7761695ef_PlaylistManager");
  }

  static Intent createLoadIntent(Context context, String playlistFilename) {
    Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605825534_f7761695ef_PlaylistManager.class);
    loadIntent.putExtra(EXTRA_FILENAME, playlistFilename);
    // A max age of zero makes loadPlaylist accept the playlist whatever its timestamp, because
    // maxAgeMillis <= 0 skips the age check.
    loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
    return loadIntent;
  }

  /**
   * Returns null when the playlist is missing, unreadable, stale, cancelled or failed. The status
   * says which; for cancelled it stays LOADING.
   */
  private Playlist loadPlaylist(String playlistFilename, long maxAgeMillis) {
    Playlist newPlaylist = null;
    playlistLoader = new Playlist.PlaylistLoader();
    if (playlistLoader == null) {
      return newPlaylist;
    }
    PlaylistStatus statusToSet;
    try {
      // The age is measured from before the load starts, so time spent reading does not count
      // toward it.
      long startTime = System.currentTimeMillis();
      playlistLoader.load(this, playlistFilename);
      if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
        // Example with the one-day default: a playlist saved 25 hours before startTime has an age
        // of 90,000,000 ms, which is above 86,400,000, so it is STALE and null is returned. A
        // timestamp later than startTime gives a negative age and is STALE too.
        long playlistAge = startTime - playlistLoader.timestamp;
        if ((maxAgeMillis <= 0)
            || ((playlistAge >= 0) && (playlistAge <= maxAgeMillis))) {
          newPlaylist = playlistLoader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService learns of the new playlist before onHandleIntent sends any broadcast.
          AudioService.onPlaylistLoaded(newPlaylist);
        } else {
          setStatus(PlaylistStatus.STALE);
        }
      } else if (playlistLoader.hasFailed()) {
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
      return newPlaylist;
      
    } catch (FileNotFoundException fe) {
      statusToSet = PlaylistStatus.NOT_FOUND;
    } catch (IOException e) {
      e.printStackTrace();
      statusToSet = PlaylistStatus.ERROR_LOADING;
    }
    setStatus(statusToSet);
    return newPlaylist;
  }
  
  /**
   * Reads the persisted status, so it works from any context without a running service, and
   * returns UNKNOWN when nothing has been written yet. valueOf throws IllegalArgumentException if
   * the stored string is not a PlaylistStatus constant name.
   */
  static PlaylistStatus readStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences sharedPrefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    if (sharedPrefs != null && sharedPrefs.contains(SHARED_PREFS_KEY_STATUS)) {
      status = PlaylistStatus.valueOf(sharedPrefs.getString(SHARED_PREFS_KEY_STATUS, status.name()));
    }
    return status;
  }

  /**
   * Both LOADING and EXPANDING count as loading.
   */
  static boolean isLoading(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.LOADING
      || status == PlaylistStatus.EXPANDING;
  }
  
  static boolean isExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.EXPANDING;
  }
  
  static boolean isSaving(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.SAVING
      || status == PlaylistStatus.EXPANDING; // expanding may be followed by saving (calls savePlaylist())
  }

  /**
   * Returns the same string as PREFIX.
   */
  public static String getPrefix() {
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825534_f7761695ef.PlaylistManager.";
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  static void setCurrentPlaylist(Playlist playlistToSet) {
    currentPlaylist = playlistToSet;
  }
  
  @Override
  public void onCreate() {    
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy() {
    // playlistLoader also holds the saver while a save runs, so it is marked CANCELLED only when
    // the status is not SAVING.
    if (status != PlaylistStatus.SAVING && (playlistLoader != null) &&
        (playlistLoader.isPending() || playlistLoader.isRunning())) {
      playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    if ((playlistExpander != null) &&
        (playlistExpander.isPending() || playlistExpander.isRunning())) {
      playlistExpander.cancel();
    }
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Playlist playlistToSave = null;
    Playlist loadedPlaylist = null;
    if (intent != null) {
      final String action = intent.getAction();
      String statusString;
      if (ACTION_LOAD.equals(action)) {
        // Written before any checks so that isLoading reports true to other components while this
        // intent runs.
        setStatus(PlaylistStatus.LOADING);
        String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
        // Falls back to one day only when the extra is absent. createLoadIntent always sets 0,
        // which means no age limit.
        long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_DEFAULT);
        if (playlistFilename == null || "".equals(playlistFilename)) {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(playlistFilename, null);
        } else {
          loadedPlaylist = loadPlaylist(playlistFilename, maxAgeMillis);
          // CANCEL or onDestroy can set these flags from the main thread during the load. Any one
          // of them turns the result into CANCELLED_LOADING and skips both the loaded and the
          // not-loaded broadcasts.
          if (cancelled || playlistLoader != null && playlistLoader.isCancelled() ||
              playlistExpander != null && playlistExpander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(playlistFilename, null);
            return;
          }
          if (loadedPlaylist == null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Tells receivers why nothing was loaded: NOT_FOUND, STALE or ERROR_LOADING.
            statusString = status.name();
            broadcastIntent.putExtra(EXTRA_STATUS, statusString);
            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
            broadcastManager.sendBroadcast(broadcastIntent);
          } else if (loadedPlaylist != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // currentPlaylist changes only here on a successful load, so a later EXPAND or SAVE
            // works on this playlist.
            currentPlaylist = loadedPlaylist;
            broadcastIntent.putExtra(EXTRA_FILENAME, playlistFilename);
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
            broadcastManager.sendBroadcast(broadcastIntent);
          }
        }
      } else if (ACTION_EXPAND.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // Works on whatever currentPlaylist holds at this moment.
        Playlist playlistToBeExpanded = currentPlaylist;
        if (playlistToBeExpanded == null) {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        } else {
          String playlistId = playlistToBeExpanded.id;
          // Missing ids default to 0. getStringArray below needs all four to name string-array
          // resources, or it throws Resources.NotFoundException.
          int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
          int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
          int descriptionsResIds = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_IDS, 0);
          int trackTypesResIds = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_IDS, 0);
          String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
          boolean mustSave = false;
          // Saving is requested only when the filename is not empty. A null filename passes this
          // check, and savePlaylist then records ERROR_SAVING.
          if (!"".equals(playlistFilename)) {
            mustSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
          }
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistToBeExpanded.id);
            playlistToSave = null;
            return;
          } else if (playlistToBeExpanded == null) {
            playlistToSave = null;
          } else {
            Resources resources = getResources();
            if (resources == null) {
              playlistToSave = null;
            } else {
              // The expander starts from the source id and title, and the lines below copy author,
              // category, description and artwork, so the expanded playlist keeps the source
              // metadata.
              playlistExpander = new Playlist.PlaylistExpander(
                  playlistToBeExpanded.id, playlistToBeExpanded.title);
              if (playlistExpander == null) {
                playlistToSave = null;
              } else {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResIds);
                String[] trackTypes = resources.getStringArray(trackTypesResIds);
                playlistExpander.author = playlistToBeExpanded.author;
                playlistExpander.category = playlistToBeExpanded.category;
                playlistExpander.description = playlistToBeExpanded.description;
                playlistExpander.artwork = playlistToBeExpanded.artwork;
                // expand takes the file, title, description and track-type arrays in that order,
                // and build returns the finished Playlist.
                playlistToSave = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          // Checked after expand because onStartCommand or onDestroy may cancel the expander from
          // the main thread while it runs.
          if (playlistExpander != null && playlistExpander.isCancelled()) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          if (playlistToSave == null) {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          // AudioService gets the expanded playlist before the broadcast, and currentPlaylist is
          // replaced so that a later SAVE writes the expanded version.
          setStatus(PlaylistStatus.EXPANDED);
          AudioService.onPlaylistExpanded(playlistToSave);
          if (playlistToSave != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            currentPlaylist = playlistToSave;
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistToSave.id);
            broadcastManager.sendBroadcast(broadcastIntent);
          }
          // The save runs after the expanded broadcast and moves the status on to SAVING, then to
          // SAVED or ERROR_SAVING.
          if (mustSave) {
            savePlaylist(playlistToSave, playlistFilename);
          }
        }
      } else if (ACTION_SAVE.equals(action)) {
        setStatus(PlaylistStatus.SAVING);
       String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
        
        // Saves whatever currentPlaylist holds. With no current playlist or no filename,
        // savePlaylist records ERROR_SAVING and broadcasts an error.
        savePlaylist(currentPlaylist, playlistFilename);
      } else if (ACTION_CANCEL.equals(action)) {
        // Nothing to do.
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // onStartCommand runs on the main thread as each intent arrives, before the intent is queued
    // for onHandleIntent, so a CANCEL acts here while earlier work is still running.
    if (intent != null) {
      final String action = intent.getAction();
      if (ACTION_CANCEL.equals(action)) {
        cancelled = true;
        if (playlistLoader != null) {
          playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }
        // The CANCEL intent is still passed to super below and queued, and onHandleIntent then
        // ignores it.
        stopSelf();
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * Wraps the playlist in a new PlaylistLoader and writes it to the named file. Success gives
   * SAVED and a saved broadcast. A null playlist, a null or empty filename, or an IOException all
   * end at ERROR_SAVING with an error broadcast carrying the filename.
   */
  private void savePlaylist(Playlist playlist, String playlistFilename) {
    if (playlist != null && playlistFilename != null && !"".equals(playlistFilename)) {
      setStatus(PlaylistStatus.SAVING);
      playlistLoader = new Playlist.PlaylistLoader(playlist);
      if (playlistLoader == null) {
        return;
      }
      try {
        playlistLoader.save(this, playlistFilename);
        setStatus(PlaylistStatus.SAVED);
        broadcastSaved(playlistFilename);
        return;
      } catch (IOException e) {
        e.printStackTrace();
      }      
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(playlistFilename, null);
  }
  
  /**
   * Every status change goes through here so that the field and the stored preference stay equal.
   */
  private void setStatus(PlaylistStatus statusToSet) {
    status = statusToSet;
    writeStatus(SHARED_PREFS_KEY_STATUS, statusToSet);
  }

  private void writeStatus(String key, PlaylistStatus statusToSet) {
    SharedPreferences sharedPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    if (sharedPrefs != null) {
      SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
      if (sharedPrefsEditor != null) {
        sharedPrefsEditor.putString(key, statusToSet.name());
        // commit writes synchronously, so readStatus calls from other components see the new
        // status as soon as this returns.
        sharedPrefsEditor.commit();
      }
    }
  }

  /**
   * Carries the current status name so receivers can tell which stage failed, for example
   * CANCELLED_LOADING or ERROR_EXPANDING. The filename and id are added only when they are known.
   */
  private void broadcastError(String playlistFilename, String playlistId) {
    Intent brIntent = new Intent();
    brIntent.setAction(BROADCAST_ERROR);
    brIntent.addCategory(Intent.CATEGORY_DEFAULT);
    brIntent.putExtra(EXTRA_STATUS, status.name());
    if (playlistFilename != null) {
      brIntent.putExtra(EXTRA_FILENAME, playlistFilename);
    }
    if (playlistId != null) {
      brIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
    }
    broadcastManager.sendBroadcast(brIntent);
  }
  
  /**
   * Sent after SAVED is recorded, and it holds only the filename.
   */
  private void broadcastSaved(String playlistFilename) {
    Intent brIntent = new Intent();
    brIntent.setAction(BROADCAST_PLAYLIST_SAVED);
    brIntent.addCategory(Intent.CATEGORY_DEFAULT);
    if (playlistFilename != null) {
      brIntent.putExtra(EXTRA_FILENAME, playlistFilename);
    }
    broadcastManager.sendBroadcast(brIntent);
  }

}
