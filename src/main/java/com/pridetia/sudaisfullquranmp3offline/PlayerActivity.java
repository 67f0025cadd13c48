/*
 * Base activity of every player, fed two ways: local broadcasts from the player's PlaylistManager
 * and the cache service reach the receiver, and the bound AudioCacheService answers cache queries
 * directly. On create it asks to load the saved playlist; when none loads it expands one from the
 * four string arrays and saves it, and each loaded or expanded playlist refills the track list.
 * Track info comes from a cached file or a one-off download, then a background tag read, with
 * results handed to subclass listeners on the main thread.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The UI and flows that every player shares: its playlist through its own PlaylistManager, play,
 * the offline cache through AudioCacheService, and track info (dialog 3 while working, then
 * dialog 2). Each Audioplayer_<ID> names its PlaylistManager and arrays and creates its helpers.
 */
public abstract class PlayerActivity extends Activity {
    /**
     * Prefix of the cache service's broadcast actions, used by the receiver and its filter.
     */
    private static final String CACHE_BROADCAST = "com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.";
    /**
     * Extra-name prefix of the PlaylistManager's request and broadcast extras.
     */
    private static final String EXTRA = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.";

    private final Class<?> playlistManager;
    /**
     * Prefix of the subclass PlaylistManager's actions and broadcasts, e.g. actionPrefix +
     * "action.EXPAND" and actionPrefix + "broadcast.ERROR".
     */
    private final String actionPrefix;
    /**
     * Resource ids in fixed order: files, titles, descriptions, track types, read by index when
     * the EXPAND request is built.
     */
    private final int[] trackArrays;
    /**
     * Brings work from the threads of requestTrackInfo and onTrackInfoFileReady back to the main
     * thread, where views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list the adapter rows mirror, so a row position indexes straight into it on clicks.
     */
    private final List<AudioItem> tracks = new ArrayList<>();
    /**
     * Set from the class name in onCreate; it names the playlist file, the cache and the
     * track-info file.
     */
    private String id;
    /**
     * Null until the service connects and after it disconnects, so every use checks it first.
     */
    private AudioCacheService cache;
    private String infoText = "";
    private ArrayAdapter<String> adapter;
    private TextView status;

    PlayerActivity(Class<?> playlistManager, String actionPrefix, int files, int titles, int descriptions, int trackTypes) {
        this.playlistManager = playlistManager;
        this.actionPrefix = actionPrefix;
        this.trackArrays = new int[] {files, titles, descriptions, trackTypes};
    }

    /** The PlaylistManager's load intent for the given file. */
    abstract Intent createLoadIntent(String filename);

    /** Sets the PlaylistManager's current playlist. */
    abstract void setBasePlaylist(Playlist playlist);

    /** The PlaylistManager's current playlist. */
    abstract Playlist getCurrentPlaylist();

    /** Whether the PlaylistManager is loading, expanding or saving. */
    abstract boolean isPlaylistBusy();

    abstract Downloader.DownloadListener createDownloadListener(AudioItem item);

    abstract TrackInfoListener createTrackInfoListener(AudioItem item);

    /** Fills the info of an item whose file can't be had. */
    abstract Runnable createNoTrackInfoTask(AudioItem item);

    abstract Runnable createTrackInfoErrorTask();

    /** The info fields that dialog 2 shows. */
    abstract String[] getTrackInfo();

