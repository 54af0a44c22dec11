package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage 1.x: not a colour change, so it passes the image through unchanged (see GPUImageFilter). */
public class GPUImageToonFilter extends GPUImageFilter {
}
