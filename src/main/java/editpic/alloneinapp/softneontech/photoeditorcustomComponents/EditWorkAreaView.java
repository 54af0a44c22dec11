/*
 * Lays out photos, stickers, text bitmaps and one frame as movable Img objects, and paints
 * freehand strokes onto an offscreen bitmap drawn on top of them. Items live in imgArrayList,
 * whose order sets stacking within each type; selecting an item moves it to the end. Touches go to
 * the stroke handlers while drawMode is on; otherwise they go to MultiTouchEditorController, which
 * calls back getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale.
 * init runs an InitTask that builds and loads the photo Imgs off the UI thread, then selects the
 * top photo on the UI thread. Public static fields such as lastX, lastScaleX, lastValues and
 * firstInit carry the last committed transform between calls, so the order in which they are set
 * before a load decides where a new image lands.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import editpic.alloneinapp.softneontech.PhotoBlenderPhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoColorSplashActivityPhoto;
import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoMirrorPhotoEditorActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.Frame;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.MultiTouchEditorController;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.textHelpers.TextHelperOptions;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Implements MultiTouchObjectCanvas<Img>, so the multi-touch controller asks this view which Img
 * is under a finger and writes each new position and scale back through it.
 */
public class EditWorkAreaView extends View implements MultiTouchEditorController.MultiTouchObjectCanvas<EditWorkAreaView.Img> {

    /**
     * Later entries are drawn above earlier ones of the same type and are hit-tested first.
     * clearWorkArea sets this to null, after which only the null-checking methods can still be
     * called.
     */
    public ArrayList<Img> imgArrayList = new ArrayList<Img>();
    /**
     * Holds the id of the selected Img and is compared with Img.id; -1 matches no Img because ids
     * start at 1.
     */
    int currentImageId = -1;
    /**
     * Pre-incremented before each new Img is built, so every id handed out is at least 1.
     */
    int nextImageID = 0;
    /**
     * Last accepted stroke point, used as the control point of the next quadratic segment.
     */
    public float mX, mY;
    /**
     * Wraps bmap, so anything drawn here, including eraser circles and lines, stays in the stroke
     * bitmap.
     */
    public Canvas mCanvas;
    public Paint bmapPaint;
    /**
     * Created once in onSizeChanged at the view's size and replaced by a blank one of the same
     * size on each undo or redo.
     */
    private Bitmap bmap;
    /**
     * Minimum movement in pixels along either axis before a drawing stroke gets a new segment; the
     * eraser uses 2 instead.
     */
    private static final float TOUCH_TOLERANCE = 8;
    public boolean eraser;
    /**
     * Set by touch_up so the next onDraw paints the finished stroke into the bitmap, then cleared
     * there.
     */
    public boolean touchUp;
    OnSelectInterface listener;
    /**
     * Parallel to paths: paints.get(i) is the settings stroke i was drawn with, and both lists are
     * pushed and popped together.
     */
    public ArrayList<Paint> paints;
    /**
     * Redo stack, parallel to undonePaints; touch_start empties both because a new stroke makes
     * redo meaningless.
     */
    public ArrayList<Path> undonePaths;
    public ArrayList<Path> paths;
    public ArrayList<Paint> undonePaints;
    /**
     * The stroke being drawn right now; it is stored in paths on touch_up and replaced with a
     * fresh Path.
     */
    public Path path;
    public Paint paint;
    /**
     * When true the next makeBitmapByText adds a new text Img; when false it rewrites the topmost
     * text Img in place.
     */
    public static boolean isFirstText = true;
    public float centerContainerWidth, centerContainerHeight;
    private MultiTouchEditorController<Img> multiTouchEditorController = new MultiTouchEditorController<>(this);
    private MultiTouchEditorController.PointInfo pointInfo = new MultiTouchEditorController.PointInfo();
    /**
     * Bit set read against the UI_ masks below; the value 1 turns on rotation and uniform scaling
     * and turns off per-axis scaling.
     */
    private int UI_Mode = 1;
    private Paint linePaintTouchPointCircle = new Paint();
    Context context;
    Img image;
    PhotoEditorActivity photoEditorActivity;
    public static boolean isImgSelected = false;
    /**
     * The last* fields hold the transform of the last selected or accepted image. setPos falls
     * back to them when it rejects a move, and the load methods use them when lastValues is true.
     */
    public static float lastAngle = 0;
    public static float lastX, lastY;
    public static float lastScaleX = 1, lastScaleY = 1;
    /**
     * Tells the next Img.load to place the image at the last* transform; each load that uses it
     * sets it back to false.
     */
    public static boolean lastValues = false;
    /**
     * While true, touches draw or erase and getDraggableObjectAtPoint returns null, so nothing
     * moves.
     */
    public static boolean drawMode = false;

    /**
     * Size of one grid cell, set by InitTask; load(Resources) scales first-time photos to fit it.
     */
    static float imgWidth, imgHeight;
    /**
     * How far inside the container an image's box must stay; setScale sets it to a tenth of the
     * screen width minus 10.
     */
    private static float screenMargin = 100;

    /**
     * Static, so once one instance has made its stroke bitmap in onSizeChanged it stays false for
     * every instance until it is set back.
     */
    public static boolean firstCanvasInit = true;
    /**
     * True only during InitTask's grid placement; it turns on the fitting loops in load(Resources)
     * and turns off the scale limits in setPos.
     */
    public static boolean firstInit;


    public void setPhotoEditorActivity(PhotoEditorActivity e) {
        photoEditorActivity = e;
    }

    public void setListener(OnSelectInterface s) {
        listener = s;
    }

    /**
     * Density multiplier used by load(Resources) to choose decode sizes; set by setScale.
     */
    float scale = 0;

    /**
     * Takes the screen diagonal in inches from pixels over dpi and scales density by 2 above 9
     * inches or 1.5 above 6. For 1080x1920 at 480 dpi the diagonal is about 4.6 inches, so scale
     * stays at density, and screenMargin becomes 1080/10-10 = 98 in integer division.
     */
    public void setScale() {
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        double inches = Math.sqrt((displaymetrics.widthPixels * displaymetrics.widthPixels) + (displaymetrics.heightPixels * displaymetrics.heightPixels)) / displaymetrics.densityDpi;
        scale = displaymetrics.density;
        if (inches > 9) {
            scale = scale * 2;
        } else if (inches > 6) {
            scale = (float) (scale * 1.5);
        }
        screenMargin = (displaymetrics.widthPixels / 10) - 10;
    }

    /**
     * Called with currentImageId both when an item is selected and when the selection is cleared.
     */
    public interface OnSelectInterface {
        void onSelectImage(final int id);
    }

    /**
     * Chains through the two-argument constructor to the three-argument one, then builds the
     * stroke lists again, so the lists from the chained constructors are replaced.
     */
    public EditWorkAreaView(Context context) {
        this(context, null);
        this.context = context;
        frame = null;
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<>();
        undonePaints = new ArrayList<>();

    }

