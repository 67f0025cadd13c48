package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * A Toast needs a Looper thread, so this runnable must run on the main thread.
 */
final class AudioPlayerToastRunnable implements Runnable {
    final AudioPlayer audioPlayer;
    AudioPlayerToastRunnable(AudioPlayer audioPlayer_) {
        audioPlayer = audioPlayer_;
    }

    @Override public final void run() {
        audioPlayer.removeDialog(3);
        Toast.makeText(audioPlayer, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
};
