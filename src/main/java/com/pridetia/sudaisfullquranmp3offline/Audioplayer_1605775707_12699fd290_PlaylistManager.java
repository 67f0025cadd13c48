/*
 * Runs playlist jobs for the Audioplayer_1605775707_12699fd290 player in the background and tells
 * the app how they went. A LOAD intent from newLoadIntent reads a named playlist file through a
 * PlaylistLoader, checks its age and stores the result in the static mCurrentPlaylist. EXPAND
 * rebuilds that playlist from four string-array resources through a PlaylistExpander, may save it,
 * and replaces it. SAVE writes the stored playlist to a file. Each step records a PlaylistStatus
 * through setStatus before broadcasting, and the static isLoading, isSaving and isExpanding
 * helpers read that stored value rather than a live service.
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
 * IntentService that runs LOAD, EXPAND and SAVE one at a time on its worker thread and reports
 * results as local broadcasts. CANCEL is caught in onStartCommand instead. Each status is also
 * persisted so other components can query it through the static helpers.
 */
public class Audioplayer_1605775707_12699fd290_PlaylistManager extends IntentService
{
  /**
   * Static so the playlist outlives this service instance. EXPAND and SAVE work on whatever the
   * last LOAD, EXPAND or setCurrentPlaylist stored here.
   */
  private static Playlist mCurrentPlaylist;

  /**
   * Set in onCreate and used for every broadcast; LocalBroadcastManager delivers only to receivers
   * registered in this app's process.
   */
  private LocalBroadcastManager broadcastManager;
  /**
   * These fields are volatile because the worker thread writes them while onStartCommand and
   * onDestroy read them on the main thread.
   */
  private volatile PlaylistStatus status;
  /**
   * Replaced by each loadPlaylist and savePlaylist call, so onStartCommand and onDestroy act on
   * the most recent loader, whether it is loading or saving.
   */
  private volatile Playlist.PlaylistLoader loader;
  /**
   * Kept after each EXPAND finishes; the LOAD branch also consults it when deciding whether a load
   * was cancelled.
   */
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Written only by onStartCommand on CANCEL; read by the LOAD and EXPAND branches.
   */
  private volatile boolean cancelled;

