package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

import java.util.List;

/** Stand-in for GPUImage 1.x: runs its filters in list order, i.e. their colour matrices concatenated. */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        for (GPUImageFilter f : filters) m.postConcat(f.getColorMatrix());
        return m;
    }
}
