package com.zalsatro.filtroslib;

import android.graphics.Color;

/**
 * An image filter. These machines have no GPU and Robolectric runs no OpenGL, so filters run on
 * the CPU: filtrar computes each output pixel. The base filter is a colour matrix laid out as
 * android.graphics.ColorMatrix (4 rows of 5); without one it is the identity.
 */
public class GPUImageFilter {
    private final float[] matriz;

    public GPUImageFilter() {
        this(new float[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
    }

    public GPUImageFilter(float[] matriz) {
        this.matriz = matriz;
    }

    /** The output pixel for one ARGB input pixel. */
    public int filtrar(int color) {
        float[] c = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        int[] o = new int[4];
        for (int i = 0; i < 4; i++) {
            float v = matriz[i * 5 + 4];
            for (int j = 0; j < 4; j++) v += matriz[i * 5 + j] * c[j];
            o[i] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.argb(o[3], o[0], o[1], o[2]);
    }

    public void destroy() {
    }
}
