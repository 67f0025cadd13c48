/*
 * Receives download callbacks for one audio item: a finished download is passed with the item to
 * the owner's access$3300, and some errors record their message in owner.downloadMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790824_d75bc1721d$16 implements Downloader.DownloadListener { Audioplayer_1605790824_d75bc1721d$16(Audioplayer_1605790824_d75bc1721d audioplayer_1605790824_d75bc1721d, AudioItem audioitem) {
        super();
        this.owner = audioplayer_1605790824_d75bc1721d;item =audioitem;
    }

    final Audioplayer_1605790824_d75bc1721d owner;
    final AudioItem item;

    @Override
    public final void onDownloadFinished(DownloadResult dl)
    {
        Audioplayer_1605790824_d75bc1721d.access$3300(owner, item, dl);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the message; any other code leaves downloadMessage unchanged.
        if (i == -3 || i == -1)
        {
            owner.downloadMessage = s;
        }
    }
}
