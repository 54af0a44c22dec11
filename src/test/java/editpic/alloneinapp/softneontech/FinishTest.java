/*
 * Checks the finish screen reached from a one-photo collage. It covers the shown picture, saving
 * to the album folder, sharing through the FileProvider, a failed save, and the back and new
 * buttons. finish() clicks the editor's finish button and takes the activity that starts. pixels()
 * flattens a bitmap so that whole pictures compare with assertArrayEquals. After a save click,
 * tests poll with AppFlow.await for the toast, the scan or the progress bar before asserting.
 * ScanRecorder is registered under the media store authority and collects the paths the save asks
 * to scan.
 */
package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import devicemedia.ImageMediaProvider;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.AndroidFileIO;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;

@RunWith(RobolectricTestRunner.class)
public class FinishTest {
    /** Finish shows the collage's snapshot; save writes it as a PNG in the album folder, asks for a scan and says so. */
    @Test
    public void finishShowsThePictureAndSaveWritesIt() throws Exception {
        PhotoEditorActivity editor = AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0);
        Bitmap shown = AppFlow.snapshot(editor.findViewById(R.id.centerContainer));
        PhotoFinishActivity finish = finish(editor);
        Bitmap picture = ((BitmapDrawable) ((ImageView) finish.findViewById(R.id.finishImageView)).getDrawable()).getBitmap();
        // The finish screen must show exactly what the editor's centre container drew, pixel for
        // pixel.
        assertArrayEquals(pixels(shown), pixels(picture));
        assertEquals(AppFlow.COLORS[0], picture.getPixel(160, 60));

        // The scan list is static and shared across tests, so it is emptied before the provider is
        // registered.
        ScanRecorder.scanned.clear();
        Robolectric.setupContentProvider(ScanRecorder.class, MediaStore.AUTHORITY);
        finish.findViewById(R.id.mainOption5).performClick();
        // returnFile("") gives the album folder itself, and the new file must be the only entry in
        // it.
        File album = new AndroidFileIO(finish).returnFile("");
        AppFlow.await(() -> ShadowToast.getTextOfLatestToast() != null && !ScanRecorder.scanned.isEmpty());
        assertEquals(finish.getString(R.string.ImageSavedToGalleryMessage), ShadowToast.getTextOfLatestToast());
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        // The name must be only digits followed by .png. The decoded file must match the shown
        // picture exactly, which PNG's lossless encoding allows.
        assertTrue(saved[0].getName().matches("\\d+\\.png"));
        assertArrayEquals(pixels(picture), pixels(BitmapFactory.decodeFile(saved[0].getPath())));
        // The scan request carries the canonical path of the saved file.
        assertEquals(saved[0].getCanonicalPath(), ScanRecorder.scanned.get(0));
    }

    /** Share writes .share.jpg and offers a chooser with a content URI of the app's FileProvider that reads back the picture; shareVia offers it to the named app. */
    @Test
    public void shareOffersTheSavedPictureThroughTheFileProvider() throws Exception {
        PhotoFinishActivity finish = finish(AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0));
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        finish.findViewById(R.id.mainOption6).performClick();
        Intent chooser = Shadows.shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The first 52 characters must be exactly this prefix: the content scheme, the app package
        // followed by .provider, and a slash.
        assertEquals("content://editpic.alloneinapp.softneontech.provider/", uri.toString().substring(0, 52));
        assertTrue(uri.getPath().endsWith("/.share.jpg"));
        assertTrue(new AndroidFileIO(finish).returnFile(".share.jpg").isFile());
        try (InputStream in = finish.getContentResolver().openInputStream(uri)) {
            // Reading the URI back through the content resolver must give finishBitmap pixel for
            // pixel.
            assertArrayEquals(pixels(PhotoEditingHelper.finishBitmap), pixels(BitmapFactory.decodeStream(in)));
        }

        // A share target is registered for ACTION_SEND with type image/jpeg. The intent that
        // shareVia starts must wrap a send intent aimed at that target's package.
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.twitter";
        target.activityInfo.name = "com.example.twitter.Share";
        Shadows.shadowOf(finish.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
        finish.shareVia("twitter", new AndroidFileIO(finish).returnFile(".share.jpg"), "text");
        Intent targeted = Shadows.shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, targeted.getAction());
        assertEquals("com.example.twitter", targeted.getPackage());
    }

    /** A save that cannot write its file must not report the picture as saved. */
    @Test
    public void failedSaveDoesNotSaySaved() throws Exception {
        PhotoFinishActivity finish = finish(AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0));
        File album = new AndroidFileIO(finish).returnFile("");
        // The album folder is replaced by a plain file of the same name, so the picture cannot be
        // written into it.
        assertTrue(album.delete() && album.createNewFile());
        finish.findViewById(R.id.mainOption5).performClick();
        // Once the progress bar is no longer visible, it must be GONE, and no toast may have been
        // shown.
        AppFlow.await(() -> finish.progressBar.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, finish.progressBar.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Back returns to the editor; new asks, then resets the editing state and opens the picker. */
    @Test
    public void backReturnsToEditorAndNewStartsOver() throws Exception {
        PhotoEditorActivity editor = AppFlow.pick(R.id.collage, PhotoEditorActivity.class, 0);
        PhotoFinishActivity finish = finish(editor);
        // Back only finishes the finish screen and starts nothing, so the editor keeps running.
        finish.findViewById(R.id.buttonBack).performClick();
        assertTrue(finish.isFinishing());
        assertNull(Shadows.shadowOf(finish).getNextStartedActivity());
        assertFalse(editor.isFinishing());

        finish = finish(editor);
        // New first asks with CreateNewImageMessage. Confirming and then idling the main looper
        // lets the reset run. After it, no images are selected, firstCanvasInit is set again and
        // the picker opens.
        finish.findViewById(R.id.buttonNew).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(finish.getString(R.string.CreateNewImageMessage), Shadows.shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(finish.isFinishing());
        assertEquals(0, PhotoEditingHelper.NUM_OF_SELECTED_IMAGES);
        assertTrue(EditWorkAreaView.firstCanvasInit);
        AppFlow.next(finish, MainActivity.class);
    }

    /** Records the scan requests that reach the media store. */
    public static class ScanRecorder extends ImageMediaProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test read the same list.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // arg is recorded as the path to scan, and an empty Bundle is returned to the caller.
            scanned.add(arg);
            return new Bundle();
        }
    }

    /**
     * Copies every pixel row by row, using the bitmap width as the stride, into one array of width
     * times height.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * Clicks the editor's finish button and returns the PhotoFinishActivity it started, so one
     * editor can be finished more than once.
     */
    private static PhotoFinishActivity finish(PhotoEditorActivity editor) {
        editor.findViewById(R.id.buttonFinish).performClick();
        return AppFlow.next(editor, PhotoFinishActivity.class);
    }
}
