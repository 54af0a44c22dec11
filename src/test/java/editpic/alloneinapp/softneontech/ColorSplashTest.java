/*
 * Drives the colour splash screen and the blender through Robolectric, and checks what ends up on
 * screen by reading pixels from snapshots. Each test opens its screen through AppFlow, clicks
 * toolbar buttons found by getImageViewByNumber and picks dialog grid items with choose. The order
 * of taps matters, because a tool must be chosen before a stroke draws with it. Colour is checked
 * against COLOUR, the first entry of AppFlow.COLORS, and grey with assertGrey, which only needs
 * the three channels to agree. The tutorial tests also read static flags in PhotoEditingHelper
 * that the tap clears.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.snapshot;
import static editpic.alloneinapp.softneontech.AppFlow.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditScratchView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;

@RunWith(RobolectricTestRunner.class)
public class ColorSplashTest {
    /**
     * An uncovered pixel at each sampled point is expected to show exactly this value.
     */
    private static final int COLOUR = AppFlow.COLORS[0];

    /** Grey at first; the wide brush reveals colour, the thin eraser greys its line back; undo and redo step through both strokes. */
    @Test
    public void brushRevealsColourEraserPaintsGreyBackUndoRedo() throws Exception {
        PhotoColorSplashActivityPhoto splash = AppFlow.pick(R.id.splash, PhotoColorSplashActivityPhoto.class, 0);
        EditScratchView area = splash.findViewById(R.id.scratchArea);
        // Strokes and samples sit around the middle of the scratch area, so the 120-pixel
        // horizontal stroke below stays inside it.
        int x = area.getWidth() / 2, y = area.getHeight() / 2;
        assertGrey(snapshot(area).getPixel(x, y));

        // Button 1 is used as the brush and grid item 5 as its width. The stroke from x-60 to x+60
        // along y must colour y+20 but leave y+50 grey, so the brush half-width lies between 20
        // and 50 pixels.
        splash.getImageViewByNumber(1, false).performClick();
        choose(5);
        stroke(area, x - 60, y, x + 60, y);
        Bitmap shown = snapshot(area);
        assertEquals(COLOUR, shown.getPixel(x, y));
        assertEquals(COLOUR, shown.getPixel(x, y + 20));
        assertGrey(shown.getPixel(x, y + 50));

        // Button 2 with item 0 gives a thin eraser. Retracing the same line greys the centre
        // again, while y+20, still inside the wide brush line, keeps its colour.
        splash.getImageViewByNumber(2, false).performClick();
        choose(0);
        stroke(area, x - 60, y, x + 60, y);
        shown = snapshot(area);
        assertGrey(shown.getPixel(x, y));
        assertEquals(COLOUR, shown.getPixel(x, y + 20));

        View undo = splash.getImageViewByNumber(4, false), redo = splash.getImageViewByNumber(5, false);
        // The first undo removes only the eraser stroke. The next two clicks remove the brush
        // stroke and then find nothing left, which must not break the view.
        undo.performClick();
        assertEquals(COLOUR, snapshot(area).getPixel(x, y));
        undo.performClick();
        undo.performClick();
        assertGrey(snapshot(area).getPixel(x, y + 20));
        // Redo mirrors this. One click brings back the brush, two more restore the eraser and try
        // one step past the end, and afterwards pathsList still holds exactly two paths.
        redo.performClick();
        assertEquals(COLOUR, snapshot(area).getPixel(x, y));
        redo.performClick();
        redo.performClick();
        shown = snapshot(area);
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
        // Row 10 lies well above the strokes, so its grey value is a reference that the filter
        // must not change.
        int grey = snapshot(area).getPixel(x, 10);

        splash.getImageViewByNumber(3, false).performClick();
        DialogAdapter adapter = (DialogAdapter) grid().getAdapter();
        // Before anything is picked, the adapter's selected item holds a colour balance filter,
        // which serves as the plain choice.
        assertEquals(GPUImageColorBalanceFilter.class, adapter.dataList.get(adapter.filterPos).objectListValue.getClass());
        int invert = AppFlow.position(GPUImageColorInvertFilter.class);
        choose(invert);
        assertEquals(invert, PhotoColorSplashActivityPhoto.SPLASH_FILTER_POSITION);

        // The stroke is drawn after the filter is picked, so the revealed pixel shows the inverted
        // photo. Each checked channel should be 255 minus the COLOUR channel, within 2.
        stroke(area, x - 30, y, x + 30, y);
        Bitmap shown = snapshot(area);
        int inverted = shown.getPixel(x, y);
        assertEquals(255 - Color.red(COLOUR), Color.red(inverted), 2);
        assertEquals(255 - Color.blue(COLOUR), Color.blue(inverted), 2);
        assertEquals(grey, shown.getPixel(x, 10));
    }

    /** The blender's tutorial overlay shows at first and hides on a tap. */
    @Test
    public void blenderTutorialHidesOnTap() throws Exception {
        PhotoBlenderPhotoEditorActivity blender = AppFlow.pick(R.id.blender, PhotoBlenderPhotoEditorActivity.class, 0, 1);
        AppFlow.settle(blender); // the loading task ends here, not in a later test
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

    /**
     * INVISIBLE passes as well as GONE, since only VISIBLE is ruled out.
     */
    private static void hidesOnTap(View tutorial) {
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        assertNotEquals(View.VISIBLE, tutorial.getVisibility());
    }

    /**
     * A pixel counts as grey when its green and blue values each differ from red by at most 2.
     */
    private static void assertGrey(int pixel) {
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.red(pixel), Color.blue(pixel), 2);
    }
}
