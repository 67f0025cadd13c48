/*
 * Takes the track-info result for one audio item, copies it and the item's title and description
 * into the player's info fields, then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773885_743b704901$17 implements TrackInfoListener {
    final Audioplayer_1605773885_743b704901 player;

    final AudioItem item;

    Audioplayer_1605773885_743b704901$17(Audioplayer_1605773885_743b704901 activity, AudioItem audioItem) {
        this.player       = activity;
        this.item          = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        player.removeDialog(3);
        Audioplayer_1605773885_743b704901.resetTrackInfo(player);
        player.infoTitle = item.title;

        // A null result still shows the dialog, with the artist, album and year fields set to
        // empty strings.
        if (trackInfo != null) {
            player.infoName = trackInfo.artist;
            player.infoCreator = trackInfo.album;
            player.infoDetails = trackInfo.year;
        } else {
            player.infoName = "";
            player.infoCreator = "";
            player.infoDetails = "";
        }

        // The comment is always blank; the description comes from the item, not the track info.
        player.infoComment = "";
        player.infoDescription = item.description;
        Audioplayer_1605773885_743b704901.applyTrackInfo(player);
        player.infoLoaded = true;
        Audioplayer_1605773885_743b704901.clearDisplayedTrack(player);
        player.showDialog(2);
    }
}
