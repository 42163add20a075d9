/*
 * Lets the user browse device storage by folder and pick an image, then returns the chosen paths
 * to the caller. onCreate sizes a tray of ten selection slots, starts an ad request and runs
 * CargaGaleria, which walks storage roots and fills three parallel folder lists shown in listview.
 * Tapping a folder loads its images into mNameCompImgs and swaps to gridview. Grid taps write into
 * mNameCompSeleccs, which fcerrar keeps packed from slot 0, and ffin returns the filled slots. The
 * walkers share contador and mDir with LoadImages, so each read must come right after the
 * LoadImages call for the same folder.
 */
package com.zalsatro.pickerimageloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.zalsatro.modernfamilyvideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class mImLoader extends Activity {
	Activity mActivity;
	ListView listview;
	GridView gridview;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	ArrayList<String> mDirs=new ArrayList<String>();
	ArrayList<String> mNameDirs=new ArrayList<String>();
	ArrayList<String> mNameCompDirs=new ArrayList<String>();
	/**
	 * Full paths of the images in the folder now shown in the grid; cleared and refilled on each
	 * folder tap.
	 */
	ArrayList<String> mNameCompImgs=new ArrayList<String>();
	/**
	 * Paths held by the ten tray slots, kept packed from index 0 so the first "" marks the end of
	 * the used slots.
	 */
	String[] mNameCompSeleccs=new String[10];

	ImageView[] seleccionadas=new ImageView[10];
	/**
	 * Slot i of seleccionadas, cerrar and Frseleccionadas is bound from index i of these id
	 * arrays, so all three arrays must stay in the same order.
	 */
	Integer[] seleccionadasIds = {
			R.id.seleccionada0, R.id.seleccionada1, R.id.seleccionada2, R.id.seleccionada3, R.id.seleccionada4
			, R.id.seleccionada5, R.id.seleccionada6, R.id.seleccionada7, R.id.seleccionada8, R.id.seleccionada9
			};
	
	ImageView[] cerrar=new ImageView[10];
	Integer[] cerrarIds = {
			R.id.cerrar0, R.id.cerrar1, R.id.cerrar2, R.id.cerrar3, R.id.cerrar4
			, R.id.cerrar5, R.id.cerrar6, R.id.cerrar7, R.id.cerrar8, R.id.cerrar9
			};
	
	FrameLayout[] Frseleccionadas=new FrameLayout[10];
	Integer[] FrseleccionadasIds = {
			R.id.Frseleccionada0, R.id.Frseleccionada1, R.id.Frseleccionada2, R.id.Frseleccionada3, R.id.Frseleccionada4
			, R.id.Frseleccionada5, R.id.Frseleccionada6, R.id.Frseleccionada7, R.id.Frseleccionada8, R.id.Frseleccionada9
			};
	
	ImageButton btAtras;
	String mDir;
	private ProgressDialog mProgressDialog;
	private Animation abre_Right,abre_Left,cierra_Right,cierra_Left;
	Vibrator mVibrator;
	private ImageAdapterImag imadapt;
	private int totIn;
	AppnextAPI api;
	ArrayList<AppnextAd> ad;
	/**
	 * Image count set by LoadImages and by the storage-root checks; it is overwritten by each
	 * call, so it is read before the next recursion step.
	 */
	int contador;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.m_im_loader);
        mActivity=this;
        // getExtras() is dereferenced directly, so the launching Intent must carry an extras
        // Bundle.
        totIn=getIntent().getExtras().getInt("tot");
        // Filling with "" lets equals() checks on any slot run without meeting null.
        Arrays.fill(mNameCompSeleccs,"");
		mDirs.clear();mNameDirs.clear();mNameCompDirs.clear();mNameCompImgs.clear();

	    listview = (ListView) findViewById(android.R.id.list);
	    gridview = (GridView) findViewById(R.id.Gridview);

	    DisplayMetrics metrics=new DisplayMetrics();
	    Display display= ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	display.getMetrics(metrics);
    	// altoScreen is the longer screen side; it scales a padding against a 1920-pixel
    	// reference.
    	float anchoScreen=metrics.widthPixels; int altoScreen=Math.max(metrics.widthPixels,metrics.heightPixels);
    	LinearLayout nativoAppNext=(LinearLayout)findViewById(R.id.nativoAppNext);
 	    ad=new ArrayList<AppnextAd>();
    	api = new AppnextAPI(this, "YOUR_APPNEXT_PLACEMENT_ID");
	    api.setAdListener(new AppnextAPI.AppnextAdListener() {
	        @Override
	        public void onError(String error) {
	        }

	        @Override
	        public void onAdsLoaded(ArrayList<AppnextAd> apiAds) {
	            // The view is filled from the first ad only, which matches the request for a
	            // single ad in onResume.
	            ad = apiAds;
	            ImageView iv_icon = (ImageView) findViewById(R.id.ivAppIcon);
		        TextView tv_name = (TextView) findViewById(R.id.tvAppName);
		        TextView tvDescrip = (TextView) findViewById(R.id.tvDescrip);
                iv_icon.setAdjustViewBounds(true);

                try {
                    // A failed icon load is logged, and the title and description below are still
                    // set.
                    Picasso.with(mActivity).load(ad.get(0).getImageURL()).into(iv_icon);
                } catch (Exception e) {
                    Log.e("Error",e.toString());
                }

		        tv_name.setText(ad.get(0).getAdTitle());
		        tvDescrip.setText(ad.get(0).getAdDescription());
                api.adImpression(ad.get(0));
	        }
	    });
	    
	    nativoAppNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                try {
                    // Until ads arrive, ad is an empty list and get(0) throws; the catch logs it
                    // so an early tap does not end the activity.
                    api.adClicked(ad.get(0));
                } catch(Exception e) {
                    Log.e("Error", e.toString());
                }
			}
		});
	    
	    btAtras=(ImageButton)findViewById(R.id.btAtras);
	    ImageView btfin=(ImageView)findViewById(R.id.btfin); 
	    // Buttons are one fifth of the width with a 55:96 aspect; at 1080 px wide that is 216 by
	    // 123 (216*55/96 = 123.75 truncated).
	    int bot_menuX=(int)(anchoScreen/5), bot_menuY=(int)(anchoScreen/5*55/96); 
	    btAtras.getLayoutParams().width=bot_menuX; btAtras.getLayoutParams().height=bot_menuY; 
	    btfin.getLayoutParams().width=bot_menuX; btfin.getLayoutParams().height=bot_menuY;
	    // At 1080 px, a = 216 is the slot cell and b = 189 the thumbnail, so the thumbnail gets
	    // (216-189)/2 = 13 px of margin on each side.
	    int a=(int)(anchoScreen/5),b=(int)(anchoScreen/5.7f);
	    FrameLayout.LayoutParams mFP=new FrameLayout.LayoutParams(b,b);
	    mFP.setMargins((a-b)/2,(a-b)/2,(a-b)/2,(a-b)/2);
	    LinearLayout.LayoutParams mFP1=new LinearLayout.LayoutParams(a,a);
	    mFP1.setMargins((int)(b/9f),0,(int)(b/9f),0);
	    HorizontalScrollView sobremenu=(HorizontalScrollView)findViewById(R.id.sobremenu);
	    // Tray height is one cell plus the gap a-b plus 20 px scaled by screen height; at
	    // 1080x1920 that is 216+27+20 = 263.
	    sobremenu.getLayoutParams().height=a+a-b+(int)(20f*altoScreen/1920f);
	    
	    for (int i=0;i<10;i++) {
	    	seleccionadas[i]=(ImageView)findViewById(seleccionadasIds[i]);seleccionadas[i].setLayoutParams(mFP); 
	    	Frseleccionadas[i]=(FrameLayout)findViewById(FrseleccionadasIds[i]); Frseleccionadas[i].setLayoutParams(mFP1);
	    	cerrar[i]=(ImageView)findViewById(cerrarIds[i]); cerrar[i].setLayoutParams(new FrameLayout.LayoutParams(a,a));
	    	}

        // The string argument is not read by doInBackground.
        new CargaGaleria().execute("");
	}
	
	@Override
    protected void onDestroy() {
        if(api !=null)
            api.finish();
		// mProgressDialog is created in onPreExecute of the task started in onCreate.
		if(mProgressDialog.isShowing())mProgressDialog.dismiss();
        super.onDestroy();
	}


