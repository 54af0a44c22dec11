package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** Stand-in for GPUImage 1.x: a filter with a second image; the stand-in takes the image but does not blend it. */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    public void setBitmap(Bitmap bitmap) {
    }
}
