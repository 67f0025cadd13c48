/*
 * Fills the player's track fields for one audio item with no track info: only the title and path
 * come from the item and the rest are blank. It then marks the info ready and opens dialog 2,
 * after closing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792834_8f69863163$18 implements Runnable {

    Audioplayer_1605792834_8f69863163$18(Audioplayer_1605792834_8f69863163 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

        @Override   // java.lang.Runnable
        public final void run() {
            player.removeDialog(3);
            Audioplayer_1605792834_8f69863163.access$5300(player);
            // Unlike the track-info listener, this calls access$5500 before the fields are filled
            // and before infoReady is set.
            Audioplayer_1605792834_8f69863163.access$5500(player);
            player.trackName = item.title;
            player.trackTitle = "";
            player.trackAuthor = "";
            player.trackPublisher = "";
            player.trackDescription = "";
            player.trackUrl = item.path;
            Audioplayer_1605792834_8f69863163.access$5100(player);
            player.infoReady = true;
            player.showDialog(2);
        }

        private final Audioplayer_1605792834_8f69863163 player;
        private final AudioItem item;
    }
