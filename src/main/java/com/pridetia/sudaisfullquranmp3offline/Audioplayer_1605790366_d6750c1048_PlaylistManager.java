/*
 * Runs playlist load, expand and save requests against one static current playlist. Each outcome
 * is recorded as a PlaylistStatus, kept both in a field and in private shared preferences, and is
 * also sent as a local broadcast whose status extra is read from that field. Every branch of
 * onHandleIntent calls setStatus before it broadcasts, so receivers and the static status queries
 * agree. loadPlaylist and savePlaylist drive a Playlist.PlaylistLoader held in the loader field,
 * and the expand branch drives a PlaylistExpander held in the expander field. Both fields let the
 * main-thread onStartCommand and onDestroy cancel work that the worker thread is still doing, and
 * a successful load or expand replaces the static playlist just before its broadcast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.app.AlarmManager;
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
 * An IntentService that is responsible for the life cycle of Playlist objects, and holds the
 * reference to the "current" playlist object in the app.
 *
 * By sending a request (as an Intent object) to this IntentService object, clients can initiate
 * actions that are carried out sequentially, each in turn, on its worker thread. Results of these
 * actions are broadcast as local Intent objects.
 *
 * Intents should be of one of the following actions, and should supply values for the
 * extra values listed below.
 *
 *   ACTION_LOAD - load a playlist from a file
 *
 *   ACTION_EXPAND - expand the current playlist from string array resources
 *
 *   ACTION_SAVE - save the current playlist to a file
 *
 *   ACTION_CANCEL - cancel the running operation
 */
public class Audioplayer_1605790366_d6750c1048_PlaylistManager extends IntentService {
    /**
     * The prefix for all intent actions and broadcasts
     */
    private static final String PREFIX = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790366_d6750c1048.PlaylistManager.";

    /**
     * The prefix for all intent extras
     */
    private static final String EXTRA_PREFIX = "com.pridetia.sudaisfullquranmp3offline.PlaylistManager.";

    /**
     * The name of the shared preferences that store the status
     */
    private static final String PREFERENCES_NAME = "com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605790366_d6750c1048.PlaylistManager";

    /**
     * The shared preferences key of the status
     */
    private static final String STATUS_KEY = "STATUS";

    /**
     * The prefix for all broadcasts
     */
    private static final String BROADCAST_PREFIX = PREFIX + "broadcast.";

    /**
     * An intent extra that stores playlist filenames
     */
    public static final String FILENAME_EXTRA = EXTRA_PREFIX + "extra.FILENAME";

    /**
     * An intent extra that stores an int specifying a resource ID with an array of filenames
     * that should be used to expand the playlist
     */
    private static final String FILES_RES_ID_EXTRA = EXTRA_PREFIX + "extra.FILES_RES_ID";

    /**
     * An intent extra that stores an int specifying a resource ID with an array of titles that should be
     * used to expand the playlist
     */
    private static final String TITLES_RES_ID_EXTRA = EXTRA_PREFIX + "extra.TITLES_RES_ID";

    /**
     * An intent extra that stores an int specifying a resource ID with an array of descriptions that should be
     * used to expand the playlist
     */
    private static final String DESCRIPTIONS_RES_ID_EXTRA = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";

    /**
     * An intent extra that stores an int specifying a resource ID with an array of track types that should be
     * used to expand the playlist
     */
    private static final String TRACK_TYPES_RES_ID_EXTRA = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";

    /**
     * An intent extra that stores how old (in milliseconds) the loaded playlist can be and still be
     * used as the 'current' playlist. This should be set to 0 to indicate that it is
     * okay to use no matter how old it is.
     */
    private static final String MAX_AGE_EXTRA = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

    /**
     * An intent extra that stores a boolean value indicating that the playlist should be saved after
     * it has been expanded. The name to save it to must be provided in the filename extra.
     */
    private static final String SAVE_EXTRA = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";

    /**
     * An intent extra to indicate the status of the playlist.
     */
    private static final String STATUS_EXTRA = EXTRA_PREFIX + "extra.STATUS";

    /**
     * The default value of the {@link #MAX_AGE_EXTRA}
     */
    private static final long MAX_AGE_EXTRA_DEFAULT = AlarmManager.INTERVAL_DAY;

    /**
     * An intent action to load a playlist from disk
     */
    private static final String ACTION_LOAD = PREFIX + "action.LOAD";

    /**
     * An intent action to expand a playlist
     */
    private static final String ACTION_EXPAND = PREFIX + "action.EXPAND";

