/*
 * Walks the face swap flow from choosing a photo through selecting faces and swapping them to the
 * editor. It checks face markers, swapped pixels and the final image. selectFaces first paints a
 * MARK rectangle onto the cached photo0.png, so one face carries a colour that differs from SKIN.
 * The tests then follow where that colour lands after swapping and flipping. Each screen change
 * goes through AppFlow.next, and the shared EditFaceSwap instance is read to check the result the
 * editor receives. Touch input is fed through AppFlow.stroke and AppFlow.gesture, whose arrays
 * list x,y pairs for one or two fingers.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.near;
import static editpic.alloneinapp.softneontech.AppFlow.snapshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditFaceArea;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditSwapFaceArea;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapTest {
    /**
     * Expected face and mark colours, compared through near rather than exact equality.
     */
    private static final int SKIN = Color.rgb(224, 172, 140), MARK = Color.rgb(160, 90, 60);

    /** Marks the right half of the right face, finds both faces, swaps them, flips one and opens the editor with the result. */
    @Test
    public void facesAreFoundSwappedFlippedAndEdited() throws Exception {
        PhotoSelectFacesActivity select = selectFaces();
        View tutorial = select.findViewById(R.id.tutorial);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The overlay must show the first faces tutorial image, checked through the resource id
        // Robolectric records for its drawable.
        assertEquals(R.drawable.tutorial_faces1, Shadows.shadowOf(((ImageView) tutorial).getDrawable()).getCreatedFromResId());
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        EditFaceArea faces = select.findViewById(R.id.faceArea);
        // The area is drawn once before faces are counted. Two markers are expected, one per face,
        // and add and delete each change the count by one.
        snapshot(faces);
        assertEquals(2, faces.getNumOfImages());
        select.findViewById(R.id.addFace).performClick();
        assertEquals(3, faces.getNumOfImages());
        select.findViewById(R.id.deleteFace).performClick();
        assertEquals(2, faces.getNumOfImages());

        select.findViewById(R.id.next).performClick();
        PhotoSwapFacesActivity swap = AppFlow.next(select, PhotoSwapFacesActivity.class);
        swap.findViewById(R.id.tutorial).performClick();
        assertEquals(View.GONE, swap.findViewById(R.id.tutorial).getVisibility());
        assertEquals(View.VISIBLE, swap.findViewById(R.id.shuffle).getVisibility());
        EditSwapFaceArea area = swap.findViewById(R.id.swapFaceArea);
        Bitmap swapped = snapshot(area);
        near(MARK, swapped.getPixel(96, 112));
        near(SKIN, swapped.getPixel(64, 112));
        near(SKIN, swapped.getPixel(256, 112));

        // The tap at (80, 112) selects the face drawn there. Flipping it horizontally swaps the
        // pixels at x 96 and x 64, both 16 pixels from x 80, so the mark moves from one to the
        // other.
        AppFlow.gesture(area, new float[]{80, 112});
        swap.findViewById(R.id.flipX).performClick();
        Bitmap flipped = snapshot(area);
        near(SKIN, flipped.getPixel(96, 112));
        near(MARK, flipped.getPixel(64, 112));

        swap.findViewById(R.id.next).performClick();
        PhotoFaceSwapPhotoEditorActivity editor = AppFlow.next(swap, PhotoFaceSwapPhotoEditorActivity.class);
        // The editor gets the swap result as the last image in the shared work area. It is tagged
        // FACE_SWAP_IMG, identical to EditFaceSwap's finalImage, and still shows the flipped
        // layout.
        EditWorkAreaView.Img img = PhotoEditorActivity.workArea.imgArrayList.get(PhotoEditorActivity.workArea.imgArrayList.size() - 1);
        assertEquals(PhotoEditingHelper.FACE_SWAP_IMG, img.charObject);
        assertTrue(img.bMap.sameAs(EditFaceSwap.getInstance().finalImage));
        near(MARK, img.bMap.getPixel(64, 112));
        near(SKIN, img.bMap.getPixel(96, 112));
    }

    /** Next refuses with a toast under two faces; with three, shuffle leaves no face in its place. */
    @Test
    public void nextNeedsTwoFacesAndShuffleMovesEveryFace() throws Exception {
        PhotoSelectFacesActivity select = selectFaces();
        EditFaceArea faces = select.findViewById(R.id.faceArea);
        snapshot(faces);
        select.findViewById(R.id.deleteFace).performClick();
        select.findViewById(R.id.next).performClick();
        // With one face left, next shows the min2FacesMessage toast and starts no activity.
        assertEquals(select.getString(R.string.min2FacesMessage), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(select).getNextStartedActivity());

        // Two adds give three faces, enough to check that shuffle moves every one.
        select.findViewById(R.id.addFace).performClick();
        select.findViewById(R.id.addFace).performClick();
        select.findViewById(R.id.next).performClick();
        PhotoSwapFacesActivity swap = AppFlow.next(select, PhotoSwapFacesActivity.class);
        assertEquals(View.VISIBLE, swap.findViewById(R.id.shuffle).getVisibility());
        swap.findViewById(R.id.shuffle).performClick();
        assertEquals(3, ((EditSwapFaceArea) swap.findViewById(R.id.swapFaceArea)).getNumOfImages());
        // No realPosition may equal its index, which for three faces allows only the two
        // rotations.
        for (int i = 0; i < 3; i++) {
            assertTrue(EditFaceSwap.getInstance().editFaceProperties.get(i).realPosition != i);
        }
    }

    /** A face marker on the right follows a drag; a vertical pinch stretches it in height alone. */
    @Test
    public void markerFollowsDragAndVerticalPinch() throws Exception {
        PhotoSelectFacesActivity select = selectFaces();
        select.findViewById(R.id.tutorial).performClick();
        EditFaceArea faces = select.findViewById(R.id.faceArea);
        snapshot(faces);
        // The marker with the larger centerX is the right-hand face, the one the drawn mark falls
        // on.
        EditFaceArea.Img marker = faces.imgArrayList.get(0).centerX > faces.imgArrayList.get(1).centerX ? faces.imgArrayList.get(0) : faces.imgArrayList.get(1);
        float x = marker.centerX + 20, y = marker.centerY + 10, scaleX = marker.scaleX, scaleY = marker.scaleY;
        // A one-finger drag from the marker centre by (20, 10) must move the centre by the same
        // amount, within 1 pixel.
        AppFlow.stroke(faces, marker.centerX, marker.centerY, x, y);
        assertEquals(x, marker.centerX, 1);
        assertEquals(y, marker.centerY, 1);

        // The two fingers stay on one vertical line and spread from 40 to 60 pixels apart, a ratio
        // of 1.5. scaleY should therefore grow past 1.2 times while scaleX stays within 0.01.
        AppFlow.gesture(faces, new float[]{x, y - 20, x, y + 20}, new float[]{x, y - 25, x, y + 25}, new float[]{x, y - 30, x, y + 30});
        assertEquals(scaleX, marker.scaleX, 0.01);
        assertTrue(marker.scaleY > scaleY * 1.2f);
    }

    /** Two fingers side by side, turned a little across the left-pointing direction, still stretch a face. */
    @Test
    public void sideBySidePinchStretchesAFace() throws Exception {
        PhotoSelectFacesActivity select = selectFaces();
        snapshot(select.findViewById(R.id.faceArea));
        select.findViewById(R.id.next).performClick();
        PhotoSwapFacesActivity swap = AppFlow.next(select, PhotoSwapFacesActivity.class);
        swap.findViewById(R.id.tutorial).performClick();
        EditSwapFaceArea area = swap.findViewById(R.id.swapFaceArea);
        snapshot(area);
        float[] before = {area.imgArrayList.get(0).scaleX, area.imgArrayList.get(1).scaleX};
        // The fingers start 60 pixels apart on one row and end 80 apart with a 2-pixel tilt. That
        // is a distance of about 80.02 and a ratio near 1.33, above the 1.2 that the assertion
        // needs for either face.
        AppFlow.gesture(area, new float[]{50, 112, 110, 112}, new float[]{45, 111, 115, 113}, new float[]{40, 111, 120, 113});
        assertTrue(area.imgArrayList.get(0).scaleX > before[0] * 1.2f || area.imgArrayList.get(1).scaleX > before[1] * 1.2f);
    }

    /**
     * Opens the app, marks the first gallery photo, then goes through the face swap button and
     * gallery item 0 to the face selection screen. The file is read only after AppFlow.start,
     * which must already have placed photo0.png in the cache.
     */
    private static PhotoSelectFacesActivity selectFaces() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos"), "photo0.png");
        // The decoded bitmap is copied as a mutable ARGB_8888 one, because a Canvas can only draw
        // into a mutable bitmap.
        Bitmap photo = BitmapFactory.decodeFile(file.getPath()).copy(Bitmap.Config.ARGB_8888, true);
        Paint mark = new Paint();
        mark.setColor(MARK);
        // The mark covers x 300 to 340 and y 100 to 180 in photo coordinates. It is written back
        // over the same file before the face swap button picks that photo.
        new Canvas(photo).drawRect(300, 100, 340, 180, mark);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start.findViewById(R.id.faceSwap).performClick();
        MainActivity picker = AppFlow.next(start, MainActivity.class);
        AppFlow.click(picker.findViewById(R.id.gallery), 0);
        return AppFlow.next(picker, PhotoSelectFacesActivity.class);
    }
}
