package com.google.android.gms.vision.face;

import android.graphics.PointF;

/** Stand-in for play-services-vision: a detected face, the bounding box of a skin-tone region (see FaceDetector). */
public class Face {
    private final PointF position;
    private final float width;
    private final float height;

    Face(float left, float top, float width, float height) {
        this.position = new PointF(left, top);
        this.width = width;
        this.height = height;
    }

    /** The top-left corner of the box, in bitmap pixels. */
    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
