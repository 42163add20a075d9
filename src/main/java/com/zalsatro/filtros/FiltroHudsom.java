/*
 * Gives GPUImageFilter a matrix that trims red and raises blue by scale and offset, so grey 100
 * becomes 90, 110, 150.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Cool, blue highlights. */
public class FiltroHudsom extends GPUImageFilter {
    public FiltroHudsom(Context context) {
        super(new float[] {
                0.9f, 0, 0, 0, 0,
                0, 1, 0, 0, 10,
                0, 0, 1.25f, 0, 25,
                0, 0, 0, 1, 0});
    }
}