    /**
     * An intent action to save the 'current' Playlist
     */
    private static final String ACTION_SAVE = PREFIX + "action.SAVE";

    /**
     * An action used to broadcast errors
     */
    public static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";

    /**
     * An action used to broadcast when a playlist has been loaded
     */
    public static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";

    /**
     * An action used to broadcast when a playlist has not been loaded
     */
    public static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";

    /**
     * An action used to broadcast when a playlist has been expanded
     */
    public static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";

    /**
     * An action used to broadcast when a playlist has been stored
     */
    public static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";

    /**
     * An intent action to cancel the running operation
     */
    private static final String ACTION_CANCEL = PREFIX + "action.CANCEL";

    /**
     * An extra used to store the playlist ID
     */
    private static final String PLAYLIST_ID_EXTRA = EXTRA_PREFIX + "extra.PLAYLIST_ID";

    /**
     * References to the loader and the expander in use.
     */

    private volatile Playlist.PlaylistLoader loader;
    /**
     * Both fields are written on the worker thread and read on the main thread by onStartCommand
     * and onDestroy, so volatile makes the latest reference visible there.
     */
    private volatile Playlist.PlaylistExpander expander;

    /**
     * The broadcast manager used to send results.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Mirrors the last value written by setStatus. Broadcasts read this field, and onDestroy reads
     * it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Set on the main thread and read on the worker thread. Only ever assigned true here, so it
     * stays set for the rest of this service instance.
     */
    private volatile boolean cancelled;

    /**
     * Static, so the current playlist outlives the service instance, which stops once its queue is
     * empty. It is replaced only in broadcastExpanded and broadcastPlaylist, or through
     * setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    /**
     * Writes the static field directly, with no status change and no broadcast, so receivers of
     * this service's broadcasts are not told of the change.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        // Null until a load, an expand or setCurrentPlaylist supplies a playlist; the EXPAND and
        // SAVE branches treat null as an error.
        return currentPlaylist;
    }

    /**
     * Reads the stored status rather than the field, so callers need no service reference. It also
     * answers after the service has been destroyed.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * True only while the stored status is LOADING or EXPANDING. A finished or failed request
     * leaves some other status, and UNKNOWN is read when nothing has been stored yet.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * EXPANDING is counted both here and in isLoadingOrExpanding, so a caller checking either one
     * sees an expand in progress.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns the action prefix, not EXTRA_PREFIX. Action and broadcast names start with it, but
     * the extra keys use the shorter EXTRA_PREFIX.
     */
    public static String getPrefix() {
        return PREFIX;
    }

