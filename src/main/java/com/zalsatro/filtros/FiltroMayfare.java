/*
 * Lets GPUImageFilter scale red by 1.15, adding small cross terms and offsets to each channel, so
 * grey 100 becomes 135, 110, 115.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Warm pink tint. */
public class FiltroMayfare extends GPUImageFilter {
    public FiltroMayfare(Context context) {
        super(new float[] {
                1.15f, 0.05f, 0, 0, 15,
                0, 1, 0.05f, 0, 5,
                0.05f, 0, 1, 0, 10,
                0, 0, 0, 1, 0});
    }
}
