package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editpic.alloneinapp.softneontech.photoeditoradapters.GalleryAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void collageButtonOpensPickerThenEditorWithPickedPhotos() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        for (int id : new int[]{R.id.collage, R.id.blender, R.id.mirror, R.id.pip, R.id.faceSwap, R.id.splash}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
        start.findViewById(R.id.collage).performClick();
        MainActivity picker = AppFlow.next(start, MainActivity.class);

        RecyclerView gallery = picker.findViewById(R.id.gallery);
        GalleryAdapter adapter = (GalleryAdapter) gallery.getAdapter();
        assertEquals(3, adapter.getItemCount());
        String[] picked = {adapter.dataList.get(2).sdcardPath, adapter.dataList.get(0).sdcardPath};
        gallery.getChildAt(2).findViewById(R.id.imgQueue).performClick();
        gallery.getChildAt(0).findViewById(R.id.imgQueue).performClick();
        picker.findViewById(R.id.btnDone).performClick();

        PhotoEditorActivity editor = AppFlow.next(picker, PhotoEditorActivity.class);
        assertArrayEquals(picked, PhotoEditingHelper.allPaths);
        assertEquals(2, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertEquals(2, PhotoEditorActivity.workArea.imgArrayList.size());
    }
}
