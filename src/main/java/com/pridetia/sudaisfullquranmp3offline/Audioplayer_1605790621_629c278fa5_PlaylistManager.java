/*
 * Loads, expands and saves a playlist on a background queue, and reports each outcome through
 * local broadcasts. LOAD, EXPAND and SAVE intents run one at a time in onHandleIntent. CANCEL is
 * acted on earlier, in onStartCommand, by flagging the running loader or expander. The playlist
 * being worked on lives in a static field that later intents and other callers share, and
 * AudioService is told when a playlist is loaded or expanded. Each status change is kept in memory
 * and in private shared preferences, so the static status checks work from any context.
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

public class Audioplayer_1605790621_629c278fa5_PlaylistManager
  extends IntentService
{
  /**
   * Static, so a playlist produced by one intent is still there for later EXPAND and SAVE intents
   * and for getCurrentPlaylist. It is replaced only by a successful load or expansion, or by
   * setCurrentPlaylist.
   */
  private static Playlist currentPlaylist = null;
  /**
   * Written by onStartCommand on the main thread and read on the worker thread, hence volatile.
   * Nothing here clears it once it is set.
   */
  private volatile boolean cancelled;
  private LocalBroadcastManager broadcaster;
  /**
   * The expander and loader hold the job in progress so onStartCommand and onDestroy can cancel it
   * from another thread. savePlaylist reuses loader for writing.
   */
  private volatile Playlist.PlaylistExpander expander;
  private volatile Playlist.PlaylistLoader loader;
  /**
   * In-memory copy of the last value passed to setStatus. broadcastError and the
   * PLAYLIST_NOT_LOADED broadcast send its name.
   */
  private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
  
  public Audioplayer_1605790621_629c278fa5_PlaylistManager()
  {
    super("Audioplayer_1605790621_629c278fa5_PlaylistManager");
  }
  
  /**
   * The maximum age of 0 turns off the staleness check in loadPlaylist. An intent built without
   * that extra gets the 24-hour default from onHandleIntent instead.
   */
  static Intent createLoadIntent(Context context, String filename)
  {
    Intent intent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.LOAD", null, context, Audioplayer_1605790621_629c278fa5_PlaylistManager.class);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
    return intent;
  }
  
  /**
   * Returns the loaded playlist, or null when the file is missing, unreadable, stale or the load
   * was cancelled. Each case except cancellation sets its own status; a cancelled load leaves
   * LOADING for onHandleIntent to replace.
   */
  private Playlist loadPlaylist(String filename, long maxAge)
  {
    Playlist playlist = null;
    
    this.loader = new Playlist.PlaylistLoader();
    if (this.loader != null)
    {
      PlaylistStatus failure;
      try
      {
        // The time is taken before the read, so age is measured from when loading started.
        long now = System.currentTimeMillis();
        
        this.loader.load(this, filename);
        if ((!this.loader.isCancelled()) && (!this.loader.hasFailed()))
        {
          // A positive maxAge rejects saved playlists that are older (or dated in the future)
          long age = now - this.loader.timestamp;
          // Example: with the default maxAge of 86,400,000 ms, a file stamped 25 hours ago gives
          // an age of 90,000,000, which exceeds it and yields STALE with a null result. With
          // maxAge 0, any timestamp is accepted.
          if ((maxAge > 0L) && ((age < 0L) || (age > maxAge)))
          {
            setStatus(PlaylistStatus.STALE);
            return playlist;
          }
          playlist = this.loader.getPlaylist(this);
          setStatus(PlaylistStatus.FRESH);
          // AudioService is told of the new playlist here, before onHandleIntent broadcasts
          // PLAYLIST_LOADED.
          AudioService.onPlaylistLoaded(playlist);
        }
        else if (this.loader.hasFailed())
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return playlist;
      }
      catch (FileNotFoundException notFound)
      {
        failure = PlaylistStatus.NOT_FOUND;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
        failure = PlaylistStatus.ERROR_LOADING;
      }
      setStatus(failure);
    }
    return playlist;
  }
  
  /**
   * Returns UNKNOWN until something has been stored. setStatus only ever stores the name() of a
   * constant, so valueOf finds a match.
   */
  static PlaylistStatus readStatus(ContextWrapper wrapper)
  {
    PlaylistStatus result = PlaylistStatus.UNKNOWN;
    
    // The preferences file is named after the key prefix without its trailing dot. saveStatus uses
    // the same name, and the two must stay identical.
    SharedPreferences preferences = wrapper.getSharedPreferences(getKeyPrefix().substring(0, getKeyPrefix().length() - 1), Context.MODE_PRIVATE);
    if ((preferences != null) && (preferences.contains("STATUS"))) {
      result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }
    return result;
  }
  
  public static String getKeyPrefix()
  {
    return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager" + ".";
  }
  
  static void setCurrentPlaylist(Playlist playlist)
  {
    currentPlaylist = playlist;
  }
  
  /**
   * A null playlist, a null or empty filename, or an IOException all fall through to ERROR_SAVING
   * and an ERROR broadcast carrying the filename. Success gives SAVED and a PLAYLIST_SAVED
   * broadcast.
   */
  private void savePlaylist(Playlist playlist, String filename)
  {
    if ((playlist != null) && (filename != null) && (!"".equals(filename)))
    {
      setStatus(PlaylistStatus.SAVING);
      
      // Replacing loader here lets onDestroy see this writer. Because the status is SAVING,
      // onDestroy does not mark it cancelled.
      this.loader = new Playlist.PlaylistLoader(playlist);
      if (this.loader == null) {
        return;
      }
      try
      {
        this.loader.save(this, filename);
        setStatus(PlaylistStatus.SAVED);
        broadcastPlaylistSaved(filename);
        
        return;
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
    }
    setStatus(PlaylistStatus.ERROR_SAVING);
    broadcastError(filename, null);
  }
  
  /**
   * Every status change goes through here, which keeps the field and the persisted copy read by
   * readStatus in step.
   */
  private void setStatus(PlaylistStatus newStatus)
  {
    this.status = newStatus;
    saveStatus("STATUS", newStatus);
  }
  
  private void broadcastPlaylistSaved(String filename)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.broadcast.PLAYLIST_SAVED");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
    this.broadcaster.sendBroadcast(intent);
  }
  
  private void saveStatus(String key, PlaylistStatus value)
  {
    SharedPreferences preferences = getSharedPreferences(getKeyPrefix().substring(0, getKeyPrefix().length() - 1), Context.MODE_PRIVATE);
    if (preferences != null)
    {
      SharedPreferences.Editor editor = preferences.edit();
      if (editor != null)
      {
        editor.putString(key, value.name());
        // commit writes synchronously, so a readStatus call made right afterwards sees the new
        // value.
        editor.commit();
      }
    }
  }
  
  /**
   * The status name tells receivers which operation failed. The filename and playlist id extras
   * are added only when known, so receivers must allow for them being absent.
   */
  private void broadcastError(String filename, String playlistId)
  {
    Intent intent = new Intent();
    intent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.broadcast.ERROR");
    intent.addCategory("android.intent.category.DEFAULT");
    intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
    if (filename != null) {
      intent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", filename);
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
  
  static boolean isExpanding(ContextWrapper wrapper)
  {
    return readStatus(wrapper) == PlaylistStatus.EXPANDING;
  }
  
  /**
   * These checks read the persisted status rather than this.status, so they need no running
   * instance. An expansion also counts as loading here.
   */
  static boolean isLoading(ContextWrapper wrapper)
  {
    PlaylistStatus current = readStatus(wrapper);
    return (current == PlaylistStatus.LOADING) || (current == PlaylistStatus.EXPANDING);
  }
  
  static boolean isSaving(ContextWrapper wrapper)
  {
    PlaylistStatus current = readStatus(wrapper);
    return (current == PlaylistStatus.SAVING) || (current == PlaylistStatus.EXPANDING);
  }
  
  /**
   * IntentService calls onCreate before any intent is handled, so broadcaster is set before the
   * first broadcast.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();
    this.broadcaster = LocalBroadcastManager.getInstance(this);
  }
  
  /**
   * A running or pending load is marked cancelled on shutdown, except while a save is under way.
   * An active expansion is cancelled in every case.
   */
  @Override
  public void onDestroy()
  {
    if (this.status != PlaylistStatus.SAVING) {
      if ((this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning()))) {
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
    }
    if ((this.expander != null) && ((this.expander.isRunning()) || (this.expander.isPending()))) {
      this.expander.cancel();
    }
    super.onDestroy();
  }
  
  /**
   * IntentService calls this on its worker thread for each queued intent in turn. A CANCEL that
   * reaches here needs nothing more, because onStartCommand already acted on it.
   */
  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      String action = intent.getAction();
      if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.LOAD".equals(action))
      {
        // LOADING is persisted before the filename is checked, so isLoading reports true even for
        // a request that then fails.
        setStatus(PlaylistStatus.LOADING);
        
        String pla = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
        // The default of 24 hours, 86,400,000 ms, applies only when the intent has no such extra.
        long hours = intent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 60L * 60L * 1000L);
        if ((pla != null) && (!"".equals(pla)))
        {
          Playlist playlist = loadPlaylist(pla, hours);
          // Cancellation flagged by onStartCommand, the loader or the expander takes precedence
          // over whatever loadPlaylist returned.
          if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled())))
          {
            setStatus(PlaylistStatus.CANCELLED_LOADING);
            broadcastError(pla, null);
          }
          else if (playlist != null)
          {
            if (playlist != null)
            {
              Intent broadcast = new Intent();
              broadcast.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.broadcast.PLAYLIST_LOADED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              // currentPlaylist is set before the broadcast, so receivers that call
              // getCurrentPlaylist get the new playlist.
              currentPlaylist = playlist;
              broadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", pla);
              broadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
              this.broadcaster.sendBroadcast(broadcast);
            }
          }
          else
          {
            Intent broadcast = new Intent();
            broadcast.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            broadcast.addCategory("android.intent.category.DEFAULT");
            // The status is the one loadPlaylist left behind, such as NOT_FOUND, STALE or
            // ERROR_LOADING, so receivers can tell why nothing loaded.
            broadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
            broadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", pla);
            this.broadcaster.sendBroadcast(broadcast);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_LOADING);
          broadcastError(pla, null);
        }
      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.EXPAND".equals(action))
      {
        // EXPAND works on currentPlaylist, so a LOAD or setCurrentPlaylist must come first.
        // Without one, the request ends in ERROR_EXPANDING with neither filename nor id.
        setStatus(PlaylistStatus.EXPANDING);
        
        Playlist playlist = getCurrentPlaylist();
        if (playlist != null)
        {
          // The original id is kept for error broadcasts sent after expansion has been tried.
          String savedFile = playlist.id;
          // Each array resource id defaults to 0 when missing, and all four are passed to
          // getStringArray, so a caller has to supply every one.
          int filesName = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
          int titlesRes = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
          int descriptionsRes = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
          int trackTypesRes = intent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
          
          String filename = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
          // A null filename passes this check, since "".equals(null) is false. savePlaylist then
          // rejects it and reports ERROR_SAVING.
          boolean saveAfterExpanding = (!"".equals(filename)) && (intent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
          
          Playlist expanded = null;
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
              this.expander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
              if (this.expander != null)
              {
                String[] files = resources.getStringArray(filesName);
                String[] titles = resources.getStringArray(titlesRes);
                String[] descriptions = resources.getStringArray(descriptionsRes);
                String[] trackTypes = resources.getStringArray(trackTypesRes);
                
                // Metadata is copied from the source playlist so the expanded playlist keeps it.
                this.expander.description = playlist.description;
                this.expander.category = playlist.category;
                this.expander.author = playlist.author;
                this.expander.artwork = playlist.artwork;
                
                expanded = this.expander.expand(files, titles, descriptions, trackTypes).build();
              }
            }
          }
          
          // A cancel that arrives during expand is detected after expand returns, and it outranks
          // any playlist that was built.
          if ((this.expander != null) && (this.expander.isCancelled()))
          {
            setStatus(PlaylistStatus.CANCELLED_EXPANDING);
            broadcastError(null, savedFile);
          }
          else if (expanded != null)
          {
            // The order is status, AudioService, currentPlaylist, broadcast, then the optional
            // save. The save's own statuses, SAVING and then SAVED or ERROR_SAVING, replace
            // EXPANDED.
            setStatus(PlaylistStatus.EXPANDED);
            AudioService.onPlaylistExpanded(expanded);
            if (expanded != null)
            {
              Intent broadcast = new Intent();
              broadcast.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
              broadcast.addCategory("android.intent.category.DEFAULT");
              currentPlaylist = expanded;
              broadcast.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
              this.broadcaster.sendBroadcast(broadcast);
            }
            if (saveAfterExpanding) {
              savePlaylist(expanded, filename);
            }
          }
          else
          {
            setStatus(PlaylistStatus.ERROR_EXPANDING);
            broadcastError(null, savedFile);
          }
        }
        else
        {
          setStatus(PlaylistStatus.ERROR_EXPANDING);
          broadcastError(null, null);
        }
      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.SAVE".equals(action))
      {
        setStatus(PlaylistStatus.SAVING);
        
        // savePlaylist reads currentPlaylist at this moment, so it writes whatever the last load
        // or expansion produced, and it sets SAVING again itself.
        String savedFile = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
        savePlaylist(currentPlaylist, savedFile);
      }
      else if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.CANCEL".equals(action)) {}
    }
  }
  
  /**
   * Runs on the main thread as each intent arrives, before the intent is queued for
   * onHandleIntent.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Cancellation is handled here because onHandleIntent runs queued intents one at a time
    if ((intent != null) && ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790621_629c278fa5.PlaylistManager.action.CANCEL".equals(intent.getAction())))
    {
      // Setting the flag and marking both jobs makes the checks in onHandleIntent end with
      // CANCELLED_LOADING or CANCELLED_EXPANDING.
      this.cancelled = true;
      if (this.loader != null) {
        this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }
      if (this.expander != null) {
        this.expander.cancel();
      }
      stopSelf();
    }
    // The CANCEL intent still goes on to the queue, where onHandleIntent does nothing with it.
    return super.onStartCommand(intent, flags, startId);
  }
}
