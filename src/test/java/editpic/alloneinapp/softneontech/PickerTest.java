/*
 * Tests of MainActivity, the photo picker, for each mode's rules. picker opens the start screen,
 * seeds a number of fake gallery photos, clicks a mode button and returns the picker that opens.
 * tap clicks a gallery item and returns its path, so the test can compare it with the "all_path"
 * extra and with the static PhotoEditingHelper.allPaths and NUM_OF_SELECTED_IMAGES. started runs
 * posted work and checks which screen the picker launched. The last test covers the for-result
 * path, where the picker returns its picks instead of opening an editor.
 */
package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import editpic.alloneinapp.softneontech.photoeditoradapters.GalleryAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private MainActivity picker(int modeButton) throws Exception {
        // Three photos are enough for every mode except the collage limit test.
        return picker(modeButton, 3);
    }

    private MainActivity picker(int modeButton, int photos) throws Exception {
        FirstLoadActivity start = AppFlow.start();
        // The photos are seeded before the mode click, so the picker has them to list.
        AppFlow.photos(photos);
        start.findViewById(modeButton).performClick();
        return AppFlow.next(start, MainActivity.class);
    }

    private static String tap(MainActivity picker, int position) throws InterruptedException {
        // Without the pause, two taps in one millisecond could get equal pick times and leave
        // their order undefined.
        Thread.sleep(2); // picks are ordered by their time in milliseconds
        RecyclerView gallery = picker.findViewById(R.id.gallery);
        AppFlow.click(gallery, position);
        // The path is read from the adapter's backing list at the same position that was clicked.
        return ((GalleryAdapter) gallery.getAdapter()).dataList.get(position).sdcardPath;
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Work queued on the main thread, such as a posted startActivity, must run before the next
        // started activity is read.
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Blender takes exactly two photos, in the order picked; a third is refused with a toast, one is not enough. */
    @Test
    public void blenderTakesTwoPhotosInPickOrder() throws Exception {
        MainActivity picker = picker(R.id.blender);
        // With only one pick, Done shows the two-photo toast and starts nothing.
        String second = tap(picker, 2);
        picker.findViewById(R.id.btnDone).performClick();
        assertEquals(picker.getString(R.string.Select2PhotosMessage), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(picker).getNextStartedActivity());

        String first = tap(picker, 0);
        // Photo 2 and then photo 0 are picked, so photo 1 would be a third pick and is refused
        // with a toast.
        tap(picker, 1);
        assertEquals(picker.getString(R.string.MoreThen2PhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        // Deselecting and reselecting photo 0 gives it a newer pick time, which keeps it after
        // photo 2. The expected order is therefore photo 2 then photo 0.
        tap(picker, 0);
        tap(picker, 0);
        picker.findViewById(R.id.btnDone).performClick();

        Intent intent = started(picker, PhotoBlenderPhotoEditorActivity.class);
        assertArrayEquals(new String[]{second, first}, intent.getStringArrayExtra("all_path"));
        assertArrayEquals(new String[]{second, first}, PhotoEditingHelper.allPaths);
        assertEquals(2, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertTrue(picker.isFinishing());
    }

    /** Collage takes up to ten photos: the eleventh is refused with a toast, and a deselected photo is left out. */
    @Test
    public void collageTakesUpToTenLeavingDeselectedOut() throws Exception {
        // Eleven photos are seeded so the eleventh pick, index 10, hits the ten-photo limit.
        MainActivity picker = picker(R.id.collage, 11);
        String[] paths = new String[11];
        for (int i = 0; i < 11; i++) {
            paths[i] = tap(picker, i);
        }
        assertEquals(picker.getString(R.string.MoreThen10PhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        // Deselecting index 4 leaves nine picks: indices 0 to 9 without 4. Neither 4 nor the
        // refused 10 may appear.
        tap(picker, 4);
        picker.findViewById(R.id.btnDone).performClick();

        String[] all = started(picker, PhotoEditorActivity.class).getStringArrayExtra("all_path");
        assertEquals(9, all.length);
        assertEquals(9, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        for (String path : all) {
            assertTrue(!path.equals(paths[4]) && !path.equals(paths[10]));
        }
    }

    /** Mirror, picture in picture, splash and face swap go on with the first photo tapped, each to its own editor. */
    @Test
    public void singlePhotoModesGoOnWithTheTappedPhoto() throws Exception {
        // buttons and editors are parallel arrays: the mode at index m must open the editor at
        // index m.
        int[] buttons = {R.id.mirror, R.id.pip, R.id.splash, R.id.faceSwap};
        Class<?>[] editors = {PhotoMirrorPhotoEditorActivity.class, PhotoPipPhotoEditorActivity.class,
                PhotoColorSplashActivityPhoto.class, PhotoSelectFacesActivity.class};
        for (int m = 0; m < buttons.length; m++) {
            MainActivity picker = picker(buttons[m]);
            // Single-photo modes hide Done, because one tap goes straight on to the editor.
            assertEquals(View.GONE, picker.findViewById(R.id.btnDone).getVisibility());
            String path = tap(picker, 1);
            Intent intent = started(picker, editors[m]);
            assertArrayEquals(new String[]{path}, intent.getStringArrayExtra("all_path"));
            assertArrayEquals(new String[]{path}, PhotoEditingHelper.allPaths);
        }
    }

    /** The collage editor's add-photo button opens the picker for a result: it returns the picks and opens nothing. */
    @Test
    public void editorAsksForPhotosAndGetsThemBack() throws Exception {
        PhotoEditorActivity editor = AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0);
        // The ADD tool starts the picker for a result with request code 1.
        AppFlow.tap(editor, PhotoEditingHelper.ADD);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        MainActivity picker = AppFlow.next(editor, MainActivity.class);

        String path = tap(picker, 2);
        picker.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        // The picker finishes with RESULT_OK and a result intent holding only the new path.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertArrayEquals(new String[]{path}, result.getStringArrayExtra("all_path"));
        // The count is 2: the editor's existing photo plus the one just returned.
        assertEquals(2, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
    }
}
