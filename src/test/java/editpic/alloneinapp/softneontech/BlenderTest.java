/*
 * Drives the blend screen over the blue and the green photo and checks it by drawing the blend
 * view and reading single pixels. Each test starts from open(), so the static mask name and filter
 * positions begin from their first values. Drags and pinches go through AppFlow.gesture, and
 * footer buttons are tapped by their PhotoEditingHelper codes.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.pixel;
import static editpic.alloneinapp.softneontech.AppFlow.stroke;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class BlenderTest {
    /**
     * photos() colours photo i with COLORS[i % 3], so these are photo0 and photo1.
     */
    private static final int BLUE = AppFlow.COLORS[0], GREEN = AppFlow.COLORS[1];

    /** The first photo shows left of the mask edge, the second through the mask; a drag moves the edge, a pinch softens it up to scale 2. */
    @Test
    public void blendsTwoPhotosThroughMaskThatMovesAndScales() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        // Before any gesture the mask edge on this row lies between x 120 and x 280.
        assertEquals(BLUE, pixel(area, 40, 20));
        assertEquals(BLUE, pixel(area, 120, 20));
        assertEquals(GREEN, pixel(area, 280, 20));

        // After an 80 px drag to the left, blue at x 60 and green at x 100 put the edge between
        // them.
        stroke(area, 160, 20, 80, 20);
        assertEquals(BLUE, pixel(area, 60, 20));
        assertEquals(GREEN, pixel(area, 100, 20));

        // The second finger goes from 180 to 300 px away from the first, a distance ratio of about
        // 1.67.
        pinch(area, 180, 300);
        float scale = blender.editBlenderController.currentScaleBlender;
        assertTrue(scale > 1.2f && scale < 2);
        int soft = pixel(area, 100, 20);
        assertNotEquals(BLUE, soft);
        assertNotEquals(GREEN, soft);
        assertEquals(GREEN, pixel(area, 280, 20));
        // From 180 to 900 px is a ratio of 5, so the scale stops exactly at 2.
        pinch(area, 180, 900);
        assertEquals(2f, blender.editBlenderController.currentScaleBlender, 0.001);
    }

    /** Next and previous wrap around the 20 masks, each mask keeps its place, and the chooser sets the picked mask. */
    @Test
    public void previousNextAndChosenMasks() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        stroke(area, 160, 20, 80, 20);

        // With mask 2 the column x 40 reads blue at y 20 and green at y 300.
        tap(blender, PhotoEditingHelper.BLENDER_NEXT);
        assertEquals("blender_2", PhotoEditingHelper.CURRENT_BLENDER);
        assertEquals(BLUE, pixel(area, 40, 20));
        assertEquals(GREEN, pixel(area, 40, 300));
        tap(blender, PhotoEditingHelper.BLENDER_PREVIOUS);
        assertEquals("blender_1", PhotoEditingHelper.CURRENT_BLENDER);
        // Green at x 100 again is the drag made on mask 1 before switching.
        assertEquals(GREEN, pixel(area, 100, 20));
        // Back from blender_1 wraps to blender_20, which mixes both photos at (40, 20).
        tap(blender, PhotoEditingHelper.BLENDER_PREVIOUS);
        assertEquals("blender_20", PhotoEditingHelper.CURRENT_BLENDER);
        assertNotEquals(BLUE, pixel(area, 40, 20));
        assertNotEquals(GREEN, pixel(area, 40, 20));
        tap(blender, PhotoEditingHelper.BLENDER_NEXT);
        assertEquals("blender_1", PhotoEditingHelper.CURRENT_BLENDER);

        tap(blender, PhotoEditingHelper.BLENDER_CHOSE);
        // All 20 masks are listed; positions count from 0, so position 7 is blender_8.
        assertEquals(20, grid().getAdapter().getItemCount());
        choose(7);
        assertEquals("blender_8", PhotoEditingHelper.CURRENT_BLENDER);
        assertEquals(BLUE, pixel(area, 20, 20));
        assertEquals(GREEN, pixel(area, 60, 20));
        assertEquals("blender_8", blender.getSharedPreferences(PhotoEditorActivity.MyPREFERENCES, 0).getString("Blenderkey", null));
    }

    /** The circle mask fades out to the edge of its gradient; a mask dragged past the left side keeps its height. */
    @Test
    public void circleMaskFadesAndKeepsItsHeightPastTheSide() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        tap(blender, PhotoEditingHelper.BLENDER_CHOSE);
        choose(17);
        assertEquals("blender_18", PhotoEditingHelper.CURRENT_BLENDER);
        // r is half the shorter side: the centre shows the green photo fully, while three quarters
        // of r below it the fade mixes both.
        int w = area.getWidth(), h = area.getHeight(), r = Math.min(w, h) / 2;
        assertEquals(GREEN, pixel(area, w / 2, h / 2));
        int fade = pixel(area, w / 2, h / 2 + r * 3 / 4);
        assertNotEquals(BLUE, fade);
        assertNotEquals(GREEN, fade);

        tap(blender, PhotoEditingHelper.BLENDER_CHOSE);
        choose(7);
        stroke(area, w / 2, h / 2, -w, h / 2);
        // The drag ends at x = -w, yet mX stays between 0 and 2; the line is horizontal, so mY
        // stays at h/2.
        assertEquals(1, blender.editBlenderController.mX, 1);
        assertEquals(h / 2f, blender.editBlenderController.mY, 1);
    }

    /** Switch swaps the photos; the filter then goes to the photo each picture tab shows. */
    @Test
    public void switchPhotosThenFilterEitherPicture() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = open();
        View area = blender.imageForBlander;
        // Swapping reloads the photos, hence the settle before reading pixels; green is then on
        // the left and blue on the right.
        blender.findViewById(R.id.blenderOption2).performClick();
        tap(blender, PhotoEditingHelper.BLENDER_CHANGE_IMAGES);
        AppFlow.settle(blender);
        assertEquals(GREEN, pixel(area, 40, 20));
        assertEquals(BLUE, pixel(area, 280, 20));

        // Tab 3 filters the picture seen through the mask, so only the right side turns grey.
        blender.findViewById(R.id.blenderOption3).performClick();
        tap(blender, PhotoEditingHelper.FILTER);
        int grayscale = AppFlow.position(GPUImageGrayscaleFilter.class);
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
        // For BLUE, rgb(30, 60, 200), this gives 6.39 + 42.9 + 14.4 = 63.69; for GREEN, rgb(40,
        // 160, 60), it gives 127.24.
        float level = 0.213f * Color.red(colour) + 0.715f * Color.green(colour) + 0.072f * Color.blue(colour);
        // A tolerance of 2 covers rounding, and equal channels show the pixel carries no tint.
        assertEquals(level, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    private static PhotoBlenderPhotoEditorActivity open() throws Exception {
        // Gallery item 0 is the blue photo and item 1 the green one.
        PhotoBlenderPhotoEditorActivity blender = AppFlow.pick(R.id.blender, PhotoBlenderPhotoEditorActivity.class, 0, 1);
        AppFlow.settle(blender);
        return blender;
    }

    /** Two fingers: the first stays at the left, the second moves away from it. */
    private static void pinch(View v, float from, float to) {
        float[][] steps = new float[6][];
        // Both fingers sit at half the height; the second moves from x 10 + from to 10 + to in
        // five steps, which for 180 to 300 gives 190, 214, 238, 262, 286 and 310.
        for (int step = 0; step <= 5; step++) steps[step] = new float[]{10, v.getHeight() / 2f, 10 + from + (to - from) * step / 5, v.getHeight() / 2f};
        AppFlow.gesture(v, steps);
    }
}
