/*
 * Lifts every channel by 20 to 40 after scaling blue to 0.75, so black becomes 35, 20, 40 and grey
 * 100 becomes 140, 110, 115.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Faded pink and warm. */
public class FiltroNashvilla extends GPUImageFilter {
    public FiltroNashvilla(Context context) {
        super(new float[] {
                1.05f, 0, 0, 0, 35,
                0, 0.9f, 0, 0, 20,
                0, 0, 0.75f, 0, 40,
                0, 0, 0, 1, 0});
    }
}
