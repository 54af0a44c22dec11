/*
 * Shows a mirrored, pannable rendering of bitmap in the first child and, after the children draw,
 * blends a mask bitmap over them. A mask drawable given to setMask is rasterized at the measured
 * size into mFinalMask. That happens on the first global layout, on each size change and on each
 * animation frame, and dispatchDraw then composites it with DST_IN. drawMirror first turns mode
 * and the view's aspect into a mirror mode, scale and offsets through setCurrentModeByAspect, then
 * clamps the pan. It then has EditMirrorBitmapCreator prepare a fresh canvas over a new bitmap
 * before drawing bitmap into it. The touch fields and onTouchUp supply the pan.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.mirror;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Lays a mask bitmap over its children and renders a mirrored, pannable copy of bitmap into child
 * 0, which drawMirror casts to ImageView.
 */
public class EditMaskableFrameLayout extends FrameLayout {

    private static final String TAG = "MaskableFrameLayout";

    /**
     * Values 1 to 8 are the mode numbers EditMirrorBitmapCreator.setMatrixByMode switches on. A
     * currentModeByAspect of 0 means it is not computed yet, and drawMirror recomputes it.
     */
    private static final int MODE_ADD = 0;
    /**
     * The same constants also index the array in getModeFromInteger, so their values must stay 0
     * to 17 in that array's order.
     */
    private static final int MODE_CLEAR = 1;
    private static final int MODE_DARKEN = 2;
    private static final int MODE_DST = 3;
    private static final int MODE_DST_ATOP = 4;
    private static final int MODE_DST_IN = 5;
    private static final int MODE_DST_OUT = 6;
    private static final int MODE_DST_OVER = 7;
    private static final int MODE_LIGHTEN = 8;
    private static final int MODE_MULTIPLY = 9;
    private static final int MODE_OVERLAY = 10;
    private static final int MODE_SCREEN = 11;
    private static final int MODE_SRC = 12;
    private static final int MODE_SRC_ATOP = 13;
    private static final int MODE_SRC_IN = 14;
    private static final int MODE_SRC_OUT = 15;
    private static final int MODE_SRC_OVER = 16;
    private static final int MODE_XOR = 17;

    /**
     * Source image read by drawMirror and setCurrentModeByAspect; it must be non-null and not
     * recycled whenever either runs.
     */
    public Bitmap bitmap;
    /**
     * Mirror choice read by setCurrentModeByAspect; only 1 to 4 match a case there, and other
     * values leave currentModeByAspect unchanged.
     */
    public int mode;
    public int currentModeByAspect;
    /**
     * Drag in progress: drawMirror adds (lastTouch - firstTouch) * scale on each axis to the
     * settled pan in currentPosition.
     */
    public float lastTouchX;
    public float lastTouchY;
    public float firstTouchX;
    EditMirrorBitmapCreator editMirrorBitmapCreator;
    public float firstTouchY;
    /**
     * Latest bitmap built by makeBitmapMask; once swapBitmapMask accepts it, it is the same object
     * as mFinalMask.
     */
    Bitmap mask;
    /**
     * Output of drawMirror, replaced by a new ARGB_4444 bitmap on every call and handed to child
     * 0.
     */
    Bitmap draw;
    Canvas mirrorCanvas;
    PorterDuff.Mode porterDuffMode;
    Matrix matrix;
    /**
     * Pan from finished drags, in view pixels. drawMirror clamps it so the scaled bitmap still
     * covers the view.
     */
    public float currentPositionX = 0;
    public float currentPositionY = 0;
    /**
     * Bitmap-to-view factor set by setCurrentModeByAspect, so the bitmap fills one view side
     * exactly and overflows or meets the other.
     */
    float scale = 1;
    /**
     * Either 1 or -1; multiplies the whole translation drawMirror passes for that axis, and only
     * some modes set it to -1.
     */
    int signX = 1;
    int signY = 1;
    /**
     * Drawable last accepted by initMask; makeBitmapMask rasterizes it whenever the size or an
     * animation frame changes.
     */
    @Nullable
    private Drawable mDrawableMask = null;
    /**
     * Bitmap composited over the children in dispatchDraw; swapBitmapMask recycles the previous
     * one when it is replaced.
     */
    @Nullable
    private Bitmap mFinalMask = null;

