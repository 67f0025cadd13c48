/*
 * Applies track info for one audio item to the outer instance: it removes dialog 3, fills the
 * track fields, marks track info as loaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Anonymous listener for track info results
 */
final class Audioplayer_1605824527_d4053a3d60$17 implements TrackInfoListener {

    final Audioplayer_1605824527_d4053a3d60 outer;
    final AudioItem audioItem;

    Audioplayer_1605824527_d4053a3d60$17(
            final Audioplayer_1605824527_d4053a3d60 outer, final AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {

        outer.removeDialog(3);
        Audioplayer_1605824527_d4053a3d60.access$5300(outer);

        // Update member vars
        outer.trackTitle = audioItem.title;
        // A null trackInfo leaves artist, album and year empty, the same defaults $18 sets; the
        // genre is always empty and the URL is always the item's path.
        if (trackInfo != null) {
            outer.trackArtist = trackInfo.artist;
            outer.trackAlbum = trackInfo.album;
            outer.trackYear = trackInfo.year;
        } else {
            // Use default track info
            outer.trackArtist = "";
            outer.trackAlbum = "";
            outer.trackYear = "";
        }
        outer.trackGenre = "";
        outer.trackUrl = audioItem.path;
        Audioplayer_1605824527_d4053a3d60.access$5100(outer);
        // trackInfoLoaded is set before access$5500 runs here, while $18 calls access$5500 before
        // any field is filled.
        outer.trackInfoLoaded = true;
        Audioplayer_1605824527_d4053a3d60.access$5500(outer);
        outer.showDialog(2);
    }

}
