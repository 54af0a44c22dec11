package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {
    private static final int SKIN = Color.rgb(224, 172, 140);

    /** Three photos fill a 2x2 grid on the square container; a drag moves one, a pinch scales and turns it, up to the 3x cap. */
    @Test
    public void photosLaidOutInGridThenDraggedPinchedAndRotated() throws Exception {
        open(0, 1, 2);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        Bitmap shot = snapshot(PhotoEditorActivity.centerContainer);
        assertEquals(320, shot.getWidth());
        assertEquals(new HashSet<>(Arrays.asList(AppFlow.COLORS[0], AppFlow.COLORS[1], AppFlow.COLORS[2])),
                new HashSet<>(Arrays.asList(shot.getPixel(80, 80), shot.getPixel(80, 240), shot.getPixel(240, 80))));
        assertEquals(Color.WHITE, shot.getPixel(240, 240));

        int moved = shot.getPixel(240, 80);
        gesture(area, new float[][]{{240, 80}, {240, 140}, {240, 200}});
        shot = snapshot(PhotoEditorActivity.centerContainer);
        assertEquals(moved, shot.getPixel(240, 240));
        assertEquals(Color.WHITE, shot.getPixel(240, 80));

        EditWorkAreaView.Img img = area.getLastImage();
        float scale = img.getScaleX();
        gesture(area, new float[][]{{220, 200, 260, 200}, {200, 200, 280, 200}, {240, 160, 240, 240}});
        assertEquals(2 * scale, img.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, img.getAngle(), 0.01);
        assertEquals(240, img.getCenterX(), 0.5);
        assertEquals(200, img.getCenterY(), 0.5);

        gesture(area, new float[][]{{220, 200, 260, 200}, {200, 200, 280, 200}});
        assertEquals(2 * scale, img.getScaleX(), 0.01);
    }

    /** ADD opens the picker for request 1 and its pick joins the collage, centred and selected; a second tap on PHOTO asks too. */
    @Test
    public void addPhotoThroughPicker() throws Exception {
        PhotoEditorActivity editor = open(0, 1);
        tap(editor, PhotoEditingHelper.ADD);
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        MainActivity picker = AppFlow.next(editor, MainActivity.class);
        RecyclerView gallery = picker.findViewById(R.id.gallery);
        gallery.getChildAt(2).findViewById(R.id.imgQueue).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        settle(editor);

        EditWorkAreaView area = PhotoEditorActivity.workArea;
        assertEquals(3, area.countImagesByType(EditWorkAreaView.Img.PHOTO_TYPE));
        assertEquals(3, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        EditWorkAreaView.Img added = area.getSelectedImage();
        assertEquals(result.getStringArrayExtra("all_path")[0], added.path);
        assertEquals(160, added.getCenterX(), 0.5);
        assertEquals(160, added.getCenterY(), 0.5);
        assertEquals(colorOf(added), snapshot(PhotoEditorActivity.centerContainer).getPixel(160, 160));

        tap(editor, PhotoEditingHelper.PHOTO);
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    /** A tapped photo is deleted; flips mirror the selected photo, duplicates keep them; caps at ten photos and at the last one. */
    @Test
    public void deleteFlipDuplicateWithTheirLimits() throws Exception {
        PhotoEditorActivity editor = open(0, 1, 2);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        int tapped = snapshot(PhotoEditorActivity.centerContainer).getPixel(80, 240);
        gesture(area, new float[][]{{80, 240}});
        tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(2, area.getNumOfImages());
        assertEquals(2, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertEquals(Color.WHITE, snapshot(PhotoEditorActivity.centerContainer).getPixel(80, 240));
        for (EditWorkAreaView.Img img : area.imgArrayList) assertNotEquals(tapped, colorOf(img));

        EditWorkAreaView.Img before = area.getSelectedImage();
        assertEquals(SKIN, before.bMap.getPixel(50, 35));
        tap(editor, PhotoEditingHelper.FLIPY);
        EditWorkAreaView.Img flipped = area.getSelectedImage();
        assertEquals(colorOf(flipped), flipped.bMap.getPixel(50, 35));
        assertEquals(before.getCenterX(), flipped.getCenterX(), 0.5);
        assertEquals(before.getCenterY(), flipped.getCenterY(), 0.5);
        tap(editor, PhotoEditingHelper.FLIPX);
        assertTrue(area.getSelectedImage().flipX);
        assertEquals(2, area.getNumOfImages());

        tap(editor, PhotoEditingHelper.DUPLICATE);
        EditWorkAreaView.Img copy = area.getSelectedImage();
        assertEquals(3, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertEquals(before.getCenterX() + 20, copy.getCenterX(), 0.5);
        assertEquals(before.getCenterY() + 20, copy.getCenterY(), 0.5);
        assertTrue(copy.flipX && copy.flipY);
        assertEquals(colorOf(flipped), copy.bMap.getPixel(50, 35));

        for (int i = 0; i < 8; i++) tap(editor, PhotoEditingHelper.DUPLICATE);
        assertEquals(10, area.getNumOfImages());
        assertEquals(editor.getString(R.string.too_many_photos), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(editor, PhotoEditingHelper.ADD);
        assertEquals(editor.getString(R.string.too_many_photos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        for (int i = 0; i < 9; i++) tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(1, area.getNumOfImages());
        tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(1, area.getNumOfImages());
        assertEquals(editor.getString(R.string.delete_last_photo), ShadowToast.getTextOfLatestToast());
    }

    /** FORMAT, ASPECT, 16:9: the container becomes 320x180, the photos keep their place about its centre, AspectKey is saved. */
    @Test
    public void aspectRatioResizesContainer() throws Exception {
        PhotoEditorActivity editor = open(0, 1, 2);
        EditWorkAreaView.Img img = PhotoEditorActivity.workArea.getImage(0);
        float x = img.getCenterX(), y = img.getCenterY();
        tap(editor, PhotoEditingHelper.FORMAT);
        tap(editor, PhotoEditingHelper.ASPECT);
        RecyclerView grid = dialogGrid();
        int position = 0;
        while (!((DialogAdapter) grid.getAdapter()).dataList.get(position).value.equals("16:9")) position++;
        choose(grid, position);

        ViewGroup.LayoutParams size = PhotoEditorActivity.centerContainer.getLayoutParams();
        assertEquals(320, size.width);
        assertEquals(180, size.height);
        assertEquals(180, PhotoEditorActivity.centerContainer.getHeight());
        assertEquals(x, img.getCenterX(), 0.5);
        assertEquals(y - 70, img.getCenterY(), 0.5);
        assertEquals("16:9", editor.getSharedPreferences(PhotoEditorActivity.MyPREFERENCES, 0).getString("AspectKey", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** BACKGROUND: the picked colour fills the container and the empty grid cell of the finish snapshot. */
    @Test
    public void backgroundColourReachesFinishSnapshot() throws Exception {
        PhotoEditorActivity editor = open(0, 1, 2);
        tap(editor, PhotoEditingHelper.FORMAT);
        tap(editor, PhotoEditingHelper.BACKGROUND);
        RecyclerView grid = dialogGrid();
        int colour = ((DialogAdapter) grid.getAdapter()).dataList.get(9).colorId;
        assertNotEquals(Color.WHITE, colour);
        choose(grid, 9);

        assertEquals(colour, ((ColorDrawable) PhotoEditorActivity.centerContainer.getBackground()).getColor());
        editor.findViewById(R.id.buttonFinish).performClick();
        assertEquals(colour, PhotoEditingHelper.finishBitmap.getPixel(240, 240));
        assertEquals(colorOf(PhotoEditorActivity.workArea.getImage(0)),
                PhotoEditingHelper.finishBitmap.getPixel((int) PhotoEditorActivity.workArea.getImage(0).getCenterX(), (int) PhotoEditorActivity.workArea.getImage(0).getCenterY()));
    }

    /** Back asks first: No keeps the editor, Yes resets the session and opens a fresh picker that starts a new editor. */
    @Test
    public void backConfirmationLeavesOrStays() throws Exception {
        PhotoEditorActivity editor = open(0, 1, 2);
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.GoBackFromEditorMessage), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(3, PhotoEditorActivity.workArea.getNumOfImages());

        editor.findViewById(R.id.buttonBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertFalse(EditWorkAreaView.isImgSelected);
        assertEquals(0, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        MainActivity picker = AppFlow.next(editor, MainActivity.class);
        ((RecyclerView) picker.findViewById(R.id.gallery)).getChildAt(0).findViewById(R.id.imgQueue).performClick();
        picker.findViewById(R.id.btnDone).performClick();
        AppFlow.next(picker, PhotoEditorActivity.class);
    }

    private static PhotoEditorActivity open(int... items) throws Exception {
        PhotoEditorActivity editor = AppFlow.pick(R.id.collage, PhotoEditorActivity.class, items);
        settle(editor);
        return editor;
    }

    /** Waits for the work area's loading task, which stops the progress animation when done. */
    private static void settle(PhotoEditorActivity editor) throws InterruptedException {
        for (int i = 0; i < 500 && editor.progressBar.getAnimation() != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNull(editor.progressBar.getAnimation());
    }

    /** Clicks the visible footer button, main row first, whose tag is the code. */
    private static void tap(Activity editor, int code) {
        for (String row : new String[]{"mainOption", "toolOption"}) {
            for (int i = 0; i <= 6; i++) {
                int id = editor.getResources().getIdentifier(row + i, "id", editor.getPackageName());
                View v = id == 0 ? null : editor.findViewById(id);
                if (v != null && v.getVisibility() == View.VISIBLE && Integer.valueOf(code).equals(v.getTag())) {
                    v.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        throw new AssertionError("no footer button " + code);
    }

    /** One finger, or two: each step lists x,y per finger; the second finger goes down after the first step. */
    private static void gesture(View view, float[][] steps) {
        long t = 0;
        int fingers = steps[0].length / 2;
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, steps[0]));
        if (fingers == 2) view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, steps[0]));
        for (int i = 1; i < steps.length; i++) view.dispatchTouchEvent(event(t += 10, MotionEvent.ACTION_MOVE, fingers, steps[i]));
        float[] last = steps[steps.length - 1];
        if (fingers == 2) view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, last));
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 1, last));
    }

    private static MotionEvent event(long time, int action, int count, float[] xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The plain colour of the AppFlow photo the item was loaded from. */
    private static int colorOf(EditWorkAreaView.Img img) {
        return AppFlow.COLORS[img.path.charAt(img.path.length() - 5) - '0'];
    }

    private static RecyclerView dialogGrid() {
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private static void choose(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }
}