  /**
   * Builds an explicit intent aimed at this service class. The action uses this class's own
   * prefix, while both extras use the shared
   * com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra. keys that onHandleIntent reads.
   */
  static Intent newLoadIntent(Context context, String filename)
  {
    Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.LOAD", null, context, Audioplayer_1605775707_12699fd290_PlaylistManager.class);

    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

    // A max age of 0 turns off the freshness check in loadPlaylist, so any saved timestamp is
    // accepted.
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * IntentService uses the name passed to super for its worker thread. UNKNOWN is set directly and
   * not written to preferences, so getStoredStatus keeps returning the last stored value until the
   * first setStatus.
   */
  public Audioplayer_1605775707_12699fd290_PlaylistManager()
  {
    super("Audioplayer_1605775707_12699fd290_PlaylistManager");
    this.status = PlaylistStatus.UNKNOWN;
  }

  /**
   * super.onCreate starts the IntentService worker. broadcastManager is assigned right after it
   * and before onStartCommand can queue any intent for onHandleIntent.
   */
  public void onCreate()
  {
    super.onCreate();

    broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  /**
   * Runs when the service stops, either after IntentService's queue drains or after CANCEL calls
   * stopSelf. A pending or running loader is cancelled by setting its state field, while the
   * expander is cancelled through its cancel method.
   */
  public void onDestroy()
  {
    // The loader is left alone while SAVING, so destroying the service does not cancel a save in
    // progress.
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning())))
    {
      this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }

    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning())))
    {
      this.expander.cancel();
    }

    super.onDestroy();
  }

  /**
   * Runs on the IntentService worker thread, one intent at a time, in arrival order. Dispatch is
   * by action string; a null intent or an unknown action does nothing, and CANCEL also arrives
   * here as a no-op.
   */
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();

      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.LOAD".equals(action))
      {
        // Persisted first, so isLoading reports true for the whole load, including while
        // loadPlaylist reads the file.
        setStatus(PlaylistStatus.LOADING);

        String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

        // The 24-hour default (86400000 ms) applies only when the extra is absent; newLoadIntent
        // always sets 0.
        long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

        // Example: an empty filename broadcasts ERROR with STATUS ERROR_LOADING and FILENAME "",
        // while a null filename omits FILENAME because broadcastError skips null extras.
        if ((filename == null) || ("".equals(filename)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(filename, null);

          return;
        }

        Playlist playlist = loadPlaylist(filename, maxAgeMillis);

        // A CANCEL can arrive mid-load. If any of the three cancel signals is set, the loaded
        // result is dropped and CANCELLED_LOADING is reported.
        if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
        {
          if (playlist != null)
          {
            if (playlist != null)
            {
              // PLAYLIST_LOADED carries both FILENAME and PLAYLIST_ID, and the status stays FRESH
              // as loadPlaylist left it.
              Intent bcastIntent = new Intent();

              bcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.broadcast.PLAYLIST_LOADED");
              bcastIntent.addCategory("android.intent.category.DEFAULT");

              // Stored before broadcasting so receivers calling getCurrentPlaylist already see the
              // new playlist.
              mCurrentPlaylist = playlist;

              bcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
              bcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);

              this.broadcastManager.sendBroadcast(bcastIntent);
            }
          }
          else
          {
            // STATUS carries what loadPlaylist set: STALE, NOT_FOUND or ERROR_LOADING. It stays
            // LOADING if the loader was cancelled.
            Intent bcastIntent = new Intent();

            bcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            bcastIntent.addCategory("android.intent.category.DEFAULT");
            bcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
            bcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);

            this.broadcastManager.sendBroadcast(bcastIntent);
          }

        }
        else
        {
          // This branch is also reached when the load itself succeeded. In that case
          // AudioService.onPlaylistLoaded has already received the playlist that is now dropped.
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(filename, null);
        }
      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.EXPAND".equals(action))
      {
        // Persisted first, so isLoading, isSaving and isExpanding all report true for the whole
        // expand.
        setStatus(PlaylistStatus.EXPANDING);

        Playlist playlist = mCurrentPlaylist;

        // EXPAND never reads a file, so a LOAD or setCurrentPlaylist must come first, or the
        // branch ends at ERROR_EXPANDING.
        if (playlist == null)
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          // No filename or playlist id is known here, so the ERROR broadcast carries only STATUS.
          broadcastError(null, null);

          return;
        }

        // Captured before expansion so that later error broadcasts can name the source playlist.
        String playlistId = playlist.id;

        boolean saveAfterExpanding = false;

        // Each of the four ids must name a string array. Id 0 never names a resource, and
        // getStringArray throws for it.
        int resIdFilenames = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);

        int resIdTitles = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);

        int resIdDescriptions = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);

        int resIdTrackTypes = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

        String saveFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

        // Saving requires both the flag and a non-empty filename. A null filename passes this
        // check, and savePlaylist then reports ERROR_SAVING.
        if ((!"".equals(saveFilename)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
        {
          saveAfterExpanding = true;
        }

        Playlist outPlaylist = null;

        if (this.cancelled)
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlist.id);
          return;
        }
        else if (playlist != null)
        {
          Resources resources = getResources();
          if (resources != null)
          {
            // Assigned to the field before the arrays are read, so a CANCEL handled by
            // onStartCommand from this point on can reach it.
            this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
            if (this.expander != null)
            {
              String[] filenames = resources.getStringArray(resIdFilenames);
              String[] titles = resources.getStringArray(resIdTitles);
              String[] descriptions = resources.getStringArray(resIdDescriptions);
              String[] trackTypes = resources.getStringArray(resIdTrackTypes);

              // Carry the current playlist's metadata over to the expanded one
              Playlist.PlaylistExpander playlistExpander = this.expander;
              playlistExpander.description = playlist.description;
              playlistExpander.author = playlist.author;
              playlistExpander.category = playlist.category;
              playlistExpander.artwork = playlist.artwork;

              outPlaylist = playlistExpander.expand(filenames, titles, descriptions, trackTypes).build();
            }
          }
        }

        // A cancel during expand is only seen once expand returns. The result is then discarded
        // and mCurrentPlaylist keeps the unexpanded playlist.
        if ((this.expander != null) && (this.expander.isCancelled()))
        {
          setStatus(PlaylistStatus.CANCELLED_EXPANDING);
          broadcastError(null, playlistId);

          return;
        }

        if (outPlaylist != null)
        {
          setStatus(PlaylistStatus.EXPANDED);

          // AudioService receives the expanded playlist before mCurrentPlaylist changes and before
          // PLAYLIST_EXPANDED is sent.
          AudioService.onPlaylistExpanded(outPlaylist);

          if (outPlaylist != null)
          {
            Intent broadcastIntent = new Intent();

            broadcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            broadcastIntent.addCategory("android.intent.category.DEFAULT");

            // The expanded playlist replaces the current one before PLAYLIST_EXPANDED goes out.
            mCurrentPlaylist = outPlaylist;

            broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", outPlaylist.id);

            this.broadcastManager.sendBroadcast(broadcastIntent);
          }

          // The save runs after the EXPANDED broadcast, so PLAYLIST_SAVED or ERROR always follows
          // it.
          if (saveAfterExpanding)
          {
            // savePlaylist sets SAVING, so isSaving stays true while the file is written, and its
            // SAVED or ERROR_SAVING replaces EXPANDED as the stored status.
            savePlaylist(outPlaylist, saveFilename);
          }
        }
        else
        {
          // Reached when resources were null or build returned null; the error still includes the
          // id captured before expansion.
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, playlistId);
        }
      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.SAVE".equals(action))
      {
        // Persisted before savePlaylist checks its arguments, so even a SAVE with nothing to save
        // reads briefly as saving.
        setStatus(PlaylistStatus.SAVING);

        Playlist playlist = mCurrentPlaylist;
        String saveFilename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");

        // If nothing has been loaded, savePlaylist reports ERROR_SAVING.
        savePlaylist(playlist, saveFilename);

      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.CANCEL".equals(action))
      {
        // Cancellation is handled in onStartCommand
      }
    }
  }

  /**
   * CANCEL must act here on the main thread, because onHandleIntent handles intents one at a time
   * and would only reach CANCEL after the running job ends. The cancelled flag is never reset, so
   * every later intent handled by this instance is treated as cancelled.
   */
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if (intent != null)
    {
      String action = intent.getAction();

      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.action.CANCEL".equals(action))
      {
        this.cancelled = true;

        if (this.loader != null)
        {
          // Unlike onDestroy, this has no SAVING check, so a loader that savePlaylist is using is
          // marked CANCELLED too.
          this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (this.expander != null)
        {
          this.expander.cancel();
        }

        // stopSelf leads to onDestroy, which again cancels any pending or running loader and
        // expander.
        stopSelf();
      }
    }

    // CANCEL is passed on as well, so IntentService still queues it and onHandleIntent later
    // receives it as a no-op.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Action names are this prefix plus "action." and broadcast names are this prefix plus
   * "broadcast.".
   */
  public static String getActionPrefix()
  {
    // Every action and broadcast literal in this class begins with this same string, so the
    // returned value must be kept in step with them.
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.";
  }

  static Playlist getCurrentPlaylist()
  {
    return mCurrentPlaylist;
  }

  /**
   * Replaces the playlist that the next EXPAND or SAVE uses; it neither changes the stored status
   * nor sends a broadcast.
   */
  static void setCurrentPlaylist(Playlist playlist)
  {
    mCurrentPlaylist = playlist;
  }

  /**
   * Returns a playlist only when the status became FRESH. STALE, NOT_FOUND, ERROR_LOADING and
   * cancellation all return null and leave the reason in status.
   */
  private Playlist loadPlaylist(String filename, long maxAgeMillis)
  {
    Playlist playlist = null;

    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null)
    {
      // The time is taken before loading, so the age is measured from the start of the load.
      long currentTimeMillis = System.currentTimeMillis();
      try
      {
        // FileNotFoundException is a subclass of IOException, so its catch must stay before the
        // IOException one; a missing file then becomes NOT_FOUND rather than ERROR_LOADING.
        this.loader.load(this, filename);

        // If the loader is cancelled or reports an error, the result stays null. A cancel leaves
        // the status unchanged and an error sets ERROR_LOADING.
        if ((!this.loader.isCancelled()) && (!this.loader.hasFailed()))
        {
          // The timestamp is subtracted from System.currentTimeMillis, so it must be in
          // milliseconds since the epoch.
          long dataTimeMillis = this.loader.timestamp;

          long ageMillis = currentTimeMillis - dataTimeMillis;

          // A max age of 0 or less accepts any age. Otherwise the age must lie within 0 to maxAge,
          // so a future timestamp counts as STALE. Example: with maxAge 86400000, data saved
          // 90000000 ms ago is STALE.
          if ((maxAgeMillis <= 0L) || ((ageMillis >= 0L) && (ageMillis <= maxAgeMillis)))
          {
            playlist = this.loader.getPlaylist(this);

            setStatus(PlaylistStatus.FRESH);

            // Called on the worker thread with the fresh playlist, before PLAYLIST_LOADED is sent.
            AudioService.onPlaylistLoaded(playlist);

          }
          else
          {
            setStatus(PlaylistStatus.STALE);
          }

        }
        else if (this.loader.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
      }
      catch (FileNotFoundException e)
      {
        setStatus(PlaylistStatus.NOT_FOUND);
      }
      catch (IOException e)
      {
        // The stack trace goes only to standard error; the broadcast carries just the status.
        e.printStackTrace();
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }

    return playlist;
  }

  /**
   * Used by the SAVE branch and by EXPAND with saving. Each call broadcasts exactly one of
   * PLAYLIST_SAVED or ERROR.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    boolean success = false;
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);

      // The loader field is reused for saving, which is why onDestroy checks for SAVING before
      // cancelling it.
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader != null)
      {
        try
        {
          this.loader.save(this, filename);
          // success is set only after save returns without throwing, so an IOException skips both
          // SAVED and the saved broadcast.
          success = true;
          setStatus(PlaylistStatus.SAVED);

          broadcastPlaylistSaved(filename);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }

    }

    // A null playlist, a null or empty filename, or an IOException all end here. The filename may
    // be null in the broadcast.
    if (!success)
    {
      setStatus(PlaylistStatus.ERROR_SAVING);
      broadcastError(filename, null);
    }
  }

  /**
   * STATUS is read from the field, so callers set the failure status first. FILENAME and
   * PLAYLIST_ID are added only when non-null, so receivers must allow either to be missing.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent broadcastIntent = new Intent();

    broadcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.broadcast.ERROR");
    broadcastIntent.addCategory("android.intent.category.DEFAULT");
    broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
    if (filename != null) {
      broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
    }
    if (playlistId != null) {
      broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    this.broadcastManager.sendBroadcast(broadcastIntent);
  }

  /**
   * Carries only FILENAME; unlike PLAYLIST_LOADED and PLAYLIST_EXPANDED, it has no PLAYLIST_ID.
   */
  private void broadcastPlaylistSaved(String filename)
  {
    Intent broadcastIntent = new Intent();

    broadcastIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager.broadcast.PLAYLIST_SAVED");
    broadcastIntent.addCategory("android.intent.category.DEFAULT");
    broadcastIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
    this.broadcastManager.sendBroadcast(broadcastIntent);
  }

  /**
   * Every status change is persisted so the static queries see it from other components.
   */
  private void setStatus(PlaylistStatus status)
  {
    // The field is written before the preferences, so a broadcast sent right after setStatus
    // reports the same status that the static helpers read.
    this.status = status;

    putStoredStatus("STATUS", status);
  }

  static PlaylistStatus getStoredStatus(ContextWrapper cw)
  {
    PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // The preference file name is specific to this manager class and matches the one
    // putStoredStatus writes.
    SharedPreferences prefs = cw.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager", MODE_PRIVATE);

    // A missing key, for example before any setStatus has ever run, yields UNKNOWN.
    if ((prefs != null) && (prefs.contains("STATUS")))
    {
      // valueOf throws if the stored string no longer names a PlaylistStatus constant.
      status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }

    return status;
  }

  private void putStoredStatus(String key, PlaylistStatus status)
  {
    SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605775707_12699fd290.PlaylistManager", MODE_PRIVATE);

    if (prefs != null)
    {
      SharedPreferences.Editor prefsEditor = prefs.edit();

      if (prefsEditor != null)
      {
        // setStatus always passes STATUS as the key, which is the key getStoredStatus reads.
        prefsEditor.putString(key, status.name());
        // commit writes synchronously, which is acceptable on the worker thread.
        prefsEditor.commit();
      }
    }
  }

  /**
   * Unlike isLoading and isSaving, this is true only for EXPANDING.
   */
  static boolean isExpanding(ContextWrapper cw)
  {
    boolean expanding = false;
    PlaylistStatus status = getStoredStatus(cw);

    if (status == PlaylistStatus.EXPANDING)
    {
      expanding = true;
    }

    return expanding;
  }

  static boolean isLoading(ContextWrapper cw)
  {
    boolean loading = false;
    // The stored value outlives the process. If the process dies mid-load, LOADING stays stored
    // and this keeps returning true until the next setStatus.
    PlaylistStatus status = getStoredStatus(cw);

    // EXPANDING counts as loading here.
    if ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING))
    {
      loading = true;
    }

    return loading;
  }

  static boolean isSaving(ContextWrapper cw)
  {
    boolean saving = false;
    PlaylistStatus status = getStoredStatus(cw);

    // EXPANDING counts as saving because an expand may end with savePlaylist.
    if ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING))
    {
      saving = true;
    }

    return saving;
  }
}
