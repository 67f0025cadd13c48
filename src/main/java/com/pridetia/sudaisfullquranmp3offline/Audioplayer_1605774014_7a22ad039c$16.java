/*
 * Download listener for one outer player and one AudioItem: a finished download goes to the outer
 * class's access$3300 with that item, and certain error codes record the failing path on the
 * player.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774014_7a22ad039c$16 implements Downloader.DownloadListener {
	final AudioItem val$a;
	final Audioplayer_1605774014_7a22ad039c this$0;

	Audioplayer_1605774014_7a22ad039c$16(Audioplayer_1605774014_7a22ad039c this$0, AudioItem val$a) {
		super();
		this.this$0 = this$0;
		this.val$a = val$a;
	}

	@Override
	public final void onDownloadFinished(DownloadResult download) {
		Audioplayer_1605774014_7a22ad039c.access$3300(this.this$0, this.val$a, download);
	}

	@Override
	public final void onError(String path, int code) {
		// Only codes -3 and -1 store the path in downloadErrorPath; any other code is ignored and
		// leaves an earlier path in place.
		if (code == -3 || code == -1) {
			this.this$0.downloadErrorPath = path;
		}
	}
}
