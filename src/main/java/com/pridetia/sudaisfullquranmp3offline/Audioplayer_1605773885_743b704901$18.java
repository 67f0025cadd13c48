/*
 * Shows dialog 2 for one audio item without any track info: only the item's title and description
 * are filled in, and every other info field is blanked.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773885_743b704901$18 implements Runnable {
    final Audioplayer_1605773885_743b704901 player;

    final AudioItem item;

    Audioplayer_1605773885_743b704901$18(Audioplayer_1605773885_743b704901 activity, AudioItem audioItem) {
        this.player  = activity;
        this.item     = audioItem;
    }

    @Override public final void run() {
        player.removeDialog(3);
        Audioplayer_1605773885_743b704901.resetTrackInfo(player);
        // Unlike the track-info listener, this runs clearDisplayedTrack before the fields are
        // filled rather than after.
        Audioplayer_1605773885_743b704901.clearDisplayedTrack(player);
        player.infoTitle = item.title;
        player.infoName = "";
        player.infoCreator = "";
        player.infoDetails = "";
        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1605773885_743b704901.applyTrackInfo(player);
        player.infoLoaded = true;
        player.showDialog(2);
    }
}