    /**
     * Creates an intent that loads the playlist from the given file, whatever its age.
     */
    static Intent loadPlaylistIntent(Context context, String filename) {
        // Names this class as the component, so the intent is delivered to this service and waits
        // behind any request that is already running.
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1605790366_d6750c1048_PlaylistManager.class);
        intent.putExtra(FILENAME_EXTRA, filename);
        // A max age of 0 accepts the file whatever its timestamp.
        intent.putExtra(MAX_AGE_EXTRA, 0L);
        return intent;
    }

    public Audioplayer_1605790366_d6750c1048_PlaylistManager() {
        // Names the worker thread that runs onHandleIntent.
        super("Audioplayer_1605790366_d6750c1048_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once, before any onHandleIntent runs, so every broadcast method can use it
        // without a null check.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and no status is written.
        if (intent != null) {
            final String action = intent.getAction();
            // Each request runs to completion before the next one starts. Only one branch runs at
            // a time, and loader and expander are written by this worker thread alone. Any other
            // action is ignored without a status change.
            if (ACTION_LOAD.equals(action)) {
                // Stored first, so isLoadingOrExpanding reports true for the whole read.
                setStatus(PlaylistStatus.LOADING);
                // May be null when the intent lacks the extra; the check below covers that case.
                final String filename = intent.getStringExtra(FILENAME_EXTRA);
                // Without the extra, the limit is AlarmManager.INTERVAL_DAY, which is 86,400,000
                // ms.
                final long maxAge = intent.getLongExtra(MAX_AGE_EXTRA, MAX_AGE_EXTRA_DEFAULT);
                // A missing or empty filename is reported as ERROR_LOADING before any loader is
                // created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // The error carries no filename extra when the filename was null, and an empty
                    // string when it was empty.
                    broadcastError(filename, null);
                } else {
                    // loadPlaylist also replaces the loader field, which is what the cancel check
                    // below and onStartCommand inspect.
                    Playlist playlist = loadPlaylist(filename, maxAge);
                    // Checked after the read, so a load that finished still reports as cancelled
                    // if a cancel arrived meanwhile. The expander may be left from an earlier
                    // EXPAND request; if it was cancelled, this load is reported as cancelled too.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        // This overrides FRESH if the read succeeded.
                        // AudioService.onPlaylistLoaded has already run in that case, but
                        // currentPlaylist is left unchanged.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            // Replaces currentPlaylist and broadcasts PLAYLIST_LOADED with the
                            // filename and playlist id; the status stays FRESH.
                            broadcastPlaylist(playlist, filename);
                        } else {
                            // The playlist is null when it was stale, not found, unreadable, or
                            // the read was cancelled or failed. The status extra lets receivers
                            // tell these apart, except that a failed read also gives ERROR_LOADING,
                            // and it can still be LOADING if the read was cancelled.
                            final Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                            broadcast.putExtra(STATUS_EXTRA, status.name());
                            broadcast.putExtra(FILENAME_EXTRA, filename);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding needs a current playlist. Without one the error carries neither a
                // filename nor an id.
                Playlist destination = getCurrentPlaylist();
                if (destination != null) {
                    Playlist playlist = null;
                    Resources resources = null;
                    // Kept in a local so the error reports after the build carry the id of the
                    // playlist being expanded.
                    final String destinationId = destination.id;
                    // Missing ids default to 0, which is not a valid resource, so getStringArray
                    // throws. All four extras must be supplied.
                    final int files = intent.getIntExtra(FILES_RES_ID_EXTRA, 0);
                    final int titles = intent.getIntExtra(TITLES_RES_ID_EXTRA, 0);
                    final int descriptions = intent.getIntExtra(DESCRIPTIONS_RES_ID_EXTRA, 0);
                    final int types = intent.getIntExtra(TRACK_TYPES_RES_ID_EXTRA, 0);
                    final String filename = intent.getStringExtra(FILENAME_EXTRA);
                    // A null filename passes this check. savePlaylist then rejects it and reports
                    // ERROR_SAVING.
                    final boolean shouldSave = !"".equals(filename)
                            && intent.getBooleanExtra(SAVE_EXTRA, false);
                    // A cancel that arrived before this request started ends it here, before any
                    // resources are read. The return skips the result checks below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, destination.id);
                        return;
                    } else {
                        resources = this.getResources();
                        // If getResources returned null, expander is not replaced and playlist
                        // stays null. This ends in ERROR_EXPANDING unless an earlier expander
                        // still in the field was cancelled.
                        if (resources != null) {
                            // Stored in the field before addTracks runs, so a cancel arriving
                            // during the build reaches this expander through onStartCommand.
                            expander = new Playlist.PlaylistExpander(destination.id, destination.title);
                            if (expander != null) {
                                final String[] fs = resources.getStringArray(files);
                                final String[] ts = resources.getStringArray(titles);
                                final String[] ds = resources.getStringArray(descriptions);
                                final String[] tt = resources.getStringArray(types);
                                // Carry the settings of the current playlist over to the expanded one
                                expander.description = destination.description;
                                expander.author = destination.author;
                                expander.category = destination.category;
                                expander.artwork = destination.artwork;
                                // The arrays are passed as files, titles, descriptions and track
                                // types, in the same order as the four resource extras.
                                playlist = expander.expand(fs, ts, ds, tt).build();
                            }
                        }
                    }
                    // Checked before the result, so a playlist built after a cancel is dropped.
                    if (expander != null && expander.isCancelled()) {
                        // currentPlaylist is left as the destination playlist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, destinationId);
                    } else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // currentPlaylist is replaced only afterwards, in broadcastExpanded.
                        AudioService.onPlaylistExpanded(playlist);
                        broadcastExpanded(playlist);
                        if (shouldSave) {
                            // Runs on the same worker thread after the expanded broadcast. The
                            // final status is SAVED or ERROR_SAVING instead of EXPANDED.
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        // Reached when no playlist was built, either because getResources gave
                        // null or because build returned null.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, destinationId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current at this moment. After an EXPAND that is the
                // expanded playlist, because broadcastExpanded replaced it.
                Playlist destination = getCurrentPlaylist();
                String filename = intent.getStringExtra(FILENAME_EXTRA);
                // A null current playlist or a missing filename ends in ERROR_SAVING.
                savePlaylist(destination, filename);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread, so a cancel takes effect at once instead of queueing behind the
        // running request. The intent is still passed to super, reaches onHandleIntent, and
        // matches no branch there.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {

            /*
             * The cancelled variable tells the worker thread to cancel before it runs
             * any more operations. The loader and expander are cancelled as well, to stop
             * any operation that is already running.
             */
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // Stopping the service means queued requests that have not started are not run.
            this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        /*
         * Cancel any running operation. The loader is not cancelled while a save
         * operation is in progress.
         */
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * The field feeds broadcasts from this instance, and the stored value feeds the static
     * readers.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        storeStatus(STATUS_KEY, status);
    }

    /**
     * The key is always STATUS_KEY in this class.
     */
    private void storeStatus(String key, PlaylistStatus status) {
        // Mode 0 is MODE_PRIVATE.
        final SharedPreferences settings = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                // Stores the enum name, which readStatus turns back into a constant with valueOf.
                editor.putString(key, status.name());
                // commit writes synchronously, so the stored status is current before the
                // broadcast that follows.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet, for example before the first request is
     * handled.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
        if (settings != null && settings.contains(STATUS_KEY)) {
            String s1 = settings.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored name matches no PlaylistStatus
            // constant.
            status = PlaylistStatus.valueOf(s1);
        }
        return status;
    }

    /**
     * Either argument may be null, and each extra is added only when present, so receivers must
     * allow for a missing filename or id.
     */
    private void broadcastError(String filename, String destinationId) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // Carries whatever status was set just before this call.
        broadcast.putExtra(STATUS_EXTRA, status.name());
        if (filename != null) {
            broadcast.putExtra(FILENAME_EXTRA, filename);
        }
        if (destinationId != null) {
            broadcast.putExtra(PLAYLIST_ID_EXTRA, destinationId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Called only after loader.save returned without throwing.
     */
    private void broadcastSaved(String filename) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(FILENAME_EXTRA, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * A null playlist sends nothing and leaves currentPlaylist as it was; onHandleIntent calls
     * this only with a non-null playlist.
     */
    private void broadcastExpanded(Playlist playlist) {
        if (playlist != null) {
            final Intent broadcast = new Intent();
            broadcast.setAction(ACTION_PLAYLIST_EXPANDED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Replaced before sending, so receivers calling getCurrentPlaylist see the new
            // playlist.
            currentPlaylist = playlist;
            broadcast.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
            broadcastManager.sendBroadcast(broadcast);
        }
    }

    /**
     * Works like broadcastExpanded but also carries the filename the playlist was read from.
     */
    private void broadcastPlaylist(Playlist playlist, String filename) {
        if (playlist != null) {
            final Intent broadcast = new Intent();
            broadcast.setAction(ACTION_PLAYLIST_LOADED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Replaced before sending, so receivers calling getCurrentPlaylist see the loaded
            // playlist.
            currentPlaylist = playlist;
            broadcast.putExtra(FILENAME_EXTRA, filename);
            broadcast.putExtra(PLAYLIST_ID_EXTRA, playlist.id);
            broadcastManager.sendBroadcast(broadcast);
        }
    }

    /**
     * Called from both the SAVE and EXPAND paths, so it sets SAVING itself.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        // Rejected arguments never pass through SAVING, so the status goes straight to
        // ERROR_SAVING.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Reuses the loader field, so onDestroy's SAVING check leaves this write running.
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader != null) {
                try {
                    // An IOException here skips SAVED and broadcastSaved and ends in the
                    // ERROR_SAVING report below.
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    // Returns on success. Only an IOException falls through to the error report.
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Returns null for a stale, missing or unreadable file, and for a cancelled or failed read.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {

        Playlist playlist = null;
        // A new loader for each request replaces the field, so a CANCELLED state set on an earlier
        // loader does not carry over. The cancelled flag still does carry over.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before the read, so time spent reading is not counted against the age.
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long difference = now - loader.timestamp;
                    // With maxAge 86,400,000 and a timestamp one hour old, the difference is
                    // 3,600,000, so the playlist is fresh. A timestamp in the future gives a
                    // negative difference and counts as stale unless maxAge is 0 or less.
                    if (maxAge <= 0 || (difference >= 0 && difference <= maxAge)) {
                        // The playlist is taken only after the age check passes, so a stale file
                        // returns null even though it was read.
                        playlist = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is told about the playlist here, before onHandleIntent
                        // replaces currentPlaylist and sends the LOADED broadcast.
                        AudioService.onPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (loader.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnf) {
                // FileNotFoundException extends IOException, so this catch must stay before the
                // general one or it would never be reached.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

}
