/*
 * Downloads a comma-separated app list on a background thread and fills InicioMenu's static arrays
 * with names, package ids and icons. A line whose first field is "version" sets
 * InicioMenu.version_int. Each other line is stored at slot cont, but only while version_int
 * differs from InicioMenu.version_mov. For each stored entry, an icon is fetched from
 * InicioMenu.estaAppInt, and the bundled vacio drawable is used if the fetch fails. Reading stops
 * at end of stream or once InicioMenu.mActivity is null, and onPostExecute then asks InicioMenu to
 * build its list if the activity is still set.
 */
package com.zalsatro.modernfamilyvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class DescargarApps extends AsyncTask<String, Void, String>
{
    Context mContext;
    int cont;
    public DescargarApps (Context context){mContext = context;}

    @Override
    protected String doInBackground(String... args) {

        URL url;
        String mstring = "";
        BufferedReader in = null;
        try {
            url = new URL(args[0]);
            // cont is the next free slot in the InicioMenu arrays; it restarts at 0 on every run,
            // so a new run overwrites earlier entries from slot 0.
            cont=0;
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            while (InicioMenu.mActivity!=null) {
                String linea = in.readLine();
                if (linea == null) break;
                String separated[] = linea.split(",");
                // A blank or comma-less line holds no entry and is skipped.
                if (separated.length < 2) continue;
                // The version line affects only the entry lines after it; entries read before it
                // are compared against whatever version_int held already.
                if (separated[0].equals("version")){
                    InicioMenu.version_int = Integer.parseInt(separated[1]);
                }else {
                    // When the versions match, the first entry line ends the loop and nothing is
                    // stored from it.
                    if (InicioMenu.version_int != InicioMenu.version_mov) {
                        InicioMenu.misAppsNombreInternet[cont] = separated[0];
                        InicioMenu.misAppsPackageInternet[cont] = separated[1];
                        Bitmap mIcon11 = null;
                        try {
                            // Icon files are numbered from 1: the entry in slot 2 loads estaAppInt
                            // + "launcher3.png".
                            InputStream in1 = new URL(InicioMenu.estaAppInt + "launcher"+(cont+1)+".png").openStream();
                            mIcon11 = BitmapFactory.decodeStream(in1);
                            in1.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mIcon11 != null) {
                            InicioMenu.mThumbDrawInternet[cont] = new BitmapDrawable(mIcon11);
                        } else {
                            InicioMenu.mThumbDrawInternet[cont] = new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vacio,null));
                        }
                        cont++;
                    } else {
                        break;
                    }
                }
            }
            in.close();
            // mstring is never changed, so the result is always empty; the arrays carry the real
            // output.
            return mstring;

        } catch (MalformedURLException e) {
            return mstring;
        } catch (IOException e) {
            return mstring;
        } finally {
            // A read error skips the close above.
            try { if (in != null) in.close(); } catch (IOException e) {}
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (InicioMenu.mActivity!=null) InicioMenu.listaAppsInternet();
    }
}
