/*
 * Waits in the background until MainCollage reports both its banner image and its link as
 * finished, then turns the given view into a clickable banner. The banner is applied only when
 * both values exist and the link differs from the tappbanner string. A tap vibrates and opens the
 * link.
 */
package com.zalsatro.modernfamilyvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

public class DescargarTodo extends AsyncTask<String, Void, Boolean>
{
    View mView;
    Context mcontext;

    public DescargarTodo (View view, Context context){mView=view;mcontext=context;}

    @Override
    protected Boolean doInBackground(String... args) {
        try {
            // Spins without sleeping; the loop ends only once both flags are true.
            while (!MainCollage.finImagenAdmio || !MainCollage.finLinkAdmio) {
            }
        }catch (Exception e){e.printStackTrace();}
        return true;
    }

    @Override
    protected void onPostExecute(Boolean b)
    {
        if (MainCollage.preImagenAdmio!=null && MainCollage.preLinkAdmio!=null
                && !MainCollage.preLinkAdmio.equals(mcontext.getResources().getString(R.string.tappbanner))) {

            ((ImageView) mView).setBackgroundDrawable(new BitmapDrawable(MainCollage.preImagenAdmio));
            final Intent mintent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainCollage.preLinkAdmio));
            // NEW_TASK is required when starting an activity from a context that is not an
            // Activity.
            mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Main2Video.mVibrator.vibrate(10);
                    mcontext.startActivity(mintent);
                }
            });
        }
    }
}
