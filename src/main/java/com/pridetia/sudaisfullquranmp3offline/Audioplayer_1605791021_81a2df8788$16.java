/*
 * Download listener tied to one owner and one AudioItem. A finished download goes to the owner's
 * access$3300 together with that item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791021_81a2df8788$16 implements Downloader.DownloadListener {
	private final Audioplayer_1605791021_81a2df8788 owner;
	private final AudioItem item;
	
   	Audioplayer_1605791021_81a2df8788$16(Audioplayer_1605791021_81a2df8788 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onDownloadFinished(DownloadResult result) {
       	Audioplayer_1605791021_81a2df8788.access$3300(owner, item, result);
	}

	@Override
	public void onError(String data, int code) {
		// Only codes -3 and -1 keep their data as the owner's downloadMessage. Any other error
		// code is ignored.
		if ((code == -3) || (code == -1)) {
			owner.downloadMessage = data;
		}
	}
}
