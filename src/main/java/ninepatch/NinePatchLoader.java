/*
 * Reads the four marker lines of the bordered bitmap with markers() and turns the bottom and right
 * runs into padding. It then serialises the top and left runs into a nine-patch chunk, which it
 * pairs with the bitmap cropped of its border.
 */
package ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Makes a NinePatchDrawable from a raw .9.png bitmap as it is stored on disk (not compiled by
 * aapt): the 1 px border holds the black markers, top and left for the stretchable areas, bottom
 * and right for the content padding. The drawable shows the bitmap without its border.
 */
public class NinePatchLoader {

    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createDrawable(Resources res, Bitmap bitmap, String srcName) {
        // Gives the content size inside the 1 px border on each side, so a 22×12 bitmap gives
        // 20×10.
        int width = bitmap.getWidth() - 2, height = bitmap.getHeight() - 2;
        ArrayList<Integer> xDivs = markers(bitmap, true, 0, width);
        ArrayList<Integer> yDivs = markers(bitmap, false, 0, height);
        Rect padding = new Rect();
        // The bottom row is at y = height + 1 and the right column at x = width + 1.
        ArrayList<Integer> xPad = markers(bitmap, true, height + 1, width);
        ArrayList<Integer> yPad = markers(bitmap, false, width + 1, height);
        // Padding runs from the first run's start to the last run's end: with width 20 and a run
        // from 4 to 16, left is 4 and right is 4.
        if (xPad.size() > 0) padding.set(xPad.get(0), 0, width - xPad.get(xPad.size() - 1), 0);
        if (yPad.size() > 0) {
            padding.top = yPad.get(0);
            padding.bottom = height - yPad.get(yPad.size() - 1);
        }
        // One colour per region of the grid: 2 x divs and 2 y divs give 3 × 3 = 9.
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // Serialized Res_png_9patch: flag, counts, two unused offsets, padding, one unused offset,
        // then the divs and one colour per region.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        // The header is 32 bytes (four single bytes and seven ints), then one int per div and per
        // colour. Counts are written as single bytes, so each must stay below 256.
        chunk.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) colors);
        chunk.putInt(0).putInt(0);
        chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        chunk.putInt(0);
        for (int div : xDivs) chunk.putInt(div);
        for (int div : yDivs) chunk.putInt(div);
        for (int i = 0; i < colors; i++) chunk.putInt(NO_COLOR);
        // Crops off the border so the drawable never shows the markers.
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk.array(), padding, srcName);
    }

    /**
     * Start and end (exclusive) of each run of black pixels along one border line, in content
     * coordinates: the row at y = line when horizontal, else the column at x = line.
     */
    private static ArrayList<Integer> markers(Bitmap bitmap, boolean horizontal, int line, int length) {
        ArrayList<Integer> divs = new ArrayList<Integer>();
        boolean inRun = false;
        for (int i = 0; i <= length; i++) {
            // Only exact opaque black counts. The extra pass at i == length is never black, so a
            // run that reaches the end is closed there; for example, black at 3, 4 and 5 of 10
            // gives [3, 6].
            boolean black = i < length
                    && (horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1)) == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        return divs;
    }
}
