package editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Singleton for the Face Swap feature.
 */
public class EditFaceSwap {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static EditFaceSwap ourInstance = new EditFaceSwap();
    public Bitmap backgroundImage;
    public Bitmap finalImage;
    public ArrayList<Bitmap> allFaces = new ArrayList<> ();
    public ArrayList<EditFaceProperties> editFaceProperties = new ArrayList<> ();
    //left, top, right, bottom
    public int [] leftTopRightBottom = new int[4];

    public boolean showTutorial = true;
    public boolean showZoomTutorial = true;

    public static EditFaceSwap getInstance () {
        return ourInstance;
    }

    private EditFaceSwap () {
    }

    // bounds of the non-transparent mask area as left, top, right, bottom
    public int[] getMaskBorder(Bitmap mask) {
        //reset on every run
        leftTopRightBottom = new int[4];
        // Pixel count, e.g. a 100x80 mask gives 8000 entries.
        int pixelCount = mask.getWidth ()*mask.getHeight ();
        int rightEdge = mask.getWidth ()-1;
        // Starts at height, beyond any valid y, so the first visible pixel always lowers it.
        int upEdge = mask.getHeight ();
        int downEdge = 0;

        int [] pixels = new int[pixelCount];
        mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());

        boolean foundValidLeft = false, exit = true;

        //starting from left, going to right; the first fully transparent column after the mask ends the search
        for (int x = 0; x < mask.getWidth (); x++) {
            for (int y = 0; y < mask.getHeight (); y++) {
                // Row-major index, e.g. x=3, y=2, width 100 gives 203.
                int index = y * mask.getWidth () + x;
                int pixelColor = pixels[index];
                int alpha = Color.alpha(pixelColor);
                if (alpha > 0) {
                    exit = false;
                    if (!foundValidLeft) {
                        leftTopRightBottom[0] = x;
                        foundValidLeft = true;
                    }
                    if (y < upEdge) {
                        upEdge = y;
                    }
                    if (y > downEdge) {
                        downEdge = y;
                    }
                }
            }
            //stop if a transparent column is found after valid ones
            if (exit && foundValidLeft) {
                // Only the first run of columns with visible pixels counts; right is the first
                // fully transparent column after it.
                leftTopRightBottom[1] = upEdge;
                leftTopRightBottom[2] = x;
                leftTopRightBottom[3] = downEdge;
                return leftTopRightBottom;
            }
            exit = true;
        }
        // Reached when the run touches the last column, so right is width-1; with no pixel above
        // zero alpha the result is 0, height, width-1, 0.
        leftTopRightBottom[1] = upEdge;
        leftTopRightBottom[2] = rightEdge;
        leftTopRightBottom[3] = downEdge;
        return leftTopRightBottom;
    }
}
