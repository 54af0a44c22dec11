/*
 * Robolectric tests for the mirror editor. Each test opens it on gallery photo 0 through the
 * AppFlow helpers, then taps toolbar buttons and picks chooser items. After each step it checks
 * the static layout index in PhotoEditingHelper, the panels in the holder, the alpha of the end
 * buttons, the pan fields on each panel and pixels of a snapshot of the holder. Because
 * CURRENT_MIRROR and MIRROR_FILTER_POSITION are static, the asserted numbers assume the editor
 * opens on layout 1, which the dimmed previous button confirms.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.button;
import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.near;
import static editpic.alloneinapp.softneontech.AppFlow.position;
import static editpic.alloneinapp.softneontech.AppFlow.snapshot;
import static editpic.alloneinapp.softneontech.AppFlow.stroke;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.mirror.EditMaskableFrameLayout;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    /** The photo shows in its own colours; previous and next stop at layouts 1 and 25 with the end button dimmed; the chooser sets the picked layout. */
    @Test
    public void previousNextAndChosenLayouts() throws Exception {
        // Mode button, then gallery item 0; layout 1 puts two panels in the holder.
        PhotoMirrorPhotoEditorActivity mirror = AppFlow.pick(R.id.mirror, PhotoMirrorPhotoEditorActivity.class, 0);
        RelativeLayout holder = mirror.findViewById(R.id.mirrorHolder);
        assertEquals(2, holder.getChildCount());
        Bitmap shown = snapshot(holder);
        // Layout 1 mirrors left to right. A point in the left panel shows photo 0's colour, the
        // point at x 299 matches it, and the centre near the seam shows another part of the photo.
        near(AppFlow.COLORS[0], shown.getPixel(20, 160));
        assertEquals(shown.getPixel(20, 160), shown.getPixel(299, 160));
        assertNotEquals(shown.getPixel(20, 160), shown.getPixel(150, 160));
        // An alpha of 127 marks a disabled end button; 255 is the enabled state checked later.
        assertEquals(127, button(mirror, PhotoEditingHelper.MIRROR_PREVIOUS).getImageAlpha());
        // Previous on layout 1 does nothing: the index stays at its lower bound.
        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(1, PhotoEditingHelper.CURRENT_MIRROR);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        assertEquals(2, PhotoEditingHelper.CURRENT_MIRROR);
        // Layout 2 stacks its panels, so the second panel starts 160 down and the mirror runs top
        // to bottom. y 30 and y 289 match, while y 130 near the seam does not.
        assertEquals(160, holder.getChildAt(1).getTop());
        shown = snapshot(holder);
        assertEquals(shown.getPixel(60, 30), shown.getPixel(60, 289));
        assertNotEquals(shown.getPixel(60, 30), shown.getPixel(60, 130));
        assertEquals(255, button(mirror, PhotoEditingHelper.MIRROR_PREVIOUS).getImageAlpha());

        tap(mirror, PhotoEditingHelper.MIRROR_CHOSE);
        // The chooser holds 25 entries. Its positions are zero-based, so choose(24) selects layout
        // 25, which has four panels.
        assertEquals(25, grid().getAdapter().getItemCount());
        choose(24);
        assertEquals(25, PhotoEditingHelper.CURRENT_MIRROR);
        assertEquals(4, holder.getChildCount());
        assertEquals(127, button(mirror, PhotoEditingHelper.MIRROR_NEXT).getImageAlpha());
        // Next on the last layout is ignored, just as previous is on the first.
        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        assertEquals(25, PhotoEditingHelper.CURRENT_MIRROR);
        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(24, PhotoEditingHelper.CURRENT_MIRROR);
        // Layout 24 places its second panel at top 80.
        assertEquals(80, holder.getChildAt(1).getTop());
        assertEquals(255, button(mirror, PhotoEditingHelper.MIRROR_NEXT).getImageAlpha());
    }

    /** A drag pans the photo in every panel; each layout keeps its own pan through an aspect change and a filter. */
    @Test
    public void panFollowsEveryPanelAndIsKeptPerLayout() throws Exception {
        PhotoMirrorPhotoEditorActivity mirror = AppFlow.pick(R.id.mirror, PhotoMirrorPhotoEditorActivity.class, 0);
        RelativeLayout holder = mirror.findViewById(R.id.mirrorHolder);
        int before = snapshot(holder).getPixel(20, 160);
        // Drags 40 px to the left. The pan is written into every panel, so the mirror symmetry
        // survives and the pan on both panels is negative and equal.
        stroke(holder, 100, 100, 60, 100);
        Bitmap shown = snapshot(holder);
        assertNotEquals(before, shown.getPixel(20, 160));
        assertEquals(shown.getPixel(20, 160), shown.getPixel(299, 160));
        float panX = panel(holder, 0).currentPositionX;
        assertTrue(panX < 0);
        assertEquals(panX, panel(holder, 1).currentPositionX, 0.01);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        // On layout 2 a 40 px upward drag gives a negative vertical pan for this layout only.
        stroke(holder, 100, 100, 100, 60);
        float panY = panel(holder, 0).currentPositionY;
        assertTrue(panY < 0);
        // Goes to the format tools and picks 4:3, which sets the shared centre container to 240
        // high. The vertical pan must survive that resize before the test goes back to the mirror
        // tools.
        tap(mirror, PhotoEditingHelper.FORMAT);
        tap(mirror, PhotoEditingHelper.ASPECT);
        choose(position("4:3"));
        assertEquals(240, PhotoEditorActivity.centerContainer.getLayoutParams().height);
        assertEquals(panY, panel(holder, 0).currentPositionY, 0.01);
        tap(mirror, PhotoEditingHelper.MIRROR);

        // Back on layout 1, its own horizontal pan comes back, not layout 2's vertical one.
        tap(mirror, PhotoEditingHelper.MIRROR_PREVIOUS);
        assertEquals(panX, panel(holder, 0).currentPositionX, 0.01);
        tap(mirror, PhotoEditingHelper.MIRROR_FILTER);
        // Finds the grayscale entry's position in the filter list; the editor stores the picked
        // position statically.
        int grayscale = position(GPUImageGrayscaleFilter.class);
        choose(grayscale);
        assertEquals(grayscale, PhotoMirrorPhotoEditorActivity.MIRROR_FILTER_POSITION);
        int pixel = snapshot(holder).getPixel(60, 30);
        // A grey pixel has equal red, green and blue.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));
        // The filter leaves layout 1's pan intact on both panels.
        assertEquals(panX, panel(holder, 0).currentPositionX, 0.01);
        assertEquals(panX, panel(holder, 1).currentPositionX, 0.01);

        tap(mirror, PhotoEditingHelper.MIRROR_NEXT);
        // Layout 2 still holds the pan it got before the aspect change and the filter.
        assertEquals(panY, panel(holder, 0).currentPositionY, 0.01);
    }

    /**
     * Holder children are cast to EditMaskableFrameLayout, whose currentPositionX and
     * currentPositionY fields hold that panel's pan.
     */
    private static EditMaskableFrameLayout panel(RelativeLayout holder, int i) {
        return (EditMaskableFrameLayout) holder.getChildAt(i);
    }
}
