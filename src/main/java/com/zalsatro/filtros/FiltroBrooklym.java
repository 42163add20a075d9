/*
 * Hands GPUImageFilter a matrix that scales each channel and then adds 25, 30 or 35, so grey 100
 * becomes 115, 130, 130.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Faded, with a teal tint. */
public class FiltroBrooklym extends GPUImageFilter {
    public FiltroBrooklym(Context context) {
        super(new float[] {
                0.9f, 0, 0, 0, 25,
                0, 1, 0, 0, 30,
                0, 0, 0.95f, 0, 35,
                0, 0, 0, 1, 0});
    }
}
