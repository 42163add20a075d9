/*
 * Weights each channel by 1.5 and the other two by -0.25, then subtracts 20: grey 100 becomes 80,
 * and red 200 clamps to 255.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Saturated, with high contrast. */
public class FiltroLo_fo extends GPUImageFilter {
    public FiltroLo_fo(Context context) {
        super(new float[] {
                1.5f, -0.25f, -0.25f, 0, -20,
                -0.25f, 1.5f, -0.25f, 0, -20,
                -0.25f, -0.25f, 1.5f, 0, -20,
                0, 0, 0, 1, 0});
    }
}
