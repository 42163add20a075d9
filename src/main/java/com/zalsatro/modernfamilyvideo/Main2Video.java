/*
 * Shows the progress and result of a video encode that runs as the `SetVideo_Video` service in the
 * separate ":my_process" process. A worker thread (`VideoTrabajo`) starts the service, reads the
 * service's "frame=" log lines from logcat to show a percentage, and polls whether the process is
 * still alive. The inner `ProgressReceiver` records the service's start and finish broadcasts in
 * `estado` (0 waiting, 1 started, 2 finished, 3 failed), which is mirrored in the default
 * preferences under "estado" so `onResume` can restore the screen. On success the video is played
 * and the auxiliary snap images are deleted; the screen also offers sharing, rating, retrying and
 * cancelling. Views and paths are kept in static fields so that the static `hecho` methods, posted
 * from the worker through `mHandler`, reach the latest instance.
 */
package com.zalsatro.modernfamilyvideo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalvalio.ffmpeg.SetVideo_Video;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class Main2Video extends Activity {
	
	SharedPreferences rate_pref;
	SharedPreferences.Editor editor;
	static String hora;
	static String dimension;
	Handler mHandler;
	/**
	 * Attempt counter, shown in `TextView_Int` and saved with the instance state. Each worker
	 * captures it at start, and a retry increments it, so an older worker can tell that it has
	 * been replaced.
	 */
	volatile int intentos=1;
	static Activity mActivity;
	static VideoView mVideoView;


	static Vibrator mVibrator;
	/** Indica si se ha votado en Google Play */
	static Boolean rate = false;
	
	/** Linear Layout contenedor del dialogo de puntuación en Google Play */
	static LinearLayout lin_rate;
	static LinearLayout espera;
	static ImageView Im_espera;
	static TextView TextView_Porc;
	static TextView TextView_Int;
	static RotateAnimation anim;
	static RelativeLayout botones;
	
	/** Ruta donde se guarda el video creado */
	static String mScreenshotPath;
	
	/** Ruta donde se guardan las imagenes auxiliares */
	private static String mScreenshotPathAux;
    /**
     * Total frame count from the intent extras. It is the divisor for the progress percentage and
     * the highest index of the snap_N.jpg files deleted by `hecho1`.
     */
    static int numFrTot;
    
    
    /** Obtener local del mercado */
	String market;
	/** Banner */
	static ImageView botonBanner;
	static Dialog alert_banner;
	
	
    /**
     * Written by `ProgressReceiver` and `VideoTrabajo`, and polled from the worker thread. It is
     * volatile so the worker's wait loop sees the receiver's change.
     */
    volatile int estado;
    Process process_log;
	Boolean reintentar=false;
	static String mVideopath;
	static Context mContext;
	Runnable runnable;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity=this;
		// Spinner for the wait image: a linear full turn around its own centre every 500 ms,
		// repeated forever.
		anim= new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(500);
		// Keeps the screen awake during the encode; `hecho1` clears the flag once the video is
		// ready.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.main2video);
		mScreenshotPathAux=Environment.getExternalStorageDirectory()+File.separator+getBaseContext().getString(R.string.tdir)+File.separator+".aux";
		
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(metrics);
	    // Uses the shorter side so button sizes match in portrait and landscape; for example,
	    // 720x1280 gives 720.
	    int anchoScreen = Math.min(metrics.widthPixels, metrics.heightPixels);
		
	    
	    /*--------------------------------------------------------------------------------------------------------
		 * BANNER
		 *----------------------------------------------------------------------------------------------------------*/
	    botonBanner = (ImageView)findViewById(R.id.banner); 
	        
		this.market="market://search?q=pub:SampleStudio";
		
		 
		 botonBanner.getLayoutParams().width=(int)(anchoScreen*0.35f);
		 // Keeps a 350:200 aspect ratio. With `anchoScreen` 720, the width is 252 and the height
		 // is (int)(252*200/350) = 144.
		 botonBanner.getLayoutParams().height=(int)(anchoScreen*0.35f*200/350);
		 DescargarTodo asyncT = new DescargarTodo(botonBanner,this);
		 asyncT.execute("nada");
	    
	   
	    
	    
	    ImageView boton1 = (ImageView)findViewById(R.id.email); 
		ImageView boton2 = (ImageView)findViewById(R.id.puntuar); 
		ImageView boton3 = (ImageView)findViewById(R.id.atras); 
		ImageView boton4 = (ImageView)findViewById(R.id.listo); 
		ImageView boton5 = (ImageView)findViewById(R.id.mas); 
		
		
		
		
		int bot_menuX=(int)(anchoScreen/5f);
		// Keeps a 96:55 aspect ratio. With `anchoScreen` 720, the width is 144 and the height is
		// (int)(144*55/96) = 82.
		int bot_menuY=(int)(anchoScreen/5f*55/96);
		
		boton1.getLayoutParams().width=bot_menuX;
		boton1.getLayoutParams().height=bot_menuY;
		boton2.getLayoutParams().width=bot_menuX;
		boton2.getLayoutParams().height=bot_menuY;
		boton3.getLayoutParams().width=bot_menuX;
		boton3.getLayoutParams().height=bot_menuY;
		boton4.getLayoutParams().width=bot_menuX;
		boton4.getLayoutParams().height=bot_menuY;
		boton5.getLayoutParams().width=bot_menuX;
		boton5.getLayoutParams().height=bot_menuY;
	
		((ImageView)findViewById(R.id.btReintentar)).getLayoutParams().width=(int)(bot_menuX*1.7f);
		((ImageView)findViewById(R.id.btReintentar)).getLayoutParams().height=(int)(bot_menuX*1.7f*99/237);
		((ImageView)findViewById(R.id.btCancelar)).getLayoutParams().width=(int)(bot_menuX*1.7f);
		((ImageView)findViewById(R.id.btCancelar)).getLayoutParams().height=(int)(bot_menuX*1.7f*99/237);
		
		
		/*--------------------------------------------------------------------------------------------------------
		 * Fin Banner
		 *----------------------------------------------------------------------------------------------------------*/
		
		
		mContext=this;
		espera = (LinearLayout)findViewById(R.id.espera);
		Im_espera = (ImageView)findViewById(R.id.Im_espera);
		TextView_Porc=(TextView)findViewById(R.id.TextView_Porc);
		TextView_Int=(TextView)findViewById(R.id.TextView_Int);
		lin_rate=(LinearLayout)findViewById(R.id.lin_rate);
		botones=(RelativeLayout)findViewById(R.id.botones);
		
		mVideoView = (VideoView) findViewById(R.id.video);
	
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After playback ends, the rating panel reappears only if the user has not rated
				// yet.
				if(rate){lin_rate.setVisibility(View.GONE);}else{lin_rate.setVisibility(View.VISIBLE);}
			}
		});
		
		
		rate_pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The rated flag persists under "rate", so the panel stays hidden on later visits.
		rate=rate_pref.getBoolean("rate", false);
		if(rate){
			lin_rate.setVisibility(View.GONE);
		}
		editor = rate_pref.edit();
		// Base folder of the output. The video file name is this folder plus `tdir` plus `hora`
		// plus ".mp4", rebuilt identically in `MatarVideoService` and `VideoTrabajo`.
		mScreenshotPath=Environment.getExternalStorageDirectory()+File.separator+ getResources().getString(R.string.tdir);

		//Vibracion
		mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
	}
	
	/** Abre la página del mercado al pulsar el banner */
	public void fBotonbanner(View v){
		mVibrator.vibrate(10);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		// The stored state picks the screen. 0 starts a new encode from the intent extras; 0 or 1
		// shows the spinner; 2 shows the finished video if its path is known; 3 shows the error
		// image.
		estado=rate_pref.getInt("estado", 0);
		if(estado==0){
			Bundle extras = getIntent().getExtras();
			hora=extras.getString("hora");
			numFrTot=extras.getInt("numFrTot");
			dimension=extras.getString("dimension");
		    // Created on the main thread, so the runnables the worker posts run on the UI thread.
		    // It is only created here, and retries reuse it.
		    mHandler = new Handler();
		    (new Thread(){
				public void run(){
					VideoTrabajo();
				}
			}).start();
		}
		if(estado<2){
			Im_espera.setBackgroundResource(R.drawable.espera1);
			Im_espera.setAnimation(anim);      
		    Im_espera.startAnimation(anim);
		    espera.setVisibility(View.VISIBLE);
		    TextView_Porc.setVisibility(View.VISIBLE);
		    lin_rate.setVisibility(View.GONE);
		    botonBanner.setVisibility(View.GONE);
		}else if (estado==2){
			// `mVideopath` is set only by a successful worker or by restored instance state, so
			// null means there is nothing to play yet.
			if(mVideopath!=null){
				hecho1();
			}
		}else if (estado==3){
			hecho2();
		}
	}
	
	public static void hecho(){
		// Asks the media scanner to index the new file so it appears in other media apps, then
		// tells the user and shows the result.
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(mVideopath))));
		Toast aviso = Toast.makeText(mContext,R.string.tsaved, Toast.LENGTH_LONG);
		aviso.setGravity(Gravity.CENTER, 0, 0);
		aviso.show();
		hecho1();
	}
	/**
	 * Runs on the UI thread. It stops keeping the screen on, swaps the spinner for the player and
	 * buttons, and deletes the frame images. For example, `numFrTot` 3 removes snap_1.jpg to
	 * snap_3.jpg from the .aux folder; a count of 0 deletes nothing.
	 */
	private static void hecho1(){
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		espera.setVisibility(View.GONE);
		botonBanner.setVisibility(View.VISIBLE);
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.setVideoPath(mVideopath);
		mVideoView.start();
		mVideoView.requestFocus();
		botones.setVisibility(View.VISIBLE);
		for (int l=1; l<=numFrTot; l++){
			String auxil=mScreenshotPathAux+File.separator+"snap_"+l+".jpg";
			File fauxil=new File(auxil);
			if(fauxil.exists()){
				fauxil.delete();
			}
		}
	}
	/**
	 * Failure view: stops the spinner, shows the error image and hides the percentage.
	 */
	public static void hecho2(){
		anim.cancel();
		Im_espera.setBackgroundResource(R.drawable.error);
		TextView_Porc.setVisibility(View.GONE);		
	}

	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Leaving with back also stops the encode and discards an unfinished video.
		MatarVideoService(this);

	}
	@Override
	public void onDestroy(){
        super.onDestroy();
        // A screen recreated during the encode (rotation) leaves the service running.
        if(isFinishing()) MatarVideoService(this);
        // Detaches drawable callbacks and empties the layout tree before the activity goes away.
        unbindDrawables(findViewById(R.id.layout2));
        Runtime.getRuntime().gc();
   }

   /**
    * Recurses depth-first through the children. `AdapterView` is skipped because it does not
    * support `removeAllViews`.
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
/*------------------------------------------------------------------------------
    * Métodos para matar o comprobar si está ejecutándose el servicio 
    * del video
    * ---------------------------------------------------------------------------*/
	private void MatarVideoService(Context c){
		ActivityManager activityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List < ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		for(int i = 0; i < procInfos.size(); i++){	         		               
			if(procInfos.get(i).processName.equals("com.zalsatro.modernfamilyvideo:my_process")){						
				android.os.Process.killProcess(procInfos.get(i).pid);
				break;
			}
		}
		if(estado!=2){
			File file2 =new File(mScreenshotPath+File.separator+getBaseContext().getString(R.string.tdir)+hora+".mp4");
			if(file2.exists()){
				try{
					file2.delete();
				}catch (Exception e){
				}
			}
		}
	}
	/**
	 * True while a process with the service's process name is listed as running.
	 */
	private boolean isVideoServiceRunning(Context c){
		ActivityManager activityManager = (ActivityManager)c.getSystemService(Context.ACTIVITY_SERVICE);
		List < ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
		for(int i = 0; i < procInfos.size(); i++){	         		               
			if(procInfos.get(i).processName.equals("com.zalsatro.modernfamilyvideo:my_process")){						
				return true;
			}
		}
		return false;
	}
	
