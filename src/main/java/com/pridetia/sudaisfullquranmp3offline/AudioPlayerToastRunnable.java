/*
 * Closes dialog 3 and shows a long toast saying the track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioPlayerToastRunnable implements Runnable {
    final Audioplayer_1605792699_3405d55cc2 audioPlayer;
    AudioPlayerToastRunnable(Audioplayer_1605792699_3405d55cc2 audioPlayer_) {
        audioPlayer = audioPlayer_;
    }

    @Override public final void run() {
        audioPlayer.removeDialog(3);
        // The player activity serves as the toast's Context.
        Toast.makeText(audioPlayer, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
};
