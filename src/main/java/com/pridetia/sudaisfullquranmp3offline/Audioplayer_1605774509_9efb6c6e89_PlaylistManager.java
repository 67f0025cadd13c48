/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * Each successful load or expand becomes the static current playlist, and every outcome is
 * reported through local broadcasts. Each status change is also written to SharedPreferences, so
 * the static readStatus helpers can report progress without a service instance. Cancel requests
 * are caught in onStartCommand on the main thread, where they set a flag and cancel the active
 * loader or expander. EXPAND and SAVE act on the current playlist, so a load or setCurrentPlaylist
 * must come first.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistExpander;
import com.pridetia.sudaisfullquranmp3offline.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1605774509_9efb6c6e89_PlaylistManager extends IntentService {
  private static final String ACTION_PREFIX = "com.pridetia.sudaisfullquranmp3offline."
      + "Audioplayer_1605774509_9efb6c6e89" + ".PlaylistManager.";
  private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline."
      + "PlaylistManager.";
  /**
   * Status is stored in this preferences file under the key "STATUS"; persistStatus and readStatus
   * must use the same name and key.
   */
  private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline."
      + "Audioplayer_1605774509_9efb6c6e89" + ".PlaylistManager";
  private static final String PLAYLIST_FILENAME_EXTRA = EXTRA_PREFIX + "extra.FILENAME";
  private static final String PLAYLIST_FILES_RES_ID_EXTRA =
      EXTRA_PREFIX + "extra.FILES_RES_ID";
  private static final String PLAYLIST_TITLES_RES_ID_EXTRA =
      EXTRA_PREFIX + "extra.TITLES_RES_ID";
  private static final String PLAYLIST_DESCRIPTIONS_RES_ID_EXTRA =
      EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
  private static final String PLAYLIST_TRACK_TYPES_RES_ID_EXTRA =
      EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
  static final String PLAYLIST_ID_EXTRA = EXTRA_PREFIX + "extra.PLAYLIST_ID";
  private static final String SAVE_AFTER_EXPANDING_EXTRA =
      EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
  private static final String PLAYLIST_MAX_AGE_MILLISECS_EXTRA =
      EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
  static final String STATUS_EXTRA = EXTRA_PREFIX + "extra.STATUS";
  private static final String LOAD_ACTION = ACTION_PREFIX + "action.LOAD";
  private static final String SAVE_ACTION = ACTION_PREFIX + "action.SAVE";
  private static final String EXPAND_ACTION = ACTION_PREFIX + "action.EXPAND";
  private static final String CANCEL_ACTION = ACTION_PREFIX + "action.CANCEL";
  private static final String BROADCAST_ACTION_PREFIX = ACTION_PREFIX + "broadcast.";
  static final String BROADCAST_ACTION_PLAYLIST_LOADED =
      BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";
  static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED =
      BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
  static final String BROADCAST_ACTION_PLAYLIST_EXPANDED =
      BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";
  static final String BROADCAST_ACTION_ERROR = BROADCAST_ACTION_PREFIX + "ERROR";
  static final String BROADCAST_ACTION_PLAYLIST_SAVED =
      BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";
  /**
   * Written on the worker thread and read by onDestroy on the main thread, hence volatile; every
   * write goes through setStatus so the persisted copy matches.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Static, so the playlist stays reachable through getCurrentPlaylist after the service stops
   * itself once its queue is empty, as long as the process lives.
   */
  private static Playlist currentPlaylist = null;
  private volatile PlaylistLoader playlistFile;
  private volatile PlaylistExpander playlistExpander;
  private LocalBroadcastManager broadcastManager;
  /**
   * Set by onStartCommand and never reset, so once a cancel arrives, every later LOAD or EXPAND
   * handled by the same instance is reported as cancelled.
   */
  private volatile boolean cancelled;

  /**
   * A max age of 0 turns off the staleness check in loadPlaylist; the one-day default in
   * onHandleIntent applies only when this extra is absent.
   */
  static Intent createLoadIntent(Context context, String playlistFilename) {
    Intent intent =
        new Intent(LOAD_ACTION, null, context, Audioplayer_1605774509_9efb6c6e89_PlaylistManager.class);
    intent.putExtra(PLAYLIST_FILENAME_EXTRA, playlistFilename);
    long maxAgeMs = 0;
    intent.putExtra(PLAYLIST_MAX_AGE_MILLISECS_EXTRA, maxAgeMs);
    return intent;
  }

  public Audioplayer_1605774509_9efb6c6e89_PlaylistManager() {
    super("Audioplayer_1605774509_9efb6c6e89_PlaylistManager");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Cancel is handled here because onStartCommand runs at once on the main thread, while
    // onHandleIntent would only see it after the queued requests finish.
    if ((intent != null)) {
      String action = intent.getAction();
      if (CANCEL_ACTION.equals(action)) {
        cancelled = true;
        if (playlistFile != null) {
          playlistFile.state = PlaylistLoader.LoaderState.CANCELLED;
        }
        if (playlistExpander != null) {
          playlistExpander.cancel();
        }
        stopSelf();
      }
    }
    // The superclass queues every intent, the cancel included, so onHandleIntent still receives
    // CANCEL_ACTION and ignores it.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (LOAD_ACTION.equals(action)) {
        // Persisted before anything else so isLoadingOrExpanding reports true while the file is
        // read.
        setStatus(PlaylistStatus.LOADING);
        final String filename = intent.getStringExtra(PLAYLIST_FILENAME_EXTRA);
        // The default is 60*60*24*1000 = 86,400,000 ms, one day.
        final long maxAgeMillisec =
            intent.getLongExtra(PLAYLIST_MAX_AGE_MILLISECS_EXTRA,
                60 * // seconds
                    60 * // minutes
                    24 * // hours
                    1000); // milliseconds
        // A null or empty filename gives ERROR_LOADING; broadcastError leaves a null filename out
        // of the intent.
        if ((filename != null) && !"".equals(filename)) {
          Playlist playlist = loadPlaylist(filename, maxAgeMillisec);
          // A cancel seen in any of these three ways overrides the result: even a playlist that
          // loadPlaylist returned is dropped, currentPlaylist is not replaced and only an error is
          // broadcast.
          if (cancelled || ((playlistFile != null) && (playlistFile.isCancelled()))
          || ((playlistExpander != null) && (playlistExpander.isCancelled()))) {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(filename, null);
          } else if (playlist != null) {
            if (playlist != null) {
              // Broadcast an intent with the relevant information about
              // playlist that was just loaded.
              Intent playlistLoadedIntent = new Intent();
              playlistLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
              playlistLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // Keep the loaded playlist as the current one.
              currentPlaylist = playlist;
              playlistLoadedIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
              playlistLoadedIntent.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
              broadcastManager.sendBroadcast(playlistLoadedIntent);
            }
          } else {
            // STATUS_EXTRA holds what loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING. It is
            // also ERROR_LOADING if the loader failed without throwing.
            Intent playlistNotLoadedIntent = new Intent();
            playlistNotLoadedIntent.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
            playlistNotLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            playlistNotLoadedIntent.putExtra(STATUS_EXTRA, status.name());
            playlistNotLoadedIntent.putExtra(PLAYLIST_FILENAME_EXTRA, filename);
            broadcastManager.sendBroadcast(playlistNotLoadedIntent);
          }
        } else {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);
        }
      } else if (EXPAND_ACTION.equals(action)) {
        setStatus(PlaylistStatus.EXPANDING);
        // This local hides the static field, so the static has to be named in full to replace it.
        final Playlist currentPlaylist = getCurrentPlaylist();
        if (currentPlaylist != null) {
          String playlistId = currentPlaylist.id;
          Playlist newPlaylist = null;
          // Each id must name a string array resource; Resources.getStringArray throws
          // Resources.NotFoundException otherwise, and nothing here catches it.
          int filesResId = intent.getIntExtra(PLAYLIST_FILES_RES_ID_EXTRA, 0);
          int titlesResId = intent.getIntExtra(PLAYLIST_TITLES_RES_ID_EXTRA, 0);
          int descriptionsResId = intent.getIntExtra(PLAYLIST_DESCRIPTIONS_RES_ID_EXTRA, 0);
          int trackTypesResId = intent.getIntExtra(PLAYLIST_TRACK_TYPES_RES_ID_EXTRA, 0);
          String filename = intent.getStringExtra(PLAYLIST_FILENAME_EXTRA);
          // Only an empty-string filename disables saving; a null filename still reads the flag,
          // and savePlaylist then rejects it with ERROR_SAVING.
          boolean saveAfterExpanding =
              !"".equals(filename)
                  ? intent.getBooleanExtra(SAVE_AFTER_EXPANDING_EXTRA, false) : false;
          // A cancel that arrived before expansion starts ends the request here, without building
          // anything.
          if (cancelled) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError( null, currentPlaylist.id);
            return;
          } else if (currentPlaylist != null) {
            Resources resources = getResources();
            if (resources != null) {
              // Stored in the field, not a local, so onStartCommand and onDestroy can cancel it
              // while expand runs.
              playlistExpander = new PlaylistExpander(currentPlaylist.id, currentPlaylist.title);
              if (playlistExpander != null) {
                // Get String arrays representing track resources.
                String[] relativeUrlList = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                // Set properties for PlaylistExpander object.
                PlaylistExpander expander = playlistExpander;
                expander.description = currentPlaylist.description;
                expander.author = currentPlaylist.author;
                expander.category = currentPlaylist.category;
                expander.artwork = currentPlaylist.artwork;
                newPlaylist =
                    expander
                        .expand(relativeUrlList, titles, descriptions, trackTypes)
                        .build();
              }
            }
          }
          // Checked before the result, so a cancel during expand wins even when a playlist was
          // built.
          if (((playlistExpander != null) && (playlistExpander.isCancelled()))) {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError( null, playlistId);
          } else if (newPlaylist != null) {
            // AudioService hears of the new playlist before currentPlaylist is replaced and before
            // the broadcast goes out.
            setStatus(PlaylistStatus.EXPANDED);
            // Let AudioService know that the playlist was expanded.
            AudioService.onPlaylistExpanded(newPlaylist);
            if (newPlaylist != null) {
              // Broadcast an intent with the ID of the playlist
              // that was just expanded.
              Intent playlistExpandedIntent = new Intent();
              playlistExpandedIntent.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
              playlistExpandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
              // Keep the expanded playlist as the current one.
              Audioplayer_1605774509_9efb6c6e89_PlaylistManager.currentPlaylist = newPlaylist;
              playlistExpandedIntent.putExtra(PLAYLIST_ID_EXTRA, newPlaylist.id);
              broadcastManager.sendBroadcast(playlistExpandedIntent);
            }
            // Saving runs after the expanded broadcast, so receivers get PLAYLIST_EXPANDED first
            // and then PLAYLIST_SAVED or an error.
            if (saveAfterExpanding) {
              savePlaylist(newPlaylist, filename);
            }
          } else {
              setStatus(PlaylistStatus.ERROR_EXPANDING);
              broadcastError( null, playlistId);
          }
        } else {
          // No playlist to expand, so the error carries neither a filename nor an ID.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError( null, null);
        }
      } else if (SAVE_ACTION.equals(action)) {
        // savePlaylist sets SAVING again and replaces it with SAVED or ERROR_SAVING; a null
        // current playlist gives ERROR_SAVING.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(getCurrentPlaylist(), intent.getStringExtra(PLAYLIST_FILENAME_EXTRA));
      } else if (CANCEL_ACTION.equals(action)) {
        // Cancelling is handled in onStartCommand.
      }
    }
  }

  @Override
  public void onDestroy() {
    // During a save the loader field holds the saver, so it is left alone; the expander is
    // cancelled whenever it is pending or running.
    if (status != PlaylistStatus.SAVING) {
      if (playlistFile != null) {
        if ((playlistFile.isPending()) || (playlistFile.isRunning())) {
          playlistFile.state =
              PlaylistLoader.LoaderState.CANCELLED;
        }
      }
    }
    if (playlistExpander != null) {
      if ((playlistExpander.isPending()) || (playlistExpander.isRunning())) {
        playlistExpander.cancel();
      }
    }
    super.onDestroy();
  }

  /**
   * These helpers read the persisted status, so they give the last value written, even by a
   * service instance that has since stopped.
   */
  static boolean isLoadingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.LOADING)
        || (status == PlaylistStatus.EXPANDING);
  }

  static boolean isExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return status == PlaylistStatus.EXPANDING;
  }

  static boolean isSavingOrExpanding(ContextWrapper context) {
    PlaylistStatus status = readStatus(context);
    return (status == PlaylistStatus.SAVING)
        || (status == PlaylistStatus.EXPANDING);
  }

  static PlaylistStatus readStatus(ContextWrapper context) {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      if (preferences.contains("STATUS")) {
        // valueOf throws IllegalArgumentException for a string that is not a PlaylistStatus name;
        // persistStatus only ever writes name().
        status = PlaylistStatus.valueOf(
          preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
      }
    }
    return status;
  }

  static Playlist getCurrentPlaylist() {
    return currentPlaylist;
  }

  /**
   * Returns a playlist only if the load was not cancelled, did not fail and is young enough.
   * Example: with a max age of 86,400,000 ms and a timestamp 25 hours old, age is 90,000,000, so
   * the status becomes STALE and null is returned. A timestamp in the future (negative age) is
   * also STALE.
   */
  private Playlist loadPlaylist(String playlistFilename, long maxAgeMillisec) {
    Playlist playlist = null;
    // Stored in the field before loading so a cancel from onStartCommand can mark it.
    playlistFile = new PlaylistLoader();
    if (playlistFile != null) {
      try {
        // Taken before load, so the time spent loading does not count toward the age.
        long now = System.currentTimeMillis();
        playlistFile.load(this, playlistFilename);
        // If the loader was cancelled without failing, neither branch runs and the status stays
        // LOADING; onHandleIntent then reports CANCELLED_LOADING.
        if (!playlistFile.isCancelled()
            && !playlistFile.hasFailed()) {
          long age = now - playlistFile.timestamp;
          if ((maxAgeMillisec > 0) && ((age < 0) || (age > maxAgeMillisec))) {
            setStatus(PlaylistStatus.STALE);
          } else {
            // Setup playlist.
            playlist = playlistFile.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // Called before onHandleIntent makes this the current playlist.
            AudioService.onPlaylistLoaded(playlist);
          }
        } else if (playlistFile.hasFailed()) {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      } catch (FileNotFoundException fnfe) {
        setStatus(PlaylistStatus.NOT_FOUND);
      } catch (IOException ioe) {
        ioe.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    return playlist;
  }

  /**
   * Each path ends either in SAVED with a saved broadcast or in ERROR_SAVING with an error
   * broadcast; the return after success keeps it from falling through to the error lines.
   */
  private void savePlaylist(Playlist playlist, String playlistFilename) {
    if ((playlist != null)
        && (playlistFilename != null)
        && !"".equals(playlistFilename)) {
      setStatus(PlaylistStatus.SAVING);
      // This replaces the loader field, which is why onDestroy skips the loader while the status
      // is SAVING.
      playlistFile = new PlaylistLoader(playlist);
      if (playlistFile != null) {
        try {
          playlistFile.save(this, playlistFilename);
          setStatus(PlaylistStatus.SAVED);
          broadcastSaved(playlistFilename);
          return;
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError( playlistFilename, null);
  }

  private void setStatus(PlaylistStatus status) {
    this.status = status;
    persistStatus("STATUS", status);
  }

  private void persistStatus(String key, PlaylistStatus status) {
    SharedPreferences preferences =
      getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    if (preferences != null) {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null) {
        editor.putString(key, status.name());
        // commit writes synchronously; setStatus is only reached from onHandleIntent, so the write
        // happens on the worker thread.
        editor.commit();
      }
    }
  }

  private void broadcastSaved(String playlistFilename) {
    Intent playlistSavedIntent = new Intent();
    playlistSavedIntent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
    playlistSavedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    playlistSavedIntent.putExtra(PLAYLIST_FILENAME_EXTRA, playlistFilename);
    broadcastManager.sendBroadcast(playlistSavedIntent);
  }

  private void broadcastError(String playlistFilename, String playlistId) {
    Intent errorIntent = new Intent();
    errorIntent.setAction(BROADCAST_ACTION_ERROR);
    errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
    // The status name lets receivers tell which kind of failure or cancel this was; the filename
    // and ID are added only when known.
    errorIntent.putExtra(STATUS_EXTRA, status.name());
    if (playlistFilename != null) {
      errorIntent.putExtra(PLAYLIST_FILENAME_EXTRA, playlistFilename);
    }
    if (playlistId != null) {
      errorIntent.putExtra(PLAYLIST_ID_EXTRA, playlistId);
    }
    broadcastManager.sendBroadcast(errorIntent);
  }

  public static String getActionPrefix() {
    return ACTION_PREFIX;
  }

  /**
   * Lets other code choose the playlist that EXPAND and SAVE act on without a LOAD.
   */
  static void setCurrentPlaylist(Playlist playlist) {
    currentPlaylist = playlist;
  }
}
