package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: contrast (scaled around mid-grey, default 1.2) as a colour matrix. */
public class GPUImageContrastFilter extends GPUImageFilter {
    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        float o = 127.5f * (1 - contrast);
        colorMatrix.set(new float[]{
                contrast, 0, 0, 0, o,
                0, contrast, 0, 0, o,
                0, 0, contrast, 0, o,
                0, 0, 0, 1, 0});
    }
}
