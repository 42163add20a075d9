// Stand-in for the libwebp JNI binding: decodes WebP with the TwelveMonkeys ImageIO reader.
package com.google.webp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class libwebp {
    /** Returns the pixels as A,R,G,B bytes and puts the size in width[0] and height[0]; null if undecodable. */
    public static byte[] WebPDecodeARGB(byte[] data, long size, int[] width, int[] height) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data, 0, (int) size));
            if (img == null) return null;
            width[0] = img.getWidth();
            height[0] = img.getHeight();
            byte[] out = new byte[width[0] * height[0] * 4];
            int i = 0;
            for (int y = 0; y < height[0]; y++)
                for (int x = 0; x < width[0]; x++) {
                    int argb = img.getRGB(x, y);
                    for (int s = 24; s >= 0; s -= 8) out[i++] = (byte) (argb >> s);
                }
            return out;
        } catch (IOException e) {
            return null;
        }
    }
}
