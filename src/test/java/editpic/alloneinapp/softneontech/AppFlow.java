package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import devicemedia.ImageMediaProvider;
import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomGridInfo;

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
            File file = new File(folder, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Newest first in the picker: photo0, photo1, ... whatever second the files were written in.
            file.setLastModified(1700000000000L - i * 1000L);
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
            click(gallery, item);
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

    /** The collage editor over the given photos, once its loading task is done. */
    public static PhotoEditorActivity collage(int... items) throws Exception {
        PhotoEditorActivity editor = pick(R.id.collage, PhotoEditorActivity.class, items);
        settle(editor);
        return editor;
    }

    /** Waits for the editor's loading task, which hides the progress spinner and stops its animation when done. */
    public static void settle(PhotoEditorActivity editor) throws InterruptedException {
        await(() -> editor.progressBar.getVisibility() != View.VISIBLE && editor.progressBar.getAnimation() == null);
    }

    /** Runs the main looper every 10 ms until done, failing after 5 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("still waiting after 5 s");
    }

    /** The visible footer button, main row first, whose tag is code. */
    public static ImageView button(PhotoEditorActivity editor, int code) {
        for (boolean main : new boolean[]{true, false}) {
            for (int i = 0; i <= 6; i++) {
                ImageView v = editor.getImageViewByNumber(i, main);
                if (v.getVisibility() == View.VISIBLE && Integer.valueOf(code).equals(v.getTag())) return v;
            }
        }
        throw new AssertionError("no footer button " + code);
    }

    /** Clicks the footer button whose tag is code and runs what it posted; a button that starts the text cursor, whose blink reposts itself at once, wants button(...).performClick(). */
    public static void tap(PhotoEditorActivity editor, int code) {
        button(editor, code).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The open option dialog's grid. */
    public static RecyclerView grid() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialogGrid);
    }

    /** Clicks the item at position in the open option dialog's grid. */
    public static void choose(int position) {
        click(grid(), position);
    }

    /** Scrolls the list to position and clicks that item's picture. */
    public static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgQueue).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The position in the open option dialog of the first filter of that class, or of the item with that value. */
    public static int position(Object filterOrValue) {
        List<EditCustomGridInfo> items = ((DialogAdapter) grid().getAdapter()).dataList;
        for (int i = 0; i < items.size(); i++) {
            Object filter = items.get(i).objectListValue;
            if (filterOrValue.equals(items.get(i).value) || filter != null && filterOrValue == filter.getClass()) return i;
        }
        throw new AssertionError(filterOrValue + " not listed");
    }

    /** The view drawn into a bitmap. */
    public static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A pixel of the view drawn into a bitmap. */
    public static int pixel(View view, int x, int y) {
        return snapshot(view).getPixel(x, y);
    }

    /** Fails unless the two colours' channels differ by under 40 in all. */
    public static void near(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        if (d >= 40) throw new AssertionError(String.format("expected #%06X, got #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF));
    }

    /** A one-finger drag along a straight line in ten moves. */
    public static void stroke(View view, float x0, float y0, float x1, float y1) {
        float[][] steps = new float[11][];
        for (int i = 0; i <= 10; i++) steps[i] = new float[]{x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10};
        gesture(view, steps);
    }

    /** One finger, or two: each step lists x,y per finger; the second finger goes down at the first step. The view is drawn after each move, as the screen would. */
    public static void gesture(View view, float[]... steps) {
        long t = SystemClock.uptimeMillis();
        int fingers = steps[0].length / 2, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, steps[0]));
        if (fingers == 2) view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | second, 2, steps[0]));
        for (int i = 1; i < steps.length; i++) {
            view.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, fingers, steps[i]));
            snapshot(view);
        }
        float[] last = steps[steps.length - 1];
        long end = t + 10 * steps.length;
        if (fingers == 2) view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_POINTER_UP | second, 2, last));
        view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_UP, 1, last));
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent event(long down, long time, int action, int count, float[] xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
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
