/*
 * Receives track info for one audio item and shows it in dialog 2 after removing dialog 3. It
 * fills the outer info fields from the item and from the track info, using empty strings when none
 * came back, then runs the outer access methods and sets showingTrackInfo.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774593_441d568a03$17 implements TrackInfoListener
{

	final Audioplayer_1605774593_441d568a03 outer;
    final AudioItem item;

    Audioplayer_1605774593_441d568a03$17(Audioplayer_1605774593_441d568a03 outer, AudioItem item1)
    {
        this.outer = outer;
        this.item = item1;
    }

    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        Audioplayer_1605774593_441d568a03.access$5300(outer);
        outer.infoTitle = item.title;
        // A null result still shows the dialog, with only the title and path filled in.
        if (trackinfo != null)
        {
            outer.infoArtist = trackinfo.artist;
            outer.infoAlbum = trackinfo.album;
            outer.infoYear = trackinfo.year;
        } else
        {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoYear = "";
        }
        // The comment is always blank, whether or not track info arrived.
        outer.infoComment = "";
        outer.infoPath = item.path;
        Audioplayer_1605774593_441d568a03.access$5100(outer);
        outer.showingTrackInfo = true;
        // Runs after showingTrackInfo is set to true, unlike the fallback Runnable, which runs the
        // same access method before filling the fields.
        Audioplayer_1605774593_441d568a03.access$5500(outer);
        outer.showDialog(2);
    }

}
