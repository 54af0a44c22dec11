package editpic.alloneinapp.softneontech.photoeditorhelpers.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;

public class EditPiPController {

	public Bitmap mask;
	public int[] topLeftBottomRight = new int[4];
	float scale;
	public int width;
	public int height;

	Context mContext;

	public EditPiPController(Context context, int width, int height, float scale) {

		mContext = context;
		this.width = width;
		this.height = height;
		this.scale = scale;
	}

	/**
	 * Scans the square mask row by row for pixels with alpha above 127: i * height + j is row i,
	 * column j. Fills topLeftBottomRight as {first opaque row, leftmost opaque column, first clear
	 * row after the opaque ones, rightmost opaque column}, reusing the same array across calls.
	 */
	public int[] getMaskBorder(int resourceID) {

		int leftX = height;
		int rightX = 0;
		boolean allTransparPrevious = true;
		boolean allTransparCurrent = true;
		boolean topFound = false;

		// The requested size rounds 125 times scale, so a scale of 1.5 asks for 188 by 188.
		this.mask = ImageEditorHelper
				.decodeSampledBitmapFromResource(
						mContext.getResources(),
						resourceID,
						(int) (125.0f * scale + 0.5f),
						(int) (125.0f * scale + 0.5f));

		int[] pixels = new int[mask.getWidth() * mask.getHeight()];
			mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(),
					mask.getHeight());
			for (int i = 0; i < mask.getWidth(); i++) {
			for (int j = 0; j < mask.getHeight(); j++) {
				if (Color.alpha(pixels[i * mask.getHeight() + j]) > 127) {
					allTransparCurrent = false;
					if (!topFound) {

						topLeftBottomRight[0] = i;
						topFound = true;

					}
					if (j < leftX) {
						leftX = j;
					}
					if (j > rightX) {
						rightX = j;
					}
				}
			}
			// A clear row after an opaque one writes slots 1 to 3. Pixels reaching the last row
			// write them after the loop.
			if (allTransparCurrent && topFound) {
				topLeftBottomRight[1] = leftX;
				if (!allTransparPrevious) {
					topLeftBottomRight[2] = i;
				}
				topLeftBottomRight[3] = rightX;
			}
			allTransparPrevious = allTransparCurrent;
			allTransparCurrent = true;
		}
		if (!allTransparPrevious) {
			topLeftBottomRight[1] = leftX;
			topLeftBottomRight[2] = mask.getWidth();
			topLeftBottomRight[3] = rightX;
		}

		return topLeftBottomRight;

	}
}
