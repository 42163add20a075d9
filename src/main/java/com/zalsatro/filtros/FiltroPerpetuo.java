/*
 * Scales green by 1.1 and adds 15, while red and blue shrink slightly, so grey 100 becomes 100,
 * 125, 105 through GPUImageFilter.
 */
package com.zalsatro.filtros;

import android.content.Context;

import com.zalsatro.filtroslib.GPUImageFilter;

/** A soft green tint. */
public class FiltroPerpetuo extends GPUImageFilter {
    public FiltroPerpetuo(Context context) {
        super(new float[] {
                0.95f, 0, 0, 0, 5,
                0, 1.1f, 0, 0, 15,
                0, 0, 0.95f, 0, 10,
                0, 0, 0, 1, 0});
    }
}
