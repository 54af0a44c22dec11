/*
 * Prepares a canvas over draw for mirror mode 1 to 8. It translates the canvas and, for modes 3 to
 * 8, sets matrix to a flip the caller applies when drawing the source bitmap. Any other mode
 * leaves both untouched.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public  class EditMirrorBitmapCreator {
    public Canvas setMatrixByMode(int mode, float currentTransformationX, float currentTransformationY, Matrix matrix, Bitmap draw, float width, float height) {
        Canvas mirrorCanvas = new Canvas(draw);
        switch (mode) {
            case 1:
                mirrorCanvas.translate(currentTransformationX, 0);
                break;
            case 2:
                mirrorCanvas.translate(0, currentTransformationY);
                break;
            case 3:


                // A vertical flip puts the image above the origin, so adding height brings it
                // back; modes 5 and 6 do the same with width on X, and 7 and 8 on both axes.
                matrix.setScale(1, -1);

                mirrorCanvas.translate((currentTransformationX), (currentTransformationY + height));
                break;
            case 4:

                matrix.setScale(1, -1);

                mirrorCanvas.translate(0, (-currentTransformationY + height));
                break;
            case 5:

                matrix.setScale(-1, 1);

                mirrorCanvas.translate((-(currentTransformationX) + width), 0);
                break;
            case 6:
                matrix.setScale(-1, 1);


                mirrorCanvas.translate(width, (-(currentTransformationY)));
                break;
            case 7:


                matrix.setScale(-1, -1);


                mirrorCanvas.translate(((currentTransformationX) + width), (height));
                break;

            case 8:


                matrix.setScale(-1, -1);


                mirrorCanvas.translate((width), (currentTransformationY + height));
                break;
        }
        return mirrorCanvas;
    }
}
