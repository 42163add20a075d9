/*
 * Builds colour effects in two ways: AplicaColorFilter returns ColorMatrixColorFilter objects that
 * a view applies while drawing, and the bitmap methods draw or compute new pixels. Matrix effects
 * go through matriz, with rgb filling the 4x5 layout; per-pixel effects read pixels with pixeles,
 * derive brightness with luminancia, test edges with borde and rebuild the bitmap with crea.
 */
package com.zalsatro.modernfamilyvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The view's colour filters (AplicaColorFilter) and the filters baked into a photo's bitmap. Each
 * bitmap filter returns a new bitmap of the input's size.
 */
public class ColorFilterGenerator {
    /**
     * The three weights sum to 1, so white stays white and any grey keeps its level.
     */
    static final float[] GRIS = {0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0};

    Context mContext;

    public ColorFilterGenerator(Context context) {
        mContext = context;
    }

    /** 0 none, 1 grey, 2 sepia, 3 a darker brown sepia, 4 high-contrast black and white. */
    public ColorFilter AplicaColorFilter(int n) {
        // GameViewCollage passes filtro minus 43, so its filters 44 to 47 reach cases 1 to 4; any
        // other n gives null, which the Paint takes as no filter.
        switch (n) {
            case 1: return new ColorMatrixColorFilter(GRIS);
            // Row sums above 1 warm and brighten the image: grey 100 becomes about 135, 120, 94.
            case 2: return new ColorMatrixColorFilter(new float[] {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
            case 3: return new ColorMatrixColorFilter(new float[] {0.3f, 0.59f, 0.11f, 0, 30, 0.3f, 0.59f, 0.11f, 0, 5, 0.3f, 0.59f, 0.11f, 0, -25, 0, 0, 0, 1, 0});
            // Each weight sum is 2, and the offset -128 stretches contrast around the middle: grey
            // 64 becomes 0, grey 128 stays 128, and grey 192 clamps to 255.
            case 4: return new ColorMatrixColorFilter(new float[] {0.6f, 1.18f, 0.22f, 0, -128, 0.6f, 1.18f, 0.22f, 0, -128, 0.6f, 1.18f, 0.22f, 0, -128, 0, 0, 0, 1, 0});
            default: return null;
        }
    }

    private Bitmap matriz(Bitmap bmp, float[] m) {
        Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(m));
        new Canvas(out).drawBitmap(bmp, 0, 0, p);
        return out;
    }

    /**
     * Each of the red, green and blue rows takes three coefficients and then its offset; the alpha
     * column is zero and the alpha row identity, so alpha passes through.
     */
    private static float[] rgb(float rr, float rg, float rb, float r0, float gr, float gg, float gb, float g0, float br, float bg, float bb, float b0) {
        return new float[] {rr, rg, rb, 0, r0, gr, gg, gb, 0, g0, br, bg, bb, 0, b0, 0, 0, 0, 1, 0};
    }

    /** Blurs everything outside the circle of radius r around (cx, cy); inside stays sharp. */
    public Bitmap BlurMIO(Bitmap bmp, int cx, int cy, int r) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        // Shrinking to a tenth and scaling back with filtering smooths away detail, so a 500x400
        // image passes through 50x40; Math.max keeps each side at least 1 for images under 10
        // pixels.
        Bitmap pequeno = Bitmap.createScaledBitmap(bmp, Math.max(1, w / 10), Math.max(1, h / 10), true);
        Bitmap out = Bitmap.createScaledBitmap(pequeno, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(out);
        Path circulo = new Path();
        circulo.addCircle(cx, cy, r, Path.Direction.CW);
        // With the canvas clipped to the circle, drawing the original replaces only the pixels
        // inside it.
        c.clipPath(circulo);
        c.drawBitmap(bmp, 0, 0, null);
        return out;
    }

    private static int[] luminancia(int[] px) {
        int[] l = new int[px.length];
        // Integer weights out of 100 keep white at 255; (200, 100, 50) gives 12450 / 100 = 124.
        for (int i = 0; i < px.length; i++) l[i] = (Color.red(px[i]) * 30 + Color.green(px[i]) * 59 + Color.blue(px[i]) * 11) / 100;
        return l;
    }

    private static boolean borde(int[] l, int i, int w, int umbral) {
        // Adds the brightness step to the right neighbour and the step to the pixel below; the
        // last column and the last row lack those neighbours and count 0. For example, 100 next to
        // 130 and above 120 gives 50, an edge when umbral is 40.
        int dx = i % w < w - 1 ? Math.abs(l[i + 1] - l[i]) : 0;
        int dy = i + w < l.length ? Math.abs(l[i + w] - l[i]) : 0;
        return dx + dy > umbral;
    }

    private static int[] pixeles(Bitmap bmp) {
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return px;
    }

    private static Bitmap crea(int[] px, Bitmap bmp) {
        return Bitmap.createBitmap(px, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Black lines where the brightness changes by more than umbral, white elsewhere. */
    public Bitmap Cartoon_BN_original(Bitmap bmp, int umbral) {
        int[] px = pixeles(bmp), l = luminancia(px);
        for (int i = 0; i < px.length; i++) px[i] = borde(l, i, bmp.getWidth(), umbral) ? Color.BLACK : Color.WHITE;
        return crea(px, bmp);
    }

    /** Colours cut to four levels a channel, with black outlines. */
    public Bitmap Cartoon_Color_Final(Bitmap bmp) {
        int[] px = pixeles(bmp), l = luminancia(px);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Each channel drops to the middle of its 64-wide band, so 0..63 becomes 32 and 130
            // becomes 160; edges use a fixed threshold of 40.
            px[i] = borde(l, i, bmp.getWidth(), 40) ? Color.BLACK
                    : Color.argb(Color.alpha(c), Color.red(c) / 64 * 64 + 32, Color.green(c) / 64 * 64 + 32, Color.blue(c) / 64 * 64 + 32);
        }
        return crea(px, bmp);
    }

    /** Keeps the reds and turns everything else grey. */
    public Bitmap RedsobreGris(Bitmap bmp) {
        int[] px = pixeles(bmp), l = luminancia(px);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // A pixel keeps its colour only if its red exceeds 1.4 times both green and blue:
            // (200, 100, 100) stays, while (200, 150, 50) becomes grey 154, keeping its alpha.
            if (Color.red(c) <= 1.4f * Color.green(c) || Color.red(c) <= 1.4f * Color.blue(c)) px[i] = Color.argb(Color.alpha(c), l[i], l[i], l[i]);
        }
        return crea(px, bmp);
    }

    /** Clarendon: more contrast, cooler shadows. */
    public Bitmap FiltroInstag_Clarendan(Bitmap bmp) {
        return matriz(bmp, rgb(1.25f, 0, 0, -25, 0, 1.25f, 0, -20, 0, 0, 1.3f, -10));
    }

    /** Gingham: washed out and soft. */
    public Bitmap FiltroInstag_Ghingham(Bitmap bmp) {
        // Grey 100 becomes an even 125, and black lifts to 30, 30, 35.
        return matriz(bmp, rgb(0.85f, 0.05f, 0.05f, 30, 0.05f, 0.85f, 0.05f, 30, 0.05f, 0.05f, 0.8f, 35));
    }

    /** Stinson: bright and pale. */
    public Bitmap FiltroInstag_Stinsom(Bitmap bmp) {
        return matriz(bmp, rgb(0.9f, 0.05f, 0, 35, 0, 0.9f, 0.05f, 30, 0, 0.05f, 0.9f, 30));
    }

    /** Vesper: warm yellow. */
    public Bitmap FiltroInstag_Vespar(Bitmap bmp) {
        return matriz(bmp, rgb(1.1f, 0.05f, 0, 15, 0.05f, 1.05f, 0, 12, 0, 0, 0.8f, 0));
    }

    /** 1977: pink and faded. */
    public Bitmap FiltroInstag_1976(Bitmap bmp) {
        return matriz(bmp, rgb(1.1f, 0, 0, 30, 0, 0.95f, 0, 10, 0, 0, 0.95f, 25));
    }

    /** Maven: darker, yellow-green. */
    public Bitmap FiltroInstag_Mavem(Bitmap bmp) {
        return matriz(bmp, rgb(0.95f, 0.05f, 0, -5, 0.05f, 1, 0, 0, 0, 0, 0.8f, -15));
    }

    /** Ginza: warm and bright. */
    public Bitmap FiltroInstag_Ginzo(Bitmap bmp) {
        return matriz(bmp, rgb(1.15f, 0, 0, 20, 0, 1.1f, 0, 15, 0, 0, 1, 5));
    }

    /** Dogpatch: strong contrast, less colour. */
    public Bitmap FiltroInstag_Dogpach(Bitmap bmp) {
        return matriz(bmp, rgb(1.2f, 0.2f, 0.05f, -60, 0.1f, 1.3f, 0.05f, -60, 0.1f, 0.2f, 1.15f, -60));
    }

    /** Helena: orange skin, teal shadows. */
    public Bitmap FiltroInstag_Elena(Bitmap bmp) {
        return matriz(bmp, rgb(1.15f, 0, 0, 10, 0, 1, 0, 5, 0, 0, 0.9f, 25));
    }

    /** Charmes: warm red. */
    public Bitmap FiltroInstag_Charmer(Bitmap bmp) {
        return matriz(bmp, rgb(1.2f, 0.05f, 0, 10, 0, 0.95f, 0, 0, 0, 0, 0.85f, 0));
    }
}
