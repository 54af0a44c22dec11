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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.mirror.EditMaskableFrameLayout;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    /** Previous and next stop at layouts 1 and 25 with the end button dimmed; the chooser sets the picked layout. */
    @Test
    public void previousNextAndChosenLayouts() throws Exception {
        PhotoMirrorPhotoEditorActivity mirror = AppFlow.pick(R.id.mirror, PhotoMirrorPhotoEditorActivity.class, 0);
        RelativeLayout holder = mirror.findViewById(R.id.mirrorHolder);
        assertEquals(2, holder.getChildCount());
        Bitmap shown = draw(holder);
        assertEquals(shown.getPixel(20, 160), shown.getPixel(299, 160));
        assertNotEquals(shown.getPixel(20, 160), shown.getPixel(150, 160));
        assertEquals(127, button(mirror, PhotoEditingHelper.MIRROR_PREVIOUS, false).getImageAlpha());
        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(1, PhotoEditingHelper.CURRENT_MIRROR);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        assertEquals(2, PhotoEditingHelper.CURRENT_MIRROR);
        assertEquals(160, holder.getChildAt(1).getTop());
        shown = draw(holder);
        assertEquals(shown.getPixel(60, 30), shown.getPixel(60, 289));
        assertNotEquals(shown.getPixel(60, 30), shown.getPixel(60, 130));
        assertEquals(255, button(mirror, PhotoEditingHelper.MIRROR_PREVIOUS, false).getImageAlpha());

        tap(mirror, PhotoEditingHelper.MIRROR_CHOSE);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        assertEquals(25, grid.getAdapter().getItemCount());
        choose(24);
        assertEquals(25, PhotoEditingHelper.CURRENT_MIRROR);
        assertEquals(4, holder.getChildCount());
        assertEquals(127, button(mirror, PhotoEditingHelper.MIRROR_NEXT, false).getImageAlpha());
        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        assertEquals(25, PhotoEditingHelper.CURRENT_MIRROR);
        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(24, PhotoEditingHelper.CURRENT_MIRROR);
        assertEquals(80, holder.getChildAt(1).getTop());
        assertEquals(255, button(mirror, PhotoEditingHelper.MIRROR_NEXT, false).getImageAlpha());
    }

    /** A drag pans the photo in every panel; each layout keeps its own pan through an aspect change and a filter. */
    @Test
    public void panFollowsEveryPanelAndIsKeptPerLayout() throws Exception {
        PhotoMirrorPhotoEditorActivity mirror = AppFlow.pick(R.id.mirror, PhotoMirrorPhotoEditorActivity.class, 0);
        RelativeLayout holder = mirror.findViewById(R.id.mirrorHolder);
        int before = draw(holder).getPixel(20, 160);
        drag(holder, 100, 100, 60, 100);
        Bitmap shown = draw(holder);
        assertNotEquals(before, shown.getPixel(20, 160));
        assertEquals(shown.getPixel(20, 160), shown.getPixel(299, 160));
        float panX = panel(holder, 0).currentPositionX;
        assertTrue(panX < 0);
        assertEquals(panX, panel(holder, 1).currentPositionX, 0.01);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        drag(holder, 100, 100, 100, 60);
        float panY = panel(holder, 0).currentPositionY;
        assertTrue(panY < 0);
        button(mirror, PhotoEditingHelper.FORMAT, true).performClick();
        tap(mirror, PhotoEditingHelper.ASPECT);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        int position = 0;
        while (!((DialogAdapter) grid.getAdapter()).dataList.get(position).value.equals("4:3")) position++;
        choose(position);
        assertEquals(240, PhotoEditorActivity.centerContainer.getLayoutParams().height);
        assertEquals(panY, panel(holder, 0).currentPositionY, 0.01);
        button(mirror, PhotoEditingHelper.MIRROR, true).performClick();

        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(panX, panel(holder, 0).currentPositionX, 0.01);
        tap(mirror, PhotoEditingHelper.MIRROR_FILTER);
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        position = 0;
        while (!(((DialogAdapter) grid.getAdapter()).dataList.get(position).objectListValue instanceof GPUImageGrayscaleFilter)) position++;
        choose(position);
        assertEquals(position, PhotoMirrorPhotoEditorActivity.MIRROR_FILTER_POSITION);
        int pixel = draw(holder).getPixel(60, 30);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        assertEquals(panX, panel(holder, 0).currentPositionX, 0.01);
        assertEquals(panX, panel(holder, 1).currentPositionX, 0.01);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        assertEquals(panY, panel(holder, 0).currentPositionY, 0.01);
    }

    private static EditMaskableFrameLayout panel(RelativeLayout holder, int i) {
        return (EditMaskableFrameLayout) holder.getChildAt(i);
    }

    private static Bitmap draw(View v) {
        ShadowLooper.idleMainLooper();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static ImageView button(PhotoEditorActivity editor, int tag, boolean main) {
        for (int i = main ? 0 : 1; i <= 6; i++) {
            if (Integer.valueOf(tag).equals(editor.getImageViewByNumber(i, main).getTag())) return editor.getImageViewByNumber(i, main);
        }
        throw new AssertionError("no button " + tag);
    }

    private static void tap(PhotoEditorActivity editor, int tag) {
        button(editor, tag, false).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void choose(int position) {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }
}
