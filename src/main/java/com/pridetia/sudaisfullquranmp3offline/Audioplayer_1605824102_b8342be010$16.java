/*
 * Forwards the download result for one AudioItem to the outer player through access$3300; on an
 * error it records the message in outer.downloadErrorMessage only for codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824102_b8342be010$16 implements 
	Downloader.DownloadListener {
final Audioplayer_1605824102_b8342be010 outer;
final AudioItem item;

Audioplayer_1605824102_b8342be010$16(Audioplayer_1605824102_b8342be010 outer, AudioItem item) {
	this.outer = outer;
	this.item = item;
}

@Override
public final void onDownloadFinished(DownloadResult downloadResult) {
    Audioplayer_1605824102_b8342be010.access$3300(outer, item, downloadResult);
}

@Override
public final void onError(String msg, int errorCode) {
	// Any other error code is ignored.
	if (errorCode == -3 || errorCode == -1) {
		
		outer.downloadErrorMessage = msg;
	}
}
}