/**
 * Removes slot posic by shifting each later filled slot one place left, then clears and hides the
 * last filled slot. With slots 0–2 filled and posic 0, the scan stops at p=3 so ult=2, slots 1 and
 * 2 move to 0 and 1, and slot 2 is cleared. If posic's next slot is already empty, ult equals
 * posic and only posic is cleared; refresh() redraws the grid's selection marks.
 */
void fcerrar(int posic) {
	mVibrator.vibrate(10);
	int p=0; 
	int ult=9;
	for (p=posic+1;p<10;p++) {
		if (mNameCompSeleccs[p].equals("")) {ult=p-1; break;}
	}
	for (p=posic+1;p<=ult;p++) {
		mNameCompSeleccs[p-1]=mNameCompSeleccs[p];
		imageLoader.displayImage("file:///"+mNameCompSeleccs[p-1],seleccionadas[p-1], options);
	}
	mNameCompSeleccs[ult]="";
	Frseleccionadas[ult].setVisibility(View.GONE);
	imadapt.refresh();	
	}

/**
 * Each close-button handler forwards its own slot index.
 */
public void fcerrar0(View v) {fcerrar(0);}
public void fcerrar1(View v) {fcerrar(1);}
public void fcerrar2(View v) {fcerrar(2);}
public void fcerrar3(View v) {fcerrar(3);}
public void fcerrar4(View v) {fcerrar(4);}
public void fcerrar5(View v) {fcerrar(5);}
public void fcerrar6(View v) {fcerrar(6);}
public void fcerrar7(View v) {fcerrar(7);}
public void fcerrar8(View v) {fcerrar(8);}
public void fcerrar9(View v) {fcerrar(9);}

