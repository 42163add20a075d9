/*
 * Scales red up and blue down, then subtracts 20 to 25 from each channel, so grey 100 becomes 105,
 * 90, 65 before clamping.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Warm, with deep contrast. */
public class FiltroHefa extends GPUImageFilter {
    public FiltroHefa(Context context) {
        super(new float[] {
                1.25f, 0, 0, 0, -20,
                0, 1.1f, 0, 0, -20,
                0, 0, 0.9f, 0, -25,
                0, 0, 0, 1, 0});
    }
}