/*------------------------------------------------------------------------------
 * PUNTUAR
 * ---------------------------------------------------------------------------*/

	public void rate(View v){
		mVibrator.vibrate(10);
		lin_rate.setVisibility(View.GONE);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalsatro.modernfamilyvideo")));
		if(rate==false){
			rate=true;
	    	editor.putBoolean("rate", true);
	    	editor.commit();
	    }		
	}
	
/*------------------------------------------------------------------------------
 * FIN PUNTUAR
 * ---------------------------------------------------------------------------*/
	
	/** Método que es llamado cuando se pulsa el botón ATRAS */
	public void fatras(View v){
		// Only finishes; `onDestroy` sees `isFinishing` and stops the service.
		mVibrator.vibrate(10);
		finish();
	}
	
	/** Método que es llamado cuando se pulsa el botón LISTO */
	public void flisto(View v) {
		mVibrator.vibrate(10);
		finish();
		// Also closes the collage screen, when one has been recorded, returning past it.
		if (MainCollage.mActivity != null)
			MainCollage.mActivity.finish();
	}
	
//--------------------------------------------------------------------------------
//                                                  COMPARTIR
//----------------------------------------------------------------------------------
	
	
	public void femail(View v){
		mVibrator.vibrate(10);
		// Does nothing at all until the user has rated. After that, sharing needs both a video
		// path and a stored state of 2.
		if(rate){
			
			if (mVideopath!= null && rate_pref.getInt("estado", 0)==2){  
				enviar();
			}else{
				Toast.makeText(this, R.string.terrorsnd, Toast.LENGTH_SHORT).show();
			}
		}
	}// Fin femail
	
	public void enviar(){
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("video/mp4");
		email.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
		email.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.turl));
		email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+mVideopath));
		startActivity(Intent.createChooser(email, getResources().getText(R.string.ttov)));	
	}
	
	/** Método que es llamado cuando se pulsa el botón '+' */
	public void fmas(View v){
		mVibrator.vibrate(10);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market)));
	}

	/** Método que se ejecuta cuando se pulsa el botón reintentar */
	public void fReintentar(View v){
		// Order matters here. State 0 is stored first, so `MatarVideoService` deletes the partial
		// file and the new worker waits for a fresh start broadcast. Killing the service ends the
		// old worker's loop, and incrementing `intentos` before the new thread starts stops the
		// old worker from acting on the result.
		mVibrator.vibrate(10);
		reintentar=true;
		estado=0;
		editor.putInt("estado", estado);
		editor.commit();
		MatarVideoService(this);
		Im_espera.setBackgroundResource(R.drawable.espera1);
		anim.reset();
		Im_espera.setAnimation(anim);      
	    Im_espera.startAnimation(anim);
	    intentos++;
		TextView_Int.setText(""+intentos);
		TextView_Porc.setText("   0 %");
		TextView_Porc.setVisibility(View.VISIBLE);	
		new Thread(){
			public void run(){
				VideoTrabajo();
			}
		}.start();
	}
	
	/** Método que se ejecuta cuando se pulsa el botón cancelar */
	public void fCancel(View v){
		mVibrator.vibrate(10);
		MatarVideoService(this);
		finish();
	}
  @Override
  protected void onSaveInstanceState(Bundle outState){
	
	  super.onSaveInstanceState(outState);
	  if(mVideopath!=null){
		  outState.putString("mVideopath", mVideopath);
	  }
	  if(hora!=null){
		  outState.putString("hora", hora);
	  }
	  outState.putInt("intentos", intentos);
  }
  @Override
  protected void onRestoreInstanceState (Bundle savedInstanceState){
	    super.onRestoreInstanceState(savedInstanceState);
	    // Restores the path, timestamp and attempt count so a recreated screen can show the result
	    // or the right attempt number.
	    if (savedInstanceState.containsKey("mVideopath")){
	    	 mVideopath=savedInstanceState.getString("mVideopath");
	    	 
	    }
	   if (savedInstanceState.containsKey("hora")){
	    	 hora=savedInstanceState.getString("hora");
	    }
	   if (savedInstanceState.containsKey("intentos")){
	    	 intentos=savedInstanceState.getInt("intentos");
	    }
  }
	
	
