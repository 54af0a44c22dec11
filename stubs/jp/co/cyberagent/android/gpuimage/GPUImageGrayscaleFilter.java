package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: grayscale as a colour matrix. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
        colorMatrix.setSaturation(0f);
    }
}
