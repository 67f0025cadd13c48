/*
 * Download listener for one audio item. When a download finishes, it passes the item and the
 * result to the outer object's access$3300. On error it keeps the message only for codes -3 and
 * -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824142_72d85a0bab$16 implements Downloader.DownloadListener
{
    final Audioplayer_1605824142_72d85a0bab this$0;
    final AudioItem val$audioItem;
    
    Audioplayer_1605824142_72d85a0bab$16(final Audioplayer_1605824142_72d85a0bab this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void onDownloadFinished(final DownloadResult downloadResult) {
        Audioplayer_1605824142_72d85a0bab.access$3300(this.this$0, this.val$audioItem, downloadResult);
    }
    
    @Override
    public final void onError(final String message, final int n) {
        // For any other code the message is dropped and lastErrorMessage keeps its earlier value.
        if (n != -3 && n != -1) {
            return;
        }
        this.this$0.lastErrorMessage = message;
    }
}
