/*
 * Receives track info for one audio item and updates the owner player with it: it removes dialog
 * 3, calls access$5300, fills the track fields, calls access$5100, raises trackInfoChanged, calls
 * access$5500 and then shows dialog 2. Title and path always come from the item, not from the
 * track info.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791643_ab1b4fa9aa$17
		implements
			com.pridetia.sudaisfullquranmp3offline.TrackInfoListener
{

    @Override
    public final void onTrackInfo(com.pridetia.sudaisfullquranmp3offline.TrackInfo trackInfo)
    {
        owner.removeDialog(3);
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5300(owner);
        owner.trackTitle=audioItem.title;
        // With no track info, artist, album and year become empty strings, so values from a
        // previously shown track are cleared rather than kept.
        if(trackInfo!=null)
        {
            owner.trackArtist=trackInfo.artist;
            owner.trackAlbum=trackInfo.album;
            owner.trackYear=trackInfo.year;
        } else
        {
            owner.trackArtist="";
            owner.trackAlbum="";
            owner.trackYear="";
        }
        owner.trackComment="";
        owner.trackPath=audioItem.path;
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5100(owner);
        owner.trackInfoChanged=true;
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$5500(owner);
        owner.showDialog(2);
    }

    final com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa owner;
    final com.pridetia.sudaisfullquranmp3offline.AudioItem audioItem;
    Audioplayer_1605791643_ab1b4fa9aa$17(com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa player, com.pridetia.sudaisfullquranmp3offline.AudioItem item)
    {
        owner = player;
        audioItem = item;
    }
}
