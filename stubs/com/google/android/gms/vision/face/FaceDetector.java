/*
 * Reduces the bitmap to a grid of at most 64 cells a side, marks a cell as skin when at least half
 * of its 16 sampled pixels pass the RGB rule, and reports each 4-connected group of marked cells
 * as a Face box, whereas play-services-vision finds faces with a trained model.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayDeque;

/**
 * Stand-in for play-services-vision, and no real face detector: it reports as faces the separate,
 * large enough regions of skin-tone pixels in the frame's bitmap (the builder's settings change nothing).
 */
public class FaceDetector {
    public static final int ALL_LANDMARKS = 1;
    public static final int ACCURATE_MODE = 1;

    /** Cells along the longer side of the grid the bitmap is reduced to. */
    private static final int GRID = 64;
    /** Pixels sampled along each side of a cell. */
    private static final int SAMPLES = 4;

    private FaceDetector() {
    }

    /**
     * Always true here, while the library's detector can report false until its native
     * dependencies are available on the device.
     */
    public boolean isOperational() {
        return true;
    }

    /** Regions of at least 1/200 of the grid, as boxes in bitmap pixels, keyed 0, 1, ... in scan order. */
    public SparseArray<Face> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cell = Math.max(1, (Math.max(w, h) + GRID - 1) / GRID);
        int gw = (w + cell - 1) / cell, gh = (h + cell - 1) / cell;
        boolean[] skin = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int x0 = gx * cell, y0 = gy * cell;
                int cw = Math.min(cell, w - x0), ch = Math.min(cell, h - y0);
                int hits = 0, n = 0;
                for (int sy = 0; sy < SAMPLES; sy++) {
                    for (int sx = 0; sx < SAMPLES; sx++) {
                        n++;
                        if (isSkin(bitmap.getPixel(x0 + sx * cw / SAMPLES, y0 + sy * ch / SAMPLES))) hits++;
                    }
                }
                skin[gy * gw + gx] = hits * 2 >= n;
            }
        }

        SparseArray<Face> faces = new SparseArray<>();
        int minCells = Math.max(4, gw * gh / 200);
        boolean[] seen = new boolean[gw * gh];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) continue;
            int minX = gw, minY = gh, maxX = -1, maxY = -1, count = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int i = queue.poll();
                int x = i % gw, y = i / gw;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int j : next) {
                    if (j >= 0 && skin[j] && !seen[j]) {
                        seen[j] = true;
                        queue.add(j);
                    }
                }
            }
            if (count >= minCells) {
                int left = minX * cell, top = minY * cell;
                int right = Math.min(w, (maxX + 1) * cell), bottom = Math.min(h, (maxY + 1) * cell);
                faces.put(faces.size(), new Face(left, top, right - left, bottom - top));
            }
        }
        return faces;
    }

    public void release() {
    }

    /** The RGB skin rule of Kovac, Peer and Solina (uniform daylight). */
    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
