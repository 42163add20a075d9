/*
 * Scales every channel below 1 and subtracts 5 to 15, darkening the image: through
 * GPUImageFilter's matrix, grey 100 becomes 80, 55, 80.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Dark, purple-brown tones. */
public class FiltroSutra extends GPUImageFilter {
    public FiltroSutra(Context context) {
        super(new float[] {
                0.85f, 0.05f, 0, 0, -10,
                0, 0.7f, 0, 0, -15,
                0.05f, 0, 0.8f, 0, -5,
                0, 0, 0, 1, 0});
    }
}
