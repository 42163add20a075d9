/*
 * Runs a photo collage editor and then hands the result to the video screen. A GameViewCollage
 * surface draws the collage. Photos come from the camera or from the mImLoader picker. Each photo
 * is decoded with a sample size, fitted into a slot by define_bmpObjeto, and written as a full
 * JPEG and a 300-pixel square thumbnail into a hidden aux folder. Later, define_bmpObjeto_gc and
 * define_bmpQuitaFiltros reload those files to reapply or strip a filter. Most state is static and
 * indexed by slot number: 1 to 10 are photo slots and higher numbers are other objects. This state
 * is shared with GameViewCollage. Filter codes are 0 for none, 44 to 47 for colour-matrix
 * overlays, and 101 to 143 for filters baked into the pixels.
 */
package com.zalsatro.modernfamilyvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.google.webp.libwebp;
import com.zalsatro.filtros.FiltroAmara;
import com.zalsatro.filtros.FiltroBrannam;
import com.zalsatro.filtros.FiltroBrooklym;
import com.zalsatro.filtros.FiltroEarlybirda;
import com.zalsatro.filtros.FiltroHefa;
import com.zalsatro.filtros.FiltroHudsom;
import com.zalsatro.filtros.FiltroInkwelly;
import com.zalsatro.filtros.FiltroKelvim;
import com.zalsatro.filtros.FiltroLo_fo;
import com.zalsatro.filtros.FiltroMayfare;
import com.zalsatro.filtros.FiltroNashvilla;
import com.zalsatro.filtros.FiltroPerpetuo;
import com.zalsatro.filtros.FiltroRisa;
import com.zalsatro.filtros.FiltroSierro;
import com.zalsatro.filtros.FiltroSkylina;
import com.zalsatro.filtros.FiltroSutra;
import com.zalsatro.filtros.FiltroToastero;
import com.zalsatro.filtros.FiltroValencio;
import com.zalsatro.filtros.FiltroWaldem;
import com.zalsatro.filtros.FiltroXprolly;
import com.zalsatro.filtroslib.GPUImageFilter;
import com.zalsatro.filtroslib.GPUImageLookupFilter;
import com.zalsatro.filtroslib.GPUImageRenderer;
import com.zalsatro.filtroslib.PixelBuffer;
import com.zalsatro.filtroslib.Rotation;
import com.zalsatro.pickerimageloader.mImLoader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

//-----------------------------------------------------------------------------------
public class MainCollage extends Activity implements OnClickListener {
	
	/**
	 * The touch listener feeds every event to this rotation detector, together with the scale and
	 * tap detectors.
	 */
	private RotationGestureDetector mRotationDetector;
	GestureDetector mGesDetect;
	ScaleGestureDetector mScaleGesDetect;

	/**
	 * scale holds the latest ScaleGestureDetector factor and scale_ant the previous one. onScale
	 * compares the two to tell a zoom from a two-finger drag.
	 */
	float scale,scale_ant;  //factor para el zoom
	/**
	 * Set true only while onScaleBegin has accepted a pinch on the selected object. While it is
	 * true, the touch listener does not forward events to onTouchEventMio.
	 */
	static Boolean escalando; //para el zoom
	/**
	 * Set true on every zoom step. This lets the next steady step re-record the drag origin before
	 * mover_todos runs.
	 */
	static Boolean moveInScale;
	static float pivX,pivY;
	
	/**
	 * The last raw event, kept because the scale listener reads pointer 0 and pointer 1
	 * coordinates from it instead of from the detector.
	 */
	MotionEvent mevent; //recoge el motion event al tocar la pantalla
	float evX,evY; //coordenadas finales eje X e Y al tocar la pantalla
	float angle_ant;
	
	/**
	 * Bounds every per-object array. It is also saved and restored, and the restore loop iterates
	 * up to the restored value.
	 */
	static int max_objetos=30; //Número de objetos que se ponen en el collage
	/**
	 * A nonzero entry marks an occupied object; onSaveInstanceState writes per-object fields only
	 * for those. The array length is max_objetos+11, which is 41 with the default of 30.
	 */
	static int Id_objeto[] = new int[max_objetos+1 + 10]; //Tiene el id para saber si está ocupado
	/**
	 * Holds the filter code per object: 0 means none, 44 to 47 are overlay colour filters, and 101
	 * to 143 are baked filters, as dispatched by filtrosGaleria and filtros_fx.
	 */
	static int filtro[] = new int[max_objetos+1]; //Tiene el id para el filtro que se aplica sobre ese objeto
	private static int TAKE_PICTURE =1; //cuando se quiere realizar una toma de foto para un objeto (signo +)
	private static int SELECT_PICTURE =2; //cuando se selecciona una o varias fotos desde la galeria de imagenes
	/**
	 * Holds the number q used in the file names bitmapp<q>.jpg and miniatura<q>.jpg. The fallback
	 * placement loop treats 0 as "no saved image".
	 */
	static int numBitmapSD[] = new int[max_objetos+1]; //Guarda el numero para saber el nombre del fondo
	/**
	 * Holds degrees from EXIF or MediaStore orientation (0, 90, 180 or 270). define_bmpObjeto
	 * rotates the decoded photo by this value.
	 */
	static int rotationAngle[] = new int[max_objetos+1]; //Ángulo de rotación de la foto según su orientación
	/**
	 * Cx, Cy and Rblur are the blur centre and radius handed to filtros_fx. define_bmpObjeto_gc
	 * rescales them when it rebuilds a bitmap at a different size.
	 */
	static int Cx[] = new int[max_objetos+1]; //Guarda la Cord. x del blur
	static int Cy[] = new int[max_objetos+1]; //Guarda la Cord. y del blur
	static int Rblur[] = new int[max_objetos+1]; //Radio del blur
	static int num_Postal[] = new int [4]; //Es el numero de postal
	static float anchoFrames = 480f;
	static int posThumb[][] = new int[max_objetos+1][4];
	private static PorterDuffColorFilter FilterBotones; //Filtros para los botones
	/**
	 * Incremented on every onResume and saved with the instance state.
	 */
	static int first; //para saber si es la primera vez que se carga el menu principal
	/**
	 * Index of the selected object: 1 to 10 are photo slots, and values above 10 are other objects
	 * handled differently by fborrar and the gesture code.
	 */
	static int selec_objeto; //El objeto que se ha seleccionado
	static int texto_activo; //el texto activo
	static SharedPreferences prefs; //para guardados de parametros, opciones, etc
	static SharedPreferences.Editor editor;
	/**
	 * Records which button of the empty slot was tapped: 1 camera, 2 gallery, 3 the third button.
	 * It is set by onSingleTapUp and reset to 0 by fborrar. A value of 3 also disables scale and
	 * rotation gestures.
	 */
	static int CamFotPost;
	/**
	 * True after the blur filter is chosen and the view is waiting for the blur position. While it
	 * is true, the scale and rotation gestures are ignored.
	 */
	static boolean Blureando;
	/**
	 * Becomes true once preparaFiltros has drawn the filter thumbnails for the current photo.
	 * fborrar clears it so the thumbnails are rebuilt for the next photo.
	 */
	static Boolean preparadoFiltros;
	static RectF rect2_Blur,rect2_Tick;
	static int radio_Blur;
	static float x_Blur,y_Blur;
	static int vfx_round;
	static Vibrator mVibrator; //para vibrar al pulsar
	static Context mContext;
	static Activity mActivity; //para poner el hilo el progress dialog
	static ProgressDialog mProgressDialog; //Progress dialog para mostrar al cargar
	static ColorFilterGenerator mColorFilterGenerator;
	static int ancho_col;
	
	static Animation abre_Right,cierra_Arriba,cierra_Left;

	/**
	 * BitmapAuxBase carries the unfiltered copy of the selected object between
	 * define_bmpQuitaFiltros, or a direct copy, and the step that applies or restores a filter. It
	 * is set back to bmpVacio after use.
	 */
	static Bitmap bmpVacio,BitmapAuxBase,bmpTick,bmpBlur;
	
	private Uri selectedImage;
	/**
	 * Holds up to 10 file paths returned by the picker. fRotation reads them by index, and
	 * onSaveInstanceState stores them up to the first empty entry.
	 */
	private String selectedImage1[]=new String[10];
	private Integer selectedImage2[]=new Integer[10];
	private File file=null;
	/**
	 * Holds the decoded photo shared by define_bmpObjeto, saveFondo and saveMiniatura.
	 * saveMiniatura replaces it with the thumbnail, so the full image must be saved first.
	 */
	private static Bitmap bitmap;
	private Integer[] mPostalesIdspeq = {};
	private Integer[] mPostalesIds = {};
	private Integer[] mPostalesIds_fr2 = {};
	private Integer[] mPostalesIds_fr3 = {};
	private Integer[] mPostalesIds_fr4 = {};
	private Gallery galeriaFiltros;
	static LinearLayout linfiltroObjeto;
	/**
	 * Holds 47 filter icons. Gallery position p maps to filter number p+1 in filtrosGaleria, and
	 * bmpMiniaturas replaces icon p once it is generated.
	 */
	Integer[] mFiltrosIds = {
			R.drawable.fx101,R.drawable.fx102,R.drawable.fx103,R.drawable.fx104,R.drawable.fx105,
			R.drawable.fx106,R.drawable.fx107,R.drawable.fx108,R.drawable.fx109,R.drawable.fx110,
			R.drawable.fx111,R.drawable.fx112,R.drawable.fx113,R.drawable.fx114,R.drawable.fx115,
			R.drawable.fx116,R.drawable.fx117,R.drawable.fx118,R.drawable.fx119,R.drawable.fx120,
			R.drawable.fx121,R.drawable.fx122,R.drawable.fx123,R.drawable.fx124,R.drawable.fx125,
			R.drawable.fx126,R.drawable.fx127,R.drawable.fx128,R.drawable.fx129,R.drawable.fx130,
			R.drawable.fx131,R.drawable.fx132,R.drawable.fx133,R.drawable.fx134,R.drawable.fx135,
			R.drawable.fx136,R.drawable.fx137,R.drawable.fx138,R.drawable.fx139,R.drawable.fx140,
			R.drawable.fx141,R.drawable.fx142,R.drawable.fx143,R.drawable.fx1_gris,R.drawable.fx2_sepia,
			R.drawable.fx3_sepia1,R.drawable.fx4_bn
			}; //Los iconos de los efectos
	static ImageAdapter imadaptFiltros;
	
	static int anchoScreen, altoScreen;
	/**
	 * Sets the minimum side used when choosing a decode sample size. It also becomes the
	 * "dimension" string passed to Main2Video.
	 */
	static float anchoF; //Ancho de la ventana fondo
	private static ImageView ifxnnormal;
	
	private File  filee;
	static Boolean PararDialog;

	static BitmapFactory.Options opts;
	
	//---------------------------------------------------------------------------------
	static String mScreenshotPathAux;

	private long hora_foto;

	/**
	 * Completion flags and results of the banner image and link downloads. onResume resets them
	 * before starting new downloads; they are volatile because other threads set them.
	 */
	static volatile Boolean finImagenAdmio,finLinkAdmio;
	static String preLinkAdmio;
	static Bitmap preImagenAdmio;
	
