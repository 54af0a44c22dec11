package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: brightness (-1..1, added to each channel) as a colour matrix. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    public GPUImageBrightnessFilter(float brightness) {
        float o = brightness * 255;
        colorMatrix.set(new float[]{
                1, 0, 0, 0, o,
                0, 1, 0, 0, o,
                0, 0, 1, 0, o,
                0, 0, 0, 1, 0});
    }
}
