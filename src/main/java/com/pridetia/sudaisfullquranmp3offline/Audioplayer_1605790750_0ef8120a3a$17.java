/*
 * Fills the player's track-information fields for one audio item from the delivered TrackInfo,
 * then sets showTrackInfo and opens the managed dialog with id 2. Dialog 3 is removed first, so
 * that one is closed before the new one opens.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790750_0ef8120a3a$17 implements TrackInfoListener {

    final AudioItem val$item;

    Audioplayer_1605790750_0ef8120a3a$17(Audioplayer_1605790750_0ef8120a3a audioplayer, AudioItem audioitem) {
        outer = audioplayer;
        val$item = audioitem;
    }

    /**
     * Fills the player's track information and shows the track information dialog.
     * @param trackInfo the track information, or null if none
     */
    @Override
    public final void onTrackInfo (final TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_1605790750_0ef8120a3a.access$5300(outer);

        // Track info for this item.
        outer.infoTitle = val$item.title;
        // A null TrackInfo gives empty strings instead of nulls, so the artist, album and genre
        // never keep values from an earlier item.
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoDescription = val$item.description;

        Audioplayer_1605790750_0ef8120a3a.access$5100(outer);
        outer.showTrackInfo = true;
        Audioplayer_1605790750_0ef8120a3a.access$5500(outer);
        // Shown last, after every field and flag is set, so the dialog reads this item's values.
        outer.showDialog(2);
    }

    final Audioplayer_1605790750_0ef8120a3a outer;
}
