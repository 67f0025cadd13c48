/*
 * Runs playlist work on an IntentService worker thread: LOAD reads a saved playlist file and
 * checks its age, EXPAND builds a fuller playlist from four string-array resources and the current
 * playlist's metadata, and SAVE writes the current playlist to a file. Each step records a
 * PlaylistStatus both in the status field and in private SharedPreferences, so the static
 * isLoading, isSaving and isExpanding checks can read it from any ContextWrapper. Results reach
 * listeners as local broadcasts, and loads and expansions also reach them through AudioService
 * callbacks and the static currentPlaylist. A CANCEL intent is caught in onStartCommand on the
 * main thread, which flags the loader and expander before the queued work checks them.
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

public class Audioplayer_1605824240_56b09f37f3_PlaylistManager
  extends IntentService
{
  /**
   * Shared by every instance in the process; set by setCurrentPlaylist and after a successful load
   * or expansion, and read by SAVE and EXPAND.
   */
  private static Playlist currentPlaylist;
  /**
   * Set on the main thread by a CANCEL intent and read on the worker thread, hence volatile;
   * nothing resets it, so once set it holds for the rest of this instance's life.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcaster;
  /**
   * The running job's expander and loader are kept in fields so onStartCommand and onDestroy can
   * cancel them from another thread.
   */
  private volatile Playlist.PlaylistExpander expander;
  /**
   * Mirrors the last value passed to setStatus; broadcastError and the not-loaded broadcast report
   * its name.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  private volatile Playlist.PlaylistLoader storage;
  
  public Audioplayer_1605824240_56b09f37f3_PlaylistManager()
  {
    super("Audioplayer_1605824240_56b09f37f3_PlaylistManager");
  }
  
  /**
   * Builds a LOAD intent for the given file with a maximum age of 0, which turns off the age check
   * in loadPlaylist, so a saved playlist of any age is accepted.
   */
  static Intent buildLoadIntent(Context context, String playlistFilename)
  {
    Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.LOAD", null, context, Audioplayer_1605824240_56b09f37f3_PlaylistManager.class);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", playlistFilename);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }
  
  /**
   * Returns the parsed playlist only when the loader neither failed nor was cancelled and the file
   * passes the age check; otherwise it returns null and leaves the reason in status. A cancelled
   * load sets no status here, leaving LOADING for the caller to replace with CANCELLED_LOADING.
   */
  private Playlist loadPlaylist(String playlistFilename, long maxAgeMillis)
  {
    Playlist playlist = null;
    this.storage = new Playlist.PlaylistLoader();
    if (this.storage == null) {
      return null;
    }
    try
    {
      // The clock is read before loading, so time spent reading the file does not count toward the
      // age.
      long now = System.currentTimeMillis();
      this.storage.load(this, playlistFilename);
      if ((!this.storage.isCancelled()) && (!this.storage.hasFailed()))
      {
        // With an 86400000 ms limit, a file stamped 90000000 ms before now has age 90000000 and is
        // STALE, one stamped 1000 ms ahead has age -1000 and is STALE too, and one stamped an hour
        // ago is accepted.
        long age = now - this.storage.timestamp;
        // A positive maximum age rejects saved playlists that are too old or dated in the future
        if ((maxAgeMillis > 0L) && ((age < 0L) || (age > maxAgeMillis)))
        {
          setStatus(PlaylistStatus.STALE);
          return playlist;
        }
        playlist = this.storage.getPlaylist(this);
        setStatus(PlaylistStatus.FRESH);
        AudioService.onPlaylistLoaded(playlist);
      }
      else if (this.storage.hasFailed())
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
      }
    }
    catch (FileNotFoundException notFound)
    {
      // A missing file gets its own NOT_FOUND status, separate from other read errors.
      setStatus(PlaylistStatus.NOT_FOUND);
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
      setStatus(PlaylistStatus.ERROR_LOADING);
    }
    return playlist;
  }
  
  /**
   * Reads the status last persisted by any instance, falling back to UNKNOWN when nothing was
   * stored; the stored text must be the name of a PlaylistStatus constant for valueOf to accept
   * it.
   */
  static PlaylistStatus readStatus(ContextWrapper contextWrapper)
  {
    PlaylistStatus defaultStatus = PlaylistStatus.UNKNOWN;
    SharedPreferences preferences = contextWrapper.getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager", MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS"))) {
      return PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return defaultStatus;
  }
  
  public static String getPrefix()
  {
    // The prefix shared by this service's action, broadcast and preferences names.
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.";
  }
  
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  /**
   * Writes the playlist and broadcasts PLAYLIST_SAVED on success. A null playlist, a null or empty
   * filename, or an IOException all end in ERROR_SAVING and an error broadcast carrying the
   * filename.
   */
  private void savePlaylist(Playlist playlist, String playlistFilename)
  {
    if ((playlist != null) && (playlistFilename != null) && (!"".equals(playlistFilename)))
    {
      setStatus(PlaylistStatus.SAVING);
      this.storage = new Playlist.PlaylistLoader(playlist);
      if (this.storage == null) {
        return;
      }
      try
      {
        this.storage.save(this, playlistFilename);
        setStatus(PlaylistStatus.SAVED);
        broadcastSaved(playlistFilename);
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(playlistFilename, null);
  }
  
  /**
   * Every status change is committed to preferences at once, because the static is* checks read
   * only the persisted value.
   */
  private void setStatus(PlaylistStatus playlistStatus)
  {
    this.status = playlistStatus;
    persistStatus("STATUS", playlistStatus);
  }
  
  private void broadcastSaved(String playlistFilename)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", playlistFilename);
    this.broadcaster.sendBroadcast(intent);
  }
  
  private void persistStatus(String key, PlaylistStatus playlistStatus)
  {
    SharedPreferences preferences = getSharedPreferences("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager", MODE_PRIVATE);
    if (preferences == null) {
      return;
    }
    SharedPreferences.Editor editor = preferences.edit();
    if (editor == null) {
      return;
    }
    editor.putString(key, playlistStatus.name());
    // commit writes synchronously on the worker thread, so the new status is stored before the
    // next step runs.
    editor.commit();
  }
  
  /**
   * Each error broadcast carries the current status name; the filename and playlist id are added
   * only when non-null.
   */
  private void broadcastError(String playlistFilename, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
    if (playlistFilename != null) {
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", playlistFilename);
    }
    if (playlistId != null) {
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlistId);
    }
    this.broadcaster.sendBroadcast(intent);
  }
  
  static Playlist getCurrentPlaylist()
  {
    return currentPlaylist;
  }
  
  static boolean isExpanding(ContextWrapper contextWrapper)
  {
    return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
  }
  
  static boolean isLoading(ContextWrapper contextWrapper)
  {
    // Reports true during EXPANDING as well as LOADING.
    PlaylistStatus playlistStatus = readStatus(contextWrapper);
    return (playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSaving(ContextWrapper contextWrapper)
  {
    // Reports true during EXPANDING as well as SAVING.
    PlaylistStatus playlistStatus = readStatus(contextWrapper);
    return (playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // The broadcaster must exist before any intent is handled, since every result path sends
    // through it.
    this.broadcaster = LocalBroadcastManager.getInstance(this);
  }
  
  @Override
  public void onDestroy()
  {
    // On teardown an unfinished load is marked cancelled, but the loader is left alone while the
    // status is SAVING; a pending or running expansion is cancelled either way.
    if ((this.status != PlaylistStatus.SAVING) && (this.storage != null) && ((this.storage.isPending()) || (this.storage.isRunning()))) {
      this.storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
    }
    if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning()))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    // IntentService may hand over a null intent; there is nothing to do then.
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.LOAD".equals(action))
    {
      setStatus(PlaylistStatus.LOADING);
      String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
      // A missing max-age extra defaults to 86400000 ms, one day; intents from buildLoadIntent
      // carry 0 and skip the check.
      long maxAgeMillis = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
      if ((filename == null) || ("".equals(filename)))
      {
        setStatus(PlaylistStatus.ERROR_LOADING);
        broadcastError(filename, null);
        return;
      }
      Playlist playlist = loadPlaylist(filename, maxAgeMillis);
      // Cancellation is checked after the load returns, so a CANCEL that arrives mid-load wins
      // over whatever the loader produced.
      if ((this.cancelled) || ((this.storage != null) && (this.storage.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
      {
        setStatus(PlaylistStatus.CANCELLED_LOADING);
        broadcastError(filename, null);
        return;
      }
      if (playlist != null)
      {
        if (playlist != null)
        {
          Intent loadedIntent = new Intent();
          loadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.broadcast.PLAYLIST_LOADED");
          loadedIntent.addCategory("android.intent.category.DEFAULT");
          // currentPlaylist is replaced before sending, so a receiver that calls
          // getCurrentPlaylist sees the new playlist.
          currentPlaylist = playlist;
          loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
          loadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
          this.broadcaster.sendBroadcast(loadedIntent);
        }
        return;
      }
      // Reached when loadPlaylist returned null without cancellation; the STATUS extra carries the
      // reason, such as STALE, NOT_FOUND or ERROR_LOADING.
      Intent notLoadedIntent = new Intent();
      notLoadedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      notLoadedIntent.addCategory("android.intent.category.DEFAULT");
      notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
      notLoadedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
      this.broadcaster.sendBroadcast(notLoadedIntent);
      return;
    }
    if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.EXPAND".equals(action))
    {
      setStatus(PlaylistStatus.EXPANDING);
      // Expansion starts from the playlist held in currentPlaylist, so a LOAD or
      // setCurrentPlaylist must come first.
      Playlist sourcePlaylist = getCurrentPlaylist();
      if (sourcePlaylist == null)
      {
        setStatus(PlaylistStatus.ERROR_EXPANDING);
        broadcastError(null, null);
        return;
      }
      String playlistId = sourcePlaylist.id;
      // Each resource id defaults to 0 when its extra is absent.
      int filesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
      int titlesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
      int descriptionsResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
      int trackTypesResId = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
      String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
      boolean saveAfterExpanding = false;
      // Saving is requested only when the SAVE_AFTER_EXPANDING extra is true and the filename is
      // not empty; a null filename still passes this test and is then rejected by savePlaylist
      // with ERROR_SAVING.
      if ((!"".equals(filename)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false))) {
        saveAfterExpanding = true;
      }
      Playlist expandedPlaylist = null;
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
          this.expander = new Playlist.PlaylistExpander(sourcePlaylist.id, sourcePlaylist.title);
          if (this.expander != null)
          {
            String[] files = resources.getStringArray(filesResId);
            String[] titles = resources.getStringArray(titlesResId);
            String[] descriptions = resources.getStringArray(descriptionsResId);
            String[] trackTypes = resources.getStringArray(trackTypesResId);
            // The expanded playlist keeps the source's id, title, description, author, category
            // and artwork, and takes its tracks from the four arrays.
            this.expander.description = sourcePlaylist.description;
            this.expander.author = sourcePlaylist.author;
            this.expander.category = sourcePlaylist.category;
            this.expander.artwork = sourcePlaylist.artwork;
            expandedPlaylist = this.expander.expand(files, titles, descriptions, trackTypes).build();
          }
        }
      }
      // A CANCEL during expansion wins over a playlist that was already built.
      if ((this.expander != null) && (this.expander.isCancelled()))
      {
        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        broadcastError(null, playlistId);
        return;
      }
      if (expandedPlaylist != null)
      {
        // Order on success: status, AudioService callback, currentPlaylist, broadcast, and only
        // then the optional save, which sends its own PLAYLIST_SAVED or error broadcast.
        setStatus(PlaylistStatus.EXPANDED);
        AudioService.onPlaylistExpanded(expandedPlaylist);
        if (expandedPlaylist != null)
        {
          Intent expandedIntent = new Intent();
          expandedIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
          expandedIntent.addCategory("android.intent.category.DEFAULT");
          currentPlaylist = expandedPlaylist;
          expandedIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.id);
          this.broadcaster.sendBroadcast(expandedIntent);
        }
        if (saveAfterExpanding)
        {
          savePlaylist(expandedPlaylist, filename);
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
    if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.SAVE".equals(action))
    {
      // SAVE writes whatever currentPlaylist holds; with none, savePlaylist reports ERROR_SAVING.
      setStatus(PlaylistStatus.SAVING);
      savePlaylist(currentPlaylist, intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
      return;
    }
    // Cancelling is handled in onStartCommand
    "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.CANCEL".equals(action);
  }
  
  /**
   * Runs on the main thread for every start request before the intent is queued, so a CANCEL can
   * reach a job already running on the worker thread. The CANCEL intent is still passed to super
   * and queued, where onHandleIntent does nothing with it; stopSelf asks the service to stop.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824240_56b09f37f3.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      this.cancelled = true;
      if (this.storage != null) {
        this.storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
      if (this.expander != null) {
        this.expander.cancel();
      }
      stopSelf();
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
