/*
 * Checks frames and stickers added to a one-photo collage in the editor, by tapping menu entries
 * through AppFlow.tap and picking grid items with choose. Frames are judged by the pixel at x 1 on
 * the middle row, compared with its value before any frame was added. Stickers are judged through
 * the work area's images, where type 0 holds stickers and type 3 frames. Frame counts are also
 * read from the static PhotoEditingHelper.NUM_OF_FRAMES, so each frame choice must replace the
 * last one rather than add to it.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.pixel;
import static editpic.alloneinapp.softneontech.AppFlow.stroke;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

@RunWith(RobolectricTestRunner.class)
public class DecorationsTest {
    /** FORMAT → FRAME: a plain frame, a pattern frame drawn red then textured (one frame each time), then no_frame. */
    @Test
    public void framesAreDrawnTintedAndRemoved() throws Exception {
        PhotoEditorActivity editor = AppFlow.collage(0);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        int y = area.getHeight() / 2;
        int bare = pixel(area, 1, y);
        // FRAME is reached from the FORMAT menu, so FORMAT is tapped once before any of the frame
        // taps.
        tap(editor, PhotoEditingHelper.FORMAT);

        tap(editor, PhotoEditingHelper.FRAME);
        choose(1);
        // Item 1 is a plain frame: it changes the edge pixel while the centre of the photo still
        // shows COLORS[0].
        assertNotEquals(bare, pixel(area, 1, y));
        assertEquals(AppFlow.COLORS[0], pixel(area, area.getWidth() / 2, y));

        tap(editor, PhotoEditingHelper.FRAME);
        // Item 2 opens a pattern frame, and the next grid choice, item 9, sets its tint; the edge
        // pixel is then expected to be pure red.
        choose(2);
        choose(9);
        assertEquals(Color.RED, pixel(area, 1, y));
        assertOneFrame(area);

        tap(editor, PhotoEditingHelper.FRAME);
        choose(2);
        // The texture button in the latest dialog switches the grid to textures. The edge pixel
        // must then equal the top-left pixel of frame_texture_1 decoded from resources.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonTexture).performClick();
        choose(0);
        int texture = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_texture_1).getPixel(0, 0);
        assertEquals(texture, pixel(area, 1, y));
        assertOneFrame(area);

        tap(editor, PhotoEditingHelper.FRAME);
        // Item 0 removes the frame, bringing the count to zero and the edge pixel back to its bare
        // value.
        choose(0);
        assertEquals(0, PhotoEditingHelper.NUM_OF_FRAMES);
        assertEquals(bare, pixel(area, 1, y));
    }

    /** STICKERS opens the sticker grid; ADD adds another, EDIT swaps the selected one, a drag moves it. */
    @Test
    public void stickersAreAddedChangedAndMoved() throws Exception {
        PhotoEditorActivity editor = AppFlow.collage(0);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        int x = area.getWidth() / 2, y = area.getHeight() / 2;
        int before = pixel(area, x, y);
        tap(editor, PhotoEditingHelper.STICKERS);
        choose(0);
        // The first sticker is recorded by its name sticker_1 and covers the centre pixel.
        assertEquals("sticker_1", area.getLastImageByType(0).charObject);
        assertNotEquals(before, pixel(area, x, y));
        tap(editor, PhotoEditingHelper.ADD);
        choose(1);
        assertEquals(2, area.countImagesByType(0));

        // EDIT replaces the selected sticker instead of adding one. The count stays 2, the image
        // at index 1 keeps sticker_1, and the selection becomes sticker_3 from item 2.
        tap(editor, PhotoEditingHelper.EDIT);
        choose(2);
        assertEquals(2, area.countImagesByType(0));
        assertEquals("sticker_1", area.getImage(1).charObject);
        EditWorkAreaView.Img sticker = area.getSelectedImage();
        assertEquals("sticker_3", sticker.charObject);

        // Dragging from the centre by (40, 20) must move the selected sticker's centre by the same
        // offset, within 0.01.
        stroke(area, x, y, x + 40, y + 20);
        assertEquals(x + 40, sticker.getCenterX(), 0.01);
        assertEquals(y + 20, sticker.getCenterY(), 0.01);
    }

    /**
     * Both the static counter and the work area's type-3 images must show a single frame.
     */
    private static void assertOneFrame(EditWorkAreaView area) {
        assertEquals(1, PhotoEditingHelper.NUM_OF_FRAMES);
        assertEquals(1, area.countImagesByType(3));
    }
}
