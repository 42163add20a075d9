/*
 * Stretches each channel by 1.15 to 1.4 and subtracts 20 to 45, widening contrast: grey 100
 * becomes 95, 90, 95, and grey 200 becomes 235, 220, 210.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** Vivid, with high contrast. */
public class FiltroXprolly extends GPUImageFilter {
    public FiltroXprolly(Context context) {
        super(new float[] {
                1.4f, 0, 0, 0, -45,
                0, 1.3f, 0, 0, -40,
                0, 0, 1.15f, 0, -20,
                0, 0, 0, 1, 0});
    }
}