	AppnextAPI api;
	ArrayList<AppnextAd> ad;
	static GameViewCollage mgameview;
	static{
		System.loadLibrary("webp");
	}
//---------------------------f01--------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With 575, a photo is halved only while both sides stay at least 575, and the video
		// screen receives "575x575".
		anchoF = 575;
		preparadoFiltros=false;
		CamFotPost=0;
		mActivity = this;
		mContext = getBaseContext();
		mColorFilterGenerator = new ColorFilterGenerator(mContext);
		texto_activo = -1;
		Blureando = false;
		// These shared decode options are reused by define_bmpObjeto_gc, define_bmpQuitaFiltros
		// and preparaFiltros. Each caller resets inJustDecodeBounds and inSampleSize before
		// decoding.
		opts=new BitmapFactory.Options();
		opts.inPurgeable = true; //para generar bitmap en RAM
		opts.inInputShareable = true;
		opts.inPreferredConfig =Bitmap.Config.ARGB_8888;
		// inPreferQualityOverSpeed exists only from API level 10, so it is set behind the version
		// check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
            opts.inPreferQualityOverSpeed = true;
        }
		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .build();
		// Initialises the global ImageLoader singleton. The LIFO queue loads the most recently
		// requested images first, and each image is cached in memory at one size only.
		ImageLoader.getInstance().init(config);
		
		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		//Se cargan los bitmap para cuando no hay foto
		bmpVacio = BitmapFactory.decodeResource(getResources(),R.drawable.vacio,null);
		// The static arrays outlive the activity instance, so they are cleared here to keep a new
		// editor from inheriting old slots.
		Arrays.fill(Id_objeto, 0);
		Arrays.fill(filtro, 0);
		Arrays.fill(numBitmapSD, 0);
		Arrays.fill(rotationAngle, 0);
		setContentView(R.layout.maincollage);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();

		FilterBotones = new PorterDuffColorFilter(0xe5bfa88e, PorterDuff.Mode.MULTIPLY);
		first=0;
		// Starts with slot 1 selected and marked occupied in Id_objeto.
		selec_objeto=1;
		Id_objeto[0]=1;
		//Deteccion automatica de pantallas tamano
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(metrics);
		// Taking the max and min makes both values independent of orientation. For example, a
		// 1080x1920 screen gives altoScreen 1920 and anchoScreen 1080 in either orientation.
		altoScreen = Math.max(metrics.widthPixels,metrics.heightPixels); //alto mas elevado (puede ser apaisado)
		anchoScreen = Math.min(metrics.widthPixels,metrics.heightPixels); //ancho mas pequeno (puede ser apaisado)

		// ANIMACIONES para los botones *******************************
		abre_Right=AnimationUtils.loadAnimation(this, R.anim.abre_right);
		cierra_Arriba=AnimationUtils.loadAnimation(this, R.anim.cierra_arriba);
		cierra_Left=AnimationUtils.loadAnimation(this, R.anim.cierra_left);
		
		// ---------------------- Nativo appnext -------------------------
		LinearLayout nativoAppNext = (LinearLayout)findViewById(R.id.nativoAppNext);
		ad = new ArrayList<AppnextAd>();
		// Only one ad is requested (onResume asks for a count of 1). The listener shows the first
		// ad's icon, title and description and reports an impression for it.
		api = new AppnextAPI(this, "YOUR_APPNEXT_PLACEMENT_ID");
		api.setAdListener(new AppnextAPI.AppnextAdListener() {
		    public void onError( final String error ) {
		    }
		    
		    public void onAdsLoaded( final ArrayList<AppnextAd> ads ) {
		        ad = ads;
		        
		        ImageView ivThumb	= (ImageView)findViewById(R.id.ivAppIcon);
		        TextView tvName		= (TextView)findViewById(R.id.tvAppName);
		        TextView tvDescrip	= (TextView)findViewById(R.id.tvDescrip);
		        
		        ivThumb.setAdjustViewBounds(true);
		        try {
		        	// Picasso loads the ad icon asynchronously. Any exception is only logged, so
		        	// the title and description are still filled in.
		        	Picasso.with(mActivity).load(ad.get(0).getImageURL()).into(ivThumb);
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
		        
		        tvName.setText(ad.get(0).getAdTitle());
		        tvDescrip.setText(ad.get(0).getAdDescription());
				api.adImpression(ad.get(0));
		    }
		});
		
		// A tap forwards the first ad to adClicked. The catch absorbs the exception thrown when no
		// ad has been loaded into the list yet.
		nativoAppNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					api.adClicked(ad.get(0));
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
			}
		});
        
		// ---------------------- Juego principal -------------------------
		mgameview = new GameViewCollage(this);
		FrameLayout mfrlyt = (FrameLayout)findViewById(R.id.frmlytgameview);
		mfrlyt.addView(mgameview);

		// Keep-screen-on is added while the dialog is in use and cleared in onDismiss, so the flag
		// lasts only as long as the dialog.
		mProgressDialog = new ProgressDialog(mActivity, R.style.CustomDialog);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.progress_dialog_loading);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        public void onDismiss(DialogInterface arg0) {
	        	mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
	    });
		
		// The hidden aux folder under external storage holds bitmapp<q>.jpg, miniatura<q>.jpg and
		// the camera's Temp.jpg.
		mScreenshotPathAux = Environment.getExternalStorageDirectory()
				+ File.separator + getBaseContext().getString(R.string.tdir)
				+ File.separator + ".aux";

		num_Postal[0] = -1;
		mGesDetect = new GestureDetector(this, new onSingleTapConfirm());
		mScaleGesDetect = new ScaleGestureDetector(this, new onScaleConfirm());
		mRotationDetector = new RotationGestureDetector(new mOnRotationGestureListener());
		escalando=false;
		// All three detectors see every event first. The event then goes either to the view's own
		// drag handling or, for a confirmed single tap, to the photo source chosen by
		// onSingleTapUp.
		mgameview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mevent=event;
				evX=event.getX();
				evY=event.getY();
				mRotationDetector.onTouchEvent(event);
				mScaleGesDetect.onTouchEvent(event);
				boolean mGestDetect = mGesDetect.onTouchEvent(event);
				
				// mGestDetect is true only when onSingleTapUp hit one of the three buttons of an
				// empty slot. Otherwise, when no pinch is active, the view handles the event.
				if(!escalando && !mGestDetect){
					mgameview.onTouchEventMio(event);
				}else{
					// A source is launched only while slot 1 has no photo. Camera and gallery are
					// opened here, while code 3 leads to no action in this branch.
					if(GameViewCollage.colocaFoto[1]==false && mGestDetect==true){
						selec_objeto=1;
						sonido_click_doble();
						if(CamFotPost==2){ fGaleria();
						}else if( CamFotPost==1 ){fCamara();
						}else if( CamFotPost==3 ){
						}
					}
				}
				return true;
			}
		});
		
		bitmap=null;
		linfiltroObjeto = (LinearLayout)findViewById(R.id.tabl_filtroObj);
		ImageView boton4 = (ImageView)findViewById(R.id.atras);
		//-------------efectos por si ponen efectos-----------------
		ifxnnormal = (ImageView)findViewById(R.id.fxnnormal);
		//-------------fondos-----------------------
		ImageView botones = (ImageView)findViewById(R.id.ButtonEmpezar);
		botones.getBackground().setColorFilter(null);
		botones.invalidate();
		botones.setOnClickListener(this);
		// The start and back buttons are one fifth of the short screen side wide, at a 55:96
		// height ratio. On a 1080-pixel side that is 216 by 123.
		int bot_menuX=(int) (anchoScreen/5f);
		int bot_menuY=(int) (anchoScreen/5f*55f/96);
		botones.getLayoutParams().width = bot_menuX;
		botones.getLayoutParams().height = bot_menuY;
		boton4.getLayoutParams().width = bot_menuX;
		boton4.getLayoutParams().height = bot_menuY;

		// PARA LA GALERIA DE FILTROS -->anchoScreen
		ancho_col = (int)(anchoScreen/5f*1.3f) - 8;
		ImageView barra4 = (ImageView)findViewById(R.id.barra4);
		barra4.getLayoutParams().width=(int)(ancho_col*70f/200);
		barra4.getLayoutParams().height=ancho_col;
		ifxnnormal.getLayoutParams().width=ancho_col;
		ifxnnormal.getLayoutParams().height=ancho_col;
		linfiltroObjeto.getLayoutParams().height=ancho_col + 8;
			//La galeria 
		galeriaFiltros = (Gallery) findViewById(R.id.galleryFiltros);
		// caso 1 marks the filter gallery, which shows the generated thumbnails in place of the
		// static icons once they exist.
		imadaptFiltros = new ImageAdapter(mFiltrosIds,1);
		galeriaFiltros.setAdapter(imadaptFiltros);

		galeriaFiltros.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mVibrator.vibrate(10);
				filtrosGaleria(position);
			}
		});
		
	}

	/**
	 * Plays the shutter sound and vibrates. The player releases itself on completion. When
	 * MediaPlayer.create returns null, neither the sound nor the vibration happens.
	 */
	public void sonido_click_doble(){
		MediaPlayer mp = MediaPlayer.create(mContext, R.raw.camara);
		if(mp!=null){
			mp.start();
			mVibrator.vibrate(10);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {mp.release();}
			});
		}		
	}
	// Se dispara cada vez que la activity pasa a primer plano
	@Override
	public void onResume() {
	    // Each return to the foreground requests one ad and resets the banner state. It then
	    // starts the banner image and link downloads with the same random index so the two match.
	    super.onResume();

    	first++;
		api.loadAds( new AppnextAdRequest().setCount( 1 ) );
		preImagenAdmio=null;
		preLinkAdmio = null;
		finImagenAdmio = false;
		finLinkAdmio = false;

		// nextInt(16)+1 gives an index from 1 to 16, and both download addresses use it.
		int azar = new Random().nextInt(16)+1;
		new DescargarImagen().execute("http://www.banners.example/gram1/images/banner"+azar+".png");
		new DescargarLink(this).execute("http://www.banners.example/gram1/links/banner"+azar+".txt");
	}
 
    @Override
    public void onDestroy() {
    	// Stops the game loop thread before unbinding drawables, so the view is no longer drawn
    	// while its children are removed.
    	super.onDestroy();
    	if(api!=null){
    		api.finish();
    	}
    	//Para el hilo del juego
    	mgameview.gameLoopThread1.parar();
		unbindDrawables(findViewById(R.id.todo));
		Runtime.getRuntime().gc();
    }
    
    /**
     * Walks the view tree, detaching background drawable callbacks and removing children.
     * AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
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

//---------------------------f02--------------------------------------------------------
	@Override
	public void onClick(View v) {
	   // Only ButtonEmpezar is registered with this listener; it leaves blur mode and starts the
	   // export in Empezar.
	   switch (v.getId()) {
	   case R.id.ButtonEmpezar:
		   mVibrator.vibrate(10);
		   Blureando=false;
		   Empezar(this);
		   break; 
	   }
	}
//---------------------------f02--------------------------------------------------------
	public static void abre_layouts(View mView,Animation mAnimation) {//Solo se puede abrir un layout a la vez
	 	if(mView!=linfiltroObjeto){cierra_layouts(linfiltroObjeto,cierra_Arriba);}
	 	if(mView!=null&&mView.getVisibility()==View.GONE){
	 		mView.startAnimation(mAnimation);
	 		mView.setVisibility(View.VISIBLE);
	 	}
	}
	public static void cierra_layouts(final View mView,Animation mAnimation) {
	 	// The view is set GONE only in onAnimationEnd so it stays visible while the animation
	 	// plays. The listener on the shared Animation object is replaced on each call.
	 	if(mView.getVisibility()==View.VISIBLE){
	 		mAnimation.setAnimationListener(new Animation.AnimationListener() {
	 			public void onAnimationStart(Animation animation) {}
	 			public void onAnimationRepeat(Animation animation) {}
	 			public void onAnimationEnd(Animation animation) {mView.setVisibility(View.GONE);}
	 		});
	 		mView.startAnimation(mAnimation);
	 	}
	}
	/**
	 * For a photo slot that holds a photo, this clears its four frames, rebuilds the placeholder
	 * and marks the slot empty. It then closes the filter strip and forces thumbnails to be
	 * rebuilt. For objects above 10 that are occupied, it frees the entry and reselects slot 1.
	 */
	public static void fborrar(){ // Para borrar el objeto seleccionado
		if(selec_objeto<=10 && GameViewCollage.colocaFoto[selec_objeto]){
			CamFotPost=0;
			for(int A=0;A<4;A++){GameViewCollage.bmpObjetoFrame[selec_objeto][A] = bmpVacio;}
			GameViewCollage.bmpObjeto[selec_objeto] = GameViewCollage.Crea_basefotocollage(selec_objeto);
			GameViewCollage.colocaFoto[selec_objeto]=false;
			numBitmapSD[selec_objeto]=0;
			rotationAngle[selec_objeto] = 0;
			mgameview.pintar_Foto_objeto(selec_objeto);
			cierra_layouts(linfiltroObjeto,cierra_Arriba);
			preparadoFiltros=false;
		}else if(selec_objeto>10 && Id_objeto[selec_objeto]!=0){
			Id_objeto[selec_objeto] = 0;
			GameViewCollage.giro[selec_objeto] = 0;
			GameViewCollage.bmpObjeto[selec_objeto] = bmpVacio;
			GameViewCollage.reflex_objeto[selec_objeto] = -1;
			selec_objeto = 1;
		}
	}
	public void abre_cierra_menu_princ(){
	}
	public static void cambia_tab_espejos(){
	}
	public static void funcion_tab_espejos(int esp){
	}
	public static void cambia_tab_justificados(){
	}

	public static void funcion_tab_justificados(int just){
	}

	/**
	 * Handler for a view click (it takes the clicked View). It leaves blur mode and slides the
	 * filter strip away to the left.
	 */
	public void fCierraGaleria(View v){
		mVibrator.vibrate(10);
		Blureando=false;
		cierra_layouts(linfiltroObjeto,cierra_Left);		
	}

	/**
	 * When a baked filter (above 100) is active, the unfiltered image is rebuilt from the saved
	 * JPEG first. The filter code is then cleared and the overlay colour filter reset to 0.
	 */
	public void fFiltroNormal(View v){
		mVibrator.vibrate(10);
		Blureando=false;
		if(GameViewCollage.colocaFoto[selec_objeto]==true){
			if(filtro[selec_objeto]>100){
				define_bmpQuitaFiltros(selec_objeto);
				GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
				BitmapAuxBase=bmpVacio;
			}
			filtro[selec_objeto]=0;
			imadaptFiltros.refresh();
			mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(0));
		}
	}

	/**
	 * Maps gallery position to an action. Position 0 becomes code 101 (blur), positions 1 to 42
	 * become codes 102 to 143, and positions 43 to 46 become overlays 44 to 47. For example,
	 * position 5 gives filt 6 and fxItems(106).
	 */
	public void filtrosGaleria(int posit) {
		Blureando=false;
		int filt = posit+1;
	    if(GameViewCollage.colocaFoto[selec_objeto]==true){
	    	if(filt==1){
	    		fxItemBlur(filt+100);
	    	}else if(filt>=2 && filt<=43){
		    	fxItems(filt+100);
		    }else if(filt==44){
				fx1Gris();
			}else if(filt==45){
				fx2Sepia();
			}else if(filt==46){
				fx3Sepia1();
			}else if(filt==47){
				fx4BN();
			}
	    	imadaptFiltros.refresh();
	    }
	}

	/**
	 * First strips any baked filter using the saved file. It then toggles code 44 on or off and
	 * passes colour filter 1 to the view as an overlay.
	 */
	public void fx1Gris() {
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}
		if(filtro[selec_objeto]==44){
			filtro[selec_objeto]=0;
		}else{
			filtro[selec_objeto]=44;
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(1));
	}
	/**
	 * Works like fx1Gris, toggling code 45 and passing colour filter 2.
	 */
	public void fx2Sepia(){
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}
		if(filtro[selec_objeto]==45){
			filtro[selec_objeto]=0;
		}else{
			filtro[selec_objeto]=45;
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(2));
	}
	/**
	 * Works like fx1Gris, toggling code 46 and passing colour filter 3.
	 */
	public void fx3Sepia1(){
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}
		if(filtro[selec_objeto]==46){
			filtro[selec_objeto]=0;
		}else{
			filtro[selec_objeto]=46;
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(3));    	    		
	}
	/**
	 * Works like fx1Gris, toggling code 47 and passing colour filter 4.
	 */
	public void fx4BN(){
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}
		if(filtro[selec_objeto]==47){
			filtro[selec_objeto]=0;
		}else{
			filtro[selec_objeto]=47;
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(4));    	    		
	}

	/**
	 * Gets an unfiltered base: from disk when a baked filter is active, otherwise a copy of the
	 * shown bitmap. Choosing blur again while code 101 is set restores the base. Otherwise the
	 * base is shown and blur mode starts with filtro still 0.
	 */
	public void fxItemBlur(int filt) {
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
		}else{
			BitmapAuxBase=GameViewCollage.bmpObjeto[selec_objeto].copy(Bitmap.Config.ARGB_8888, true);
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(0));
		if(filtro[selec_objeto]==filt){
			filtro[selec_objeto]=0;
			Blureando=false;
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}else{
			filtro[selec_objeto]=0;
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			Blureando=true;
			mgameview.defin_rect(selec_objeto);
		}
	}

	/**
	 * Gets the unfiltered base the same way as fxItemBlur. Selecting the active code again
	 * restores the plain image. Any other code bakes that filter into a copy, using the slot's
	 * blur centre and radius.
	 */
	public void fxItems(int filt) {
		if(filtro[selec_objeto]>100){
			define_bmpQuitaFiltros(selec_objeto);
		}else{
			BitmapAuxBase=GameViewCollage.bmpObjeto[selec_objeto].copy(Bitmap.Config.ARGB_8888, true);
		}
		mgameview.setfiltro_efectos(mColorFilterGenerator.AplicaColorFilter(0));
		if(filtro[selec_objeto]==filt){
			filtro[selec_objeto]=0;
			GameViewCollage.bmpObjeto[selec_objeto]=BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true);
			BitmapAuxBase=bmpVacio;
		}else{
			filtro[selec_objeto]=filt;
			GameViewCollage.bmpObjeto[selec_objeto]= filtros_fx(filtro[selec_objeto],BitmapAuxBase.copy(Bitmap.Config.ARGB_8888, true),Cx[selec_objeto],Cy[selec_objeto],Rblur[selec_objeto]);
			BitmapAuxBase=bmpVacio;
		}
	}
	/**
	 * Dispatches a code from 101 to 143 to one of three kinds of filter: a CPU method of
	 * ColorFilterGenerator, a lookup-table GPU filter loaded with a drawable, or a dedicated GPU
	 * filter class. The last two render through filtros_Insta. Unknown codes return bmpVacio.
	 */
	public static Bitmap filtros_fx(int fxn,Bitmap mbp,int Cxi,int Cyi,int Rbluri){
		Bitmap bFotoFiltrada;
		switch (fxn) {
		case 101://BLUR
			bFotoFiltrada = mColorFilterGenerator.BlurMIO(mbp,Cxi,Cyi,Rbluri);
			break;
		case 102://BN
			bFotoFiltrada = mColorFilterGenerator.Cartoon_BN_original(mbp,40);
			break;
		case 103://CARTOON
			bFotoFiltrada = mColorFilterGenerator.Cartoon_Color_Final(mbp);
			break;
		case 104: //clarendon
			bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Clarendan(mbp);
			break;
		case 105://Ghingham 
			bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Ghingham(mbp);
			break;
		case 106://Larke
        	// Each lookup filter decodes its table drawable again on every call; nothing is cached
        	// between calls.
        	GPUImageLookupFilter fLark = new GPUImageLookupFilter();
        	fLark.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_larke));
        	bFotoFiltrada = filtros_Insta(mbp,fLark);
        	break;
		case 107://Rayes
        	GPUImageLookupFilter fRayes = new GPUImageLookupFilter();
        	fRayes.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_rayes));
        	bFotoFiltrada = filtros_Insta(mbp,fRayes);
        	break;
		case 108://Junio
        	GPUImageLookupFilter fJunio = new GPUImageLookupFilter();
        	fJunio.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_junio));
        	bFotoFiltrada = filtros_Insta(mbp,fJunio);
        	break;
		case 109://Slumbar
        	GPUImageLookupFilter fSlumbar = new GPUImageLookupFilter();
        	fSlumbar.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_slumbar));
        	bFotoFiltrada = filtros_Insta(mbp,fSlumbar);
        	break;
		case 110://Cremoso
        	GPUImageLookupFilter fCremw = new GPUImageLookupFilter();
        	fCremw.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_cremo));
        	bFotoFiltrada = filtros_Insta(mbp,fCremw);
        	break;
		case 111://ludwigy
        	GPUImageLookupFilter fLudwigy = new GPUImageLookupFilter();
        	fLudwigy.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_ludwigy));
        	bFotoFiltrada = filtros_Insta(mbp,fLudwigy);
        	break;
		case 112://eden
        	GPUImageLookupFilter fEden = new GPUImageLookupFilter();
        	fEden.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lookup_eden));
        	bFotoFiltrada = filtros_Insta(mbp,fEden);
        	break;
		case 113://perpetuo
        	GPUImageFilter fPerpetua = new FiltroPerpetuo(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fPerpetua);
        	break;
		case 114: //FiltroAmara
        	GPUImageFilter fAmara = new FiltroAmara(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fAmara);
        	break;
		case 115:
        	GPUImageFilter fMayfare = new FiltroMayfare(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fMayfare);
        	break;
		case 116://FiltroRisa
        	GPUImageFilter fRita = new FiltroRisa(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fRita);
        	break;
		case 117://filtro HUDSOM
			GPUImageFilter fHudsom = new FiltroHudsom(mContext);
			bFotoFiltrada = filtros_Insta(mbp,fHudsom);
			break;
		case 118://FiltroValencio
			GPUImageFilter fValencio = new FiltroValencio(mContext);
			bFotoFiltrada = filtros_Insta(mbp,fValencio);
			break;
		case 119://FiltroXprolly
        	GPUImageFilter fXprolly = new FiltroXprolly(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fXprolly);
        	break;
		case 120://FiltroSierro
        	GPUImageFilter fSierro = new FiltroSierro(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fSierro);
        	break;
		case 121://FiltroLo_fo
        	GPUImageFilter fLo_fo = new FiltroLo_fo(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fLo_fo);
        	break;
		case 122://FiltroInkwelly
        	GPUImageFilter fInkwelly = new FiltroInkwelly(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fInkwelly);
        	break;
		case 123://FiltroHefa
        	GPUImageFilter fHefa = new FiltroHefa(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fHefa);
        	break;
		case 124://Nashvilla
        	GPUImageFilter fNashvilla = new FiltroNashvilla(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fNashvilla);
        	break;
		case 125://Stinsom
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Stinsom(mbp);
        	break;
		case 126://Vespar
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Vespar(mbp);
        	break;
		case 127://earlybirda
        	GPUImageFilter fEarlybirda = new FiltroEarlybirda(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fEarlybirda);
        	break;
		case 128://FiltroBrannam
			GPUImageFilter fBrannam  = new FiltroBrannam(mContext);
			bFotoFiltrada = filtros_Insta(mbp,fBrannam);
			break;
		case 129://FiltroSutra
        	GPUImageFilter fSutra = new FiltroSutra(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fSutra);
        	break;
		case 130://FiltroToastero
        	GPUImageFilter fToastero = new FiltroToastero(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fToastero);
        	break;
		case 131://FiltroWaldem
        	GPUImageFilter fWaldem = new FiltroWaldem(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fWaldem);
        	break;
		case 132://1976
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_1976(mbp);
        	break;
		case 133://FiltroKelvim
        	GPUImageFilter fKelvim = new FiltroKelvim(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fKelvim);
        	break;
		case 134://Mavem
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Mavem(mbp);
        	break;
		case 135://FiltroSkylina
        	GPUImageFilter fSkylina = new FiltroSkylina(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fSkylina);
        	break;
		case 136://Ginzo
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Ginzo(mbp);
        	break;
		case 137://dogpach
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Dogpach(mbp);
        	break;
		case 138://FiltroBroklym
        	GPUImageFilter fBroklym = new FiltroBrooklym(mContext);
        	bFotoFiltrada = filtros_Insta(mbp,fBroklym);
        	break;
		case 139://Elena
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Elena(mbp);
        	break;
		case 140://Charmer
        	bFotoFiltrada = mColorFilterGenerator.FiltroInstag_Charmer(mbp);
        	break;
		case 141://GREEN
        	GPUImageLookupFilter fGreen = new GPUImageLookupFilter();
        	fGreen.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p2));
        	bFotoFiltrada = filtros_Insta(mbp,fGreen);
        	break;
		case 142://SKY
        	GPUImageLookupFilter fSky = new GPUImageLookupFilter();
        	fSky.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.p3));
        	bFotoFiltrada = filtros_Insta(mbp,fSky);
        	break;
		case 143://ROJO SOBRE GRIS
        	bFotoFiltrada = mColorFilterGenerator.RedsobreGris(mbp);
        	break;
			
		default:
			bFotoFiltrada = bmpVacio;
			break;
		}
		return bFotoFiltrada;
	}
	
	/**
	 * Renders the filter offscreen into a PixelBuffer the same size as the input. The renderer
	 * must be attached before setImageBitmap and getBitmap. The filter, the uploaded image and the
	 * buffer are then released.
	 */
	public static Bitmap filtros_Insta(Bitmap mbp,GPUImageFilter filtYa){
		GPUImageRenderer myRen = new GPUImageRenderer(filtYa);
		myRen.setRotation(Rotation.NORMAL, false, false);
		PixelBuffer pb = new PixelBuffer(mbp.getWidth(), mbp.getHeight());
		pb.setRenderer(myRen);
		myRen.setImageBitmap(mbp, false);
		Bitmap bFotoFiltrada = pb.getBitmap();
		// Density 160 (the default) keeps later Canvas draws from rescaling the result by screen
		// density.
		bFotoFiltrada.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		filtYa.destroy();
		myRen.deleteImage();
		pb.destroy();
		return bFotoFiltrada;
	}
	/**
	 * Shows a progress dialog and runs the export check on a worker thread. On success it stores
	 * "estado" 0, stops the game loop and starts Main2Video. It passes "dimension" (for example
	 * "575x575"), the current time and numFrTot. Otherwise a toast reports it was not saved.
	 */
	private static void Empezar(final Context context) {
		mProgressDialog = new ProgressDialog(mActivity, R.style.CustomDialog);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(R.string.progress_dialog_loading);
		mProgressDialog.show();
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// PararDialog becomes true once the dialog is dismissed by any path, including the
		// worker's own dismiss calls.
		PararDialog = false;
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    public void onDismiss(DialogInterface arg0) {
		    	mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    	PararDialog=true;
		    }
		  });
	    new Thread() { // El thread del ProgressDialog
			public void run() {
				try
				{
					// isclickcamara can throw IOException, which the catch below turns into the
					// same "not saved" toast.
					if(mgameview.isclickcamara()){
				        editor.putInt("estado", 0);
					    editor.commit();
					    
					    mgameview.gameLoopThread1.parar();
					  	
						Bundle bundle = new Bundle();
						//Colocar los datos para pasar
						bundle.putString("dimension", (int)anchoF+"x"+(int)anchoF);
						bundle.putString("hora", System.currentTimeMillis()+"");
						bundle.putInt("numFrTot", mgameview.numFrTot);
						
						Intent i = new Intent(context, Main2Video.class);// Create a new Intent object
						i.putExtras(bundle);//Pass the bundle to the intent
						context.startActivity(i);//Fire up the new Intent
					  	mProgressDialog.dismiss();
					}else{
						mProgressDialog.dismiss();
						mActivity.runOnUiThread(new Runnable() {
						    public void run() {
						    	Toast aviso = Toast.makeText(context,R.string.tnosaved,Toast.LENGTH_LONG);
								aviso.setGravity(Gravity.CENTER, 0, 0);
								aviso.show();	
						    }
						});
					}
				} catch (IOException e) {
					mProgressDialog.dismiss();
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
					    	Toast aviso = Toast.makeText(context,R.string.tnosaved,Toast.LENGTH_LONG);
							aviso.setGravity(Gravity.CENTER, 0, 0);
							aviso.show();	
					    }
					});
				}
			}
	    }.start();
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    	// The static and view fields are written under fixed keys. Per-object fields are written
    	// only for entries whose Id_objeto is above 0, which keeps the bundle small.
    	outState.putInt("max_objetos", max_objetos);
    	outState.putInt("first", first);    	
    	outState.putInt("selec_objeto", selec_objeto);
    	outState.putFloat("proporcView", GameViewCollage.proporcView);
    	outState.putFloat("y_scroll", GameViewCollage.y_scroll);
    	outState.putInt("CamFotPost", CamFotPost);
    	outState.putBoolean("Blureando", Blureando);
    	outState.putInt("radio_Blur", radio_Blur);
    	outState.putFloat("x_Blur", x_Blur);
    	outState.putFloat("y_Blur", y_Blur);
    	outState.putFloat("y_scrollSinAmpli", GameViewCollage.y_scrollSinAmpli);
    	outState.putBoolean("hayScroll", mgameview.hayScroll);
    	outState.putBoolean("finImagenAdmio",finImagenAdmio);
    	outState.putBoolean("finLinkAdmio",finLinkAdmio);
		outState.putString("preLinkAdmio", preLinkAdmio);
		outState.putInt("num_huecos", mgameview.num_huecos);

		outState.putFloat("anc_objeto1", GameViewCollage.anc_objeto1);
    	outState.putFloat("alt_objeto1", GameViewCollage.alt_objeto1);
    	outState.putBoolean("preparadoFiltros", preparadoFiltros);

    	for(int A=0;A<max_objetos+1;A++){
    		outState.putInt("Id_objeto" + A, Id_objeto[A]);
    		if(Id_objeto[A]>0){
    			outState.putInt("filtro" + A, filtro[A]);
    			outState.putFloat("deform_objeto" + A, GameViewCollage.deform_objeto[A]);
    			outState.putFloat("deform_min" + A, GameViewCollage.deform_min[A]);
	        	outState.putFloat("deform_max" + A, GameViewCollage.deform_max[A]);
	        	outState.putInt("giro" + A, GameViewCollage.giro[A]);//Es el angulo de rotación del objeto general
	        	outState.putInt("giroCollage" + A, GameViewCollage.giroCollage[A]);//es el angulo de rotación de la segunda imagen del collage
	        	outState.putInt("rotationAngle" + A, rotationAngle[A]);
	        	outState.putFloat("anc_objeto" + A, GameViewCollage.anc_objeto[A]);
	        	outState.putFloat("alt_objeto" + A, GameViewCollage.alt_objeto[A]);
	        	outState.putFloat("x_objeto" + A, GameViewCollage.x_objeto[A]);
	        	outState.putFloat("y_objeto" + A, GameViewCollage.y_objeto[A]);
	        	outState.putFloat("x_objeto_base" + A, GameViewCollage.x_objeto_base[A]);
	        	outState.putFloat("y_objeto_base" + A, GameViewCollage.y_objeto_base[A]);
	        	outState.putBoolean("colocaFoto" + A, GameViewCollage.colocaFoto[A]);
	        	outState.putInt("reflex_objeto" + A, GameViewCollage.reflex_objeto[A]);//Reflexion de la imagen
	        	outState.putInt("numBitmapSD" + A, numBitmapSD[A]);
	        	outState.putInt("Rblur" + A, Rblur[A]);
	        	outState.putInt("Cx" + A, Cx[A]);
	        	outState.putInt("Cy" + A, Cy[A]);
	        	outState.putFloat("x_pos_base" + A, mgameview.x_pos_base[A]);
				outState.putFloat("y_pos_base" + A, mgameview.y_pos_base[A]);
    		}
    	}
		if(selectedImage!=null){outState.putString("cameraImageUri", selectedImage.toString());}
		// The path list is saved up to the first null or empty entry; later entries after a gap
		// are not saved.
		for(int A=0;A<10;A++){
			if(selectedImage1==null || selectedImage1[A]==null || selectedImage1[A].equals("")){
				break;
			}else{
				outState.putString("selectedImage1"+A, selectedImage1[A]);
			}
		}
		// The integer list is saved up to the first null or 0 entry.
		for(int A=0;A<10;A++){
			if(selectedImage2==null || selectedImage2[A]==null || selectedImage2[A]==0){
				break;
			}else{
				outState.putInt("selectedImage2"+A, selectedImage2[A]);
			}
		}
		if(new Date(hora_foto)!=null){outState.putLong("hora_foto", hora_foto);}
			
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Mirrors onSaveInstanceState. Keys that are absent read back as 0, false or null, and
        // selec_objeto defaults to 0.
        super.onRestoreInstanceState(savedInstanceState);
        first = savedInstanceState.getInt("first");
        max_objetos = savedInstanceState.getInt("max_objetos");
        selec_objeto = savedInstanceState.getInt("selec_objeto", 0);
        GameViewCollage.proporcView = savedInstanceState.getFloat("proporcView");
        CamFotPost = savedInstanceState.getInt("CamFotPost");
        GameViewCollage.y_scroll =  savedInstanceState.getFloat("y_scroll");
        num_Postal[0] = savedInstanceState.getInt("num_Postal[0]");
        Blureando = savedInstanceState.getBoolean("Blureando");
        radio_Blur = savedInstanceState.getInt("radio_Blur");
    	x_Blur = savedInstanceState.getFloat("x_Blur");
    	y_Blur = savedInstanceState.getFloat("y_Blur");
    	GameViewCollage.y_scrollSinAmpli = savedInstanceState.getFloat("y_scrollSinAmpli");
    	mgameview.hayScroll = savedInstanceState.getBoolean("hayScroll");
    	finImagenAdmio = savedInstanceState.getBoolean("finImagenAdmio");
		finLinkAdmio = savedInstanceState.getBoolean("finLinkAdmio");
		preLinkAdmio = savedInstanceState.getString("preLinkAdmio");
		mgameview.num_huecos = savedInstanceState.getInt("num_huecos");
    	preparadoFiltros = savedInstanceState.getBoolean("preparadoFiltros");

		GameViewCollage.anc_objeto1 = savedInstanceState.getFloat("anc_objeto1");
		float altoObjeto1 = savedInstanceState.getFloat("alt_objeto1");
    	// The height is taken from the bundle when the current value is 0 or when the saved height
    	// differs from the restored width. Otherwise the current value is kept.
    	if(GameViewCollage.alt_objeto1==0f || altoObjeto1!=GameViewCollage.anc_objeto1){GameViewCollage.alt_objeto1 = altoObjeto1;}
    	
        // Uses the max_objetos value just restored, so the loop bound matches what was saved.
        for(int A=0;A<max_objetos+1;A++){
        	Id_objeto[A] = savedInstanceState.getInt("Id_objeto" + A);
        	if(Id_objeto[A]>0){
        		filtro[A] = savedInstanceState.getInt("filtro" + A);
        		GameViewCollage.deform_objeto[A] = savedInstanceState.getFloat("deform_objeto" + A);
        		GameViewCollage.deform_min[A] = savedInstanceState.getFloat("deform_min" + A);
		        GameViewCollage.deform_max[A] = savedInstanceState.getFloat("deform_max" + A);
		        GameViewCollage.giro[A] =savedInstanceState.getInt("giro" + A); 
		        GameViewCollage.giroCollage[A] =savedInstanceState.getInt("giroCollage" + A); 
		        rotationAngle[A] = savedInstanceState.getInt("rotationAngle" + A);
		        GameViewCollage.anc_objeto[A] = savedInstanceState.getFloat("anc_objeto" + A);
		        GameViewCollage.alt_objeto[A] = savedInstanceState.getFloat("alt_objeto" + A);
		        GameViewCollage.x_objeto[A] =savedInstanceState.getFloat("x_objeto" + A); 
		        GameViewCollage.y_objeto[A] =savedInstanceState.getFloat("y_objeto" + A);
		        GameViewCollage.x_objeto_base[A] = savedInstanceState.getFloat("x_objeto_base" + A);
		        GameViewCollage.y_objeto_base[A] = savedInstanceState.getFloat("y_objeto_base" + A);
		        GameViewCollage.colocaFoto[A] = savedInstanceState.getBoolean("colocaFoto" + A);
				GameViewCollage.reflex_objeto[A] = savedInstanceState.getInt("reflex_objeto" + A);
				numBitmapSD[A] = savedInstanceState.getInt("numBitmapSD" + A);
				Rblur[A] = savedInstanceState.getInt("Rblur" + A);
				Cx[A] = savedInstanceState.getInt("Cx" + A);
				Cy[A] = savedInstanceState.getInt("Cy" + A);
				mgameview.x_pos_base[A] = savedInstanceState.getFloat("x_pos_base" + A);
				mgameview.y_pos_base[A] = savedInstanceState.getFloat("y_pos_base" + A);
        	}
        }
		if (savedInstanceState.containsKey("cameraImageUri")) {selectedImage = Uri.parse(savedInstanceState.getString("cameraImageUri"));}
		for(int A=0;A<10;A++){
			if (savedInstanceState.containsKey("selectedImage1"+A)) {selectedImage1[A] = savedInstanceState.getString("selectedImage1"+A);}
		}
		for(int A=0;A<10;A++){
			if (savedInstanceState.containsKey("selectedImage2"+A)) {selectedImage2[A] = savedInstanceState.getInt("selectedImage2"+A);}
		}
		if (savedInstanceState.containsKey("hora_foto")) {hora_foto = savedInstanceState.getLong("hora_foto");}
    }

    void fGaleria() {
    	// Clearing the paths first means that a slot not filled by the result reads as empty in
    	// save and in fRotation.
    	Arrays.fill(selectedImage1, "");
		Bundle conData=new Bundle(); conData.putInt("tot",1);
		Intent intent = new Intent(mActivity,mImLoader.class);
		intent.putExtras(conData);
		startActivityForResult(intent, SELECT_PICTURE);
    }
    /**
     * Sets up one of three capture routes. When the manufacturer name matches the checked string,
     * no output is given and the start time is recorded so the result can be found in MediaStore.
     * Otherwise it writes to Temp.jpg in the aux folder, or to a new MediaStore row when that
     * folder cannot be made.
     */
    public void fCamara() {
    	selectedImage=null;
		try {
			String mmarf = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//Al final depende del movil
			if (mmarf.contains("samsung")) {
				hora_foto=System.currentTimeMillis();
				startActivityForResult(intent, TAKE_PICTURE);
			}else{
				if (ensureSDCardAccess()) {
					file = new File(mScreenshotPathAux + File.separator + "Temp.jpg");
					selectedImage = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
					startActivityForResult(intent, TAKE_PICTURE);
				}else{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, "IMG_.jpg");
					selectedImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
					startActivityForResult(intent, TAKE_PICTURE);
				}
			}
		} catch (Exception e) {
			file = null;
			Toast.makeText(this,R.string.tnosaved,Toast.LENGTH_LONG).show();
		}
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The shared bitmap is cleared so a failed decode below is detected as null and not
		// mistaken for an earlier photo.
		bitmap=null;
    	// Picker result: the extras carry a count tot and paths under "mNameCompSeleccs<i>".
    	// Decoding and saving run on a worker thread while the dialog shows progress.
    	if (requestCode == SELECT_PICTURE && resultCode == android.app.Activity.RESULT_OK && data!=null) {
				final int tot = data.getExtras().getInt("tot");
				if(tot>0){
					mProgressDialog = new ProgressDialog(mActivity, R.style.CustomDialog);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setTitle(R.string.progress_dialog_loading);
					mProgressDialog.show();
					mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					    public void onDismiss(DialogInterface arg0) {mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
					  });
				    new Thread() { // El thread del ProgressDialog
						public void run() {
							// The search for a free slot starts at the selected slot and continues
							// from where the previous image was placed.
							int pp=selec_objeto;
							for(int i=0;i<tot;i++){
								selectedImage1[i] = data.getExtras().getString("mNameCompSeleccs"+i);
								if (selectedImage1[i]!=null && !selectedImage1[i].equals("")) {
									File f = new File(selectedImage1[i]);
									try {
										FileInputStream fis = new FileInputStream(f);
									    int ancho_MIN_SIZE = (int)anchoF;
									    int alto_MIN_SIZE = (int)anchoF;
										BitmapFactory.Options options = new BitmapFactory.Options();
										options.inPurgeable = true;
										options.inInputShareable = true;
										options.inPreferredConfig = Bitmap.Config.ARGB_8888;
										options.inJustDecodeBounds = true;
										options.inSampleSize = 1;
										
										BitmapFactory.decodeStream(fis,null, options);
										try {fis.close();} catch (IOException e) {e.printStackTrace();}
										
										// Halves both sides while each half stays at least anchoF.
										// For 4000x3000 this gives 2000x1500 then 1000x750, so
										// scale is 4, and 1000*750*4 = 3,000,000 is under the
										// 5,000,000 byte limit.
										int scale = 1;
										int anc=options.outWidth,alt=options.outHeight;
										int ancMin = Math.min(anc, alt);
										int ancMax = Math.max(anc, alt);
										anc=ancMax;alt=ancMin;
								        while(anc/2 >= ancho_MIN_SIZE && alt/2 >= alto_MIN_SIZE){
											anc/=2; alt/=2;
											scale*=2;
								        }
								        // This branch is taken only when no halving happened and
								        // the image is small. For 500x400, 1000*800*4 = 3,200,000
								        // < 5,000,000, so scale 1 becomes 0, which BitmapFactory
								        // treats as 1.
								        if(anc*2*alt*2*4<5000000){scale/=2;}
								        else{
									        while(anc*alt*4>=5000000){//limite de ~5 MB en ARGB_8888
												anc/=2; alt/=2;
												scale*=2;
									        }
								        }
									    options.inJustDecodeBounds=false;
								        options.inSampleSize = scale;
									
									    fis = new FileInputStream(f);
										bitmap=BitmapFactory.decodeStream(fis, null, options);
										try {fis.close();} catch (IOException e) {e.printStackTrace();}
									} catch (FileNotFoundException e) {}
								}
								// Searches the visible slots 1 to num_huecos cyclically from pp.
								// With num_huecos 4 and pp 3 the order is 3, 4, 1, 2, because pp
								// drops by num_huecos when the index would pass the last slot.
								if(bitmap!=null){
									Boolean coloc = false; int q = 0; int vueltas = 0;
									while(vueltas<mgameview.num_huecos){
										while(!(pp+vueltas<=mgameview.num_huecos)){pp-=mgameview.num_huecos;}
										if(!GameViewCollage.colocaFoto[pp+vueltas]){
											pp+=vueltas;
											fRotation(i,pp);
											define_bmpObjeto(pp);
											q=pp;
											// Progress is half of this image's share after fitting
											// the photo and the full share after both files are
											// written. For example, with tot 2 the second image
											// moves the bar to 75% and then 100%.
											mProgressDialog.setProgress((int) (mProgressDialog.getMax()*((float)(i+0.5))/tot));
											saveFondo(pp,q,"bitmapp");
											saveMiniatura(pp,q);
											mProgressDialog.setProgress((int) (mProgressDialog.getMax()*((float)(i+1))/tot));
											// The thumbnail left in bitmap by saveMiniatura is
											// dropped so the next iteration starts without the
											// previous image.
											bitmap=bmpVacio;
											coloc = true; break;
										}
										vueltas++;
									}

									// When no visible slot was free (q is 0), the search moves on
									// to the slots beyond num_huecos. Those slots must also have
									// no saved file, and they only receive the files and the
									// rotation, not a bitmap. With num_huecos 4 the order is 5 to
									// 10 and then 1 to 4.
									pp=mgameview.num_huecos+1;
									if(q==0){
										for(vueltas=0;vueltas<10;vueltas++){
											while(!(pp+vueltas<=10)){pp-=10;}
											if(!GameViewCollage.colocaFoto[pp+vueltas] && numBitmapSD[pp+vueltas]==0){
												pp+=vueltas;
												fRotation(i,pp);
												GameViewCollage.giro[pp]=rotationAngle[pp];
												q=pp;
												mProgressDialog.setProgress((int) (mProgressDialog.getMax()*((float)(i+0.5))/tot));
												saveFondo(pp,q,"bitmapp");
												saveMiniatura(pp,q);
												mProgressDialog.setProgress((int) (mProgressDialog.getMax()*((float)(i+1))/tot));
												bitmap=bmpVacio;
												coloc = true;
												break;
											}
										}
									}
									// When neither search found a slot, the remaining selected
									// images are not processed.
									if(!coloc){break;}
								}else{
									// A file that failed to decode dismisses the dialog and shows
									// an error, but the loop moves on to the next image.
									mProgressDialog.dismiss();
									mActivity.runOnUiThread(new Runnable() {
									    public void run() {
									    	Toast aviso = Toast.makeText(mContext,R.string.terror,Toast.LENGTH_LONG);
											aviso.setGravity(Gravity.CENTER, 0, 0);
											aviso.show();	
									    }
									});
								}
							}
							// Rects are recomputed once for the selected object after every image
							// has been placed.
							mgameview.defin_rect(selec_objeto);
							// Cleared here, once fRotation has read the paths: clearing them on the
							// UI thread raced with this worker.
							Arrays.fill(selectedImage1,"");
							mProgressDialog.dismiss();
						}
				    }.start();
				}
    	} else if (requestCode == TAKE_PICTURE && resultCode == android.app.Activity.RESULT_OK){
    		// For the route without an output URI, the camera may return the image URI in the
    		// result intent.
    		if(selectedImage==null){
    			try {selectedImage=data.getData();} catch (Exception e) {}
    		}
    		// Last lookup: the newest MediaStore image by _ID is used only when its DATE_TAKEN is
    		// after the time recorded when the camera was launched.
    		if(selectedImage==null){
    			Cursor myCursor = null;
    			try {
		             //Fetch all images from MediaStore.Images.Media.EXTERNAL_CONTENT_URI
		             //Sort the images in descending order by _ID
			         String[] largeFileProjection = {MediaStore.Images.ImageColumns._ID,
			                 			MediaStore.Images.ImageColumns.DATA,
			                 			MediaStore.Images.ImageColumns.DATE_TAKEN };
		             String largeFileSort = MediaStore.Images.ImageColumns._ID + " DESC";
		             
		             myCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, largeFileProjection, null, null, largeFileSort);
		             //Take the most recent image
		             myCursor.moveToFirst();
		             String largeImagePath = myCursor.getString(myCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
		             Uri tempCameraPicUri = Uri.fromFile(new File(largeImagePath));
		             if( tempCameraPicUri != null  ){
		            	 Date dateOfPicture = new Date( myCursor.getLong(myCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)) );
		                 //Now check if the picture was taken after the camera was launched
		                 if( dateOfPicture != null && dateOfPicture.after(new Date(hora_foto))){selectedImage = tempCameraPicUri;}
		             }
    			}catch (Exception e) {
    			}finally
    			{
		             if (myCursor != null){myCursor.close();}
		         }
    		}
    		// Without any URI, the small preview bitmap in the "data" extra is the only remaining
    		// source.
    		if(selectedImage==null){
    			try {
		            if(data != null && data.hasExtra("data")){bitmap = (Bitmap)data.getParcelableExtra("data");}
		        } catch (Exception e) {}
    		}else{
	    		try {
	    			InputStream is = getContentResolver().openInputStream(selectedImage);
					BufferedInputStream bis = new BufferedInputStream(is);
					int ancho_MIN_SIZE = (int)anchoF;
				    int alto_MIN_SIZE = (int)anchoF;
				    //Esta funcion es para decodificar el bitmap y se comprueba su tamano
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inJustDecodeBounds = true;
					options.inSampleSize = 1;
					BitmapFactory.decodeStream(bis,null, options);
					try {bis.close();} catch (IOException e) {e.printStackTrace();}

					// Uses the same sampling rule as the picker path. For 3264x2448 with anchoF
					// 575: 1632x1224 then 816x612, scale 4. Since 816*612*4 = 1,997,568 is under
					// the limit, scale stays 4.
					int scale = 1; //Es para adaptar el tamaño del bitmap con respecto al minimo
					int anc=options.outWidth,alt=options.outHeight;
			        int ancMin = Math.min(anc, alt);
			        int ancMax = Math.max(anc, alt);
			        anc=ancMax;alt=ancMin;
			        while(anc/2 >= ancho_MIN_SIZE && alt/2 >= alto_MIN_SIZE){
						anc/=2; alt/=2;
						scale*=2;
			        }
			        if(anc*2*alt*2*4<5000000){scale/=2;}
			        else{
				        while(anc*alt*4>=5000000){//limite de ~5 MB en ARGB_8888
							anc/=2; alt/=2;
							scale*=2;
				        }
			        }
			        options.inJustDecodeBounds=false;
			        options.inSampleSize = scale;
	    			
	    			is = getContentResolver().openInputStream(selectedImage);
					bis = new BufferedInputStream(is);
			        bitmap=BitmapFactory.decodeStream(bis, null, options);
					try {bis.close();} catch (IOException e) {e.printStackTrace();}
				} catch (FileNotFoundException e) {
				}
				// Temp.jpg is deleted once it has been decoded, so the next capture starts without
				// an old file.
				file = new File(mScreenshotPathAux + File.separator + "Temp.jpg");
				if(file.exists()){
					try {file.delete();} catch (Exception e){}
				}
    		}
    		if (bitmap == null) {
    			Toast.makeText(this, R.string.terror,
    					Toast.LENGTH_LONG).show();
    		}else {
    			// Reads the orientation column only when there is a URI. The query result may be
    			// null, in which case the slot keeps its current rotationAngle.
    			Cursor c = selectedImage == null ? null : getContentResolver().query(selectedImage, 
		                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, 
		                null, null, null); 
    			if (c != null && c.moveToFirst()) {
		            int angle = c.getInt(0);
					rotationAngle[selec_objeto] = angle;
		        }
    			if (c != null) c.close();
    			// Camera photos go into the selected slot, using its own index as the file number.
    			int s=selec_objeto;
				define_bmpObjeto(s);
				saveFondo(s,s,"bitmapp");
				saveMiniatura(s,s);
    			bitmap=bmpVacio;
    			selectedImage=null;
    		}
    	}
    }

    /**
     * Maps EXIF orientation for path i to 90, 180 or 270 degrees for slot q. Any other value
     * leaves rotationAngle[q] as it was, and a read failure is only logged.
     */
    public void fRotation(int i,int q){
    	ExifInterface exif;
		int orientation;
	    try {
			exif = new ExifInterface(selectedImage1[i]);
			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION); 
		    orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL; 
		    if(orientation==ExifInterface.ORIENTATION_ROTATE_90){rotationAngle[q] = 90;}
		    if(orientation==ExifInterface.ORIENTATION_ROTATE_180){rotationAngle[q] = 180;}
		    if(orientation==ExifInterface.ORIENTATION_ROTATE_270){rotationAngle[q] = 270;}
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }

	/**
	 * Swaps width and height for 90 or 270 degrees, then uses the larger of the two ratios so the
	 * photo covers the slot, shrinking only. Example: slot 300x200 with a 1000x750 photo gives
	 * max(0.3, 0.267) = 0.3, so 300x225. At 90 degrees it gives max(0.4, 0.2) = 0.4, so 300x400.
	 */
	public void define_bmpObjeto(int pp) {
		if(bitmap!=null){
			int ancho_orig = bitmap.getWidth();
			int alto_orig = bitmap.getHeight();
			int ancho_bm=ancho_orig,alto_bm=alto_orig;
			if(rotationAngle[pp]==0 || rotationAngle[pp]==180 || rotationAngle[pp]==-180){
				ancho_bm=ancho_orig; alto_bm=alto_orig;
			}else{
				ancho_bm=alto_orig; alto_bm=ancho_orig;
			}
			float escala = Math.max(GameViewCollage.anc_objeto[pp]/(float)ancho_bm , GameViewCollage.alt_objeto[pp]/(float)alto_bm);
			Matrix mat = new Matrix();
			if(escala<1){mat.postScale(escala, escala);} //for scaling only
			mat.postRotate(rotationAngle[pp]);
			GameViewCollage.bmpObjeto[pp] = Bitmap.createBitmap(bitmap, 0, 0, ancho_orig, alto_orig, mat, true);
			// The pixel size and the exact float size of the latest fitted photo are stored in
			// shared fields. define_bmpObjeto_gc later uses their ratio to rescale blur
			// coordinates.
			GameViewCollage.anc_objeto0 = GameViewCollage.bmpObjeto[pp].getWidth();
			GameViewCollage.alt_objeto0 = GameViewCollage.bmpObjeto[pp].getHeight();
			GameViewCollage.anc_objeto1 = ancho_bm*escala;
			GameViewCollage.alt_objeto1 = alto_bm*escala;
			GameViewCollage.colocaFoto[pp]=true;
			mgameview.pintar_Foto_objeto(pp);
		}
	}
	
	/**
	 * Applies the same cover fit as define_bmpObjeto, but for slot 1's frame i: it uses slot 1's
	 * size and rotation and stores into bmpObjetoFrame.
	 */
	public void define_bmpObjeto_fr(int i){
		if(bitmap!=null){
			int ancho_orig = bitmap.getWidth();
			int alto_orig = bitmap.getHeight();
			int ancho_bm=ancho_orig,alto_bm=alto_orig;
			if(rotationAngle[1]==0 || rotationAngle[1]==180 || rotationAngle[1]==-180){
				ancho_bm=ancho_orig; alto_bm=alto_orig;
			}else{
				ancho_bm=alto_orig; alto_bm=ancho_orig;
			}
			float escala = Math.max(GameViewCollage.anc_objeto[1]/(float)ancho_bm , GameViewCollage.alt_objeto[1]/(float)alto_bm);
			Matrix mat = new Matrix();
			if(escala<1){mat.postScale(escala, escala);} //for scaling only
			mat.postRotate(rotationAngle[1]);
			GameViewCollage.bmpObjetoFrame[1][i] = Bitmap.createBitmap(bitmap, 0, 0, ancho_orig, alto_orig, mat, true);
			GameViewCollage.anc_objeto0 = GameViewCollage.bmpObjetoFrame[1][i].getWidth();
			GameViewCollage.alt_objeto0 = GameViewCollage.bmpObjetoFrame[1][i].getHeight();
			GameViewCollage.anc_objeto1 = ancho_bm*escala;GameViewCollage.alt_objeto1 = alto_bm*escala;
			GameViewCollage.colocaFoto[1]=true;
			mgameview.pintar_Foto_objeto(1);
		}
	}

	/**
	 * Rebuilds a slot from its saved JPEG, rotating by giro, and then reapplies the baked filter
	 * and the reflection. A missing file resets the slot to empty. A slot without a photo just
	 * gets the placeholder; the signo argument is not read.
	 */
	public static void define_bmpObjeto_gc(int selec,int signo) {
		if(GameViewCollage.colocaFoto[selec]){
			opts.inJustDecodeBounds = false;opts.inSampleSize=1;
			Bitmap auxPage = BitmapFactory.decodeFile(mScreenshotPathAux+ File.separator+ "bitmapp"+numBitmapSD[selec]+ ".jpg",opts);
			if(auxPage!=null){
				int ancho_orig = auxPage.getWidth();
				int alto_orig = auxPage.getHeight();
				int ancho_bm=ancho_orig,alto_bm=alto_orig;
				if(GameViewCollage.giro[selec]==0 || GameViewCollage.giro[selec]==180 || GameViewCollage.giro[selec]==-180){
					ancho_bm=ancho_orig; alto_bm=alto_orig;
				}else{
					ancho_bm=alto_orig; alto_bm=ancho_orig;
				}
				float escala = Math.max(GameViewCollage.anc_objeto[selec]/(float)ancho_bm , GameViewCollage.alt_objeto[selec]/(float)alto_bm);
				Matrix mat = new Matrix();
				if(escala<1){mat.postScale(escala, escala);} //for scaling only
				mat.postRotate(GameViewCollage.giro[selec]);
				GameViewCollage.bmpObjeto[selec] = Bitmap.createBitmap(auxPage, 0, 0, ancho_orig, alto_orig, mat, true);
				auxPage = bmpVacio;
				GameViewCollage.anc_objeto0 = GameViewCollage.bmpObjeto[selec].getWidth();
				GameViewCollage.alt_objeto0 = GameViewCollage.bmpObjeto[selec].getHeight();
				GameViewCollage.anc_objeto1 = ancho_bm*escala;
				GameViewCollage.alt_objeto1 = alto_bm*escala;
				if(filtro[selec]>100){
					// The blur centre and radius are scaled by pixel width over fitted width. For
					// example, when the cover scale is 1.5 no scaling is applied, so 200/300 turns
					// Cx 150 into 100.
					GameViewCollage.bmpObjeto[selec]= filtros_fx(filtro[selec],GameViewCollage.bmpObjeto[selec].copy(Bitmap.Config.ARGB_8888,true),(int)(Cx[selec]*(GameViewCollage.anc_objeto0/GameViewCollage.anc_objeto1)),(int)(Cy[selec]*(GameViewCollage.anc_objeto0/GameViewCollage.anc_objeto1)),(int)(Rblur[selec]*(GameViewCollage.anc_objeto0/GameViewCollage.anc_objeto1)));
				}
				if(GameViewCollage.reflex_objeto[selec]==1){
					GameViewCollage.bmpObjeto[selec] = mgameview.reflejoDrawFotos(GameViewCollage.bmpObjeto[selec].copy(Bitmap.Config.ARGB_8888,true));
				}
			}else{
				GameViewCollage.giro[selec] = 0;
				GameViewCollage.bmpObjeto[selec] = GameViewCollage.Crea_basefotocollage(selec);
				numBitmapSD[selec]=0;
				rotationAngle[selec] = 0;
				GameViewCollage.colocaFoto[selec] = false;
				GameViewCollage.reflex_objeto[selec] = -1;
			}
		}else{
			GameViewCollage.giro[selec] = 0;
			GameViewCollage.bmpObjeto[selec] = GameViewCollage.Crea_basefotocollage(selec);
		}
	}

	/**
	 * Rebuilds the same fitted and rotated image as define_bmpObjeto_gc, keeping the reflection
	 * but no filter, and leaves it in BitmapAuxBase. It falls back to bmpVacio when there is no
	 * photo or no file.
	 */
	public static void define_bmpQuitaFiltros(int selec) {
		if(GameViewCollage.colocaFoto[selec]){
			opts.inJustDecodeBounds = false;opts.inSampleSize=1;
			Bitmap auxPage = BitmapFactory.decodeFile(mScreenshotPathAux+ File.separator+ "bitmapp"+numBitmapSD[selec]+ ".jpg",opts);
			if(auxPage!=null){
				int ancho_orig = auxPage.getWidth();
				int alto_orig = auxPage.getHeight();
				int ancho_bm=ancho_orig,alto_bm=alto_orig;
				if(GameViewCollage.giro[selec]==0 || GameViewCollage.giro[selec]==180 || GameViewCollage.giro[selec]==-180){
					ancho_bm=ancho_orig; alto_bm=alto_orig;
				}else{
					ancho_bm=alto_orig; alto_bm=ancho_orig;
				}
				float escala = Math.max(GameViewCollage.anc_objeto[selec]/(float)ancho_bm , GameViewCollage.alt_objeto[selec]/(float)alto_bm);
				Matrix mat = new Matrix();
				if(escala<1){mat.postScale(escala, escala);} //for scaling only
				mat.postRotate(GameViewCollage.giro[selec]);
				BitmapAuxBase = Bitmap.createBitmap(auxPage, 0, 0, ancho_orig, alto_orig, mat, true);
				auxPage = bmpVacio;
				if(GameViewCollage.reflex_objeto[selec]==1){
					BitmapAuxBase = mgameview.reflejoDrawFotos(BitmapAuxBase.copy(Bitmap.Config.ARGB_8888,true));
				}
			}else{
				BitmapAuxBase =  bmpVacio;
			}
		}else{
			BitmapAuxBase = bmpVacio;
		}
	}
	
	/**
	 * Layout: indices 0 to 42 are codes 101 to 143, 43 to 46 are overlays 44 to 47, 47 is the
	 * plain image, and 48 is the plain image with the selection layer on top.
	 */
	static Bitmap[] bmpMiniaturas = new Bitmap[49];
	/**
	 * Draws every filter thumbnail from the slot's saved square miniature on a worker thread. It
	 * runs only for a photo slot whose thumbnails are not already prepared, and sets the flag once
	 * all 49 are done.
	 */
	public static void preparaFiltros(int selec) {
		if(selec<=10 && GameViewCollage.colocaFoto[selec] && preparadoFiltros==false){
			final int selecc=selec;
			new Thread() { // Genera las miniaturas de los filtros
				public void run() {
					Bitmap miniatura = BitmapFactory.decodeFile(mScreenshotPathAux+ File.separator+ "miniatura"+numBitmapSD[selecc]+ ".jpg",opts);
					if(miniatura!=null){
						int w = miniatura.getWidth();
						Paint paintf = new Paint(Paint.ANTI_ALIAS_FLAG);
						paintf.setDither(true);paintf.setFilterBitmap(true);paintf.setColor(Color.BLACK);paintf.setTextSize(60);
						paintf.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "menu.ttf"));
						Paint paintr = new Paint(paintf); paintr.setColor(Color.WHITE);paintr.setStyle(Paint.Style.FILL);
						// Inset by 2.5% per side. For w = 300 the image occupies 7.5 to 292.5, and
						// the white number box spans 185 to 274 across and 32 to 80 down.
						RectF rectf = new RectF(w*0.025f,w*0.025f,w*0.975f,w*0.975f);
						RectF rectr = new RectF((w*185f/300f),(w*32f/300f),w*274f/300f,w*80f/300f);

						Canvas canvasf;
						// The blur preview uses centre (w/2, w/2) and radius w/4, which is (150,
						// 150, 75) for w = 300.
						for(int i=101;i<=143;i++){
							bmpMiniaturas[i-101] = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
							bmpMiniaturas[i-101].setDensity(DisplayMetrics.DENSITY_DEFAULT);
							canvasf = new Canvas(bmpMiniaturas[i-101]);
							canvasf.drawColor(Color.WHITE);
							canvasf.drawBitmap(filtros_fx(i,miniatura.copy(Bitmap.Config.ARGB_8888,true),(int)(w/2f),(int)(w/2f),(int)(w/4f)), null, rectf, paintf);
							canvasf.drawRect(rectr, paintr);
							// Two-digit labels start further left: code 105 draws "5" at 231/300
							// of the width, while code 115 draws "15" at 188/300.
							if(i>109){canvasf.drawText(""+(i-100), (w*188f/300f), (w*73f/300f), paintf);
							}else{canvasf.drawText(""+(i-100), (w*231f/300f), (w*73f/300f), paintf);}
						}
						// Codes 44 to 47 fill indices 43 to 46 with colour filters 1 to 4, the
						// same ones fx1Gris to fx4BN hand to the view.
						for(int i=44;i<=47;i++){
							bmpMiniaturas[i-1] = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
							bmpMiniaturas[i-1].setDensity(DisplayMetrics.DENSITY_DEFAULT);
							paintf.setColorFilter(mColorFilterGenerator.AplicaColorFilter(i-43));
							canvasf = new Canvas(bmpMiniaturas[i-1]);
							canvasf.drawColor(Color.WHITE);
							canvasf.drawBitmap((miniatura==null ? bmpVacio : miniatura), null, rectf, paintf);
							canvasf.drawRect(rectr, paintr);
							canvasf.drawText(""+i, (w*188f/300f), (w*73f/300f), paintf);
						}
						// The colour filter is reset to 0 so the two plain thumbnails at indices
						// 47 and 48 are drawn without an overlay.
						paintf.setColorFilter(mColorFilterGenerator.AplicaColorFilter(0));
						bmpMiniaturas[47] = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
						bmpMiniaturas[47].setDensity(DisplayMetrics.DENSITY_DEFAULT);
						canvasf = new Canvas(bmpMiniaturas[47]);
						canvasf.drawColor(Color.WHITE);
						canvasf.drawBitmap((miniatura==null ? bmpVacio : miniatura), null, rectf, paintf);

						bmpMiniaturas[48] = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
						bmpMiniaturas[48].setDensity(DisplayMetrics.DENSITY_DEFAULT);
						canvasf = new Canvas(bmpMiniaturas[48]);
						canvasf.drawBitmap(miniatura==null ? bmpVacio : miniatura, null, rectf, paintf);
						//capa de seleccion encima
						rectf.set(0, 0, w, w);
						canvasf.drawBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.base_sel,null), null, rectf, paintf);
						
						imadaptFiltros.refresh();
						preparadoFiltros=true;
					}
				}
			}.start();
		}
	}

	/**
	 * Records q as slot pp's file number before writing. It then writes the shared bitmap as
	 * quality-100 JPEG to <nomb><q>.jpg in the aux folder, replacing any existing file. Every
	 * failure path posts a toast to the UI thread and returns false.
	 */
	public Boolean saveFondo(int pp,int q,String nomb){
		final boolean saved;
		try {
			numBitmapSD[pp]=q;
			if (ensureSDCardAccess()) {
				final File file = new File(mScreenshotPathAux + File.separator + nomb+q + ".jpg");
				if(file.exists()){file.delete();}
				final FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					Bitmap bImage=Bitmap.createBitmap(bitmap);
					bImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close(); saved=true;
				} catch (FileNotFoundException e) {
					Log.e("SetVideo", "FileNotFoundException", e);
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
					    	Toast aviso = Toast.makeText(mContext, R.string.tnosaved, Toast.LENGTH_LONG);
							aviso.setGravity(Gravity.CENTER, 0, 0);
							aviso.show();
					    }
					});
					return false;
				}catch (IOException e) {
					Log.e("SetVideo", "IOEception", e);
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
					    	Toast aviso = Toast.makeText(mContext, R.string.tnosaved, Toast.LENGTH_LONG);
							aviso.setGravity(Gravity.CENTER, 0, 0);
							aviso.show();
					    }
					});
					return false;
				}
			} else {
				mActivity.runOnUiThread(new Runnable() {
				    public void run() {
				    	Toast aviso = Toast.makeText(mContext, R.string.tnosaved, Toast.LENGTH_LONG);
						aviso.setGravity(Gravity.CENTER, 0, 0);
						aviso.show();
				    }
				});
				Log.e("SetVideo", "caso1");
				return false;
			}
		} catch (Exception e) {
			mActivity.runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast aviso = Toast.makeText(mContext, R.string.tnosaved, Toast.LENGTH_LONG);
					aviso.setGravity(Gravity.CENTER, 0, 0);
					aviso.show();
			    }
			});
			Log.e("SetVideo", "caso2", e);
			return false;
		}
		return saved;
	}

	/**
	 * Crops the shared bitmap to a centred square, rotates it and scales it to 300 pixels, then
	 * saves it as miniatura<q>. Example: 1000x750 takes the else branch with scale 0.4 and a crop
	 * at x 125 of side 750. A 750x1000 photo crops at y 125 instead.
	 */
	public void saveMiniatura(int pp,int q) {
		if(bitmap!=null){
			float ancho = (float)bitmap.getWidth();
			float alto = (float)bitmap.getHeight();
			float escala,anchoF,altoF;
			int acortX=0,acortY=0;
			Matrix mat = new Matrix();
			mat.postRotate(rotationAngle[pp]);
			if(300f/ancho>=300f/alto){
				escala=300.0f/ancho;
				acortY=(int)((alto-ancho)/2.0f);
				anchoF = ancho; altoF = ancho;
			}else{
				escala=300.0f/alto;
				acortX=(int)((ancho-alto)/2.0f);
				anchoF = alto; altoF = alto;
			}
			mat.postScale(escala, escala);
			// Replaces the shared full-size bitmap with the thumbnail, which is why callers write
			// the full image with saveFondo first.
			bitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888,true), acortX, acortY, (int)anchoF, (int)altoF, mat, true);
			saveFondo(pp,q,"miniatura");
		}
	}
	
	/**
	 * Returns true when the aux folder already exists or mkdirs creates it. The fallback capture
	 * route is chosen on a false result.
	 */
	boolean ensureSDCardAccess() {
		filee = new File(mScreenshotPathAux);
		return (filee.exists()) ? true : filee.mkdirs();
	}
	/**
	 * Asks for confirmation before leaving. OK calls the superclass onBackPressed directly,
	 * because the overridden one would just open this dialog again.
	 */
	public void fatras(View v){
		mVibrator.vibrate(10);
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		View dialog_exit = getLayoutInflater().inflate(R.layout.dialog_exit, null);
		alert.setView(dialog_exit);
		((Button)dialog_exit.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mVibrator.vibrate(10);
				alert.dismiss();
			}
		});
		((Button)dialog_exit.findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mVibrator.vibrate(10);
				MainCollage.super.onBackPressed();
				alert.dismiss();
			}
		});
		alert.show();
	}
    @Override
    public void onBackPressed() {fatras(null);}
    
    /**
     * Serves both the filter gallery (caso 1) and plain icon lists. num_filtro is the position of
     * the active filter, with -1 meaning none.
     */
    class ImageAdapter extends BaseAdapter {
		private Integer[] ThumbIds;
		private int caso,num_filtro;
		public ImageAdapter(Integer[] ThumbIds,int caso) {
			this.ThumbIds = ThumbIds;
			this.caso = caso;
			num_filtro = -1;
		}
		public int getCount() {
			return ThumbIds.length;
		}
		public void refresh(){
			if(caso==1 && linfiltroObjeto.getVisibility()==View.VISIBLE){
				// Converts the code to a gallery position: 106 becomes 5, 45 becomes 44, and 0
				// becomes -1. A value of -1 selects the "normal" button image at index 48 instead
				// of index 47.
				num_filtro = filtro[selec_objeto] >= 100 ? filtro[selec_objeto]-100-1 : filtro[selec_objeto]-1;
				if(num_filtro == -1){
					// Posted to the UI thread because refresh is also called from the
					// preparaFiltros worker thread.
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
							ifxnnormal.setBackgroundDrawable(bmpMiniaturas[48]==null?getResources().getDrawable(R.drawable.fxnnormal_sel):new BitmapDrawable(bmpMiniaturas[48]));
							ImageAdapter.this.notifyDataSetChanged();
					    }
					});
					
				}else{
					mActivity.runOnUiThread(new Runnable() {
					    public void run() {
							ifxnnormal.setBackgroundDrawable(bmpMiniaturas[47]==null?getResources().getDrawable(R.drawable.fxnnormal):new BitmapDrawable(bmpMiniaturas[47]));
							ImageAdapter.this.notifyDataSetChanged();
					    }
					});
				}
			}
		}
		public Object getItem(int position) {return position;}
		public long getItemId(int position) {return position;}
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_list_items, parent, false);
				convertView.setLayoutParams(new Gallery.LayoutParams(ancho_col, ancho_col));
				convertView.setPadding(0, 2, 0, 2);
			}
			// In the filter gallery, a thumbnail replaces the static icon only once preparaFiltros
			// has filled that index.
			if(caso==1){
				((ImageView)convertView.findViewById(R.id.image)).setBackgroundDrawable(bmpMiniaturas[position]==null?getResources().getDrawable(ThumbIds[position]):new BitmapDrawable(bmpMiniaturas[position]));
			}else{
				((ImageView)convertView.findViewById(R.id.image)).setBackgroundDrawable(getResources().getDrawable(ThumbIds[position]));
			}
			if(caso==1 && position==num_filtro){((ImageView)convertView.findViewById(R.id.seleccionado)).setVisibility(View.VISIBLE);}
			return convertView;
		}
	}
    /**
     * Accepts a pinch only when all of these hold: blur mode is off, and the target is either an
     * object above 10 or a photo slot holding a photo with CamFotPost not 3. At least two pointers
     * must be down, and both must lie inside the object's bounds.
     */
    private class onScaleConfirm extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    	@Override public boolean onScaleBegin(ScaleGestureDetector detector) {
    		escalando = false;
			if (!Blureando
					&&(selec_objeto!=0 && ((selec_objeto<1||selec_objeto>10) || (GameViewCollage.colocaFoto[selec_objeto] && (CamFotPost!=3))))
					&& mevent.getPointerCount()!=1){   
				int x = (int) mevent.getX(0);int y = (int) mevent.getY(0);
				int xx = (int) mevent.getX(1);int yy = (int) mevent.getY(1);

				if(((selec_objeto>=1 && selec_objeto<=10 && (GameViewCollage.rect2_objeto[selec_objeto].contains(x, y) && GameViewCollage.rect2_objeto[selec_objeto].contains(xx, yy))) || (selec_objeto>10 && mgameview.recinto_objeto(selec_objeto,x,y) && mgameview.recinto_objeto(selec_objeto,xx,yy))
						) && !detector.isInProgress()){
					// A scale gesture is starting
					pivX = detector.getFocusX();
					pivY = detector.getFocusY();
					moveInScale=true;
					escalando = true;
					mgameview.moviendose=false;
				}
			}
			return escalando;
		}
    	@Override public boolean onScale(ScaleGestureDetector detector) {
			if (escalando) {
				if(selec_objeto!=0 && ((selec_objeto<1||selec_objeto>10) || GameViewCollage.colocaFoto[selec_objeto])){
					int x = (int) mevent.getX(0);
					int y = (int) mevent.getY(0);
					int xx = (int) mevent.getX(1);
					int yy = (int) mevent.getY(1);
					if(((selec_objeto>=1 && selec_objeto<=10 && (GameViewCollage.rect2_objeto[selec_objeto].contains(x, y) && GameViewCollage.rect2_objeto[selec_objeto].contains(xx, yy))) || (selec_objeto>10 && mgameview.recinto_objeto(selec_objeto,x,y) && mgameview.recinto_objeto(selec_objeto,xx,yy))
							)){
						scale_ant = scale;
						scale = detector.getScaleFactor();
						// A factor of 0.1 or less ends the gesture instead of zooming.
						if (scale>0.1) {
							escalando = true;
							Float estabil=0.004f; // umbral para distinguir zoom de desplazamiento
							// Consecutive factors closer than 0.004 count as a two-finger drag.
							// For example, 1.002 then 1.004 differ by 0.002, so the object is
							// moved. Factors 1.00 then 1.02 differ by 0.02, so it is zoomed.
							if(Math.abs(scale_ant-scale)<estabil){
								if(moveInScale){
									moveInScale=false;
									mgameview.x_objeto_evAnt = GameViewCollage.x_objeto[selec_objeto];
									mgameview.y_objeto_evAnt = GameViewCollage.y_objeto[selec_objeto];
									mgameview.evXAnt = evX; mgameview.evYAnt = evY;
								}
								mgameview.mover_todos(evX,evY);
							}else{
								moveInScale=true;
								mgameview.isclickZoom(scale);
							}
							
						}else{
							escalando=false;
							return false;
						}
					} else {
						escalando=false;
						return false;
					}
				}else{
					escalando=false;
					return false;
				}							
			}else{
				return false;
			}
			return true;
		}
    	@Override public void onScaleEnd(ScaleGestureDetector detector) {
			escalando = false;
		}
    }
    private class onSingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        /**
         * Hit-tests the camera, gallery and third buttons drawn for an empty slot. Each button is
         * placed relative to slot 1's base position and scaled by its deformation. A true return
         * is what the touch listener reads as a confirmed tap.
         */
        @Override public boolean onSingleTapUp(MotionEvent event) {
        	boolean toca=false;
			if(selec_objeto<=10 && !GameViewCollage.colocaFoto[selec_objeto]){
				float x_cam = GameViewCollage.x_objeto_base[1] + GameViewCollage.x_pos_cam;
				float y_post_cam = GameViewCollage.y_objeto_base[1] + GameViewCollage.y_pos_cam_post;
				
				float y_foto_cam = GameViewCollage.y_objeto_base[1] + GameViewCollage.y_pos_foto;
				float x_post = GameViewCollage.x_objeto_base[1] + GameViewCollage.x_pos_post;
				float x_foto = GameViewCollage.x_objeto_base[1] + GameViewCollage.x_pos_foto;
				if (evX > x_cam && evX < x_cam + GameViewCollage.anc_cam_foto_post * GameViewCollage.deform_objeto[1] && evY > y_post_cam && evY < y_post_cam + GameViewCollage.alt_cam_foto_post * GameViewCollage.deform_objeto[1]){
					CamFotPost=1;toca=true;
				}else if(evX > x_foto && evX < x_foto + GameViewCollage.anc_cam_foto_post * GameViewCollage.deform_objeto[1] && evY > y_foto_cam && evY < y_foto_cam + GameViewCollage.alt_cam_foto_post * GameViewCollage.deform_objeto[1]){
					CamFotPost=2;toca=true;
				}else if(evX > x_post && evX < x_post + GameViewCollage.anc_cam_foto_post * GameViewCollage.deform_objeto[1] && evY > y_post_cam && evY < y_post_cam + GameViewCollage.alt_cam_foto_post * GameViewCollage.deform_objeto[1]){
					CamFotPost=3;toca=true;
				}
			}
			return toca;
        }
    }

	private class mOnRotationGestureListener implements RotationGestureDetector.OnRotationGestureListener {
		/**
		 * Adds rotation to giroCollage only in steps larger than 5 degrees. For example, a
		 * previous angle of 0 and a new angle of -7 add 7. Java's % keeps the sign, so a total of
		 * -10 stays -10, while 355 + 10 wraps to 5.
		 */
		public void OnRotation(RotationGestureDetector rotationDetector) {
			if(selec_objeto>0 && selec_objeto<=10 && GameViewCollage.colocaFoto[selec_objeto] && !Blureando && CamFotPost!=3){
				final float angle = rotationDetector.getAngle();
				// An angle of 0 resets the reference, so the next gesture measures from zero.
				if(angle==0){
					angle_ant = 0;
				}else{
					final Float estabil=5f; // umbral minimo de giro en grados
					if(Math.abs(angle_ant-angle)>estabil){
						GameViewCollage.giroCollage[selec_objeto] = (GameViewCollage.giroCollage[selec_objeto]+(int)(angle_ant-angle))%360;
						angle_ant=angle;
					}
				}
			}
		}
	}
	/**
	 * Reads until read returns -1 and collects the bytes into an array. An IOException ends the
	 * loop and returns whatever was read so far.
	 */
	private static byte[] streamToBytes(InputStream is) {
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (java.io.IOException e) {
		}
		return os.toByteArray();
	}

	/**
	 * Decodes WebP bytes natively into an ARGB byte array, writing the width and height into the
	 * one-element arrays. The bytes are regrouped as big-endian ints, the ARGB order Bitmap
	 * expects, so a 2x2 image gives 16 bytes and 4 ints. A failed createBitmap returns bmpVacio.
	 */
	private Bitmap webpToBitmap(byte[] Gfondostiras) {
		int[] anchoMapa={0},altoMapa={0};
		byte[] decArray = libwebp.WebPDecodeARGB(Gfondostiras, Gfondostiras.length, anchoMapa, altoMapa);
		int[] mapa_bits = new int[decArray.length/4];
		ByteBuffer.wrap(decArray).asIntBuffer().get(mapa_bits);
		Bitmap mbitmap;
		try{mbitmap = Bitmap.createBitmap(mapa_bits, anchoMapa[0], altoMapa[0], Bitmap.Config.ARGB_8888);
		}catch(Exception e){mbitmap = bmpVacio;}
		return mbitmap;
	}

}
