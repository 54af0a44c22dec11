package editpic.alloneinapp.softneontech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import editpic.alloneinapp.softneontech.photoeditorhelpers.AndroidFileIO;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /** A button per mode in the settings; tapping one opens the picker over the device's photos. */
    @Test
    public void modeButtonOpensPicker() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        for (int id : new int[]{R.id.collage, R.id.blender, R.id.mirror, R.id.pip, R.id.faceSwap, R.id.splash}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
        start.findViewById(R.id.collage).performClick();
        MainActivity picker = AppFlow.next(start, MainActivity.class);
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.gallery)).getAdapter().getItemCount());
    }

    /** The start screen's check of the settings against the resources finds every shipped one. */
    @Test
    public void settingsCheckFindsEveryShippedResource() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        assertEquals("", new Resources().checkSettingsConfiguration(start.getApplicationContext()));
    }

    /** A mode button works once per visit; Back from the picker re-arms the buttons for another mode. */
    @Test
    public void backFromPickerRearmsModeButtons() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        start.findViewById(R.id.blender).performClick();
        MainActivity picker = AppFlow.next(start, MainActivity.class);
        start.findViewById(R.id.mirror).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(start).getNextStartedActivity());

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(start);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(start);
        start.findViewById(R.id.mirror).performClick();
        picker = AppFlow.next(start, MainActivity.class);
        AppFlow.click(picker.findViewById(R.id.gallery), 0);
        Intent editor = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoMirrorPhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** The splash screen opens the picker after its two seconds and closes. */
    @Test
    public void splashOpensPickerAfterTwoSeconds() throws Exception {
        AppFlow.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(splash).peekNextStartedActivity());
        AppFlow.await(splash::isFinishing); // finish() comes right after startActivity on the splash's thread
        MainActivity picker = AppFlow.next(splash, MainActivity.class);
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.gallery)).getAdapter().getItemCount());
    }

    /** One tap on the saved-images button opens the list once; it shows the saved PNGs, newest first, not the share copy. */
    @Test
    public void savedImagesListedOnce() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        File album = new AndroidFileIO(start).returnFile("");
        String[] names = {"1700000000000.png", "1700000005000.png", ".share.jpg"};
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < names.length; i++) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(album, names[i]))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        start.findViewById(R.id.btnsavedimage).performClick();
        OutputImage saved = AppFlow.next(start, OutputImage.class);
        assertNull(Shadows.shadowOf(start).getNextStartedActivity());

        GridView grid = saved.findViewById(R.id.outputGrid);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.single_img);
        assertEquals(Color.GREEN, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(5, 5));
    }

    /** Back on the start screen asks to exit: no returns to the start screen, yes closes the app. */
    @Test
    public void backAsksToExit() throws Exception {
        FirstLoadActivity start = AppFlow.start();
        start.onBackPressed();
        Intent asked = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(AdExitActivity.class.getName(), asked.getComponent().getClassName());
        Exit exit = Robolectric.buildActivity(Exit.class, asked).setup().get();
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(exit.closedApp || start.isFinishing());

        start.onBackPressed();
        exit = Robolectric.buildActivity(Exit.class, Shadows.shadowOf(start).getNextStartedActivity()).setup().get();
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.closedApp);
    }

    /** The exit screen, noting whether it closed the whole app (Robolectric finishes only the one screen). */
    public static class Exit extends AdExitActivity {
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            super.finishAffinity();
        }
    }
}
