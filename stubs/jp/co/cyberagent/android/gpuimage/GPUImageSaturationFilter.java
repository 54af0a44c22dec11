package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: saturation (0 grey, 1 unchanged) as a colour matrix. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    public GPUImageSaturationFilter(float saturation) {
        colorMatrix.setSaturation(saturation);
    }
}
