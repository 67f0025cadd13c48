/*
 * Handles the track-info result for one audio item: it closes dialog 3, fills the player's track
 * fields from the info, or blanks them when the info is null, then marks the info ready and opens
 * dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792834_8f69863163$17 implements TrackInfoListener {

    Audioplayer_1605792834_8f69863163$17(Audioplayer_1605792834_8f69863163 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

        @Override   // com.pridetia.sudaisfullquranmp3offline.TrackInfoListener
        public final void onTrackInfo(TrackInfo trackInfo) {
            
            player.removeDialog(3);

            Audioplayer_1605792834_8f69863163.access$5300(player);
            
            player.trackName = item.title;

            if(trackInfo != null) {

                // Album goes into trackAuthor and year into trackPublisher; the description is
                // always blank and the URL is always the item's path.
                player.trackTitle = trackInfo.title;
                player.trackAuthor = trackInfo.album;
                player.trackPublisher = trackInfo.year;

            } else {

                player.trackTitle = "";
                player.trackAuthor = "";
                player.trackPublisher = "";
            }
            
            player.trackDescription = "";
            player.trackUrl = item.path;
            
            Audioplayer_1605792834_8f69863163.access$5100(player);

            // infoReady is set only after the fields are filled and access$5100 has run, and
            // access$5500 runs after that.
            player.infoReady = true;

            Audioplayer_1605792834_8f69863163.access$5500(player);

            player.showDialog(2);
        }

        private final Audioplayer_1605792834_8f69863163 player;
        private final AudioItem item;
    }
