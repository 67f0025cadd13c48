/*
 * Closes dialog 3 on the owner player and shows a long toast saying track info could not be
 * obtained, using the owner as the toast's Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791643_ab1b4fa9aa$19
		implements
			java.lang.Runnable
{

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        android.widget.Toast.makeText(owner, R.string.unable_to_get_track_info, android.widget.Toast.LENGTH_LONG).show();
    }

    final com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa owner;
    Audioplayer_1605791643_ab1b4fa9aa$19(com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa player)
    {
        owner = player;
    }
}
