/*
 * Checks of MainCollage's photo filters: each numbered effect of filtros_fx, the grey colour
 * filter, the lookup-table path of filtros_Insta and the blur around a point, then the filter
 * panel as the user drives it on a placed photo. prueba gives a small image whose channels vary in
 * different ways, and pixeles reads a bitmap out. diferencia measures how far two bitmaps are
 * apart and ruido how much detail a spot keeps, which is how the asserts tell a change, a return
 * to the original or a blur.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zalsatro.filtroslib.GPUImageLookupFilter;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FilterTest extends Dispositivo {

    /**
     * Red rises 4 per column and green 4 per row (0 to 252), and blue steps 7 per pixel, wrapping
     * at 256; the copy is mutable for filters that draw into their input.
     */
    static Bitmap prueba() {
        int[] px = new int[64 * 64];
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(i % 64 * 4, i / 64 * 4, (i * 7) % 256);
        return Bitmap.createBitmap(px, 64, 64, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    static int[] pixeles(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** The mean difference of the channels of two bitmaps of one size. */
    static double diferencia(Bitmap a, Bitmap b) {
        // Shifts 0, 8 and 16 give blue, green and red, leaving alpha out; dividing by the pixels
        // and by 3 gives the mean per channel, 0 to 255, and b must have at least as many pixels
        // as a.
        int[] p = pixeles(a), q = pixeles(b);
        double d = 0;
        for (int i = 0; i < p.length; i++)
            for (int s = 0; s < 24; s += 8) d += Math.abs((p[i] >> s & 255) - (q[i] >> s & 255));
        return d / p.length / 3;
    }

    /** How much the colours change along five pixels from (x, y). */
    static int ruido(Bitmap b, int x, int y) {
        // Sums the channel changes over the five pairs from (x, y) to (x + 5, y), so x + 5 must be
        // inside the bitmap; a flat run gives 0.
        int r = 0;
        for (int i = 0; i < 5; i++)
            for (int s = 0; s < 24; s += 8) r += Math.abs((b.getPixel(x + i, y) >> s & 255) - (b.getPixel(x + i + 1, y) >> s & 255));
        return r;
    }

    @Test
    public void everyBakedFilterChangesThePhotoItsOwnWay() throws Exception {
        org.robolectric.Robolectric.buildActivity(MainCollage.class).setup();
        Bitmap foto = prueba();
        // One pure red pixel in the top right corner, which filter 143 is expected to keep.
        foto.setPixel(63, 0, Color.RED);
        Set<Integer> vistos = new HashSet<>();
        // 42 numbers minus 9 skipped leaves 33 filters; each keeps the 64 px width, moves the mean
        // by over 2 and gives pixels unlike any earlier one, as add returns false on a repeated
        // hash.
        for (int f = 102; f <= 143; f++) {
            if (f >= 106 && f <= 112 || f == 141 || f == 142) continue; // lookup tables, shipped as the identity
            // Each filter gets a fresh copy, so foto stays the unfiltered reference.
            Bitmap r = MainCollage.filtros_fx(f, foto.copy(Bitmap.Config.ARGB_8888, true), 0, 0, 0);
            assertEquals(64, r.getWidth());
            assertTrue("filter " + f, diferencia(foto, r) > 2);
            assertTrue("filter " + f, vistos.add(Arrays.hashCode(pixeles(r))));
        }
        // 143 turns the bottom left pixel (red 0, green 252) grey but keeps the pure red one.
        Bitmap rojo = MainCollage.filtros_fx(143, foto, 0, 0, 0);
        int gris = rojo.getPixel(0, 63), sigue = rojo.getPixel(63, 0);
        assertTrue(Color.red(gris) == Color.green(gris) && Color.green(gris) == Color.blue(gris));
        assertEquals(Color.RED, sigue);
    }

    @Test
    public void greyLookupAndBlurDoWhatTheirNamesSay() throws Exception {
        org.robolectric.Robolectric.buildActivity(MainCollage.class).setup();
        Bitmap foto = prueba(), gris = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // AplicaColorFilter(1) drawn through a Paint must leave every pixel with equal red, green
        // and blue.
        p.setColorFilter(MainCollage.mColorFilterGenerator.AplicaColorFilter(1));
        new Canvas(gris).drawBitmap(foto, 0, 0, p);
        for (int c : pixeles(gris)) assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));

        // An 8 x 8 grid of 64 px tiles: x within a tile sets red, y sets green and the tile number
        // (row * 8 + column) sets blue, each as 255 minus the value, so the table inverts every
        // channel; x = 0 gives red 255 and x = 63 gives red 0.
        int[] tabla = new int[512 * 512];
        for (int y = 0; y < 512; y++)
            for (int x = 0; x < 512; x++)
                tabla[y * 512 + x] = Color.rgb(255 - x % 64 * 255 / 63, 255 - y % 64 * 255 / 63, 255 - (y / 64 * 8 + x / 64) * 255 / 63);
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        lookup.setBitmap(Bitmap.createBitmap(tabla, 512, 512, Bitmap.Config.ARGB_8888));
        Bitmap inv = MainCollage.filtros_Insta(foto, lookup);
        // Every 97th pixel is checked, each channel within 3 of 255 minus the original.
        for (int i = 0; i < 64 * 64; i += 97) {
            int a = foto.getPixel(i % 64, i / 64), b = inv.getPixel(i % 64, i / 64);
            for (int s = 0; s < 24; s += 8) assertEquals(255 - (a >> s & 255), b >> s & 255, 3);
        }

        // The point (20, 20) keeps its exact colour while at (50, 50) the detail drops below a
        // third.
        Bitmap borrosa = MainCollage.filtros_fx(101, foto, 20, 20, 8);
        assertEquals(foto.getPixel(20, 20), borrosa.getPixel(20, 20));
        assertTrue(ruido(foto, 50, 50) > 3 * ruido(borrosa, 50, 50));
    }

    @Test
    public void thePanelTogglesFiltersFromTheUnfilteredPhotoAndMakesItsThumbnails() throws Exception {
        MainCollage collage = CollageTest.conFoto(800, 600);
        float x = GameViewCollage.x_objeto[1], y = GameViewCollage.y_objeto[1];
        // A tap on the photo opens the panel; the thumbnails are made while the test waits and all
        // must exist once preparadoFiltros is set.
        CollageTest.tocar(x, y);
        assertEquals(View.VISIBLE, MainCollage.linfiltroObjeto.getVisibility());
        esperar(() -> MainCollage.preparadoFiltros);
        for (Bitmap b : MainCollage.bmpMiniaturas) assertNotNull(b);

        Bitmap original = GameViewCollage.bmpObjeto[1];
        // Index 3 sets filter 104; pressing the same index again clears it and the photo comes
        // back within 3 of the original, so filters start from the unfiltered photo instead of
        // stacking.
        collage.filtrosGaleria(3);
        assertEquals(104, MainCollage.filtro[1]);
        assertTrue(diferencia(original, GameViewCollage.bmpObjeto[1]) > 5);
        collage.filtrosGaleria(3);
        assertEquals(0, MainCollage.filtro[1]);
        assertTrue(diferencia(original, GameViewCollage.bmpObjeto[1]) < 3);

        collage.filtrosGaleria(3);
        // Choosing 43 after 3 replaces 104 with 44, and bmpObjeto stays near the original.
        collage.filtrosGaleria(43);
        assertEquals(44, MainCollage.filtro[1]);
        assertTrue(diferencia(original, GameViewCollage.bmpObjeto[1]) < 3);
        // isclickcamara writes snap_1.jpg; at (150, 287), red in an unfiltered frame, red and blue
        // come out within 8 of each other, so filter 44 shows in the written frame.
        MainCollage.mgameview.isclickcamara();
        Bitmap snap = BitmapFactory.decodeFile(new File(CollageTest.aux(), "snap_1.jpg").getPath());
        int c = snap.getPixel(150, 287);
        assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 8);
        collage.fFiltroNormal(null);
        assertEquals(0, MainCollage.filtro[1]);

        // Index 0 starts blur mode; a tap 60 px left of centre picks the sharp point and a tap on
        // the tick at rect2_Tick confirms it, leaving filter 101.
        collage.filtrosGaleria(0);
        assertTrue(MainCollage.Blureando);
        CollageTest.toque(MotionEvent.ACTION_DOWN, x - 60, y);
        CollageTest.toque(MotionEvent.ACTION_UP, x - 60, y);
        CollageTest.tocar(MainCollage.rect2_Tick.centerX(), MainCollage.rect2_Tick.centerY());
        assertFalse(MainCollage.Blureando);
        assertEquals(101, MainCollage.filtro[1]);
        Bitmap b = GameViewCollage.bmpObjeto[1];
        // escala is screen size over bitmap size, so the 60 screen px are 60 / escala bitmap px;
        // the detail there must exceed three times that of the top right corner.
        float escala = Math.max(GameViewCollage.anc_objeto[1] / b.getWidth(), GameViewCollage.alt_objeto[1] / b.getHeight());
        assertTrue(ruido(b, Math.round(b.getWidth() / 2f - 60 / escala), b.getHeight() / 2) > 3 * ruido(b, b.getWidth() - 10, 10));

        collage.fCierraGaleria(null);
        // The main looper runs with a second of delayed work allowed before the panel must be
        // GONE.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, MainCollage.linfiltroObjeto.getVisibility());
    }
}
