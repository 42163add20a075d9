/*
 * Runs in one of two modes, chosen by the boolean "iniciomenu" intent extra. Without it, the
 * activity shows a list of up to 15 apps, rebuilt on each resume from preferences and the
 * installed-package list, and starts a download task for a new list. When listaAppsInternet sees a
 * downloaded version that differs from the stored one, it swaps in the downloaded arrays,
 * refreshes the adapter, and saves names, packages and icons in the background. With the extra
 * set, it shows a native ad and an interstitial before moving on to MainCollage. The list arrays
 * and adapter are static, so static methods can reach them without an instance.
 */
package com.zalsatro.modernfamilyvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("InlinedApi")
public class InicioMenu extends Activity {
	
	/**
	 * Shared adapter, so listaAppsInternet can call notifyDataSetChanged; onResume creates it and
	 * attaches it to listview.
	 */
	static ImageAdapter mAdapter;
	static SharedPreferences prefs;
	/**
	 * Version of the downloaded list; casoMenu resets it to 0 and listaAppsInternet compares it
	 * with version_mov.
	 */
	static int version_int;
	/**
	 * Version stored under "version" in prefs: 0 means no stored list, and -1 is written when a
	 * cached icon file is missing.
	 */
	static int version_mov;
	/**
	 * Downloaded list data, filled outside this class; an empty package string marks the end of
	 * the list.
	 */
	static String[] misAppsNombreInternet = new String[15]; 
	static String[] misAppsPackageInternet = new String[15]; 
	static Drawable[] mThumbDrawInternet = new Drawable[15]; 
	/**
	 * Displayed list, indexed in parallel with misAppsPackage, mThumbDraw and misAppsInstalada;
	 * the adapter shows the leading slots with non-empty packages.
	 */
	static String[] misAppsNombre = new String[15]; 
	static String[] misAppsPackage = new String[15]; 
	static Drawable[] mThumbDraw = new Drawable[15]; 
	static Boolean[] misAppsInstalada = new Boolean[15]; 
	static Vibrator mVibrator;
	static ListView listview;
	static PackageManager pm;
	BitmapFactory.Options opts;
	static Context mContext;
	int anchoScreen;
	static Activity mActivity;
	/**
	 * Mode flag: true shows the ad screen, false shows the app menu.
	 */
	Boolean iniciomenu;
	/**
	 * Passed as the "iniciomenu" extra to apps launched from the list; casoMenu sets it true and
	 * casoNoMenu sets it false.
	 */
	static Boolean iniciomenu_next;
	/**
	 * Set true by the interstitial's load callback; fpasar reads it to decide whether to show the
	 * ad.
	 */
	static Boolean cargado_interstitial;
	/**
	 * Lets onResume create and attach the adapter only on the first resume.
	 */
	Boolean first;
	static String estaApp;
	static String estaAppInt;
	/**
	 * Folder for cached icons named launcherN.png, where N is the slot index plus one.
	 */
	static String mScreenshotPathAux1;
	static Interstitial interstitial_Ad;
	AppnextAPI api; 
	ArrayList<AppnextAd> ad; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity=this;
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
	        .getDefaultDisplay(); 
	    display.getMetrics(metrics);
	    
	    // The shorter screen side keeps row icons the same size in either orientation; on a
	    // 720x1280 screen this is 720, giving 102 px icons in getView.
	    anchoScreen=Math.min(metrics.widthPixels,metrics.heightPixels);
		mContext = getApplicationContext();
		
		first=true;
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		Bundle extras = getIntent().getExtras(); 
		// With no extras at all, the activity falls back to menu mode.
		if (extras != null) {
			iniciomenu= extras.getBoolean("iniciomenu",false);
		}
		else {
			iniciomenu=false;
		}
		
		// These prefs are opened world-readable under the name "InicioMenu"; showCookieMsg reads a
		// file with the same name from other installed packages.
		prefs=InicioMenu.this.getSharedPreferences("InicioMenu",Context.MODE_WORLD_READABLE);
		
		
		
