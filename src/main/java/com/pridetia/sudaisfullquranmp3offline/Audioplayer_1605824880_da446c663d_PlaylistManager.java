/*
 * Runs playlist work on the IntentService worker thread: LOAD reads a playlist file, EXPAND builds
 * a fuller playlist from the current one plus four string-array resources, and SAVE writes the
 * current playlist to a file. Each step records a PlaylistStatus both in a volatile field and in
 * SharedPreferences, so the static helpers such as isLoading can report progress to other
 * components without a service instance. Results go out as local broadcasts that carry the file
 * name, the playlist id or the failing status. The static currentPlaylist links the actions: a
 * successful LOAD or EXPAND replaces it, and EXPAND and SAVE read it, so they find null until a
 * load succeeds or setCurrentPlaylist supplies one. CANCEL is caught in onStartCommand on the main
 * thread, which flags the running loader or expander while the worker is busy.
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

public class Audioplayer_1605824880_da446c663d_PlaylistManager extends IntentService
{
  /**
   * Shared by all instances and by static callers; it holds the last playlist loaded, expanded or
   * passed to setCurrentPlaylist, and it is the input for EXPAND and SAVE.
   */
  private static Playlist currentPlaylist;

  /**
   * Latest status of this instance; broadcastError and the not-loaded broadcast copy its name, so
   * setStatus must run before them. It is volatile because onDestroy reads it on the main thread
   * while the worker writes it.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  /**
   * Set by a CANCEL request on the main thread and read by the worker after a load and before an
   * expansion.
   */
  private volatile boolean cancelled;
  /**
   * Loader or saver of the current request, replaced on each call; the main thread can mark it
   * CANCELLED through onStartCommand or onDestroy.
   */
  private volatile Playlist.PlaylistLoader fileHandler;
  /**
   * Expander of the current EXPAND request, which the main thread can cancel in the same way.
   */
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Obtained in onCreate; every broadcast method relies on it, and its broadcasts stay within this
   * app's process.
   */
  private LocalBroadcastManager broadcastManager;

  public Audioplayer_1605824880_da446c663d_PlaylistManager()
  {
    super("Audioplayer_1605824880_da446c663d_PlaylistManager");
  }

  /**
   * Builds a LOAD request for the given file. A max age of 0 turns off the staleness check in
   * loadPlaylist, while a LOAD intent without this extra gets one day (86400000 ms) instead.
   */
  static Intent createLoadIntent(Context context, String fileName)
  {
    Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.LOAD", null, context, Audioplayer_1605824880_da446c663d_PlaylistManager.class);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }

  /**
   * Returns the loaded playlist or null, setting FRESH, STALE, NOT_FOUND or ERROR_LOADING along
   * the way; the caller picks the broadcast from the result and the status.
   */
  private Playlist loadPlaylist(String fileName, long maxAgeMillis)
  {
    PlaylistStatus errorStatus = null;
    Playlist playlist = null;
    this.fileHandler = new Playlist.PlaylistLoader();
    if (this.fileHandler != null)
    {
      try
      {
        // The clock is read before the load, so the time the read takes is not added to the file's
        // age.
        long now = System.currentTimeMillis();
        this.fileHandler.load(this, fileName);
        // A cancelled load returns null without a new status, so the status set by the caller
        // (LOADING) stays in place. A failed load returns null with ERROR_LOADING.
        if ((this.fileHandler.isCancelled()) || (this.fileHandler.hasFailed()))
        {
          if (!this.fileHandler.isCancelled())
            setStatus(PlaylistStatus.ERROR_LOADING);
          return playlist;
        }
        // For example, with the default limit of 86400000 ms a file stamped 90000000 ms before now
        // gives an age of 90000000 and is STALE.
        long age = now - this.fileHandler.timestamp;
        // A positive maximum age rejects files saved too long ago or in the future
        if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
        {
          setStatus(PlaylistStatus.STALE);
          return playlist;
        }
        // AudioService is told before the caller replaces currentPlaylist and broadcasts
        // PLAYLIST_LOADED.
        Playlist loadedPlaylist = this.fileHandler.getPlaylist(this);
        setStatus(PlaylistStatus.FRESH);
        AudioService.onPlaylistLoaded(loadedPlaylist);
        playlist = loadedPlaylist;
        return playlist;
      }
      catch (FileNotFoundException notFound)
      {
        // FileNotFoundException is caught ahead of the IOException it extends, so a missing file
        // reports NOT_FOUND rather than ERROR_LOADING.
        errorStatus = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        errorStatus = PlaylistStatus.ERROR_LOADING;
      }
      // Both failure paths reach this point and then return null.
      setStatus(errorStatus);
    }
    return playlist;
  }

  /**
   * Reads the status persisted by setStatus, so it works from any component without a running
   * service, and gives UNKNOWN when nothing has been stored. A stored name that is not a
   * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
   */
  static PlaylistStatus readStatus(ContextWrapper contextWrapper)
  {
    PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences prefs = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager", MODE_PRIVATE);
    if ((prefs != null) && (prefs.contains("STATUS")))
      return PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    return defaultStatus;
  }

  public static String getPrefsName()
  {
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.";
  }

  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }

  /**
   * Writes the playlist with a new PlaylistLoader. A null playlist, a null or empty file name, or
   * an IOException all end in ERROR_SAVING plus an error broadcast that carries the file name;
   * success sets SAVED and broadcasts PLAYLIST_SAVED.
   */
  private void savePlaylist(Playlist playlist, String fileName)
  {
    if ((playlist != null) && (fileName != null) && (!"".equals(fileName)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.fileHandler = new Playlist.PlaylistLoader(playlist);
      if (this.fileHandler == null)
        return;
      try
      {
        this.fileHandler.save(this, fileName);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(fileName);
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(fileName, null);
  }

  /**
   * Keeps the field and the stored preference in step; commit writes before returning, and the
   * callers here run on the worker thread.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    saveStatusPref("STATUS", newStatus);
  }

  private void saveStatusPref(String key, PlaylistStatus value)
  {
    SharedPreferences prefs = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager", MODE_PRIVATE);
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor != null)
      {
        editor.putString(key, value.name());
        editor.commit();
      }
    }
  }

  private void broadcastPlaylistSaved(String fileName)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    this.broadcastManager.sendBroadcast(intent);
  }

  /**
   * Sends the ERROR broadcast with the current status name; the file name and playlist id extras
   * are added only when they are not null, so receivers must treat them as optional.
   */
  private void broadcastError(String fileName, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
    if (fileName != null)
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
    if (playlistId != null)
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    this.broadcastManager.sendBroadcast(intent);
  }

  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }

  static boolean isExpanding(ContextWrapper contextWrapper)
  {
    boolean result;
    if (readStatus(contextWrapper) == PlaylistStatus.EXPANDING)
      result = true;
    else
      result = false;
    return result;
  }

  static boolean isLoading(ContextWrapper contextWrapper)
  {
    PlaylistStatus currentStatus = readStatus(contextWrapper);
    return (currentStatus == PlaylistStatus.LOADING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  /**
   * Both isLoading and isSaving treat EXPANDING as busy, and an EXPAND request can end by saving.
   */
  static boolean isSaving(ContextWrapper contextWrapper)
  {
    PlaylistStatus currentStatus = readStatus(contextWrapper);
    return (currentStatus == PlaylistStatus.SAVING) || (currentStatus == PlaylistStatus.EXPANDING);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Each broadcast uses this manager, and IntentService calls onCreate before it dispatches the
    // first intent.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  public void onDestroy()
  {
    // A loader that is still pending or running is marked CANCELLED, except while the status is
    // SAVING, so a save in progress is left to finish; a pending or running expander is cancelled
    // whatever the status.
    if ((this.status != PlaylistStatus.SAVING) && (this.fileHandler != null) && ((this.fileHandler.isPending()) || (this.fileHandler.isRunning())))
      this.fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning())))
      this.expander.cancel();
    super.onDestroy();
  }

  /**
   * Runs on the IntentService worker thread, one intent at a time, and dispatches on the action.
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.LOAD".equals(action))
      {
        // LOADING is stored first so that isLoading sees the request while the file is read.
        setStatus(PlaylistStatus.LOADING);
        String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
        long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
        if ((fileName == null) || ("".equals(fileName)))
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(fileName, null);
          return;
        }
        Playlist loadedPlaylist = loadPlaylist(fileName, maxAgeMillis);
        // Any cancellation wins over the load result, even a playlist that did load, and is
        // reported as CANCELLED_LOADING.
        if ((this.cancelled) || ((this.fileHandler != null) && (this.fileHandler.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
        {
          setStatus(PlaylistStatus.CANCELLED_LOADING);
          broadcastError(fileName, null);
        }
        else if (loadedPlaylist != null)
        {
          if (loadedPlaylist != null)
          {
            Intent loadedIntent = new Intent();
            loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.broadcast.PLAYLIST_LOADED");
            loadedIntent.addCategory("android.intent.category.DEFAULT");
            // currentPlaylist is replaced before the broadcast is sent, so receivers already find
            // the new playlist through getCurrentPlaylist.
            currentPlaylist = loadedPlaylist;
            loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
            loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", loadedPlaylist.id);
            this.broadcastManager.sendBroadcast(loadedIntent);
          }
        }
        else
        {
          // The STATUS extra gives the reason: NOT_FOUND, STALE or ERROR_LOADING, as set in
          // loadPlaylist, because cancelled loads were handled above.
          Intent notLoadedIntent = new Intent();
          notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
          notLoadedIntent.addCategory("android.intent.category.DEFAULT");
          notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
          notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", fileName);
          this.broadcastManager.sendBroadcast(notLoadedIntent);
        }
        return;
      }
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.EXPAND".equals(action))
      {
        // Stored before anything else, so isLoading and isSaving both report busy for the whole
        // request.
        setStatus(PlaylistStatus.EXPANDING);
        // Read once, so the request works on one playlist even if currentPlaylist changes
        // meanwhile.
        Playlist sourcePlaylist = currentPlaylist;
        if (sourcePlaylist != null)
        {
          String playlistId = sourcePlaylist.id;
          int saveAfterExpanding = 0;
          int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          String fileName = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
          // A save follows only with a true flag and a name other than the empty string; a null
          // name passes this test, and savePlaylist then reports ERROR_SAVING.
          if ((!"".equals(fileName)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)))
            saveAfterExpanding = 1;
          Playlist expandedPlaylist = null;
          // A CANCEL that arrived before this point stops the request before any resources are
          // read.
          if (this.cancelled)
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, sourcePlaylist.id);
            return;
          }
          else if (sourcePlaylist != null)
          {
            Resources resources = getResources();
            if (resources != null)
            {
              // The expander starts from the source's id and title and is given its description,
              // category, author and artwork, so the built playlist carries them over.
              this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesResId);
                String[] titles = resources.getStringArray(titlesResId);
                String[] descriptions = resources.getStringArray(descriptionsResId);
                String[] trackTypes = resources.getStringArray(trackTypesResId);
                Playlist.PlaylistExpander playlistExpander = this.expander;
                playlistExpander.description = sourcePlaylist.description;
                playlistExpander.category = sourcePlaylist.category;
                playlistExpander.author = sourcePlaylist.author;
                playlistExpander.artwork = sourcePlaylist.artwork;
                expandedPlaylist = playlistExpander.expand(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          // Checked after expansion because the main thread can cancel the expander while expand
          // runs; a cancelled result is dropped without a PLAYLIST_EXPANDED broadcast.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, playlistId);
            return;
          }
          if (expandedPlaylist != null)
          {
            // Order: status, AudioService notice, the currentPlaylist swap with its broadcast,
            // then the optional save, which takes the expanded playlist directly.
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expandedPlaylist);
            if (expandedPlaylist != null)
            {
              Intent expandedIntent = new Intent();
              expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              expandedIntent.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = expandedPlaylist;
              expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
              this.broadcastManager.sendBroadcast(expandedIntent);
            }
            if (saveAfterExpanding != 0)
              savePlaylist(expandedPlaylist, fileName);
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, playlistId);
          }
          return;
        }
        // With no current playlist, the error broadcast carries neither a file name nor an id.
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.SAVE".equals(action))
      {
        // Stored first so that isSaving reports the request even when savePlaylist then rejects
        // its arguments.
        setStatus(PlaylistStatus.SAVING);
        savePlaylist(currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
      }
      else
      {
        // Cancelling is handled in onStartCommand
        if (!"com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.CANCEL".equals(action));
      }
    }
  }

  /**
   * Runs on the main thread before the intent is queued, which lets CANCEL reach a load or
   * expansion already running on the worker. The CANCEL intent is still passed to super and
   * queued, and onHandleIntent then does nothing with it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824880_da446c663d.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.fileHandler != null)
        this.fileHandler.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      if (this.expander != null)
        this.expander.cancel();
      // Stopping leads to onDestroy, which repeats the cancellation for any handler still pending
      // or running.
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
