/*
 * Track-info callback for one audio item: it removes dialog 3, fills the player's dialog fields,
 * marks the mini player as shown and opens dialog 2. Title and path always come from the item.
 * Artist, album and year come from the track info, or become empty strings when it is null. The
 * comment field is always cleared.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
        * Fills in the mini player details from the received track info and shows the dialog
        */
final class Audioplayer_1605793233_8f4afdcc09$17 implements TrackInfoListener {
    final AudioItem item;
    Audioplayer_1605793233_8f4afdcc09$17(Audioplayer_1605793233_8f4afdcc09 player, AudioItem item) {
        this.player = player; this.item = item;
    }
    final Audioplayer_1605793233_8f4afdcc09 player;

    @Override
    public void onTrackInfo(final TrackInfo trackInfo) {

        player.removeDialog(3);

        Audioplayer_1605793233_8f4afdcc09.access$5300(player);
        {
            player.dialogTitle = item.title;
            if (trackInfo != null) {
                player.dialogArtist = trackInfo.artist;
                player.dialogAlbum = trackInfo.album;
                // The description field receives the track's year.
                player.dialogDescription = trackInfo.year;
            }
            else {
                player.dialogArtist = "";
                player.dialogAlbum = "";
                player.dialogDescription = "";
            }
            player.dialogComment = "";
            player.dialogPath = item.path;
            Audioplayer_1605793233_8f4afdcc09.access$5100(player);
            // Set before access$5500 runs; the $18 runnable calls access$5500 before filling in
            // the fields and setting this flag.
            player.miniPlayerShown = true;
            Audioplayer_1605793233_8f4afdcc09.access$5500(player);
            player.showDialog(2);
        }

    }

}
