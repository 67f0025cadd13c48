/*
 * Handles track info for one AudioItem. It closes dialog 3, fills the player's track fields from
 * the item and the TrackInfo, refreshes the messages cache, releases the media objects and then
 * shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792970_71e297b98d$17 implements TrackInfoListener {
    final AudioItem val$item;
    final Audioplayer_1605792970_71e297b98d this$0;

    Audioplayer_1605792970_71e297b98d$17(Audioplayer_1605792970_71e297b98d audioplayer, AudioItem audioitem) {
        this.this$0 = audioplayer;
        this.val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this.this$0.removeDialog(3);
        this.this$0._processTrackIdToPlay();
        this.this$0.trackTitle = this.val$item.title;
        // A null trackinfo writes empty artist, album and genre, so values from the previous track
        // are not kept.
        if (trackinfo != null) {
            this.this$0.trackArtist = trackinfo.artist;
            this.this$0.trackAlbum = trackinfo.album;
            this.this$0.trackGenre = trackinfo.genre;
        } else {
            this.this$0.trackArtist = "";
            this.this$0.trackAlbum = "";
            this.this$0.trackGenre = "";
        }
        // The comment is always cleared, because the TrackInfo fields read here give no value for
        // it.
        this.this$0.trackComment = "";
        this.this$0.trackPath = this.val$item.path;
        this.this$0._updateMessagesCache();
        this.this$0.showTrackInfo = true;
        this.this$0._releaseMediaObjects();
        this.this$0.showDialog(2);
    }
}
