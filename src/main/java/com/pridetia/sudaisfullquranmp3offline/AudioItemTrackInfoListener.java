package com.pridetia.sudaisfullquranmp3offline;

final class AudioItemTrackInfoListener implements TrackInfoListener {
    
    private final AudioplayerActivity owner;
    private final AudioItem item;
    
    AudioItemTrackInfoListener(AudioplayerActivity owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    /* (non-Javadoc)
     * @see com.pridetia.sudaisfullquranmp3offline.TrackInfoListener#onTrackInfoUpdate(com.pridetia.sudaisfullquranmp3offline.TrackInfo)
     */
    @Override
    public final void onTrackInfoUpdate(TrackInfo trackInfo) {
        // Artist, album and genre come from trackInfo, or are blanked when it is null; title and
        // location always come from the item. infoReady turns true only after every field is
        // filled, just before showDialog(2).
        owner.removeDialog(3);
        AudioplayerActivity.access$5300(owner);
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
        owner.infoLocation = item.location; // from audioItem
        AudioplayerActivity.access$5100(owner);
        owner.infoReady = true;
        AudioplayerActivity.access$5500(owner);
        owner.showDialog(2);
    }
}
