package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: gamma is no matrix, so it passes the image through unchanged (see GPUImageFilter). */
public class GPUImageGammaFilter extends GPUImageFilter {
    public GPUImageGammaFilter(float gamma) {
    }
}
