/*
 * Decodes an image in two passes: a bounds-only pass reads its size,
 * Resources.calculateInSampleSize turns that and the requested size into a sample factor, and a
 * second pass decodes the pixels at that reduction. There are two overloads, one for a file path
 * and one for a drawable resource.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes files and drawables down-sampled to about the requested size.
 */
public class ImageEditorHelper {

    /**
     * Returns null when the path cannot be decoded, for example the "" used for resource markers.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // returns null, so no memory is taken for the full-size pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources
                .calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset before the second decode, or that decode would again return no
        // bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources
                .calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
