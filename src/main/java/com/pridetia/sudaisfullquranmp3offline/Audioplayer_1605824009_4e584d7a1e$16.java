/*
 * Forwards the finished download for one audio item to the outer player through access$3300, and
 * stores error text in the outer downloadMessage for codes -1 and -3.
 */
package com.pridetia.sudaisfullquranmp3offline;

    final class Audioplayer_1605824009_4e584d7a1e$16 implements Downloader.DownloadListener {
        final Audioplayer_1605824009_4e584d7a1e this$0;
         final AudioItem item;

        @Override
        public final void onDownloadFinished(DownloadResult result) {
            Audioplayer_1605824009_4e584d7a1e.access$3300(this$0, item, result);
        }

        @Override
        public final void onError(String s, int k) {
            // Code -2 and any code other than -1 and -3 leave downloadMessage unchanged.
            if(k == -2)
                return;
            if(k == -3) {
                this$0.downloadMessage = s;
                return;
            }
            if(k == -1)
                this$0.downloadMessage = s;
        }

         Audioplayer_1605824009_4e584d7a1e$16(Audioplayer_1605824009_4e584d7a1e this$0, AudioItem audioitem) {
            this.this$0 = this$0;
            item = audioitem;
        }
    }
