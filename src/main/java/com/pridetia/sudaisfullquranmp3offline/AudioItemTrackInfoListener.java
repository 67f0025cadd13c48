/*
 * Takes the track info delivered for one AudioItem and copies it into the owner's info fields,
 * then removes dialog 3 and shows dialog 2. When trackInfo is null, artist, album and genre become
 * empty strings, while title and location still come from the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioItemTrackInfoListener implements TrackInfoListener {
    
    private final Audioplayer_1605768618_1189a7c660 owner;
    private final AudioItem item;
    
    AudioItemTrackInfoListener(Audioplayer_1605768618_1189a7c660 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.TrackInfoListener#onTrackInfoUpdate(com.pridetia.sudaisfullquranmp3offline.TrackInfo)
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1605768618_1189a7c660.access$5300(owner);
        owner.infoTitle = item.title;
        if (trackInfo != null) {
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.infoGenre = trackInfo.genre;
        } else {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
        }
        owner.infoComment = "";
        owner.infoLocation = item.path; // from audioItem
        Audioplayer_1605768618_1189a7c660.access$5100(owner);
        // infoReady is set only after every info field has been filled, so the ready flag never
        // covers a half-filled set.
        owner.infoReady = true;
        Audioplayer_1605768618_1189a7c660.access$5500(owner);
        owner.showDialog(2);
    }
}
