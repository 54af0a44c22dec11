package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: a blend filter; passes the image through unchanged (see GPUImageFilter). */
public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
