/*
 * Shares one host process across test classes. start() returns at once when a host already
 * answers; otherwise it launches the script and polls until the host answers. Because it probes
 * first, a host left running, or started by another class, is reused.
 */
package com.pridetia.sudaisfullquranmp3offline;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts the stand-in audio host, stubs/audio-host/serve.sh, for the tests (its log goes to
 * target/audio-host.log), unless it already answers on the port of the base_url setting.
 */
final class AudioHost {

    private static final String BASE_URL = "http://127.0.0.1:8765/";
    private static Process process;

    private AudioHost() {
    }

    static void start() throws Exception {
        if (answers()) return;
        process = new ProcessBuilder("bash", "stubs/audio-host/serve.sh")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/audio-host.log"))
                .start();
        // The first start also makes the files
        for (int i = 0; (i < 1200) && process.isAlive() && !answers(); i++) Thread.sleep(100);
        if (!answers()) throw new IllegalStateException("The stand-in audio host did not start; see target/audio-host.log");
    }

    static void stop() {
        // Only a process this class launched is destroyed; a host found already running is left
        // alone.
        if (process != null) process.destroy();
        process = null;
    }

    private static boolean answers() {
        try {
            // The host counts as up only when untagged.mp3 answers 200; any connection error means
            // it is not up yet.
            return ((HttpURLConnection) new URL(BASE_URL + "untagged.mp3").openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
