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
 * Handles LOAD, EXPAND and SAVE one at a time on a single worker thread. Each step's status is
 * written to shared preferences, so the static status queries work from any context without a
 * running instance. Results go out as local broadcasts.
 */
public class Audioplayer_1605824426_18f047378c_PlaylistManager extends IntentService {
    /**
     * Static so the playlist outlives each service instance, which stops once its queue is empty.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onStartCommand and onDestroy read these on the main thread while the worker
     * thread assigns them.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistExpander expander;
    private LocalBroadcastManager broadcaster;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set by CANCEL and never cleared, so every later LOAD or EXPAND handled by this instance ends
     * as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1605824426_18f047378c_PlaylistManager() {
        super("Audioplayer_1605824426_18f047378c_PlaylistManager");
    }

    /**
     * A max age of 0 turns the staleness check off. An intent without this extra falls back to the
     * 24-hour default in onHandleIntent.
     */
    static Intent createLoadIntent(Context paramContext, String paramString) {
        Intent localIntent = new Intent("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.LOAD", null, paramContext, Audioplayer_1605824426_18f047378c_PlaylistManager.class);
        localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", paramString);
        localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return localIntent;
    }

    /**
     * The preference file name must equal getNamespace() without its trailing dot, which is the
     * file storeStatus writes. A missing key gives UNKNOWN. A stored value that is not an enum
     * constant name makes valueOf throw.
     */
    static PlaylistStatus getStatus(ContextWrapper paramContextWrapper) {
        String str = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager";
        SharedPreferences localSharedPreferences = paramContextWrapper.getSharedPreferences(str, 0);
        PlaylistStatus localPlaylistStatus = PlaylistStatus.UNKNOWN;
        if ((localSharedPreferences != null) && (localSharedPreferences.contains("STATUS"))) {
            localPlaylistStatus = PlaylistStatus.valueOf(localSharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return localPlaylistStatus;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist paramPlaylist) {
        currentPlaylist = paramPlaylist;
    }

    /**
     * Returns null on every failure. A cancelled or failed load returns without changing the
     * status, so the caller checks for cancellation itself.
     */
    private Playlist loadPlaylist(String paramString, long paramLong) {
        Playlist localPlaylist = null;
        this.loader = new Playlist.PlaylistLoader();
        if (this.loader == null) {
            return localPlaylist;
        }
        try {
            // The clock is read before loading, so the age counts from the start of the request.
            long l1 = System.currentTimeMillis();
            this.loader.load(this, paramString);
            if ((this.loader.isCancelled()) || (this.loader.hasFailed())) {
                return localPlaylist;
            }
            // a positive maximum age rejects playlists saved too long ago or in the future
            long l2 = l1 - this.loader.timestamp;
            // Example: a max age of 86400000 and a timestamp 25 hours old give an age of 90000000,
            // so the playlist is STALE.
            if ((paramLong > 0L) && ((l2 < 0L) || (l2 > paramLong))) {
                setStatus(PlaylistStatus.STALE);
                return localPlaylist;
            }
            localPlaylist = this.loader.getPlaylist(this);
            setStatus(PlaylistStatus.FRESH);
            // AudioService is told before onHandleIntent publishes the playlist and broadcasts.
            AudioService.onPlaylistLoaded(localPlaylist);
            return localPlaylist;
        } catch (FileNotFoundException localFileNotFoundException) {
            setStatus(PlaylistStatus.NOT_FOUND);
            return localPlaylist;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_LOADING);
        return localPlaylist;
    }

    /**
     * The trailing dot is part of the namespace. storeStatus strips it to get the preference file
     * name.
     */
    public static String getNamespace() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.";
    }

    /**
     * A null playlist or a null or empty name ends as ERROR_SAVING with an error broadcast. IO
     * failures are caught here, not thrown.
     */
    private void savePlaylist(Playlist paramPlaylist, String paramString) {
        if ((paramPlaylist == null) || (paramString == null) || ("".equals(paramString))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(paramString, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        this.loader = new Playlist.PlaylistLoader(paramPlaylist);
        if (this.loader == null) {
            return;
        }
        try {
            this.loader.save(this, paramString);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(paramString);
            return;
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(paramString, null);
    }

    private void broadcastSaved(String paramString) {
        Intent localIntent = new Intent();
        localIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_SAVED");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", paramString);
        this.broadcaster.sendBroadcast(localIntent);
    }

    static boolean isSavingOrExpanding(ContextWrapper paramContextWrapper) {
        PlaylistStatus localPlaylistStatus = getStatus(paramContextWrapper);
        return (localPlaylistStatus == PlaylistStatus.SAVING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
    }

    private void storeStatus(String paramString, PlaylistStatus paramPlaylistStatus) {
        // Drops the last character, the dot, so the name matches the one getStatus reads.
        SharedPreferences localSharedPreferences = getSharedPreferences(getNamespace().substring(0, -1 + getNamespace().length()), 0);
        if (localSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        if (localEditor == null) {
            return;
        }
        localEditor.putString(paramString, paramPlaylistStatus.name());
        // commit writes synchronously, so the status is stored before any broadcast that follows.
        localEditor.commit();
    }

    /**
     * STATUS is read from the field, so callers set the failure status first. A null file name or
     * id is left out of the intent.
     */
    private void broadcastError(String paramString1, String paramString2) {
        Intent localIntent = new Intent();
        localIntent.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.ERROR");
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
        if (paramString1 != null) {
            localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", paramString1);
        }
        if (paramString2 != null) {
            localIntent.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", paramString2);
        }
        this.broadcaster.sendBroadcast(localIntent);
    }

    static boolean isLoadingOrExpanding(ContextWrapper paramContextWrapper) {
        PlaylistStatus localPlaylistStatus = getStatus(paramContextWrapper);
        return (localPlaylistStatus == PlaylistStatus.LOADING) || (localPlaylistStatus == PlaylistStatus.EXPANDING);
    }

    /**
     * Keeps the in-memory status and the persisted copy in step.
     */
    private void setStatus(PlaylistStatus paramPlaylistStatus) {
        this.status = paramPlaylistStatus;
        storeStatus("STATUS", paramPlaylistStatus);
    }

    static boolean isExpanding(ContextWrapper paramContextWrapper) {
        return getStatus(paramContextWrapper) == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A save in progress is not cancelled here; only loads and expansions are.
        if ((this.status != PlaylistStatus.SAVING) && (this.loader != null) && ((this.loader.isPending()) || (this.loader.isRunning()))) {
            this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((this.expander != null) && ((this.expander.isPending()) || (this.expander.isRunning()))) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent paramIntent) {
        Intent localIntent7;
        if (paramIntent != null) {
            String str1 = paramIntent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.LOAD".equals(str1)) {
                setStatus(PlaylistStatus.LOADING);
                String str2 = paramIntent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // 86400000 ms is 24 hours.
                long l1 = paramIntent.getLongExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((str2 == null) || ("".equals(str2))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(str2, null);
                    return;
                }
                Playlist localPlaylist2 = loadPlaylist(str2, l1);
                // Cancellation is checked after loading and overrides whatever status the load
                // set.
                if ((this.cancelled) || ((this.loader != null) && (this.loader.isCancelled())) || ((this.expander != null) && (this.expander.isCancelled()))) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(str2, null);
                    return;
                }
                if (localPlaylist2 != null) {
                    if (localPlaylist2 == null) {
                        return;
                    }
                    localIntent7 = new Intent();
                    localIntent7.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    localIntent7.addCategory("android.intent.category.DEFAULT");
                    // Set before sending, so receivers calling getCurrentPlaylist see the new
                    // playlist.
                    setCurrentPlaylist(localPlaylist2);
                    localIntent7.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", str2);
                    localIntent7.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", localPlaylist2.id);
                    this.broadcaster.sendBroadcast(localIntent7);
                    return;
                }
                // STATUS carries the reason, such as STALE, NOT_FOUND or ERROR_LOADING.
                Intent localIntent8 = new Intent();
                localIntent8.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                localIntent8.addCategory("android.intent.category.DEFAULT");
                localIntent8.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS", this.status.name());
                localIntent8.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME", str2);
                this.broadcaster.sendBroadcast(localIntent8);
                return;
            }
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.EXPAND".equals(str1)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist localPlaylist1 = getCurrentPlaylist();
                if (localPlaylist1 == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                // The id is kept for the error broadcasts below.
                String str3 = localPlaylist1.id;
                // All four ids must name string-array resources. A missing extra gives 0.
                int i = paramIntent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID", 0);
                int j = paramIntent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID", 0);
                int k = paramIntent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int m = paramIntent.getIntExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String str4 = paramIntent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME");
                // The save flag is read only when the name is not "". A null name still reads it,
                // and savePlaylist then ends as ERROR_SAVING.
                boolean bool = "".equals(str4);
                boolean n = false;
                if (!bool) {
                    n = paramIntent.getBooleanExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                }
                Playlist localObject = null;
                if (this.cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, localPlaylist1.id);
                    localObject = null;
                    return;
                } else if (localPlaylist1 != null) {
                    Resources localResources = getResources();
                    if (localResources != null) {
                        this.expander = new Playlist.PlaylistExpander(localPlaylist1.id, localPlaylist1.title);
                        if (this.expander != null) {
                            String[] arrayOfString1 = localResources.getStringArray(i);
                            String[] arrayOfString2 = localResources.getStringArray(j);
                            String[] arrayOfString3 = localResources.getStringArray(k);
                            String[] arrayOfString4 = localResources.getStringArray(m);
                            // The expander constructor takes only id and title. These fields are
                            // copied so the expanded playlist keeps them.
                            this.expander.description = localPlaylist1.description;
                            this.expander.author = localPlaylist1.author;
                            this.expander.category = localPlaylist1.category;
                            this.expander.artwork = localPlaylist1.artwork;
                            localObject = this.expander.expand(arrayOfString1, arrayOfString2, arrayOfString3, arrayOfString4).build();
                        }
                    }
                }
                // A CANCEL can arrive while expand runs, so this is checked before the result is
                // used.
                if ((this.expander != null) && (this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, str3);
                    return;
                }
                if (localObject != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the expanded playlist, which also becomes current below.
                    AudioService.onPlaylistExpanded(localObject);
                    if (localObject != null) {
                        Intent localIntent9 = new Intent();
                        localIntent9.setAction("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        localIntent9.addCategory("android.intent.category.DEFAULT");
                        setCurrentPlaylist(localObject);
                        localIntent9.putExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID", localObject.id);
                        this.broadcaster.sendBroadcast(localIntent9);
                    }
                    if ((n) && (localObject != null)) {
                        // Runs after the EXPANDED broadcast, so the status moves on to SAVING,
                        // then SAVED or ERROR_SAVING.
                        savePlaylist(localObject, str4);
                    }
                    return;
                }
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, str3);
            } else {
                if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.SAVE".equals(str1)) {
                    setStatus(PlaylistStatus.SAVING);
                    // A null current playlist ends as ERROR_SAVING.
                    savePlaylist(getCurrentPlaylist(), paramIntent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME"));
                    return;
                }
                if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.CANCEL".equals(str1)) {
                    // cancelling is handled in onStartCommand
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
        if (paramIntent != null) {
            String str = paramIntent.getAction();
            if ("com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.PlaylistManager.action.CANCEL".equals(str)) {
                this.cancelled = true;
                if (this.loader != null) {
                    this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.expander != null) {
                    this.expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }
}
