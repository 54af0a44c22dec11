/*
 * Scratch-to-reveal view that stacks two same-sized bitmaps: startBitmap is drawn underneath, and
 * an offscreen overlay (mFillCache) holds tmpBitmap masked by an opaque layer that finger strokes
 * clear or, in eraser mode, repaint black. One-finger touches build a Path in bitmap coordinates
 * through touchStart, touchMove and touch_up, which records it with a copied Paint and a
 * PathProperties entry in index-aligned lists that undo and redo shuffle. Two-finger gestures pan
 * and, via ScaleDetector, zoom about the view's center; onDraw clamps that transform in
 * checkBorders and uses one Matrix for both layers. onSizeChanged has to run before drawing, since
 * it sizes the overlay and creates mFillCanvas.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import editpic.alloneinapp.softneontech.PhotoColorSplashActivityPhoto;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import java.util.ArrayList;

public class EditScratchView extends View {
    Context context;
    Matrix matrix;
    ScaleGestureDetector mScaleDetector;
    /**
     * Current effective zoom, scaleFactor times currentScaleFactor after checkBorders clamps it;
     * touch coordinates are divided by it to reach bitmap space.
     */
    float scale;
    /**
     * Offset centerX - centerX/scale that, together with translateX/Y, maps a screen point to
     * bitmap space when zooming about the center; e.g. scale 2 and center 540 give 270, so screen
     * x 0 lands on bitmap x 270 and x 540 stays at 540.
     */
    float moveByScaleX;
    float moveByScaleY;
    /**
     * Last raw screen point of the current stroke, used as the quadratic control point for the
     * next segment.
     */
    public float mX, mY;
    /**
     * tmpBitmap shows wherever the overlay is still opaque, startBitmap is drawn beneath it, and
     * mFillCache is the overlay that both strokes and tmpBitmap are drawn into.
     */
    public Bitmap tmpBitmap, mFillCache, startBitmap;
    public boolean eraser;
    /**
     * pathsList and paints are parallel lists, as are undonePathsList and undonePaintsList; undo
     * and redo move the last entry of each pair together.
     */
    public ArrayList<Path> pathsList,undonePathsList;
    boolean canDraw = true;
    public ArrayList<Paint> paints, undonePaintsList;
    public ArrayList<PathProperties> pathPropertiesList;
    /**
     * When true, the next onDraw repaints the overlay black and replays every stroke instead of
     * drawing only the live path.
     */
    public boolean drawAll = true;
    /**
     * Set when onSizeChanged rescaled the bitmaps, so the next full replay rescales every stroke
     * by its own tmpScale.
     */
    boolean comesFromOnSizeChanged = false;

    /**
     * Pan of the gesture in progress (first finger's start minus its current position); folded
     * into diffX/diffY when a finger lifts.
     */
    int currDiffX = 0;
    int currDiffY = 0;
    /**
     * Zoom of the pinch in progress, multiplied into scaleFactor when a finger lifts and then
     * reset to 1.
     */
    float currentScaleFactor = 1.0f;
    Paint bmapPaint;
    /**
     * One-shot flags: firstIn fills the overlay black on the first draw, firstIn2 forces tmpBitmap
     * to be composited onto it.
     */
    boolean firstIn = true;
    boolean firstIn2 = true;

    int currentTouchX = 0;
    int currentTouchY = 0;
    int touchStartX = 0;
    int touchStartY = 0;
    /**
     * Total pan in bitmap pixels, currDiff plus diff; checkBorders may clamp it and rewrite
     * diffX/diffY to match.
     */
    int translateX;
    int translateY;
    public boolean firstSizeChanged = true;
    int diffX;
    int diffY;
    float scaleFactor = 1.0f;
    float centerX;
    float centerY;

    public boolean touchUp;

    /**
     * Set once a stroke has moved; touch_up only records strokes that did, so a tap adds no
     * history entry.
     */
    boolean isInMove = false;

    boolean isMove = false;

    // scratch paint: clears the overlay when drawing, paints it black when erasing
    public final Paint mNullPaint = new Paint();

    private Path mNullPath = new Path();

    /**
     * Per-stroke record kept at the same index as pathsList, holding the tmpBitmap size and scale
     * values from when the stroke was finished, which onDraw uses to rescale the stroke on replay.
     */
    public class PathProperties {
        public int currentCanvasWidth, currentCanvasHeight;
        public float canvasScaleByAspect;
        public float tmpScale;
        public float scale;
    }

    float dx, dy;

    /**
     * Factor onSizeChanged applied to the bitmaps, stored as each new stroke's tmpScale; stays 1
     * if no rescale happened.
     */
    float scaleDifference = 1;

    public Bitmap bmapForCanvas;

    public Canvas mCanvas;

    public EditScratchView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public EditScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Reapplies the current mode to mNullPaint, then moves the most recent undone stroke and its
     * paint back onto the history and forces a full replay. Undo never removed the stroke's
     * PathProperties entry, so it lines up again at the same index.
     */
    public void onClickRedo() {
        if(eraser)
            setErase();
        else
            setDraw();

        if(undonePathsList.size() > 0) {
            pathsList.add(undonePathsList.remove(undonePathsList.size() -1));
            paints.add(undonePaintsList.remove(undonePaintsList.size()-1));
            drawAll = true;
            invalidate();
        }

    }

    /**
     * Moves the last stroke and its paint to the redo lists and sets drawAll, because cleared
     * overlay pixels can only come back by repainting black and replaying the remaining strokes.
     */
    public void onClickUndo() {
        if(pathsList.size() > 0) {
            undonePathsList.add(pathsList.remove(pathsList.size() -1));
            undonePaintsList.add(paints.remove(paints.size() -1));
            drawAll = true;
            invalidate();
        }
        if(eraser)
            setErase();
        else
            setDraw();
    }

    /**
     * Creates the empty history lists and puts mNullPaint in draw mode with a 64 px round stroke.
     */
    private void init() {
        pathsList = new ArrayList<Path>();
        undonePathsList = new ArrayList<Path>();
        paints = new ArrayList<Paint>();
        undonePaintsList = new ArrayList<Paint>();
        pathPropertiesList = new ArrayList<PathProperties>();

        setFocusableInTouchMode(true);

        mNullPaint.setColor(0x00000000);
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeWidth(64);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes the stroke wipe overlay pixels to transparent, exposing startBitmap
        // underneath.
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mCanvas = new Canvas();

        bmapPaint = new Paint();
        // SRC_IN keeps tmpBitmap only where the overlay is already opaque, so scratched areas stay
        // transparent when it is drawn over the mask.
        bmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        initScaleDetector();

        matrix = new Matrix();
    }

    private void initScaleDetector() {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleDetector());
    }



    /**
     * Eraser mode: with no xfermode and opaque black, strokes refill the overlay so tmpBitmap
     * shows there again once onDraw recomposites it.
     */
    public void setErase() {
        eraser = true;
        mNullPaint.setXfermode(null);
        mNullPaint.setAlpha(255);
        mNullPaint.setColor(0xFF000000);
    }

    public float getScratchWidth() {
        return mNullPaint.getStrokeWidth();
    }

    /**
     * Changes the width of the live stroke and every later one; recorded strokes keep the width
     * copied into their own Paint.
     */
    public void setScratchWidth(float w) {
        mNullPaint.setStrokeWidth(w);
    }

    /**
     * Set only while still -1, so scaleFromStart stays relative to the first view size seen with a
     * bitmap.
     */
    int startWidth = -1;
    int startHeight = -1;
    float scaleFromStart = 1;

    /**
     * Does its setup only while firstSizeChanged is true, sizing the overlay and resetting pan and
     * pinch state, then clears the flag.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(firstSizeChanged) {
            if(mFillCanvas != null)
                mFillCache.recycle();
            if(tmpBitmap != null) {
                comesFromOnSizeChanged=true;
                if(startWidth == -1) {
                    startWidth = w;
                    startHeight = h;
                }
                int tmpBitmapWidth = tmpBitmap.getWidth();
                int tmpBitmapHeight = tmpBitmap.getHeight();
                // Cover fit: the larger ratio makes the bitmap fill both view axes. E.g. view
                // 1080x1920 and bitmap 540x1200 give max(2, 1.6) = 2, so 1080x2400.
                scaleDifference = Math.max((float)w/(float)tmpBitmapWidth, (float)h/(float)tmpBitmapHeight);
                tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, (int)(tmpBitmapWidth * scaleDifference), (int)(tmpBitmapHeight * scaleDifference), true);
                startBitmap = Bitmap.createScaledBitmap(startBitmap, (int)(tmpBitmapWidth * scaleDifference), (int)(tmpBitmapHeight * scaleDifference), true);
                mFillCache = Bitmap.createBitmap((int)(tmpBitmapWidth * scaleDifference), (int)(tmpBitmapHeight * scaleDifference), Bitmap.Config.ARGB_8888);
                // With the example above and startWidth/startHeight of 1080x1920, this is max(1,
                // 1.25) = 1.25.
                scaleFromStart = Math.max(tmpBitmapWidth * scaleDifference / startWidth, tmpBitmapHeight * scaleDifference / startHeight);
                mFillCanvas = new Canvas(mFillCache);
            }
            else {
                // Without a bitmap the overlay simply matches the view.
                mFillCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mFillCanvas = new Canvas(mFillCache);
            }
            firstSizeChanged = false;
            diffY = 0;
            diffX = 0;
            currDiffY = 0;
            currDiffX = 0;
            currentScaleFactor = 1.0f;
        }

    }


    /**
     * Back to scratching: a transparent CLEAR stroke that wipes overlay pixels; the stroke width
     * is left as it was.
     */
    public void setDraw() {
        eraser = false;
        mNullPaint.setColor(0x00000000);
        mNullPaint.setStyle(Paint.Style.STROKE);
        mNullPaint.setStrokeCap(Paint.Cap.ROUND);
        mNullPaint.setStrokeJoin(Paint.Join.ROUND);
        mNullPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * Begins a one-finger stroke; the context has to be a PhotoColorSplashActivityPhoto, or the
     * cast that updates the undo and redo icons throws.
     */
    private void touchStart(float x, float y) {
        canDraw = true;
        touchUp = false;
        // Starting a new stroke discards the redo history, and with it the undone strokes'
        // properties, so pathPropertiesList stays index-aligned with pathsList.
        undonePathsList.clear();
        undonePaintsList.clear();
        pathPropertiesList.subList(pathsList.size(), pathPropertiesList.size()).clear();
        ((PhotoColorSplashActivityPhoto)context).getImageViewByTypeInTag(PhotoEditingHelper.SPLASH_UNDO, false).setImageResource(context.getResources().getIdentifier("icon_undo_button", "drawable", context.getPackageName()));
        ((PhotoColorSplashActivityPhoto)context).getImageViewByTypeInTag(PhotoEditingHelper.SPLASH_REDO, false).setImageResource(context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", context.getPackageName()));

        mNullPath.reset();
        // map screen coordinates into the zoomed and panned bitmap space
        mNullPath.moveTo((x / (scale)) + translateX + moveByScaleX, (y / (scale )) + translateY + moveByScaleY);
        mX = x;
        mY = y;
    }



    /**
     * Feeds every event to the scale detector first, then routes by pointer count: one finger
     * draws only when tmpBitmap exists, while two or more pan and zoom and set canDraw false, so
     * the rest of that touch draws nothing until the next ACTION_DOWN. Returns true to keep
     * receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mScaleDetector.onTouchEvent(event);
        float x = event.getX(0);
        float y = event.getY(0);

        if(event.getPointerCount() < 2) {
            isMove = false;
            if(tmpBitmap != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStart(x, y);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMove(x, y);
                        postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touch_up();
                        postInvalidate();

                        break;

                }
            }
        }
        else {
            canDraw = false;
            isMove = true;
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_MOVE:
                    // Panning follows only the first pointer; dragging right by 100 gives a diff
                    // of -100, which shifts the image right with the finger.
                    currentTouchX = (int) event.getX(0);
                    currentTouchY = (int) event.getY(0);

                    currDiffX = touchStartX - currentTouchX;
                    currDiffY = touchStartY - currentTouchY;
                    break;

                case MotionEvent.ACTION_DOWN:

                    touchStartX = (int) event.getX(0);
                    touchStartY = (int) event.getY(0);

                    break;

                case MotionEvent.ACTION_UP:
                    scaleFactor *= currentScaleFactor;
                    currentScaleFactor = 1;
                    diffX += currDiffX;
                    diffY += currDiffY;
                    currDiffY = 0;
                    currDiffX = 0;
                    break;


                case MotionEvent.ACTION_POINTER_DOWN:

                    touchStartX = (int) event.getX(0);
                    touchStartY = (int) event.getY(0);

                    // Zoom is always about the view's center, not the pinch focus.
                    centerX = getWidth() / 2;
                    centerY = getHeight() / 2;

                    break;


                case MotionEvent.ACTION_POINTER_UP:
                    // Same folding as on ACTION_UP, needed because lifting one of two fingers
                    // arrives as ACTION_POINTER_UP.
                    scaleFactor *= currentScaleFactor;
                    currentScaleFactor = 1;
                    diffX += currDiffX;
                    diffY += currDiffY;
                    currDiffY = 0;
                    currDiffX = 0;
                    break;
            }

            // Recomputed so the touch mapping uses the live transform; onDraw may still clamp it.
            scale = scaleFactor * currentScaleFactor;

            moveByScaleX = (-centerX / scale) + centerX;
            moveByScaleY = (-centerY / scale) + centerY;

            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
            postInvalidate();
        }
        return true;
    }

    /**
     * Adds a smoothed segment once the finger moved at least 2 px on either axis: the previous
     * point is the control point and the midpoint to the new one is the end, both mapped to bitmap
     * space. E.g. from (100,100) to (110,104) at scale 1 with no pan or offset, it curves through
     * control (100,100) to (105,102).
     */
    private void touchMove(float x, float y) {
        if(canDraw) {
            dx = Math.abs(x - mX);
            dy = Math.abs(y - mY);
            if (dx >= 2 || dy >= 2) {
                mNullPath.quadTo(
                        (mX / (scale)) + translateX + moveByScaleX,
                        (mY / (scale )) + translateY + moveByScaleY,
                        (((mX + x) / 2) / (scale ))+ translateX + moveByScaleX,
                        (((mY + y) / 2) / (scale )) + translateY + moveByScaleY);
                mX = x;
                mY = y;
            }
            isInMove = true;
        }
    }

    public Canvas mFillCanvas;

    /**
     * Draws nothing until tmpBitmap is set; otherwise clamps and builds the shared transform,
     * draws startBitmap, updates the overlay (full replay when drawAll, else only the live
     * stroke), recomposites tmpBitmap when needed, and draws the overlay on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if(tmpBitmap != null) {
        scale = scaleFactor * currentScaleFactor;
        matrix.reset();
        checkBorders();
        matrix.postScale(scale, scale);
        // The matrix is T(center) * S(scale) * T(-translate - center), so bitmap x maps to scale *
        // (x - translateX - centerX) + centerX, the inverse of the touch mapping.
        matrix.preTranslate(-translateX - centerX, -translateY - centerY);
        matrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(startBitmap, matrix, null);

        if(firstIn) {
            Log.i("ScratchView", "resetovao na crno");
            // SRC fills the overlay fully opaque, so all of tmpBitmap shows before any stroke.
            mFillCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
            firstIn = false;
        }

        if(drawAll) {
            Log.i("ScratchView", "usao u ponovno crtanje svega");
            // Repainting black restores every cleared pixel; the loop then re-clears the strokes
            // still in the history.
            mFillCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);

            for (int i = 0; i < pathsList.size(); i++) {
                if(comesFromOnSizeChanged) {
                    // Scales the canvas by scaleFromStart / tmpScale for this stroke and applies
                    // the inverse right after, since Canvas.scale carries over to later draws.
                    // E.g. scaleFromStart 1.25 and tmpScale 2 draw the stroke at 0.625.
                    mFillCanvas.scale(scaleFromStart * 1f / pathPropertiesList.get(i).tmpScale, scaleFromStart * 1f / pathPropertiesList.get(i).tmpScale);
                    mFillCanvas.drawPath(pathsList.get(i), paints.get(i));
                    mFillCanvas.scale(1f / (scaleFromStart) * pathPropertiesList.get(i).tmpScale, (pathPropertiesList.get(i).tmpScale * (1f / scaleFromStart)));
                }
                else {
                    // The stroke is rescaled only when both recorded dimensions differ from the
                    // current bitmap; otherwise it is drawn as recorded and its tmpScale becomes
                    // scaleFromStart.
                    if(pathPropertiesList.get(i).currentCanvasWidth != tmpBitmap.getWidth() && pathPropertiesList.get(i).currentCanvasHeight != tmpBitmap.getHeight()) {

                        mFillCanvas.scale(scaleFromStart * 1.0f/pathPropertiesList.get(i).tmpScale, scaleFromStart * 1.0f/pathPropertiesList.get(i).tmpScale);
                        mFillCanvas.drawPath(pathsList.get(i), paints.get(i));
                        mFillCanvas.scale(1f/(scaleFromStart * (1.0f/pathPropertiesList.get(i).tmpScale)), 1f/ (scaleFromStart * (1.0f/pathPropertiesList.get(i).tmpScale)));

                    }
                    else {

                        mFillCanvas.drawPath(pathsList.get(i), paints.get(i));
                        pathPropertiesList.get(i).tmpScale = scaleFromStart;

                    }
                }

            }
            comesFromOnSizeChanged = false;
        }
        else {
            // Incremental path: the live stroke is drawn every frame onto the accumulating
            // overlay, so it appears while the finger moves.
            if (canDraw) {
                Log.i("ScratchView", "crta putanju");
                    mFillCanvas.drawPath(mNullPath, mNullPaint);
            }
        }
        if(drawAll || firstIn2 || eraser) {//if we have erasing mode - draw all time
            Log.i("ScratchView", "Crta bitmapu iznad");

            // Composites tmpBitmap at the overlay's origin through SRC_IN.
            mFillCanvas.drawBitmap(tmpBitmap, 0, 0, bmapPaint);
            drawAll = false;
            firstIn2 = false;
        }
        // Same matrix as startBitmap, so both layers stay aligned at any zoom and pan.
        canvas.drawBitmap(mFillCache, matrix, null);

        }
    }

    /**
     * Records the finished stroke when the touch was drawing and moved. In draw mode it is drawn
     * once more onto the overlay, then stored with its PathProperties and a Paint copied from
     * mNullPaint, so later mode or width changes don't alter it on replay. Taps and touches that
     * turned into pinches add nothing.
     */
    private void touch_up() {
        touchUp = true;
        if (canDraw) {
            if (isInMove) {
                if (!eraser) {
                    mFillCanvas.drawPath(mNullPath, mNullPaint);
                }

                pathsList.add(mNullPath);
                PathProperties pp = new PathProperties();
                pp.currentCanvasWidth = tmpBitmap.getWidth();
                pp.currentCanvasHeight = tmpBitmap.getHeight();
                pp.canvasScaleByAspect = scaleFromStart;



                // The rescale factor from onSizeChanged at drawing time; onDraw compares it with
                // scaleFromStart during replay.
                pp.tmpScale = scaleDifference;
                pathPropertiesList.add(pp);
                Log.i("ScratchView", "Dodao novu putanju");
                Paint tmpPaint = new Paint();
                tmpPaint.setStyle(mNullPaint.getStyle());
                tmpPaint.setAntiAlias(true);
                tmpPaint.setDither(true);
                tmpPaint.setStrokeJoin(Paint.Join.ROUND);
                tmpPaint.setStrokeCap(Paint.Cap.ROUND);
                tmpPaint.setXfermode(mNullPaint.getXfermode());
                tmpPaint.setAlpha(mNullPaint.getAlpha());
                tmpPaint.setColor(mNullPaint.getColor());
                tmpPaint.setStrokeWidth(mNullPaint.getStrokeWidth());
                paints.add(tmpPaint);
                isInMove = false;
            }
            // A fresh Path keeps touchStart's reset from wiping the stroke just stored in
            // pathsList.
            mNullPath = new Path();
            if(eraser) {
                setErase();
                Log.i("SCRATCHVIEW", "postavio Erase");
            }
            else {
                setDraw();
                Log.i("SCRATCHVIEW", "postavio Draw");
            }

        }
    }

    /**
     * Clamps zoom so the overlay covers the view's width, then to at most 2, then so it covers the
     * height (which can lift it above 2 again), then clamps the pan so the bitmap edges don't
     * enter the view. Each change rewrites scaleFactor or diffX/diffY, so the clamp persists once
     * the gesture is folded in.
     */
    public void checkBorders() {
        if(mFillCache.getWidth() * scale < getWidth()) {
            // E.g. a 1080 px wide overlay at scale 0.8 spans 864 px in a 1080 px view, so scale
            // becomes 1.0.
            scale = ((float) getWidth() / mFillCache.getWidth());
                Log.i("ScratchView", "manji scaleX");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = (-centerX / scale) + centerX;
            moveByScaleY = (-centerY / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }
        if(scale > 2) {
            scale = 2;
            Log.i("ScratchView", "manji scaleX");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = (-centerX / scale) + centerX;
            moveByScaleY = (-centerY / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }
        if(mFillCache.getHeight() * scale < getHeight()) {
            scale = ((float) getHeight() / mFillCache.getHeight());
            Log.i("ScratchView", "manji scaleY");
            scaleFactor = scale / currentScaleFactor;
            moveByScaleX = (-centerX / scale) + centerX;
            moveByScaleY = (-centerY / scale) + centerY;
            translateX = currDiffX + diffX;
            translateY = currDiffY + diffY;
        }
        // With scale at least 1, moveByScaleX is non-negative, and this keeps translateX +
        // moveByScaleX, the bitmap x shown at the view's left edge, from dropping below 0.
        if(-translateX > Math.abs(moveByScaleX)) {
            translateX = (int)-Math.abs(moveByScaleX);
            diffX = translateX - currDiffX;
        }
        if(-translateY > Math.abs(moveByScaleY)) {
            translateY = (int)-Math.abs(moveByScaleY);
            diffY = translateY - currDiffY;
        }
        // Right-edge counterpart: with scale at least 1, the bitmap x at the view's right edge,
        // getWidth()/scale + translateX + moveByScaleX, is capped at startBitmap's width.
        if((-translateX - Math.abs(moveByScaleX) + startBitmap.getWidth()) * scale < getWidth()) {
            translateX = -(int)((getWidth() / scale) - startBitmap.getWidth() + Math.abs(moveByScaleX));
            diffX = translateX - currDiffX;
            Log.i("ScratchView", "PRESAO");
        }
        if((-translateY - Math.abs(moveByScaleY) + startBitmap.getHeight()) * scale < getHeight()) {
            translateY = -(int)((getHeight() / scale) - startBitmap.getHeight() + Math.abs(moveByScaleY));
            diffY = translateY - currDiffY;
            Log.i("ScratchView", "PRESAO");
        }
    }

    /**
     * Reports pinch zoom only through currentScaleFactor; onTouchEvent folds it into scaleFactor
     * when a finger lifts.
     */
    class ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false leaves the event unconsumed, so the detector keeps measuring against
            // the pinch's starting span and the factor is the whole pinch's total rather than a
            // per-event step.
            currentScaleFactor = detector.getScaleFactor();
            return false;
        }
    }

}
