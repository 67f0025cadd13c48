/*
 * Download callback bound to one player and one audio item: a finished download is passed with
 * that item to the player's access$3300, and error codes -3 and -1 store the failing filename on
 * the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener;

final class Audioplayer_1605823767_b84f20d089$16

	implements DownloadListener {
	
		
	Audioplayer_1605823767_b84f20d089$16(Audioplayer_1605823767_b84f20d089 player, AudioItem audioItem){
		outer = player;
		item = audioItem;
		}

		final Audioplayer_1605823767_b84f20d089 outer;
		final AudioItem item;
	
		@Override
		public final void onDownloadFinished(DownloadResult result){
			Audioplayer_1605823767_b84f20d089.access$3300(outer, item, result);
		}
	
		@Override
		public final void onError(String filename, int errorCode){
			// Any other error code is ignored.
			switch (errorCode){
				case -3: case -1:
					outer.failedFilename = filename;
			}
		}
	}
