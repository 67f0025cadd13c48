/*
 * Track-info listener that createTrackInfoListener builds for one item. When info arrives, it
 * closes dialog 3 and clears the info text. It then copies title and description from the item,
 * and artist, album and year from trackInfo, into the activity's fields. Finally it rebuilds the
 * text, renews the info dialog and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the activity's info fields for one item. Artist, album and year are blanked when trackInfo
 * is null, and genre is always blank. hasTrackInfo is set before startPlayer runs.
 */
final class Audioplayer_1605774996_41ced9201a$17
implements
        TrackInfoListener {
    final Audioplayer_1605774996_41ced9201a outer;
    final AudioItem                               audioItem;

    Audioplayer_1605774996_41ced9201a$17(
            final Audioplayer_1605774996_41ced9201a outer,
            final AudioItem audioItem) {
        super();

        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        outer.removeDialog(3);
        outer.setPlayProgressBar();
        outer.infoTitle = audioItem.title;
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoYear = trackInfo.year;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoYear = "";
        }
        outer.infoGenre = "";
		outer.infoDescription = audioItem.description;
        // setTrackInfo only delegates to buildInfoText, and every info field is assigned above it.
        outer.setTrackInfo();
        outer.hasTrackInfo = true;
        // startPlayer only delegates to renewInfoDialog, so nothing on this path starts playback.
        outer.startPlayer();
        outer.showDialog(2);
    }
}
