/*
 * Declares native YUV-to-RGBA and YUV-to-ARGB pixel conversions and loads the library that
 * implements them when the class initializes.
 */
package com.zalsatro.filtroslib;

public class GPUImageNativeLibrary {

    public static native void YUVtoRBGA(byte[] data, int width, int height, int[] rgba);
    public static native void YUVtoARBG(byte[] data, int width, int height, int[] argb);

    static {
        System.loadLibrary("gpuimage-library");
    }

}
