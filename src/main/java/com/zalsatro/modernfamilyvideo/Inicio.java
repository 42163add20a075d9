/*
 * Start screen activity that shows one native Appnext ad, preloads an Appnext interstitial and
 * then moves on to MainCollage. Each onResume requests a native ad and starts an interstitial
 * load. It also deletes two temporary images from the app's folder on external storage. fpasar
 * shows the interstitial if one has loaded, and the close callback then opens MainCollage;
 * otherwise fpasar opens MainCollage at once. Both paths finish this activity.
 */
package com.zalsatro.modernfamilyvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdLoaded;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Inicio extends Activity {

    /**
     * Set in onCreate; the ad listener passes it to Picasso as the context.
     */
    static Activity mActivity;
    Vibrator mVibrator;

    ArrayList<AppnextAd> ad;
    AppnextAPI api;


    /**
     * nuevoAd sets this false before each load, adLoaded sets it true and closing the ad sets it
     * false again; fpasar reads it to choose a path.
     */
    static Boolean cargado_interstitial;
    static Interstitial interstitial_Ad=null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        setContentView(R.layout.inicio);

        final DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        int width = Math.min(dm.widthPixels, dm.heightPixels);

        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        LinearLayout nativoAppNext = (LinearLayout) findViewById(R.id.nativoAppNext);
        ad = new ArrayList<AppnextAd>();
        api = new AppnextAPI(this, "YOUR_APPNEXT_PLACEMENT_ID");
        api.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onError(String error) {
            }
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> Apps) {
                // The list replaces the empty placeholder; these views and the click handler use
                // only the first ad.
                ad = Apps;

                ImageView ivThumb = (ImageView) findViewById(R.id.ivAppIcon);
                TextView tvName = (TextView) findViewById(R.id.tvAppName);
                TextView tvDescrip = (TextView) findViewById(R.id.tvDescrip);
                ivThumb.setAdjustViewBounds(true);
                try {
                    Picasso.with(mActivity).load(ad.get(0).getImageURL()).into(ivThumb);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                tvName.setText(ad.get(0).getAdTitle());
                tvDescrip.setText(ad.get(0).getAdDescription());
                // One impression is reported per loaded batch, after the views are filled.
                api.adImpression(ad.get(0));
            }
        });

        nativoAppNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ad stays empty until onAdsLoaded runs, so a tap before that throws inside get(0)
                // and is only logged.
                try {
                    api.adClicked(ad.get(0));
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
            }
        });

        final InterstitialConfig config = new InterstitialConfig();
        config.setBackButtonCanClose(true);
        config.setOrientation("portrait");
        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID", config);
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Cleared so a later fpasar does not try to show the closed ad before the next
                // load finishes.
                cargado_interstitial=false;

                //llamar siguiente activity
                final Intent i = new Intent(getBaseContext(), MainCollage.class);
                startActivity(i);
                finish();
            }
        });
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                cargado_interstitial=true;
            }
        });
    }


    /**
     * Relies on onCreate having built interstitial_Ad, so it may be called only after onCreate.
     */
    public void nuevoAd(){
        cargado_interstitial = false;
        interstitial_Ad.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A single ad is requested on every resume, so coming back to this screen refreshes the
        // native ad.
        api.loadAds(new AppnextAdRequest().setCount(1));

        nuevoAd();

        //#####borrar aux
        String auxil;
        // Resolves to the external storage root, then the folder named by the tdir string, then
        // ".aux"; the two files below are deleted only if they exist.
        String mScreenshotPathAux = Environment.getExternalStorageDirectory() + File.separator
                + getApplicationContext().getString(R.string.tdir) + File.separator
                + ".aux";

        auxil = mScreenshotPathAux + File.separator + "bitmapp1.jpg";
        File fauxil = new File(auxil);
        if (fauxil.exists()) {
            fauxil.delete();
        }

        auxil = mScreenshotPathAux + File.separator + "miniatura1.jpg";
        File fauxil1 = new File(auxil);
        if (fauxil1.exists()) {
            fauxil1.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api!=null) {
            api.finish();
        }
        unbindDrawables(findViewById(R.id.todo));
        Runtime.getRuntime().gc();
    }


    /**
     * Works depth-first. AdapterView is not emptied because its removeAllViews throws
     * UnsupportedOperationException, but its own background is still detached.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void fpasar(View v) {
        mVibrator.vibrate(10);
        // A shown ad leaves navigation to its close callback; otherwise MainCollage opens right
        // away.
        if (cargado_interstitial){
            interstitial_Ad.showAd();
        }else{
            final Intent i = new Intent(this, MainCollage.class);
            startActivity(i);
            finish();
        }
    }

    public void flicencia(View v) {
        mVibrator.vibrate(10);
        new AlertDialog.Builder(this)
                .setTitle("Royalty-free digital images:")
                .setMessage("Bill number j000017103 from 123RF")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The button only vibrates; the dialog closes on its own after the click.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mVibrator.vibrate(10);
                    }
                })
                .show();
    }
}
