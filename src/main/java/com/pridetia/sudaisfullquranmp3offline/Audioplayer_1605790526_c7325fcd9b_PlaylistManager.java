/*
 * Runs playlist jobs in the background: it loads a playlist from a named file, rebuilds the
 * current playlist from string-array resources, and saves a playlist, then reports each outcome as
 * a local broadcast. Every status change is kept in the volatile status field and also committed
 * to private SharedPreferences, so other components can poll it through readStatus and the
 * isLoading, isExpanding and isSaving helpers. The static currentPlaylist links the jobs: a
 * successful load sets it, expand reads it and replaces it, and save writes it out. Cancellation
 * arrives through onStartCommand on the main thread, where it flags the loader and expander that a
 * queued job may be using.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * As an IntentService it handles queued intents one at a time on a worker thread, while onCreate,
 * onStartCommand and onDestroy run on the main thread.
 */
public class Audioplayer_1605790526_c7325fcd9b_PlaylistManager extends IntentService
{
   private static final String ACTION_LOAD;
   private static final String ACTION_SAVE;
   private static final String ACTION_EXPAND;
   private static final String FILENAME;
   public static final String PLAYLIST_ID;
   private static final String FILES_RES_ID;
   private static final String TITLES_RES_ID;
   private static final String DESCRIPTIONS_RES_ID;
   private static final String TRACK_TYPES_RES_ID;
   private static final String PLAYLIST_LOADED;
   private static final String PLAYLIST_NOT_LOADED;
   private static final String PLAYLIST_EXPANDED;
   private static final String STATUS_ERROR;
   public static final String STATUS;
   private static final String SAVE_AFTER_EXPANDING;
   private static final String MAX_AGE_MILLIS;
   private static final String PLAYLIST_SAVED;
   private static final String SHARED_PREFS_STATUS;
   private static final String PREFS_NAME;
   public static final String ACTION_CANCEL;

   /**
    * Static, so it outlives each service instance and is shared with callers of
    * getCurrentPlaylist; it is written from the worker thread without locking.
    */
   private static Playlist currentPlaylist = null;
   /**
    * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
    */
   private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
   /**
    * Holds whichever loader the latest load or save created; onDestroy and a cancel request act on
    * that instance only.
    */
   private volatile Playlist.PlaylistLoader playlistStore;
   private volatile Playlist.PlaylistExpander playlistExpander;
   /**
    * Set only by a cancel request and never cleared, so later load or expand jobs in the same
    * instance also report as cancelled.
    */
   private volatile boolean cancelled;
   /**
    * Set in onCreate; every outcome broadcast goes through it and stays inside the app process.
    */
   private android.support.v4.content.LocalBroadcastManager broadcastManager;

   static {
    ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.action.LOAD";
    
    ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.action.SAVE";
    
    ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.action.EXPAND";
    
    FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    
    PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    
    FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    
    TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    
    DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    
    TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    
    PLAYLIST_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.broadcast.PLAYLIST_LOADED";
    
    PLAYLIST_NOT_LOADED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    
    PLAYLIST_EXPANDED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    
    STATUS_ERROR = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.broadcast.ERROR";
    
    STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    
    SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    
    MAX_AGE_MILLIS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    
    PLAYLIST_SAVED = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.broadcast.PLAYLIST_SAVED";
    
    // Key under which setStatus stores the enum name inside the PREFS_NAME preferences file.
    SHARED_PREFS_STATUS = "STATUS";
    
    PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager";
    
    ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.action.CANCEL";
 }

   public static String getPreferencesName() {
      return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790526_c7325fcd9b.PlaylistManager.";
   }

   public Audioplayer_1605790526_c7325fcd9b_PlaylistManager() {
      super("Audioplayer_1605790526_c7325fcd9b_PlaylistManager");
   }

   static void setCurrentPlaylist(Playlist p) {
      currentPlaylist = p;
   }

   static Playlist getCurrentPlaylist() {
      return currentPlaylist;
   }

   /**
    * Yields UNKNOWN when the key is absent; valueOf would throw IllegalArgumentException if the
    * stored text were not a constant name, but saveStatus only ever writes name().
    */
   static PlaylistStatus readStatus(ContextWrapper context) {
      PlaylistStatus status = PlaylistStatus.UNKNOWN;
      SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      if(sharedPrefs != null && sharedPrefs.contains(SHARED_PREFS_STATUS)) {
         String statusStr = sharedPrefs.getString(SHARED_PREFS_STATUS, PlaylistStatus.UNKNOWN.name());
         status = PlaylistStatus.valueOf(statusStr);
      }

      return status;
   }

