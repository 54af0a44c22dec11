package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/** Stand-in for GPUImage 1.x: not a colour change, so it passes the image through unchanged (see GPUImageFilter). */
public class GPUImageVignetteFilter extends GPUImageFilter {
    public GPUImageVignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart, float vignetteEnd) {
    }
}
