package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage 1.x filters without OpenGL: a filter is a colour matrix. Only the colour filters
 * (grayscale, sepia, colour invert, brightness, contrast, saturation, hue, monochrome) change pixels;
 * every other filter keeps the identity and passes the image through unchanged.
 */
public class GPUImageFilter {
    protected final ColorMatrix colorMatrix = new ColorMatrix();

    ColorMatrix getColorMatrix() {
        return colorMatrix;
    }
}