		if (iniciomenu) {
			casoNoMenu();
		}
		else {
			casoMenu();
		}

		// The shortcut is requested once; the flag is committed only after the broadcast is sent
		// from the worker thread.
		if (!prefs.getBoolean("icon", false)) {
			new Thread() {
				@Override
				public void run() {
					addShortcutIcon();
					Editor editor = prefs.edit();
					editor.putBoolean("icon",true);					
					editor.commit();
				}
			}.start();
		}
	    
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onResume() {
		super.onResume();
		// Menu mode rereads the stored list on every resume, so apps installed or removed while
		// away show their current state.
		if (!iniciomenu) {
			if (first==true) {
				first=false;
				mAdapter = new ImageAdapter();
			    listview.setAdapter(mAdapter);
			}
			ActualizalistaApps();

			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
			else {
				mAdapter = new ImageAdapter();
			    listview.setAdapter(mAdapter);
			}
			// Registers the click listener again; the listener reads the static arrays at click
			// time.
			listClick();
		}
		
		else {

			// Ad mode: starts loading the interstitial and asks for one native ad, then deletes
			// two temporary images from the hidden .aux folder if they exist.
			nuevoAd();
			if (api!=null) api.loadAds(new AppnextAdRequest().setCount(1));
			String i;
			File fauxil;
			String mScreenshotPathAux = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.tdir) + File.separator + ".aux";
			i = mScreenshotPathAux + File.separator + "bitmapp1.jpg";
		    fauxil= new File(i);
		    if (fauxil.exists()) {
		    	fauxil.delete();
		    }

			i = mScreenshotPathAux + File.separator + "miniatura1.jpg";
		    fauxil= new File(i);
		    if (fauxil.exists()) {
		    	fauxil.delete();
		    }
		    
		}
	    
	}
	
	
	
	public void casoMenu() {
		pm = getPackageManager();
		opts = new BitmapFactory.Options();
		// These decode options are reused for every bitmap decoded in ActualizalistaApps.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		version_mov=prefs.getInt("version", 0);
		// Stays 0 unless set elsewhere, so listaAppsInternet changes nothing until a downloaded
		// version arrives.
		version_int=0;
		estaApp="com.zalsatro.modernfamilyvideo";
		estaAppInt="http://www.menuhost.example/menus/menuModernFamily/";
		mScreenshotPathAux1 = Environment.getExternalStorageDirectory() + "/.marg/.030";			
		
		// Downloaded arrays start empty, so ActualizalistaAppsInternet would stop at slot 0 until
		// they are filled.
		Arrays.fill(misAppsNombreInternet, "");
		Arrays.fill(misAppsPackageInternet, "");
		Arrays.fill(mThumbDrawInternet, null);
		
		// Runs before Cookies, because showCookieMsg reads misAppsPackage and misAppsInstalada.
		ActualizalistaApps();
		
		setContentView(R.layout.inicio_menu);
		
		
		TextView mtxt = (TextView) findViewById(R.id.menu);
		Typeface tf = Typeface.createFromAsset(getAssets(), "menu.ttf");
		mtxt.setTypeface(tf);
		mtxt.setText("MENU");
		
		listview = (ListView)findViewById(android.R.id.list);
		// Drops an earlier menu's adapter: onResume sets a new one on this list, also when a
		// recreated menu restores first as false.
		mAdapter = null;
	
		// Starts the download task with the list file under the base address.
		new DescargarApps(this).execute(estaAppInt + "nombres.txt");
		
		iniciomenu_next=true;
		Cookies();

	}
	
	public void casoNoMenu() {
		
		setContentView(R.layout.inicio);
		
		InterstitialConfig config = new InterstitialConfig();
		// The back button can close the interstitial, and it is held in portrait.
		config.setBackButtonCanClose(true);
		config.setOrientation("portrait");
		interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID", config);
        // Closing the interstitial is the path onward: it clears the loaded flag, opens
        // MainCollage and ends this screen.
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
			@Override
			public void onAdClosed() {
				cargado_interstitial=false;
				Intent i = new Intent(getBaseContext(), MainCollage.class);
				startActivity(i);
				finish();
			}
        	
        });
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded(){
        	
        	@Override
        	public void adLoaded(){
        		cargado_interstitial=true;
        	}
        });

		LinearLayout nativoAppNext = (LinearLayout)findViewById(R.id.nativoAppNext);

		ad = new ArrayList<AppnextAd>();
        api = new AppnextAPI(this, "YOUR_APPNEXT_PLACEMENT_ID");
        // Fills the native ad views from the first ad returned and reports its impression; an
        // image load failure is only logged.
        api.setAdListener(new AppnextAPI.AppnextAdListener() {
        	@Override
        	public void onAdsLoaded(ArrayList<AppnextAd> ads) {
        		ad = ads;
        		ImageView ivThumb = (ImageView)findViewById(R.id.ivAppIcon);
        		TextView tvName = (TextView)findViewById(R.id.tvAppName);
        		TextView tvDescrip = (TextView)findViewById(R.id.tvDescrip);
        		ivThumb.setAdjustViewBounds(true);
        		try {
			        Picasso.with(mActivity)
			              .load(ad.get(0).getImageURL())
			              .into(ivThumb);
        		} catch (Exception e) {
        			Log.e("Error", e.toString());
        		}
	        	tvName.setText(ad.get(0).getAdTitle());
	        	tvDescrip.setText(ad.get(0).getAdDescription());
            	api.adImpression(ad.get(0));
        	}

        	@Override
        	public void onError(String error) {

        	}
        });  
        
        // Reports a click on the first ad; before any ad loads, ad is an empty list, so get(0)
        // throws and the exception is logged.
        nativoAppNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	            	try {
	            	api.adClicked(ad.get(0));
	            	} catch (Exception e) {
	        			Log.e("Error", e.toString());
	        		}
            }
        });		
        
		iniciomenu_next=false;
	}
	
	/**
	 * Rebuilds the displayed arrays from prefs; every slot is cleared first, so slots after the
	 * first empty package stay empty.
	 */
	public void ActualizalistaApps(){
		
		Arrays.fill(misAppsNombre, "");
		Arrays.fill(misAppsPackage, "");
		Arrays.fill(mThumbDraw, null);
		Arrays.fill(misAppsInstalada, false);

		Boolean esta;
		
		// With no stored version, the list holds only this app, marked as installed.
		if (version_mov!= 0) {
			
			// The installed-package list is fetched once and scanned for each slot, so the work
			// grows with 15 times the number of installed packages.
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			String PackName;
			File fi;
			
			for(int i=0;i<misAppsPackage.length;i++) {
				misAppsPackage[i]=prefs.getString("misAppsPackage"+i, "");
				// The first empty stored package ends the list and returns at once.
				if (misAppsPackage[i].equals("")) return; 
				
				esta=false;
				
				for(ApplicationInfo packageInfo: packages){
					
					// Installed names are lowercased before comparison, so stored package names
					// must be lowercase to match.
					PackName = packageInfo.packageName.toLowerCase();
					
					if(PackName.equals(misAppsPackage[i])){
						
						misAppsInstalada[i]=true;
						misAppsNombre[i]= (String) packageInfo.loadLabel(pm);
						mThumbDraw[i]=packageInfo.loadIcon(pm);
						esta = true;
						break;
					}
				}
				
				// Uninstalled apps use the stored name and the cached launcher(i+1).png icon.
				if (esta==false){
					misAppsInstalada[i]=false;
					misAppsNombre[i]=prefs.getString("misAppsNombre"+i, "");
					fi= new File(mScreenshotPathAux1+ File.separator + "launcher" + (i+1) + ".png");
				    if (fi.exists()) {
				        mThumbDraw[i]=new BitmapDrawable(BitmapFactory.decodeFile(mScreenshotPathAux1+ File.separator + "launcher" + (i+1) + ".png", opts));
				    }
				    else {
				    	// A missing icon stores version -1, so any nonzero downloaded version
				    	// differs and listaAppsInternet rewrites the icons; slot 2 without
				    	// launcher3.png gets the placeholder meanwhile.
				    	Editor editor = prefs.edit();
				    	editor.putInt("version", -1);
				    	editor.commit();
				    	version_mov=-1;
				    	mThumbDraw[i]=new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vacio, opts));
				    }
				}
				
			}
		}
		
		else {
			misAppsNombre[0]=mContext.getResources().getString(R.string.app_name);
			misAppsPackage[0]=estaApp;
			mThumbDraw[0]=new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher, opts));
			misAppsInstalada[0]=true;
		}
		
	}
	
	/**
	 * Same matching as ActualizalistaApps, but from the downloaded arrays; it needs pm, which
	 * casoMenu sets.
	 */
	public static void ActualizalistaAppsInternet(){
		
		Boolean esta;
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		String PackName;
		
		Arrays.fill(misAppsNombre, "");
		Arrays.fill(misAppsPackage, "");
		Arrays.fill(mThumbDraw, null);
		Arrays.fill(misAppsInstalada, false);
		
		for(int i=0;i<misAppsPackageInternet.length;i++) {
			if (misAppsPackageInternet[i].equals("")) break;
		
			misAppsPackage[i]=misAppsPackageInternet[i];
			esta=false;
			
			for(ApplicationInfo packageInfo: packages){
				
				PackName = packageInfo.packageName.toLowerCase();
				
				if(PackName.equals(misAppsPackage[i])){
					
					misAppsInstalada[i]=true;
					misAppsNombre[i]= (String) packageInfo.loadLabel(pm);
					mThumbDraw[i]=packageInfo.loadIcon(pm);
					esta = true;
					break;
				}
			}
			
			// Not installed: the downloaded name and drawable are shown as they are.
			if (esta==false){
				misAppsInstalada[i]=false;
				misAppsNombre[i]=misAppsNombreInternet[i];
				mThumbDraw[i]=mThumbDrawInternet[i];
			}
		}
		
	}
	
	
	public static void listaAppsInternet(){
		
		// version_int stays 0 when no list was downloaded: the stored list is kept.
		if (version_int!= version_mov && version_int!=0) {
	
			// The arrays are updated on the calling thread before the adapter is notified; only
			// persistence runs in the background.
			ActualizalistaAppsInternet();
		
			mAdapter.notifyDataSetChanged();
			
			listClick();
			
			// All 15 slots are written, including empty strings, so entries from an older, longer
			// list are overwritten; icons are saved for filled slots and old icon files deleted
			// for empty ones.
			new Thread() {
				@Override
				public void run() {
					Editor editor = prefs.edit();
					File file;
					for(int i=0;i<misAppsPackageInternet.length;i++) {
						editor.putString("misAppsNombre" + i, misAppsNombreInternet[i]);
						editor.putString("misAppsPackage" + i, misAppsPackageInternet[i]);
						if (!misAppsPackageInternet[i].equals("")) {
							// Each filled slot's downloaded drawable must be a BitmapDrawable for
							// this cast.
							saveScreenshot((((BitmapDrawable)mThumbDrawInternet[i]).getBitmap()),i);
						}
						else {
							file = new File(mScreenshotPathAux1+ File.separator + "launcher" + (i+1) + ".png");
							if ((file != null) && file.exists()) {
						        file.delete();
						    }
						}
					}
					// The version is saved only after every slot and icon is processed, in a
					// single commit.
					version_mov = version_int;
					editor.putInt("version", version_int);
					editor.commit();
				}
			}.start();
		}

	}
	
	/**
	 * Returns true only when the folder is available, the PNG was written without an exception,
	 * and the file exists afterwards.
	 */
	static Boolean saveScreenshot(Bitmap bmp,int caso) {
        File file = null;
        if (ensureSDCardAccess()) {
            file = new File(mScreenshotPathAux1+ File.separator + "launcher" + (caso+1) + ".png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } 
            catch (FileNotFoundException e) {
                Log.e("SetVideo", "FileNotFoundException", e);
                file = null;
            } 
            catch (IOException e) {
                Log.e("SetVideo", "IOEception", e);
                file = null;
            }
        }
        return file != null && file.exists() ?  true : false;
    }
 
    /**
     * Creates the whole folder path if it is missing; false means it neither existed nor could be
     * made.
     */
    static boolean ensureSDCardAccess() {
    	File filee=new File(mScreenshotPathAux1);
        return  filee.exists() || filee.mkdirs();
    }
	
    /**
     * The clicked position indexes the static arrays, which line up with the adapter rows.
     */
    private static void listClick(){
    	
    	listview.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mVibrator.vibrate(10);
				
				// This app's own entry opens Inicio instead of a launch intent.
				if (misAppsPackage[position].equals(estaApp)){
					mVibrator.vibrate(10);
					Intent i = new Intent(mContext,Inicio.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(i);
					
				}
				else {

					if (misAppsInstalada[position]) {
						Intent intent = pm.getLaunchIntentForPackage(misAppsPackage[position]);
						// An installed package with no launch intent is sent to its store page,
						// the same as an uninstalled one.
						if (intent!=null) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("iniciomenu", iniciomenu_next);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						else {
							Intent intent1 = new Intent(Intent.ACTION_VIEW);
					    	intent1.setData(Uri.parse("market://details?id="+ misAppsPackage[position]));
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent1);
						}
					}
					
					else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="+ misAppsPackage[position]));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}
				}
				
			}
		});
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native ad API; it exists only in ad mode.
        if (api!=null) api.finish();
        unbindDrawables(findViewById(R.id.todo));        
        Runtime.getRuntime().gc();
        
    }
   
    /**
     * Detaches background drawables and empties view groups recursively; AdapterView is skipped
     * because it does not support removeAllViews.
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
    
    /**
     * Rows map one to one onto the leading filled slots of the displayed arrays.
     */
    class ImageAdapter extends BaseAdapter { 
        public int getCount() {
        	// Counting stops at the first empty package, matching where both refresh methods stop
        	// filling.
        	int tot=0;
        	for(int i=0;i<misAppsPackage.length;i++){
        		
        		if (misAppsPackage[i].equals("")) {
        			break;
        		}
        		else {
            		tot++;
        		}

        	}
        	return tot;
        }
        public Object getItem(int position) {
               return null;
         }
        public long getItemId(int position) {
               return position;
         }
        public View getView(int position, View convertView, ViewGroup parent) {
     	   
     	   ImageView mimag;
     	   TextView mtext;
     	   
     	   @SuppressLint("InflateParams") View vi = convertView;
    
	     	   if(convertView==null) {
	   
	     		  // New rows get the menu font once; recycled rows keep it.
	     		  vi = getLayoutInflater().inflate(R.layout.item_list_apps, parent, false);
	     		  mimag = (ImageView) vi.findViewById(R.id.image);
	     		  mtext = (TextView) vi.findViewById(R.id.name);
	     		  
	     		  Typeface tf = Typeface.createFromAsset(getAssets(), "menu.ttf");
	     		  mtext.setTypeface(tf);
	     		 
	     		  mimag.setAdjustViewBounds(true);
	     		  vi.setPadding(7, 7, 7, 7);
	     	  }
	     	  else {
	     		  
	     		  mimag = (ImageView) vi.findViewById(R.id.image);
	     		  mimag.setAdjustViewBounds(true);
	     		  mtext = (TextView) vi.findViewById(R.id.name);
	     		  
	     	  }
	     	  
	     	  mimag.setImageDrawable(mThumbDraw[position]);
	     	  mtext.setText(misAppsNombre[position]);
			  // Each icon is a square of one seventh of anchoScreen.
			  mimag.setLayoutParams(new LinearLayout.LayoutParams((int)(anchoScreen/7f),((int)(anchoScreen/7f))));
			  mimag.invalidate();

       	
           return vi;
         }
          
    }
    
    /**
     * Clears the flag before loading, so fpasar does not show an ad until the new load reports
     * success; interstitial_Ad exists only after casoNoMenu.
     */
    public void nuevoAd(){

    	cargado_interstitial=false;
		interstitial_Ad.loadAd();
    
    }
    
    /**
     * With a loaded interstitial, it shows the ad, and the ad's close callback moves on; otherwise
     * it opens MainCollage directly and finishes.
     */
    public void fpasar(View v) {
    	mVibrator.vibrate(10);
		if (cargado_interstitial) {
			interstitial_Ad.showAd();
		}
		else {
			Intent i = new Intent(this, MainCollage.class);
			startActivity(i);
			finish();
		}
    }
    
    /**
     * Shows a dialog with the image license details; its button only vibrates.
     */
    public void flicencia(View v) {
    	mVibrator.vibrate(10);
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Royalty-free digital images:");
		alert.setMessage("Bill number j000017103 from 123RF").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mVibrator.vibrate(10);
			}
		}).show();
	}
    
    
    /**
     * Accepting saves "termsAccepted"; refusing or cancelling the dialog ends the activity; "More"
     * opens the ad partners' privacy page in a new task.
     */
    void Cookies(){
        if (showCookieMsg()) {
		    new AlertDialog.Builder(this)
		        .setTitle("Cookies")
		        .setMessage("We uses cookies to personalize ads and content, in order to offer you a free app and a better experience.")
		        .setPositiveButton("I accept", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	prefs.edit().putBoolean("termsAccepted", true).commit();
		            }
		        })
		        .setNegativeButton("I refuse", new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		finish();
		        	}
		        })
		        .setNeutralButton("More", new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton) {
		        		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/intl/es/policies/privacy/partners/"));
		        		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        		startActivity(intent);
		        	}
		        }) .setOnCancelListener(new DialogInterface.OnCancelListener() {
		            @Override
		            public void onCancel(DialogInterface arg0) {
		            	finish();
		            }
			    }).show();
        }

    }
    
    // True when the user has not accepted the terms and is, or may be, in the EU;
    // any failed location check counts as possibly EU.
    private boolean showCookieMsg() {
    	
    	// Stays false when the terms were already accepted or another app's accepted state was
    	// copied.
    	boolean showMsg=false;

    	if (!prefs.getBoolean("termsAccepted", false)){

    		Boolean esta=false;

			// Other installed apps from the list are checked for an accepted flag in their own
			// "InicioMenu" prefs; the first one found is copied here, and a missing package is
			// skipped.
			for(int i=0;i<misAppsPackage.length;i++){
				if (!misAppsPackage[i].equals(estaApp))
					if (misAppsInstalada[i]){
						try {
							Context otherContext = createPackageContext(misAppsPackage[i], 0);
							SharedPreferences otherPref = otherContext.getSharedPreferences("InicioMenu", Context.MODE_WORLD_READABLE);
							esta = otherPref.getBoolean("termsAccepted", false);
							if (esta) {
								prefs.edit().putBoolean("termsAccepted", true).commit();
								break;
							}
						} catch (NameNotFoundException e) {
						}
					}
			}
			if (!esta) {
	    		
	   
			    // Two-letter country codes matched against SIM and network country codes, ignoring
			    // case.
			    ArrayList<String> list=new ArrayList<String>();
			    list.add("AT");
			    list.add("BE");
			    list.add("BG");
			    list.add("HR");
			    list.add("CY");
			    list.add("CZ");
			    list.add("DK");
			    list.add("EE");
			    list.add("FI");
			    list.add("FR");
			    list.add("GF");
			    list.add("PF");
			    list.add("TF");
			    list.add("DE");
			    list.add("GR");
			    list.add("EL");
			    list.add("HU");
			    list.add("IE");
			    list.add("IT");
			    list.add("LV");
			    list.add("LT");
			    list.add("LU");
			    list.add("MT");
			    list.add("NL");
			    list.add("PL");
			    list.add("PT");
			    list.add("RO");
			    list.add("SK");
			    list.add("SI");
			    list.add("ES");
			    list.add("SE");
			    list.add("GB");
			    list.add("UK");
			    list.add("ME");
			    list.add("IS");
			    list.add("AL");
			    list.add("RS");
			    list.add("TR");
			    list.add("MK");
	
			    
			    try {
			    	// Reset here, so only failures in the checks below can make it true.
			    	showMsg=false;
			    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			    	String simCountry = tm.getSimCountryIso();
			    	if (simCountry!=null) {
			    		if (simCountry.length() == 2) {
			    			simCountry = simCountry.toUpperCase();
			    			for (int i = 0; i < list.size(); i++) {
			    				if (list.get(i).equalsIgnoreCase(simCountry)) {
			    					Log.e("SetVideo","is EU User (sim)");
			    					return true;
			    				}
			    			}
			    		}
			    	}	

			    } 
			    catch (Exception e) {
			    	showMsg=true;
			    }
			    
			    
			    
			    try {
			    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			    	// For CDMA phones the network country is not checked; that case counts as
			    	// unknown.
			    	if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
			    		String networkCountry = tm.getNetworkCountryIso();
			    		if (networkCountry!=null) {
			    			if (networkCountry.length() == 2) {
			    				networkCountry = networkCountry.toUpperCase();
			    				for (int i = 0; i < list.size(); i++) {
			    					if (list.get(i).equalsIgnoreCase(networkCountry)) {
			    						Log.e("SetVideo","is EU User (net)");
			    						return true;
			    					}
			    				}
			    			}
			    		}
			    	}
			    	else {
			    		showMsg = true;
			    		Log.e("SetVideo","PHONE_TYPE_CDMA");
			    	}
			    } 
			    catch (Exception e) {
			    	showMsg=true;
			    }

			    try {
			    	// IDs shorter than 10 characters count as unknown; "Europe/Madrid" becomes
			    	// "europe/madrid", 13 characters containing "euro", so it returns true, while
			    	// "UTC" sets showMsg.
			    	String tz = TimeZone.getDefault().getID().toLowerCase();
			    	if (tz.length()>=10) {
			    		if (tz.contains("euro")) {
			    			Log.e("SetVideo","is EU User (time)");
			    			return true;
			    		}
			    	}
			    	else 
			    		showMsg=true;
			    }
			    catch (Exception e) {
			    	showMsg=true;
			    }

			    // Repeats the time zone check with the longer substring; it returns true only
			    // where the check above already did.
			    try {
			    	String tz = TimeZone.getDefault().getID().toLowerCase();
			    	if (tz.length()>=10) {
			    		if (tz.contains("europe")) {
			    			Log.e("SetVideo","is EU User (time) ");
			    			return true;
			    		}
			    	}
			    	else 
			    		showMsg=true;
			    }
			    catch (Exception e) {
			    	showMsg=true;
			    }
			    
			    
			    
			    if (showMsg) {
			    	Log.e("SetVideo","is EU User (err)");
			    }


			}
    	}
    	// Reaches here only when no check matched; true means some check failed or was unknown.
    	return showMsg;
    }
    
   /**
    * Runs on the worker thread started in onCreate; the shortcut reopens this activity as a
    * launcher entry, and "duplicate" false is passed with the broadcast.
    */
   private void addShortcutIcon() {
        Intent shortcutIntent = new Intent(getApplicationContext(), InicioMenu.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent addIntent = new Intent();
        addIntent.putExtra("duplicate", false);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getText(R.string.app_name));

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.ic_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);

    }
    
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the mode flags and the first flag; onRestoreInstanceState runs after onCreate, so
		// the intent still decides the layout, and the restored values steer onResume.
		outState.putBoolean("iniciomenu", iniciomenu);
		outState.putBoolean("iniciomenu_next", iniciomenu_next);
		outState.putBoolean("first", first);
     }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
		iniciomenu = savedInstanceState.getBoolean("iniciomenu");
		iniciomenu_next = savedInstanceState.getBoolean("iniciomenu_next");
		first = savedInstanceState.getBoolean("first");
    }

    
}
