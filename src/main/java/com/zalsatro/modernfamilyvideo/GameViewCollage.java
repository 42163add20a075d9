package com.zalsatro.modernfamilyvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The collage: a square of MainCollage.anchoF units, drawn proporcView view pixels a unit and
 * y_scroll pixels from the top. Slots 1 to num_huecos are its photo holes; x_pos_base and
 * y_pos_base place a hole in collage units. Every other position and size here is in view pixels;
 * x_objeto and y_objeto are the centre of the photo. GameLoopThreadCollage draws it ten times a
 * second while its surface exists.
 */
public class GameViewCollage extends SurfaceView implements SurfaceHolder.Callback {
	static final int N = MainCollage.max_objetos + 1;
	static boolean[] colocaFoto = new boolean[N];
	static Bitmap[] bmpObjeto = new Bitmap[N];
	static Bitmap[][] bmpObjetoFrame = new Bitmap[N][4];
	static int[] giro = new int[N], giroCollage = new int[N], reflex_objeto = new int[N];
	static float[] deform_objeto = new float[N], deform_min = new float[N], deform_max = new float[N];
	static float[] anc_objeto = new float[N], alt_objeto = new float[N], x_objeto = new float[N], y_objeto = new float[N];
	static float[] x_objeto_base = new float[N], y_objeto_base = new float[N];
	static RectF[] rect2_objeto = new RectF[N];
	static int anc_objeto0, alt_objeto0;
	static float anc_objeto1, alt_objeto1;
	static float proporcView, y_scroll, y_scrollSinAmpli;
	static float x_pos_cam, x_pos_foto, x_pos_post, y_pos_cam_post, y_pos_foto, anc_cam_foto_post, alt_cam_foto_post;
	float[] x_pos_base = new float[N], y_pos_base = new float[N];
	boolean hayScroll, moviendose;
	int num_huecos = 1, numFrTot = 1;
	float x_objeto_evAnt, y_objeto_evAnt, evXAnt, evYAnt;
	GameLoopThreadCollage gameLoopThread1;
	private ColorFilter filtroEfectos;
	private boolean arrastrado; // the pointer went further than a tap since it went down
	private final RectF rBorrar = new RectF(), rGirar = new RectF(), rEspejo = new RectF();
	private final Bitmap bmpBorrar, bmpGirar, bmpEspejo;

	public GameViewCollage(Context context) {
		super(context);
		getHolder().addCallback(this);
		gameLoopThread1 = new GameLoopThreadCollage(this);
		// The slots are static, so a new collage starts empty; MainCollage restores them after this.
		Arrays.fill(colocaFoto, false);
		Arrays.fill(bmpObjeto, null);
		Arrays.fill(giro, 0);
		Arrays.fill(giroCollage, 0);
		Arrays.fill(reflex_objeto, -1);
		Arrays.fill(deform_objeto, 1);
		for (int s = 1; s <= num_huecos; s++) {
			MainCollage.Id_objeto[s] = 1;
			x_pos_base[s] = y_pos_base[s] = MainCollage.anchoF * 0.05f;
		}
		bmpBorrar = BitmapFactory.decodeResource(getResources(), R.drawable.ctl_borrar);
		bmpGirar = BitmapFactory.decodeResource(getResources(), R.drawable.ctl_girar);
		bmpEspejo = BitmapFactory.decodeResource(getResources(), R.drawable.ctl_espejo);
		MainCollage.bmpTick = BitmapFactory.decodeResource(getResources(), R.drawable.tick);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		gameLoopThread1.comenzar();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		gameLoopThread1.parar();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		proporcView = Math.min(w, h) / MainCollage.anchoF;
		y_scroll = (h - MainCollage.anchoF * proporcView) / 2f;
		y_scrollSinAmpli = y_scroll / proporcView;
		float lado = MainCollage.anchoF * 0.9f * proporcView;
		anc_cam_foto_post = alt_cam_foto_post = lado * 0.3f;
		x_pos_cam = lado * 0.15f;
		x_pos_foto = lado * 0.55f;
		y_pos_cam_post = y_pos_foto = lado * 0.35f;
		x_pos_post = -2 * anc_cam_foto_post; // this collage has no postcard button: its box is off the view
		for (int s = 1; s <= num_huecos; s++) {
			anc_objeto[s] = alt_objeto[s] = lado;
			x_objeto_base[s] = x_pos_base[s] * proporcView;
			y_objeto_base[s] = y_scroll + y_pos_base[s] * proporcView;
			// A new or recreated view rebuilds its slots: a placed photo from its saved file.
			if (bmpObjeto[s] == null) {
				MainCollage.define_bmpObjeto_gc(s, 0);
				if (colocaFoto[s]) {
					setfiltro_efectos(MainCollage.mColorFilterGenerator.AplicaColorFilter(MainCollage.filtro[s] - 43));
				} else {
					pintar_Foto_objeto(s);
				}
			}
			defin_rect(s);
		}
	}

