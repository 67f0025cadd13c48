/*
 * Handles track info for one audio item. It removes dialog 3 and resets the player's track state,
 * then fills the text fields from the info, or blanks them when the info is null. It then
 * refreshes the player UI, marks the info as loaded, and finally prepares and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackInfoCallback implements TrackInfoListener {

	private final Audioplayer_1605774377_dd420468b2 outer;
	private final AudioItem item;


	TrackInfoCallback(final Audioplayer_1605774377_dd420468b2 outer,
			final AudioItem candidate)
	{
		this.outer = outer;
		item = candidate;
	}


	@Override
	public final void onTrackInfo(final TrackInfo info)
	{

		outer.removeDialog(3);

		// -------------------------------------------------------------
		// Update the TrackInfo assets
		// -------------------------------------------------------------

		outer.resetTrackState();

		outer.mFileName = item.path;

		if (info != null)
		{
			// Inside this branch info is never null, so each conditional takes its first value.
			outer.mArtist = (info != null ? info.artist : "");
			outer.mTitle = (info != null ? info.title : "");
			outer.mDetails = (info != null ? info.year : "");
			outer.mAlbum = "";
			outer.mCredit = item.title;

			outer.updatePlayerUi();
		}
		else
		{
			outer.mArtist = "";
			outer.mTitle = "";
			outer.mDetails = "";
			outer.mAlbum = "";
			outer.mCredit = item.title;

			outer.updatePlayerUi();
		}

		outer.mTrackInfoLoaded = true;

		outer.prepareTrackDialog();

		outer.showDialog(2);
	}
}
