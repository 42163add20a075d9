/*
 * Fetches a text resource in the background and treats it as a package name for a store link in
 * MainCollage. All lines are joined with no separator. On a bad URL or a read error, whatever was
 * read so far is returned. onPostExecute compares the text with the lowercased names of installed
 * apps. It sets MainCollage.preLinkAdmio to a market details URI only when no installed package
 * matches and the text is non-empty, otherwise null. It then sets finLinkAdmio, which
 * DescargarTodo waits on.
 */
package com.zalsatro.modernfamilyvideo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class DescargarLink extends AsyncTask<String, Void, String>
{
    Context mContext;
    public DescargarLink (Context context){mContext = context;}

    @Override
    protected String doInBackground(String... args) {

        URL url;
        String mstring = "";
        BufferedReader in = null;

        try {
            url = new URL(args[0]);
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            String linea;

            while ((linea = in.readLine()) != null) {
                // Line breaks are dropped, so a two-line body "ab" and "c" becomes "abc".
                mstring += linea;
            }

            in.close();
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

        List<ApplicationInfo> packages = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        Boolean instalada = false;
        for (ApplicationInfo packageInfo : packages) {
            // Only the installed names are lowercased, so a result containing capitals never
            // matches and still produces a link.
            if (packageInfo.packageName.toLowerCase().equals(result)) instalada = true;
        }
        if (!instalada && result != null && !result.equals("")) {
            MainCollage.preLinkAdmio = "market://details?id=" + result;
        }else {
            MainCollage.preLinkAdmio = null;
        }
        // Set on both branches, so the waiting loop in DescargarTodo ends whether or not a link
        // was made.
        MainCollage.finLinkAdmio = true;
    }
}
