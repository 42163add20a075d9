/*
 * Scales red by 1.3 and adds 30, and cuts blue to 0.7 minus 10, so grey 100 becomes 160, 115, 60.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Strong orange glow. */
public class FiltroKelvim extends GPUImageFilter {
    public FiltroKelvim(Context context) {
        super(new float[] {
                1.3f, 0, 0, 0, 30,
                0, 1.05f, 0, 0, 10,
                0, 0, 0.7f, 0, -10,
                0, 0, 0, 1, 0});
    }
}
