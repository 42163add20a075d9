/*
 * Adds 25 to red and green and scales blue to 0.7 plus 10, so grey 100 becomes 135, 130, 80
 * through GPUImageFilter.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Yellow wash. */
public class FiltroWaldem extends GPUImageFilter {
    public FiltroWaldem(Context context) {
        super(new float[] {
                1, 0.1f, 0, 0, 25,
                0.05f, 1, 0, 0, 25,
                0, 0, 0.7f, 0, 10,
                0, 0, 0, 1, 0});
    }
}
