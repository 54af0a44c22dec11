package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class BlenderTest {
    private static final int BLUE = AppFlow.COLORS[0], GREEN = AppFlow.COLORS[1];

    /** The first photo shows left of the mask edge, the second through the mask; a drag moves the edge, a pinch softens it up to scale 2. */
    @Test
    public void blendsTwoPhotosThroughMaskThatMovesAndScales() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        assertEquals(BLUE, pixel(area, 40, 20));
        assertEquals(BLUE, pixel(area, 120, 20));
        assertEquals(GREEN, pixel(area, 280, 20));

        touch(area, MotionEvent.ACTION_DOWN, 160, 20);
        touch(area, MotionEvent.ACTION_MOVE, 120, 20);
        touch(area, MotionEvent.ACTION_MOVE, 80, 20);
        touch(area, MotionEvent.ACTION_UP, 80, 20);
        assertEquals(BLUE, pixel(area, 60, 20));
        assertEquals(GREEN, pixel(area, 100, 20));

        pinch(area, 180, 300);
        float scale = blender.editBlenderController.currentScaleBlender;
        assertTrue(scale > 1.2f && scale < 2);
        int soft = pixel(area, 100, 20);
        assertNotEquals(BLUE, soft);
        assertNotEquals(GREEN, soft);
        assertEquals(GREEN, pixel(area, 280, 20));
        pinch(area, 180, 900);
        assertEquals(2f, blender.editBlenderController.currentScaleBlender, 0.001);
    }

    /** Next and previous wrap around the 20 masks, each mask keeps its place, and the chooser sets the picked mask. */
    @Test
    public void previousNextAndChosenMasks() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        touch(area, MotionEvent.ACTION_DOWN, 160, 20);
        touch(area, MotionEvent.ACTION_MOVE, 80, 20);
        touch(area, MotionEvent.ACTION_UP, 80, 20);

        tap(blender, PhotoEditingHelper.BLENDER_NEXT);
        assertEquals("blender_2", PhotoEditingHelper.CURRENT_BLENDER);
        assertEquals(BLUE, pixel(area, 40, 20));
        assertEquals(GREEN, pixel(area, 40, 300));
        tap(blender, PhotoEditingHelper.BLENDER_PREVIOUS);
        assertEquals("blender_1", PhotoEditingHelper.CURRENT_BLENDER);
        assertEquals(GREEN, pixel(area, 100, 20));
        tap(blender, PhotoEditingHelper.BLENDER_PREVIOUS);
        assertEquals("blender_20", PhotoEditingHelper.CURRENT_BLENDER);
        assertNotEquals(BLUE, pixel(area, 40, 20));
        assertNotEquals(GREEN, pixel(area, 40, 20));
        tap(blender, PhotoEditingHelper.BLENDER_NEXT);
        assertEquals("blender_1", PhotoEditingHelper.CURRENT_BLENDER);

        tap(blender, PhotoEditingHelper.BLENDER_CHOSE);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        assertEquals(20, grid.getAdapter().getItemCount());
        choose(7);
        assertEquals("blender_8", PhotoEditingHelper.CURRENT_BLENDER);
        assertEquals(BLUE, pixel(area, 20, 20));
        assertEquals(GREEN, pixel(area, 60, 20));
        assertEquals("blender_8", blender.getSharedPreferences(PhotoEditorActivity.MyPREFERENCES, 0).getString("Blenderkey", null));
    }

    /** Switch swaps the photos; the filter then goes to the photo each picture tab shows. */
    @Test
    public void switchPhotosThenFilterEitherPicture() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        blender.findViewById(R.id.blenderOption2).performClick();
        tap(blender, PhotoEditingHelper.BLENDER_CHANGE_IMAGES);
        waitIdle(blender);
        assertEquals(GREEN, pixel(area, 40, 20));
        assertEquals(BLUE, pixel(area, 280, 20));

        blender.findViewById(R.id.blenderOption3).performClick();
        tap(blender, PhotoEditingHelper.FILTER);
        int grayscale = grayscale();
        choose(grayscale);
        assertEquals(GREEN, pixel(area, 40, 20));
        assertGrey(BLUE, pixel(area, 280, 20));
        assertEquals(grayscale, PhotoBlenderPhotoEditorActivity.SecondFilterPosition);

        blender.findViewById(R.id.blenderOption2).performClick();
        tap(blender, PhotoEditingHelper.FILTER);
        choose(grayscale);
        assertGrey(GREEN, pixel(area, 40, 20));
        assertGrey(BLUE, pixel(area, 280, 20));
        assertEquals(grayscale, PhotoBlenderPhotoEditorActivity.FirstFilterPosition);
    }

    /** pixel is the grey the grayscale filter makes of colour. */
    private static void assertGrey(int colour, int pixel) {
        float level = 0.213f * Color.red(colour) + 0.715f * Color.green(colour) + 0.072f * Color.blue(colour);
        assertEquals(level, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    private static int grayscale() {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        int position = 0;
        while (!(((DialogAdapter) grid.getAdapter()).dataList.get(position).objectListValue instanceof GPUImageGrayscaleFilter)) position++;
        return position;
    }

    private static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static void tap(PhotoEditorActivity editor, int tag) {
        for (int i = 1; i <= 6; i++) {
            if (Integer.valueOf(tag).equals(editor.getImageViewByNumber(i, false).getTag())) {
                editor.getImageViewByNumber(i, false).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tool " + tag);
    }

    private static void choose(int position) {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static PhotoBlenderPhotoEditorActivity open() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = AppFlow.pick(R.id.blender, PhotoBlenderPhotoEditorActivity.class, 0, 1);
        waitIdle(blender);
        return blender;
    }

    private static void waitIdle(PhotoEditorActivity editor) throws InterruptedException {
        for (int i = 0; i < 300 && editor.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Two fingers: the first stays at the left, the second moves away from it. */
    private static void pinch(View v, float from, float to) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[0].y = at[1].y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0].x, at[0].y, 0));
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 5; step++) {
            at[1].x = at[0].x + from + (to - from) * step / 5;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_POINTER_UP | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
    }
}
