/*
 * Shows one photo inside a fixed container and lets the user drag and pinch it, while keeping the
 * photo large enough to cover the container with no gaps. InitTask decodes the listed photo paths
 * off the UI thread into Img entries. Its onPostExecute then blurs the first photo for the
 * background role, or applies the activity's chosen GPUImage filter for the pip role.
 * MultiTouchEditorController drives gestures through getDraggableObjectAtPoint, selectObject,
 * getPositionAndScale and setPositionAndScale, which end in Img.setPos. Position state lives in
 * static last* fields that every instance shares, so setPos, selection and loading all read and
 * write the same values.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.pip;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoPipPhotoEditorActivity;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.MultiTouchEditorController;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;

public class EditPipAreaView extends View
        implements MultiTouchEditorController.MultiTouchObjectCanvas<EditPipAreaView.Img> {


    static float imageWidth;
    static float imageHeight;

    /**
     * Last accepted position, shared by all instances because they are static. setPos clamps
     * against them and stores into them. Selection copies the picked image's values in, and load
     * or reloadImage reuse them when lastValues is true.
     */
    public static float lastCenterX;
    public static float lastCenterY;
    public static float lastScaleX = 1;
    public static float lastScaleY = 1;
    public static boolean lastValues = false;

    private Bitmap bitmap;
    public Paint paint;
    /**
     * setScale overwrites this with one tenth of the screen width minus 10, using integer
     * division. For example, a 1080 px wide screen gives 108 - 10 = 98.
     */
    private static float SCREEN_MARGIN = 100;

    /**
     * Static, so only the first size change seen while it is true creates the offscreen bitmap.
     * Later instances and later resizes keep that first bitmap.
     */
    public static boolean firstCanvasInit = true;

    public float centerContainerWidth;
    public float centerContainerHeight;
    public static boolean isImageSelected = false;
    public static float lastAngle = 0;
    public Img frame;


    /**
     * onDraw paints only index 0. Selecting an image moves it to the end of the list.
     */
    public ArrayList<Img> images = new ArrayList<Img>();
    /**
     * -1 means nothing is selected. getSelectedImage then returns null.
     */
    int currentImageId = -1;
    /**
     * doInBackground increments this before the first add, so on a fresh view the ids start at 1.
     */
    int nextImageID = 0;
    public Canvas mCanvas;
    public Paint bitmapPaint;
    private MultiTouchEditorController<Img> multiTouchController = new MultiTouchEditorController<Img>(
            this);
    private MultiTouchEditorController.PointInfo currTouchPoint = new MultiTouchEditorController.PointInfo();
    // bit flags: 1 = angle is updated by touch, 2 = x and y are scaled independently
    private int UI_Mode = 1;
    private Paint linePaintTouchPointCircle = new Paint();
    OnSelectInterface listener;
    /**
     * Screen-size factor from setScale. load and reloadImage multiply their decode target sizes by
     * it.
     */
    float scale = 0;
    public int realWidth = 0;
    public int realHeight = 0;
    /**
     * Chooses the role of this view: which selection state lets touches through, and whether the
     * first photo is blurred after loading.
     */
    public boolean backgroundView = false;

    /**
     * Removes only the first entry whose id matches, and recycles its bitmaps before dropping it.
     * With no match, for example when the id is -1, nothing changes and the selection is not
     * cleared.
     */
    public void removeSelected() {
        for (int i = 0; i < images.size(); i++) {
            if (currentImageId == images.get(i).id) {
                images.get(i).unload();
                images.remove(i);
                nothingSelected();
                break;
            }
        }
    }

    /**
     * Tells the listener -1 so it can drop any per-image controls. Then it clears the static flag
     * and redraws.
     */
    public void nothingSelected() {
        currentImageId = -1;
        if (listener != null) {
            listener.onSelectImage(currentImageId);
        }
        isImageSelected = false;
        invalidate();
    }


    public void setPhotoEditorActivity(PhotoPipPhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
    }


    public void setEditorActivity(PhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
    }

    PhotoEditorActivity photoEditorActivity;

    /**
     * Delegates through the two-argument constructor to the three-argument one, so setScale has
     * already run by the time the fields are set again here.
     */
    public EditPipAreaView(Context context) {
        this(context, null);
        this.context = context;

        frame = null;

    }

    public void setListener(OnSelectInterface listener) {
        this.listener = listener;
    }

    /**
     * Estimates the physical diagonal from pixel size and dpi and multiplies density by 2 above 9
     * inches or by 1.5 above 6 inches. For example, 1080x1920 at 420 dpi gives about 2203 / 420 ≈
     * 5.2 inches, so scale stays at the density. A 1600x2560 screen at 240 dpi gives about 12.6
     * inches, so a density of 1.5 becomes 3.0.
     */
    public void setScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        double diagonalInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels
                + metrics.heightPixels * metrics.heightPixels) / metrics.densityDpi;

        scale = metrics.density;

        if (diagonalInches > 9) {
            scale = scale * 2.0f;
        } else if (diagonalInches > 6) {
            scale = (float) (scale * 1.5);
        }
        SCREEN_MARGIN = metrics.widthPixels / 10 - 10;
    }

    Context context;

    public EditPipAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();

        frame = null;

    }

    public EditPipAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        setScale();
        frame = null;
    }

    /**
     * Recycles every image's bitmaps and the offscreen bitmap, then empties the list.
     * firstCanvasInit stays false, so onSizeChanged does not create a new offscreen bitmap
     * afterwards.
     */
    public void clearPiPAreaView() {
        unloadImages();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        images.clear();
        System.gc();
    }

    public void setCenterContainerWidth(float centerContainerWidth) {
        this.centerContainerWidth = centerContainerWidth;
    }

    public void setCenterContainerHeight(float centerContainerHeight) {
        this.centerContainerHeight = centerContainerHeight;
    }

    /**
     * Each path becomes a new Img that doInBackground appends to images off the UI thread.
     * Anything that reads images before onPostExecute may see the list only partly filled.
     */
    public void init(ArrayList<String> images, int[] rez) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The serial executor runs one view's load after the other's, off the UI thread,
            // because setPos shares the static last* fields between the background and pip views.
            new InitTask(images, rez).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                    (Void[]) null);
        } else {
            new InitTask(images, rez).execute((Void) null);
        }
    }

    /**
     * Decodes in doInBackground, then post-processes on the UI thread in onPostExecute. firstInit
     * is raised for the whole run, so setPos stores the initial fit without clamping.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {

        ArrayList<String> imagesPath;
        int[] rez;

        public InitTask(ArrayList<String> images, int[] rez) {
            this.imagesPath = images;
            this.rez = rez;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Resources res = context.getResources();

            // With a null path list no entries are added, and the loop below only loads images
            // that are already in the list.
            if (imagesPath != null) {
                nextImageID++;
                for (int i = 0; i < imagesPath.size(); i++) {
                    // Each path becomes a photo entry of type 1 with resource id -1. That makes
                    // load decode from the file path, and only photos of type 1 can be hit by
                    // touch.
                    images.add(new Img(nextImageID, imagesPath.get(i), -1, res, 1, imagesPath.get(i)));
                    nextImageID++;
                }
                bitmapPaint = new Paint(Paint.DITHER_FLAG);
            }

            // Calls load on every entry, including older ones. load returns at once for entries
            // whose firstLoad is already false, so those are not decoded again.
            int size = images.size();
            for (int i = 0; i < size; i++) {
                images.get(i).load(res);
            }

            return true;
        }

        /**
         * Raised before doInBackground runs, so load takes the centered fit even when lastValues
         * is set, and setPos skips clamping.
         */
        protected void onPreExecute() {
            firstInit = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // Draws the decoded photo right away, before any filter result replaces it.
            invalidate();
            // photoEditorActivity must have been set through setPhotoEditorActivity or
            // setEditorActivity before the task finishes, because its progress bar is hidden here.
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();
            // A photo that failed to decode has no bitmap to blur.
            if (backgroundView && images.get(0).bmap != null) {
                // Blurs a copy of the unfiltered original if one is kept, else of the current
                // bitmap. The blurred result becomes both bmap and a fresh nativeBitmap, so later
                // filters on the background start from the blurred image.
                Img img = images.get(0);
                Bitmap nativeBitmap;
                if (img.nativeBitmap == null) {
                    nativeBitmap = img.bmap.copy(img.bmap.getConfig(), true);
                } else {
                    nativeBitmap = img.nativeBitmap.copy(img.nativeBitmap.getConfig(), true);
                }


                // Tells the next load or reloadImage to start from the shared last* values rather
                // than a centered fit.
                EditPipAreaView.lastValues = true;


                GPUImage processing = new GPUImage(context);
                processing.setImage(nativeBitmap);
                processing.setFilter(new GPUImageBoxBlurFilter());
                img.bmap = processing.getBitmapWithFilterApplied();

                img.nativeBitmap = img.bmap.copy(img.bmap.getConfig(), true);

                img.drawable = new BitmapDrawable(getResources(), img.bmap);
                img.filterPosition = 21;

                invalidate();
                // The working copy is no longer needed once the blurred result is stored.
                nativeBitmap.recycle();

            } else if (PhotoPipPhotoEditorActivity.pip_filter != null && images != null && images.size() > 0) {
                Img img = images.get(0);

                if (img.resourceType == 1) {
                    Bitmap nativeBitmap = null;
                    // On the first filter, an unfiltered copy is saved in nativeBitmap so that
                    // later filters start from the original and do not stack.
                    if (img.nativeBitmap == null) {

                        // When decoding left bmap null, this waits one second and checks again. If
                        // bmap is still null, no filter is applied.
                        if (img.bmap == null) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (img.bmap != null) {
                            nativeBitmap = img.bmap.copy(img.bmap.getConfig(), true);
                            img.nativeBitmap = img.bmap.copy(img.bmap.getConfig(), true);
                        }
                    } else {
                        nativeBitmap = img.nativeBitmap.copy(img.nativeBitmap.getConfig(), true);
                    }

                    EditPipAreaView.lastValues = true;

                    if (nativeBitmap != null) {
                        GPUImage processing = new GPUImage(context);
                        processing.setImage(nativeBitmap);
                        processing.setFilter(PhotoPipPhotoEditorActivity.pip_filter);
                        img.bmap = processing.getBitmapWithFilterApplied();

                        img.drawable = new BitmapDrawable(getResources(), img.bmap);
                        // Records which filter was applied, taken from the activity's static
                        // position.
                        img.filterPosition = PhotoPipPhotoEditorActivity.positionfilter;

                        invalidate();
                        nativeBitmap.recycle();
                    }
                }

            }

            // From here on, setPos clamps every gesture to the container.
            firstInit = false;
        }

        @Override
        protected void onCancelled() {
            firstInit = false;
        }
    }

    /**
     * While true, setPos stores requested values as they come, only capping scale at 5, and load
     * ignores lastValues.
     */
    public boolean firstInit;

    public void unloadImages() {
        int size = images.size();
        for (int i = 0; i < size; i++) {
            images.get(i).unload();
        }
    }

    /**
     * Only the first entry is drawn. The offscreen mCanvas is not used here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (images.size() != 0) {
            if (images.get(0) != null) {
                images.get(0).draw(canvas);
            }
        }
    }

    /**
     * Returns false, so the event is not consumed, unless the app is in PIP mode and this view's
     * role (background or pip) is the selected one. Only then does the multitouch controller see
     * the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean retVal = false;

        if (backgroundView) {
            if (PhotoEditorActivity.WHAT_IS_SELECTED == PhotoEditingHelper.PIP_BACKGROUND
                    && PhotoEditorActivity.currentMainType == PhotoEditingHelper.PIP) {
                retVal = multiTouchController.onTouchEvent(event);
            }
        } else {
            if (PhotoEditorActivity.WHAT_IS_SELECTED == PhotoEditingHelper.PIP_PIP
                    && PhotoEditorActivity.currentMainType == PhotoEditingHelper.PIP) {
                retVal = multiTouchController.onTouchEvent(event);
            }
        }

        return retVal;
    }

    /**
     * Sizes the offscreen ARGB_8888 bitmap to the first size this view is given.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (firstCanvasInit) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(bitmap);
            firstCanvasInit = false;
        }
    }

    /**
     * One placed image. The angle is in radians, as draw and containsPoint convert it to degrees.
     * minX to maxY is the drawn rectangle before rotation.
     */
    public class Img {

        public Drawable drawable;
        public Bitmap bmap;
        public float minX, maxX, minY, maxY;           // bounding box at angle=0

        public float centerX, centerY, scaleX, scaleY, angle;
        public int width, height;  // width and height of unscaled, unrotated drawable
        public boolean flipX, flipY;

        public Object characteristic;

        public String path;
        /**
         * Unfiltered copy that filters are applied to. It is null until the first filter or
         * reloadImage.
         */
        public Bitmap nativeBitmap;

        /**
         * -1 means no filter has been applied.
         */
        public int filterPosition = -1;
        /**
         * 1 marks a photo. Only type 1 entries can be picked by touch, and only they get the pip
         * filter.
         */
        public int resourceType;

        public int displayWidth;
        public int displayHeight;

        /**
         * Makes each load overload act once per image. reloadImage ignores it and always
         * re-decodes.
         */
        private boolean firstLoad = true;

        private int id;
        private int resourceId;

        public Img(int id, String path, int rid, Resources res, int type, Object characteristic) {
            this.id = id;
            this.path = path;
            resourceId = rid;
            resourceType = type;
            this.characteristic = characteristic;
            flipX = false;
            flipY = false;
            nativeBitmap = null;
            filterPosition = -1;

            getMetrics(res);
        }

        public Img(int id, Bitmap bmp, int rid, Resources res, int type, Object characteristic) {
            this.id = id;
            this.bmap = bmp;
            resourceId = rid;
            resourceType = type;
            this.characteristic = characteristic;
            flipX = false;
            flipY = false;
            nativeBitmap = null;
            filterPosition = -1;

            getMetrics(res);
        }

        public boolean isFlipY() {
            return flipY;
        }

        public boolean isFlipX() {
            return flipX;
        }

        /**
         * Takes the longer screen side as width in landscape and the shorter side in portrait,
         * whatever order the metrics report. For example, 1080x2340 gives 1080 wide in portrait
         * and 2340 wide in landscape.
         */
        private void getMetrics(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
            displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * A positive resourceId decodes a resource at about 250*scale px. Otherwise the file at
         * path is decoded at about 125*scale px; for example, scale 2.625 gives (int)(328.125 +
         * 0.5) = 328. Either result is then turned by the file's EXIF data, and the photo is
         * placed with the fitted scale.
         */
        public void load(Resources res) {
            if (firstLoad) {
                getMetrics(res);
                if (resourceId > 0) {
                    bmap = ImageEditorHelper.decodeSampledBitmapFromResource(res, resourceId, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                    if (path != null)
                        bmap = ExifUtil.rotateBitmap(path, bmap);
                } else {
                    bmap = ImageEditorHelper.decodeSampledBitmapFromResource(path, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                    if (path != null)
                        bmap = ExifUtil.rotateBitmap(path, bmap);
                }
                drawable = new BitmapDrawable(getResources(), bmap);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float x, y, s;

                x = centerContainerWidth / 2;
                y = centerContainerHeight / 2;

                Log.e("centriram sliku na : ", String.valueOf(x) + ", " + String.valueOf(y));

                s = 1;

                // Grows the scale in 0.05 steps until the image covers the container in both
                // directions, then adds a 0.2 margin. For example, 400x300 in 800x900 stops near
                // 3.0 and ends near 3.2. An image that failed to decode has no size and keeps
                // scale 1.2.
                while (width > 0 && height > 0 && !(centerContainerWidth <= width * s && centerContainerHeight <= height * s))
                    s += 0.05;

                s += 0.2;

                float sx, sy;
                sx = sy = s;
                firstLoad = false;

                // During InitTask the centered fit wins even if lastValues is set. Otherwise
                // lastValues restores the shared position and angle. lastValues is cleared in both
                // cases so that only one load consumes it.
                if (firstInit && lastValues) {
                    setPos(x, y, sx, sy, 0.0f);
                    lastValues = false;
                } else if (lastValues) {
                    setPos(lastCenterX, lastCenterY, lastScaleX, lastScaleY, lastAngle);
                    lastValues = false;
                } else {
                    setPos(x, y, sx, sy, 0.0f);
                }
            }

        }

        /**
         * Uses the given bitmap as it is, with no decode or EXIF turn. When lastValues is set it
         * restores the shared position, but with angle 0 and without the firstInit check.
         */
        public void load(Bitmap bmp) {
            if (firstLoad) {
                this.bmap = bmp;
                drawable = new BitmapDrawable(getResources(), bmap);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float x, y, s;

                x = centerContainerWidth / 2;
                y = centerContainerHeight / 2;

                s = 1;

                while (!(centerContainerWidth <= width * s && centerContainerHeight <= height * s))
                    s += 0.05;

                s += 0.2;

                float sx, sy;
                sx = sy = s;
                firstLoad = false;

                if (lastValues) {
                    setPos(lastCenterX, lastCenterY, lastScaleX, lastScaleY, 0.0f);
                    lastValues = false;
                } else {
                    setPos(x, y, sx, sy, 0.0f);
                }
            }
        }

        /**
         * Decodes the file at full size and adds no 0.2 margin, so scale is the first 0.05 step
         * that covers the container. For example, 400x300 in 800x900 stops near 3.0.
         */
        public void load(String path) {
            if (firstLoad) {
                this.bmap = BitmapFactory.decodeFile(path);
                drawable = new BitmapDrawable(getResources(), bmap);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float x, y, s;

                x = centerContainerWidth / 2;
                y = centerContainerHeight / 2;

                s = 1;

                while (!(centerContainerWidth <= width * s && centerContainerHeight <= height * s)) {
                    s += 0.05;
                }
                float sx, sy;
                sx = sy = s;
                firstLoad = false;

                if (lastValues) {
                    setPos(lastCenterX, lastCenterY, lastScaleX, lastScaleY, 0.0f);
                    lastValues = false;
                } else {
                    setPos(x, y, sx, sy, 0.0f);
                }
            }
        }

        /**
         * Swaps in a new photo whatever firstLoad says, keeping an unfiltered copy for later
         * filters. It then recomputes the fit and picks the position by the same rules as
         * load(Resources).
         */
        public void reloadImage(String selectedPath) {

            this.path = selectedPath;
            bmap = ImageEditorHelper.decodeSampledBitmapFromResource(selectedPath, (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
            if (path != null)
                bmap = ExifUtil.rotateBitmap(path, bmap);
            nativeBitmap = bmap.copy(bmap.getConfig(), true);
            drawable = new BitmapDrawable(getResources(), bmap);

            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();

            float x, y, s;

            x = centerContainerWidth / 2;
            y = centerContainerHeight / 2;

            Log.e("centriram sliku na : ", String.valueOf(x) + ", " + String.valueOf(y));

            s = 1;

            while (!(centerContainerWidth <= width * s && centerContainerHeight <= height * s))
                s += 0.05;

            s += 0.2;

            float sx, sy;
            sx = sy = s;

            if (firstInit && lastValues) {
                setPos(x, y, sx, sy, 0.0f);
                lastValues = false;
            } else if (lastValues) {
                setPos(lastCenterX, lastCenterY, lastScaleX, lastScaleY, lastAngle);
                lastValues = false;
            } else {
                setPos(x, y, sx, sy, 0.0f);
            }
        }

        /**
         * drawable is cleared first, so draw logs and skips instead of painting recycled bitmaps.
         */
        public void unload() {
            drawable = null;
            if (bmap != null) {
                bmap.recycle();
                bmap = null;
            }
            if (nativeBitmap != null) {
                nativeBitmap.recycle();
                nativeBitmap = null;
            }
            characteristic = null;
            System.gc();
        }

        /**
         * Bit 2 of UI_Mode picks separate x and y scales. With UI_Mode = 1, both axes get the
         * controller's uniform scale. The angle is passed on, but setPos below stores 0.
         */
        public boolean setPos(MultiTouchEditorController.PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                    (UI_Mode & 2) != 0 ? newImgPosAndScale.getScaleX()
                            : newImgPosAndScale.getScale(),
                    (UI_Mode & 2) != 0 ? newImgPosAndScale.getScaleY()
                            : newImgPosAndScale.getScale(), newImgPosAndScale.getAngle());
        }

        /**
         * Keeps the image covering the container. minScaleValue is the larger of container/size
         * per axis; for 400x300 in 800x900 that is max(2, 3) = 3. An edge that comes inside the
         * container snaps back to it: at scale 3.2 the half width is 200*3.2 = 640, so a drag to
         * centerX 700 (left edge at 60) snaps to centerX 640. A scale outside 3..5 is replaced by
         * the last accepted one, raised to at least 3.
         */
        public boolean setPos(float centerX, float centerY, float scaleX, float scaleY,
                              float angle) {
            // width / 2 is integer division, so an odd width loses half a pixel before scaling.
            float ws = (width / 2) * scaleX, hs = (height / 2) * scaleY;

            float newMinX = centerX - ws;
            float newMinY = centerY - hs;
            float newMaxX = centerX + ws;
            float newMaxY = centerY + hs;

            float minScaleWidth = centerContainerWidth / width;
            float minScaleHeight = centerContainerHeight / height;
            float minScaleValue = Math.max(minScaleWidth, minScaleHeight);
            // The snapped edges use the scale that is stored at the end: the requested one when
            // it is in range, else the last accepted one raised to minScaleValue.
            boolean scaleInRange = scaleX <= 5 && scaleY <= 5 && scaleX >= minScaleValue && scaleY >= minScaleValue;

            if ((newMinX > 0 || newMaxX < centerContainerWidth || scaleX > 5 || scaleY > 5
                    || scaleX < minScaleValue || scaleY < minScaleValue) && !firstInit) {
                // Raised to the minimum before ws uses it, so a pinch below the minimum snaps to a
                // covering size.
                lastScaleX = minScaleValue > lastScaleX ? minScaleValue : lastScaleX;
                // The half width is at least half the container. Otherwise it comes from the
                // scale that is kept.
                ws = ws < centerContainerWidth / 2 ? centerContainerWidth / 2 : (width / 2) * (scaleInRange ? scaleX : lastScaleX);

                if (newMinX > 0) {
                    this.centerX = ws;
                    lastCenterX = ws;
                } else if (newMaxX < centerContainerWidth) {
                    this.centerX = centerContainerWidth - ws;

                    lastCenterX = centerContainerWidth - ws;
                } else {
                    this.centerX = lastCenterX;
                }
                hs = (height / 2) * (scaleInRange ? scaleY : lastScaleY);
            } else {
                // Within bounds and range, or during firstInit, the requested center is accepted
                // as is.
                lastCenterX = centerX;
            }

            if ((newMinY > 0 || newMaxY < centerContainerHeight || scaleX > 5 || scaleY > 5
                    || scaleX < minScaleValue || scaleY < minScaleValue) && !firstInit) {

                lastScaleY = minScaleValue > lastScaleY ? minScaleValue : lastScaleY;

                hs = hs < centerContainerHeight / 2 ? centerContainerHeight / 2 : (height / 2) * (scaleInRange ? scaleY : lastScaleY);

                if (newMinY > 0) {
                    this.centerY = hs;
                    lastCenterY = hs;
                } else if (newMaxY < centerContainerHeight) {
                    this.centerY = centerContainerHeight - hs;
                    lastCenterY = centerContainerHeight - hs;
                } else {
                    this.centerY = lastCenterY;
                }
                ws = (width / 2) * (scaleInRange ? scaleX : lastScaleX);
            } else {
                lastCenterY = centerY;
            }

            // A scale out of range falls back to the last accepted scale, lifted to at least
            // minScaleValue.
            if (!scaleInRange && !firstInit) {
                lastScaleX = ((minScaleValue > lastScaleX) ? minScaleValue : lastScaleX);
                lastScaleY = ((minScaleValue <= lastScaleY) ? lastScaleY : minScaleValue);

                this.centerX = lastCenterX;
                this.centerY = lastCenterY;
                this.scaleX = lastScaleX;
                this.scaleY = lastScaleY;
                this.angle = lastAngle;
            } else {
                lastScaleX = scaleX;
                lastScaleY = scaleY;
            }


            // Rotation is always reset, and the last* values become the stored state with scale
            // capped at 5, so gestures never rotate the image.
            lastAngle = 0;
            this.centerX = lastCenterX;
            this.centerY = lastCenterY;
            this.scaleX = lastScaleX > 5 ? 5 : lastScaleX;
            this.scaleY = lastScaleY > 5 ? 5 : lastScaleY;
            this.angle = 0;

            // ws and hs may come from the clamped scale, so the bounding box follows the stored
            // scale rather than the requested one.
            minX = this.centerX - ws;
            minY = this.centerY - hs;
            maxX = this.centerX + ws;
            maxY = this.centerY + hs;
            return true;
        }

        /**
         * Undoes the rotation about the rectangle's center, then tests against the rectangle with
         * no rotation. rot is in degrees. The point is copied, so the caller's array stays as it
         * was, and if the matrix cannot be inverted the result is false.
         */
        public boolean pointInRotatedRect(float[] point, RectF bound, float rot) {
            boolean result = false;
            Matrix m = new Matrix();
            float[] p = Arrays.copyOf(point, 2);
            m.setRotate(rot, bound.centerX(), bound.centerY());
            Matrix m0 = new Matrix();

            if (m.invert(m0)) {
                m0.mapPoints(p);
                result = inclusiveContains(bound, p[0], p[1]);
            }

            return result;
        }

        /**
         * Counts the right and bottom edges as inside, unlike RectF.contains, which excludes them.
         */
        public boolean inclusiveContains(RectF r, float x, float y) {
            return (x <= r.right && x >= r.left && y <= r.bottom && y >= r.top);
        }

        /**
         * Converts the stored radians to degrees for pointInRotatedRect.
         */
        public boolean containsPoint(float scrnX, float scrnY) {
            return pointInRotatedRect(new float[]{scrnX, scrnY},
                    new RectF(minX, minY, maxX, maxY), (float) (((angle) * 180.0f) / Math.PI));
        }

        /**
         * Bounds are cut to whole pixels. The canvas is rotated about the box center, and save and
         * restore keep that rotation from reaching later drawing.
         */
        public void draw(Canvas canvas) {

            if (drawable != null) {
                canvas.save();

                float dx = (maxX + minX) / 2;
                float dy = (maxY + minY) / 2;
                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
                canvas.translate(dx, dy);
                canvas.rotate((angle * 180.0f) / (float) Math.PI);
                canvas.translate(-dx, -dy);
                drawable.draw(canvas);

                canvas.restore();
            } else {
                Log.v("testLog", "drawable null");
            }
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

        public float getAngle() {
            return angle;
        }

        public float getMinX() {
            return minX;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMinY() {
            return minY;
        }

        public float getMaxY() {
            return maxY;
        }
    }

    /**
     * Searches from the end of the list, where the selected image sits, and skips entries that are
     * not photos. It returns null when no photo contains the point.
     */
    @Override
    public Img getDraggableObjectAtPoint(MultiTouchEditorController.PointInfo touchPoint) {

        int n = images.size();
        float x = touchPoint.getX(), y = touchPoint.getY();
        for (int i = n - 1; i >= 0; i--) {
            if (images.get(i).resourceType == 1) {
                Img im = images.get(i);
                if (im.containsPoint(x, y)) {
                    return im;
                }
            }
        }
        return null;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }

    /**
     * Returns null when nothing is selected or the selected id has been removed.
     */
    public Img getSelectedImage() {
        for (Img img : images) {
            if (img.id == currentImageId) {
                return img;
            }
        }
        return null;
    }


    /**
     * Selects the newest image of the given type and copies its placement into the shared last*
     * fields so later clamping starts from it. Moving it to the end can change which entry onDraw
     * paints, since onDraw uses index 0. It does not redraw.
     */
    public Img selectLastImageByType(int type) {
        for (int i = images.size() - 1; i >= 0; i--) {
            Img im = images.get(i);
            if (im.resourceType == type) {
                currentImageId = im.id;
                if (listener != null) {
                    listener.onSelectImage(currentImageId);
                }
                images.remove(im);
                images.add(im);
                if (im.path != null) {
                    PhotoEditingHelper.selectedPath = im.path;
                }
                lastCenterX = im.getCenterX();
                lastCenterY = im.getCenterY();
                lastScaleX = im.getScaleX();
                lastScaleY = im.getScaleY();
                lastAngle = im.getAngle();
                isImageSelected = true;
                return im;
            }
        }
        return null;
    }


    /**
     * A null image only records the touch point and redraws. Otherwise the image is selected as in
     * selectLastImageByType, and photos also set the activity's static
     * permissionToCloseTextOptions flag.
     */
    @Override
    public void selectObject(Img img, MultiTouchEditorController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        if (img != null) {
            currentImageId = img.id;

            if (listener != null) {
                listener.onSelectImage(currentImageId);
            }

            images.remove(img);
            images.add(img);
            if (img.path != null) {
                PhotoEditingHelper.selectedPath = img.path;
            }
            lastCenterX = img.getCenterX();
            lastCenterY = img.getCenterY();
            lastScaleX = img.getScaleX();
            lastScaleY = img.getScaleY();
            lastAngle = img.getAngle();
            isImageSelected = true;

            if (img.resourceType == 1) {

                PhotoEditingHelper.selectedPath = img.path;
                PhotoEditorActivity.permissionToCloseTextOptions = true;
            }
        }
        invalidate();
    }


    public Img getLastImage() {
        return images.size() > 0 ? images.get(images.size() - 1) : null;
    }

    /**
     * Reports the current placement plus flags that tell the controller what to update. With
     * UI_Mode = 1 it uses a uniform scale equal to the mean of the two axes, for example 3.0 and
     * 3.4 give 3.2, and updates the angle too.
     */
    @Override
    public void getPositionAndScale(Img img,
                                    MultiTouchEditorController.PositionAndScale objPosAndScaleOut) {

        float x, y, scale, scaleX, scaleY, angle;
        boolean updateScale, updateScaleXY, updateAngle;
        x = img.getCenterX();
        y = img.getCenterY();

        updateScale = (UI_Mode & 2) == 0;
        scale = (img.getScaleX() + img.getScaleY()) / 2;

        updateScaleXY = (UI_Mode & 2) != 0;
        scaleX = img.getScaleX();
        scaleY = img.getScaleY();
        updateAngle = (UI_Mode & 1) != 0;
        angle = img.getAngle();

        objPosAndScaleOut.set(x, y, updateScale, scale, updateScaleXY, scaleX, scaleY,
                updateAngle, angle);
    }

    /**
     * setPos returns true on every path, so each gesture step redraws the view.
     */
    @Override
    public boolean setPositionAndScale(Img img,
                                       MultiTouchEditorController.PositionAndScale newImgPosAndScale,
                                       MultiTouchEditorController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    /**
     * Called with the selected image id, or -1 when the selection is cleared.
     */
    public interface OnSelectInterface {
        public void onSelectImage(int id);
    }
}
