package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Bright, with lifted shadows and a little more blue. */
public class FiltroAmara extends GPUImageFilter {
    public FiltroAmara(Context context) {
        super(new float[] {
                1.1f, 0, 0, 0, 20,
                0, 1.1f, 0, 0, 20,
                0, 0, 1.2f, 0, 25,
                0, 0, 0, 1, 0});
    }
}
