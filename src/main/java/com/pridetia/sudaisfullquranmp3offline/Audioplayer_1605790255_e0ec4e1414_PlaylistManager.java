/*
 * Runs playlist work on the IntentService worker thread. onHandleIntent dispatches on the intent
 * action to load a saved playlist file, expand the current playlist with track data from
 * string-array resources, or save it, and announces each outcome through LocalBroadcastManager.
 * Every step goes through setStatus, which keeps the status in a field and in private
 * SharedPreferences, so static helpers such as readStatus can report it to other components. A
 * static field holds the current playlist: load and expand replace it, while expand and save read
 * it, so one of those or setCurrentPlaylist must come first. Cancel requests arrive in
 * onStartCommand, which flags the active loader and expander and stops the service; the worker
 * checks those flags when each step returns.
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

public class Audioplayer_1605790255_e0ec4e1414_PlaylistManager extends IntentService {
    private static final String ACTION_LOAD = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.action.LOAD";
    private static final String ACTION_EXPAND = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.action.CANCEL";
    private static final String EXTRA_FILENAME = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_STATUS = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.extra.STATUS";
    private static final String BROADCAST_PACKAGE = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.broadcast.";
    public static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_PACKAGE + "PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_PACKAGE + "PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_PACKAGE + "PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_PACKAGE + "PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = BROADCAST_PACKAGE + "ERROR";
    private static final String PREFS_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager";

    /**
     * Latest status, also read by sendErrorBroadcast and onDestroy; volatile because the worker
     * thread writes it while lifecycle callbacks on the main thread read it.
     */
    private volatile PlaylistStatus m_status;

    /**
     * Set by a cancel request in onStartCommand; the load and expand handlers check it to report
     * CANCELLED_LOADING or CANCELLED_EXPANDING.
     */
    private volatile boolean m_cancelled;
    private LocalBroadcastManager m_broadcastManager;
    /**
     * The loader and expander the worker is using are kept in fields so that onStartCommand and
     * onDestroy can mark them cancelled while the worker is still inside load or expand.
     */
    private volatile Playlist.PlaylistLoader m_playlistLoader;
    private volatile Playlist.PlaylistExpander m_playlistExpander;
    /**
     * Static, so the current playlist is shared by every instance and outlives a single service
     * run; an expand or save handled by a later instance reads what an earlier load stored.
     */
    private static Playlist m_currentPlaylist;

    public Audioplayer_1605790255_e0ec4e1414_PlaylistManager() {
        super("Audioplayer_1605790255_e0ec4e1414_PlaylistManager");
        // The initial status is only held in memory; the preferences keep whatever was last
        // written until setStatus runs.
        m_status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Creates an Intent to load a playlist asynchronously from a file. The
     * maximum age is set to 0, so the saved playlist is used regardless of
     * its age.
     *
     * @param context      the {@link Context}
     * @param fileName     the playlist file name
     * @return an Intent to load the playlist
     */
    static Intent createLoadIntent(Context context, String fileName) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790255_e0ec4e1414_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, fileName);
        // Without this extra, onHandleIntent falls back to 86400000 ms (one day); 0 makes
        // loadPlaylist skip the age check.
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /**
     * Loads a playlist file and returns the result.
     *
     * @param fileName      the file name of the saved playlist
     * @param maxAgeMillis  the maximum age (in milliseconds) of a file to
     *                      consider it fresh/current. The age is calculated as the difference
     *                      between the current time and the time the file was last modified. If
     *                      the age of the file is greater than <code>maxAgeMillis</code>,
     *                      it's considered to be stale; <code>null</code> is returned and
     *                      {@link PlaylistStatus#STALE} written to the status.
     * @return the playlist loaded from the file, or <code>null</code>
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        m_playlistLoader = new Playlist.PlaylistLoader();
        if (m_playlistLoader != null) {
            try {
                // The time is taken before load, so the age is measured from when loading started
                // rather than after the read.
                long cur_time = System.currentTimeMillis();
                m_playlistLoader.load(this, fileName);
                // On cancellation or a loader error nothing is read. On cancellation the status
                // stays as the caller set it (LOADING), a loader error sets ERROR_LOADING, and
                // null is returned.
                if (!m_playlistLoader.isCancelled()) {
                    if (!m_playlistLoader.hasFailed()) {
                        // Example: maxAgeMillis 86400000 and a timestamp 90000000 ms before
                        // cur_time give age 90000000, which is above the limit, so the file is
                        // STALE and null is returned; a timestamp after cur_time gives a negative
                        // age and is also stale unless maxAgeMillis is 0 or less.
                        long age = cur_time - m_playlistLoader.timestamp;
                        if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
                            playlist = m_playlistLoader.getPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                            // AudioService is told about the playlist here, before onHandleIntent
                            // broadcasts PLAYLIST_LOADED and stores it as the current playlist.
                            AudioService.onPlaylistLoaded(playlist);
                        } else {
                            setStatus(PlaylistStatus.STALE);
                        }
                    } else if (m_playlistLoader.hasFailed()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Reads from shared preferences and returns the playlist status.
     *
     * @return the {@link PlaylistStatus}
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        // Static and working from the caller's context, so components outside the service can read
        // the status that writeStatus stored under the key STATUS in the same preferences file.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored text is not the name of a
            // PlaylistStatus constant; writeStatus stores status.name(), which matches a constant.
            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    public static String getPreferencesName() {
        return "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790255_e0ec4e1414.PlaylistManager.";
    }

    /**
     * Lets callers install the playlist that ACTION_SAVE saves and ACTION_EXPAND expands, without
     * loading it from a file first.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        m_currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String fileName) {
        // A null playlist, a null or empty file name, or an IOException from save all fall through
        // to ERROR_SAVING and an error broadcast; only a completed save returns early.
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            // Set again here because the expand path calls savePlaylist after status EXPANDED, so
            // the status moves to SAVING before the write starts.
            setStatus(PlaylistStatus.SAVING);
            // A loader wrapping the given playlist does the writing; it replaces any loader left
            // in the field, and onDestroy skips cancelling it while the status is SAVING.
            m_playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (m_playlistLoader == null) {
                return;
            }
            try {
                m_playlistLoader.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                sendSavedBroadcast(fileName);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(fileName, null);
    }

    private void setStatus(PlaylistStatus status) {
        // The field is updated before the preferences, so broadcasts built right after this call
        // carry the new status; commit writes the preferences before returning.
        m_status = status;
        writeStatus("STATUS", status);
    }

    private void sendSavedBroadcast(String fileName) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, fileName);
        m_broadcastManager.sendBroadcast(intent);
    }

    private void writeStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putString(key, status.name());
                ed.commit();
            }
        }
    }

    private void sendErrorBroadcast(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers learn which failure happened only from this status, so callers run setStatus
        // before sending.
        intent.putExtra(EXTRA_STATUS, m_status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        m_broadcastManager.sendBroadcast(intent);
    }

    static Playlist getCurrentPlaylist() {
        return m_currentPlaylist;
    }

    /**
     * Returns <code>true</code> if a playlist is currently being expanded,
     * <code>false</code> otherwise.
     *
     * @param context the calling context
     * @return <code>true</code> if a playlist is currently being expanded,
     *         <code>false</code> otherwise.
     */
    static boolean isExpanding(ContextWrapper context) {
        // These checks read the persisted status rather than an instance field, so they work
        // without a running service and reflect the last status any instance wrote.
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns <code>true</code> if a playlist is currently being loaded or
     * expanded, <code>false</code> otherwise.
     *
     * @param context the calling context
     * @return <code>true</code> if a playlist is currently being loaded or
     *         expanded, <code>false</code> otherwise.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns <code>true</code> if a playlist is currently being saved or
     * expanded, <code>false</code> otherwise.
     *
     * @param context the calling context
     * @return <code>true</code> if a playlist is currently being saved or
     *         expanded, <code>false</code> otherwise.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast goes through this manager, so it must be set before any intent is
        // handled; the service lifecycle calls onCreate before onStartCommand.
        m_broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is saving is left alone so a write in progress is not cancelled; otherwise
        // only a loader that is pending or running gets its state set to CANCELLED.
        if (m_status != PlaylistStatus.SAVING) {
            if (m_playlistLoader != null) {
                if (m_playlistLoader.isPending() || m_playlistLoader.isRunning()) {
                    m_playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        // The expander is cancelled whatever the status, as long as it is pending or running.
        if (m_playlistExpander != null) {
            if (m_playlistExpander.isPending() || m_playlistExpander.isRunning()) {
                m_playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Load a playlist from a saved playlist file.
            if (ACTION_LOAD.equals(action)) {
                // LOADING is written before the file name is checked, so even an empty name passes
                // through LOADING before ERROR_LOADING.
                setStatus(PlaylistStatus.LOADING);
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // max age in milliseconds that the saved playlist file
                // is considered fresh; if it's older, it will be considered
                // stale

                long maxAgeMillis = intent.getLongExtra(
                        EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillis);
                    // loadPlaylist runs synchronously, so cancellation is only noticed after it
                    // returns; if any flag is set, a playlist read anyway is dropped and the
                    // current playlist is left unchanged.
                    if (m_cancelled == true || (m_playlistLoader != null && m_playlistLoader.isCancelled()) || (m_playlistExpander != null && m_playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(fileName, null);
                    } else if (playlist == null) {
                        Intent bi = new Intent();
                        bi.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        bi.addCategory(Intent.CATEGORY_DEFAULT);
                        bi.putExtra(EXTRA_STATUS, m_status.name());
                        bi.putExtra(EXTRA_FILENAME, fileName);
                        m_broadcastManager.sendBroadcast(bi);
                    } else {
                        if (playlist != null) {
                            // let clients know that the playlist is ready
                            Intent bi = new Intent();
                            bi.setAction(BROADCAST_PLAYLIST_LOADED);
                            bi.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before the broadcast is sent, so receivers reacting to it
                            // find this playlist through getCurrentPlaylist.
                            m_currentPlaylist = playlist;
                            bi.putExtra(EXTRA_FILENAME, fileName);
                            bi.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            m_broadcastManager.sendBroadcast(bi);
                        }
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(fileName, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // Expand the current playlist with the track file names,
                // titles, descriptions and types from the resources.
                setStatus(PlaylistStatus.EXPANDING);
                // Read into a local so the whole expansion works on one playlist even if
                // setCurrentPlaylist replaces the static field meanwhile.
                Playlist curPlaylist = m_currentPlaylist;
                if (curPlaylist != null) {
                    String pid = curPlaylist.id;
                    // Each of the four string-array resource IDs defaults to 0 when its extra is
                    // missing, and all four are looked up with getStringArray, so callers pass all
                    // of them.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag set and a file name other than the empty string; a
                    // missing (null) name passes this test and then savePlaylist reports
                    // ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(fileName)
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) ? true
                            : false;

                    Playlist expandedPlaylist = null;
                    // A cancel that arrived before expansion began stops the action here, before
                    // any resources are read.
                    if (m_cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, curPlaylist.id);
                        return;
                    } else if (curPlaylist != null) {
                        Resources res = getResources();
                        if (res != null) {
                            m_playlistExpander = new Playlist.PlaylistExpander(curPlaylist.id, curPlaylist.title);
                            if (m_playlistExpander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descs = res.getStringArray(descResId);
                                String[] types = res.getStringArray(typesResId);

                                // The expander is built with only id and title, so the remaining
                                // metadata is copied from the current playlist to keep it in the
                                // expanded one.
                                m_playlistExpander.category = curPlaylist.category;
                                m_playlistExpander.artwork = curPlaylist.artwork;
                                m_playlistExpander.author = curPlaylist.author;
                                m_playlistExpander.description = curPlaylist.description;

                                expandedPlaylist = m_playlistExpander.expand(files, titles, descs, types).build();
                            }
                        }
                    }

                    // Cancellation during expand wins over any result, so a partly built playlist
                    // is neither announced nor stored.
                    if (m_playlistExpander != null && m_playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, pid);
                    } else {
                        if (expandedPlaylist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is told first; then the broadcast goes out and the
                            // stored current playlist is replaced by the expanded one.
                            AudioService.onPlaylistExpanded(expandedPlaylist);
                            if (expandedPlaylist != null) {
                                // let clients know that the playlist is ready
                                Intent bi = new Intent();
                                bi.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                bi.addCategory(Intent.CATEGORY_DEFAULT);
                                m_currentPlaylist = expandedPlaylist;  // update fields with the expanded playlist
                                bi.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                                m_broadcastManager.sendBroadcast(bi);
                            }

                            // Saving comes after the broadcast, so the status moves EXPANDED, then
                            // SAVING, then SAVED or ERROR_SAVING, and a save failure sends its own
                            // error broadcast.
                            if (saveAfterExpanding) {
                                savePlaylist(expandedPlaylist, fileName);
                            }
                        } else {
                            // No expanded playlist was produced, for example when getResources
                            // returned null.
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            sendErrorBroadcast(null, pid);
                        }
                    }
                } else {
                    // No current playlist exists, so the error broadcast carries neither a file
                    // name nor a playlist id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // The save uses whatever playlist is current, whether from a load, an expand or
                // setCurrentPlaylist.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = m_currentPlaylist;
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, fileName);
            }
            else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // This runs on the main thread before the intent is queued, so a cancel can reach the
            // loader and expander while the worker is still busy with an earlier intent.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                m_cancelled = true;

                if (m_playlistLoader != null) {
                    // The loader's state is set directly; the load handler then sees isCancelled
                    // and reports CANCELLED_LOADING.
                    m_playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (m_playlistExpander != null) {
                    m_playlistExpander.cancel();
                }

                // stopSelf leads to onDestroy, which cancels a loader or expander that is still
                // pending or running.
                stopSelf();
            }
        }
        // The superclass queues every intent, ACTION_CANCEL included, for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }
}
