package com.ixdarix.DatasetSkipJobs.PrinterFunctions;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.starmicronics.stario.StarIOPortException;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into an ESC/POS raster image (GS v 0) for a printer in ESC/POS mode: the picture,
 * turned a quarter clockwise when asked, is scaled down to fit the paper width and made one bit a
 * dot, black where it is dark.
 */
public class StarBitmap {
    private static final int[][] BAYER = { { 0, 8, 2, 10 }, { 12, 4, 14, 6 }, { 3, 11, 1, 9 }, { 15, 7, 13, 5 } };

    private final Bitmap bitmap;
    private final boolean dithering;
    private final int maxWidth;

    public StarBitmap(Bitmap bitmap, boolean dithering, int maxWidth) {
        this.bitmap = bitmap;
        this.dithering = dithering;
        this.maxWidth = maxWidth;
    }

    /**
     * @param compress leaves out the blank rows above and below the picture
     * @param rotation turns the picture a quarter clockwise before it is scaled
     */
    public byte[] getImageEscPosDataForPrinting(boolean compress, boolean rotation) throws StarIOPortException {
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        if (sourceWidth <= 0 || sourceHeight <= 0)
            throw new StarIOPortException("The image is empty");
        int[] pixels = new int[sourceWidth * sourceHeight];
        bitmap.getPixels(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

        int turnedWidth = rotation ? sourceHeight : sourceWidth;
        int turnedHeight = rotation ? sourceWidth : sourceHeight;
        int width = Math.min(turnedWidth, maxWidth);
        int height = Math.max(1, (int) ((long) turnedHeight * width / turnedWidth));
        int bytesPerRow = (width + 7) / 8;

        byte[][] rows = new byte[height][bytesPerRow];
        int first = height, last = -1;
        for (int y = 0; y < height; y++) {
            int ty = (int) ((long) y * turnedHeight / height);
            for (int x = 0; x < width; x++) {
                int tx = (int) ((long) x * turnedWidth / width);
                // a quarter clockwise: the turned picture's (tx, ty) is the source's (ty, h - 1 - tx)
                int pixel = rotation ? pixels[(sourceHeight - 1 - tx) * sourceWidth + ty] : pixels[ty * sourceWidth + tx];
                if (isDark(pixel, x, y)) {
                    rows[y][x / 8] |= (byte) (0x80 >> (x % 8));
                    first = Math.min(first, y);
                    last = y;
                }
            }
        }
        if (!compress) {
            first = 0;
            last = height - 1;
        } else if (last < 0) {
            first = 0;
            last = -1;
        }

        int printedHeight = last - first + 1;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(new byte[] { 0x1d, 0x76, 0x30, 0x00,
                (byte) (bytesPerRow & 0xff), (byte) (bytesPerRow >> 8),
                (byte) (printedHeight & 0xff), (byte) (printedHeight >> 8) }, 0, 8);
        for (int y = first; y <= last; y++)
            data.write(rows[y], 0, bytesPerRow);
        return data.toByteArray();
    }

    private boolean isDark(int pixel, int x, int y) {
        if (Color.alpha(pixel) < 128)
            return false;
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        int threshold = dithering ? BAYER[y % 4][x % 4] * 16 + 8 : 128;
        return luminance < threshold;
    }
}
