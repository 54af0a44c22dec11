package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.view.MotionEvent;

/**
 * Turns one- and two-finger touches into drag, pinch-scale and rotate of the object under the
 * finger, through the canvas that owns the objects.
 */
public class MultiTouchEditorController<T> {

    private MultiTouchObjectCanvas<T> objectCanvas;
    private T selectedObject;
    private PointInfo currPt = new PointInfo();
    private PointInfo startPt = new PointInfo();
    private PositionAndScale startPos = new PositionAndScale();
    private PositionAndScale newPos = new PositionAndScale();

    public MultiTouchEditorController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Always consumes the event, so the view keeps getting the gesture even when nothing is hit.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        currPt.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selectedObject = null;
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) selectedObject = null;
        if (selectedObject == null) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
                if (selectedObject != null) {
                    objectCanvas.selectObject(selectedObject, currPt);
                    anchor();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            dragOrPinch();
        } else {
            // A finger came down or lifted: start again from the current pose so nothing jumps.
            anchor();
        }
        return true;
    }

    private void anchor() {
        startPt.set(currPt);
        objectCanvas.getPositionAndScale(selectedObject, startPos);
    }

    /**
     * The centre follows the fingers' midpoint; with two fingers the scales follow their distance
     * and the angle their turn, each only where the canvas allows it.
     */
    private void dragOrPinch() {
        float ratio = 1, turn = 0;
        if (startPt.numPoints == 2 && currPt.numPoints == 2) {
            if (startPt.diameter > 0) ratio = currPt.diameter / startPt.diameter;
            turn = currPt.angle - startPt.angle;
        }
        PositionAndScale s = startPos;
        newPos.set(s.xOff + currPt.x - startPt.x, s.yOff + currPt.y - startPt.y,
                s.updateScale, s.updateScale ? s.scale * ratio : s.scale,
                s.updateScaleXY, s.updateScaleXY ? s.scaleX * ratio : s.scaleX,
                s.updateScaleXY ? s.scaleY * ratio : s.scaleY,
                s.updateAngle, s.updateAngle ? s.angle + turn : s.angle);
        objectCanvas.setPositionAndScale(selectedObject, newPos, currPt);
    }

    public interface MultiTouchObjectCanvas<T> {

        /** The topmost object under the touch, or null. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        void nothingSelected();
    }

    /**
     * The touch: one finger, or the midpoint, distance and angle of the first two.
     */
    public static class PointInfo {
        private float x, y, diameter, angle;
        private int numPoints;

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            diameter = other.diameter;
            angle = other.angle;
            numPoints = other.numPoints;
        }

        /** Reads the pointers of the event, leaving out skipIndex (the one lifting, or -1). */
        private void set(MotionEvent event, int skipIndex) {
            float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            numPoints = 0;
            for (int i = 0; i < event.getPointerCount() && numPoints < 2; i++) {
                if (i == skipIndex) continue;
                if (numPoints == 0) {
                    x0 = event.getX(i);
                    y0 = event.getY(i);
                } else {
                    x1 = event.getX(i);
                    y1 = event.getY(i);
                }
                numPoints++;
            }
            if (numPoints == 2) {
                x = (x0 + x1) / 2;
                y = (y0 + y1) / 2;
                diameter = (float) Math.hypot(x1 - x0, y1 - y0);
                angle = (float) Math.atan2(y1 - y0, x1 - x0);
            } else {
                x = x0;
                y = y0;
                diameter = 0;
                angle = 0;
            }
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * An object's centre, uniform and per-axis scale and angle (radians), with the flags saying
     * which of them a gesture may change.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
