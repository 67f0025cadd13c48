/*
 * Does the same work as the track-info listener would with null info, after removing dialog 3.
 * Title and description come from the captured item and the other fields are set empty, then it
 * marks track info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790487_df94a37b16$18 implements Runnable {
	final Audioplayer_1605790487_df94a37b16 owner;

	final AudioItem val$audioItem;

	Audioplayer_1605790487_df94a37b16$18(Audioplayer_1605790487_df94a37b16 outerInstance, AudioItem audioItem) {
		this.owner = outerInstance;
		val$audioItem = audioItem;

	}

	@Override
	public final void run() {
		//same behaviour as success
		owner.removeDialog(3);
		Audioplayer_1605790487_df94a37b16.access$5300(owner);
		Audioplayer_1605790487_df94a37b16.access$5500(owner);

		owner.trackTitle = val$audioItem.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";
		owner.trackDescription = val$audioItem.description;

		Audioplayer_1605790487_df94a37b16.access$5100(owner);
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
}
