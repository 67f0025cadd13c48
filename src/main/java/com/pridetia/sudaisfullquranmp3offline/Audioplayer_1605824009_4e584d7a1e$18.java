/*
 * Fills the outer player's info fields for one audio item from its title and path alone, with
 * artist, album, year and comment blank, after removing dialog 3; it then marks track info loaded
 * and shows dialog 2, calling access$5500 before the fields are filled.
 */
package com.pridetia.sudaisfullquranmp3offline;

    final class Audioplayer_1605824009_4e584d7a1e$18 implements Runnable {
        final Audioplayer_1605824009_4e584d7a1e this$0;
         final AudioItem item;

        @Override
        public final void run() {
            this$0.removeDialog(3);
            Audioplayer_1605824009_4e584d7a1e.access$5300(this$0);
            Audioplayer_1605824009_4e584d7a1e.access$5500(this$0);
            this$0.infoTitle = item.title;
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
            this$0.infoComment = "";
            this$0.infoLocation = item.path;
            Audioplayer_1605824009_4e584d7a1e.access$5100(this$0);
            this$0.trackInfoLoaded = true;
            this$0.showDialog(2);
        }

         Audioplayer_1605824009_4e584d7a1e$18(Audioplayer_1605824009_4e584d7a1e this$0, AudioItem audioitem) {
            this.this$0 = this$0;
            item = audioitem;
        }
    }