    /** The message that the download listener kept. */
    abstract String getDownloadErrorMessage();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Cache broadcasts are matched first because their ERROR action also ends with
            // ".ERROR"; the last branch therefore only sees the PlaylistManager's errors.
            if (action.startsWith(CACHE_BROADCAST)) {
                String message = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.ERROR_MESSAGE");
                // A cache ERROR without ERROR_MESSAGE falls back to its FILE extra for the status
                // line.
                if (message == null && action.endsWith(".ERROR")) message = intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE");
                if (message != null) status.setText(message);
                // Redrawn on every cache broadcast so the downloaded marks follow the cache state.
                showTracks(tracks);
            } else if (action.endsWith(".PLAYLIST_LOADED") || action.endsWith(".PLAYLIST_EXPANDED")) {
                showTracks(getCurrentPlaylist().tracks);
            } else if (action.endsWith(".PLAYLIST_NOT_LOADED")) {
                // none saved, or not readable: build it from the arrays and save it
                setBasePlaylist(new Playlist(id, getTitle().toString()));
                // The EXPAND request names the same file that onCreate loads, so with
                // SAVE_AFTER_EXPANDING a later start can load it instead of expanding again.
                startService(new Intent(actionPrefix + "action.EXPAND", null, PlayerActivity.this, playlistManager)
                        .putExtra(EXTRA + "FILES_RES_ID", trackArrays[0])
                        .putExtra(EXTRA + "TITLES_RES_ID", trackArrays[1])
                        .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", trackArrays[2])
                        .putExtra(EXTRA + "TRACK_TYPES_RES_ID", trackArrays[3])
                        .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true)
                        .putExtra(EXTRA + "FILENAME", playlistFileName()));
            } else if (action.endsWith(".ERROR")) {
                status.setText(getString(R.string.playlist_error, intent.getStringExtra(EXTRA + "STATUS")));
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast is unchecked and relies on the service returning a ServiceBinder of
            // AudioCacheService.
            cache = ((ServiceBinder<AudioCacheService>) binder).getService();
            // The same cache name that play passes to AudioService, e.g. "audiocache_abc" for id
            // "abc".
            cache.setCurrentCache("audiocache_" + id);
            // Redraws so rows shown before the connection get their downloaded marks.
            showTracks(tracks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cache = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must be named Audioplayer_<ID>; e.g. Audioplayer_abc gives id "abc" and
        // playlist file "playlist_abc.json".
        id = getClass().getSimpleName().substring("Audioplayer_".length());
        setContentView(R.layout.player);
        status = findViewById(R.id.status);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.tracks);
        list.setAdapter(adapter);
        // Positions index tracks, which showTracks keeps in the same order as the adapter rows.
        list.setOnItemClickListener((parent, view, position, rowId) -> play(tracks.get(position)));
        list.setOnItemLongClickListener((parent, view, position, rowId) -> {
            showTrackActions(tracks.get(position));
            return true;
        });
        findViewById(R.id.stop).setOnClickListener(view ->
                startService(new Intent(AudioService.ACTION_STOP, null, this, AudioService.class)));

        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED", "ERROR"}) {
            filter.addAction(actionPrefix + "broadcast." + action);
        }
        for (String action : new String[] {"LOADED", "STATUS_CHANGE", "DOWNLOADED", "DELETED", "ERROR"}) {
            filter.addAction(CACHE_BROADCAST + action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered before the load request below, so PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
        // can't be sent before the receiver listens.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Binding is asynchronous; until onServiceConnected runs, cache is null and rows show no
        // downloaded marks.
        bindService(new Intent(this, AudioCacheService.class), connection, BIND_AUTO_CREATE);
        startService(createLoadIntent(playlistFileName()));
    }

    @Override
    protected void onDestroy() {
        // Stops a load, expand or save still running, since this activity's receiver is
        // unregistered next and would not see its result.
        if (isPlaylistBusy()) startService(new Intent(actionPrefix + "action.CANCEL", null, this, playlistManager));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }

    private String playlistFileName() {
        return "playlist_" + id + ".json";
    }

    String trackUri(AudioItem item) {
        return getString(R.string.base_url) + item.path;
    }

    private void showTracks(List<AudioItem> items) {
        // Passing tracks itself skips the copy, because clear would first empty the very list
        // being added.
        if (items != tracks) {
            tracks.clear();
            tracks.addAll(items);
        }
        adapter.clear();
        for (AudioItem item : tracks) {
            // Each row asks the cache by the track's full URI, base URL plus path.
            boolean downloaded = cache != null && cache.isDownloaded(trackUri(item));
            adapter.add(downloaded ? getString(R.string.downloaded_track, item.title) : item.title);
        }
    }

    /** Plays the cached file, or downloads it and plays it when the download ends. */
    void play(AudioItem item) {
        String uri = trackUri(item);
        Intent playIntent = AudioService.playIntent(this, "audiocache_" + id, uri);
        // While no cache is bound, a tap does nothing.
        if (cache != null && cache.isDownloaded(uri)) {
            startService(playIntent);
        } else if (cache != null) {
            // The request code uri.hashCode() gives each track whose hash differs its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
            cache.queueDownload(uri, false, true, PendingIntent.getService(this, uri.hashCode(), playIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private void showTrackActions(final AudioItem item) {
        new AlertDialog.Builder(this).setTitle(item.title).setItems(R.array.track_actions, (dialog, which) -> {
            String uri = trackUri(item);
            // Index 3 works without the cache; 0, 1 and any other index need it and are dropped
            // while it is unbound.
            if (which == 3) requestTrackInfo(item);
            else if (cache == null) return;
            else if (which == 0) cache.download(uri);
            else if (which == 1) cache.cancelDownload(uri);
            else cache.deleteCacheItem(uri);
        }).show();
    }

    /** Shows dialog 3, then dialog 2 with the tag of the track's file. */
    void requestTrackInfo(final AudioItem item) {
        showDialog(3);
        final String uri = trackUri(item);
        if (cache != null && cache.isDownloaded(uri)) {
            // A cached file is read in place; onTrackInfoFileReady deletes only files in a folder
            // named trackinfo.
            onTrackInfoFileReady(item, new DownloadResult(uri, new File(cache.getItemPath(uri))));
        } else if (NetworkUtils.isAvailable()) {
            // Made on the main thread, but Downloader calls it on the worker thread below.
            final Downloader.DownloadListener listener = createDownloadListener(item);
            new Thread(() -> {
                File folder = new File(getCacheDir(), "trackinfo");
                folder.mkdirs();
                // Every request of this player writes to the same file, e.g. trackinfo/abc.mp3,
                // overwriting the last one.
                if (!new Downloader(uri, new File(folder, id + ".mp3")).download(listener)) {
                    // onError has already reached the listener on this thread, so these posted
                    // tasks run after it.
                    handler.post(createTrackInfoErrorTask());
                    handler.post(() -> status.setText(getDownloadErrorMessage()));
                }
            }).start();
        } else {
            // With no cached file and no network, the subclass fills the info without a file.
            handler.post(createNoTrackInfoTask(item));
        }
    }

    /** The hand-off: reads the file's tag off the UI thread and passes it to the info listener. */
    void onTrackInfoFileReady(final AudioItem item, final DownloadResult result) {
        new Thread(() -> {
            TrackInfo info;
            try {
                // An unreadable tag gives null, which the info listener receives as it is.
                info = TrackInfo.read(result.file);
            } catch (IOException e) {
                info = null;
            }
            // Only a file in a folder named trackinfo is deleted, whatever the read gave, so a
            // file from the cache stays.
            if (result.file.getParentFile().getName().equals("trackinfo")) result.file.delete();
            final TrackInfo trackInfo = info;
            // A new listener is made for each result, on the main thread.
            handler.post(() -> createTrackInfoListener(item).onTrackInfo(trackInfo));
        }).start();
    }

    /** The reset: no info shown until it is filled again. */
    void clearInfoText() {
        infoText = "";
    }

    /** The view update: the text of dialog 2 from the info fields. */
    void buildInfoText() {
        StringBuilder text = new StringBuilder();
        for (String field : getTrackInfo()) {
            // Null and empty fields are skipped and the rest joined by newlines, e.g. {"A", "",
            // null, "B"} gives "A\nB".
            if (field != null && !field.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(field);
        }
        infoText = text.toString();
    }

    /** Before dialog 2 is shown: it is made again, with the current text. */
    void renewInfoDialog() {
        // Activity keeps each managed dialog after its first onCreateDialog, so without this the
        // next showDialog(2) would show the old text.
        removeDialog(2);
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        if (dialogId == 2) {
            // infoText is read only when the dialog is created, which is why renewInfoDialog must
            // come first.
            return new AlertDialog.Builder(this).setTitle(R.string.track_info).setMessage(infoText)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        if (dialogId == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.getting_track_info));
            progress.setIndeterminate(true);
            return progress;
        }
        return super.onCreateDialog(dialogId);
    }
}
