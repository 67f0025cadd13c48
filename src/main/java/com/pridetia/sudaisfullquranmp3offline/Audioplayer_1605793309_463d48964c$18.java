/*
 * Runnable the activity returns from createNoTrackInfoTask; it leaves the activity showing dialog
 * 2 with only the item's title and path filled in.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Path with no track info. It fills the same fields as the null-trackinfo case, but access$5500
 * runs before the fields are set and before dataReady.
 */
final class Audioplayer_1605793309_463d48964c$18 implements Runnable
{
    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1605793309_463d48964c.access$5300(this$0);
        // Because this runs right after access$5300, it acts on cleared info text rather than the
        // rebuilt text that $17 gives it.
        Audioplayer_1605793309_463d48964c.access$5500(this$0);
        this$0.title = val$audioItem.title;
        this$0.artist = "";
        this$0.album = "";
        this$0.genre = "";
        this$0.subtitle = "";
        this$0.imageUrl = val$audioItem.path;
        Audioplayer_1605793309_463d48964c.access$5100(this$0);
        this$0.dataReady = true;
        this$0.showDialog(2);
    }

    final Audioplayer_1605793309_463d48964c this$0;
    final AudioItem val$audioItem;

    Audioplayer_1605793309_463d48964c$18(Audioplayer_1605793309_463d48964c activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$audioItem = audioitem;
    }
}
