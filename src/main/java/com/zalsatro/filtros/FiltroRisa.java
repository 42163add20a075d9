/*
 * Raises red and green and scales blue down to 0.85, each with a positive offset, so grey 100
 * becomes 140, 125, 95.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Golden glow. */
public class FiltroRisa extends GPUImageFilter {
    public FiltroRisa(Context context) {
        super(new float[] {
                1.1f, 0.05f, 0, 0, 25,
                0, 1.05f, 0, 0, 20,
                0, 0, 0.85f, 0, 10,
                0, 0, 0, 1, 0});
    }
}
