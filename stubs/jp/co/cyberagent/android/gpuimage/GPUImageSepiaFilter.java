package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: sepia as a colour matrix. */
public class GPUImageSepiaFilter extends GPUImageFilter {
    public GPUImageSepiaFilter() {
        colorMatrix.set(new float[]{
                0.3588f, 0.7044f, 0.1368f, 0, 0,
                0.2990f, 0.5870f, 0.1140f, 0, 0,
                0.2392f, 0.4696f, 0.0912f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