/**
 * Worker thread body for one attempt. It starts the service, waits for it to start, turns frame
 * counts into percentages until the service process ends, then records success or failure if it is
 * still the current attempt.
 */
private void VideoTrabajo(){ 
	// A retry counts up intentos: a worker that a retry replaced leaves the service and the result
	// to the newer one.
	final int intento=intentos;
	try{
		process_log=null;
		// Clears the log buffer first, so frame lines from an earlier run are not read as
		// progress. It then follows only the "Setvideo" tag at debug level and above.
		process_log=Runtime.getRuntime().exec("logcat -c");
	    process_log=null;
	    process_log=Runtime.getRuntime().exec("logcat Setvideo:D");
    }catch (IOException e){
        e.printStackTrace();
    }
	BufferedReader reader=new BufferedReader(new InputStreamReader(process_log.getInputStream()));
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.jalvalio.ffmpeg.INI");
	filter.addAction("com.jalvalio.ffmpeg.FIN");
	// Its broadcasts move `estado` to 1 on start and 2 on finish.
	ProgressReceiver rcv = new ProgressReceiver();
	// Registered on the application, so that it outlives a screen recreated during the encode.
	getApplicationContext().registerReceiver(rcv,filter);
	runnable = new Runnable(){
           public void run(){
        	   TextView_Porc.setText("   0 %");
           }
	};
	mHandler.post(runnable);
	// The service receives the size, timestamp and frame count that name and describe the output.
	Intent msgIntent = new Intent(Main2Video.this,SetVideo_Video.class);
	Bundle bundle = new Bundle();
	bundle.putString("dimension", dimension);
	bundle.putString("hora", hora);
	bundle.putInt("numFrTot", numFrTot);
    msgIntent.putExtras(bundle);
    startService(msgIntent);
	// Polls every 20 ms until a broadcast moves the state off 0. Without this wait, the loop below
	// could run before the service process exists and end at once.
	while(estado==0){
		try{Thread.sleep(20);}catch(InterruptedException e){}
	}
	int prog1=0;
	// Runs for as long as the ":my_process" service process is in the running process list. It
	// ends when the service exits or is killed by MatarVideoService, or when a retry replaced
	// this worker.
	while(isVideoServiceRunning(this) && intento==intentos){      
    	try{  		
    		if(reader!=null){
    			// Blocks until the next log line, so the loop condition is rechecked only after
    			// each line arrives.
    			String linea=reader.readLine();
    			if(linea!=null){
    				if(linea.contains("frame=")){
    					int com1=linea.indexOf("frame=");
    	    			// Takes up to 9 characters after "frame=" and keeps only the digits. For
    	    			// example, "frame=  123 fps" gives "  123 fps", which parses to 123.
    	    			String com2=linea.substring(com1+6,Math.min(com1+15,linea.length()));
    	    			try{
    	    				prog1=Integer.parseInt(com2.replaceAll("\\D",""));
    	    				}catch(NumberFormatException e){}
    	    			if(prog1>0){
    	    			// Percentage of frames done, capped at 100. For example, frame 45 of 90
    	    			// gives 50. With `numFrTot` 0, the float division gives infinity and the
    	    			// value is capped to 100.
    	    			final int prog=(int) Math.min(100f, (float)prog1/numFrTot*100f);   				
    	    				runnable = new Runnable(){
    	    		           public void run(){
    	    		        	   TextView_Porc.setText("   "+prog+" %");
    	    		           }
    	    				};
    	    				mHandler.post(runnable);
    	    				}}}}}catch (IOException e){
    			e.printStackTrace();
    	    }}
	try{
	    // Throws `IllegalArgumentException` when the receiver is no longer registered; that case
	    // is only logged.
	    getApplicationContext().unregisterReceiver(rcv);
	    }catch (IllegalArgumentException e){
	    	e.printStackTrace();
	}
	// Only the current attempt stops the service, so a replaced worker cannot kill its successor's
	// encode.
	if(intento==intentos) MatarVideoService(this);
	try{
		reader.close();
		}catch (IOException e){
			e.printStackTrace();
		}
	// Success requires the finish broadcast and that no retry has started since this worker began.
	if(estado==2 && intento==intentos){
		Log.i("ISVIDEOOO","biennnnnnnnnnnnnnnnnn");
	    File file=new File(mScreenshotPath+File.separator+getBaseContext().getString(R.string.tdir)+hora+".mp4");
		mVideopath=file.getAbsolutePath();
		runnable = new Runnable(){
	           public void run(){
	        	   hecho();
	           }
		};
		mHandler.post(runnable);
	}else{
		// A retry kills the service and ends the previous worker's loop. That worker exits
		// without marking the state as failed while the new worker runs.
		if(intento!=intentos){
			reintentar=false;
		}else{
			Log.i("ISVIDEOOO"," HA FALLADOOOOOOOOOOOOOOOOOOOOOOOO");
			// State 3 is persisted so that `onResume` shows the error after the screen is
			// recreated.
			estado=3;
			editor.putInt("estado", estado);
			editor.commit();
			runnable = new Runnable(){
		           public void run(){
		        	   hecho2();
		           }
			};
			mHandler.post(runnable);
		}
	}
}
/*****************************************************************
 * COMPROBAR SI SE HA LLAMADO AL SERVICIO
 ******************************************************************/
public class ProgressReceiver extends BroadcastReceiver {

 @Override
 public void onReceive(Context context, Intent intent) {

     // Start broadcast: lets the worker leave its wait loop and marks the state as 1.
     if (intent.getAction().equals("com.jalvalio.ffmpeg.INI")){
   	  estado=1;
         editor.putInt("estado", estado);
         editor.commit();
         Log.i("ISVIDEOOO","RECIBEEEEEEEE 1111111111111");
     }

   if (intent.getAction().equals("com.jalvalio.ffmpeg.FIN")) {			
   	  // Finish broadcast: marks the state as 2, which the worker reads as success once the service
   	  // process ends.
   	  estado=2;
   	  editor.putInt("estado", estado);
   	  editor.commit();
      Log.i("ISVIDEOOO","RECIBEEEEEEEE 22222222222222");
   }
   }
}
/*****************************************************************
 * FIN COMPROBAR SI SE HA LLAMADO AL SERVICIO
 ******************************************************************/	


}
