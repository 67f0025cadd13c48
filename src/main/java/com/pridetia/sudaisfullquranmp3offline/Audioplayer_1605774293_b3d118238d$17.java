/*
 * Track-info callback that fills the outer class's detail fields for one AudioItem and then shows
 * dialog 2, after removing dialog 3 and stopping track-info loading. Title and path always come
 * from the item. Artist, album and genre come from the TrackInfo, or are set to empty strings when
 * it is null, and the comment is always cleared. The old details dialog is cleared only after
 * showingDetails is set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774293_b3d118238d$17
    implements TrackInfoListener
{
    final Audioplayer_1605774293_b3d118238d outer;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        outer.removeDialog(3);
        Audioplayer_1605774293_b3d118238d.stopTrackInfoLoading(outer);
        outer.detailTitle = item.title;
        if (trackinfo != null)
        {
            outer.detailArtist = trackinfo.artist;
            outer.detailAlbum = trackinfo.album;
            outer.detailGenre = trackinfo.genre;
        } else
        {
            outer.detailArtist = "";
            outer.detailAlbum = "";
            outer.detailGenre = "";
        }
        outer.detailComment = "";
        outer.detailFileName = item.path;
        Audioplayer_1605774293_b3d118238d.updateTrackDetails(outer);
        outer.showingDetails = true;
        Audioplayer_1605774293_b3d118238d.clearDetailsDialog(outer);
        outer.showDialog(2);
    }

    Audioplayer_1605774293_b3d118238d$17(Audioplayer_1605774293_b3d118238d audioplayer_1605774293_b3d118238d, AudioItem audioitem)
    {
        outer = audioplayer_1605774293_b3d118238d;
        item = audioitem;
    }
}
