/*
 * Mixes small amounts of neighbouring channels into each output and adds 10 to 15 to each, so grey
 * 100 becomes 126, 115, 105.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Warm and faded. */
public class FiltroValencio extends GPUImageFilter {
    public FiltroValencio(Context context) {
        super(new float[] {
                1.08f, 0.08f, 0, 0, 10,
                0, 1, 0.05f, 0, 10,
                0, 0.05f, 0.85f, 0, 15,
                0, 0, 0, 1, 0});
    }
}
