/*
 * Tests of the collage editor's text and drawing tools. Text is typed into the hidden field
 * hidenEdit and becomes the last image of type 2 in the static work area. Its charObject, a
 * TextHelperOptions, carries the text and its style. keyboard imitates the soft keyboard showing
 * or hiding by padding the window and firing a global layout pass, which is what the editor
 * watches to open and close text entry. The drawing test brushes, erases, undoes, redoes and
 * clears, reading the work area's pixel 25 px below the stroke line each time.
 */
package editpic.alloneinapp.softneontech;

import static editpic.alloneinapp.softneontech.AppFlow.button;
import static editpic.alloneinapp.softneontech.AppFlow.choose;
import static editpic.alloneinapp.softneontech.AppFlow.pixel;
import static editpic.alloneinapp.softneontech.AppFlow.stroke;
import static editpic.alloneinapp.softneontech.AppFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.textHelpers.TextHelperOptions;

@RunWith(RobolectricTestRunner.class)
public class TextAndDrawingTest {
    /** Typed text, then font, colour, opacity, outline colour, width and opacity; the colour panel shows the text's opacity again. */
    @Test
    public void textIsTypedAndStyled() throws Exception {
        // Typing "Hi" and showing the keyboard creates the text image; its bitmap is kept to see
        // that a font change redraws it.
        PhotoEditorActivity editor = openText();
        editor.hidenEdit.setText("Hi");
        keyboard(editor, true);
        EditWorkAreaView.Img text = PhotoEditorActivity.workArea.getLastImageByType(2);
        assertEquals("Hi", options(text).text);
        Bitmap typed = text.bMap;

        panel(editor, R.id.textOption2);
        ListView fonts = editor.findViewById(R.id.fontListView);
        // The second font row sets "bold" on the text and stores it in the editor's preferences
        // under FontValue.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals("bold", options(text).font);
        assertEquals("bold", editor.getSharedPreferences(PhotoEditorActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString(PhotoEditorActivity.FontValue, null));
        assertFalse(typed.sameAs(text.bMap));

        panel(editor, R.id.textOption3);
        RecyclerView colors = editor.findViewById(R.id.gridTextColor);
        // Colour cell 9 is red. With opacity 100 the text bitmap must contain red at alpha 100.
        AppFlow.click(colors, 9);
        SeekBar opacity = editor.findViewById(R.id.opacitySeekBar);
        opacity.setProgress(100);
        assertTrue(has(text.bMap, Color.argb(100, 255, 0, 0)));

        panel(editor, R.id.textOption4);
        // In the outline panel, colour cell 2 gives grey 0x999999 and a seek bar value of 250
        // gives an outline width of 5. The shared opacity bar, set to 50, then applies to the
        // outline.
        AppFlow.click(colors, 2);
        ((SeekBar) editor.findViewById(R.id.outlineSeekBar)).setProgress(250);
        opacity.setProgress(50);
        assertEquals(5, options(text).outlineWidth, 0);
        assertTrue(has(text.bMap, Color.argb(50, 0x99, 0x99, 0x99)));

        // Going back to the colour panel puts the bar back at the text's opacity of 100 rather
        // than the outline's 50.
        panel(editor, R.id.textOption3);
        assertEquals(100, opacity.getProgress());
    }

    /** Closing an empty new text brings back the photo tools; EDIT reopens a text, which keeps its style; a text emptied by EDIT is removed. */
    @Test
    public void textIsEditedAgain() throws Exception {
        PhotoEditorActivity editor = openText();
        keyboard(editor, true);
        // Closing with no text typed removes the new text and brings back the photo tools.
        editor.findViewById(R.id.textOption6).performClick();
        keyboard(editor, false);
        assertNull(PhotoEditorActivity.workArea.getLastImageByType(2));
        assertEquals(PhotoEditingHelper.PHOTO, PhotoEditorActivity.currentMainType);

        button(editor, PhotoEditingHelper.TEXT).performClick();
        editor.hidenEdit.setText("Hi");
        keyboard(editor, true);
        panel(editor, R.id.textOption3);
        AppFlow.click(editor.findViewById(R.id.gridTextColor), 9);
        editor.findViewById(R.id.textOption6).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainManuLayout).getVisibility());

        // EDIT loads the existing text back into the hidden field. The next change then edits that
        // one text in place and keeps its red colour.
        button(editor, PhotoEditingHelper.EDIT).performClick();
        assertEquals("Hi", editor.hidenEdit.getText().toString());
        editor.hidenEdit.setText("Hi you");
        assertEquals(1, PhotoEditorActivity.workArea.countImagesByType(2));
        TextHelperOptions edited = options(PhotoEditorActivity.workArea.getLastImageByType(2));
        assertEquals("Hi you", edited.text);
        assertEquals(Color.RED, edited.textColor);

