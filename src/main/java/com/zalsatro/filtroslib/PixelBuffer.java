package com.zalsatro.filtroslib;

import android.graphics.Bitmap;

/**
 * The off-screen surface a renderer draws into, width x height pixels. A plain bitmap here: these
 * machines have no GPU, as GPUImageFilter says.
 */
public class PixelBuffer {
    private final int width, height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        return renderer.render(width, height);
    }

    public void destroy() {
        renderer = null;
    }
}
