package com.pridetia.sudaisfullquranmp3offline;

/**
 * Path with no track info. It fills the same fields as the null-trackinfo case, but access$5500
 * runs before the fields are set and before dataReady.
 */
final class Audioplayer_Activity$18 implements Runnable
{
    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_Activity.access$5300(this$0);
        Audioplayer_Activity.access$5500(this$0);
        this$0.title = val$audioItem.title;
        this$0.artist = "";
        this$0.album = "";
        this$0.genre = "";
        this$0.subtitle = "";
        this$0.imageUrl = val$audioItem.imageUrl;
        Audioplayer_Activity.access$5100(this$0);
        this$0.dataReady = true;
        this$0.showDialog(2);
    }

    final Audioplayer_Activity this$0;
    final AudioItem val$audioItem;

    Audioplayer_Activity$18(Audioplayer_Activity activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$audioItem = audioitem;
    }
}
