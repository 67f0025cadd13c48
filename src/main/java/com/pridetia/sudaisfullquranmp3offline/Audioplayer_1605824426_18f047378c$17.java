/*
 * Track-info callback for one audio item: it closes dialog 3, fills the player's info fields from
 * the returned tags or with empty text when none came back, sets infoReady and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824426_18f047378c$17 implements TrackInfoListener {

    Audioplayer_1605824426_18f047378c$17(Audioplayer_1605824426_18f047378c playerActivity, AudioItem audioitem)
    {
        outer = playerActivity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.access$5300(outer);
        outer.infoTitle = item.title;
        // A null result still shows the dialog, with only the title and path filled in.
        if(trackinfo != null)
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
        outer.infoComment = "";
        outer.infoPath = item.path;
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.access$5100(outer);
        outer.infoReady = true;
        // access$5500 runs here after the fields and infoReady are set, while the Runnable variant
        // calls it before filling them.
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.access$5500(outer);
        outer.showDialog(2);
    }

    final AudioItem item;
    final Audioplayer_1605824426_18f047378c outer;
}
