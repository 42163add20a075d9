package com.zalsatro.modernfamilyvideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the banner image into MainCollage.preImagenAdmio (null when it fails) and sets
 * finImagenAdmio either way, for DescargarTodo.
 */
public class DescargarImagen extends AsyncTask<String, Void, Bitmap>
{
    @Override
    protected Bitmap doInBackground(String... args) {
        try {
            InputStream in = new URL(args[0]).openStream();
            Bitmap imagen = BitmapFactory.decodeStream(in);
            in.close();
            return imagen;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        MainCollage.preImagenAdmio = result;
        MainCollage.finImagenAdmio = true;
    }
}
