/*
 * Draws a photo scaled to fit the view, runs face detection on it, and places a draggable marker
 * image over each detected face, which the user can move, scale along one axis and rotate. Touch
 * events pass first through a gesture detector for double-tap zoom and then to
 * MultiTouchControllerForFace, which calls back into getDraggableObjectAtPoint, selectObject,
 * getPositionAndScale and setPositionAndScale. Each marker is an Img whose setPos clamps its scale
 * and keeps it near the screen. cropOnlyFace and getBitmapMaskForImg then use a marker's last
 * tracked position, scale and angle to cut a face out of a bitmap and to build a matching mask.
 * setBitmap must run before markers can appear, the Context must be a PhotoSelectFacesActivity,
 * and setListener must be called before any double tap.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoSelectFacesActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.MultiTouchControllerForFace;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Acts as the canvas for MultiTouchControllerForFace, with Img as the draggable type, and as its
 * own gesture and double-tap listener.
 */
public class EditFaceArea extends View implements MultiTouchControllerForFace.MultiTouchObjectCanvas<EditFaceArea.Img>, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    public float centerContainerWidth;
    public float centerContainerHeight;
    /**
     * Static, so shared by every instance; load(String) centres a fresh image at half these
     * values.
     */
    static float imgWidth;
    static float imgHeight;
    public ArrayList<Img> imgArrayList=new ArrayList<Img>();
    EditDoubleTapRelativeLayout listener;
    /**
     * Id of the selected Img, or -1 for none; set by selectObject and cleared by nothingSelected.
     */
    public int currImageId=-1;
    public Img frame;
    public Path path;
    public Paint paint;
    int nextImageID=0;
    public static boolean isImgSelected=false;
    /**
     * Static flag that load(Resources) sets to true; while it is true, load(String) restores an
     * Img's last* values instead of centring it.
     */
    public static boolean lastValues;
    /**
     * Recomputed by setScale to a tenth of the screen width minus 10, e.g. 98 for 1080 pixels;
     * setPos rejects moves that leave less than this much of an image inside the view.
     */
    private static float screenMargin=150;
    Paint linePaintTouchPointCircle;
    private MultiTouchControllerForFace<Img> multiTouchController =
            new MultiTouchControllerForFace<EditFaceArea.Img>(this);
    /**
     * Holds a copy of the latest touch point handed over by the controller.
     */
    private MultiTouchControllerForFace.PointInfo pointInfo =
            new MultiTouchControllerForFace.PointInfo();
    // UI mode flags: 2 = scale, 1 = rotation
    private int UI_Mode = 1;
    Bitmap myBitmap;
    Bitmap cropBitmap;
    Bitmap rotatedBitmap;
    Canvas mCanvas;
    /**
     * Density multiplier from setScale; Img.load uses it to pick the decode size of marker
     * bitmaps.
     */
    float scale=0;
    /**
     * Centre of the double-tap zoom; getDraggableObjectAtPoint maps touches around it while
     * isZoomed is true.
     */
    float doubleTapX;
    float doubleTapY;
    /**
     * Chosen when a second finger goes down; setPos then changes only the scale axis it names.
     */
    boolean scaleByX;
    boolean isRotate=false;
    /**
     * Stays true until the first draw with faces has added the markers.
     */
    boolean markersPending=true;
    private Bitmap mBitmap;
    private SparseArray<Face> mFaces;

    PhotoEditorActivity photoEditorActivity;
    public float scaleByDoubleTap=1;

    public boolean isZoomed=false;

    private GestureDetectorCompat mGestureDetector;
    /**
     * True while the next touch should hit-test for an image; cleared on a hit so that a gesture
     * sticks to one image.
     */
    boolean getNewImg=true;
    Context context;
    float startAngle=0;

    public void setPhotoEditorActivity(PhotoEditorActivity e){
        photoEditorActivity=e;
    }
    /**
     * Chains to the two-argument constructor, which chains to the three-argument one, so each body
     * runs in turn and the gesture detector built last is the one kept.
     */
    public EditFaceArea(Context context ){
        this(context,null);
        this.context=context;

        frame=null;
        // lastValues is static, so building any instance resets it for all of them.
        lastValues=false;
        mGestureDetector=new GestureDetectorCompat(context,this);
        mGestureDetector.setOnDoubleTapListener(this);
        initTouchPointPaint();
    }

    public void initTouchPointPaint(){

        linePaintTouchPointCircle = new Paint();
        linePaintTouchPointCircle.setColor(Color.YELLOW);
        linePaintTouchPointCircle.setStrokeWidth(5);
        linePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        linePaintTouchPointCircle.setAntiAlias(true);

    }
    public void setListener(EditDoubleTapRelativeLayout s){
        listener=s;
    }
    /**
     * Diagonal in inches is the pixel diagonal over densityDpi. For 1080x1920 at 480 dpi it is
     * about 4.6, so scale stays at the density 3.0; for 1600x2560 at 320 dpi it is about 9.4, so
     * the density 2.0 doubles to 4.0.
     */
    public void setScale(){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double screenInches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels)/ metrics.densityDpi;
        scale=metrics.density;

        if (screenInches>9){
            scale*=2;
        }else if (screenInches>6){
            scale*=1.5;
        }

        screenMargin= (metrics.widthPixels/10)-10;
    }
    public EditFaceArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setScale();
        frame=null;
        path=new Path();
        paint=new Paint();

        mGestureDetector=new GestureDetectorCompat(context,this);
        mGestureDetector.setOnDoubleTapListener(this);
        initTouchPointPaint();
    }

    /**
     * The scale argument is the factor drawBitmap returned, which maps face coordinates from
     * bitmap pixels into view pixels.
     */
    private void drawFaceBox(Canvas canvas, double scale) {
        Paint rectPaint = new Paint();
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(5);
        // markersPending makes the markers get added on the first draw only. Later redraws do not
        // duplicate them.
        if (markersPending){
            // Adds a selectable marker image over each detected face
            for (int i = 0; i < mFaces.size(); ++i) {
                // Looks up the "face_select" drawable by name; addImage loads it and fits it to
                // the face box at once.
                addImage(getResources().getIdentifier("face_select", "drawable", getContext().getPackageName()), (float)scale,mFaces.valueAt(i));
            }

            // The next button is fully opaque only when two or more faces were found and
            // half-transparent otherwise; the cast needs the view to live in a
            // PhotoSelectFacesActivity.
            if (mFaces.size()>=2){
                ((PhotoSelectFacesActivity)context).next.setAlpha(255);
            }else{
                ((PhotoSelectFacesActivity)context).next.setAlpha(127);
            }
            markersPending=false;
        }
    }
    public EditFaceArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScale();
        frame=null;
        path=new Path();
        paint=new Paint();

        mGestureDetector=new GestureDetectorCompat(context,this);
        mGestureDetector.setOnDoubleTapListener(this);
        initTouchPointPaint();
    }

    /**
     * Detection runs on the calling thread in accurate mode with all landmarks. If the detector is
     * not operational, mFaces keeps its earlier value, which is null at first, so onDraw then
     * draws neither the photo nor the markers.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        FaceDetector detector = new FaceDetector.Builder(getContext())
                .setTrackingEnabled(true)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setMode(FaceDetector.ACCURATE_MODE)
                .build();
        if (detector.isOperational()) {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            mFaces = detector.detect(frame);
        }
        // Frees the detector's native resources once the faces have been read.
        detector.release();
        // Requests the draw in which drawFaceBox adds the markers.
        invalidate();
    }
    public void init(ArrayList<String> imagesPath,int[] rez) {
        new InitTask(imagesPath, rez).execute((Void)null);
    }

    public int getNumOfImages(){
        return imgArrayList.size();
    }

    /**
     * Fits the bitmap to the canvas at its top-left corner using the smaller of the two ratios.
     * For a 2000x1500 bitmap on a 1000x1000 canvas, the ratios are 0.5 and 0.667, so it is drawn
     * 1000x750 and 0.5 is returned.
     */
    public double drawBitmap(Canvas canvas){
        double imageWidth = mBitmap.getWidth();
        double imageHeight = mBitmap.getHeight();
        double scale=Math.min(canvas.getWidth() / imageWidth,
                    canvas.getHeight() / imageHeight);
        Rect destBounds = new Rect(0, 0, (int)(imageWidth * scale), (int)(imageHeight * scale));
        canvas.drawBitmap(mBitmap, null, destBounds, null);
        return scale;
    }

    public EditFaceArea.Img getImage(int position){
        return imgArrayList.get(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double scale;
        super.onDraw(canvas);
        // Both are needed, because face boxes are placed relative to the drawn bitmap.
        if ((mBitmap != null) && (mFaces != null)) {
           scale =  drawBitmap(canvas);
            drawFaceBox(canvas, scale);
        }
        // Drawing in list order puts the last image on top, which is why selectObject moves the
        // selected image to the end.
        final int n=imgArrayList.size();
        for(int i=0;i<n;i++){
            Img img = imgArrayList.get(i);
            img.draw(canvas);
        }
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchControllerForFace.PointInfo pt) {
        final int n=imgArrayList.size();

        // When zoomed, a touch is mapped back into unzoomed coordinates as if the view shows a
        // half-size window centred on doubleTapX/doubleTapY. For example, with a width of 1000 and
        // doubleTapX of 400, a touch at x=500 maps to 400 - 250 + 250 = 400, and x=0 maps to 150.
        // Once an image is hit, getNewImg latches to false, so the rest of the gesture keeps the
        // selected image until a single-pointer ACTION_UP clears it.
        if (getNewImg) {
            float x, y;
            if (isZoomed ) {
                x = doubleTapX - getWidth() / 4 + pt.getX() / 2;
                y = doubleTapY - getHeight() / 4 + pt.getY() / 2;
            } else {
                x = pt.getX();
                y = pt.getY();
            }

            // Walks from the end so that the topmost image under the finger wins.
            for (int i = n - 1; i >= 0; i--) {
                Img img = imgArrayList.get(i);
                if (img.containsPoint(x, y)) {
                    getNewImg=false;
                    return img;
                }
            }
            return null;
        }else{
            return getSelectedImage();
        }

    }

    /**
     * Linear search by id; with no match it returns the topmost image rather than null.
     */
    public Img getSelectedImage(){
        Iterator<Img> itImg = imgArrayList.iterator();
        while (itImg.hasNext()) {
            Img img = itImg.next();
            if (img.id==currImageId){
                return img;
            }
        }
        // Falls back to the topmost image when currImageId matches nothing. With an empty list it
        // clears the selection and returns null.
        if (imgArrayList.size()>0){
            return imgArrayList.get(imgArrayList.size()-1);
        }
        else{
            nothingSelected();
            return null;
        }
    }

    @Override
    public void selectObject(Img img, MultiTouchControllerForFace.PointInfo touchPoint) {
        // The controller calls this with null when the touch missed every image; then only the
        // touch point is stored and the view redrawn.
        pointInfo.set(touchPoint);

        if (img!=null){
            currImageId=img.id;
            if(listener != null) {
                listener.onSelectImage(currImageId);
            }
            // Moving the image to the end draws it on top and makes it the one that removeSelected
            // removes.
            imgArrayList.remove(img);
            imgArrayList.add(img);
            isImgSelected=true;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector first so that double taps are seen, but only
        // the controller's result decides whether the event is consumed.
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:

                if (event.getPointerCount() == 1) {
                    // Lets the next gesture hit-test again.
                    getNewImg = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // when 2 finger touch the screen then we calculate the angle
                if (imgArrayList.size() > 0) {
                    if (event.getPointerCount() >= 2) {
                        startAngle = rotation(event);

                        float x1 = event.getX(0);
                        float y1 = event.getY(0);

                        float x2 = event.getX(1);
                        float y2 = event.getY(1);

                        // lastAngle is in radians. When |tan| < 1, the image lies within 45
                        // degrees of level, so a wider horizontal finger spread selects X;
                        // otherwise the image's X axis runs mostly vertically and the test is
                        // swapped. For example, at angle 0 with fingers at (100,500) and
                        // (400,520), dx 300 beats dy 20, so X is scaled. The size check above
                        // means getSelectedImage is not null here.
                        if (Math.abs(Math.tan(getSelectedImage().lastAngle)) < 1) {
                            scaleByX = Math.abs(x1 - x2) > Math.abs(y1 - y2);
                        } else {
                            scaleByX = Math.abs(x1 - x2) < Math.abs(y1 - y2);
                        }

                        Log.i("FaceArea", (scaleByX ? "scale po X" : "scale po Y"));


                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // when 2 fingers move, detect whether the gesture is a rotation
                if (imgArrayList.size() > 0) {
                    if (event.getPointerCount() >= 2) {
                        float currAngle = rotation(event);

                        if (getSelectedImage()!=null){

                            // atan2 gives angles in -180..180, so the difference is folded to the
                            // shorter turn (0..180). Turning more than 30 degrees marks the gesture
                            // as a rotation and freezes both scale axes in setPos.
                            isRotate = Math.abs((currAngle - startAngle + 540) % 360 - 180) > 30;

                        }
                    }
                }
                break;
            default:
                break;
        }
        return multiTouchController.onTouchEvent(event);
    }

    /**
     * Angle in degrees, -180..180, of the line from pointer 1 to pointer 0; pointers at (200,100)
     * and (100,100) give 0.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchControllerForFace.PositionAndScale objPosAndScaleOut) {

        // With UI_Mode 1, bit 2 is clear, so translation and scaling are allowed, and bit 1 is
        // set, so rotation is allowed.
        float xVal = img.getCenterX();
        float yVal = img.getCenterY();
        boolean allowXTranslation = (UI_Mode & 2) == 0;

        // The controller receives the mean of both axes as its single scale, alongside the
        // separate per-axis values.
        float meanScale = (img.getScaleX()+img.getScaleY())/2;
        boolean allowScaling = ((UI_Mode & 2) == 0);
        float scXVal = img.getScaleX();
        float scYVal = img.getScaleY();

        boolean allowRotation = ( (UI_Mode & 1) != 0);
        float angle = img.getAngle();

        objPosAndScaleOut.set(xVal, yVal, allowXTranslation, meanScale,
                allowScaling, scXVal, scYVal, allowRotation, angle);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapped();
        return false;
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchControllerForFace.PositionAndScale newImgPosAndScale, MultiTouchControllerForFace.PointInfo touchPoint) {
        pointInfo.set(touchPoint);
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) {
            invalidate();
        }
        return ok;

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * Zooming in centres on the selected image and fits it to 90 percent of the view. With a
     * 1000x1600 view and an image of 200x200 at scales 1.5 and 1, the factors are 1000/300*0.9 =
     * 3.0 and 1600/200*0.9 = 7.2, so 3.0 is used. Zooming out resets the centre to 0,0 and the
     * factor to 1.
     */
    public void doubleTapped(){
        if (currImageId!=-1){
            if (isZoomed){
                doubleTapX=0;
                doubleTapY=0;
                scaleByDoubleTap=1;
            }else{
                doubleTapX=getSelectedImage().centerX;
                doubleTapY=getSelectedImage().centerY;
                scaleByDoubleTap=Math.min(getWidth()/(getSelectedImage().getWidth()* getSelectedImage().scaleX)*0.9f,getHeight()/(getSelectedImage().getHeight()* getSelectedImage().scaleY)*0.9f);
                // The singleton flag limits the zoom tutorial to the first zoom; a tap on the
                // tutorial image hides it through SelectedFaceListener.
                if (EditFaceSwap.getInstance().showZoomTutorial){
                    EditFaceSwap.getInstance().showZoomTutorial =false;
                    ((ImageView)((PhotoSelectFacesActivity)context).findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces2", "drawable", context.getPackageName()));
                    ((ImageView)((PhotoSelectFacesActivity)context).findViewById(R.id.tutorial)).setVisibility(VISIBLE);
                    ((PhotoSelectFacesActivity)context).findViewById(R.id.tutorial).setOnClickListener(new SelectedFaceListener());
                }
            }
        }
        // This toggles even when nothing is selected. In that case the listener receives the
        // previous doubleTap values.
        isZoomed=!isZoomed;
        // listener is used without a null check here, so setListener must have been called first.
        listener.onDoubleTap(doubleTapX, doubleTapY, scaleByDoubleTap);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return false;  }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * One draggable marker with its centre, per-axis scale and angle in radians. minX..maxY hold
     * the unrotated box, which draw and containsPoint rotate about its centre. The last* fields
     * are written before setPos checks its limits, so after a rejected move they can differ from
     * centerX and scaleX; cropOnlyFace and getBitmapMaskForImg read the last* fields.
     */
    public class Img {
        private Drawable drawable;
        private int  id;
        public int width, height;
        public int dispWidth, dispHeight;
        private boolean firstLoad=true;
        private int resourceId;
        public String path;
        public float centerX, centerY, scaleX, scaleY, angle;
        public float minX, minY, maxX, maxY;

        public boolean firstInit;
        public float lastAngle=0;
        public float lastScaleX=1;
        public float lastScaleY=1;
        public float lastX;
        public float lastY;
        public Bitmap bmap;
        public Bitmap nativeBitmap;
        public Bitmap smallNativeBitmap;

        public Object charObject;
        public int filterPos;

        Face face;
        float myScale;

        float left, top, right, bottom;
        /**
         * Bitmap-based marker; load(Bitmap) must follow to create its drawable and position.
         */
        public Img(int id, Bitmap bmap, int resId, Resources r, Object charObject) {
            this.id = id;
            this.bmap = bmap;
            this.resourceId = resId;
            this.charObject = charObject;
            this.nativeBitmap=null;
            this.filterPos=-1;
            getMetrics(r);
        }

        /**
         * Face-based marker; myScale converts the face's bitmap coordinates to view coordinates in
         * load(Resources).
         */
        public Img(int id, String path,int resId,Resources r, Face face,float myScale){
            this.id = id;
            this.path = path;
            this.resourceId = resId;
            this.charObject = face;
            this.nativeBitmap=null;
            this.filterPos=-1;

            this.face = face;
            this.myScale = myScale;
            getMetrics(r);
        }
        /**
         * dispWidth gets the longer screen side in landscape and the shorter one in portrait.
         */
        private void getMetrics(Resources r){
            final DisplayMetrics metrics = r.getDisplayMetrics();
            //determine the size of the display area
            if (r.getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                dispWidth = Math.max(metrics.widthPixels,metrics.heightPixels);
                dispHeight = Math.min(metrics.widthPixels,metrics.heightPixels);
            } else {
                dispWidth=Math.min(metrics.widthPixels,metrics.heightPixels);
                dispHeight=Math.max(metrics.widthPixels,metrics.heightPixels);
            }
        }

        /**
         * Inside Img, getWidth() is Img's own method, so the centre is half the bitmap's size. A
         * 200x100 bitmap is centred at (100,50), which puts its top-left at the view's origin at
         * scale 1.
         */
        public void load(Bitmap b){
            if (firstLoad) {
                bmap=b;
                drawable = new BitmapDrawable(getResources(),bmap);
                width = bmap.getWidth();
                height = bmap.getHeight();

                float x = getWidth()/2;
                float y = getHeight()/2;
                float sx = 1, sy = 1;
                firstInit = true;
                firstLoad=false;
                setPos(x, y, sx, sy, 0.0f);
            }
        }

        /**
         * Decodes the marker within roughly 250*scale pixels, e.g. 750 at scale 3, then fits it
         * over the face. For a face at (400,300) of size 200x240 with myScale 0.5 and a 250x250
         * drawable, the box is 200,150 to 300,270, the centre is (250,210) and the scales are 0.4
         * and 0.48.
         */
        public void load(Resources r) {
            if (firstLoad) {
                getMetrics(r);
                if (resourceId>0){
                    bmap = ImageEditorHelper.decodeSampledBitmapFromResource(r, resourceId, (int)(250*scale+0.5f), (int)(250*scale+0.5f));
                }else {
                    bmap=ImageEditorHelper.decodeSampledBitmapFromResource(path,(int)(125*scale+0.5f),(int)(125*scale+0.5f));
                }
                smallNativeBitmap=ImageEditorHelper.decodeSampledBitmapFromResource(path,(int)(50*scale+0.5f),(int) (50*scale+0.5f));
                drawable = new BitmapDrawable(getResources(),bmap);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                left = face.getPosition().x*myScale;
                top = face.getPosition().y*myScale;
                right = (face.getPosition().x + face.getWidth())*myScale;
                bottom = (face.getPosition().y + face.getHeight())*myScale;
                float x = (right+left)/2;
                float y = (bottom+top)/2;
                float sx = (right - left) / width;
                float sy = (bottom - top) / height;
                firstInit = true;
                // firstLoad is left true, so calling load on this Img again repeats the whole
                // setup.
                firstLoad=true;
                // If a scale falls below 0.15 or above 3, setPos returns false before it stores
                // the centre or bounds, so the marker keeps zero bounds and firstInit stays true.
                setPos(x, y, sx, sy, 0.0f);
                lastValues=true;
            }
        }

        /**
         * Restores this Img's last* values when the static lastValues flag is set; otherwise it
         * centres the image at scale 1.
         */
        public void load(String path) {
            if (firstLoad) {

                bmap=ImageEditorHelper.decodeSampledBitmapFromResource(path,(int)(125*scale+0.5f),(int)(125*scale+0.5f));
                smallNativeBitmap=ImageEditorHelper.decodeSampledBitmapFromResource(path,(int)(50*scale+0.5f),(int)(50*scale+0.5f));

                drawable = new BitmapDrawable(getResources(),bmap);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                float x = imgWidth/ 2;
                float y = imgHeight/ 2;
                float sx = 1, sy = 1;
                angle=0;
                firstInit = true;
                firstLoad=false;


                if (lastValues){
                    setPos(lastX, lastY, lastScaleX, lastScaleY, lastAngle);
                    lastValues=true;
                }else{
                    setPos(x, y, sx, sy, 0.0f);

                }
            }
        }
        /**
         * Recycles every owned bitmap; afterwards draw only logs, because drawable is null.
         */
        public void unload() {
            drawable = null;
            if (bmap != null) {
                bmap.recycle();
                bmap = null;
            }
            if(nativeBitmap != null) {
                nativeBitmap.recycle();
                nativeBitmap = null;
            }

            if(smallNativeBitmap != null) {
                smallNativeBitmap.recycle();
                smallNativeBitmap = null;
            }

            charObject=null;
        }

        /** Set the position and scale of an image in screen coordinates */
        public boolean setPos(MultiTouchControllerForFace.PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                    newImgPosAndScale.getScaleX(), newImgPosAndScale.getScaleY(), newImgPosAndScale.getAngle());
        }

        /**
         * On the first call both scales are taken as given. Later calls change only the axis
         * chosen by scaleByX, and neither axis while isRotate is true. Each limit check pins just
         * the first out-of-range axis to 2.99 or 0.16 and rejects the call. For width 250 and
         * scale 0.4, the half-width is 50; in a 1080-wide view with margin 98, a centre at x=1100
         * gives minX 1050 > 982, so the move is rejected.
         */
        public boolean setPos(float centerX, float centerY, float scaleX, float scaleY,
                              float angle) {
            // If we're setting the image for the first time (setPos is called from
            // load), then allow the image to be of any size; that is, don't restrict
            // the scale of the image.
            if (firstInit) {
                lastX=centerX;
                lastY=centerY;
                lastScaleX = scaleX;
                lastScaleY = scaleY;
                lastAngle = angle;

            } else {
                lastX=centerX;
                lastY=centerY;
                lastScaleX = scaleByX && !isRotate ? scaleX : lastScaleX;
                lastScaleY = !scaleByX && !isRotate ? scaleY : lastScaleY;
                lastAngle = angle;
            }

            if (lastScaleX > 3) {
                lastScaleX = 2.99f;
                return false;
            }else if (lastScaleY > 3) {
                lastScaleY = 2.99f;
                return false;
            }else if (lastScaleY < 0.15) {
                lastScaleY = 0.16f;
                return false;
            }else if (lastScaleX < 0.15) {
                lastScaleX = 0.16f;
                return false;
            }

            float ws = (width / 2) * lastScaleX;
            float hs = (height / 2) * lastScaleY;
            float newMinX = lastX - ws;
            float newMinY = lastY - hs;
            float newMaxX = lastX + ws;
            float newMaxY = lastY + hs;

            if (!firstInit) {
                // Do not appear to be allowed to scale the image entirely off screen or to the size
                // of a point.
                    if (newMinX > EditFaceArea.this.getWidth() - screenMargin || newMaxX < screenMargin || newMinY > EditFaceArea.this.getHeight() - screenMargin
                            || newMaxY < screenMargin)
                        return false;

            }

            // From here on, moves are subject to the on-screen check.
            firstInit = false;

            this.centerX = lastX;
            this.centerY = lastY;
            this.scaleX = lastScaleX;
            this.scaleY =lastScaleY;
            this.angle = angle;
            this.minX = newMinX;
            this.minY = newMinY;
            this.maxX = newMaxX;
            this.maxY = newMaxY;
            return true;
        }

        /**
         * Maps the point through the inverse rotation about the rectangle's centre and tests it
         * against the unrotated box. For a 0,0-100,20 box rotated 90 degrees, the point (55,40)
         * maps back to (80,5), which is inside.
         */
        public boolean pointInRotatedRect(float[] point, RectF bound, float rot) {
            boolean didRotate = false;
            // we will create a rotation matrix to rotate the point |pX|, |pY| by |rot| degrees
            Matrix rotMatrix = new Matrix();
            // we don't want to rotate the actual x,y, since it's a pointer into an array provided
            // by the caller of this method. instead, copy the values to another array and rotate
            // around the rectangle center
            float[] rotatedXY = Arrays.copyOf(point, 2);

            // first, rotate the point
            rotMatrix.setRotate(rot, bound.centerX(), bound.centerY());

            Matrix invertRotMatrix = new Matrix();
            if (rotMatrix.invert(invertRotMatrix)) {
                invertRotMatrix.mapPoints(rotatedXY);
                // then compare the rotated point against our internal rectangle
                didRotate = inclusiveContains(bound, rotatedXY[0], rotatedXY[1]);
            }
            return didRotate;
        }

        /**
         * Unlike RectF.contains, points on the right and bottom edges also count as inside.
         */
        public boolean inclusiveContains(RectF r, float x, float y) {
            return ((x <= r.right) && (x >= r.left) && (y <= r.bottom) && (y >= r.top));
        }

        /**
         * angle is stored in radians, while Matrix rotation takes degrees, hence the conversion.
         */
        public boolean containsPoint(float scrnX, float scrnY) {
            float[] xy = {scrnX, scrnY};
            if (pointInRotatedRect(xy, new RectF(minX, minY, maxX, maxY), (float)((angle*180)/Math.PI)))

                return true;
            else
                return false;

        }
        /** Draws the image rotated around its center */
        public void draw(Canvas canvas){
            // save and restore keep each image's rotation from carrying over to images drawn after
            // it.
            if (drawable != null) {
                canvas.save();
                final float px = (maxX + minX) / 2.0f;
                final float py = (maxY + minY) / 2.0f;
                drawable.setBounds((int)minX, (int)minY, (int)maxX, (int)maxY);
                canvas.translate(px, py);
                canvas.rotate((angle*180)/(float)Math.PI);
                canvas.translate(-px, -py);

                if(id == currImageId)
                {
                    drawable.draw(canvas);
                    canvas.restore();

                }
                else
                {
                    drawable.draw(canvas);
                    canvas.restore();
                }
            } else {
                Log.v("testLog", "drawable null");
            }


        }
        public Drawable getDrawable(){
            return drawable;
        }
        public int getWidth(){
            return width;
        }
        public int getHeight(){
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
        public float getMinX() {		return minX;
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
     * Ids come from a pre-increment, so the first marker gets 1 and none gets the -1 that means
     * "no selection".
     */
    public void addImage(int resId, float myScale, Face face){
        nextImageID++;
        imgArrayList.add(new Img(nextImageID, "", resId,context.getResources(),face,myScale));
        imgArrayList.get(imgArrayList.size()-1).load(context.getResources());

        invalidate();

    }

    /**
     * A null bitmap adds nothing and leaves the id counter unchanged.
     */
    public void addImage(Bitmap bmp, Object characteristic){
        if (bmp!=null){
            nextImageID++;
            imgArrayList.add(new Img(nextImageID, bmp,0,context.getResources(),characteristic));
            imgArrayList.get(imgArrayList.size()-1).load(bmp);
            invalidate();
        }
    }

    /**
     * Removes the last, topmost image, which is the selected one after selectObject; its bitmaps
     * are recycled before removal.
     */
    public void removeSelected(){
        if (imgArrayList.size()>0) {
            imgArrayList.get(imgArrayList.size() - 1).unload();
            imgArrayList.remove(imgArrayList.size() - 1);
        }
    }

    /**
     * Builds a view-sized ARGB_4444 bitmap and draws the "radial" drawable into the marker's box
     * shrunk to 87 percent, rotated about the marker's centre. For width 250 at lastScaleX 0.4,
     * the half-width is 125*0.4*0.87 = 43.5.
     */
    public Bitmap getBitmapMaskForImg(int imgPosition){
        myBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(myBitmap);
        Img img = imgArrayList.get(imgPosition);
        Paint p = new Paint();
        p.setColor(Color.BLACK);

        RectF rectf = new RectF(img.lastX-(img.width/2)*img.lastScaleX*0.87f,img.lastY-(img.height/2)*img.lastScaleY*0.87f,img.lastX+(img.width/2)*img.lastScaleX*0.87f,img.lastY+(img.height/2)*img.lastScaleY*0.87f);

        final float myCentreX = (img.maxX + img.minX) / 2.0f;
        final float myCentreY = (img.maxY + img.minY) / 2.0f;
        mCanvas.translate(myCentreX, myCentreY);
        mCanvas.rotate((img.lastAngle*180)/(float)Math.PI);
        mCanvas.translate(-myCentreX, -myCentreY);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("radial", "drawable", getContext().getPackageName()));
        mCanvas.drawBitmap(bmp, null, rectf, p);

        return myBitmap;
    }

    @Override
    public void nothingSelected(){
        currImageId =-1;
        if(listener != null) {
            listener.onSelectImage(currImageId);
        }
        isImgSelected=false;
        invalidate();
    }

    /**
     * Cuts a square around the marker whose half-side is the larger of the two 87 percent
     * half-extents, clipped at 0 and at the bitmap's size, then turns it back by the marker's
     * angle. With centre (250,210) and half-extents 43.5 and 52.2, the square is 197.8,157.8 to
     * 302.2,262.2.
     */
    public Bitmap cropOnlyFace(Bitmap bitmapForCrop, int imgPosition){
        Img currImg=imgArrayList.get(imgPosition);
        Matrix matrix = new Matrix();
        matrix.postRotate(-(currImg.lastAngle*180)/(float)Math.PI);
        float l =currImg.lastX-Math.max((currImg.width / 2) * currImg.lastScaleX*0.87f,(currImg.height / 2) * currImg.lastScaleY*0.87f);
        float t =currImg.lastY-Math.max((currImg.width / 2) * currImg.lastScaleX*0.87f,(currImg.height / 2) * currImg.lastScaleY*0.87f);
        float r =currImg.lastX+Math.max((currImg.width / 2) * currImg.lastScaleX*0.87f,(currImg.height / 2) * currImg.lastScaleY*0.87f);
        float b =currImg.lastY+Math.max((currImg.width / 2) * currImg.lastScaleX*0.87f,(currImg.height / 2) * currImg.lastScaleY*0.87f);


        // Width runs from the clipped left to the right edge, or to the bitmap edge when the right
        // edge overshoots; height is clipped the same way.
        float width=  (r>bitmapForCrop.getWidth()?bitmapForCrop.getWidth()-(l>0?l:0):r-(l>0?l:0));
        float height= (b > bitmapForCrop.getHeight() ?bitmapForCrop.getHeight()-(t>0?t:0):b-(t>0?t:0));

        cropBitmap = Bitmap.createBitmap(bitmapForCrop,(int)(l>0?l:0),(int)(t>0?t:0),(int)(width),(int)(height));
        // The unrotated case takes a mutable copy, so recycling cropBitmap below leaves
        // rotatedBitmap usable.
        if (currImg.lastAngle!=0){
            rotatedBitmap = Bitmap.createBitmap(cropBitmap,0,0,cropBitmap.getWidth(),cropBitmap.getHeight(),matrix,true);
        }else{
            rotatedBitmap =cropBitmap.copy(cropBitmap.getConfig(), true);
        }

        EditFaceSwap.getInstance().getMaskBorder(rotatedBitmap);

        if (cropBitmap != null){
            cropBitmap.recycle();
            cropBitmap =null;
        }
        // Recycles the caller's bitmap, which must not be used after this call.
        if(bitmapForCrop!=null) {
            bitmapForCrop.recycle();
        }

        // The final crop uses the bounds that getMaskBorder stored in leftTopRightBottom as left, top,
        // right, bottom. Right and bottom are limited to the rotated bitmap's size.
        return Bitmap.createBitmap(rotatedBitmap, EditFaceSwap.getInstance().leftTopRightBottom[0], EditFaceSwap.getInstance().leftTopRightBottom[1], (EditFaceSwap.getInstance().leftTopRightBottom[2]>rotatedBitmap.getWidth()?rotatedBitmap.getWidth()-EditFaceSwap.getInstance().leftTopRightBottom[0]:EditFaceSwap.getInstance().leftTopRightBottom[2]-EditFaceSwap.getInstance().leftTopRightBottom[0]), (EditFaceSwap.getInstance().leftTopRightBottom[3]>rotatedBitmap.getHeight()?rotatedBitmap.getHeight()-EditFaceSwap.getInstance().leftTopRightBottom[1]:EditFaceSwap.getInstance().leftTopRightBottom[3]-EditFaceSwap.getInstance().leftTopRightBottom[1]));
    }

    public class InitTask extends AsyncTask<Void, Void, Boolean> {


        public InitTask(ArrayList<String> arrayList, int[] rez) {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Hides the clicked tutorial image.
     */
    class SelectedFaceListener implements OnClickListener{

        @Override
        public void onClick(View v) {
            v.setVisibility(GONE);
        }
    }
}