    /**
     * Chains to the three-argument constructor and repeats its setup; path and paint come from
     * here and are then set again.
     */
    public EditWorkAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();
        frame = null;
        path = new Path();
        paint = new Paint();
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<>();
        undonePaints = new ArrayList<>();

    }

    /**
     * Base constructor: reads context for setScale and starts with no frame and empty stroke
     * lists. bmapPaint is created only when InitTask runs.
     */
    public EditWorkAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
        frame = null;
        path = new Path();
        paint = new Paint();
        paths = new ArrayList<Path>();
        undonePaths = new ArrayList<Path>();
        paints = new ArrayList<>();
        undonePaints = new ArrayList<>();
    }

    /**
     * Recycles every item bitmap and the stroke bitmap and empties all lists, then drops
     * imgArrayList. After this, getNumOfImages, addImage and the other methods that do not check
     * for null would throw, so the view must not be used again.
     */
    public void clearWorkArea() {
        unloadImages();
        if (bmap != null) {
            bmap.recycle();
            bmap = null;
        }
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        imgArrayList.clear();
        imgArrayList = null;
        System.gc();
    }

    /**
     * On HONEYCOMB and later the task runs on the shared thread pool; on older systems it uses the
     * plain execute call.
     */
    public void init(final ArrayList<String> imagesPath, final int[] rez) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask(imagesPath, rez).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new InitTask(imagesPath, rez).execute((Void) null);
        }
    }

    public void loadImages(int[] rez) {
    }

    public int getNumOfImages() {
        return imgArrayList.size();
    }

    public boolean noImages() {
        return imgArrayList.size() == 0;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Img getImage(int position) {
        return imgArrayList.get(position);
    }

    /**
     * Replaces the entry without unloading it, so the caller gets the old Img back with its
     * bitmaps still held.
     */
    public Img changeImageAt(int position, Img img) {
        Img old = imgArrayList.get(position);
        imgArrayList.set(position, img);
        return old;
    }

    /**
     * Recycles bitmaps but leaves the Img objects in the list; their drawable is null afterwards,
     * so draw only logs and skips them.
     */
    public void unloadImages() {
        if (imgArrayList != null) {
            int num = imgArrayList.size();
            for (int i = 0; i < num; ++i) {
                imgArrayList.get(i).unload();
            }
        }
    }

    public void setCenterContainerWidth(float centerContainerWidth) {
        this.centerContainerWidth = centerContainerWidth;
    }

    public void setCenterContainerHeight(float centerContainerHeight) {
        this.centerContainerHeight = centerContainerHeight;
    }


    /**
     * Draws items in fixed layers: photos, then the frame, stickers, texts, the topmost entry with
     * resType 4, and the stroke bitmap last of all. BLENDER_TYPE items are not drawn here, and
     * frames are drawn only through the frame field.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imgArrayList != null) {
            int num = imgArrayList.size();

            for (int i = 0; i < num; ++i) {
                if (imgArrayList.get(i).resType == Img.PHOTO_TYPE) {
                    imgArrayList.get(i).draw(canvas);
                }
            }
            if (frame != null) {
                frame.draw(canvas);
            }
            for (int i = 0; i < num; ++i) {
                if (imgArrayList.get(i).resType == Img.STICKER_TYPE) {
                    imgArrayList.get(i).draw(canvas);
                }
            }
            for (int i = 0; i < num; ++i) {
                if (imgArrayList.get(i).resType == Img.TEXT_TYPE) {
                    imgArrayList.get(i).draw(canvas);
                }
            }
            // Walks from the end and stops at the first match, so only the topmost entry with
            // resType 4 is painted.
            for (int i = num - 1; i >= 0; --i) {
                if (imgArrayList.get(i).resType == 4) {
                    imgArrayList.get(i).draw(canvas);
                    break;
                }
            }

        }
        // Set after undo or redo: every stored path is replayed with its paired paint into the new
        // blank bitmap before it is shown. The replay reads bmap and mCanvas, so onSizeChanged
        // must already have created them.
        if (drawAll) {
            for (int i = 0; i < paths.size(); i++) {
                mCanvas.drawPath(paths.get(i), paints.get(i));
            }
            canvas.drawBitmap(bmap, 0, 0, bmapPaint);
            drawAll = false;
        } else {
            // Normal frame: bakes the stroke just finished into the bitmap, shows the bitmap, then
            // previews the live path directly on the screen canvas.
            if (touchUp) {
                if (paths.size() > 0)
                    mCanvas.drawPath(paths.get(paths.size() - 1), paints.get(paints.size() - 1));
                touchUp = false;
            }
            if (bmap != null) canvas.drawBitmap(bmap, 0, 0, bmapPaint);
            // Skipped while erasing, because eraser strokes are applied straight to mCanvas in
            // touch_start and touch_move rather than previewed.
            if (!eraser) canvas.drawPath(path, paint);
        }
    }

    boolean toast = true;

    /**
     * Returns whatever the controller reports, or false when the touch is ignored or redirected to
     * an activity option.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean done = false;
        float touchX = event.getX();
        float touchY = event.getY();
        // Only the first pointer's coordinates drive the stroke. The controller still receives the
        // event afterwards but finds nothing to drag, because getDraggableObjectAtPoint returns
        // null in drawMode.
        if (drawMode) {
            touchX = event.getX(0);
            touchY = event.getY(0);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(touchX, touchY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(touchX, touchY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            done = multiTouchEditorController.onTouchEvent(event);
        } else {
            // On a finger-down over any non-frame item, checked from the top of the list, the
            // event goes straight to the controller and skips the mode checks below.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (imgArrayList != null) {
                    for (int i = imgArrayList.size() - 1; i >= 0; --i) {
                        Img img = imgArrayList.get(i);
                        if (img.resType != Img.FRAME_TYPE && img.containsPoint(touchX, touchY)) {
                            return multiTouchEditorController.onTouchEvent(event);
                        }
                    }
                }
            }

            // Since && binds tighter than ||, the PIP clause needs both PIP mode and either
            // PIP_PIP or PIP_BACKGROUND selected. When the active main type matches the activity's
            // own mode, touches on empty space are not consumed.
            if (Settings.getInstance(context).isBlender() && PhotoEditorActivity.currentMainType == PhotoEditingHelper.BLENDER ||
                    Settings.getInstance(context).isMirror() && PhotoEditorActivity.currentMainType == PhotoEditingHelper.MIRROR ||
                    (Settings.getInstance(context).isPip() && PhotoEditorActivity.currentMainType == PhotoEditingHelper.PIP) &&
                            (PhotoEditorActivity.WHAT_IS_SELECTED == PhotoEditingHelper.PIP_PIP || PhotoEditorActivity.WHAT_IS_SELECTED == PhotoEditingHelper.PIP_BACKGROUND) ||
                    Settings.getInstance(context).isSplash() && PhotoEditorActivity.currentMainType == PhotoEditingHelper.SPLASH) {
                done = false;
            } else {
                // A touch on empty space in FORMAT mode switches the activity to its main option.
                // photoEditorActivity must be the matching subclass for the active Settings flag,
                // or the cast throws ClassCastException.
                if (PhotoEditorActivity.currentMainType == PhotoEditingHelper.FORMAT) {
                    if (Settings.getInstance(context).isSplash()) {
                        ((PhotoColorSplashActivityPhoto) photoEditorActivity).populateSplash();
                        ((PhotoColorSplashActivityPhoto) photoEditorActivity).selectMainOptionByType(PhotoEditingHelper.SPLASH);
                        return false;
                    } else if (Settings.getInstance(context).isMirror()) {
                        ((PhotoMirrorPhotoEditorActivity) photoEditorActivity).populateMirror();
                        ((PhotoMirrorPhotoEditorActivity) photoEditorActivity).selectMainOptionByType(PhotoEditingHelper.MIRROR);
                        return false;
                    } else if (Settings.getInstance(context).isBlender()) {
                        ((PhotoBlenderPhotoEditorActivity) photoEditorActivity).populateBlender();
                        ((PhotoBlenderPhotoEditorActivity) photoEditorActivity).selectMainOptionByType(PhotoEditingHelper.BLENDER);
                        return false;
                    }
                }
                done = multiTouchEditorController.onTouchEvent(event);
            }
        }
        return done;
    }

    /**
     * Starting a stroke sets the trash icon, clears the redo stacks and enables undo while
     * disabling redo. The one-pixel quad means a tap with no movement still leaves a dot. In
     * eraser mode a filled circle of half the erase width is cleared at once, then the paint goes
     * back to STROKE style.
     */
    private void touch_start(float x, float y) {
        photoEditorActivity.getImageViewByNumber(Settings.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", photoEditorActivity.getPackageName()));
        touchUp = false;
        undonePaths.clear();
        undonePaints.clear();
        photoEditorActivity.imgToolOption4.setImageResource(context.getResources().getIdentifier("icon_undo_button", "drawable", context.getPackageName()));
        photoEditorActivity.imgToolOption5.setImageResource(context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", context.getPackageName()));
        path.reset();
        path.moveTo(x, y);
        path.quadTo(x, y, x + 1, y + 1);
        if (eraser) {
            paint.setStyle(Paint.Style.FILL);
            mCanvas.drawCircle(x, y, PhotoEditingHelper.CURRENT_ERASE_STROKE / 2.0f, paint);
            paint.setStyle(Paint.Style.STROKE);
        }
        mX = x;
        mY = y;
    }

    /**
     * Smooths the stroke with quadratic curves that use the previous point as control and the
     * midpoint as end. From (100,100) to (120,100), dx is 20, which is at least 8, so
     * quadTo(100,100,110,100) is added and (120,100) becomes the new control point.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (eraser) {
            if (dx >= 2 || dy >= 2) {
                // The eraser clears each segment straight into the bitmap as it moves, since its
                // path is never previewed.
                mCanvas.drawLine(mX, mY, x, y, paint);
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        } else {
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }
    }

    /**
     * Ends the stroke at the last point, bakes it into the bitmap and stores it with a copy of the
     * paint. The copy matters because setErase changes paint in place, and a shared Paint would
     * change how stored strokes replay. A new Path is needed because touch_start resets path,
     * which would empty the stored stroke.
     */
    private void touch_up() {
        touchUp = true;
        path.lineTo(mX, mY);
        mCanvas.drawPath(path, paint);
        paths.add(path);
        Paint tmpPaint = new Paint();
        tmpPaint.setStyle(paint.getStyle());
        tmpPaint.setAntiAlias(true);
        tmpPaint.setDither(true);
        tmpPaint.setStrokeJoin(Paint.Join.ROUND);
        tmpPaint.setStrokeCap(Paint.Cap.ROUND);
        tmpPaint.setXfermode(paint.getXfermode());
        tmpPaint.setAlpha(paint.getAlpha());
        tmpPaint.setColor(paint.getColor());
        tmpPaint.setStrokeWidth(paint.getStrokeWidth());
        paints.add(tmpPaint);
        path = new Path();
        if (eraser) setErase();
        else setDraw();
    }

    /**
     * Set by undo and redo so the next onDraw rebuilds the stroke bitmap from the stored paths.
     */
    boolean drawAll = false;

    /**
     * Moves the newest undone stroke back onto the stroke stacks and starts a blank bitmap, which
     * onDraw refills from every stored path. The paint is reset first so the next stroke uses
     * current settings even when nothing is redone.
     */
    public void onClickRedo() {
        if (eraser) setErase();
        else setDraw();
        if (undonePaths.size() > 0) {
            bmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bmap);
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            if (undonePaths.size() == 0) {
                photoEditorActivity.imgToolOption5.setImageResource(context.getResources().getIdentifier("icon_redo_button_disabled", "drawable", context.getPackageName()));
            }
            photoEditorActivity.imgToolOption4.setImageResource(context.getResources().getIdentifier("icon_undo_button", "drawable", context.getPackageName()));
            drawAll = true;
            invalidate();
        }
    }

    /**
     * Creates the stroke bitmap at the view's first size only; later size changes keep the old
     * bitmap.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (firstCanvasInit) {
            bmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bmap);
            firstCanvasInit = false;
        }
    }

    /**
     * Mirror of onClickRedo: pops the newest stroke onto the redo stacks, swaps the icons and
     * replays the remaining strokes into a blank bitmap. With no strokes it only resets the paint.
     */
    public void onClickUndo() {
        if (paths.size() > 0) {
            bmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bmap);
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            if (paths.size() == 0) {
                photoEditorActivity.imgToolOption4.setImageResource(context.getResources().getIdentifier("icon_undo_button_disabled", "drawable", context.getPackageName()));
            }
            photoEditorActivity.imgToolOption5.setImageResource(context.getResources().getIdentifier("icon_redo_button", "drawable", context.getPackageName()));
            drawAll = true;
            invalidate();
        }
        if (eraser) setErase();
        else setDraw();

    }

    /**
     * Builds a new Paint from the current colour and brush width each time, so strokes already
     * stored keep their own Paint objects.
     */
    public void setDraw() {
        drawMode = true;
        eraser = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(PhotoEditingHelper.CURRENT_DRAW_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(PhotoEditingHelper.CURRENT_BRUSH_STROKE);
        paint.setXfermode(null);
    }

    /**
     * Changes the current paint in place; the CLEAR mode writes transparent pixels into the stroke
     * bitmap wherever it paints, so the images beneath show through.
     */
    public void setErase() {
        drawMode = true;
        eraser = true;
        paint.setXfermode(null);
        paint.setAlpha(0x00);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(PhotoEditingHelper.CURRENT_ERASE_STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    /**
     * Counts entries of a type by a full scan; it returns 0 for an empty list.
     */
    public int countImagesByType(int type) {
        int counter = 0;
        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            counter += imgArrayList.get(i).resType == type ? 1 : 0;
        }
        return counter;
    }

    /**
     * Returns the static flag, which selectObject, selectLastImage and nothingSelected all share.
     */
    public boolean isImageSelected() {
        return isImgSelected;
    }

    /**
     * Looks up the Img whose id equals currentImageId and returns null when none matches, as at
     * start or after removeSelected.
     */
    public Img getSelectedImage() {
        Img img = null;
        Iterator<Img> i = imgArrayList.iterator();

        while (i.hasNext()) {
            img = i.next();
            if (img.id == currentImageId) return img;
        }
        return null;
    }

    /**
     * Selects the topmost non-frame item: moves it to the end, notifies the listener and copies
     * its transform into the last* fields so later rejected moves fall back to it. Returns null
     * when the list is empty or holds only frames.
     */
    public Img selectLastImage() {
        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            Img img = imgArrayList.get(i);
            if (img.resType == Img.FRAME_TYPE) continue;
            currentImageId = img.id;
            if (listener != null) listener.onSelectImage(currentImageId);
            imgArrayList.remove(img);
            imgArrayList.add(img);
            if (img.path != null) PhotoEditingHelper.selectedPath = img.path;
            lastX = img.getCenterX();
            lastY = img.getCenterY();
            lastScaleX = img.getScaleX();
            lastScaleY = img.getScaleY();
            lastAngle = img.getAngle();
            isImgSelected = true;
            return img;
        }
        return null;
    }

    /**
     * Same selection steps as selectLastImage, limited to one type and kept in the image field;
     * returns null if no entry has that type.
     */
    public Img selectLastImageByType(int type) {


        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            image = imgArrayList.get(i);
            Log.e("resType", String.valueOf(image.resType));
            if (image.resType != type) continue;

            currentImageId = image.id;
            if (listener != null) listener.onSelectImage(currentImageId);
            imgArrayList.remove(image);
            imgArrayList.add(image);
            if (image.path != null) PhotoEditingHelper.selectedPath = image.path;
            lastX = image.getCenterX();
            lastY = image.getCenterY();
            lastScaleX = image.getScaleX();
            lastScaleY = image.getScaleY();
            lastAngle = image.getAngle();
            isImgSelected = true;
            return image;
        }
        return null;
    }

    public Img getLastImage() {
        return (imgArrayList.size() > 0) ? imgArrayList.get(imgArrayList.size() - 1) : null;
    }

    /**
     * Scans from the top, so it returns the most recently added or selected entry of the type, or
     * null.
     */
    public Img getLastImageByType(int type) {
        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            if (imgArrayList.get(i).resType == type) return imgArrayList.get(i);
        }
        return null;
    }

    /**
     * Entries with resType 4 are removed without unload, so their bitmaps are not recycled. No
     * type counters change here.
     */
    public void removeLastImage() {
        if (imgArrayList == null || imgArrayList.size() <= 0)
            return;

        if (imgArrayList.get(imgArrayList.size() - 1).resType != 4)
            imgArrayList.get(imgArrayList.size() - 1).unload();
        imgArrayList.remove(imgArrayList.size() - 1);

        invalidate();
    }

    /**
     * Matches by reference, not by id, and unloads the match; counters and the frame field are
     * left as they are.
     */
    public void removeImage(Img image) {
        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            if (imgArrayList.get(i) == image) {
                imgArrayList.get(i).unload();
                imgArrayList.remove(i);
                break;
            }
        }
    }

    /**
     * Removes from the end so the remaining indices stay valid while the loop runs.
     */
    public void removeAllImages() {
        if (imgArrayList == null)
            return;
        int position = imgArrayList.size() - 1;
        if (position >= 0) {
            for (; position >= 0; position--) {
                imgArrayList.get(position).unload();
                imgArrayList.remove(position);
            }
        } else
            imgArrayList.clear();
    }

    /**
     * Removes only the topmost entry of the type, unloading it unless the type is 4, then redraws.
     */
    public void removeLastImageByType(int type) {
        for (int i = imgArrayList.size() - 1; i >= 0; --i) {
            if (imgArrayList.get(i).resType != type) continue;
            if (type != 4)
                imgArrayList.get(i).unload();
            imgArrayList.remove(i);
            invalidate();
            break;
        }
    }

    /**
     * Because && binds tighter than ||, each clause means "this type's counter is at the limit".
     * The text limit applies only while isFirstText is true, so rewriting an existing text is
     * never refused.
     */
    public boolean addImage(Bitmap bmp, int resType, Object characteristic) {
        if (PhotoEditingHelper.NUM_OF_SELECTED_IMAGES >= PhotoEditingHelper.MAX_PHOTOS && resType == Img.PHOTO_TYPE || PhotoEditingHelper.NUM_OF_STICKERS >= PhotoEditingHelper.MAX_PHOTOS && resType == Img.STICKER_TYPE || PhotoEditingHelper.NUM_OF_TEXT >= PhotoEditingHelper.MAX_PHOTOS && resType == Img.TEXT_TYPE && isFirstText) {
            // The toast appears once per run of refused adds: the first refusal clears the flag
            // and the next successful add sets it again.
            if (toast) {
                toast = false;
                if (resType == Img.PHOTO_TYPE)
                    try {
                        Toast.makeText(context, context.getString(R.string.too_many_photos), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "You have too many photos on your work area", Toast.LENGTH_SHORT).show();
                    }
                else if (resType == Img.STICKER_TYPE)
                    Toast.makeText(context, context.getString(R.string.TooManyStickersMessage), Toast.LENGTH_SHORT).show();
                else if (resType == Img.TEXT_TYPE)
                    Toast.makeText(context, context.getString(R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        toast = true;
        // The id is taken before the Img is built. Sticker and photo counters go up here;
        // NUM_OF_TEXT is raised by makeBitmapByText instead.
        ++nextImageID;
        if (resType == Img.TEXT_TYPE && characteristic != null) {
            // Text Imgs get the result of copy() on the options rather than the caller's object.
            imgArrayList.add(new Img(nextImageID, bmp, 0, context.getResources(), resType, ((TextHelperOptions) characteristic).copy()));
        } else
            imgArrayList.add(new Img(nextImageID, bmp, 0, context.getResources(), resType, characteristic));
        imgArrayList.get(imgArrayList.size() - 1).load(bmp);

        if (resType == Img.STICKER_TYPE)
            ++PhotoEditingHelper.NUM_OF_STICKERS;
        else if (resType == Img.PHOTO_TYPE)
            ++PhotoEditingHelper.NUM_OF_SELECTED_IMAGES;
        invalidate();
        return true;
    }

    /**
     * The Img shown as the frame; onDraw paints it between photos and stickers, and addFrame and
     * removeFrame replace it.
     */
    public Img frame;

    /**
     * Frame size in pixels; setPos pins a frame to (0,0)-(realWidth,realHeight), or to the whole
     * container when realWidth is 0.
     */
    public int realWidth = 0, realHeight = 0;

    /**
     * Unloads and removes the frame Img and lowers the frame counter; the frame field keeps its
     * reference.
     */
    public void removeFrame() {
        if (frame != null) {
            removeImage(frame);
            --PhotoEditingHelper.NUM_OF_FRAMES;
            invalidate();
        }
    }

    /**
     * Any counted old frame is taken out of the list first, without unloading it. If the new
     * pattern resource fails to decode, the method returns with no frame in place.
     */
    public void addFrame(Frame newFrame) {
        if (PhotoEditingHelper.NUM_OF_FRAMES > 0) {
            imgArrayList.remove(frame);
            --PhotoEditingHelper.NUM_OF_FRAMES;
        }
        // Pattern frames: the decoded mask is copied into pomBM, then a texture or solid colour is
        // drawn over it with SRC_IN. That keeps colour only where the mask has alpha, so the
        // mask's shape is filled with the chosen fill.
        if (newFrame.isPatern()) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), newFrame.getResource());
            if (bmp == null) return;
            Bitmap pomBM = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(pomBM);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(false);
            c.drawBitmap(bmp, new Matrix(), p);

            Matrix matrix = new Matrix();

            Bitmap image;
            if (newFrame.getTextureResource() != 0) {
                image = makeBitmapFromTexture(BitmapFactory.decodeResource(context.getResources(), newFrame.getTextureResource()), bmp.getWidth(), bmp.getHeight());
            } else {
                image = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                try {
                    image.eraseColor(newFrame.getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Maps the fill onto the mask size; when the fill was built at the mask's size both
            // factors are 1.
            matrix.postScale((float) bmp.getWidth() / (float) image.getWidth(), (float) bmp.getHeight() / (float) image.getHeight());
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            c.drawBitmap(image, matrix, p);
            realWidth = newFrame.getFrameWidth();
            realHeight = newFrame.getFrameHeight();
            ++nextImageID;
            // The Img receives its own copies, so the three working bitmaps can be recycled just
            // below.
            imgArrayList.add(new Img(nextImageID, pomBM.copy(pomBM.getConfig(), true), 0, context.getResources(), Img.FRAME_TYPE, newFrame));

            imgArrayList.get(imgArrayList.size() - 1).load(pomBM.copy(pomBM.getConfig(), true));
            frame = imgArrayList.get(imgArrayList.size() - 1);
            ++PhotoEditingHelper.NUM_OF_FRAMES;
            invalidate();
            image.recycle();
            bmp.recycle();
            if (pomBM != null) pomBM.recycle();
            // selectLastImage skips frames, so this selects the topmost other item rather than the
            // frame.
            selectLastImage();
            return;
        }
        realWidth = newFrame.getFrameWidth();
        realHeight = newFrame.getFrameHeight();
        ++nextImageID;
        // Plain frames are loaded from the resource id, with an empty path, through
        // load(Resources).
        imgArrayList.add(new Img(nextImageID, "", newFrame.getResource(), context.getResources(), Img.FRAME_TYPE, newFrame));
        imgArrayList.get(imgArrayList.size() - 1).load(context.getResources());
        frame = imgArrayList.get(imgArrayList.size() - 1);
        ++PhotoEditingHelper.NUM_OF_FRAMES;
        invalidate();
        selectLastImage();
    }

    /**
     * Tiles a scaled texture to cover width x height. For a 500-pixel width and a 200-pixel
     * texture, sizeWidth = 500/200+1 = 3 tiles of 500/3 = 166 pixels, covering 498 pixels. A
     * texture wider than the target gives one tile scaled to the target width. The texture must
     * not be null.
     */
    public Bitmap makeBitmapFromTexture(Bitmap texture, float width, float height) {
        int sizeWidth = (int) width / texture.getWidth() + 1;
        int sizeHeight = (int) height / texture.getHeight() + 1;
        Bitmap bitmap = Bitmap.createScaledBitmap(texture, (int) width / sizeWidth, (int) height / sizeHeight, false);

        Bitmap bmp = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(bmp);

        for (int i = 0; i < sizeWidth; i++) {
            for (int j = 0; j < sizeHeight; j++) {
                comboImage.drawBitmap(bitmap, bitmap.getWidth() * i, bitmap.getHeight() * j, null);
            }
        }

        return bmp;
    }

    /**
     * Finds the selected Img by id, lowers the counter for its type, resets CURRENT_TEXT for
     * texts, then unloads and removes it. currentImageId keeps the removed id, so getSelectedImage
     * returns null afterwards. Frames change no counter.
     */
    public void removeSelected() {
        for (int i = 0; i < imgArrayList.size(); ++i) {
            if (currentImageId != imgArrayList.get(i).id)
                continue;
            if (imgArrayList.get(i).resType == Img.STICKER_TYPE)
                --PhotoEditingHelper.NUM_OF_STICKERS;
            else if (imgArrayList.get(i).resType == Img.PHOTO_TYPE)
                --PhotoEditingHelper.NUM_OF_SELECTED_IMAGES;
            else if (imgArrayList.get(i).resType == Img.TEXT_TYPE)
                --PhotoEditingHelper.NUM_OF_TEXT;
            if (imgArrayList.get(i).resType == Img.TEXT_TYPE) {
                PhotoEditingHelper.CURRENT_TEXT = "Sample text";
            }
            imgArrayList.get(i).unload();
            imgArrayList.remove(i);
            nothingSelected();
            break;
        }
    }

    /**
     * Scratch bitmap; makeBitmapByText hands a copy to the Img and recycles this one before it
     * returns.
     */
    Bitmap bmapForText;

    /**
     * Renders text into a bitmap in two passes, an outline stroke and then a fill, and adds it as
     * a new text Img or swaps it into the last one. A colour of 0 falls back to black outline or
     * cyan fill, and the given opacity is then ignored.
     */
    public void makeBitmapByText(String text, int textOpacity, int color, String font, int outlineOpacity, int outlineColor, float outlineSize, boolean lastValue) {
        if (!PhotoEditingHelper.dontDrawText) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int dens = dm.densityDpi;
            // Base size is twice the DefaultFontSize string, doubled again when the whole-inch
            // diagonal is 9 or more.
            int textSize = Integer.parseInt(context.getString(R.string.DefaultFontSize)) * 2;
            double wi = (double) width / (double) dens;
            double hi = (double) height / (double) dens;
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            double screenInches = Math.sqrt(x + y);
            if ((int) screenInches >= 9) {
                textSize = textSize * 2;
            }

            Paint myPaint = new Paint();
            myPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            if (outlineColor == 0) {
                myPaint.setColor(Color.BLACK);
            } else {
                myPaint.setColor(outlineColor);
                myPaint.setAlpha(outlineOpacity);
            }
            Typeface typeface = null;
            // "normal", "bold" and "italic" use built-in styles; any other name is loaded from
            // assets/fonts/, falling back to normal if that throws. A null font leaves the
            // typeface null.
            if (font != null) {
                if (font.equals("normal")) {
                    typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
                } else if (font.equals("bold")) {
                    typeface = Typeface.create((Typeface) null, Typeface.BOLD);
                } else if (font.equals("italic")) {
                    typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
                } else {
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                    } catch (Exception e) {
                        typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
                    }
                }
            }
            myPaint.setTypeface(typeface);
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(outlineSize);
            myPaint.setStrokeJoin(Paint.Join.ROUND);
            myPaint.setStrokeCap(Paint.Cap.ROUND);
            // On SDK 19 and 20 the text size is capped at 256.
            if (textSize > 256 && Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 21) {
                textSize = 256;
            }

            myPaint.setTextSize(textSize);
            Rect bounds = new Rect();
            myPaint.getTextBounds(text, 0, text.length(), bounds);
            int maxlengthPerLine = 0;
            String longestLine = "";
            // Picks the longest line by character count, not by measured width, to size the
            // bitmap.
            for (String line : text.split("\n")) {
                if (maxlengthPerLine < line.length()) {
                    maxlengthPerLine = line.length();
                    longestLine = line;
                }
            }
            Rect maxWidth = new Rect();
            myPaint.getTextBounds(longestLine, 0, maxlengthPerLine, maxWidth);

            if (maxWidth.width() == 0)
                bmapForText = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            else {
                try {
                    // Width is the longest line's measured width plus half the text size. Height
                    // is the whole text's bound height times the line count plus the same margin;
                    // for 2 lines, 300 pixels wide, bound height 60 and size 80, that gives
                    // 340x160. A zero width, or a failed allocation, gives a 1x1 bitmap.
                    bmapForText = Bitmap.createBitmap(maxWidth.width() + textSize / 2, bounds.height() * text.split("\n").length + textSize / 2, Bitmap.Config.ARGB_4444);
                } catch (Exception | OutOfMemoryError e) {
                    bmapForText = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                }
            }
            Canvas canvas = new Canvas(bmapForText);
            // X reduces to -left, which cancels the glyphs' left bearing; Y reduces to height
            // minus bottom, which puts the first baseline so the glyph bottoms sit at the bound
            // height. Each line then moves down one text size, and both axes get a quarter-size
            // inset.
            double X = (maxWidth.width()) / 2f - maxWidth.width() / 2f - maxWidth.left;
            double Y = (bounds.height()) / 2f + (bounds.height()) / 2f - bounds.bottom;
            int row = 0;
            for (String s : text.split("\n")) {
                canvas.drawText(s, (int) (X) + (textSize / 4), (int) Y + row++ * textSize + textSize / 4, myPaint);
            }
            myPaint.setStrokeWidth(0);
            myPaint.setStyle(Paint.Style.FILL);

            if (color == 0) {
                myPaint.setColor(Color.CYAN);
            } else {
                myPaint.setColor(color);
                myPaint.setAlpha(textOpacity);
            }
            myPaint.setTextSize(textSize);
            myPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            row = 0;

            for (String s : text.split("\n")) {
                canvas.drawText(s, (int) (X) + (textSize / 4), (int) Y + row++ * textSize + textSize / 4, myPaint);
            }

            // First text: if lastValue is false the placement is reset to the container centre at
            // scale 0.5. lastValues makes load(Bitmap) use that placement, and the text counter
            // rises only when addImage accepted the bitmap.
            if (isFirstText) {
                lastValues = true;
                if (!lastValue) {
                    lastY = PhotoEditorActivity.centerContainer.getHeight() / 2;
                    lastX = PhotoEditorActivity.centerContainer.getWidth() / 2;
                    lastScaleX = 0.5f;
                    lastScaleY = 0.5f;
                }

                boolean added = addImage(bmapForText.copy(bmapForText.getConfig(), true), Img.TEXT_TYPE, new TextHelperOptions(text, font, color, textOpacity, outlineColor, outlineOpacity, outlineSize));

                if (isFirstText && added) {
                    ++PhotoEditingHelper.NUM_OF_TEXT;
                }

                isFirstText = false;
            } else {
                lastValues = true;
                if (!lastValue) {
                    lastY = PhotoEditorActivity.centerContainer.getHeight() / 2;
                    lastX = PhotoEditorActivity.centerContainer.getWidth() / 2;
                    lastScaleX = 0.5f;
                    lastScaleY = 0.5f;
                }
                // Later texts rewrite the topmost text Img: the flips are reapplied to the new
                // bitmap, size and options are refreshed, and setPos with the unchanged transform
                // recomputes the bounding box for the new size.
                Img lastText = getLastImageByType(Img.TEXT_TYPE);
                Matrix matrix = new Matrix();
                Bitmap textBitmap = bmapForText.copy(bmapForText.getConfig(), true);
                if (lastText.flipX) {
                    matrix.preScale(-1, 1);
                    textBitmap = Bitmap.createBitmap(bmapForText.copy(bmapForText.getConfig(), true), 0, 0, bmapForText.getWidth(), bmapForText.getHeight(), matrix, true);
                }

                if (lastText.flipY) {
                    Matrix flipYMatrix = new Matrix();
                    flipYMatrix.preScale(1, -1);
                    textBitmap = Bitmap.createBitmap(textBitmap, 0, 0, textBitmap.getWidth(), textBitmap.getHeight(), flipYMatrix, true);
                }

                lastText.bMap = textBitmap;
                lastText.drawable = new BitmapDrawable(getResources(), lastText.bMap);
                lastText.width = lastText.drawable.getIntrinsicWidth();
                lastText.height = lastText.drawable.getIntrinsicHeight();
                lastText.charObject = new TextHelperOptions(text, font, color, textOpacity, outlineColor, outlineOpacity, outlineSize);
                lastText.setPos(lastText.centerX, lastText.centerY, lastText.scaleX, lastText.scaleY, lastText.angle);

                invalidate();
            }
            bmapForText.recycle();
            bmapForText = null;

            PhotoEditingHelper.CURRENT_TEXT = text;
        }
    }

    /**
     * With UI_Mode 1, (1&2)==0 makes scale true, (1&2)!=0 makes anisotropic false and (1&1)!=0
     * makes rotate true. The uniform scale passed is the mean of both axes, so 0.4 and 0.6 give
     * 0.5.
     */
    @Override
    public void getPositionAndScale(Img img, MultiTouchEditorController.PositionAndScale objPosAndScaleOut) {
        float x = img.getCenterX();
        float y = img.getCenterY();
        boolean scale = (UI_Mode & UI_SCALE) == 0;
        float scaleX = img.getScaleX();
        float scaleY = img.getScaleY();
        boolean anisotropicScale = (UI_Mode & UI_ANISOTROPIC_SCALE) != 0;
        float scaleXNew = img.getScaleX();
        float scaleYNew = img.getScaleY();
        boolean rotate = (UI_Mode & UI_ROTATE) != 0;
        float angle = img.getAngle();


        objPosAndScaleOut.set(x, y, scale, (scaleX + scaleY) / 2, anisotropicScale, scaleXNew, scaleYNew, rotate, angle);
    }

    /**
     * UI_SCALE and UI_ANISOTROPIC_SCALE share bit 0x2.
     */
    private static final int UI_SCALE = 0x2;
    private static final int UI_ANISOTROPIC_SCALE = 0x2;
    private static final int UI_ROTATE = 0x1;

    /**
     * Records the touch, then redraws only when setPos accepted the new transform; a rejected move
     * leaves the image where setPos reverted it.
     */
    @Override
    public boolean setPositionAndScale(Img img, MultiTouchEditorController.PositionAndScale newImgPosAndScale, MultiTouchEditorController.PointInfo touchPoint) {
        pointInfo.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    /**
     * Hit priority, top of list first: texts, then stickers, then any other non-frame type. A hit
     * text is raised to the top and its string is loaded into the hidden edit field with the
     * cursor at the end. In drawMode nothing can be picked.
     */
    @Override
    public EditWorkAreaView.Img getDraggableObjectAtPoint(MultiTouchEditorController.PointInfo touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        int num = imgArrayList.size();
        if (drawMode) return null;
        for (int i = num - 1; i >= 0; --i) {
            if (imgArrayList.get(i).resType == Img.TEXT_TYPE) {
                EditWorkAreaView.Img img = imgArrayList.get(i);
                if (img.containsPoint(x, y)) {
                    imgArrayList.remove(img);
                    imgArrayList.add(img);
                    PhotoEditorActivity.startFromEditText = true;
                    photoEditorActivity.hidenEdit.setText(((TextHelperOptions) img.charObject).text);
                    photoEditorActivity.hidenEdit.setSelection(photoEditorActivity.hidenEdit.getText().toString().length());
                    return img;
                }
            }
        }

        for (int i = num - 1; i >= 0; --i) {
            if (imgArrayList.get(i).resType == Img.STICKER_TYPE) {
                EditWorkAreaView.Img img = imgArrayList.get(i);
                if (img.containsPoint(x, y)) return img;
            }
        }

        for (int i = num - 1; i >= 0; --i) {
            if (imgArrayList.get(i).resType == Img.STICKER_TYPE) continue;
            if (imgArrayList.get(i).resType == Img.FRAME_TYPE) continue;
            EditWorkAreaView.Img img = imgArrayList.get(i);
            if (img.containsPoint(x, y)) return img;
        }

        return null;
    }

    /**
     * Raises the picked item and saves its transform into the last* fields as the fallback for
     * later rejected moves, then opens the footer for its type. A text's footer is refreshed only
     * while the keyboard is hidden. Ignored in drawMode; a null img only records the point and
     * redraws.
     */
    @Override
    public void selectObject(EditWorkAreaView.Img img, MultiTouchEditorController.PointInfo touchPoint) {
        if (!drawMode) {
            pointInfo.set(touchPoint);
            if (img != null) {


                currentImageId = img.id;
                if (listener != null) listener.onSelectImage(currentImageId);

                imgArrayList.remove(img);
                imgArrayList.add(img);
                if (img.path != null)
                    PhotoEditingHelper.selectedPath = img.path;
                lastX = img.getCenterX();
                lastY = img.getCenterY();
                lastScaleX = img.getScaleX();
                lastScaleY = img.getScaleY();
                lastAngle = img.getAngle();
                isImgSelected = true;

                if (img.resType == Img.PHOTO_TYPE) {
                    PhotoEditingHelper.selectedPath = img.path;
                    PhotoEditorActivity.permissionToCloseTextOptions = true;
                    photoEditorActivity.populatePhotoFooter();
                } else if (img.resType == Img.STICKER_TYPE) {
                    PhotoEditorActivity.permissionToCloseTextOptions = true;
                    photoEditorActivity.populateStickerFooter();
                    if (img.charObject != null)
                        PhotoEditingHelper.CURRENT_STICKER = (String) img.charObject;
                } else if (img.resType == Img.TEXT_TYPE) {
                    if (!PhotoEditorActivity.isKeyboardVisible) {
                        PhotoEditorActivity.cursorlastPlace = true;
                        PhotoEditingHelper.CURRENT_TEXT = img.charObject.toString();
                        photoEditorActivity.populateTextFooter();
                    }
                    photoEditorActivity.onTextSelected();
                }
            }
            invalidate();
        }
    }

    /**
     * Notifies the listener with the id that is still stored, so listeners get the same id for a
     * clear as for the last selection.
     */
    @Override
    public void nothingSelected() {
        if (listener != null) listener.onSelectImage(currentImageId);
        isImgSelected = false;
        invalidate();
    }

    /**
     * Inner, not static, so it reads the outer view's scale, realWidth, UI_Mode and resources.
     * onDraw also handles resType 4, which has no constant here.
     */
    public class Img {
        public static final int STICKER_TYPE = 0;
        public static final int PHOTO_TYPE = 1;
        public static final int TEXT_TYPE = 2;
        public static final int FRAME_TYPE = 3;
        public static final int BLENDER_TYPE = 5;

        /**
         * Wraps bMap for drawing; while it is null, draw only logs.
         */
        private Drawable drawable;
        public int width, height, displayWidth, displayHeight;
        public Bitmap bMap;
        private int resId;
        public int resType;
        private int id;
        /**
         * Centre in container pixels, per-axis scale, and angle in radians, turned into degrees
         * for drawing and hit tests.
         */
        public float centerX, centerY, scaleX, scaleY;
        /**
         * Unrotated bounding box computed by setPos from the centre, scale and intrinsic size.
         */
        public float minX, maxX, minY, maxY;
        /**
         * Each load variant runs only on the first call; later calls do nothing.
         */
        private boolean firstLoad = true;
        public float angle;
        public Object charObject;
        public int filterPosition = 38;
        public String path;
        public boolean flipY, flipX;
        public Bitmap nativeBitmap;

        public boolean isFlipY() {
            return flipY;
        }

        public boolean isFlipX() {
            return flipX;
        }

        /**
         * For an Img built around a bitmap it already has; path stays null.
         */
        public Img(int id, Bitmap bmp, int rId, Resources res, int type, Object charObject) {
            firstLoad = true;
            this.id = id;
            this.bMap = bmp;
            resId = rId;
            this.resType = type;
            this.firstLoad = true;
            this.charObject = charObject;
            flipY = false;
            flipX = false;
            nativeBitmap = null;
            filterPosition = 38;
            getMetrics(res);
        }

        /**
         * For an Img whose bitmap is decoded later, from path or resource, by load(Resources).
         */
        public Img(int id, String path, int rId, Resources res, int type, Object charObject) {
            firstLoad = true;
            this.id = id;
            this.path = path;
            resId = rId;
            this.resType = type;
            this.charObject = charObject;
            flipY = false;
            flipX = false;
            nativeBitmap = null;
            filterPosition = 38;
            getMetrics(res);
        }

        /**
         * Orders the display sides by orientation: a 1080x1920 screen gives 1080x1920 in portrait
         * and 1920x1080 in landscape.
         */
        private void getMetrics(Resources res) {
            DisplayMetrics dm = res.getDisplayMetrics();
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
            } else {
                displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
            }
            if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
            } else {
                displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
            }
        }

        /**
         * A resource id above 0 decodes that resource aimed at 250*scale pixels, rounded;
         * otherwise the file at path is decoded aimed at 125*scale. With scale 3 that is 750 or
         * 375. EXIF rotation is applied whenever a path is set.
         */
        public void load(Resources res) {
            if (firstLoad) {
                getMetrics(res);
                if (resId > 0) {
                    bMap = ImageEditorHelper.decodeSampledBitmapFromResource(res, resId, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                    if (path != null) {
                        bMap = ExifUtil.rotateBitmap(path, bMap);
                    }
                } else {
                    bMap = ImageEditorHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                    if (path != null) {
                        bMap = ExifUtil.rotateBitmap(path, bMap);
                    }
                }

                drawable = new BitmapDrawable(getResources(), bMap);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                // The default centre comes from the container's layout parameters, not its
                // measured size.
                float cx = PhotoEditorActivity.centerContainer.getLayoutParams().width / 2, cy = PhotoEditorActivity.centerContainer.getLayoutParams().height / 2;
                float sx = 1, sy = 1;


                if (firstInit) {
                    // Grow until the image covers its grid cell, then shrink back to fit
                    while (!(width * sx >= imgWidth && height * sy >= imgHeight)) {
                        sx = (float) (sx * 1.1);
                        sy = sx;
                    }
                    // For a 400x300 image in a 500x500 cell, growth stops at about 1.77 (709x531).
                    // Shrinking then runs while both sides still exceed the cell and ends near
                    // 1.66 (664x498).
                    while ((width * sx > imgWidth && height * sy > imgHeight)) {
                        sx = (float) (sx - 0.005 * sx);
                        sy = sx;
                    }

                }
                firstLoad = false;
                // During grid setup the image goes to the cell centre InitTask put in lastX and
                // lastY, at the fitted scale. Otherwise it takes the saved transform or the
                // container centre.
                if (firstInit && lastValues) {
                    setPos(lastX, lastY, sx, sy, 0);
                    lastValues = false;
                } else if (lastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lastValues = false;
                } else {
                    setPos(cx, cy, sx, sy, 0);
                }
            }
        }

        /**
         * Decodes the whole file. An image wider than a third of the container is scaled down to
         * that third: a 900-pixel container and a 600-pixel image give 300/600 = 0.5.
         */
        public void load(String path) {
            if (firstLoad) {
                bMap = BitmapFactory.decodeFile(path);

                drawable = new BitmapDrawable(getResources(), bMap);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float cx = PhotoEditorActivity.centerContainer.getLayoutParams().width / 2, cy = PhotoEditorActivity.centerContainer.getLayoutParams().height / 2;
                float sx = 1, sy = 1;

                if (width > PhotoEditorActivity.centerContainer.getLayoutParams().width / 3) {
                    sx = (PhotoEditorActivity.centerContainer.getLayoutParams().width / 3) / (float) width;
                    sy = sx;
                }

                firstLoad = false;
                if (lastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lastValues = false;
                } else {
                    setPos(cx, cy, sx, sy, 0);
                }
            }
        }

        /**
         * Takes the given bitmap as is. Text is centred on the display with a random horizontal
         * offset of up to 10 pixels; other types go to the container centre. Both use scale 1
         * unless lastValues is set.
         */
        public void load(Bitmap bmp) {
            if (firstLoad) {
                bMap = bmp;

                drawable = new BitmapDrawable(getResources(), bMap);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                float cx, cy;
                if (resType == TEXT_TYPE) {
                    cx = (displayWidth / 2) + (float) Math.random() * 10;
                    cy = displayHeight / 2;
                } else {
                    cx = PhotoEditorActivity.centerContainer.getLayoutParams().width / 2;
                    cy = PhotoEditorActivity.centerContainer.getLayoutParams().height / 2;
                }
                float sx = 1, sy = 1;

                firstLoad = false;
                if (lastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lastValues = false;
                } else {
                    setPos(cx, cy, sx, sy, 0);
                }
            }
        }

        /**
         * Recycles both bitmaps and drops the drawable and options; the Img stays usable only as
         * an empty placeholder.
         */
        public void unload() {
            drawable = null;
            if (bMap != null) {
                bMap.recycle();
                bMap = null;
            }
            if (nativeBitmap != null) {
                nativeBitmap.recycle();
                nativeBitmap = null;
            }
            charObject = null;
            System.gc();
        }

        /**
         * With the anisotropic bit clear, as for UI_Mode 1, both axes take the controller's single
         * uniform scale.
         */
        public boolean setPos(MultiTouchEditorController.PositionAndScale newImgPosAndScale) {
            return setPos(
                    newImgPosAndScale.getXOff(),
                    newImgPosAndScale.getYOff(),
                    (UI_Mode & UI_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX() : newImgPosAndScale.getScale(),
                    (UI_Mode & UI_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
                    newImgPosAndScale.getAngle()
            );
        }

        /**
         * width / 2 is integer division, so an odd width loses half a pixel from the box.
         */
        public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
            final float scaledWidth = width / 2 * scaleX;
            final float scaledHeight = height / 2 * scaleY;

            float minX = centerX - scaledWidth;
            float minY = centerY - scaledHeight;
            float maxX = centerX + scaledWidth;
            float maxY = centerY + scaledHeight;


            // Frames ignore the requested centre and angle and are pinned to the container or to
            // realWidth x realHeight; they never fail.
            if (resType == Img.FRAME_TYPE) {
                if (realWidth == 0) {
                    centerX = (PhotoEditorActivity.centerContainer.getWidth()) / 2;
                    centerY = (PhotoEditorActivity.centerContainer.getHeight()) / 2;
                    minX = 0;
                    minY = 0;
                    maxX = PhotoEditorActivity.centerContainer.getWidth();
                    maxY = PhotoEditorActivity.centerContainer.getHeight();
                    angle = 0;
                } else {
                    centerX = realWidth / 2;
                    centerY = realHeight / 2;
                    minX = 0;
                    minY = 0;
                    maxX = realWidth;
                    maxY = realHeight;
                    angle = 0;
                }
            } else {
                // Rejects a box that would leave less than screenMargin inside the container on
                // any side, unless changeAspect is set. In a 1000-pixel-wide container with a 98
                // margin, a minX past 902 or a maxX under 98 fails. The last* values are written
                // back so the image stays in its previous state.
                if ((minX > PhotoEditorActivity.centerContainer.getLayoutParams().width - screenMargin ||
                        maxX < screenMargin ||
                        minY > PhotoEditorActivity.centerContainer.getLayoutParams().height - screenMargin ||
                        maxY < screenMargin) && !PhotoEditingHelper.changeAspect) {
                    this.centerX = lastX;
                    this.centerY = lastY;
                    this.scaleX = lastScaleX;
                    this.scaleY = lastScaleY;
                    this.angle = lastAngle;
                    return false;
                }
                // Outside grid setup, scale must stay between 0.1 and 3, or 1.5 for text; a
                // rejection reverts to the last* transform as above.
                float scaleConst = 3;
                if (resType == Img.TEXT_TYPE) {
                    scaleConst = 1.5f;
                }
                if (scaleX > scaleConst && firstInit != true || scaleY > scaleConst && firstInit != true || scaleX < 0.1 && firstInit != true || scaleY < 0.1 && firstInit != true) {
                    this.centerX = lastX;
                    this.centerY = lastY;
                    this.scaleX = lastScaleX;
                    this.scaleY = lastScaleY;
                    this.angle = lastAngle;
                    return false;
                }
            }
            // Only accepted transforms update last*. The stored scale is capped at 3, which
            // applies during grid setup when the limits above are skipped.
            lastX = centerX;
            lastY = centerY;
            lastScaleX = scaleX;
            lastScaleY = scaleY;
            lastAngle = angle;
            this.centerX = centerX;
            this.centerY = centerY;
            this.scaleX = scaleX > 3 ? 3 : scaleX;
            this.scaleY = scaleY > 3 ? 3 : scaleY;
            this.angle = angle;
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;

            return true;
        }


        /**
         * Points exactly on an edge count as inside.
         */
        public boolean inclusiveContains(RectF r, float px, float py) {
            return px <= r.right && px >= r.left && py <= r.bottom && py >= r.top;
        }


        public boolean containsPoint(float scrnX, float scrnY) {
            float[] point = new float[]{scrnX, scrnY};
            return pointInRotatedRect(point, new RectF(minX, minY, maxX, maxY), (float) (angle * 180 / Math.PI));
        }

        /**
         * Maps the touch back through the inverse of the item's rotation about the box centre,
         * then tests it against the unrotated box, so the hit area turns with the drawn image.
         */
        public boolean pointInRotatedRect(float[] point, RectF bound, float rot) {
            boolean ret = false;

            // Create a new matrix for rotation
            Matrix rotation = new Matrix();

            // Copy the points because mapPoints works in place.
            float[] mapped = Arrays.copyOf(point, 2);

            rotation.setRotate(rot, bound.centerX(), bound.centerY());
            Matrix inverse = new Matrix();
            boolean invertible = rotation.invert(inverse);
            if (invertible) {
                inverse.mapPoints(mapped);
                ret = inclusiveContains(bound, mapped[0], mapped[1]);
            }

            return ret;
        }


        /**
         * Places the drawable in the unrotated box and rotates the canvas about the box centre;
         * save and restore keep that rotation from reaching items drawn after it.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();
                float px = (maxX + minX) / 2;
                float py = (maxY + minY) / 2;
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.translate(px, py);
                canvas.rotate(angle * 180 / (float) Math.PI);
                canvas.translate(-px, -py);
                drawable.draw(canvas);
                canvas.restore();
            } else
                Log.v("testLog", "drawable null");
        }


        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getAngle() {
            return angle;
        }
    }

    /**
     * Builds and loads the initial photos in the background, then selects the top photo and hides
     * the progress bar on the UI thread.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        ArrayList<String> imagesPath;
        int[] rez;

        public InitTask(ArrayList<String> imagesPath, int[] rez) {
            this.imagesPath = imagesPath;
            this.rez = rez;
        }

        /**
         * Ids are consecutive because nextImageID rises once before the loop and once after each
         * path. In blender mode the last path is skipped and the others become BLENDER_TYPE.
         */
        @Override
        public Boolean doInBackground(Void... params) {
            Resources res = EditWorkAreaView.this.context.getResources();


            if (imagesPath != null) {
                nextImageID++;
                if (rez != null) {
                    firstInit = true;
                }
                for (int i = 0; i < imagesPath.size(); i++) {
                    if (!Settings.getInstance(context).isBlender()) {
                        imgArrayList.add(new EditWorkAreaView.Img(nextImageID, imagesPath.get(i), -1, res, Img.PHOTO_TYPE, imagesPath.get(i)));
                    } else {
                        if (i < imagesPath.size() - 1) {
                            imgArrayList.add(new EditWorkAreaView.Img(nextImageID, imagesPath.get(i), -1, res, Img.BLENDER_TYPE, imagesPath.get(i)));
                        }
                    }
                    nextImageID++;
                }
                paint = new Paint();
                path = new Path();
                bmapPaint = new Paint(Paint.DITHER_FLAG);
            }

            int num = imgArrayList.size();
            ArrayList<Pair<Integer, Integer>> position = new ArrayList<>();
            // Grid mode: cells are the container split by rez[0] columns and rez[1] rows, and
            // centres are listed column by column. A 900x600 container with rez {3,2} gives
            // 300x300 cells: index 0 is (150,150), index 1 is (150,450), index 2 is (450,150).
            if (firstInit && rez != null) {
                imgWidth = (rez[0] > 0 ? centerContainerWidth / rez[0] : centerContainerWidth);
                imgHeight = (rez[1] > 0 ? centerContainerHeight / rez[1] : centerContainerHeight);
                for (int i = 0; i < (rez[0] > 0 ? rez[0] : 1); i++) {
                    for (int j = 0; j < (rez[1] > 0 ? rez[1] : 1); j++) {
                        Integer x = (int) (imgWidth / 2 + i * imgWidth);
                        Integer y = (int) (imgHeight / 2 + j * imgHeight);
                        position.add(new Pair<Integer, Integer>(x, y));
                    }
                }
                lastValues = true;
                // Only collage mode loads images here, each at its cell centre through lastX and
                // lastY; images beyond rez[0]*rez[1] stay unloaded.
                if (Settings.getInstance(context).isCollage()) {
                    for (int i = 0; i < num; i++) {
                        if (rez[0] * rez[1] > i) {
                            lastValues = true;
                            lastX = position.get(i).first;
                            lastY = position.get(i).second;

                            imgArrayList.get(i).load(res);

                        }
                    }
                }

            } else {
                // Without a grid every Img is loaded, where lastValues decides whether it takes
                // the saved transform or the container centre.
                for (int i = 0; i < num; ++i) {
                    imgArrayList.get(i).load(res);
                }
            }
            // Cleared after loading so that later setPos calls apply the scale limits.
            firstInit = false;

            return true;
        }


        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread: selects the topmost photo if any items exist, redraws and hides
         * the progress bar.
         */
        @Override
        public void onPostExecute(Boolean result) {

            if (EditWorkAreaView.this.imgArrayList.size() > 0)
                EditWorkAreaView.this.selectLastImageByType(Img.PHOTO_TYPE);
            EditWorkAreaView.this.invalidate();
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();

        }
    }

}