        editor.findViewById(R.id.textOption6).performClick();
        keyboard(editor, false);
        button(editor, PhotoEditingHelper.EDIT).performClick();
        keyboard(editor, true);
        // Emptying the field through EDIT and closing removes the text and brings the text count
        // back to 0.
        editor.hidenEdit.setText("");
        editor.findViewById(R.id.textOption6).performClick();
        keyboard(editor, false);
        assertEquals(0, PhotoEditorActivity.workArea.countImagesByType(2));
        assertEquals(0, PhotoEditingHelper.NUM_OF_TEXT);
        // After the removal, TEXT still opens the text panel.
        tap(editor, PhotoEditingHelper.PHOTO);
        button(editor, PhotoEditingHelper.TEXT).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textManipulateLayout).getVisibility());
    }

    /** A text is as wide as its longest line, wherever that line is; an edited text keeps both of its flips. */
    @Test
    public void editedTextFitsLongestLineAndKeepsFlips() throws Exception {
        PhotoEditorActivity editor = openText();
        // "WWWW\na" and "a\nWWWW" give bitmaps of the same width, because the width follows the
        // longest line, not the first or the last.
        editor.hidenEdit.setText("WWWW\na");
        keyboard(editor, true);
        int wide = PhotoEditorActivity.workArea.getLastImageByType(2).bMap.getWidth();
        editor.hidenEdit.setText("a\nWWWW");
        assertEquals(wide, PhotoEditorActivity.workArea.getLastImageByType(2).bMap.getWidth());
        editor.findViewById(R.id.textOption6).performClick();
        keyboard(editor, false);

        // With both flips applied, re-editing to the same text must redraw an identical, still
        // flipped bitmap.
        tap(editor, PhotoEditingHelper.FLIPX);
        tap(editor, PhotoEditingHelper.FLIPY);
        Bitmap flipped = PhotoEditorActivity.workArea.getLastImageByType(2).bMap;
        button(editor, PhotoEditingHelper.EDIT).performClick();
        keyboard(editor, true);
        editor.hidenEdit.setText("a\nWWWW");
        assertTrue(flipped.sameAs(PhotoEditorActivity.workArea.getLastImageByType(2).bMap));
    }

    /** DRAW: a big red brush stroke, erased, undone, redone, undone, then cleared after the confirmation. */
    @Test
    public void drawingBrushColourEraserUndoRedoClear() throws Exception {
        PhotoEditorActivity editor = AppFlow.collage(0);
        EditWorkAreaView area = PhotoEditorActivity.workArea;
        int x = area.getWidth() / 2, y = area.getHeight() / 2;
        // The photo pixel is read 25 px below the line that gets stroked; only a wide brush
        // reaches it.
        int photo = pixel(area, x, y + 25);
        tap(editor, PhotoEditingHelper.DRAW);
        tap(editor, PhotoEditingHelper.BRUSH);
        // Brush size entry 5, then colour entry 9, which is red.
        choose(5);
        tap(editor, PhotoEditingHelper.DRAW_COLOR);
        choose(9);
        stroke(area, 40, y, 280, y);
        assertEquals(Color.RED, pixel(area, x, y + 25));

        tap(editor, PhotoEditingHelper.ERASE);
        choose(5);
        // The same stroke with eraser size 5 brings back the photo's pixel.
        stroke(area, 40, y, 280, y);
        assertEquals(photo, pixel(area, x, y + 25));
        tap(editor, PhotoEditingHelper.UNDO);
        assertEquals(Color.RED, pixel(area, x, y + 25));
        tap(editor, PhotoEditingHelper.REDO);
        assertEquals(photo, pixel(area, x, y + 25));
        // The second undo brings the red stroke back, so CLEAR has something to remove.
        tap(editor, PhotoEditingHelper.UNDO);

        tap(editor, PhotoEditingHelper.CLEAR);
        // CLEAR waits for its confirmation: the red stays until the positive button is clicked.
        assertEquals(Color.RED, pixel(area, x, y + 25));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(photo, pixel(area, x, y + 25));
        // Clearing also empties both the path list and the undo list.
        assertEquals(0, area.paths.size() + area.undonePaths.size());
    }

    /** TEXT on the collage editor; the focus the platform would report is the hidden field. */
    private static PhotoEditorActivity openText() throws Exception {
        PhotoEditorActivity editor = AppFlow.collage(0);
        button(editor, PhotoEditingHelper.TEXT).performClick();
        // Robolectric reports no focused view on its own; the editor reads the current focus when
        // it handles the keyboard.
        Shadows.shadowOf(editor).setCurrentFocus(editor.hidenEdit);
        return editor;
    }

    /** A text panel button; it hides the keyboard. */
    private static void panel(PhotoEditorActivity editor, int button) {
        editor.findViewById(button).performClick();
        // The keyboard is hidden after each panel click.
        keyboard(editor, false);
        ShadowLooper.idleMainLooper();
    }

    /** The window resize the system makes when the soft keyboard shows or hides (ADJUST_RESIZE). */
    private static void keyboard(PhotoEditorActivity editor, boolean shown) {
        View root = editor.findViewById(R.id.rootLayout), decor = root.getRootView();
        ((View) root.getParent()).setPadding(0, 0, 0, shown ? 200 : 0);
        // Re-measures and lays out the decor view at its current size, so the root takes up the
        // new padding.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        // The editor's global layout listener runs only when this is dispatched, and that listener
        // reacts to the changed height.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private static TextHelperOptions options(EditWorkAreaView.Img text) {
        return (TextHelperOptions) text.charObject;
    }

    /**
     * A full scan for an exact ARGB match, alpha included, so a stroke colour drawn at the wrong
     * opacity is not counted.
     */
    private static boolean has(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }
}
