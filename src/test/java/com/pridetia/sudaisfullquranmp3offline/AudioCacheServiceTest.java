/*
 * Drives AudioCacheService through its bound API against the local audio host. The tests cover
 * downloading, deleting, cancelling, error answers, switching caches mid-download and merging an
 * older cache file. Intents the service starts are not run on their own: they wait in
 * StartedServices, and each test chooses when and in what order they run. That is how a race such
 * as a cancel arriving before its download is made repeatable. A local receiver, registered before
 * each test and removed after it, records every DOWNLOADED, DELETED and ERROR broadcast in arrival
 * order.
 */
package com.pridetia.sudaisfullquranmp3offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The offline cache against the stand-in audio host. Services the cache service starts are run
 * here in order, as the system would run them, and their broadcasts delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {

    /**
     * Prefix of the three actions the receiver listens for; the full action is this prefix plus
     * DOWNLOADED, DELETED or ERROR.
     */
    private static final String BROADCAST = "com.pridetia.sudaisfullquranmp3offline.AudioCache.broadcast.";

    private final StartedServices started = new StartedServices();
    /**
     * Appended to in arrival order, so tests compare it as ordered lists.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private Application app;
    private String baseUrl;

    @BeforeClass
    public static void startAudioHost() throws Exception {
        AudioHost.start();
    }

    @AfterClass
    public static void stopAudioHost() {
        AudioHost.stop();
    }

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        baseUrl = app.getString(R.string.base_url);
        final IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"DOWNLOADED", "DELETED", "ERROR"}) filter.addAction(BROADCAST + name);
        // An intent that carries a category only matches a filter that lists that category, so the
        // default category is added.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void stop() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        started.destroyAll();
    }

    @Test
    public void downloadsTwoTracksDeletesOneAndTheCacheOutlivesTheService() throws Exception {
        // bind() puts this service's controller at index 0 of started.services; the removal
        // further down relies on that.
        final AudioCacheApi cache = bind();
        cache.setCurrentCache("job");
        // Runs whatever setCurrentCache queued before any download is requested.
        started.runAll();
        final String one = baseUrl + "track1.mp3";
        final String two = baseUrl + "track2.mp3";
        assertTrue(cache.download(one));
        assertTrue(cache.download(two));
        // Both download intents run here in request order, so DOWNLOADED arrives for one and then
        // for two.
        started.runAll();
        assertEquals(Arrays.asList(one, two), uris("DOWNLOADED"));
        for (String uri : new String[] {one, two}) {
            assertEquals(CacheItem.CacheStatus.DOWNLOADED, cache.getItem(uri).status);
            final String name = uri.substring(baseUrl.length());
            // The file name is the URI minus the base URL, for example track1.mp3; the cached copy
            // must match that file under stubs/audio-host/files byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/audio-host/files", name).toPath()),
                    Files.readAllBytes(new File(cache.getItemPath(uri)).toPath()));
        }

        // Asked again, a downloaded track is only reported, and the service leaves the foreground
        assertTrue(cache.download(one));
        assertTrue(shadowOf((AudioCacheService) cache).isForegroundStopped());

        final File twoFile = new File(cache.getItemPath(two));
        assertTrue(cache.deleteCacheItem(two));
        // Deletion is awaited by polling for its DELETED broadcast rather than by running queued
        // intents.
        StartedServices.await(() -> uris("DELETED").contains(two));
        assertFalse(twoFile.exists());

        // The app goes: the service saves the cache, and a new process has no maps in memory
        started.services.remove(0).destroy();
        started.runAll();
        // Clearing the registered map for "job" makes the next service read the cache back from
        // its file instead of reusing memory.
        AudioCacheService.registerCacheMap("job", null);
        final AudioCacheApi again = bind();
        again.setCurrentCache("job");
        started.runAll();
        assertTrue(again.isDownloaded(one));
        assertTrue(new File(again.getItemPath(one)).exists());
        // track2 was deleted before the save, so the reloaded map must not list it as downloaded.
        assertFalse(again.isDownloaded(two));
    }

    @Test
    public void cancelOfAQueuedDownloadEndsItWithoutAFile() throws Exception {
        final AudioCacheApi cache = bind();
        final String uri = baseUrl + "track3.mp3";
        cache.download(uri);
        cache.cancelDownload(uri);
        // next() takes the download intent out of the queue without running it, which leaves the
        // cancel intent at the head.
        final Intent download = started.next();
        // The cancel reaches the downloader while the download still waits in its queue
        started.run(started.next());
        // The download then runs after its cancel, and it must end CANCELLED with no file written.
        started.run(download);
        assertEquals(CacheItem.CacheStatus.CANCELLED, cache.getItem(uri).status);
        assertFalse(new File(cache.getItemPath(uri)).exists());
    }

    @Test
    public void anAnswerOf404OrHtmlIsAnError() throws Exception {
        final AudioCacheApi cache = bind();
        final String missing = baseUrl + "missing.mp3";
        // The host's folder listing is text/html
        final String listing = baseUrl;
        cache.download(missing);
        cache.download(listing);
        started.runAll();
        final List<String> messages = new ArrayList<>();
        for (Intent intent : broadcasts) messages.add(intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FILE"));
        // Each error broadcast carries the host's message in the FILE extra: the HTTP status for a
        // missing file, or the content type for the listing. Exactly these two broadcasts are
        // expected, in request order.
        assertEquals(Arrays.asList("HTTP 404: " + missing, "text/html: " + listing), messages);
        for (String uri : new String[] {missing, listing}) {
            assertEquals(CacheItem.CacheStatus.ERROR, cache.getItem(uri).status);
            assertFalse(new File(cache.getItemPath(uri)).exists());
        }
    }

    @Test
    public void aDownloadFinishedForAnotherCacheGoesIntoThatCacheFile() throws Exception {
        final AudioCacheApi cache = bind();
        cache.setCurrentCache("first");
        started.runAll();
        final String uri = baseUrl + "track1.mp3";
        cache.download(uri);
        // The download intent is held back so that the cache switch runs before it.
        final Intent download = started.next();
        // The player switches cache while the download waits
        cache.setCurrentCache("second");
        started.runAll();
        started.run(download);
        started.runAll();
        assertEquals(Collections.singletonList(uri), uris("DOWNLOADED"));
        // The finished download was written to "first", so the current cache "second" must not
        // hold the item.
        assertFalse(cache.hasItem(uri));
        // A map built here, outside the service, reads the file named "first" from app storage to
        // confirm the item was saved there.
        final AudioCacheMap first = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
        try (InputStream in = app.openFileInput("first")) {
            first.readFrom(in);
        }
        assertTrue(first.isDownloaded(uri));
        assertTrue(new File(first.getPath(uri)).exists());
    }

    @Test
    public void requestLoadMergesACacheFileOnceAndMarksItNotFound() throws Exception {
        final String uri = baseUrl + "track2.mp3";
        // Writes an older cache file named "old" holding one item marked saved; loading it should
        // merge that item into the current cache.
        final AudioCacheMap old = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
        old.setSaved(uri, true);
        try (OutputStream out = app.openFileOutput("old", Context.MODE_PRIVATE)) {
            old.writeTo(out);
        }
        final AudioCacheApi cache = bind();
        cache.setCurrentCache("new");
        started.runAll();
        cache.requestLoad("old");
        // "absent" has no file, which exercises the not-found path.
        cache.requestLoad("absent");
        started.runAll();
        assertTrue(cache.isDownloaded(uri));
        // The merged file is removed after it is read, so the test polls until it is gone.
        StartedServices.await(() -> !app.getFileStreamPath("old").exists());
        // Both are marked not found, so no loader starts again
        cache.requestLoad("old");
        cache.requestLoad("absent");
        // null from next() shows that the repeated requests queued no new intent.
        assertNull(started.next());
    }

    @SuppressWarnings("unchecked")
    private AudioCacheApi bind() {
        final ServiceController<AudioCacheService> controller = Robolectric.buildService(AudioCacheService.class).create();
        started.services.add(0, controller);
        return ((ServiceBinder<AudioCacheService>) controller.get().onBind(new Intent(app, AudioCacheService.class))).getService();
    }

    /**
     * Collects the FROM_URI extra of each recorded broadcast whose action is the prefix plus name,
     * in arrival order; for example, uris("DOWNLOADED") after two downloads gives the track1 URI
     * and then the track2 URI.
     */
    private List<String> uris(String name) {
        final List<String> uris = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if ((BROADCAST + name).equals(intent.getAction())) uris.add(intent.getStringExtra("com.pridetia.sudaisfullquranmp3offline.extra.FROM_URI"));
        }
        return uris;
    }
}
