/*
 * Tests of the picture-in-picture editor. They cover stepping and choosing between its two frames,
 * replacing and filtering the background and the inset, keeping a pinched background against the
 * left edge, and loading a photo that cannot be decoded. The editor loads frames and images off
 * the test's thread. open, tap and settle therefore wait until changeInProgress and the firstInit
 * flags of the inset view pip and of backgroundPipView are all false before anything is asserted.
 * replace plays both sides of a startActivityForResult: it drives the picker, then hands the
 * picker's result back to the editor by hand.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.near;
import static editpic.alloneinapp.softneontech.AppFlow.pixel;
import static editpic.alloneinapp.softneontech.AppFlow.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditoradapters.GalleryAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.pip.EditPipAreaView;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class PipTest {
    /** Previous and next step through pip_1..pip_2, reload mask and inset, and stop at either end. */
    @Test
    public void previousAndNextChangeTheFrameAndStopAtTheEnds() throws Exception {
        PhotoPipPhotoEditorActivity pip = open();
        // In the first tool row, button 1 is previous and button 2 is next.
        ImageView previous = pip.getImageViewByNumber(1, false), next = pip.getImageViewByNumber(2, false);
        // Frame 1's mask padding and inset height are recorded, so the test can see frame 2 change
        // them and the return to frame 1 restore them.
        int firstTop = pip.maskableMask.getPaddingTop();
        float firstHeight = pip.pip.centerContainerHeight;
        assertEquals(127, previous.getImageAlpha());

        tap(pip, previous);
        assertEquals(1, PhotoEditingHelper.CURRENT_PIP);
        tap(pip, next);
        assertEquals(2, PhotoEditingHelper.CURRENT_PIP);
        assertNotEquals(firstTop, pip.maskableMask.getPaddingTop());
        assertNotEquals(firstHeight, pip.pip.centerContainerHeight, 0.5f);
        // Reloading the frame still leaves exactly one inset image.
        assertEquals(1, pip.pip.images.size());
        assertEquals(255, previous.getImageAlpha());
        assertEquals(127, next.getImageAlpha());
        // Next on the last frame, pip 2, is ignored.
        tap(pip, next);
        assertEquals(2, PhotoEditingHelper.CURRENT_PIP);
        tap(pip, previous);
        assertEquals(1, PhotoEditingHelper.CURRENT_PIP);
        assertEquals(firstTop, pip.maskableMask.getPaddingTop());
        // The 0.5 tolerance allows for float rounding when the height is worked out again.
        assertEquals(firstHeight, pip.pip.centerContainerHeight, 0.5f);
    }

    /** The chooser lists both frames; picking the second one loads it. */
    @Test
    public void chosenFrameIsLoaded() throws Exception {
        PhotoPipPhotoEditorActivity pip = open();
        int firstTop = pip.maskableMask.getPaddingTop();
        // Button 3 opens the frame chooser. Its positions are zero-based, so choose(1) loads pip
        // 2, and settle waits for that load.
        pip.getImageViewByNumber(3, false).performClick();
        assertEquals(2, grid().getAdapter().getItemCount());
        choose(1);
        settle(pip);
        assertEquals(2, PhotoEditingHelper.CURRENT_PIP);
        assertNotEquals(firstTop, pip.maskableMask.getPaddingTop());
    }

    /** A new background from the picker shows around the inset on both frames, outside the round frame's ring too, is box-blurred, marked as box blur in the filter list, and filtered. */
    @Test
    public void replaceAndFilterTheBackground() throws Exception {
        PhotoPipPhotoEditorActivity pip = open();
        // pipOption2 shows the background tools, in which button 2 asks the picker for a new
        // background.
        pip.findViewById(R.id.pipOption2).performClick();
        String path = replace(pip, PhotoEditingHelper.PIP_CHANGE_BACKGROUND);
        EditPipAreaView.Img background = pip.backgroundPipView.images.get(0);
        assertEquals(path, background.path);
        int colour = AppFlow.COLORS[2];
        // Setting the alpha byte to full compares only red, green and blue, so any alpha on the
        // stored bitmap is ignored.
        assertEquals(colour, background.bmap.getPixel(2, 2) | 0xFF000000);
        View screen = pip.findViewById(R.id.pipContainer);
        // Corner point (5, 5) lies outside the inset and shows the new background; the centre
        // (160, 160) still shows photo 0 in the inset.
        near(colour, pixel(screen, 5, 5));
        near(AppFlow.COLORS[0], pixel(screen, 160, 160));
        // Switches to frame 2 from the frame tools. Points (25, 25) and (160, 5), outside its
        // round ring, must show the background too.
        pip.findViewById(R.id.pipOption1).performClick();
        tap(pip, pip.getImageViewByNumber(2, false));
        near(colour, pixel(screen, 25, 25));
        near(colour, pixel(screen, 160, 5));

        pip.findViewById(R.id.pipOption2).performClick();
        pip.getImageViewByNumber(1, false).performClick();
        // The filter dialog's filterPos marks the background's current filter, which is a box
        // blur.
        DialogAdapter adapter = (DialogAdapter) grid().getAdapter();
        assertEquals(GPUImageBoxBlurFilter.class, adapter.dataList.get(adapter.filterPos).objectListValue.getClass());
        choose(position(GPUImageGrayscaleFilter.class));
        int grey = background.bmap.getPixel(2, 2);
        // Grayscale makes red and blue equal within 1, and the blue moves more than 10 away from
        // the original colour's blue.
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertNotEquals(Color.blue(colour), Color.blue(grey), 10);
    }

    /** A new inset photo from the picker replaces the inset, which the filter then inverts. */
    @Test
    public void replaceAndFilterTheInset() throws Exception {
        PhotoPipPhotoEditorActivity pip = open();
        // The background pixel is kept so the test can check that filtering the inset leaves the
        // background alone.
        int background = pip.backgroundPipView.images.get(0).bmap.getPixel(2, 2);
        // pipOption3 shows the inset tools; replace then uses the inset request code.
        pip.findViewById(R.id.pipOption3).performClick();
        String path = replace(pip, PhotoEditingHelper.PIP_CHANGE_PIP);
        EditPipAreaView.Img inset = pip.pip.images.get(0);
        assertEquals(path, inset.path);
        int colour = AppFlow.COLORS[2];
        assertEquals(colour, inset.bmap.getPixel(2, 2) | 0xFF000000);

        pip.getImageViewByNumber(1, false).performClick();
        choose(position(GPUImageColorInvertFilter.class));
        int inverted = inset.bmap.getPixel(2, 2);
        // Invert maps each channel c to 255 − c, within 2 for rounding.
        assertEquals(255 - Color.blue(colour), Color.blue(inverted), 2);
        assertEquals(255 - Color.green(colour), Color.green(inverted), 2);
        assertEquals(background, pip.backgroundPipView.images.get(0).bmap.getPixel(2, 2));
    }

    /** A pinch that shrinks the background while pushing it past the left edge keeps that edge at the container's. */
    @Test
    public void pinchPastTheEdgeLeavesNoGap() throws Exception {
        PhotoPipPhotoEditorActivity pip = open();
        pip.findViewById(R.id.pipOption2).performClick();
        EditPipAreaView.Img background = pip.backgroundPipView.images.get(0);
        float scale = background.scaleX;
        // Three frames of two pointers at y 160. Their x pairs go 100/220, 142/258, 184/296, so
        // the spread shrinks from 120 to 116 to 112 while the midpoint moves right from 160 to
        // 240. The background shrinks and is pushed right, which would open a gap at the left
        // edge.
        AppFlow.gesture(pip.backgroundPipView, new float[]{100, 160, 220, 160}, new float[]{142, 160, 258, 160}, new float[]{184, 160, 296, 160});
        assertTrue(background.scaleX < scale);
        // The left edge, centerX − width/2 × scaleX, must sit at 0 within half a pixel.
        assertEquals(0, background.centerX - background.width / 2 * background.scaleX, 0.5f);
    }

    /** A picked photo that cannot be decoded still lets the editor finish loading and hide its spinner. */
    @Test
    public void undecodablePhotoStillLoads() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        // Writes text bytes, not an image, into photo0.png in the cache's photos folder before the
        // pip mode is chosen.
        try (FileOutputStream out = new FileOutputStream(new File(new File(start.getCacheDir(), "photos"), "photo0.png"))) {
            out.write("not a picture".getBytes());
        }
        start.findViewById(R.id.pip).performClick();
        MainActivity picker = AppFlow.next(start, MainActivity.class);
        AppFlow.click(picker.findViewById(R.id.gallery), 0);
        PhotoPipPhotoEditorActivity pip = AppFlow.next(picker, PhotoPipPhotoEditorActivity.class);
        settle(pip);
        // The spinner is gone, so loading finished even though the photo could not be decoded.
        assertEquals(View.GONE, pip.progressBar.getVisibility());
    }

    private static PhotoPipPhotoEditorActivity open() throws Exception {
        PhotoPipPhotoEditorActivity pip = AppFlow.pick(R.id.pip, PhotoPipPhotoEditorActivity.class, 0);
        settle(pip);
        return pip;
    }

    private static void settle(PhotoPipPhotoEditorActivity pip) throws InterruptedException {
        // All three flags must be false; any one still set means a frame or image load is under
        // way.
        AppFlow.await(() -> !(pip.changeInProgress || pip.pip.firstInit || pip.backgroundPipView.firstInit));
    }

    private static void tap(PhotoPipPhotoEditorActivity pip, View button) throws InterruptedException {
        button.performClick();
        settle(pip);
    }

    /** The edit tool opens the picker for result; the third gallery photo goes back to the editor. */
    private static String replace(PhotoPipPhotoEditorActivity pip, int request) {
        // Button 2 of whichever tool row is showing opens the picker for a result.
        pip.getImageViewByNumber(2, false).performClick();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(pip).peekNextStartedActivityForResult();
        // The request code tells the editor whether the returned photo replaces the background or
        // the inset.
        assertEquals(request, asked.requestCode);
        MainActivity picker = AppFlow.next(pip, MainActivity.class);
        RecyclerView gallery = picker.findViewById(R.id.gallery);
        String path = ((GalleryAdapter) gallery.getAdapter()).dataList.get(2).sdcardPath;
        // In this mode one tap on a photo finishes the picker with a result, without a Done step.
        AppFlow.click(gallery, 2);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // Robolectric does not pass a result from one screen to another, so it is handed to the
        // editor with the original request intent.
        Shadows.shadowOf(pip).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        return path;
    }
}
