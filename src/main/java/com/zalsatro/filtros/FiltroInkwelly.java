/*
 * Sets all three outputs to the same weighted sum 0.3r + 0.59g + 0.11b, so pure red 255 becomes
 * grey 77 after rounding.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Black and white. */
public class FiltroInkwelly extends GPUImageFilter {
    public FiltroInkwelly(Context context) {
        super(new float[] {
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0.3f, 0.59f, 0.11f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