    private Paint mPaint = null;
    private PorterDuffXfermode mPorterDuffXferMode = null;
    /**
     * Created on the constructing thread, so animation frames posted by scheduleDrawable run on
     * that thread's looper.
     */
    private Handler mHandler;
    /**
     * Overflow of the scaled bitmap past the view on its long axis, set only for some modes; a
     * scaled width of 1600 in an 800-wide view gives offsetX 800.
     */
    float offsetY, offsetX;

    public EditMaskableFrameLayout(Context context) {
        super(context);
        construct(context, null);
    }

    public EditMaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context, attrs);
    }

    public EditMaskableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        construct(context, attrs);
    }

    private void construct(Context context, AttributeSet attrs) {
        editMirrorBitmapCreator = new EditMirrorBitmapCreator();
        mHandler = new Handler();
        setDrawingCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // mPorterDuffXferMode is still null at this point; dispatchDraw sets the xfermode on
        // mPaint before each use.
        mPaint = createPaint();

        if (context.getTheme() != null) {
            mPorterDuffXferMode = getModeFromInteger(MODE_DST_IN);
            // mDrawableMask is still null here, so this call only logs; a mask arrives later
            // through setMask.
            initMask(mDrawableMask);
        }
        // Defers the first mask build until layout has given the view a measured size.
        registerMeasure();
    }

    private Paint createPaint() {
        Paint output = new Paint(Paint.ANTI_ALIAS_FLAG);
        output.setXfermode(mPorterDuffXferMode);
        return output;
    }

    @Nullable
    private Drawable loadMask(TypedArray typedArray) {
        return typedArray.getDrawable(0);
    }

    private void initMask(@Nullable Drawable input) {
        // A null input keeps the current drawable and only logs.
        if (input != null) {
            mDrawableMask = input;
            // Animated masks report frames through invalidateDrawable, scheduleDrawable and
            // unscheduleDrawable below, which need this view set as the callback.
            if (mDrawableMask instanceof AnimationDrawable) {
                mDrawableMask.setCallback(this);
            }
        } else {
            log("Are you sure you don't want to provide a bmapMask ?");
        }
    }

    @Nullable
    public Drawable getDrawableMask() {
        return mDrawableMask;
    }

    /**
     * Rasterizes drawable over the full measured size into a new ARGB_8888 bitmap. It returns null
     * when drawable is null or either dimension is 0, and swapBitmapMask then keeps the old mask.
     */
    @Nullable
    private Bitmap makeBitmapMask(@Nullable Drawable drawable) {
        Bitmap result = null;
        if (drawable == null) {
            log("No bitmap bmapMask loaded, view will NOT be masked !");
        } else if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            mask = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(mask);
            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            drawable.draw(canvas);
            result = mask;
        } else {
            log("Can't create a bmapMask with height 0 or width 0."
                    + " Or the layout has no children and is wrap content"
            );
        }
        return result;
    }

    /**
     * Recycles every bitmap this view holds. bitmap must be set again before drawMirror or
     * setCurrentModeByAspect runs, since both dereference it.
     */
    public void clearLayout() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
        if (mask != null) mask.recycle();
        mask = null;
        if (draw != null) draw.recycle();
        draw = null;
        if (mFinalMask != null) mFinalMask.recycle();
        mFinalMask = null;

    }

    public void setMask(int drawableRes) {
        final Resources resources = getResources();
        // A resource id of 0 is rejected here and never reaches getDrawable.
        if (resources != null && drawableRes != 0) {
            setMask(resources.getDrawable(drawableRes));
        } else {
            log("Unable to load resources, bmapMask will not be loaded as drawable");
        }
    }

    public void setMask(@Nullable Drawable input) {
        // Because initMask ignores null, setMask(null) re-renders the previous drawable instead of
        // removing the mask.
        initMask(input);
        swapBitmapMask(makeBitmapMask(mDrawableMask));
        invalidate();
    }

    /**
     * Maps mode 1 to 4 onto mirror modes 1 to 8 by which view side the bitmap must be scaled to
     * fill. When w / bw < h / bh it fits the height, the width overflows and an odd mirror mode is
     * picked; otherwise it fits the width and picks an even one. Example: a 1000x500 bitmap in an
     * 800x800 view gives 0.8 < 1.6, scale 1.6 and scaled width 1600, so mode 3 yields mirror mode
     * 5 with offsetX 800.
     */
    public void setCurrentModeByAspect(int w, int h) {

        // For a square bitmap, max(w, h) / side equals the scale the non-square branches would
        // pick, since the fitted side is the longer view side.
        if (bitmap.getWidth() == bitmap.getHeight())
            scale = Math.max(w, h) / (float) bitmap.getWidth();

        // With equal sides the test below reduces to w < h, and both switches match the non-square
        // ones.
        if (bitmap.getWidth() == bitmap.getHeight())
            if (Math.abs(w / (float) bitmap.getWidth()) < Math.abs(h / (float) bitmap.getHeight())) {
                // Mode values outside 1 to 4 match no case, so currentModeByAspect stays 0 and
                // drawMirror calls this again each time. signX, signY, offsetX and offsetY are
                // only ever assigned here, never reset.
                switch (mode) {
                    case MODE_CLEAR:
                        currentModeByAspect = MODE_CLEAR;
                        break;
                    case MODE_DARKEN:
                        currentModeByAspect = MODE_DST;
                        break;
                    case MODE_DST:
                        currentModeByAspect = MODE_DST_IN;
                        offsetX = Math.max(w, bitmap.getWidth() * scale) - Math.min(w, bitmap.getWidth() * scale);
                        break;
                    case MODE_DST_ATOP:
                        currentModeByAspect = MODE_DST_OVER;
                        offsetX = Math.max(w, bitmap.getWidth() * scale) - Math.min(w, bitmap.getWidth() * scale);
                        signX = -1;
                        break;
                }

            } else {
                switch (mode) {
                    case MODE_CLEAR:
                        currentModeByAspect = MODE_DARKEN;
                        break;
                    case MODE_DARKEN:
                        currentModeByAspect = MODE_DST_ATOP;
                        offsetY = Math.max(h, bitmap.getHeight() * scale) - Math.min(h, bitmap.getHeight() * scale);
                        break;
                    case MODE_DST:
                        currentModeByAspect = MODE_DST_OUT;
                        signY = -1;
                        break;
                    case MODE_DST_ATOP:
                        currentModeByAspect = MODE_LIGHTEN;
                        offsetY = Math.max(h, bitmap.getHeight() * scale) - Math.min(h, bitmap.getHeight() * scale);
                        signY = -1;
                        break;
                }
            }
        else if (Math.abs(w / (float) bitmap.getWidth()) < Math.abs(h / (float) bitmap.getHeight())) {
            scale = h / (float) bitmap.getHeight();
            switch (mode) {
                case MODE_CLEAR:
                    currentModeByAspect = MODE_CLEAR;
                    break;
                case MODE_DARKEN:
                    currentModeByAspect = MODE_DST;
                    break;
                case MODE_DST:
                    currentModeByAspect = MODE_DST_IN;
                    offsetX = Math.max(w, bitmap.getWidth() * scale) - Math.min(w, bitmap.getWidth() * scale);
                    break;
                case MODE_DST_ATOP:
                    currentModeByAspect = MODE_DST_OVER;
                    offsetX = Math.max(w, bitmap.getWidth() * scale) - Math.min(w, bitmap.getWidth() * scale);
                    signX = -1;
                    break;
            }

        } else {
            // Otherwise the width is fitted; the scaled height is at least h, and offsetY holds
            // that overflow.
            scale = w / (float) bitmap.getWidth();
            switch (mode) {
                case MODE_CLEAR:
                    currentModeByAspect = MODE_DARKEN;
                    break;
                case MODE_DARKEN:
                    currentModeByAspect = MODE_DST_ATOP;
                    offsetY = Math.max(h, bitmap.getHeight() * scale) - Math.min(h, bitmap.getHeight() * scale);
                    break;
                case MODE_DST:
                    currentModeByAspect = MODE_DST_OUT;
                    signY = -1;
                    break;
                case MODE_DST_ATOP:
                    currentModeByAspect = MODE_LIGHTEN;
                    offsetY = Math.max(h, bitmap.getHeight() * scale) - Math.min(h, bitmap.getHeight() * scale);
                    signY = -1;
                    break;
            }

        }
    }

    /**
     * drawMirror still adds (lastTouch - firstTouch) * scale on top of this sum, so the touch
     * fields must be brought level after this call or the drag counts twice.
     */
    public void onTouchUp(float x, float y) {
        // Example: a drag from x 100 to 60 with scale 1.6 adds -64 to currentPositionX.
        currentPositionX += (x - firstTouchX) * scale;
        currentPositionY += (y - firstTouchY) * scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the mask at the new size; a zero size only logs and keeps the old mask.
        setSize(w, h);
    }

    private void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (mDrawableMask != null) {
                swapBitmapMask(makeBitmapMask(mDrawableMask));
            }
        } else {
            log("Width and height must be higher than 0");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the DST_IN mask drawn next keeps their pixels only where the
        // mask has alpha and clears them where it has none.
        super.dispatchDraw(canvas);

        if (mFinalMask != null && mPaint != null) {
            mPaint.setXfermode(mPorterDuffXferMode);
            canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
            mPaint.setXfermode(null);
        } else {
            log("Mask or paint is null ...");
        }
    }

    private void registerMeasure() {
        final ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The captured observer may have died since registration; in that case the
                    // view's current observer is used to remove the listener.
                    ViewTreeObserver aliveObserver = treeObserver;
                    if (!aliveObserver.isAlive()) {
                        aliveObserver = getViewTreeObserver();
                    }

                    if (aliveObserver == null) {
                        log("GlobalLayoutListener not removed as ViewTreeObserver is not valid");
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on the first layout, so this builds the mask
                        // once, and later size changes go through onSizeChanged.
                        aliveObserver.removeOnGlobalLayoutListener(this);
                    } else {
                        aliveObserver.removeGlobalOnLayoutListener(this);
                    }
                    swapBitmapMask(makeBitmapMask(mDrawableMask));
                }
            });
        }
    }

    private void log(String message) {
        Log.d(TAG, message);
    }

    // Drawable callbacks for animated masks

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (dr != null) {
            // Each animation frame re-rasterizes the whole mask into a new bitmap and then
            // redraws.
            initMask(dr);
            swapBitmapMask(makeBitmapMask(dr));
            invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who != null && what != null) {
            // when is an uptime in milliseconds, the clock postAtTime expects.
            mHandler.postAtTime(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who != null && what != null) {
            mHandler.removeCallbacks(what);
        }
    }

    private void swapBitmapMask(@Nullable final Bitmap newMask) {
        // A null newMask, which makeBitmapMask returns for a zero size or no drawable, keeps the
        // current mask rather than dropping it.
        if (newMask != null) {
            if (mFinalMask != null && !mFinalMask.isRecycled()) {
                mFinalMask.recycle();
                mFinalMask = null;
            }
            mFinalMask = newMask;
        }
    }

    private PorterDuffXfermode getModeFromInteger(int modeInt) {
        // In the order of the MODE_ constants above.
        PorterDuff.Mode[] modes = {PorterDuff.Mode.ADD, PorterDuff.Mode.CLEAR, PorterDuff.Mode.DARKEN, PorterDuff.Mode.DST, PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.DST_IN, PorterDuff.Mode.DST_OUT, PorterDuff.Mode.DST_OVER, PorterDuff.Mode.LIGHTEN, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.SCREEN, PorterDuff.Mode.SRC, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_OUT, PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.XOR};
        // modeInt indexes the array directly, so it must be 0 to 17 or the lookup throws
        // ArrayIndexOutOfBoundsException; the chosen mode is also kept in porterDuffMode.
        porterDuffMode = modes[modeInt];
        log("Mode is " + porterDuffMode.toString());
        return new PorterDuffXfermode(porterDuffMode);
    }

    /**
     * Uses the laid-out size, or before layout the layout params' width and height, and does
     * nothing when neither width is positive. Both branches run the same steps.
     */
    public void drawMirror() {
        if (getWidth() > 0) {

            // A new bitmap on every call; the mode, clamped pan and flip are then applied to a
            // fresh canvas over it.
            draw = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);

            if (currentModeByAspect == 0)
                setCurrentModeByAspect(getWidth(), getHeight());

            matrix = new Matrix();


            // keep the drawn image inside the view bounds while dragging
            currentPositionX = currentPositionX + ((lastTouchX - firstTouchX) * scale) > 0 ? -((lastTouchX - firstTouchX) * scale) : currentPositionX;
            // Let p be the total pan, currentPosition + (lastTouch - firstTouch) * scale. On each
            // axis, when p > 0 the step above and this one set currentPosition so that p is
            // exactly 0.
            currentPositionY = currentPositionY + ((lastTouchY - firstTouchY) * scale) > 0 ? -((lastTouchY - firstTouchY) * scale) : currentPositionY;
            // Next, if p plus the scaled size falls short of the view size, p becomes view size -
            // scaled size, so p ends within [view - scaled, 0]. A width of 800 and a scaled width
            // of 1600 keep p between -800 and 0, and on the fitted axis p is 0.
            currentPositionX = currentPositionX + ((lastTouchX - firstTouchX) * scale) + bitmap.getWidth() * scale < getWidth() ? getWidth() - bitmap.getWidth() * scale - ((lastTouchX - firstTouchX) * scale) : currentPositionX;
            currentPositionY = currentPositionY + ((lastTouchY - firstTouchY) * scale) + bitmap.getHeight() * scale < getHeight() ? getHeight() - bitmap.getHeight() * scale - ((lastTouchY - firstTouchY) * scale) : currentPositionY;

            // Each axis gets sign * (offset + p) in view pixels; width and height are the scaled
            // bitmap size, which the creator uses to shift flipped images back into view.
            mirrorCanvas = editMirrorBitmapCreator.setMatrixByMode(currentModeByAspect, signX * (offsetX + currentPositionX + ((lastTouchX - firstTouchX) * scale )), signY * (offsetY + currentPositionY + ((lastTouchY - firstTouchY) * scale )), matrix, draw, bitmap.getWidth() * scale, bitmap.getHeight() * scale);

            // Scaling after the creator's translate keeps that translate in view pixels, while the
            // bitmap and matrix below work in bitmap pixels.
            mirrorCanvas.scale(scale, scale);


            // matrix is the identity or the flip from setMatrixByMode, and it applies to the
            // bitmap before the canvas scale and translate.
            mirrorCanvas.drawBitmap(bitmap, matrix, new Paint());
            ((ImageView) getChildAt(0)).setImageBitmap(draw);


        } else if (getLayoutParams().width > 0) {

            // Fallback before layout; the height must also be positive, since createBitmap rejects
            // a zero or negative size.
            int w = getLayoutParams().width;
            int h = getLayoutParams().height;
            draw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

            if (currentModeByAspect == 0)
                setCurrentModeByAspect(w, h);

            matrix = new Matrix();
            currentPositionX = currentPositionX + ((lastTouchX - firstTouchX) * scale) > 0 ? -((lastTouchX - firstTouchX) * scale) : currentPositionX;
            currentPositionY = currentPositionY + ((lastTouchY - firstTouchY) * scale) > 0 ? -((lastTouchY - firstTouchY) * scale) : currentPositionY;
            currentPositionX = currentPositionX + ((lastTouchX - firstTouchX) * scale) + bitmap.getWidth() * scale < w ? w - bitmap.getWidth() * scale - ((lastTouchX - firstTouchX) * scale) : currentPositionX;
            currentPositionY = currentPositionY + ((lastTouchY - firstTouchY) * scale) + bitmap.getHeight() * scale < h ? h - bitmap.getHeight() * scale - ((lastTouchY - firstTouchY) * scale) : currentPositionY;

            mirrorCanvas = editMirrorBitmapCreator.setMatrixByMode(currentModeByAspect, signX * (offsetX + currentPositionX + ((lastTouchX - firstTouchX) * scale )), signY * (offsetY + currentPositionY + ((lastTouchY - firstTouchY) * scale )), matrix, draw, bitmap.getWidth() * scale, bitmap.getHeight() * scale);

            mirrorCanvas.scale(scale, scale);

            mirrorCanvas.drawBitmap(bitmap, matrix, new Paint());
            ((ImageView) getChildAt(0)).setImageBitmap(draw);
        }

    }
}
