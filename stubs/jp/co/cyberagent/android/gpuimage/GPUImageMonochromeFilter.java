package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: monochrome as a colour matrix, the luminance tinted by twice the colour, mixed in by intensity. */
public class GPUImageMonochromeFilter extends GPUImageFilter {
    public GPUImageMonochromeFilter(float intensity, float[] color) {
        float[] lum = {0.2125f, 0.7154f, 0.0721f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 5 + col] = intensity * 2 * color[row] * lum[col] + (row == col ? 1 - intensity : 0);
            }
        }
        m[18] = 1;
        colorMatrix.set(m);
    }
}
