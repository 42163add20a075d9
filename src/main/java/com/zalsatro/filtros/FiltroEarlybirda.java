/*
 * Mixes all three input channels into each output through GPUImageFilter's matrix: grey 100
 * becomes red 130, green 105, blue 80, with alpha unchanged.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Warm, sepia-like tones. */
public class FiltroEarlybirda extends GPUImageFilter {
    public FiltroEarlybirda(Context context) {
        super(new float[] {
                0.9f, 0.2f, 0.05f, 0, 15,
                0.15f, 0.75f, 0.05f, 0, 10,
                0.1f, 0.15f, 0.5f, 0, 5,
                0, 0, 0, 1, 0});
    }
}
