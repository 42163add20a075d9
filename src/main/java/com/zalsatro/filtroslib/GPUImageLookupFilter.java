package com.zalsatro.filtroslib;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Maps each colour through a 512x512 lookup table of 8x8 tiles of 64x64: blue picks the tile,
 * red the column and green the row inside it. Runs on the CPU, as GPUImageFilter says.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] tabla;

    public void setBitmap(Bitmap bitmap) {
        tabla = new int[512 * 512];
        bitmap.getPixels(tabla, 0, 512, 0, 0, 512, 512);
    }

    @Override
    public int filtrar(int color) {
        int r = Math.round(Color.red(color) * 63 / 255f), g = Math.round(Color.green(color) * 63 / 255f);
        int b = Math.round(Color.blue(color) * 63 / 255f);
        int t = tabla[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r];
        return (color & 0xff000000) | (t & 0xffffff);
    }
}
