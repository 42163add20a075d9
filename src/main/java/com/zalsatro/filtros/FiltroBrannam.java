/*
 * Builds a CPU colour-matrix filter whose red output is 1.3r + 0.1g - 30, clamped to 0..255: red =
 * green = 100 gives 110.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** High contrast with a yellow cast. */
public class FiltroBrannam extends GPUImageFilter {
    public FiltroBrannam(Context context) {
        super(new float[] {
                1.3f, 0.1f, 0, 0, -30,
                0.05f, 1.2f, 0, 0, -25,
                0, 0, 0.9f, 0, -10,
                0, 0, 0, 1, 0});
    }
}
