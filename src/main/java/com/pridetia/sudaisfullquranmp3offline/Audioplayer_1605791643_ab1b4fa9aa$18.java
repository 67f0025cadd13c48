/*
 * Fills the owner player's track fields for one audio item without any track info, leaving artist,
 * album, year and comment empty, then raises trackInfoChanged and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791643_ab1b4fa9aa$18
		implements
			java.lang.Runnable
{

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5300(owner);
        // Unlike the track info listener, access$5500 runs here before the track fields are filled
        // rather than after.
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5500(owner);
        owner.trackTitle=audioItem.title;
        owner.trackArtist="";
        owner.trackAlbum="";
        owner.trackYear="";
        owner.trackComment="";
        owner.trackPath=audioItem.path;
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5100(owner);
        owner.trackInfoChanged=true;
        owner.showDialog(2);
    }

    final com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa owner;
    final com.pridetia.sudaisfullquranmp3offline.AudioItem audioItem;
    Audioplayer_1605791643_ab1b4fa9aa$18(com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa player, com.pridetia.sudaisfullquranmp3offline.AudioItem item)
    {
        owner = player;
        audioItem = item;
    }
}
