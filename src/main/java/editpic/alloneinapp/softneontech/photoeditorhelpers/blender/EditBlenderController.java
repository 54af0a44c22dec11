/*
 * Drives a two-image blend editor. The first image (backImage) is drawn full-size as the
 * ImageView's background. The second is rendered to an area-sized bitmap and shown clipped to a
 * movable, scalable mask. LoadTask decodes both images, then fits and centres them. InitTask swaps
 * them together with their positions, angles and scales, and changeImage redraws one layer, using
 * the static WHAT_IS_SELECTED to pick which. Touches and pinches, handled only while the main type
 * is BLENDER, drag, rotate or scale the selected layer or the mask. They keep a live offset during
 * a gesture and commit it into the stored fields as fingers lift, after which changeBlender
 * composites the mask and the committed layer into the view.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.blender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import editpic.alloneinapp.softneontech.PhotoBlenderPhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

public class EditBlenderController implements PhotoEditorActivity.EditorChanges {
    /**
     * The first layer, drawn full-size as the view's background; its size sets the drag limits for
     * that layer.
     */
    public Bitmap backImage;
    public boolean changeImgInProgress = false;
    PhotoEditorActivity photoEditorActivity;
    public ImageView imageForBlander;
    public EditBlenderMasks editBlenderMasks;
    /**
     * Static, so shared by every instance: it picks what touches move and which layer changeImage
     * draws, and several methods switch it temporarily and then restore it.
     */
    public static int WHAT_IS_SELECTED;
    public int currentMainType;

    /**
     * The committed second-layer render that changeBlender clips to the mask when it is given no
     * bitmap.
     */
    public Bitmap imageBmap;
    public Bitmap secondImage;
    /**
     * The latest layer render from changeImage; it is copied into imageBmap when a change is
     * committed.
     */
    public Bitmap changeImgBmap;
    Bitmap pomBM;
    Canvas mCanvas;
    Paint mPaint;

    public String path;
    /**
     * Where the mask was last drawn; copied into currentX and currentY when a mask drag is
     * committed.
     */
    public float mX, mY;
    Matrix matrix;
    float xValue, yValue;
    /**
     * Once true, moves are ignored until ACTION_UP; it is set by lifting pointer 0 or by pinching
     * the mask.
     */
    boolean dontMove = false;
    float firstTouchX, firstTouchY;
    /**
     * Committed mask position; a currentX of 0 means no position has been committed yet.
     */
    float currentX, currentY;
    boolean firstFingerUp = false;

    public boolean haveChanges = false;
    /**
     * True once any finger has lifted in the current gesture; from then on, moves use only the
     * committed angle and scale.
     */
    boolean anyFingerUp = false;

    Xfermode srcAtop = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_ATOP);
    float firstTouchAngleFirst, firstTouchAngleSecond;
    /**
     * Committed top-left positions of the two layers; during a drag, the live offset from
     * touchStart is added on top.
     */
    float currentXFirst, currentYFirst;
    float currentXSecond, currentYSecond;
    float touchStartXFirst, touchStartYFirst;
    float touchStartXSecond, touchStartYSecond;
    /**
     * Saved position and scale for each mask, indexed by mask number minus one; changeBlenderMask
     * creates them when they are still null.
     */
    float[] lastBlenderX, lastBlenderY;
    float[] lastBlenderScale;
    Matrix blenderMatrix;

    /**
     * Committed rotation in degrees of each layer; the live two-finger rotation is added while
     * drawing and folded in at the first pointer lift.
     */
    float currFirstAngle = 0, currSecondAngle = 0;
    float angleFirst, angleSecond;
    private ScaleGestureDetector mScaleDetector;
    float scaleFactor;
    /**
     * Live pinch factor for the selected image since the pinch began; 1 means no pinch.
     */
    float currentScale = 1;
    /**
     * Mask scale shown during a pinch; it is committed into scaleBlender when fingers lift.
     */
    public float currentScaleBlender = 1;
    boolean isScale = false;
    public int numOfChanges = 0;

    /**
     * Registers itself with the activity for main-type, image and selection changes, and creates
     * the pinch detector bound to ScaleDetectorListener.
     */
    public EditBlenderController(EditBlenderMasks bm, ImageView imageForBlander, PhotoBlenderPhotoEditorActivity eActivity) {
        editBlenderMasks = bm;
        this.imageForBlander = imageForBlander;
        photoEditorActivity = eActivity;
        photoEditorActivity.setListener(this);
        mScaleDetector = new ScaleGestureDetector(photoEditorActivity, new ScaleDetectorListener());
    }

    public View.OnTouchListener onTouchListener = new TouchListener();
    /**
     * Committed scale of the mask; a pinch multiplies onto it.
     */
    float scaleBlender = 1;
    /**
     * Committed scales of the two layers, first set by LoadTask to fit the area.
     */
    float scaleFirst = 1, scaleSecond = 1;

    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clamps the touch to the view's bounds before any use; on a 400-pixel-wide view, an x
            // of -5 becomes 0 and 450 becomes 400.
            xValue = event.getX() < 0 ? 0 : event.getX() > v.getWidth() ? v.getWidth() : event.getX();
            yValue = event.getY() < 0 ? 0 : event.getY() > v.getHeight() ? v.getHeight() : event.getY();
            // Outside the BLENDER main type the event is ignored, but it is still reported as
            // handled by the return below.
            if (currentMainType == PhotoEditingHelper.BLENDER) {
                // The scale detector runs before the switch, so onScale can update currentScale,
                // isScale and dontMove before the move case reads them in the same event.
                mScaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture starts with no finger lifted, so the live angle and
                        // pinch scale apply again.
                        anyFingerUp = false;
                        // Records where the drag starts for whichever layer, or the mask, is
                        // selected; currentScale returns to 1 so a new pinch starts from the
                        // committed scale.
                        if (!dontMove) {
                            currentScale = 1;
                            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                                touchStartXFirst = xValue;
                                touchStartYFirst = yValue;
                            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                touchStartXSecond = xValue;
                                touchStartYSecond = yValue;
                            } else {
                                firstTouchX = xValue;
                                firstTouchY = yValue;
                            }
                        }
                        break;
                    // A second finger sets the reference angle that later rotation(event) values
                    // are compared with; any selection other than the second image stores it in
                    // the first image's field.
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                            firstTouchAngleFirst = rotation(event);
                        } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                            firstTouchAngleSecond = rotation(event);
                        } else {
                            firstTouchAngleFirst = rotation(event);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (!dontMove) {
                            // Any selection other than the mask or the second image moves the
                            // first image.
                            if (WHAT_IS_SELECTED != PhotoEditingHelper.BLENDER_SELECT_BLENDER && WHAT_IS_SELECTED != PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                //first image is selected
                                if (event.getPointerCount() >= 2 && !anyFingerUp) {
                                    angleFirst = rotation(event);
                                }
                                // Each axis is clamped before use. If the dragged position would
                                // put the scaled image's far edge left of MARGIN, or its near edge
                                // right of the area width minus MARGIN, the stored position shifts
                                // so that position plus drag lands exactly on that limit. This
                                // keeps at least MARGIN pixels of the image inside the area; for a
                                // 200-pixel-wide image at scale 1.5, the left limit is MARGIN −
                                // 300.
                                currentXFirst = currentXFirst + (xValue - touchStartXFirst) < (PhotoEditorActivity.MARGIN - backImage.getWidth() * (scaleFirst * currentScale)) ? (PhotoEditorActivity.MARGIN - backImage.getWidth() * (scaleFirst * currentScale) - (xValue - touchStartXFirst)) : (currentXFirst + (xValue - touchStartXFirst)) > (editBlenderMasks.width - PhotoEditorActivity.MARGIN) ? (editBlenderMasks.width - PhotoEditorActivity.MARGIN - (xValue - touchStartXFirst)) : currentXFirst;
                                currentYFirst = currentYFirst + (yValue - touchStartYFirst) < (PhotoEditorActivity.MARGIN - backImage.getHeight() * (scaleFirst * currentScale)) ? (PhotoEditorActivity.MARGIN - backImage.getHeight() * (scaleFirst * currentScale) - (yValue - touchStartYFirst)) : (currentYFirst + (yValue - touchStartYFirst)) > (editBlenderMasks.height - PhotoEditorActivity.MARGIN) ? (editBlenderMasks.height - PhotoEditorActivity.MARGIN - (yValue - touchStartYFirst)) : currentYFirst;
                                // While no finger has lifted, the rotation since the second finger
                                // touched and the live pinch are added to the committed angle and
                                // scale. Once one has lifted, only the committed values are used,
                                // because POINTER_UP has already folded them in.
                                if (!anyFingerUp) {
                                    changeImage(currentXFirst + (xValue - touchStartXFirst), currentYFirst + (yValue - touchStartYFirst), currFirstAngle + (angleFirst - firstTouchAngleFirst), scaleFirst * currentScale);
                                } else {
                                    changeImage(currentXFirst + (xValue - touchStartXFirst), currentYFirst + (yValue - touchStartYFirst), currFirstAngle, scaleFirst);
                                }
                            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                //second image is selected

                                if (event.getPointerCount() >= 2 && !anyFingerUp) {
                                    angleSecond = rotation(event);
                                }
                                // Same limit as for the first image, using secondImage's size and
                                // scaleSecond.
                                currentXSecond = currentXSecond + (xValue - touchStartXSecond) < (PhotoEditorActivity.MARGIN - secondImage.getWidth() * (scaleSecond * currentScale)) ? (PhotoEditorActivity.MARGIN - secondImage.getWidth() * (scaleSecond * currentScale) - (xValue - touchStartXSecond)) : (currentXSecond + (xValue - touchStartXSecond)) > (editBlenderMasks.width - PhotoEditorActivity.MARGIN) ? (editBlenderMasks.width - PhotoEditorActivity.MARGIN - (xValue - touchStartXSecond)) : currentXSecond;
                                currentYSecond = currentYSecond + (yValue - touchStartYSecond) < (PhotoEditorActivity.MARGIN - secondImage.getHeight() * (scaleSecond * currentScale)) ? (PhotoEditorActivity.MARGIN - secondImage.getHeight() * (scaleSecond * currentScale) - (yValue - touchStartYSecond)) : (currentYSecond + (yValue - touchStartYSecond)) > (editBlenderMasks.height - PhotoEditorActivity.MARGIN) ? (editBlenderMasks.height - PhotoEditorActivity.MARGIN - (yValue - touchStartYSecond)) : currentYSecond;
                                if (!anyFingerUp) {
                                    changeImage(currentXSecond + (xValue - touchStartXSecond), currentYSecond + (yValue - touchStartYSecond), currSecondAngle + (angleSecond - firstTouchAngleSecond), scaleSecond * currentScale);
                                } else {
                                    changeImage(currentXSecond + (xValue - touchStartXSecond), currentYSecond + (yValue - touchStartYSecond), currSecondAngle, scaleSecond);
                                }
                            } else {
                                //blender is selected
                                if (currentX == 0) {
                                    currentX = editBlenderMasks.width / 2;
                                    currentY = editBlenderMasks.height / 2;
                                }
                                // After a pinch of the mask, isScale stays set until a later move
                                // reaches here, and that one move only clears it instead of
                                // dragging.
                                if (!isScale) {
                                    if (dontMove) {
                                        firstTouchX = xValue;
                                        firstTouchY = yValue;
                                        dontMove = false;
                                    }
                                    // The mask is drawn at the committed position plus the drag
                                    // since firstTouch; mX and mY keep this position for the
                                    // commit on finger up.
                                    changeBlender(currentX + xValue - firstTouchX, currentY + yValue - firstTouchY, null);
                                    // When the mask reports overscroll, the committed position is
                                    // reset one pixel inside the exceeded limit and the touch
                                    // anchor moves to the current finger. Further dragging then
                                    // continues from the limit rather than from beyond it.
                                    if (editBlenderMasks.isOverscroll) {
                                        if (editBlenderMasks.minX >= mX) {
                                            currentX = editBlenderMasks.minX + 1;
                                            firstTouchX = xValue;
                                        } else if (editBlenderMasks.maxX <= mX) {
                                            currentX = editBlenderMasks.maxX - 1;
                                            firstTouchX = xValue;
                                        }
                                        if (editBlenderMasks.minY < mY && editBlenderMasks.maxY <= mY) {
                                            currentY = editBlenderMasks.maxY - 1;
                                            firstTouchY = yValue;
                                        } else if (editBlenderMasks.minY >= mY) {
                                            currentY = editBlenderMasks.minY + 1;
                                            firstTouchY = yValue;
                                        }
                                    }
                                } else {
                                    isScale = false;
                                }
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        // haveChanges is set whenever the second layer is redrawn, so its latest
                        // render becomes the layer the mask shows from now on.
                        if (haveChanges) {
                            imageBmap = changeImgBmap.copy(changeImgBmap.getConfig(), true);
                            haveChanges = false;
                        }
                        if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_BLENDER) {
                            // Skipped when dontMove is set, that is after a pinch of the mask or
                            // after pointer 0 lifted; POINTER_UP has then already committed the
                            // scale, and the position too when pointer 0 lifted.
                            if (!dontMove) {
                                editBlenderMasks.widthForStep = (int) (editBlenderMasks.width * editBlenderMasks.lastScale);
                                currentX = mX;
                                currentY = mY;
                                scaleBlender = currentScaleBlender;
                            }
                        } else {
                            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                                // The drag delta is added to the stored position unless pointer 0
                                // already lifted in this gesture, in which case POINTER_UP added
                                // it. The angle references are zeroed so the next gesture starts
                                // without rotation.
                                if (!firstFingerUp || !dontMove) {
                                    currentXFirst = currentXFirst + (xValue - touchStartXFirst);
                                    currentYFirst = currentYFirst + (yValue - touchStartYFirst);
                                }
                                firstTouchAngleFirst = 0;
                                angleFirst = 0;
                            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                if (!firstFingerUp || !dontMove) {
                                    currentXSecond = currentXSecond + (xValue - touchStartXSecond);
                                    currentYSecond = currentYSecond + (yValue - touchStartYSecond);
                                }
                                firstTouchAngleSecond = 0;
                                angleSecond = 0;
                            }
                            // currentScale returns to 1 because any pinch, which needs two
                            // fingers, was folded into the committed scale at the first
                            // POINTER_UP.
                            firstFingerUp = true;
                            currentScale = 1;
                        }
                        dontMove = false;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting pointer 0 makes the remaining finger index 0 at a different
                        // place, so dontMove stops further moves from jumping, and the position
                        // reached so far is committed here.
                        if (event.getActionIndex() == 0) {
                            firstFingerUp = true;
                            dontMove = true;
                            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_BLENDER) {
                                editBlenderMasks.widthForStep = (int) (editBlenderMasks.width * editBlenderMasks.lastScale);
                                currentX = mX;
                                currentY = mY;
                                scaleBlender = currentScaleBlender;
                            }
                            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                                currentXFirst = currentXFirst + (xValue - touchStartXFirst);
                                currentYFirst = currentYFirst + (yValue - touchStartYFirst);
                            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                currentXSecond = currentXSecond + (xValue - touchStartXSecond);
                                currentYSecond = currentYSecond + (yValue - touchStartYSecond);
                            }
                        }
                        // Only the first finger lifted in a gesture folds the live rotation and
                        // pinch into the committed angle and scale; later lifts would apply them
                        // twice.
                        if (!anyFingerUp) {
                            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                                currFirstAngle += (angleFirst - firstTouchAngleFirst);
                                scaleFirst *= currentScale;
                            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                                currSecondAngle += (angleSecond - firstTouchAngleSecond);
                                scaleSecond *= currentScale;
                            }
                        }
                        // The mask's pinch scale is committed on every pointer lift, whatever is
                        // selected.
                        scaleBlender = currentScaleBlender;
                        anyFingerUp = true;
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Returns the angle in degrees, between -180 and 180, of the line from the second pointer to
     * the first, computed with atan2; pointers at (100, 100) and (0, 0) give 45. Callers subtract
     * the angle taken at POINTER_DOWN to get the rotation made since then.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Draws the mask at (mX, mY) through the mask's own translation into a fresh area-sized
     * bitmap. It then draws the layer (b, or the committed imageBmap when b is null) with
     * SRC_ATOP, so the layer appears only over the mask's pixels, and the result replaces the
     * view's image. Passing -1 for x or y keeps the previous mask position.
     */
    public void changeBlender(float x, float y, Bitmap b) {
        if (x != -1 && y != -1) {
            mX = x;
            mY = y;
        }
        pomBM = Bitmap.createBitmap(editBlenderMasks.width, editBlenderMasks.height, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(pomBM);
        mPaint = new Paint();
        blenderMatrix = new Matrix();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(false);
        editBlenderMasks.setMatrixTranslation(mX, mY, blenderMatrix);
        mCanvas.drawBitmap(editBlenderMasks.bmapMask, blenderMatrix, mPaint);
        blenderMatrix = new Matrix();
        mPaint.setXfermode(srcAtop);
        mCanvas.drawBitmap(b == null ? imageBmap : b, blenderMatrix, mPaint);
        imageForBlander.setImageBitmap(pomBM);


    }

    /**
     * Switches to mask i (zero-based, or -1 for the default centred mask at scale 1) while
     * remembering each mask's own position and scale. When the arrays are missing, they are sized
     * from the numOfBlenders string resource, all centred at scale 1, and nothing is saved;
     * otherwise the current position and scale go into the slot of the mask being left.
     */
    public void changeBlenderMask(int i) {
        if (lastBlenderX == null) {
            lastBlenderX = new float[Integer.valueOf(photoEditorActivity.getString(R.string.numOfBlenders))];
            lastBlenderY = new float[Integer.valueOf(photoEditorActivity.getString(R.string.numOfBlenders))];
            lastBlenderScale = new float[Integer.valueOf(photoEditorActivity.getString(R.string.numOfBlenders))];
            for (int j = 0; j < Integer.valueOf(photoEditorActivity.getString(R.string.numOfBlenders)); j++) {
                lastBlenderScale[j] = 1;
                lastBlenderX[j] = editBlenderMasks.width / 2;
                lastBlenderY[j] = editBlenderMasks.height / 2;
            }
        } else {
            // The slot is the number after the underscore in PREVIOUS_BLENDER, or in
            // CURRENT_BLENDER when that is null, minus one, so "blender_3" goes to slot 2. A name
            // that is null, not of that form, or out of range lands in slot 0 through the catch.
            try {
                lastBlenderX[Integer.parseInt(((PhotoEditingHelper.PREVIOUS_BLENDER != null) ? PhotoEditingHelper.PREVIOUS_BLENDER : PhotoEditingHelper.CURRENT_BLENDER).split("_")[1]) - 1] = currentX;
                lastBlenderY[Integer.parseInt(((PhotoEditingHelper.PREVIOUS_BLENDER != null) ? PhotoEditingHelper.PREVIOUS_BLENDER : PhotoEditingHelper.CURRENT_BLENDER).split("_")[1]) - 1] = currentY;
                lastBlenderScale[Integer.parseInt(((PhotoEditingHelper.PREVIOUS_BLENDER != null) ? PhotoEditingHelper.PREVIOUS_BLENDER : PhotoEditingHelper.CURRENT_BLENDER).split("_")[1]) - 1] = scaleBlender;
            } catch (Exception e) {
                lastBlenderX[0] = currentX;
                lastBlenderY[0] = currentY;
                lastBlenderScale[0] = scaleBlender;
            }
        }
        // The pinch state starts fresh for the new mask, while its saved scale is handed to
        // changeMask and kept as scaleBlender, so the next pinch multiplies from it.
        editBlenderMasks.widthForStep = editBlenderMasks.width;
        currentScale = 1;
        currentScaleBlender = 1;
        editBlenderMasks.changeMask(i, i >= 0 ? lastBlenderScale[i] : 1);
        currentX = (i >= 0 ? lastBlenderX[i] : editBlenderMasks.width / 2);
        currentY = (i >= 0 ? lastBlenderY[i] : editBlenderMasks.height / 2);
        scaleBlender = (i >= 0 ? lastBlenderScale[i] : 1);
        changeBlender(currentX, currentY, null);
        // The chosen mask is persisted as "blender_" plus its one-based number, so -1 is stored as
        // "blender_0".
        photoEditorActivity.shared("Blenderkey", "blender_" + (i + 1));
    }

    /**
     * Swaps the two layers off the UI thread and redraws them when done; changeImgInProgress stays
     * true from onPreExecute until onPostExecute finishes.
     */
    public class InitTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            // Swaps the images: backImage takes the old second image, and imageBmap and secondImage
            // both become copies of the old backImage.
            Bitmap tmp = backImage.copy(backImage.getConfig(), true);
            backImage = secondImage.copy(secondImage.getConfig(), true);
            imageBmap = tmp.copy(tmp.getConfig(), true);
            secondImage = tmp.copy(tmp.getConfig(), true);
            // numOfChanges counts swaps, and its parity picks the path that now belongs to the
            // selected layer. After the first swap, with the first image selected, selectedPath is
            // allPath[1]; otherwise it is allPath[0].
            numOfChanges++;
            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                PhotoEditingHelper.selectedPath = photoEditorActivity.allPath[numOfChanges % 2];
            } else {
                PhotoEditingHelper.selectedPath = photoEditorActivity.allPath[(numOfChanges + 1) % 2];
            }
            // Positions, angles and scales are swapped too, so each bitmap keeps the placement it
            // had before the swap.
            float temp;
            temp = currentXFirst;
            currentXFirst = currentXSecond;
            currentXSecond = temp;
            temp = currentYFirst;
            currentYFirst = currentYSecond;
            currentYSecond = temp;
            temp = currFirstAngle;
            currFirstAngle = currSecondAngle;
            currSecondAngle = temp;
            temp = scaleFirst;
            scaleFirst = scaleSecond;
            scaleSecond = temp;
            return true;
        }

        @Override
        protected void onPreExecute() {
            changeImgInProgress = true;
            photoEditorActivity.progressBar.setVisibility(View.VISIBLE);
            final Animation animRotate = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.rotate_picture);
            animRotate.setRepeatCount(200);
            photoEditorActivity.progressBar.startAnimation(animRotate);
            super.onPreExecute();
        }

        protected void onPostExecute(Boolean succes) {
            // WHAT_IS_SELECTED is switched temporarily because changeImage picks the layer from
            // it; the user's selection is restored at the end.
            int temp = WHAT_IS_SELECTED;
            WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE;
            changeImage(currentXFirst, currentYFirst, currFirstAngle, scaleFirst);
            WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE;
            changeImage(currentXSecond, currentYSecond, currSecondAngle, scaleSecond);
            // The second layer's new render is committed at once, so haveChanges is cleared, and
            // the mask is redrawn at its current position by passing -1, -1.
            imageBmap = changeImgBmap.copy(changeImgBmap.getConfig(), true);
            haveChanges = false;
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();
            changeBlender(-1, -1, null);
            WHAT_IS_SELECTED = temp;
            changeImgInProgress = false;
        }

        protected void onCancelled() {
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();
        }
    }


    /**
     * Runs InitTask on the shared thread pool where executeOnExecutor exists, and with plain
     * execute on older platform versions.
     */
    public void changeImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            new InitTask().execute((Void) null);

    }

    /**
     * Redraws both layers from their committed placement, restores the selection, then calls
     * changeBlenderMask(-1), which saves the current mask's state and resets the mask to the
     * centre at scale 1.
     */
    public void update() {
        int tmp = WHAT_IS_SELECTED;
        WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE;
        changeImage(currentXFirst, currentYFirst, currFirstAngle, scaleFirst);
        WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE;
        changeImage(currentXSecond, currentYSecond, currSecondAngle, scaleSecond);
        WHAT_IS_SELECTED = tmp;
        changeBlenderMask(-1);
    }

    /**
     * Redraws from the first layer's committed values; changeImage takes the layer from
     * WHAT_IS_SELECTED, so that must not select the second image here.
     */
    public void updateFirst() {
        changeImage(currentXFirst, currentYFirst, currFirstAngle, scaleFirst);
    }

    /**
     * Redraws from the second layer's committed values; WHAT_IS_SELECTED must select the second
     * image for changeImage to draw secondImage with them.
     */
    public void updateSecond() {
        changeImage(currentXSecond, currentYSecond, currSecondAngle, scaleSecond);
    }

    /**
     * Renders one layer into a new area-sized bitmap, with the image's top-left at (X, Y), scaled
     * by scale and rotated by angle degrees around its scaled centre. The second image's render
     * also becomes the masked layer shown now; any other selection draws backImage and sets the
     * render as the view's background.
     */
    public void changeImage(float X, float Y, float angle, float scale) {
        matrix = new Matrix();
        if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
            changeImgBmap = Bitmap.createBitmap(editBlenderMasks.width, editBlenderMasks.height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(changeImgBmap);
            // Rotation moves to the pivot, rotates and moves back; for X 10, Y 20 and a 200x100
            // image at scale 0.5, the pivot is (60, 45). The halves use integer division, so a
            // 201-pixel width counts as 100.
            c.translate(X + (secondImage.getWidth() / 2) * scale, Y + (secondImage.getHeight() / 2) * scale);
            c.rotate(angle);
            c.translate(-(X + (secondImage.getWidth() / 2) * scale), -(Y + (secondImage.getHeight() / 2) * scale));
            // After the pivot steps, the canvas moves to (X, Y) and the matrix only scales, so the
            // scaled bitmap's corner lands at (X, Y).
            c.translate(X, Y);
            matrix.postScale(scale, scale);
            c.drawBitmap(secondImage, matrix, new Paint());
            changeBlender(-1, -1, changeImgBmap);
            // When the activity flags an aspect change, the render is committed straight into
            // imageBmap and the flag cleared, without waiting for a finger to lift.
            if (((PhotoBlenderPhotoEditorActivity) photoEditorActivity).changeInAspect) {
                imageBmap = changeImgBmap.copy(changeImgBmap.getConfig(), true);
                ((PhotoBlenderPhotoEditorActivity) photoEditorActivity).changeInAspect = false;
            }

            // Marks an uncommitted render, which ACTION_UP copies into imageBmap.
            haveChanges = true;
        } else {
            changeImgBmap = Bitmap.createBitmap(editBlenderMasks.width, editBlenderMasks.height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(changeImgBmap);
            c.translate(X + (backImage.getWidth() / 2) * scale, Y + (backImage.getHeight() / 2) * scale);
            c.rotate(angle);
            c.translate(-(X + (backImage.getWidth() / 2) * scale), -(Y + (backImage.getHeight() / 2) * scale));
            c.translate(X, Y);
            matrix.postScale(scale, scale);
            c.drawBitmap(backImage, matrix, new Paint());
            imageForBlander.setBackgroundDrawable(new BitmapDrawable(photoEditorActivity.getResources(), changeImgBmap));
        }

    }

    /**
     * Decodes both images from the activity's paths, fits and centres each one, draws them once,
     * then applies the mask named by CURRENT_BLENDER.
     */
    public class LoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            path = photoEditorActivity.allPath[1];
            // A new mask helper is created here on the UI thread, sized to the centre container's
            // layout parameters; doInBackground reads its width and height for fitting.
            editBlenderMasks = new EditBlenderMasks(PhotoEditorActivity.centerContainer.getLayoutParams().width, PhotoEditorActivity.centerContainer.getLayoutParams().height, (PhotoBlenderPhotoEditorActivity) photoEditorActivity);
            photoEditorActivity.progressBar.setVisibility(View.VISIBLE);
            final Animation animRotate = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.rotate_picture);
            animRotate.setRepeatCount(200);
            photoEditorActivity.progressBar.startAnimation(animRotate);

            super.onPreExecute();
        }

        /**
         * Finds the scale, in steps of 0.05, at which the image's shorter side reaches the area's
         * matching side: width when the image is taller than wide, height otherwise. It steps down
         * from 1 until the side fits, then up until it is at least as long. For an 800-pixel side
         * and a 500-pixel area, it goes down to 0.6 (480) and back up to about 0.65 (520).
         */
        public float initializeImage(Bitmap bmp) {
            boolean widthmanji = bmp.getWidth() < bmp.getHeight();
            int manjaStranicaSlike = widthmanji == true ? bmp.getWidth() : bmp.getHeight();
            float temp = 1;
            while (true) {
                if (manjaStranicaSlike * temp <= (widthmanji == true ? editBlenderMasks.width : editBlenderMasks.height)) {
                    break;
                }
                temp -= 0.05;
            }
            while (true) {
                if (manjaStranicaSlike * temp >= (widthmanji == true ? editBlenderMasks.width : editBlenderMasks.height)) {
                    break;
                }
                temp += 0.05;
            }
            return temp;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            float scale = photoEditorActivity.scale;
            // Requested size is 250 * scale rounded. Example: scale 2 gives 500. imageBmap and
            // secondImage both come from allPath[1], backImage from allPath[0].
            imageBmap = ImageEditorHelper.decodeSampledBitmapFromResource(photoEditorActivity.allPath[1], (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
            imageBmap = ExifUtil.rotateBitmap(photoEditorActivity.allPath[1], imageBmap);
            secondImage = ImageEditorHelper.decodeSampledBitmapFromResource(photoEditorActivity.allPath[1], (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
            secondImage = ExifUtil.rotateBitmap(photoEditorActivity.allPath[1], secondImage);
            backImage = ImageEditorHelper.decodeSampledBitmapFromResource(photoEditorActivity.allPath[0], (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
            backImage = ExifUtil.rotateBitmap(photoEditorActivity.allPath[0], backImage);
            scaleFirst = initializeImage(backImage);
            scaleSecond = initializeSecond(secondImage);
            // Places each image so its scaled centre sits at the centre of the area; a
            // 600-pixel-wide area and an 800-pixel-wide image at 0.65 give 300 − 400 × 0.65 = 40.
            currentXFirst = editBlenderMasks.width / 2 - (backImage.getWidth() / 2) * scaleFirst;
            currentYFirst = editBlenderMasks.height / 2 - (backImage.getHeight() / 2) * scaleFirst;
            currentXSecond = editBlenderMasks.width / 2 - (secondImage.getWidth() / 2) * scaleSecond;
            currentYSecond = editBlenderMasks.height / 2 - (secondImage.getHeight() / 2) * scaleSecond;
            // Drawing touches views, so the first render is done on the UI thread in
            // onProgressUpdate.
            publishProgress((Void[]) null);
            PhotoEditingHelper.selectedPath = photoEditorActivity.allPath[1];
            return true;
        }

        /**
         * Same search as initializeImage; the orientation test uses the argument while the side
         * length is read from secondImage, which is what doInBackground passes in.
         */
        public float initializeSecond(Bitmap bmp) {
            boolean widthmanji = bmp.getWidth() < bmp.getHeight();
            int manjaStranicaSlike = widthmanji == true ? secondImage.getWidth() : secondImage.getHeight();
            float temp = 1;
            while (true) {
                if (manjaStranicaSlike * temp <= (widthmanji == true ? editBlenderMasks.width : editBlenderMasks.height)) {
                    break;
                }
                temp -= 0.05;
            }
            while (true) {
                if (manjaStranicaSlike * temp >= (widthmanji == true ? editBlenderMasks.width : editBlenderMasks.height)) {
                    break;
                }
                temp += 0.05;
            }
            return temp;
        }

        /**
         * Draws both layers for the first time, commits the second layer's render as imageBmap,
         * leaves the mask selected, and tags the view with the second image's path.
         */
        protected void onProgressUpdate(Void... progress) {
            WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE;
            changeImage(currentXFirst, currentYFirst, currFirstAngle, scaleFirst);
            WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE;
            changeImage(currentXSecond, currentYSecond, currSecondAngle, scaleSecond);
            imageBmap = changeImgBmap.copy(changeImgBmap.getConfig(), true);
            WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
            imageForBlander.setTag(photoEditorActivity.allPath[1]);
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(Boolean succes) {
            // A CURRENT_BLENDER such as "blender_2" gives mask index 1; if the per-mask arrays do
            // not exist yet, this call creates them.
            changeBlenderMask(Integer.parseInt(PhotoEditingHelper.CURRENT_BLENDER.split("_")[1]) - 1);
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();
        }

        protected void onCancelled() {
            photoEditorActivity.progressBar.setVisibility(View.GONE);
            photoEditorActivity.progressBar.clearAnimation();
        }
    }

    /**
     * Starts LoadTask the same way changeImages starts InitTask.
     */
    public void loadImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        else
            new LoadTask().execute((Void) null);

    }

    @Override
    public void onCurrentMainTypeChange(int currentType) {
        // Touch handling acts only while this value equals BLENDER.
        currentMainType = currentType;
    }

    @Override
    public void onImageChange(Bitmap image) {
        // The given bitmap becomes the layer that changeBlender draws through the mask when it
        // gets no bitmap.
        imageBmap = image;
    }

    @Override
    public void onWhatIsSelectedChanges(int whatIsSelected) {
        // Sets the static selection, so it changes what every instance's touches and redraws act
        // on.
        WHAT_IS_SELECTED = whatIsSelected;
    }

    /**
     * Because onScale returns false, the detector keeps accumulating, so getScaleFactor is
     * relative to the start of the pinch rather than the previous event. That is why the factor is
     * multiplied onto the committed scale instead of being folded into it on every event.
     */
    class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor = detector.getScaleFactor();
            if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_BLENDER) {
                // Keeps the resulting mask scale within the mask's minScale and maxScale by
                // adjusting the base. With scaleBlender 2, factor 1.5 and maxScale 2.5, the
                // product 3 is too large, so scaleBlender becomes about 1.67 and the result is
                // 2.5.
                if ((scaleBlender * scaleFactor) >= editBlenderMasks.maxScale) {
                    scaleBlender = editBlenderMasks.maxScale / scaleFactor;
                } else if ((scaleBlender * scaleFactor) <= editBlenderMasks.minScale) {
                    scaleBlender = editBlenderMasks.minScale / scaleFactor;
                }
                currentScaleBlender = scaleBlender * scaleFactor;
                editBlenderMasks.changeMask(-1, currentScaleBlender);
                changeBlender(-1, -1, null);
                // dontMove makes the move case ignore every further move until ACTION_UP clears
                // it.
                isScale = true;
                dontMove = true;
            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE) {
                // For an image, only the live factor is stored; the move case multiplies it onto
                // scaleFirst or scaleSecond, and the first POINTER_UP commits it.
                currentScale = scaleFactor;
            } else if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE) {
                currentScale = scaleFactor;
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepting the start lets onScale be called for this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
