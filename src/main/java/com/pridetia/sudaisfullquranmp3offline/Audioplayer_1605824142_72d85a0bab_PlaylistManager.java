/*
 * Runs playlist work on an IntentService worker thread: LOAD reads a saved playlist and checks its
 * age, EXPAND builds a new playlist from the shared current playlist plus string-array resources
 * and may save it, and SAVE writes the current playlist to a file. Every status change goes
 * through setStatus, which keeps a field and a SharedPreferences entry in step, so the static
 * status queries work from any context. Results go out as local broadcasts, and a loaded or
 * expanded playlist is stored in a static field before its broadcast. CANCEL is handled in
 * onStartCommand on the main thread, where it sets volatile flags that the worker checks between
 * steps.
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

public class Audioplayer_1605824142_72d85a0bab_PlaylistManager extends IntentService
{
  /**
   * Static, so it outlives this service instance: LOAD and EXPAND replace it on success, EXPAND
   * and SAVE use it as their source, and other classes reach it through getPlaylist and
   * setPlaylist.
   */
  private static Playlist currentPlaylist;
  /**
   * These fields are volatile because onStartCommand writes them on the main thread while
   * onHandleIntent reads them on the worker thread.
   */
  private volatile Playlist.PlaylistLoader loader;
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Set by a CANCEL intent and never cleared, so every later LOAD or EXPAND handled by this same
   * instance is reported as cancelled.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcastManager;
  /**
   * In-memory copy of the last status passed to setStatus; broadcastError and the
   * PLAYLIST_NOT_LOADED broadcast send its name, while static callers read the stored preference
   * instead.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

  public Audioplayer_1605824142_72d85a0bab_PlaylistManager()
  {
    super("Audioplayer_1605824142_72d85a0bab_PlaylistManager");
  }

  /**
   * The max age is always 0 here, so the age check is skipped; an intent without this extra gets
   * the 86400000 ms (24 hours) default in onHandleIntent instead.
   */
  static Intent createLoadIntent(Context context, String fileName)
  {
    Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.LOAD", null, context, Audioplayer_1605824142_72d85a0bab_PlaylistManager.class);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * Returns null when the playlist is stale, missing, unreadable or the loader was cancelled or
   * failed. If the loader was cancelled, the status is not touched and stays at the caller's
   * LOADING; if it failed, the status becomes ERROR_LOADING.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    this.loader = new Playlist.PlaylistLoader();
    Playlist.PlaylistLoader currentLoader = this.loader;
    Playlist playlist = null;
    if (currentLoader != null)
    {
      PlaylistStatus errorStatus;
      try
      {
        // Taken before load() runs, so the time spent loading does not add to the age. Example:
        // with a max age of 86400000 and a timestamp 90000000 ms older than this reading, the age
        // is over the limit and the result is STALE and null; a timestamp in the future gives a
        // negative age and is also STALE.
        long currentTimeMillis = System.currentTimeMillis();
        this.loader.load(this, fileName);
        if ((!this.loader.isCancelled()) && (!this.loader.hasFailed()))
        {
          long age = currentTimeMillis - this.loader.timestamp;
          // A non-positive max age accepts a playlist of any age.
          if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          // AudioService hears of the playlist here, before onHandleIntent checks for cancellation
          // and before currentPlaylist is replaced, so it is told even when the load is then
          // reported as cancelled.
          playlist = this.loader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          AudioService.onPlaylistLoaded(playlist);
        }
        else if (this.loader.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
      }
      catch (FileNotFoundException e)
      {
        errorStatus = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        errorStatus = PlaylistStatus.ERROR_LOADING;
      }
      // Reached only from the two catch blocks, since the try block returns on every normal path.
      setStatus(errorStatus);
    }
    return playlist;
  }

  /**
   * Reads the status from the same preferences file putPreference writes, so it works without a
   * service instance; with no stored entry it returns UNKNOWN, and otherwise valueOf turns the
   * stored enum name back into a status.
   */
  static PlaylistStatus getStatus(ContextWrapper wrapper)
  {
    PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = wrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager", MODE_PRIVATE);
    return (preferences != null) && (preferences.contains("STATUS"))
        ? PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())) : defaultStatus;
  }

  /**
   * Shared start of the action and broadcast strings in this class; the extra keys use a shorter
   * prefix without the numbered segment, so they do not begin with it.
   */
  public static String getActionPrefix()
  {
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.";
  }

  /**
   * Replaces the shared playlist that a later EXPAND or SAVE intent will work from.
   */
  static void setPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * Writes the playlist through a loader built around it; a null playlist or a null or empty file
   * name goes straight to ERROR_SAVING and an error broadcast.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      // While the status is SAVING, onDestroy leaves the loader alone, so a save in progress is
      // not cancelled when the service shuts down.
      setStatus(PlaylistStatus.SAVING);
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null)
        return;
      try
      {
        if (false)
          throw (IOException) null;
        this.loader.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        broadcastSaved(fileName);
        return;
      }
      catch (IOException e)
      {
        // An IOException falls through to ERROR_SAVING below, and the error broadcast then carries
        // that status.
        e.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  /**
   * Keeps the field and the stored preference in step; every status change in this class goes
   * through here.
   */
  private void setStatus(PlaylistStatus status)
  {
    this.status = status;
    putPreference("STATUS", status);
  }

  private void broadcastSaved(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    this.broadcastManager.sendBroadcast(intent);
  }

  /**
   * commit() writes synchronously, so by the time setStatus returns, getStatus sees the new status
   * from any thread or component.
   */
  private void putPreference(String key, PlaylistStatus value)
  {
    SharedPreferences preferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager", MODE_PRIVATE);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString(key, value.name());
        editor.commit();
      }
    }
  }

  /**
   * Receivers tell failures apart by the STATUS extra, which is the current field value, so
   * setStatus must be called before this.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  static Playlist getPlaylist()
  {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper wrapper)
  {
    return getStatus(wrapper) == PlaylistStatus.EXPANDING;
  }

  /**
   * These checks read the stored status rather than the field because they are static and may run
   * with no service instance.
   */
  static boolean isLoadingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    return (currentStatus == PlaylistStatus.LOADING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  static boolean isSavingOrExpanding(ContextWrapper wrapper)
  {
    PlaylistStatus currentStatus = getStatus(wrapper);
    return (currentStatus == PlaylistStatus.SAVING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Needed before any intent is handled, since every result and error goes out through this
    // manager as a broadcast within the app.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy()
  {
    // Stops a pending or running loader unless a save is under way; the loader is cancelled by
    // setting its state directly, the expander through its cancel().
    if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning())))
      this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning())))
      this.expander.cancel();
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      // Runs on the worker thread one intent at a time, so LOAD, EXPAND and SAVE never overlap
      // within this instance.
      String action = intent.getAction();
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.LOAD".equals(action))
      {
        // Set first so isLoadingOrExpanding reports true for the whole load.
        setStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
        long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName != null) && (!"".equals(fileName)))
        {
          Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
          // The load counts as cancelled if CANCEL set the flag, the loader was marked cancelled,
          // or an expander left from an earlier EXPAND in this instance was cancelled.
          if ((!this.cancelled) && ((this.loader == null) || (!this.loader.isCancelled())) && ((this.expander == null) || (!this.expander.isCancelled())))
          {
            if (playlist != null)
            {
              if (playlist != null)
              {
                Intent loadedIntent = new Intent();
                loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.broadcast.PLAYLIST_LOADED");
                loadedIntent.addCategory("android.intent.category.DEFAULT");
                // Stored before the broadcast so a receiver calling getPlaylist already sees the
                // new playlist.
                Audioplayer_1605824142_72d85a0bab_PlaylistManager.currentPlaylist = playlist;
                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
                loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
                this.broadcastManager.sendBroadcast(loadedIntent);
              }
              return;
            }
            // The status tells receivers why. It is STALE, NOT_FOUND or ERROR_LOADING.
            Intent notLoadedIntent = new Intent();
            notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            notLoadedIntent.addCategory("android.intent.category.DEFAULT");
            notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
            notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
            this.broadcastManager.sendBroadcast(notLoadedIntent);
            return;
          }
          // Overwrites whatever status loadPlaylist set, FRESH included, so the error broadcast
          // carries CANCELLED_LOADING.
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
          return;
        }
        // A null or empty file name ends here, and the error broadcast may then carry a null file
        // name.
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(fileName, null);
        return;
      }
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.EXPAND".equals(action))
      {
        setStatus(PlaylistStatus.EXPANDING);
        // Expansion starts from the shared playlist; with none, the branch at the end reports
        // ERROR_EXPANDING with no playlist id.
        Playlist source = Audioplayer_1605824142_72d85a0bab_PlaylistManager.currentPlaylist;
        if (source != null)
        {
          String playlistId = source.id;
          boolean saveAfterExpanding = false;
          int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
          // A null file name passes this test because "".equals(null) is false, so the flag still
          // holds and savePlaylist then rejects the name with ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = true;
          Playlist playlist;
          // Checked before any resources are read, so a CANCEL that came earlier stops the work
          // before anything is built.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, source.id);
            playlist = null;
            return;
          }
          else if (source != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              // Kept in the field so onStartCommand and onDestroy can cancel it while expand()
              // runs; the new playlist takes the source's id and title, and the copied fields
              // carry over its metadata.
              this.expander = new Playlist.PlaylistExpander(source.id, source.title);
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistExpander currentExpander = this.expander;
                currentExpander.author = source.author;
                currentExpander.artwork = source.artwork;
                currentExpander.description = source.description;
                currentExpander.category = source.category;
                playlist = currentExpander.expand(files, titles, descriptions, trackTypes).build();
              }
              else
              {
                playlist = null;
              }
            }
            else
            {
              playlist = null;
            }
          }
          else
          {
            playlist = null;
          }
          // A cancel during expand() is seen only here, after the build, and the built playlist is
          // then dropped.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          if (playlist != null)
          {
            setStatus(PlaylistStatus.EXPANDED);
            // Receives the expanded playlist and runs before currentPlaylist is replaced.
            AudioService.onPlaylistExpanded(playlist);
            if (playlist != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              Audioplayer_1605824142_72d85a0bab_PlaylistManager.currentPlaylist = playlist;
              expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
              this.broadcastManager.sendBroadcast(expandedIntent);
            }
            if (saveAfterExpanding)
            {
              // The status then moves from EXPANDED to SAVING and on to SAVED or ERROR_SAVING, and
              // savePlaylist sends its own broadcast.
              savePlaylist(playlist, fileName);
              return;
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
          return;
        }
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.SAVE".equals(action))
      {
        // savePlaylist sets SAVING again when its inputs are valid, and goes to ERROR_SAVING when
        // there is no current playlist or no file name.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(Audioplayer_1605824142_72d85a0bab_PlaylistManager.currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
        return;
      }
      // Cancellation is handled in onStartCommand.
      "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.CANCEL".equals(action);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Runs on the main thread for every start, so CANCEL takes effect at once instead of waiting
    // behind queued intents.
    if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824142_72d85a0bab.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.loader != null)
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      // The service then stops and onDestroy cancels again; the CANCEL intent is still passed to
      // super and reaches onHandleIntent, which does nothing with it.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
