/*
 * Drives the collage editor over AppFlow's one-colour photos and checks the results through the
 * static work area and centre container of PhotoEditorActivity. Pixels are read from the container
 * drawn into a bitmap, and photos are told apart by colour: colorOf maps an image's path back to
 * the colour its photo was drawn in, and SKIN matches the face ovals. Each test starts a fresh
 * editor with collage(), whose start also resets the app's static fields.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.collage;
import static editpic.alloneinapp.softneontech.AppFlow.gesture;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.position;
import static editpic.alloneinapp.softneontech.AppFlow.snapshot;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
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
        collage(0, 1, 2);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        Bitmap shot = snapshot(PhotoEditorActivity.centerContainer);
        // The container is 320 wide, so the 2x2 grid has cells 160 across, centred at 80 and 240.
        assertEquals(320, shot.getWidth());
        // The order of the three photos in the grid is not fixed, so only the set of cell colours
        // is compared; the fourth cell stays empty and white.
        assertEquals(new HashSet<>(Arrays.asList(AppFlow.COLORS[0], AppFlow.COLORS[1], AppFlow.COLORS[2])),
                new HashSet<>(Arrays.asList(shot.getPixel(80, 80), shot.getPixel(80, 240), shot.getPixel(240, 80))));
        assertEquals(Color.WHITE, shot.getPixel(240, 240));

        int moved = shot.getPixel(240, 80);
        // Drags the photo at (240, 80) down 120 px, so its centre reaches (240, 200) and the cell
        // it left turns white.
        gesture(area, new float[][]{{240, 80}, {240, 140}, {240, 200}});
        shot = snapshot(PhotoEditorActivity.centerContainer);
        assertEquals(moved, shot.getPixel(240, 240));
        assertEquals(Color.WHITE, shot.getPixel(240, 80));

        EditWorkAreaView.Img img = area.getLastImage();
        float scale = img.getScaleX();
        // The fingers start 40 px apart about (240, 200) at angle 0 and end 80 px apart, one above
        // the other: a ratio of 2 and a turn of atan2(80, 0) = pi/2, with the midpoint unmoved.
        gesture(area, new float[][]{{220, 200, 260, 200}, {200, 200, 280, 200}, {240, 160, 240, 240}});
        assertEquals(2 * scale, img.getScaleX(), 0.01);
        assertEquals(Math.PI / 2, img.getAngle(), 0.01);
        assertEquals(240, img.getCenterX(), 0.5);
        assertEquals(200, img.getCenterY(), 0.5);

        // A second doubling would pass the cap, and the scale stays where the first pinch left it.
        gesture(area, new float[][]{{220, 200, 260, 200}, {200, 200, 280, 200}});
        assertEquals(2 * scale, img.getScaleX(), 0.01);
    }

    /** ADD opens the picker for request 1 and its pick joins the collage, centred and selected; a second tap on PHOTO asks too. */
    @Test
    public void addPhotoThroughPicker() throws Exception {
        PhotoEditorActivity editor = collage(0, 1);
        // ADD starts the picker for a result with request code 1; the test opens that picker and
        // hands its result back itself through receiveResult.
        tap(editor, PhotoEditingHelper.ADD);
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        MainActivity picker = AppFlow.next(editor, MainActivity.class);
        RecyclerView gallery = picker.findViewById(R.id.gallery);
        // Gallery item 2 is photo2, the one not yet in the collage.
        AppFlow.click(gallery, 2);
        picker.findViewById(R.id.btnDone).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        // settle waits for the new photo to load before the work area is read.
        AppFlow.settle(editor);

        EditWorkAreaView area = PhotoEditorActivity.workArea;
        assertEquals(3, area.countImagesByType(EditWorkAreaView.Img.PHOTO_TYPE));
        assertEquals(3, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        EditWorkAreaView.Img added = area.getSelectedImage();
        assertEquals(result.getStringArrayExtra("all_path")[0], added.path);
        // The new photo is centred at (160, 160), the middle of the 320 px container, and is drawn
        // on top there.
        assertEquals(160, added.getCenterX(), 0.5);
        assertEquals(160, added.getCenterY(), 0.5);
        assertEquals(colorOf(added), snapshot(PhotoEditorActivity.centerContainer).getPixel(160, 160));

        tap(editor, PhotoEditingHelper.PHOTO);
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    /** A tapped photo is deleted; flips mirror the selected photo, duplicates keep them; caps at ten photos and at the last one. */
    @Test
    public void deleteFlipDuplicateWithTheirLimits() throws Exception {
        PhotoEditorActivity editor = collage(0, 1, 2);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        // Reads the colour of the cell at (80, 240); the one-point gesture that follows is a tap
        // that selects that photo for TRASH.
        int tapped = snapshot(PhotoEditorActivity.centerContainer).getPixel(80, 240);
        gesture(area, new float[][]{{80, 240}});
        tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(2, area.getNumOfImages());
        assertEquals(2, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertEquals(Color.WHITE, snapshot(PhotoEditorActivity.centerContainer).getPixel(80, 240));
        for (EditWorkAreaView.Img img : area.imgArrayList) assertNotEquals(tapped, colorOf(img));

        // After the delete another photo is selected; its bitmap shows skin at (50, 35).
        EditWorkAreaView.Img before = area.getSelectedImage();
        assertEquals(SKIN, before.bMap.getPixel(50, 35));
        tap(editor, PhotoEditingHelper.FLIPY);
        EditWorkAreaView.Img flipped = area.getSelectedImage();
        // After FLIPY that bitmap point shows the plain colour, so the pixels themselves are
        // mirrored, while the centre stays.
        assertEquals(colorOf(flipped), flipped.bMap.getPixel(50, 35));
        assertEquals(before.getCenterX(), flipped.getCenterX(), 0.5);
        assertEquals(before.getCenterY(), flipped.getCenterY(), 0.5);
        tap(editor, PhotoEditingHelper.FLIPX);
        assertTrue(area.getSelectedImage().flipX);
        // Flips replace the selected image without adding one, so the count is still 2.
        assertEquals(2, area.getNumOfImages());

        tap(editor, PhotoEditingHelper.DUPLICATE);
        EditWorkAreaView.Img copy = area.getSelectedImage();
        assertEquals(3, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        // The copy sits 20 px right of and below the original and keeps both flip flags and the
        // mirrored bitmap.
        assertEquals(before.getCenterX() + 20, copy.getCenterX(), 0.5);
        assertEquals(before.getCenterY() + 20, copy.getCenterY(), 0.5);
        assertTrue(copy.flipX && copy.flipY);
        assertEquals(colorOf(flipped), copy.bMap.getPixel(50, 35));

        // 3 images plus 8 duplicates would be 11; the tenth is the last one accepted and the
        // eleventh only shows the too_many_photos toast.
        for (int i = 0; i < 8; i++) tap(editor, PhotoEditingHelper.DUPLICATE);
        assertEquals(10, area.getNumOfImages());
        assertEquals(editor.getString(R.string.too_many_photos), ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check sees the one raised by ADD, which at ten photos also
        // starts no picker.
        ShadowToast.reset();
        tap(editor, PhotoEditingHelper.ADD);
        assertEquals(editor.getString(R.string.too_many_photos), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Each TRASH removes the image left selected after the previous delete, taking 10 down to
        // 1; the next one is refused with delete_last_photo.
        for (int i = 0; i < 9; i++) tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(1, area.getNumOfImages());
        tap(editor, PhotoEditingHelper.TRASH);
        assertEquals(1, area.getNumOfImages());
        assertEquals(editor.getString(R.string.delete_last_photo), ShadowToast.getTextOfLatestToast());
    }

    /** FORMAT, ASPECT, 16:9: the container becomes 320x180, the photos keep their place about its centre, AspectKey is saved. */
    @Test
    public void aspectRatioResizesContainer() throws Exception {
        PhotoEditorActivity editor = collage(0, 1, 2);
        EditWorkAreaView.Img img = PhotoEditorActivity.workArea.getImage(0);
        float x = img.getCenterX(), y = img.getCenterY();
        tap(editor, PhotoEditingHelper.FORMAT);
        tap(editor, PhotoEditingHelper.ASPECT);
        // position finds the grid item whose value is 16:9.
        choose(position("16:9"));

        ViewGroup.LayoutParams size = PhotoEditorActivity.centerContainer.getLayoutParams();
        // 320 wide at 16:9 gives 320 * 9 / 16 = 180 high, both in the layout params and once laid
        // out.
        assertEquals(320, size.width);
        assertEquals(180, size.height);
        assertEquals(180, PhotoEditorActivity.centerContainer.getHeight());
        assertEquals(x, img.getCenterX(), 0.5);
        // The height drops from 320 to 180, so keeping places about the centre moves each photo up
        // (320 - 180) / 2 = 70 px, with x unchanged.
        assertEquals(y - 70, img.getCenterY(), 0.5);
        assertEquals("16:9", editor.getSharedPreferences(PhotoEditorActivity.MyPREFERENCES, 0).getString("AspectKey", null));
        // The choice is saved under AspectKey, and the option dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** BACKGROUND: the picked colour fills the container and the empty grid cell of the finish snapshot. */
    @Test
    public void backgroundColourReachesFinishSnapshot() throws Exception {
        PhotoEditorActivity editor = collage(0, 1, 2);
        tap(editor, PhotoEditingHelper.FORMAT);
        tap(editor, PhotoEditingHelper.BACKGROUND);
        // Colour of grid item 9, read from the adapter before choosing; it must differ from white
        // so the checks can tell it from the empty white cell.
        int colour = ((DialogAdapter) grid().getAdapter()).dataList.get(9).colorId;
        assertNotEquals(Color.WHITE, colour);
        choose(9);

        assertEquals(colour, ((ColorDrawable) PhotoEditorActivity.centerContainer.getBackground()).getColor());
        // Finish renders finishBitmap: (240, 240) is the empty fourth cell and shows the
        // background, and the first image's centre shows its photo.
        editor.findViewById(R.id.buttonFinish).performClick();
        assertEquals(colour, PhotoEditingHelper.finishBitmap.getPixel(240, 240));
        assertEquals(colorOf(PhotoEditorActivity.workArea.getImage(0)),
                PhotoEditingHelper.finishBitmap.getPixel((int) PhotoEditorActivity.workArea.getImage(0).getCenterX(), (int) PhotoEditorActivity.workArea.getImage(0).getCenterY()));
    }

    /** Back asks first: No keeps the editor, Yes empties the work area, resets the session and opens a fresh picker that starts a new editor. */
    @Test
    public void backConfirmationLeavesOrStays() throws Exception {
        PhotoEditorActivity editor = collage(0, 1, 2);
        // Back does not leave at once but shows the confirmation alert; the negative button keeps
        // the editor with its three photos and starts nothing.
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.GoBackFromEditorMessage), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(3, PhotoEditorActivity.workArea.getNumOfImages());

        editor.findViewById(R.id.buttonBack).performClick();
        // The positive button finishes the editor and clears the static state: no images, nothing
        // selected and a count of 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(0, PhotoEditorActivity.workArea.getNumOfImages());
        assertFalse(EditWorkAreaView.isImgSelected);
        assertEquals(0, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        // The fresh picker takes one item and, after done, starts a new PhotoEditorActivity, which
        // next checks.
        MainActivity picker = AppFlow.next(editor, MainActivity.class);
        AppFlow.click(picker.findViewById(R.id.gallery), 0);
        picker.findViewById(R.id.btnDone).performClick();
        AppFlow.next(picker, PhotoEditorActivity.class);
    }

    /** The plain colour of the AppFlow photo the item was loaded from. */
    private static int colorOf(EditWorkAreaView.Img img) {
        // Paths end in photoN.png, so the character five from the end is N; for .../photo2.png it
        // is '2' and gives COLORS[2]. Only one digit is read, which is enough for the three test
        // photos.
        return AppFlow.COLORS[img.path.charAt(img.path.length() - 5) - '0'];
    }
}
