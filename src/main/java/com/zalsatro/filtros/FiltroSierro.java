/*
 * Shrinks each channel to about 0.8 and adds 30 to 40, narrowing the range: black becomes 40, 35,
 * 30 and grey 100 becomes 125, 120, 110.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Faded, low contrast. */
public class FiltroSierro extends GPUImageFilter {
    public FiltroSierro(Context context) {
        super(new float[] {
                0.8f, 0.05f, 0, 0, 40,
                0, 0.8f, 0.05f, 0, 35,
                0.05f, 0, 0.75f, 0, 30,
                0, 0, 0, 1, 0});
    }
}
