package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import devicemedia.ImageMediaProvider;

/** Test and start helpers: photos in the media store stand-in, and the screens the app opens one after another. */
public final class AppFlow {
    public static final int[] COLORS = {Color.rgb(30, 60, 200), Color.rgb(40, 160, 60), Color.rgb(120, 40, 140)};

    private AppFlow() {}

    /** Fills the media store with count photos, each a plain colour with two skin-tone faces. */
    public static File photos(int count) throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(photo);
            canvas.drawColor(COLORS[i % COLORS.length]);
            Paint skin = new Paint();
            skin.setColor(Color.rgb(224, 172, 140));
            canvas.drawOval(40, 60, 160, 220, skin);
            canvas.drawOval(240, 60, 360, 220, skin);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ImageMediaProvider.folder = folder;
        Robolectric.setupContentProvider(ImageMediaProvider.class, MediaStore.AUTHORITY);
        return folder;
    }

    /** Opens the screen that from started last, as the system would, with its window focused. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to open, got " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
