package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import devicemedia.ImageMediaProvider;

/** Test and start helpers: photos in the media store stand-in, and the screens the app opens one after another. */
public final class AppFlow {
    public static final int[] COLORS = {Color.rgb(30, 60, 200), Color.rgb(40, 160, 60), Color.rgb(120, 40, 140)};
    private static Map<Field, Object> firstStatics;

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

    /** The start screen over three photos, with the app's static state as a new process has it. */
    public static FirstLoadActivity start() throws Exception {
        resetStatics();
        photos(3);
        return Robolectric.buildActivity(FirstLoadActivity.class).setup().get();
    }

    /** From the start screen: the mode's button, the picker, the given gallery items, then the editor. */
    public static <T extends Activity> T pick(int modeButton, Class<T> editor, int... items) throws Exception {
        FirstLoadActivity start = start();
        start.findViewById(modeButton).performClick();
        MainActivity picker = next(start, MainActivity.class);
        RecyclerView gallery = picker.findViewById(R.id.gallery);
        for (int item : items) {
            Thread.sleep(2); // picks are ordered by their time in milliseconds
            gallery.getChildAt(item).findViewById(R.id.imgQueue).performClick();
        }
        if (picker.findViewById(R.id.btnDone).getVisibility() == View.VISIBLE) {
            picker.findViewById(R.id.btnDone).performClick();
        }
        return next(picker, editor);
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

    /** The collage editor over the first photo, once its loading task has stopped the progress animation. */
    public static PhotoEditorActivity collage() throws Exception {
        PhotoEditorActivity editor = pick(R.id.collage, PhotoEditorActivity.class, 0);
        for (int i = 0; i < 500 && editor.progressBar.getAnimation() != null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return editor;
    }

    /** Clicks the visible footer button, main row first, whose tag is code. */
    public static void tap(Activity editor, int code) {
        for (String row : new String[]{"mainOption", "toolOption"}) {
            for (int i = 0; i <= 6; i++) {
                View v = editor.findViewById(editor.getResources().getIdentifier(row + i, "id", editor.getPackageName()));
                if (v != null && v.getVisibility() == View.VISIBLE && Integer.valueOf(code).equals(v.getTag())) {
                    v.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no footer button " + code);
    }

    /** Clicks the item at position in the open option dialog's grid. */
    public static void choose(int position) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
        grid.getChildAt(position).findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A pixel of the view drawn into a bitmap. */
    public static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Tests share one class loader: puts every static field of the app's classes back to its first value. */
    private static void resetStatics() throws Exception {
        boolean first = firstStatics == null;
        if (first) {
            firstStatics = new HashMap<>();
            collect(new File("target/classes/editpic/alloneinapp/softneontech"), "editpic.alloneinapp.softneontech");
        } else {
            for (Map.Entry<Field, Object> e : firstStatics.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
    }

    private static void collect(File dir, String pkg) throws Exception {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                collect(f, pkg + "." + f.getName());
            } else if (f.getName().endsWith(".class") && !f.getName().startsWith("R$") && !f.getName().equals("R.class")) {
                Class<?> c = Class.forName(pkg + "." + f.getName().replace(".class", ""), true, AppFlow.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                        field.setAccessible(true);
                        firstStatics.put(field, field.get(null));
                    }
                }
            }
        }
    }
}
