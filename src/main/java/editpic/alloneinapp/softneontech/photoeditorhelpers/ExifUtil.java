/*
 * Reads the EXIF orientation tag of the file at src and applies the matching flip or rotation to
 * an already decoded bitmap of it, returning a new bitmap.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a decoded bitmap upright by its file's EXIF orientation.
 */
public class ExifUtil {

    /**
     * Returns the bitmap unchanged when it is null, the file has no orientation or cannot be read.
     */
    public static Bitmap rotateBitmap(String src, Bitmap bitmap) {
        if (bitmap == null) return null;
        int orientation;
        try {
            orientation = new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Each of the seven non-normal orientations maps to a matrix. Quarter turns swap the
        // sides: a 400x300 bitmap tagged ORIENTATION_ROTATE_90 comes back 300x400.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            // Transpose and transverse are a quarter turn followed by a mirror; postScale applies
            // the mirror after the rotation.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // Unrecognised tag values return the input as it is.
            default:
                return bitmap;
        }
        // With filter true the transformed pixels are smoothed. The source bitmap is not recycled
        // here, so while both are in use, both are held in memory.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
