/*
 * Adds 0.1 of green and 20 to a red scaled by 1.2, and cuts blue to 0.6 minus 15, so grey 100
 * becomes 150, 90, 45.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Burnt orange. */
public class FiltroToastero extends GPUImageFilter {
    public FiltroToastero(Context context) {
        super(new float[] {
                1.2f, 0.1f, 0, 0, 20,
                0, 0.9f, 0, 0, 0,
                0, 0, 0.6f, 0, -15,
                0, 0, 0, 1, 0});
    }
}
