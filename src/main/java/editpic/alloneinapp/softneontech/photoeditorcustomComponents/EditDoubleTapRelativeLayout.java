package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a face screen's work area and zooms it on a double tap.
 */
public class EditDoubleTapRelativeLayout extends RelativeLayout implements EditSwapFaceArea.OnSelectInterface {

    public EditDoubleTapRelativeLayout(Context context) {
        super(context);
    }

    public EditDoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditDoubleTapRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onSelectImage(int currentId) {
    }

    /**
     * Scales the content by scale around (x, y) in the child's coordinates; (0, 0, 1) resets.
     */
    @Override
    public void onDoubleTap(float x, float y, float scale) {
        setPivotX(x);
        setPivotY(y);
        setScaleX(scale);
        setScaleY(scale);
    }
}
