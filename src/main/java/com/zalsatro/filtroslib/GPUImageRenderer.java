/*
 * Holds a filter, an orientation and an ARGB_8888 copy of the source image, and builds a new
 * filtered bitmap each time render is called with the buffer's size. render reads the copy's size,
 * so setImageBitmap must have run, with no deleteImage since; setRotation takes effect from the
 * next render.
 */
package com.zalsatro.filtroslib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws the image, turned and flipped as set, at the pixel buffer's size and runs the filter over
 * every pixel. Runs on the CPU, as GPUImageFilter says.
 */
public class GPUImageRenderer {
    private final GPUImageFilter filter;
    private Bitmap imagen;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal, flipVertical;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        imagen = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (recycle) bitmap.recycle();
    }

    public void deleteImage() {
        imagen = null;
    }

    Bitmap render(int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.postTranslate(-imagen.getWidth() / 2f, -imagen.getHeight() / 2f);
        // The angle is the Rotation constant's ordinal times 90, and odd ordinals swap the image's
        // sides so the scale fits the turned shape: a 400x300 image at ordinal 1 counts as
        // 300x400.
        m.postRotate(rotation.ordinal() * 90);
        boolean girado = rotation.ordinal() % 2 == 1;
        float w = girado ? imagen.getHeight() : imagen.getWidth(), h = girado ? imagen.getWidth() : imagen.getHeight();
        // Because the image is first centred on the origin, a negative factor mirrors it in place;
        // each axis stretches on its own, so 300x400 drawn into 600x600 scales by 2 and 1.5.
        m.postScale((flipHorizontal ? -1 : 1) * width / w, (flipVertical ? -1 : 1) * height / h);
        m.postTranslate(width / 2f, height / 2f);
        new Canvas(out).drawBitmap(imagen, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] px = new int[width * height];
        out.getPixels(px, 0, width, 0, 0, width, height);
        for (int i = 0; i < px.length; i++) px[i] = filter.filtrar(px[i]);
        out.setPixels(px, 0, width, 0, 0, width, height);
        return out;
    }
}
