/*
 * Runnable that shows dialog 2 for an AudioItem with only its title and path filled in and artist,
 * album, genre and comment blank. Before that it removes dialog 3, stops track-info loading and
 * clears the old details dialog. It matches the track-info callback's null case, except that here
 * clearDetailsDialog runs before the fields are set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774293_b3d118238d$18
    implements Runnable
{
    final Audioplayer_1605774293_b3d118238d outer;
    final AudioItem item;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Audioplayer_1605774293_b3d118238d.stopTrackInfoLoading(outer);
        Audioplayer_1605774293_b3d118238d.clearDetailsDialog(outer);
        outer.detailTitle = item.title;
        outer.detailArtist = "";
        outer.detailAlbum = "";
        outer.detailGenre = "";
        outer.detailComment = "";
        outer.detailFileName = item.path;
        Audioplayer_1605774293_b3d118238d.updateTrackDetails(outer);
        outer.showingDetails = true;
        outer.showDialog(2);
    }

    Audioplayer_1605774293_b3d118238d$18(Audioplayer_1605774293_b3d118238d audioplayer_1605774293_b3d118238d, AudioItem audioitem)
    {
        outer = audioplayer_1605774293_b3d118238d;
        item = audioitem;
    }
}
