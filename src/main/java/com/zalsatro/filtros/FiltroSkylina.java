/*
 * Boosts each channel, subtracts a little of the other two, then adds 10 to each, so grey 100
 * becomes 120, 120, 125, with alpha left as it was.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Bright and saturated. */
public class FiltroSkylina extends GPUImageFilter {
    public FiltroSkylina(Context context) {
        super(new float[] {
                1.25f, -0.1f, -0.05f, 0, 10,
                -0.05f, 1.2f, -0.05f, 0, 10,
                -0.05f, -0.1f, 1.3f, 0, 10,
                0, 0, 0, 1, 0});
    }
}