/**
 * Returns from the image grid to the folder list, reversing the animations used when a folder is
 * opened.
 */
public void fIm_Dir(View v) {
	mVibrator.vibrate(10);
    listview.startAnimation(abre_Left); gridview.startAnimation(cierra_Right);
    listview.setVisibility(View.VISIBLE); gridview.setVisibility(View.GONE);
	btAtras.setVisibility(View.GONE);
	}


/**
 * onPreExecute shows the progress dialog, doInBackground scans storage and wires the list, and
 * onPostExecute dismisses the dialog.
 */
class CargaGaleria extends AsyncTask<String,Integer,String> {
	
	@Override
	protected String doInBackground(String... params) { 
		// A separate thread publishes 25 per elapsed second, such as 62 at 2.5 s, while the whole
		// seconds elapsed are at most 4; the value does not follow the real scan.
		final long hora=System.currentTimeMillis();
			// avance simulado del diálogo durante unos 5 segundos
			new Thread() {public void run() {while ((int) ((System.currentTimeMillis() - hora) / 1000F) <= 4) {publishProgress((int) (25 * (System.currentTimeMillis() - hora) / 1000F));}}}.start();
            // These animations are loaded once here and reused by fIm_Dir and by every folder tap.
            abre_Right=AnimationUtils.loadAnimation(mActivity, R.anim.abre_right);
            abre_Left=AnimationUtils.loadAnimation(mActivity, R.anim.abre_left);
            cierra_Right=AnimationUtils.loadAnimation(mActivity, R.anim.cierra_right);
            cierra_Left=AnimationUtils.loadAnimation(mActivity, R.anim.cierra_left);

        // Each storage root gets its own entry when it directly holds images, labelled with its
        // full path rather than just its name, before its subfolders are walked.
        String mScreenshotPath = System.getenv("EXTERNAL_STORAGE");
        if (mScreenshotPath != null) {contador=0; File f = new File(mScreenshotPath);
            if(f != null) {File[] files = f.listFiles(new ImageFilter());
                if (files!=null) {contador= files.length;}
                if (contador!=0) {
                    mNameCompDirs.add(mScreenshotPath); mNameDirs.add(mScreenshotPath+" ("+contador+")"); mDirs.add("file:///"+files[0].getPath());
                }
            }
            LoadDirectories(mScreenshotPath);
        }
        mScreenshotPath = System.getenv("SECONDARY_STORAGE");
        if (mScreenshotPath != null) {contador=0; File f = new File(mScreenshotPath);
            if(f != null) {File[] files = f.listFiles(new ImageFilter());
                if (files!=null) {contador= files.length;}
                if (contador!=0) {
                    mNameCompDirs.add(mScreenshotPath); mNameDirs.add(mScreenshotPath+" ("+contador+")"); mDirs.add("file:///"+files[0].getPath());
                }
            }
            LoadDirectories(mScreenshotPath);
        }

        // /storage is preferred and /mnt used only when /storage does not exist; that tree goes
        // through the walker that skips links and repeated labels.
        mScreenshotPath="/storage"; File pru=new File(mScreenshotPath); if (!pru.exists()) {mScreenshotPath="/mnt";}
        if(new File(mScreenshotPath).exists())LoadDirectories_mount_storage(mScreenshotPath);

        // The loader is initialised before any adapter is attached, since getView and fcerrar both
        // display through it.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
        // The placeholder covers loading, empty URIs and failures; RGB_565 stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888.
        options =
        		new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder)
				.cacheInMemory(true)
			    .cacheOnDisk(true)
			    .considerExifParams(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
				.build();

        // Every tap handler vibrates, so they depend on this assignment having run.
        mVibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        // The adapter is attached on the UI thread because views may be changed only there.
        runOnUiThread(new Runnable() { public void run() {
		    listview.setAdapter(new ImageAdapterDirect());
		    }});
		
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				mVibrator.vibrate(10);
			    // position indexes mNameCompDirs, which lines up with mDirs, the list the folder
			    // adapter counts.
			    mNameCompImgs.clear(); LoadImages1(mNameCompDirs.get(position));
			    imadapt=new ImageAdapterImag();
			    gridview.setAdapter(imadapt);
		        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				        {@Override public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id){
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://" + mNameCompImgs.get(position)), "image/*");
                                startActivity(intent);

				        return false; //como no devuelve true, no se "come" el evento
				        }
				        }  //fin internclass onitemlongclick
				);  //fin onitemlongclick listener	   
		        
		        // Grid taps work only through slot 0: an unmarked image replaces whatever slot 0
		        // held, and a marked one is unmarked and slot 0 is cleared.
		        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						final ImageView seleccionado=(ImageView) view.findViewById(R.id.seleccionado);
						mVibrator.vibrate(10);
						if (seleccionado.getVisibility()==View.GONE) {
                            // fcerrar(0) runs before the new path is stored, so the old entry
                            // leaves the tray and its grid mark is cleared by the adapter refresh.
                            if (!mNameCompSeleccs[0].equals("")) fcerrar(0);
                            seleccionado.setVisibility(View.VISIBLE); mNameCompSeleccs[0]=mNameCompImgs.get(position);
							imageLoader.displayImage("file:///"+mNameCompImgs.get(position), seleccionadas[0], options);
							Frseleccionadas[0].setVisibility(View.VISIBLE);
						}else{
							seleccionado.setVisibility(View.GONE);
							fcerrar(0);
						}	
					}
				});	
				// The list slides out left while the grid slides in right, and the back button is
				// shown only while the grid is visible.
				listview.startAnimation(cierra_Left); gridview.startAnimation(abre_Right);
				listview.setVisibility(View.GONE); gridview.setVisibility(View.VISIBLE);
				btAtras.setVisibility(View.VISIBLE);
			}
		});	

	 return "Executed";
	}
	 
    @Override
    protected void onPostExecute(String result) {
   	 mProgressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
   	    // The dialog is built on the UI thread before the scan starts, and cancelling it closes
   	    // the activity.
   	    mProgressDialog = new ProgressDialog(mActivity, R.style.CustomDialog);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(true);
	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    		mActivity.finish();
                    }
	    });
        // The screen stays on while the dialog shows; the dismiss listener clears the flag whether
        // the dialog ends by onPostExecute or by cancel.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    public void onDismiss(DialogInterface dialog) {mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
	    });
	    mProgressDialog.show();
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
   	 // values[0] comes from the timer thread started in doInBackground.
   	 mProgressDialog.setProgress(values[0]);
   	 }
}

 


