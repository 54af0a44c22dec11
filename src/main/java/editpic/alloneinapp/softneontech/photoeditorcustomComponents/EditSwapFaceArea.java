/*
 * A custom View that keeps a stack of face images and lets the user drag, scale and rotate the
 * selected one with multitouch, and zoom in on it with a double tap. Each touch event goes first
 * to a gesture detector for double taps, then through angle and scale-axis bookkeeping, and last
 * to a multitouch controller. The controller calls back getDraggableObjectAtPoint, selectObject,
 * getPositionAndScale and setPositionAndScale. Each Img holds a bitmap, its placement and its
 * unrotated box, and its setPos clamps the scale and refuses moves that push the box past the
 * screen margins. List order is drawing order, so the last entry is drawn on top and is hit-tested
 * first. Static fields such as isImgSelected, lastValues and screenMargin are shared by every
 * instance.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.vision.face.Face;

import editpic.alloneinapp.softneontech.PhotoSwapFacesActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.MultiTouchControllerForFace;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceProperties;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class EditSwapFaceArea extends View implements
        MultiTouchControllerForFace.MultiTouchObjectCanvas<EditSwapFaceArea.Img>, GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {
    /**
     * Part of an image box must stay this far inside the view edges. setScale overwrites the
     * default with a tenth of the screen width minus 10, using integer division: 1080 px gives
     * 1080/10 - 10 = 98.
     */
    private static float screenMargin = 150.0f;
    /**
     * Static, so the flag is shared by every instance of this view.
     */
    public static boolean isImgSelected = false;
    /**
     * Drawing order: index 0 is drawn first and the last entry ends up on top.
     */
    public ArrayList<Img> imgArrayList = new ArrayList<Img>();
    public Path path;
    public Paint paint;
    Bitmap myBitmap;
    Bitmap cropBitmap;
    Context context;
    /**
     * Matches an Img.id; -1 means no image is selected.
     */
    public int currImageId = -1;
    /**
     * Incremented before each use, so the first image added gets id 1 and never collides with the
     * -1 "none" value.
     */
    public int nextImageID = 0;
    OnSelectInterface listener;
    private MultiTouchControllerForFace<Img> multiTouchController = new MultiTouchControllerForFace<Img>(
            this);
    private MultiTouchControllerForFace.PointInfo pointInfo = new MultiTouchControllerForFace.PointInfo();
    /**
     * Bit flags read in getPositionAndScale: bit value 1 enables rotation and bit value 2 disables
     * scaling. The value 1 allows both scaling and rotation.
     */
    private int UI_Mode = 1;
    private Paint linePaintTouchPointCircle = new Paint();
    /**
     * Static flag set by load(Resources); load(String) then reuses the stored placement instead of
     * centering.
     */
    public static boolean lastValues;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Set on the second pointer down. While true, setPos takes only the new X scale, otherwise
     * only the new Y scale.
     */
    boolean scaleByX;
    /**
     * Density factor from setScale, used to size decoded bitmaps in Img.load.
     */
    float scale = 0.0f;
    public String CURRENT_BACKGROUND = "";
    public Img frame;
    Bitmap rotatedBitmap;
    public float centerContainerHeight;
    public float centerContainerWidth;
    Canvas canvas;
    boolean isRotate = false;
    /**
     * Zoom factor reported to the listener; reset to 1 when zooming out.
     */
    public float scaleByDoubleTap = 1;

    /**
     * Toggled by doubleTapped. While true, touches are mapped back through a fixed factor of 2
     * around doubleTapX and doubleTapY.
     */
    public boolean isZoomed = false;
    float doubleTapX;
    float doubleTapY;

    public interface OnSelectInterface {
        void onSelectImage(int currentId);

        void onDoubleTap(float x, float y, float scale);
    }

    public void setEditorActivity(PhotoSwapFacesActivity e) {
        this.editorActivity = e;

    }

    /**
     * Clears the selection, tells the listener with id -1 and redraws. The image list is left
     * unchanged.
     */
    public void nothingSelected() {
        currImageId = -1;
        if (listener != null) {
            listener.onSelectImage(currImageId);
        }
        isImgSelected = false;
        invalidate();
    }

    PhotoSwapFacesActivity editorActivity;
    static float imgWidth;
    static float imgHeight;

    public void setListener(OnSelectInterface s) {
        this.listener = s;
    }

    /**
     * Chains through the two-argument constructor into the three-argument one, so setup runs at
     * each level and the last assignments win. Only this entry point resets the static lastValues
     * flag.
     */
    public EditSwapFaceArea(Context context) {
        this(context, null);
        this.context = context;
        this.frame = null;
        lastValues = false;
        mGestureDetector = new GestureDetectorCompat(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Multiplies display density by 2 on screens over 9 inches diagonal and by 1.5 over 6 inches.
     * Example: 1080x2340 px at 420 dpi gives 2.57 x 5.57 inches and a diagonal of about 6.14, so
     * scale = 2.625 * 1.5 ≈ 3.94 and the margin is 98.
     */
    public void setScale() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.densityDpi;
        double wi = metrics.widthPixels / density;
        double hi = metrics.heightPixels / density;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        scale = metrics.density;
        if (screenInches > 9.0) {
            scale *= 2;
        } else if (screenInches > 6.0) {
            scale *= 1.5;
        }
        screenMargin = metrics.widthPixels / 10 - 10;
    }

    public EditSwapFaceArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();
        this.frame = null;
        path = new Path();
        paint = new Paint();
        mGestureDetector = new GestureDetectorCompat(context, this);
        mGestureDetector.setOnDoubleTapListener(this);

    }

    public EditSwapFaceArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
        this.frame = null;
        path = new Path();
        paint = new Paint();
        mGestureDetector = new GestureDetectorCompat(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
    }

    public void init(ArrayList<String> imagesPath, int[] rez) {
        new InitTask(imagesPath, rez).execute((Void) null);

    }

    public int getNumOfImages() {
        return imgArrayList.size();
    }

    public Img getImage(int position) {
        return imgArrayList.get(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = imgArrayList.size();

        for (int i = 0; i < n; i++) {
            Img img = imgArrayList.get(i);
            img.draw(canvas);
        }
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchControllerForFace.PointInfo touchPoint) {
        int n = imgArrayList.size();

        if (getNewImg) {

            float eventX;
            float eventY;
            // Example of the zoomed mapping: view width 1000, doubleTapX 600 and touch x 500 give
            // 600 - 250 + 250 = 600, so the view center lands on the tapped image center.
            if (!isZoomed) {
                eventX = touchPoint.getX();
                eventY = touchPoint.getY();
            } else {
                // map the touch from the zoomed view back to image coordinates
                eventX = doubleTapX - (getWidth() / 4) + touchPoint.getX() / 2;
                eventY = doubleTapY - (getHeight() / 4) + touchPoint.getY() / 2;
            }
            // Walks from the end so that the topmost image wins where images overlap.
            for (int i = n - 1; i >= 0; i--) {

                Img img = imgArrayList.get(i);
                if (img.containsPoint(eventX, eventY)) {

                    getNewImg = false;

                    return img;
                }
            }
            return null;
        } else {
            // Returns null when currImageId matches no image.
            return getSelectedImage();
        }
    }

    public boolean isImageSelected() {
        return isImgSelected;
    }

    /**
     * Linear search by id. Returns null when nothing is selected or the id is no longer in the
     * list.
     */
    public Img getSelectedImage() {
        Img ret = null;
        for (Iterator<Img> it = imgArrayList.iterator(); it.hasNext(); ) {
            Img image = it.next();
            if (image.id == currImageId) {
                ret = image;
                break;
            }
        }
        return ret;
    }

    @Override
    public void selectObject(Img img, MultiTouchControllerForFace.PointInfo touchPoint) {
        pointInfo.set(touchPoint);
        if (img != null) {
            currImageId = img.id;
            if (listener != null) {
                listener.onSelectImage(currImageId);
            }
            imgArrayList.remove(img);
            imgArrayList.add(img);

            isImgSelected = true;
        }
        invalidate();
    }
    boolean getNewImg = true;
    float startAngle = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                // On the last finger up the pointer count is 1, which re-arms hit-testing for the
                // next gesture.
                if (event.getPointerCount() == 1) {
                    getNewImg = true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Picks the scale axis once per two-finger gesture and records the starting finger
                // angle as the baseline for isRotate.
                if (event.getPointerCount() >= 2) {

                    float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    startAngle = rotation(event);
                    if (getSelectedImage() != null) {
                        // lastAngle is in radians. When its cosine is large in magnitude, a finger
                        // spread wider along screen X picks X. Otherwise the test is inverted.
                        // Example: fingers at (100,500) and (400,520) give dx 300 and dy 20; with
                        // lastAngle 0 scaleByX is true, and with lastAngle π/2 (cosine near 0) it
                        // is false.
                        if (Math.abs(Math.cos(getSelectedImage().lastAngle)) >= 0.7071059942245483) {
                            scaleByX = Math.abs(x1 - x2) > Math.abs(y1 - y2);
                        } else {
                            scaleByX = Math.abs(x1 - x2) < Math.abs(y1 - y2);
                        }

                        Log.i("FaceArea", scaleByX ? "scale po X" : "scale po Y");
                    }

                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Example: startAngle 10 and currAngle 350 give (340 + 540) % 360 = 160, and
                    // |160 - 180| = 20, which is not above 30, so isRotate stays false.
                    float currAngle = rotation(event);
                    if (getSelectedImage() != null) {
                        // atan2 gives -180 to 180 degrees, so the difference is folded to the
                        // shorter turn, between 0 and 180. The flag is recomputed on every move:
                        // past 30 degrees it blocks scaling in setPos, and it clears if the fingers
                        // turn back.
                        isRotate = Math.abs((currAngle - startAngle + 540) % 360 - 180) > 30;
                    }
                }
                break;

        }

        // The controller's return value decides whether the event counts as consumed.
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0.
     * Callers check for at least two pointers first.
     */
    private float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0)
                - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Hides the view it is attached to; doubleTapped attaches it to the tutorial image so a tap
     * dismisses it.
     */
    class SwapFaceListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);

        }

    }

    /**
     * Brings the last image forward, selects it and notifies the listener without calling
     * invalidate. A list that is already empty is left alone.
     */
    public void selectLastImage() {
        if (imgArrayList.size() > 0) {
            Img image = imgArrayList.get(imgArrayList.size() - 1);
            currImageId = image.id;
            if (listener != null) {
                listener.onSelectImage(currImageId);
            }
            imgArrayList.remove(image);
            imgArrayList.add(image);
            isImgSelected = true;
        }
    }

    /**
     * Removes from the end so the indices still to visit are not shifted. Each image recycles its
     * bitmaps first.
     */
    public void removeAllImages() {
        for (int i = imgArrayList.size() - 1; i >= 0; i--) {
            imgArrayList.get(i).unload();
            imgArrayList.remove(i);
            invalidate();
        }
    }

    /**
     * Matches by reference and removes only the first match from the end. The selection id and the
     * display are not updated here.
     */
    public void removeImage(Img image) {
        for (int i = imgArrayList.size() - 1; i >= 0; i--) {
            if (imgArrayList.get(i) == image) {
                imgArrayList.get(i).unload();
                imgArrayList.remove(i);
                break;
            }
        }
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchControllerForFace.PositionAndScale objPosAndScaleOut) {
        float meanScale = (img.getScaleX() + img.getScaleY()) / 2;
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (UI_Mode & 2) == 0, meanScale,
                (UI_Mode & 2) == 0, img.getScaleX(), img.getScaleY(),
                (UI_Mode & 1) != 0, img.getAngle());
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchControllerForFace.PositionAndScale newImgPosAndScale,
                                       MultiTouchControllerForFace.PointInfo touchPoint) {
        pointInfo.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;
    }

    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        public InitTask(ArrayList<String> imagesPath, int[] rez) {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }


        @Override
        protected void onCancelled() {

        }

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns false so the event is not marked as consumed here.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {

        doubleTapped();
        return false;
    }

    /**
     * Zooming in centers on the selected image and fits its scaled size into 90% of the view.
     * Example: view 1080x1500 and an image of 200x250 at scale 1.5x1.2 give 1080/300*0.9 = 3.24
     * and 1500/300*0.9 = 4.5, so the zoom is 3.24. Zooming out sends 0, 0 and 1 to the listener.
     */
    public void doubleTapped() {
        if (currImageId != -1) {
            if (isZoomed) {
                doubleTapX = 0;
                doubleTapY = 0;
                scaleByDoubleTap = 1;
            } else {
                doubleTapX = getSelectedImage().centerX;
                doubleTapY = getSelectedImage().centerY;
                float scaleX = ((getWidth() / (getSelectedImage().getWidth() * getSelectedImage().scaleX)) * 0.9f);
                float scaleY = ((getHeight() / (getSelectedImage().getHeight() * getSelectedImage().scaleY)) * 0.9f);
                scaleByDoubleTap = Math.min(scaleX, scaleY);

                // The flag on the shared EditFaceSwap instance is cleared at once, so the zoom
                // tutorial is shown a single time. This branch casts context to
                // PhotoSwapFacesActivity.
                if (EditFaceSwap.getInstance().showZoomTutorial) {
                    EditFaceSwap.getInstance().showZoomTutorial = false;
                    int resID = getResources().getIdentifier("tutorial_faces2", "drawable", context.getPackageName());
                    ((ImageView) ((PhotoSwapFacesActivity) context).findViewById(R.id.tutorial)).setImageResource(resID);
                    ((ImageView) ((PhotoSwapFacesActivity) context).findViewById(R.id.tutorial)).setVisibility(VISIBLE);
                    ((PhotoSwapFacesActivity) context).findViewById(R.id.tutorial).setOnClickListener(new SwapFaceListener());
                }
                //end tutorial

            }
        }
        // Toggles even when nothing is selected, and the listener then gets the stored values
        // unchanged.
        isZoomed = !isZoomed;
        this.listener.onDoubleTap(doubleTapX, doubleTapY, scaleByDoubleTap);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The bitmap passed to the constructor is replaced in load by a mutable copy, which also
     * places the image from the characteristic object.
     */
    public void addImage(Bitmap bmp, Object characteristic) {
        nextImageID++;
        imgArrayList.add(new Img(nextImageID, bmp, 0, context.getResources(), characteristic));
        imgArrayList.get(imgArrayList.size() - 1).load(bmp);
        invalidate();
    }

    /**
     * Clones an existing image's placement and bitmaps onto a new id. The new image's angle is the
     * negated source angle. Because charObject is null, load takes its fallback branch and places
     * the clone from the copied last values.
     */
    public void addImage(Bitmap bmp, Img image, Object characteristic) {
        nextImageID++;
        imgArrayList.add(new Img(nextImageID, bmp, 0, context.getResources(), null));
        // copy the state of the given image into the new one
        Img added = getImage(getNumOfImages() - 1);
        // A deep copy, so unloading either image does not recycle the other's native bitmap.
        added.nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
        added.flipX = image.flipX;
        added.flipY = image.flipY;
        added.lastAngle = -image.angle;
        added.angle = -image.angle;
        added.path = image.path;
        added.lastX = image.lastX;
        added.centerX = image.centerX;
        added.lastY = image.lastY;
        added.centerY = image.centerY;
        added.scaleX = image.scaleX;
        added.lastScaleX = image.lastScaleX;
        added.scaleY = image.scaleY;
        added.lastScaleY = image.lastScaleY;
        imgArrayList.get(imgArrayList.size() - 1).load(bmp);
        invalidate();
    }

    /**
     * One draggable image. centerX, centerY, scaleX, scaleY and angle are the applied placement,
     * and min/max are its unrotated box. The last* fields hold the most recently requested values.
     */
    public class Img {
        private Drawable drawable;
        public Bitmap bMap;
        public boolean flipY;
        public boolean flipX;
        public Bitmap nativeBitmap;
        public Bitmap smallNativeBitmap;
        public int filterPos;

        /**
         * Runs only while firstLoad is set and then clears it. With EditFaceProperties the image
         * is sized to the matching face: a face 300 px wide and a bitmap 150 px wide give scaleX
         * 2. Any other object falls back to the stored last* placement.
         */
        public void load(Bitmap bmp) {
            if (firstLoad) {
                bMap = bmp.copy(bmp.getConfig(), true);

                drawable = new BitmapDrawable(getResources(), bMap);

                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float x = getWidth() / 2;
                float y = getHeight() / 2;

                float scaleX = 1.0f;
                float scaleY = 1.0f;
                // firstInit makes the next setPos skip the axis lock and the margin test, so the
                // first placement is always taken.
                firstInit = true;
                firstLoad = false;
                if (charObject instanceof EditFaceProperties) {
                    x = ((EditFaceProperties) charObject).centerX;
                    y = ((EditFaceProperties) charObject).centerY;
                    scaleX = (float) EditFaceSwap.getInstance().allFaces.get(((EditFaceProperties) charObject).realPosition).getWidth() / (float) width;
                    scaleY = (float) EditFaceSwap.getInstance().allFaces.get(((EditFaceProperties) charObject).realPosition).getHeight() / (float) height;
                    angle = ((EditFaceProperties) charObject).angle;
                    setPos(x, y, scaleX, scaleY, angle);
                } else {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, angle);
                }
            }
        }

        /**
         * Decodes the bitmaps and lays the image over the detected face rectangle scaled by
         * myScale. Example: a face at (100,200) sized 80x100 with myScale 2 gives a box from
         * (200,400) to (360,600), center (280,500), and a 160 px wide bitmap gets scaleX 1.
         * firstLoad is left true here, so a later load call still runs.
         */
        public void load(Resources res) {
            if (firstLoad) {
                DisplayMetrics metrics = res.getDisplayMetrics();
                dispWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                        .max(metrics.widthPixels, metrics.heightPixels) : Math.min(
                        metrics.widthPixels, metrics.heightPixels);
                dispHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                        .min(metrics.widthPixels, metrics.heightPixels) : Math.max(
                        metrics.widthPixels, metrics.heightPixels);
                // Decode targets are rounded by adding 0.5 before truncating. With scale 3 they
                // are 750 px for a resource, 375 px for a path and 150 px for the small bitmap.
                if (resourceId > 0) {
                    bMap = ImageEditorHelper.decodeSampledBitmapFromResource(res, resourceId,
                            (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
                } else {
                    bMap = ImageEditorHelper.decodeSampledBitmapFromResource(path,
                            (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));
                }

                smallNativeBitmap = ImageEditorHelper.decodeSampledBitmapFromResource(path,
                        (int) (50 * scale + 0.5f), (int) (50 * scale + 0.5f));
                drawable = new BitmapDrawable(getResources(), bMap);

                this.width = drawable.getIntrinsicWidth();
                this.height = drawable.getIntrinsicHeight();


                left = face.getPosition().x * myScale;
                top = face.getPosition().y * myScale;
                right = face.getPosition().x * myScale + face.getWidth() * myScale;
                bottom = face.getPosition().y * myScale + face.getHeight() * myScale;
                float centerX = (right + left) / 2;
                float centerY = (bottom + top) / 2;
                float maxScaleX = (right - left) / width;
                float maxScaleY = (bottom - top) / height;

                float angle = 0.0f;
                firstInit = true;
                firstLoad = true;
                setPos(centerX, centerY, maxScaleX, maxScaleY, angle);
                lastValues = true;
            }


        }

        /**
         * Decodes from a file path. Because lastValues is static, once any image has set it this
         * image reuses its own last* placement instead of centering on the static imgWidth and
         * imgHeight.
         */
        public void load(String res) {
            if (firstLoad) {
                bMap = ImageEditorHelper.decodeSampledBitmapFromResource(res,
                        (int) (125 * scale + 0.5f), (int) (125 * scale + 0.5f));

                smallNativeBitmap = ImageEditorHelper.decodeSampledBitmapFromResource(res, (int) (50 * scale + 0.5f), (int) (50 * scale + 0.5f));
                drawable = new BitmapDrawable(getResources(), bMap);

                this.width = drawable.getIntrinsicWidth();
                this.height = drawable.getIntrinsicHeight();
                float centerX = imgWidth / 2;
                float centerY = imgHeight / 2;
                angle = 0.0f;
                float scaleX = 1.0f;
                float scaleY = 1.0f;
                firstInit = true;
                firstLoad = false;
                if (lastValues) {
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lastValues = true;
                } else {
                    setPos(centerX, centerY, scaleX, scaleY, angle);
                }
            }


        }

        float left;
        float right;
        float top;
        float bottom;
        float myScale;

        /**
         * Adapts the controller's output to the five-value setPos.
         */
        public boolean setPos(MultiTouchControllerForFace.PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                    newImgPosAndScale.getScaleX(), newImgPosAndScale.getScaleY(),
                    newImgPosAndScale.getAngle());
        }

        private int id;

        /**
         * Recycles all three bitmaps and drops the references. After this, draw skips the image
         * because its drawable is null.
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
            if (smallNativeBitmap != null) {
                smallNativeBitmap.recycle();
                smallNativeBitmap = null;
            }
            charObject = null;
        }

        public int width;
        public int height;

        public float centerX;
        public float centerY;
        public float scaleX;
        public float scaleY;

        public float maxX;
        public float maxY;
        public float minX;
        public float minY;

        /**
         * Guards the load methods so that a completed load is not repeated.
         */
        private boolean firstLoad = true;
        public boolean firstInit;

        /**
         * Written by setPos before any check, so they can hold a requested value that was refused,
         * apart from clamped scales.
         */
        public float lastX;
        public float lastY;
        public float lastScaleX = 1.0f, lastScaleY = 1.0f;
        public float lastAngle = 0.0f;

        private int resourceId;

        public int dispWidth;
        public int dispHeight;
        public float angle = 0.0f;

        public String path;
        public Object charObject;

        /**
         * Source of the rectangle used by load(Resources).
         */
        Face face;

        public Img(int id, String path, int resourceId, Resources res,
                   Face face, float myScale) {
            this.id = id;
            this.path = path;
            this.resourceId = resourceId;
            this.flipY = false;
            this.flipX = false;
            this.charObject = face;
            this.nativeBitmap = null;
            this.filterPos = -1;
            this.face = face;
            this.myScale = myScale;
            getMetrics(res);
        }

        public Img(int id, Bitmap bmp, int resourceId, Resources res,
                   Object charObject) {

            this.id = id;
            this.bMap = bmp;
            this.resourceId = resourceId;
            this.flipY = false;
            this.flipX = false;
            this.charObject = charObject;
            this.nativeBitmap = null;
            this.filterPos = -1;
            getMetrics(res);
        }

        /**
         * In landscape the larger pixel dimension becomes the width. A 1080x2340 display in
         * portrait gives dispWidth 1080 and dispHeight 2340.
         */
        private void getMetrics(Resources res) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            dispWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                    .max(metrics.widthPixels, metrics.heightPixels) : Math.min(
                    metrics.widthPixels, metrics.heightPixels);
            dispHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
                    .min(metrics.widthPixels, metrics.heightPixels) : Math.max(
                    metrics.widthPixels, metrics.heightPixels);
        }

        /**
         * Stores the request in the last* fields, clamps the scales and applies the placement only
         * when the box still reaches within screenMargin of every edge. Example: view width 1080,
         * margin 98, width 200 at scale 1 and centerX 1100 give minX 1000 > 982, so the move is
         * refused and false is returned.
         */
        public boolean setPos(float centerX, float centerY, float scaleX,
                              float scaleY, float angle) {
            boolean ret = false;

            if (!firstInit) {
                // only the axis chosen on pointer down is scaled, and neither while rotating
                this.lastX = centerX;
                this.lastY = centerY;
                this.lastScaleX = scaleByX&&!isRotate ? scaleX : lastScaleX;
                this.lastScaleY = !scaleByX&&!isRotate ? scaleY : lastScaleY;
                this.lastAngle = angle;
            } else {
                this.lastX = centerX;
                this.lastY = centerY;
                this.lastScaleX = scaleX;
                this.lastScaleY = scaleY;
                this.lastAngle = angle;
            }

            // Scales above 3 are stored as 2.99 and scales below 0.15 as 0.16. When an activity is
            // set and shuffleFaces is false, the call stops there with false and the applied
            // placement is left as it was.
            if (lastScaleX > 3.0f) {
                lastScaleX = 2.99f;
                if (editorActivity != null && !editorActivity.shuffleFaces) {
                    return ret;
                }
            }
            if (lastScaleY > 3.0f) {
                lastScaleY = 2.99f;
                if (editorActivity != null && !editorActivity.shuffleFaces) {
                    return ret;
                }
            }
            if (lastScaleY < 0.15) {
                lastScaleY = 0.16f;
                if (editorActivity != null && !editorActivity.shuffleFaces) {
                    return ret;
                }
            }
            if (lastScaleX < 0.15) {
                lastScaleX = 0.16f;
                if (editorActivity != null && !editorActivity.shuffleFaces) {
                    return ret;
                }
            }
            // width / 2 is integer division, so an odd width of 201 gives a half-width of 100
            // before scaling.
            float w2 = (width / 2) * lastScaleX;
            float h2 = (height / 2) * lastScaleY;

            float newMinX = lastX - w2;
            float newMinY = lastY - h2;
            float newMaxX = lastX + w2;
            float newMaxY = lastY + h2;

            // The first placement after a load is accepted without the margin test. The test
            // rejects a box lying wholly past the margin strip on any side.
            if (firstInit || !(newMinX > EditSwapFaceArea.this.getWidth() - screenMargin
                    || newMaxX < screenMargin || newMinY > EditSwapFaceArea.this.getHeight() - screenMargin
                    || newMaxY < screenMargin)) {
                firstInit = false;

                this.centerX = lastX;
                this.centerY = lastY;
                this.scaleX = lastScaleX;
                this.scaleY = lastScaleY;
                this.angle = angle;

                minX = newMinX;
                minY = newMinY;
                maxX = newMaxX;
                maxY = newMaxY;

                ret = true;
            }

            return ret;
        }

        /**
         * Rotates the point backwards about the rectangle's center, then tests it against the
         * unrotated rectangle. If the matrix cannot be inverted the result is false.
         */
        public boolean pointInRotatedRect(float[] point, RectF rotatedRect, float rotationDegrees) {
            boolean ret = false;

            Matrix rotationMatrix = new Matrix();
            float[] pts = Arrays.copyOf(point, 2);
            rotationMatrix.setRotate(rotationDegrees,
                    rotatedRect.centerX(), rotatedRect.centerY());
            Matrix inverseRot = new Matrix();
            if (rotationMatrix.invert(inverseRot)) {
                inverseRot.mapPoints(pts);
                ret = inclusiveContains(rotatedRect, pts[0], pts[1]);
            }

            return ret;
        }

        public boolean containsPoint(float x, float y) {
            // angle is kept in radians, and the Matrix rotation needs degrees.
            return pointInRotatedRect(new float[]{x, y}, new RectF(minX, minY, maxX, maxY), ((float) (angle * 180f / Math.PI)));
        }

        /**
         * Points on the right and bottom edges count as inside, unlike RectF.contains, which
         * excludes them.
         */
        public boolean inclusiveContains(RectF projRect, float x, float y) {
            if (x > projRect.right || x < projRect.left ||
                    y > projRect.bottom || y < projRect.top) {
                return false;
            }

            return true;
        }

        /**
         * Draws the drawable in the stored box rotated about the box center. Bounds are truncated
         * to int.
         */
        public void draw(Canvas canvas) {
            if (drawable != null) {
                canvas.save();
                float dx = (maxX + minX) / 2f;
                float dy = (maxY + minY) / 2f;

                drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);

                // Translate, rotate and translate back turn the canvas about the box center rather
                // than about the origin.
                canvas.translate(dx, dy);
                canvas
                        .rotate((angle * 180f) / ((float) Math.PI));
                canvas.translate(-dx, -dy);

                if (id == currImageId) {
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    drawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                Log.v("testLog", "drawable null");
            }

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
    }
}