	/** The empty hole of slot s, with its camera and photo buttons. */
	static Bitmap Crea_basefotocollage(int s) {
		Bitmap b = Bitmap.createBitmap((int) Math.max(1, anc_objeto[s]), (int) Math.max(1, alt_objeto[s]), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(0xff9e9e9e);
		c.drawBitmap(BitmapFactory.decodeResource(MainCollage.mContext.getResources(), R.drawable.boton_camara), null,
				new RectF(x_pos_cam, y_pos_cam_post, x_pos_cam + anc_cam_foto_post, y_pos_cam_post + alt_cam_foto_post), null);
		c.drawBitmap(BitmapFactory.decodeResource(MainCollage.mContext.getResources(), R.drawable.boton_foto), null,
				new RectF(x_pos_foto, y_pos_foto, x_pos_foto + anc_cam_foto_post, y_pos_foto + alt_cam_foto_post), null);
		return b;
	}

	/** Sets slot s up to show its new bitmap, centred in its hole, unzoomed, unturned and unfiltered; or the empty hole. */
	void pintar_Foto_objeto(int s) {
		x_objeto[s] = x_objeto_base[s] + anc_objeto[s] / 2;
		y_objeto[s] = y_objeto_base[s] + alt_objeto[s] / 2;
		deform_objeto[s] = deform_min[s] = 1;
		deform_max[s] = 4;
		giroCollage[s] = 0;
		// The saved file is unturned: giro turns it as the photo was shown.
		giro[s] = colocaFoto[s] ? MainCollage.rotationAngle[s] : 0;
		reflex_objeto[s] = -1;
		MainCollage.filtro[s] = 0;
		setfiltro_efectos(null);
	}

	/** Slot s's hole and controls on the view; when blur mode is on, its focus circle and tick. */
	void defin_rect(int s) {
		RectF r = rect2_objeto[s] = new RectF(x_objeto_base[s], y_objeto_base[s], x_objeto_base[s] + anc_objeto[s], y_objeto_base[s] + alt_objeto[s]);
		float c = anc_objeto[s] * 0.15f;
		rBorrar.set(r.left, r.top, r.left + c, r.top + c);
		rGirar.set(r.right - c, r.top, r.right, r.top + c);
		rEspejo.set(r.left, r.bottom - c, r.left + c, r.bottom);
		if (MainCollage.Blureando) {
			MainCollage.radio_Blur = (int) (anc_objeto[s] / 5);
			mueveBlur(x_objeto[s], y_objeto[s]);
			MainCollage.rect2_Tick = new RectF(r.right - c, r.bottom - c, r.right, r.bottom);
		}
	}

	private void mueveBlur(float x, float y) {
		MainCollage.x_Blur = x;
		MainCollage.y_Blur = y;
		int r = MainCollage.radio_Blur;
		MainCollage.rect2_Blur = new RectF(x - r, y - r, x + r, y + r);
	}

	public void setfiltro_efectos(ColorFilter colorFilter) {
		filtroEfectos = colorFilter;
	}

	public Bitmap reflejoDrawFotos(Bitmap bitmap) {
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/** How slot s's bitmap lands on the view: covering its hole, zoomed, turned and centred on x_objeto, y_objeto. */
	private Matrix matriz(int s) {
		Bitmap b = bmpObjeto[s];
		float esc = Math.max(anc_objeto[s] / b.getWidth(), alt_objeto[s] / b.getHeight()) * deform_objeto[s];
		Matrix m = new Matrix();
		m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
		m.postScale(esc, esc);
		m.postRotate(giroCollage[s]);
		m.postTranslate(x_objeto[s], y_objeto[s]);
		return m;
	}

	/** The point (x, y) of the view in slot obj's bitmap pixels. */
	private float[] enBitmap(int obj, float x, float y) {
		float[] p = {x, y};
		Matrix inv = new Matrix();
		matriz(obj).invert(inv);
		inv.mapPoints(p);
		return p;
	}

	public boolean recinto_objeto(int obj, float x, float y) {
		if (bmpObjeto[obj] == null) return false;
		float[] p = enBitmap(obj, x, y);
		return p[0] >= 0 && p[1] >= 0 && p[0] < bmpObjeto[obj].getWidth() && p[1] < bmpObjeto[obj].getHeight();
	}

	public void mover_todos(float x, float y) {
		x_objeto[MainCollage.selec_objeto] = x_objeto_evAnt + x - evXAnt;
		y_objeto[MainCollage.selec_objeto] = y_objeto_evAnt + y - evYAnt;
	}

	public void isclickZoom(float factor) {
		int s = MainCollage.selec_objeto;
		deform_objeto[s] = Math.max(deform_min[s], Math.min(deform_max[s], deform_objeto[s] * factor));
	}

	/** Blurs the photo around the focus: Cx, Cy and Rblur are kept in drawn units, on the unmirrored photo. */
	private void confirmaBlur(int s) {
		Bitmap b = bmpObjeto[s];
		float[] p = enBitmap(s, MainCollage.x_Blur, MainCollage.y_Blur);
		float dibujo = Math.max(anc_objeto[s] / b.getWidth(), alt_objeto[s] / b.getHeight());
		float r = MainCollage.radio_Blur / (dibujo * deform_objeto[s]);
		MainCollage.Cx[s] = (int) ((reflex_objeto[s] == 1 ? b.getWidth() - p[0] : p[0]) * dibujo);
		MainCollage.Cy[s] = (int) (p[1] * dibujo);
		MainCollage.Rblur[s] = (int) (r * dibujo);
		MainCollage.filtro[s] = 101;
		bmpObjeto[s] = MainCollage.filtros_fx(101, b.copy(Bitmap.Config.ARGB_8888, true), (int) p[0], (int) p[1], (int) r);
		MainCollage.BitmapAuxBase = MainCollage.bmpVacio;
		MainCollage.Blureando = false;
		MainCollage.imadaptFiltros.refresh();
	}

	public void onTouchEventMio(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		int s = MainCollage.selec_objeto;
		boolean foto = s >= 1 && s <= 10 && colocaFoto[s];
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			arrastrado = false;
			moviendose = false;
			if (MainCollage.Blureando && foto) {
				if (MainCollage.rect2_Tick.contains(x, y)) confirmaBlur(s);
				else mueveBlur(x, y);
				return;
			}
			if (foto && rBorrar.contains(x, y)) {
				MainCollage.fborrar();
				return;
			}
			if (foto && (rGirar.contains(x, y) || rEspejo.contains(x, y))) {
				if (rGirar.contains(x, y)) giro[s] = (giro[s] + 90) % 360;
				else reflex_objeto[s] = -reflex_objeto[s];
				MainCollage.define_bmpObjeto_gc(s, 1);
				return;
			}
			for (int h = 1; h <= num_huecos; h++) {
				if (rect2_objeto[h] != null && rect2_objeto[h].contains(x, y)) {
					MainCollage.selec_objeto = h;
					moviendose = colocaFoto[h];
					x_objeto_evAnt = x_objeto[h];
					y_objeto_evAnt = y_objeto[h];
					evXAnt = x;
					evYAnt = y;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moviendose = false; // two fingers are the gesture detectors', neither a drag nor a tap
			break;
		case MotionEvent.ACTION_MOVE:
			if (MainCollage.Blureando && foto) {
				mueveBlur(x, y);
			} else if (moviendose && event.getPointerCount() == 1) {
				arrastrado |= Math.abs(x - evXAnt) + Math.abs(y - evYAnt) > 10;
				if (arrastrado) mover_todos(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap on the photo opens its filter panel.
			if (moviendose && !arrastrado) {
				MainCollage.abre_layouts(MainCollage.linfiltroObjeto, MainCollage.abre_Right);
				MainCollage.preparaFiltros(s);
			}
			moviendose = false;
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) dibuja(canvas, true);
	}

	private void dibuja(Canvas canvas, boolean controles) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawColor(0xff1e3a5f);
		paint.setColor(0xffffffff);
		canvas.drawRect(0, y_scroll, MainCollage.anchoF * proporcView, y_scroll + MainCollage.anchoF * proporcView, paint);
		int sel = MainCollage.selec_objeto;
		for (int s = 1; s <= num_huecos; s++) {
			if (bmpObjeto[s] == null || rect2_objeto[s] == null) continue;
			canvas.save();
			canvas.clipRect(rect2_objeto[s]);
			if (colocaFoto[s]) {
				// The colour filters (44 to 47) are drawn, not baked into the bitmap.
				boolean color = s == sel && MainCollage.filtro[s] >= 44 && MainCollage.filtro[s] <= 47;
				paint.setColorFilter(color ? filtroEfectos : null);
				canvas.drawBitmap(bmpObjeto[s], matriz(s), paint);
				paint.setColorFilter(null);
			} else {
				canvas.drawBitmap(bmpObjeto[s], null, rect2_objeto[s], paint);
			}
			canvas.restore();
		}
		if (controles && sel >= 1 && sel <= 10 && colocaFoto[sel]) {
			if (MainCollage.Blureando) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4);
				paint.setColor(0xffffd600);
				canvas.drawCircle(MainCollage.x_Blur, MainCollage.y_Blur, MainCollage.radio_Blur, paint);
				canvas.drawBitmap(MainCollage.bmpTick, null, MainCollage.rect2_Tick, null);
			} else {
				canvas.drawBitmap(bmpBorrar, null, rBorrar, null);
				canvas.drawBitmap(bmpGirar, null, rGirar, null);
				canvas.drawBitmap(bmpEspejo, null, rEspejo, null);
			}
		}
	}

	/** With a photo placed, writes the collage as drawn, without controls, at anchoF x anchoF as snap_1.jpg ... snap_numFrTot.jpg. */
	public boolean isclickcamara() throws IOException {
		boolean hay = false;
		for (int s = 1; s <= num_huecos; s++) hay |= colocaFoto[s];
		if (!hay) return false;
		int lado = (int) MainCollage.anchoF;
		Bitmap snap = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(snap);
		c.scale(1 / proporcView, 1 / proporcView);
		c.translate(0, -y_scroll);
		dibuja(c, false);
		new File(MainCollage.mScreenshotPathAux).mkdirs();
		for (int i = 1; i <= numFrTot; i++) {
			FileOutputStream fos = new FileOutputStream(new File(MainCollage.mScreenshotPathAux, "snap_" + i + ".jpg"));
			snap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		}
		return true;
	}
}
