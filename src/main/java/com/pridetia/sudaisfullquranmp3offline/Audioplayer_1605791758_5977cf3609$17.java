/*
 * Track info callback for one AudioItem. It closes dialog 3, fills the outer object's info fields
 * and then opens dialog 2. Title and path always come from the item, while artist, album and year
 * come from the TrackInfo.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791758_5977cf3609$17 implements TrackInfoListener
{
    final Audioplayer_1605791758_5977cf3609 outer;
    final AudioItem item;

    Audioplayer_1605791758_5977cf3609$17(final Audioplayer_1605791758_5977cf3609 outer, final AudioItem item) {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.outer.removeDialog(3);
        Audioplayer_1605791758_5977cf3609.access$5300(this.outer);
        this.outer.infoTitle = this.item.title;
        // A null TrackInfo still opens dialog 2, with empty strings in place of the artist, album
        // and year.
        if (trackInfo != null) {
            this.outer.infoArtist = trackInfo.artist;
            this.outer.infoAlbum = trackInfo.album;
            this.outer.infoYear = trackInfo.year;
        }
        else {
            this.outer.infoArtist = "";
            this.outer.infoAlbum = "";
            this.outer.infoYear = "";
        }
        // The comment field is cleared in both cases, whatever the TrackInfo holds.
        this.outer.infoComment = "";
        this.outer.infoPath = this.item.path;
        Audioplayer_1605791758_5977cf3609.access$5100(this.outer);
        this.outer.showTrackInfo = true;
        Audioplayer_1605791758_5977cf3609.access$5500(this.outer);
        this.outer.showDialog(2);
    }
}