   static boolean isExpanding(ContextWrapper context) {
      PlaylistStatus status = readStatus(context);
      return status == PlaylistStatus.EXPANDING;
   }

   static boolean isLoading(ContextWrapper context) {
      PlaylistStatus status = readStatus(context);
      // EXPANDING also counts as loading here.
      return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
   }

   static boolean isSaving(ContextWrapper context) {
      PlaylistStatus status = readStatus(context);
      // EXPANDING also counts as saving, since an expand job may end with a save.
      return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
   }

   /**
    * Passing a max age of 0 turns off the age check in loadPlaylist; a load intent without this
    * extra gets the one-day default (86400000 ms) in onHandleIntent.
    */
   static Intent createLoadIntent(Context context, String filename) {
      Intent intent = new Intent(ACTION_LOAD, (Uri)null, context, Audioplayer_1605790526_c7325fcd9b_PlaylistManager.class);
      intent.putExtra(FILENAME, filename);
      intent.putExtra(MAX_AGE_MILLIS, 0L);
      return intent;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      this.broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);
   }

   @Override
   public void onDestroy() {
      // Leaves a running save alone, so a write in progress is not cut short; a pending or running
      // load is marked cancelled by setting its state directly.
      if(this.status != PlaylistStatus.SAVING && this.playlistStore != null && (this.playlistStore.isPending() || this.playlistStore.isRunning())) {
         this.playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
      }

      if(this.playlistExpander != null && (this.playlistExpander.isPending() || this.playlistExpander.isRunning())) {
         this.playlistExpander.cancel();
      }

      super.onDestroy();
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      if(intent != null) {
         String action = intent.getAction();
         if(ACTION_LOAD.equals(action)) {
            // LOADING is written before any work starts, so isLoading is true for the whole job.
            this.setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra(FILENAME);
            long maxAgeMillis = intent.getLongExtra(MAX_AGE_MILLIS, 86400000L);
            Playlist playlist;
            // A null or empty filename fails at once with ERROR_LOADING.
            if(filename != null && !"".equals(filename)) {
               playlist = this.loadPlaylist(filename, maxAgeMillis);
               // Checked after the load returns, because a cancel request may have arrived during
               // it; the error broadcast then carries CANCELLED_LOADING and the filename.
               if(this.cancelled || this.playlistStore != null && this.playlistStore.isCancelled() || this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                  this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                  this.broadcastError(filename, null);
                  return;
               }

               // The status stays FRESH as set by loadPlaylist; the loaded playlist becomes
               // currentPlaylist before PLAYLIST_LOADED is sent with the filename and playlist id.
               if(playlist != null) {
                  if(playlist != null) {
                     Intent loaded = new Intent();
                     loaded.setAction(PLAYLIST_LOADED);
                     loaded.addCategory("android.intent.category.DEFAULT");
                     currentPlaylist = playlist;
                     loaded.putExtra(FILENAME, filename);
                     loaded.putExtra(PLAYLIST_ID, playlist.id);
                     this.broadcastManager.sendBroadcast(loaded);
                  }

                  return;
               }
            } else {
               this.setStatus(PlaylistStatus.ERROR_LOADING);
               this.broadcastError(filename, null);
               return;
            }

            // Reached with a null playlist. STATUS carries whatever loadPlaylist left: STALE,
            // NOT_FOUND or ERROR_LOADING, including when the store failed without throwing.
            Intent broadcast = new Intent();
            broadcast.setAction(PLAYLIST_NOT_LOADED);
            broadcast.addCategory("android.intent.category.DEFAULT");
            broadcast.putExtra(STATUS, this.status.name());
            broadcast.putExtra(FILENAME, filename);
            this.broadcastManager.sendBroadcast(broadcast);
            return;
         }

         if(ACTION_EXPAND.equals(action)) {
            this.setStatus(PlaylistStatus.EXPANDING);
            // Expansion always starts from the playlist a previous load or expand left in
            // currentPlaylist; with none, ERROR_EXPANDING is broadcast with no filename or id.
            Playlist playlist = currentPlaylist;
            if(playlist != null) {
               String playlistId = playlist.id;
               // A resource id extra that is missing reads as 0; the four arrays are handed to
               // expand together.
               int filesResId = intent.getIntExtra(FILES_RES_ID, 0);
               int titlesResId = intent.getIntExtra(TITLES_RES_ID, 0);
               int descriptionsResId = intent.getIntExtra(DESCRIPTIONS_RES_ID, 0);
               int trackTypesResId = intent.getIntExtra(TRACK_TYPES_RES_ID, 0);
               String filename = intent.getStringExtra(FILENAME);
               // Only an empty filename switches the save off here; a null filename passes, and
               // savePlaylist then rejects it with ERROR_SAVING.
               boolean saveAfterExpanding = !"".equals(filename)?intent.getBooleanExtra(SAVE_AFTER_EXPANDING, false):false;
               Playlist expanded = null;
               // A cancel request that came earlier stops the job before any resources are read.
               if(this.cancelled) {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, playlist.id);
                  return;
               } else if(playlist != null) {
                  Resources res = this.getResources();
                  if(res != null) {
                     // The new expander takes the id and title, then copies the description,
                     // author, category and artwork from the current playlist before
                     // expand(...).build() produces the result.
                     this.playlistExpander = new Playlist.PlaylistExpander(playlist.id, playlist.title);
                     if(this.playlistExpander != null) {
                        String[] filenames = res.getStringArray(filesResId);
                        String[] titles = res.getStringArray(titlesResId);
                        String[] descriptions = res.getStringArray(descriptionsResId);
                        String[] trackTypes = res.getStringArray(trackTypesResId);
                        this.playlistExpander.description = playlist.description;
                        this.playlistExpander.author = playlist.author;
                        this.playlistExpander.category = playlist.category;
                        this.playlistExpander.artwork = playlist.artwork;
                        Playlist pl = this.playlistExpander.expand(filenames, titles, descriptions, trackTypes).build();
                        expanded = pl;
                     }
                  }
               }

               // Checked again after expanding, since onStartCommand or onDestroy can cancel the
               // expander while it runs.
               if(this.playlistExpander != null && this.playlistExpander.isCancelled()) {
                  this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                  this.broadcastError(null, playlistId);
                  return;
               }

               if(expanded != null) {
                  // Order of steps: status EXPANDED, then AudioService is told, currentPlaylist is
                  // replaced, PLAYLIST_EXPANDED is sent, and finally the optional save moves the
                  // status on to SAVING and then SAVED or ERROR_SAVING.
                  this.setStatus(PlaylistStatus.EXPANDED);
                  // AudioService receives the expanded playlist. currentPlaylist
                  // becomes the expanded one below.
                  AudioService.onPlaylistExpanded(expanded);
                  if(expanded != null) {
                     Intent expandedIntent = new Intent();
                     expandedIntent.setAction(PLAYLIST_EXPANDED);
                     expandedIntent.addCategory("android.intent.category.DEFAULT");
                     currentPlaylist = expanded;
                     expandedIntent.putExtra(PLAYLIST_ID, expanded.id);
                     this.broadcastManager.sendBroadcast(expandedIntent);
                  }

                  if(saveAfterExpanding) {
                     this.savePlaylist(expanded, filename);
                  }
               } else {
                  // A null result from the expander is reported with the id of the playlist it
                  // started from.
                  this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                  this.broadcastError(null, playlistId);
               }
            } else {
               this.setStatus(PlaylistStatus.ERROR_EXPANDING);
               this.broadcastError(null, null);
            }

            return;
         }

         if(ACTION_SAVE.equals(action)) {
            // Writes whatever currentPlaylist holds now; a null playlist or a null or empty
            // filename ends in ERROR_SAVING.
            this.setStatus(PlaylistStatus.SAVING);
            this.savePlaylist(currentPlaylist, intent.getStringExtra(FILENAME));
         } else if(ACTION_CANCEL.equals(action)) {
            ;
         }
      }

   }

   /**
    * STATUS carries the current status name, and each id extra is added only when it is non-null;
    * for example, a cancelled expand sends STATUS=CANCELLED_EXPANDING with PLAYLIST_ID and no
    * FILENAME.
    */
   private void broadcastError(String filename, String playlistId) {
      Intent intent = new Intent();
      intent.setAction(STATUS_ERROR);
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra(STATUS, this.status.name());
      if(filename != null) {
         intent.putExtra(FILENAME, filename);
      }

      if(playlistId != null) {
         intent.putExtra(PLAYLIST_ID, playlistId);
      }

      this.broadcastManager.sendBroadcast(intent);
   }

   /**
    * Returns null on stale, missing, unreadable, cancelled or failed input. A failure reported
    * through hasFailed() sets ERROR_LOADING.
    */
   private Playlist loadPlaylist(String filename, long maxAgeMillis) {
      // Each load makes a fresh loader and replaces the previous one, so later cancel requests
      // reach this load.
      this.playlistStore = new Playlist.PlaylistLoader();
      Playlist playlist = null;
      if(this.playlistStore != null) {
         PlaylistStatus newStatus;
         try {
            // The clock is read before loading starts, so the age is measured from when the load
            // began.
            long nowMillis = System.currentTimeMillis();
            this.playlistStore.load(this, filename);
            if(!this.playlistStore.isCancelled() && !this.playlistStore.hasFailed()) {
               // Example: with maxAgeMillis 86400000 and a timestamp 90000000 ms before nowMillis,
               // the age of 90000000 is over the limit and the result is STALE; a timestamp in the
               // future makes the age negative and is also STALE.
               long ageMillis = nowMillis - this.playlistStore.timestamp;
               if(maxAgeMillis > 0L && (ageMillis < 0L || ageMillis > maxAgeMillis)) {
                  this.setStatus(PlaylistStatus.STALE);
                  return playlist;
               }

               // This local shadows the static field, which only onHandleIntent assigns;
               // AudioService is told about the playlist before that assignment happens.
               Playlist currentPlaylist = this.playlistStore.getPlaylist(this);
               this.setStatus(PlaylistStatus.FRESH);
               AudioService.onPlaylistLoaded(currentPlaylist);
               playlist = currentPlaylist;
            } else if (this.playlistStore.hasFailed()) {
               this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
         } catch (FileNotFoundException e) {
            newStatus = PlaylistStatus.NOT_FOUND;
            this.setStatus(newStatus);
         } catch (IOException e) {
            e.printStackTrace();
            newStatus = PlaylistStatus.ERROR_LOADING;
            this.setStatus(newStatus);
         }
      }

      return playlist;
   }

   private void savePlaylist(Playlist playlist, String filename) {
      if(playlist != null && filename != null && !"".equals(filename)) {
         // SAVING is set before the loader is replaced, so an onDestroy that runs in between
         // already skips cancelling it.
         this.setStatus(PlaylistStatus.SAVING);
         this.playlistStore = new Playlist.PlaylistLoader(playlist);
         if(this.playlistStore == null) {
            return;
         }

         try {
            this.playlistStore.save(this, filename);
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastPlaylistSaved(filename);
            return;
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      // Reached when a guard fails or the write throws; when filename is null the error broadcast
      // carries no FILENAME.
      this.setStatus(PlaylistStatus.ERROR_SAVING);
      this.broadcastError(filename, null);
   }

   private void setStatus(PlaylistStatus status) {
      // The in-memory field and the stored copy are updated together on every status change.
      this.status = status;
      this.saveStatus(SHARED_PREFS_STATUS, status);
   }

   private void saveStatus(String key, PlaylistStatus status) {
      SharedPreferences sharedPrefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
      if(sharedPrefs != null) {
         Editor sharedPrefsEd;
         if((sharedPrefsEd = sharedPrefs.edit()) != null) {
            sharedPrefsEd.putString(key, status.name());
            // commit writes synchronously, so a readStatus in this process sees the new value once
            // setStatus returns.
            sharedPrefsEd.commit();
         }
      }

   }

   private void broadcastPlaylistSaved(String filename) {
      Intent intent = new Intent();
      intent.setAction(PLAYLIST_SAVED);
      intent.addCategory("android.intent.category.DEFAULT");
      intent.putExtra(FILENAME, filename);
      this.broadcastManager.sendBroadcast(intent);
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if(intent != null) {
         String action = intent.getAction();
         if(ACTION_CANCEL.equals(action)) {
            this.cancelled = true;
            if(this.playlistStore != null) {
               this.playlistStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }

            if(this.playlistExpander != null) {
               this.playlistExpander.cancel();
            }

            this.stopSelf();
         }
      }

      return super.onStartCommand(intent, flags, startId);
   }
}
