/*
 * Builds each answer afresh from a name-sorted listing of the folder's image files, so an id is
 * just a file's place in that listing and shifts when files are added or removed, unlike the media
 * store's lasting row ids.
 */
package devicemedia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's media store: lists the images (*.jpg, *.jpeg, *.png) of {@link #folder} as
 * MediaStore.Images rows, id = place in the listing by name + 1, and opens them by content URI for thumbnails.
 */
public class ImageMediaProvider extends ContentProvider {
    /** The folder whose images are the media store; set by whoever registers the provider. */
    public static File folder;

    private static final String[] COLUMNS = {BaseColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Answers EXTERNAL_CONTENT_URI with the given projection and a "column [ASC|DESC]" order; other URIs get null. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection and its arguments are ignored, so every image comes back, whereas the
        // Android media store filters rows by them.
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return null;
        String[] columns = projection != null ? projection : COLUMNS;
        List<Object[]> rows = new ArrayList<>();
        List<File> images = listImages();
        for (int i = 0; i < images.size(); i++) {
            File f = images.get(i);
            long seconds = f.lastModified() / 1000;
            rows.add(new Object[]{(long) i + 1, f.getAbsolutePath(), seconds, seconds});
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final int key = columnIndex(parts[0]);
            Comparator<Object[]> byKey = new Comparator<Object[]>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(Object[] a, Object[] b) {
                    return ((Comparable<Object>) a[key]).compareTo(b[key]);
                }
            };
            Collections.sort(rows, parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? Collections.reverseOrder(byKey) : byKey);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) values[c] = row[columnIndex(columns[c])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return "vnd.android.cursor.dir/image";
        File f = imageFile(uri);
        if (f == null) return null;
        return f.getName().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /** Opens the image of an item URI (EXTERNAL_CONTENT_URI/id) read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = imageFile(uri);
        if (f == null) throw new FileNotFoundException("no image " + uri);
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store");
    }

    private static int columnIndex(String column) {
        int i = Arrays.asList(COLUMNS).indexOf(column);
        if (i < 0) throw new IllegalArgumentException("no column " + column);
        return i;
    }

    private static List<File> listImages() {
        List<File> images = new ArrayList<>();
        File[] files = folder != null ? folder.listFiles() : null;
        if (files == null) return images;
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) images.add(f);
        }
        Collections.sort(images);
        return images;
    }

    private static File imageFile(Uri uri) {
        List<File> images = listImages();
        int id = Integer.parseInt(uri.getLastPathSegment());
        return id >= 1 && id <= images.size() ? images.get(id - 1) : null;
    }
}
