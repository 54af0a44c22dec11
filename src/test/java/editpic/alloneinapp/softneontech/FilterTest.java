package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /** A colour filter greys the collage photo in place; the dialog marks it, and the plain filter brings the colours back. */
    @Test
    public void filterRecoloursTheCollagePhoto() throws Exception {
        PhotoEditorActivity editor = AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0);
        for (int i = 0; i < 300 && editor.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        button(editor, PhotoEditingHelper.PHOTO, true).performClick();
        button(editor, PhotoEditingHelper.FILTER, false).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        assertEquals(39, grid.getAdapter().getItemCount());
        int grayscale = position(grid, GPUImageGrayscaleFilter.class);
        choose(grid, grayscale);

        assertEquals(1, area.getNumOfImages());
        EditWorkAreaView.Img photo = area.getImage(0);
        assertEquals(grayscale, photo.filterPosition);
        int x = (int) photo.getCenterX(), y = (int) photo.getCenterY() - 70;
        int pixel = shown(area, x, y);
        assertEquals(0.213f * 30 + 0.715f * 60 + 0.072f * 200, Color.red(pixel), 2);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));

        button(editor, PhotoEditingHelper.FILTER, false).performClick();
        ShadowLooper.idleMainLooper();
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(grayscale).itemView.findViewById(R.id.imgCheckDialog).getVisibility());
        choose(grid, position(grid, GPUImageColorBalanceFilter.class));
        assertEquals(AppFlow.COLORS[0], shown(area, x, y));
        assertEquals(1, area.getNumOfImages());
    }

    private static int shown(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static ImageView button(PhotoEditorActivity editor, int tag, boolean main) {
        for (int i = main ? 0 : 1; i <= 6; i++) {
            if (Integer.valueOf(tag).equals(editor.getImageViewByNumber(i, main).getTag())) return editor.getImageViewByNumber(i, main);
        }
        throw new AssertionError("no button " + tag);
    }

    private static int position(RecyclerView grid, Class<?> filter) {
        int position = 0;
        while (!filter.isInstance(((DialogAdapter) grid.getAdapter()).dataList.get(position).objectListValue)) position++;
        return position;
    }

    private static void choose(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }
}
