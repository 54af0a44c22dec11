package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: not a colour change, so it passes the image through unchanged (see GPUImageFilter). */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    public void setConvolutionKernel(float[] convolutionKernel) {
    }
}
