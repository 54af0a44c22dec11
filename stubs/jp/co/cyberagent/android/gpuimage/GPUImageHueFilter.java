package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: hue rotation (degrees) as a colour matrix. */
public class GPUImageHueFilter extends GPUImageFilter {
    public GPUImageHueFilter(float hue) {
        float c = (float) Math.cos(Math.toRadians(hue)), s = (float) Math.sin(Math.toRadians(hue));
        // Unlike GPUImage, which rotates hue in YIQ space in a shader, this stub uses a
        // luminance-weighted matrix, fixed at construction.
        colorMatrix.set(new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