/**
 * Accepts a file when its lower-cased name ends in one of the listed extensions and it exceeds
 * 30000 bytes; "A.PNG" at 25,000 bytes is rejected, and at 40,000 it is accepted.
 */
public class ImageFilter implements FileFilter {
    // only want to see the following image file types
    private String[] extension = {
    		 ".png",".jpg",".gif",".bmp"
    };

    @Override
    public boolean accept(File pathname) { 
        // if it is a file to show
        boolean show = false;
        
        for (String ext : extension){
        	//if file extension is in the list and the image is bigger than 30 Kb
        	if (pathname.getName().toLowerCase().endsWith(ext) && pathname.length()>30000){
        		show = true;
        		break;
        	}
        }
            
        return show;
    }
}




/**
 * Accepts only directories that are not hidden.
 */
public class DirectoryFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {

		boolean show = false;
		if (pathname.isDirectory() && !pathname.isHidden()) {
			show = true;
		}
		return show;
	}
}

/**
 * Like DirectoryFilter, but also rejects links; if the link check throws, the error is printed and
 * the directory is left out.
 */
public class DirectoryFilter_mount_storage implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        boolean show = false;
        if (pathname.isDirectory() && !pathname.isHidden()) {
            try {
                if (!isSymlink(pathname)) {
                    show = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return show;
    }
}


/**
 * Resolves the parent to its canonical form and rebuilds the path with the file's own name, so
 * only the last component can still be a link. If /a/b links to /c, canon is /a/b, its canonical
 * form is /c, and the mismatch returns true. A file with no parent is compared as it is.
 */
public boolean isSymlink( File file ) throws IOException {
    File canon;
    if (file.getParent() == null) {
        canon = file;
    } else {
        File canonDir = file.getParentFile().getCanonicalFile();
        canon = new File(canonDir, file.getName());
    }
    return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
}

/**
 * Depth-first walk: each visible subfolder is counted, listed if it holds images, then walked, so
 * a folder always appears before its own subfolders.
 */
private void LoadDirectories(String dirPath) {
	File f = new File(dirPath);
	if(f != null) {
			File[] files = f.listFiles(new DirectoryFilter());
			if(files != null) {
				for(int i=0; i<files.length; i++){
					File file = files[i];
					String path = files[i].getPath();

					//Para cargar nº de imagenes por Directorio, etc... y evitar las vacías
					LoadImages (path);
					// contador and mDir are read here, right after LoadImages(path) and before the
					// recursion below overwrites them.
					if (contador!=0){
						mNameCompDirs.add(path);
						mNameDirs.add(file.getName()+" ("+contador+")");
						mDirs.add(mDir);
						}	
	                // read all subdirectories
					LoadDirectories(path);
	             }  //FIN FOR
			}
	}
	
}

/**
 * Same walk as LoadDirectories, but a folder whose label matches one already listed, such as one
 * reached again through another mount path with the same name and count, is skipped.
 */
private void LoadDirectories_mount_storage(String dirPath) {
    Boolean repeti=false;
    File f = new File(dirPath);
    if(f != null) {
            File[] files = f.listFiles(new DirectoryFilter_mount_storage());
            if(files != null) {
                for(int i=0; i<files.length; i++){
                    repeti=false;
                    File file = files[i];
                    String path = files[i].getPath();

                    //Para cargar nº de imagenes por Directorio, etc... y evitar las vacías
                    LoadImages (path);
                    if (contador!=0){
                        String fnomb=(file.getName()+" ("+contador+")");
                        // Duplicates are judged only by the "name (count)" label, not by path.
                        for (int k=0;k<mNameDirs.size();k++){if (mNameDirs.get(k).equals(fnomb)) {repeti=true;break;}}
                        if (!repeti) {
                            mNameCompDirs.add(path);
                            mNameDirs.add(fnomb);
                            mDirs.add(mDir);
                        }
                    }
                    // read all subdirectories
                    LoadDirectories_mount_storage(path);
                }  //FIN FOR
            }
    }

}

//AQUÍ CONTAMOS LAS IMÁGENES DE UN DIRECTORIO Y GUARDAMOS LA PRIMERA
private void LoadImages(String dirPath) { contador=0;
	// Sets contador to the number of accepted images in dirPath and, when it is not zero, sets
	// mDir to the URI of the first one; an unreadable folder leaves contador at 0.
	File f = new File(dirPath);
	if(f != null) {

			File[] files = f.listFiles(new ImageFilter());
			if(files != null) {
                contador=files.length;
                if (contador!=0){
                    // When the count is zero, mDir keeps its old value; callers read it only when
                    // contador is not zero.
                    mDir = "file:///"+files[0].getPath();
                }
			}
	}
}

/**
 * Appends every accepted image of dirPath to mNameCompImgs without clearing it, so the folder tap
 * clears the list first.
 */
private void LoadImages1(String dirPath) {
	File f = new File(dirPath);
	if(f != null) {
			File[] files = f.listFiles(new ImageFilter());
			if(files != null) {
				for(int i=0; i<files.length; i++)
				{
					File file = files[i];
					mNameCompImgs.add(file.getPath());
				}
			}
	}
}


class ViewHolder {
    ImageView imageView;
}

/**
 * Folder list adapter; its count comes from mDirs while labels come from mNameDirs, relying on the
 * lists growing together.
 */
private class ImageAdapterDirect extends BaseAdapter { 
	@Override public int getCount() {return mDirs.size();} 
	@Override public Object getItem(int position) {return null;} 
	@Override public long getItemId(int position) {return position;} 
	@Override public View getView(int position, View convertView, ViewGroup parent) { View view = convertView; 

	ViewHolder listViewImageHolder;
	if(convertView == null) { 
		view = getLayoutInflater().inflate(R.layout.item_list_directorios, parent, false); 
		listViewImageHolder = new ViewHolder(); 
		listViewImageHolder.imageView = (ImageView) view.findViewById(R.id.image);
		
		listViewImageHolder.imageView.setMaxHeight (120); listViewImageHolder.imageView.setMaxWidth (120);
        view.setTag(listViewImageHolder); 
        } 
	else {
		listViewImageHolder = (ViewHolder) view.getTag(); 
        }
	// The label view is looked up on every call rather than cached in the holder.
	TextView tv=(TextView) view.findViewById(R.id.name); tv.setText(mNameDirs.get(position));
    imageLoader.displayImage(mDirs.get(position), listViewImageHolder.imageView, options);
    return view;
	} //FIN GETVIEW

} //FIN PRIVATE CLASS DIRECT

/**
 * Grid adapter over mNameCompImgs; refresh() lets fcerrar redraw the selection marks after the
 * slots change.
 */
private class ImageAdapterImag extends BaseAdapter { 
	@Override public int getCount() {return mNameCompImgs.size();}
public void refresh(){notifyDataSetChanged();}
@Override public Object getItem(int position) {return null;} 
@Override public long getItemId(int position) {return position;} 
@Override public View getView(final int position, View convertView, ViewGroup parent) { 
   View view = convertView;
   ViewHolder gridViewImageHolder;
	if(convertView == null) { 
		view = getLayoutInflater().inflate(R.layout.item_grid_images, parent, false); 
		gridViewImageHolder = new ViewHolder(); 
		gridViewImageHolder.imageView = (ImageView) view.findViewById(R.id.image); 
		gridViewImageHolder.imageView.setMaxHeight (80); gridViewImageHolder.imageView.setMaxWidth (80);
        view.setTag(gridViewImageHolder); 
    } 
    else { 
         gridViewImageHolder = (ViewHolder) view.getTag();
         }
   imageLoader.displayImage("file:///"+(mNameCompImgs.get(position)), gridViewImageHolder.imageView, options);
   Boolean enc=false;
   ImageView seleccionado=(ImageView)view.findViewById(R.id.seleccionado);
   // The mark is shown when the path sits in any slot and hidden otherwise, so a recycled view
   // never keeps the previous image's mark.
   for (int p=0;p<10;p++) {if (mNameCompSeleccs[p].equals(mNameCompImgs.get(position))) 
			   {seleccionado.setVisibility(View.VISIBLE); enc=true; break;}
	   }
   if (!enc) seleccionado.setVisibility(View.GONE);   

   return view;
	}

} //FIN PRIVATE CLASS  IMAGEADAPTERIMAG

/**
 * Writes each filled slot as "mNameCompSeleccs"+p and the count as "tot", stopping at the first
 * empty slot because slots are packed; with two images chosen the keys are mNameCompSeleccs0 and
 * mNameCompSeleccs1 and tot is 2. When hosted inside a parent activity, the result is set on the
 * parent.
 */
public void ffin(View v) {
	mVibrator.vibrate(10);
	Intent data= new Intent(); Bundle conData= new Bundle(); 
	int p=0; int tot=0;
	for (p=0;p<10;p++){
	if (mNameCompSeleccs!=null && mNameCompSeleccs[p]!=null && !mNameCompSeleccs[p].equals("")) 
	   	 {conData.putString("mNameCompSeleccs"+p,mNameCompSeleccs[p]); tot++;}
		else {break;}
		}
	conData.putInt("tot",tot);
	data.putExtras(conData);
	if (this.getParent() == null)	{setResult(Activity.RESULT_OK,data);}
	else                 			{this.getParent().setResult(Activity.RESULT_OK,data);}
	finish();
}

/**
 * A single ad is requested on every resume, and onAdsLoaded shows it.
 */
public void onResume(){ super.onResume(); api.loadAds(new AppnextAdRequest().setCount(1));}

}
