/*
 * Applies filters to the single photo of a collage, then checks the photo's pixels and the
 * dialog's check mark. PHOTO then FILTER opens a grid of 39 filters. Items are found by filter
 * class through AppFlow.position, and the chosen index is stored on the image as filterPosition.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.grid;
import static editpic.alloneinapp.softneontech.AppFlow.pixel;
import static editpic.alloneinapp.softneontech.AppFlow.position;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /** A colour filter greys the collage photo in place; the dialog marks it, and the plain filter brings the colours back. */
    @Test
    public void filterRecoloursTheCollagePhoto() throws Exception {
        PhotoEditorActivity editor = AppFlow.collage(0);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        tap(editor, PhotoEditingHelper.PHOTO);
        tap(editor, PhotoEditingHelper.FILTER);
        assertEquals(39, grid().getAdapter().getItemCount());
        int grayscale = position(GPUImageGrayscaleFilter.class);
        choose(grayscale);

        assertEquals(1, area.getNumOfImages());
        EditWorkAreaView.Img photo = area.getImage(0);
        assertEquals(grayscale, photo.filterPosition);
        // The sample is taken 70 pixels above the photo's centre, and the same point is reused
        // after the filter is reset.
        int x = (int) photo.getCenterX(), y = (int) photo.getCenterY() - 70;
        int pixel = pixel(area, x, y);
        // The expected grey is the weighted sum of 30, 60 and 200 with weights 0.213, 0.715 and
        // 0.072, about 63.7, allowed to differ by 2. All three channels must then be equal.
        assertEquals(0.213f * 30 + 0.715f * 60 + 0.072f * 200, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));

        tap(editor, PhotoEditingHelper.FILTER);
        // Reopening the dialog shows the check icon on the grayscale item's view holder.
        assertEquals(View.VISIBLE, grid().findViewHolderForAdapterPosition(grayscale).itemView.findViewById(R.id.imgCheckDialog).getVisibility());
        // Picking colour balance restores the original colour exactly and still leaves one image,
        // so a filter changes the photo in place.
        choose(position(GPUImageColorBalanceFilter.class));
        assertEquals(AppFlow.COLORS[0], pixel(area, x, y));
        assertEquals(1, area.getNumOfImages());
    }
}
