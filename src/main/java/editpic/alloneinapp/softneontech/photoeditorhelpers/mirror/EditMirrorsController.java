/*
 * Builds and drives a mirror-effect editor on Android. A RelativeLayout is filled with several
 * EditMaskableFrameLayout panels; each one holds its own copy of one bitmap, is clipped by a mask
 * shape, is sized and offset by margins into a strip, grid or overlay, and gets a mode number.
 * setViewByMirrorType saves the first panel's position, tears down the old panels and lays out the
 * new set, and getMirror builds each panel from whatever mask EditMirrorMasks last produced.
 * TouchListener, attached to that same RelativeLayout, clamps each touch point into xValue and
 * yValue and then passes it to every panel on down, move and up.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

public class EditMirrorsController {

    /**
     * Used to create every panel, image view and drawable, and to read the mirror-count resource.
     */
    Context mContext;
    /**
     * Last clamped touch coordinates. TouchListener writes them before it calls a broadcast
     * method, and every panel receives the same pair.
     */
    float xValue;
    float yValue;
    /**
     * Saved panel positions, one slot per mirror type, indexed by mirror number minus one. They
     * are allocated on the first setViewByMirrorType call, so getMirror must not run before that
     * call.
     */
    float[] lastMirrorX;
    float[] lastMirrorY;
        /**
         * Static, so every controller instance shares it. It is true while setViewByMirrorType
         * swaps the panels, so code outside this class can check it.
         */
        public static boolean CHANGE_IN_PROGRESS = false;

    /**
     * One listener instance. Each touch updates this controller's xValue and yValue, so all panels
     * in the container it is attached to move together.
     */
    public View.OnTouchListener mOnTouchListener = new TouchListener();

    /**
     * Holds the current mask bitmap. Each make call changes what the next getMirror call wraps.
     */
    EditMirrorMasks editMirrorMasks = new EditMirrorMasks();

    public EditMirrorsController(Context context) {
        mContext =  context;
    }

    /**
     * Walks the view tree depth first and detaches the drawables of every view it reaches.
     * Children are handled before their parent removes them, so panels are cleared and image
     * bitmaps recycled before the views are dropped.
     */
    protected void unbindDrawables(View view) {
        if(view instanceof EditMaskableFrameLayout) {
            EditMaskableFrameLayout editMaskableFrameLayout = (EditMaskableFrameLayout) view;
            // Lets each panel release its own content before its children are visited.
            editMaskableFrameLayout.clearLayout(); 
        }
        if(view instanceof ImageView) {
            // Panels built by getMirror start with an ImageView that has no drawable, so this
            // recycle step runs only once something has set one.
            if(((ImageView) view).getDrawable() != null) {
                ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().recycle();
            }
        }
        if (view.getBackground() != null) {
            // Clears the background's link back to the view so the drawable does not keep the
            // detached view referenced.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Recursion covers nested groups at any depth, down to the panel's inner ImageView.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));

            }
            // AdapterView throws on removeAllViews, so adapter-backed groups keep their children
            // and only have them unbound.
            if(!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Forces every panel to measure again and to redraw its mirrored content, for example after
     * the bitmap or the container size changes. Every child must be an EditMaskableFrameLayout or
     * the cast fails.
     */
    public void refreshAll(RelativeLayout relativeLayout) {
        for(int i = 0; i < relativeLayout.getChildCount(); i++) {
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).requestLayout();
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).drawMirror();
        }
    }

    /**
     * Copies the clamped touch-down point into every panel as its starting point. Panels keep the
     * coordinates of the shared container, not their own local ones.
     */
    public void setToAllChildrensFirstTouch(RelativeLayout relativeLayout) {
        for(int i = 0; i < relativeLayout.getChildCount(); i++) {
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).firstTouchX = xValue;
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).firstTouchY = yValue;
        }
    }
    /**
     * Pushes the current drag point to each panel, rebuilds its mirror content and then
     * invalidates it so the change is drawn on the next frame.
     */
    public void setToAllChildrensCurrentTouch(RelativeLayout relativeLayout){
        for(int i = 0; i < relativeLayout.getChildCount(); i++) {
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).lastTouchX = xValue;
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).lastTouchY = yValue;
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).drawMirror();
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).invalidate();
        }
    }

    /**
     * Hands the release point to each panel so each one can finish its own drag state.
     */
    public void onTouchUp(RelativeLayout relativeLayout){
        for(int i = 0; i < relativeLayout.getChildCount(); i++) {
            ((EditMaskableFrameLayout) relativeLayout.getChildAt(i)).onTouchUp(xValue, yValue);
        }
    }

    /**
     * Replaces the container's panels with the layout for type. Each case first builds a mask of
     * one panel's size, then adds panels with margins of left, top, right and bottom measured from
     * the container's top-left corner. Side-by-side layouts alternate modes 1 and 3, stacked
     * layouts alternate 1 and 2, and grids use 1 to 4. Cases 19 to 25 give every panel mode 1. Any
     * other type leaves the container empty after the teardown.
     */
    public void setViewByMirrorType(RelativeLayout above, int type, Bitmap bitmap, int maxWidth, int maxHeight){
        if(lastMirrorX == null){
            // Integer.valueOf throws NumberFormatException if the resource string is not a plain
            // integer.
            lastMirrorX = new float[Integer.valueOf(mContext.getString(R.string.numOfMirrors))];
            lastMirrorY = new float[Integer.valueOf(mContext.getString(R.string.numOfMirrors))];
        }
        // Raised before any child is removed and lowered after the new set is added.
        CHANGE_IN_PROGRESS = true;
        // Reading the outgoing layout's position must happen before unbindDrawables, because the
        // teardown removes these children.
        try {
            // Only the first panel's position is saved for the previous type.
            lastMirrorX[PhotoEditingHelper.PREVIOUS_MIRROR - 1] = ((EditMaskableFrameLayout) above.getChildAt(0)).currentPositionX;
            lastMirrorY[PhotoEditingHelper.PREVIOUS_MIRROR - 1] = ((EditMaskableFrameLayout) above.getChildAt(0)).currentPositionY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbindDrawables(above);
        switch (type) {
            case 1:  //double side
                // Integer division sets the sizes. With maxWidth 1001, both panels are 500 wide,
                // at left 0 and left 500.
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 3));
                break;
            case 2:  //double up
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/2);
                above.addView(getMirror(maxWidth, maxHeight/2, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 2));
                break;
            case 3:  //3 side
                editMirrorMasks.makeRectangle(maxWidth/3, maxHeight);
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth/3,0,0,0}, bitmap, 3));
                // Multiplying before dividing gives the left edges. With maxWidth 1000 the panels
                // start at 0, 333 and 666, and each is 333 wide.
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth*2/3,0,0,0}, bitmap, 1));
                break;
            case 4:  //3 side another
                editMirrorMasks.makeRectangle(maxWidth/3, maxHeight);
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{0,0,0,0}, bitmap,3));
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth/3,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth*2/3,0,0,0}, bitmap, 3));
                break;
            case 5:  //3 up
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/3);
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,maxHeight/3,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,maxHeight*2/3,0,0}, bitmap, 1));
                break;
            case 6:  //3 up another
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/3);
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,0,0,0}, bitmap,2));
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,maxHeight/3,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, (maxHeight/3), new int[]{0,maxHeight*2/3,0,0}, bitmap, 2));
                break;
            case 7:  //4 side
                editMirrorMasks.makeRectangle(maxWidth/4, maxHeight);
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{0,0,0,0}, bitmap,1));
                // The second panel is one pixel wider. With maxWidth 1000, panels start at 0, 250,
                // 500 and 750, and the second spans 250 to 501, one pixel past the third's start.
                above.addView(getMirror((maxWidth/4)+1, maxHeight, new int[]{maxWidth/4,0,0,0}, bitmap, 3));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth*3/4,0,0,0}, bitmap, 3));
                break;
            case 8:  //4 side another
                editMirrorMasks.makeRectangle(maxWidth/4, maxHeight);
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{0,0,0,0}, bitmap,3));
                above.addView(getMirror((maxWidth/4)+1, maxHeight, new int[]{maxWidth/4,0,0,0}, bitmap, 1));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 3));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth*3/4,0,0,0}, bitmap, 1));
                break;
            case 9: //4 up
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/4);
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,0,0,0}, bitmap, 2));
                // The same extra pixel in height. With maxHeight 800, the second panel spans 200
                // to 401.
                above.addView(getMirror(maxWidth, (maxHeight/4)+1, new int[]{0,maxHeight/4,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight/2,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight*3/4,0,0}, bitmap, 1));
                break;
            case 10: //4 up another
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/4);
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, (maxHeight/4)+1, new int[]{0,maxHeight/4,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight*3/4,0,0}, bitmap, 2));
                break;
            case 11: //2x2 grid
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,0,0,0}, bitmap, 3));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,maxHeight/2,0,0}, bitmap, 4));
                break;
            case 12: //9 blocks
                editMirrorMasks.makeRectangle(maxWidth/3, maxHeight/3);
                // Nine panels of one third by one third each. Rows alternate 2-4-2, 1-3-1 and
                // 2-4-2.
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{0,0,0,0}, bitmap,2));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth/3,0,0,0}, bitmap, 4));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth*2/3,0,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{0,maxHeight/3,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth/3,maxHeight/3,0,0}, bitmap, 3));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth*2/3,maxHeight/3,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{0,maxHeight*2/3,0,0}, bitmap, 2));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth/3,maxHeight*2/3,0,0}, bitmap, 4));
                above.addView(getMirror(maxWidth/3, maxHeight/3, new int[]{maxWidth*2/3,maxHeight*2/3,0,0}, bitmap, 2));
                break;
            case 13: //full frame with quarters at bottom-left and top-right
                editMirrorMasks.makeRectangle(maxWidth, maxHeight);
                // The full-size panel is added first, so the two quarter panels added after it are
                // drawn on top of it in the RelativeLayout.
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                // The mask is rebuilt at quarter size before the smaller panels, because getMirror
                // wraps the mask as it stands at each call.
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                break;
            case 14: //full frame with quarters at top-left and bottom-right
                editMirrorMasks.makeRectangle(maxWidth, maxHeight);
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,maxHeight/2,0,0}, bitmap, 1));
                break;
            case 15: //full frame with circles at bottom-left and top-right
                editMirrorMasks.makeRectangle(maxWidth, maxHeight);
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                // Same overlay as case 13, but the two half-size panels are clipped by a circle
                // mask instead of a rectangle.
                editMirrorMasks.makeCircle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                break;
            case 16: //full frame with circles at top-left and bottom-right
                editMirrorMasks.makeRectangle(maxWidth, maxHeight);
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                editMirrorMasks.makeCircle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,maxHeight/2,0,0}, bitmap, 1));
                break;
            case 17: //triangles
                // A full-frame triangle panel comes first, then two half-width panels, each with
                // its own mask built just before it is added.
                editMirrorMasks.makeTriangle(maxWidth, maxHeight);
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                // The same rule applies here: each make... call must come directly before the
                // panels that use that shape.
                editMirrorMasks.makeAntiLeftSideRightAngleTriangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{0,0,0,0}, bitmap, 1));
                editMirrorMasks.makeAntiRightSideRightAngleTriangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 3));
                break;
            case 18: //triangles inverse
                // Mirror image of case 17, with the inverse triangle shapes.
                editMirrorMasks.makeAntiTriangle(maxWidth, maxHeight);
                above.addView(getMirror(maxWidth, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                editMirrorMasks.makeLeftSideRightAngleTriangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{0,0,0,0}, bitmap, 1));
                editMirrorMasks.makeRightSideRightAngleTriangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 3));
                break;
            case 19:
                // Cases 19 to 25 repeat the strip and grid geometry of the earlier layouts, but
                // every panel gets mode 1.
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight);
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/2, maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                break;
            case 20:
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/2);
                above.addView(getMirror(maxWidth, maxHeight/2, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                break;
            case 21:
                editMirrorMasks.makeRectangle(maxWidth/3, maxHeight);
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth/3,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/3, maxHeight, new int[]{maxWidth*2/3,0,0,0}, bitmap, 1));
                break;
            case 22:
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/3);
                above.addView(getMirror(maxWidth, maxHeight/3, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth, maxHeight/3, new int[]{0,maxHeight/3,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, maxHeight/3, new int[]{0,maxHeight*2/3,0,0}, bitmap, 1));
                break;
            case 23:
                editMirrorMasks.makeRectangle(maxWidth/4, maxHeight);
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror((maxWidth/4)+1, maxHeight, new int[]{maxWidth/4,0,0,0}, bitmap, 1));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                above.addView(getMirror((maxWidth/4), maxHeight, new int[]{maxWidth*3/4,0,0,0}, bitmap, 1));
                break;
            case 24:
                editMirrorMasks.makeRectangle(maxWidth, maxHeight/4);
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, (maxHeight/4)+1, new int[]{0,maxHeight/4,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth, maxHeight/4, new int[]{0,maxHeight*3/4,0,0}, bitmap, 1));
                break;
            case 25:
                editMirrorMasks.makeRectangle(maxWidth/2, maxHeight/2);
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,0,0,0}, bitmap,1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,0,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{0,maxHeight/2,0,0}, bitmap, 1));
                above.addView(getMirror(maxWidth/2, maxHeight/2, new int[]{maxWidth/2,maxHeight/2,0,0}, bitmap, 1));
                break;
            // An unknown type leaves the container with no children after the teardown.
            default:
                break;
        }
        // Lowered only after every panel of the new layout has been added.
        CHANGE_IN_PROGRESS = false;
    }

    /**
     * Builds one panel of the given size. It wraps the current mask in a new drawable, places the
     * panel with the four margins and adds a full-size ImageView as its child. It also stores the
     * mode, a private mutable copy of the source bitmap and the saved position for the current
     * mirror type.
     */
    public EditMaskableFrameLayout getMirror(int width, int height, int[] margins, Bitmap bitmap, int mode){
        EditMaskableFrameLayout editMaskableFrameLayout = new EditMaskableFrameLayout(mContext);
        // Wraps whatever bitmap editMirrorMasks.mask holds at this moment. A make call issued
        // after this point does not affect panels already built.
        BitmapDrawable dB = new BitmapDrawable(mContext.getResources(), editMirrorMasks.mask);

        editMaskableFrameLayout.setMask(dB);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // The array must hold four values, in the order left, top, right and bottom.
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        editMaskableFrameLayout.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        editMaskableFrameLayout.addView(imageView);
        editMaskableFrameLayout.mode = mode;
        // Each panel gets its own mutable copy, so changes to one panel's bitmap do not reach the
        // source bitmap. It also means memory grows with the number of panels, up to nine copies
        // for case 12.
        editMaskableFrameLayout.bitmap = bitmap.copy(bitmap.getConfig(), true);
        // Every panel of the new layout starts at the same saved position. The slots stay zero
        // until a layout of that type has been saved once.
        editMaskableFrameLayout.currentPositionX = lastMirrorX[PhotoEditingHelper.CURRENT_MIRROR - 1];
        editMaskableFrameLayout.currentPositionY = lastMirrorY[PhotoEditingHelper.CURRENT_MIRROR - 1];
        return editMaskableFrameLayout;
    }

    /**
     * Inner class, so it writes straight into the enclosing controller's xValue and yValue.
     */
    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // clamp the touch point to the view bounds
            xValue = event.getX()<0?0:event.getX()>v.getWidth()?v.getWidth():event.getX();
            // With a view 500 wide, x of -12 becomes 0, 530 becomes 500 and 240 stays 240. The
            // same rule applies to y against the height.
            yValue = event.getY()<0?0:event.getY()>v.getHeight()?v.getHeight():event.getY();

            // The view is cast to RelativeLayout, so this listener only works when set on the
            // container that holds the panels. Pointer-down and other extra actions fall to the
            // default case, so only the first pointer's down, move and up are used.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setToAllChildrensFirstTouch((RelativeLayout) v);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setToAllChildrensCurrentTouch((RelativeLayout) v);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp((RelativeLayout) v);
                    break;
                default:
                    break;
            }

            // Returning true consumes the gesture, so the view keeps receiving the move and up
            // events after the down.
            return true;
        }
    }
}
