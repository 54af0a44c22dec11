package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditScratchView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

@RunWith(RobolectricTestRunner.class)
public class ColorSplashTest {
    private static final int COLOUR = AppFlow.COLORS[0];

    /** Grey at first; the wide brush reveals colour, the thin eraser greys its line back; undo and redo step through both strokes. */
    @Test
    public void brushRevealsColourEraserPaintsGreyBackUndoRedo() throws Exception {
        PhotoColorSplashActivityPhoto splash = AppFlow.pick(R.id.splash, PhotoColorSplashActivityPhoto.class, 0);
        EditScratchView area = splash.findViewById(R.id.scratchArea);
        int x = area.getWidth() / 2, y = area.getHeight() / 2;
        assertGrey(render(area).getPixel(x, y));

        splash.getImageViewByNumber(1, false).performClick();
        option(5);
        stroke(area, x - 60, y, x + 60, y);
        Bitmap shown = render(area);
        assertEquals(COLOUR, shown.getPixel(x, y));
        assertEquals(COLOUR, shown.getPixel(x, y + 20));
        assertGrey(shown.getPixel(x, y + 50));

        splash.getImageViewByNumber(2, false).performClick();
        option(0);
        stroke(area, x - 60, y, x + 60, y);
        shown = render(area);
        assertGrey(shown.getPixel(x, y));
        assertEquals(COLOUR, shown.getPixel(x, y + 20));

        View undo = splash.getImageViewByNumber(4, false), redo = splash.getImageViewByNumber(5, false);
        undo.performClick();
        assertEquals(COLOUR, render(area).getPixel(x, y));
        undo.performClick();
        undo.performClick();
        assertGrey(render(area).getPixel(x, y + 20));
        redo.performClick();
        assertEquals(COLOUR, render(area).getPixel(x, y));
        redo.performClick();
        redo.performClick();
        shown = render(area);
        assertGrey(shown.getPixel(x, y));
        assertEquals(COLOUR, shown.getPixel(x, y + 20));
        assertEquals(2, area.pathsList.size());
    }

    /** The filter marks "no filter" first, then colours only the revealed photo, not the grey layer. */
    @Test
    public void filterChangesTheColourUnderTheGreyLayer() throws Exception {
        PhotoColorSplashActivityPhoto splash = AppFlow.pick(R.id.splash, PhotoColorSplashActivityPhoto.class, 0);
        EditScratchView area = splash.findViewById(R.id.scratchArea);
        int x = area.getWidth() / 2, y = area.getHeight() / 2;
        int grey = render(area).getPixel(x, 10);

        splash.getImageViewByNumber(3, false).performClick();
        DialogAdapter adapter = (DialogAdapter) grid().getAdapter();
        assertEquals(GPUImageColorBalanceFilter.class, adapter.dataList.get(adapter.filterPos).objectListValue.getClass());
        int invert = 0;
        while (adapter.dataList.get(invert).objectListValue.getClass() != GPUImageColorInvertFilter.class) invert++;
        option(invert);
        assertEquals(invert, PhotoColorSplashActivityPhoto.SPLASH_FILTER_POSITION);

        stroke(area, x - 30, y, x + 30, y);
        Bitmap shown = render(area);
        int inverted = shown.getPixel(x, y);
        assertEquals(255 - Color.red(COLOUR), Color.red(inverted), 2);
        assertEquals(255 - Color.blue(COLOUR), Color.blue(inverted), 2);
        assertEquals(grey, shown.getPixel(x, 10));
    }

    /** The blender's tutorial overlay shows at first and hides on a tap. */
    @Test
    public void blenderTutorialHidesOnTap() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = AppFlow.pick(R.id.blender, PhotoBlenderPhotoEditorActivity.class, 0, 1);
        hidesOnTap(blender.findViewById(R.id.tutorial));
        assertFalse(PhotoEditingHelper.DISPLAY_BLENDER_TUTORIAL);
    }

    /** The splash's tutorial overlay shows at first and hides on a tap. */
    @Test
    public void splashTutorialHidesOnTap() throws Exception {
        PhotoColorSplashActivityPhoto splash = AppFlow.pick(R.id.splash, PhotoColorSplashActivityPhoto.class, 0);
        hidesOnTap(splash.findViewById(R.id.tutorial));
        assertFalse(PhotoEditingHelper.DISPLAY_COLOR_SPLASH_TUTORIAL);
    }

    private static void hidesOnTap(View tutorial) {
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        assertNotEquals(View.VISIBLE, tutorial.getVisibility());
    }

    private static void assertGrey(int pixel) {
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
    }

    private static Bitmap render(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** A one-finger drag, with the view drawn after each move as the screen would. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            render(view);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView grid() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
    }

    private static void option(int position) {
        RecyclerView grid = grid();
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }
}
