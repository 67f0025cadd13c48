/*
 * Handles fetched track info for one audio item: it removes dialog 3, fills the outer player's
 * info fields from the item and the TrackInfo, marks trackInfoLoaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

    final class Audioplayer_1605824009_4e584d7a1e$17 implements TrackInfoListener {
        final Audioplayer_1605824009_4e584d7a1e this$0;
         final AudioItem item;

        @Override
        public final void onTrackInfo(TrackInfo trackinfo) {
            this$0.removeDialog(3);
            Audioplayer_1605824009_4e584d7a1e.access$5300(this$0);
            this$0.infoTitle = item.title;
            // A null TrackInfo blanks artist, album and year instead of failing, so dialog 2 still
            // opens with the item's title and path.
            if(trackinfo != null) {
                this$0.infoArtist = trackinfo.artist;
                this$0.infoAlbum = trackinfo.album;
                this$0.infoYear = trackinfo.year;
            } else {
                this$0.infoArtist = "";
                this$0.infoAlbum = "";
                this$0.infoYear = "";
            }
            this$0.infoComment = "";
            this$0.infoLocation = item.path;
            Audioplayer_1605824009_4e584d7a1e.access$5100(this$0);
            this$0.trackInfoLoaded = true;
            Audioplayer_1605824009_4e584d7a1e.access$5500(this$0);
            this$0.showDialog(2);
        }

         Audioplayer_1605824009_4e584d7a1e$17(Audioplayer_1605824009_4e584d7a1e this$0, AudioItem audioitem) {
            this.this$0 = this$0;
            item = audioitem;
        }
    }
