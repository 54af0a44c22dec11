package editpic.alloneinapp.softneontech.photoeditorhelpers.pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;

public class EditPiPController {

	public Bitmap mask;
	public int[] leftUpRightTop = new int[4];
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
	 * Scans the mask column by column for pixels with alpha above 127. Fills leftUpRightTop as
	 * {first opaque i, top j, first clear i after opaque, bottom j}, reusing the same array across
	 * calls.
	 */
	public int[] getMaskBorder(int resourceID) {

		int topY = height;
		int bottomY = 0;
		boolean allTransparPrevious = true;
		boolean allTransparCurrent = true;
		boolean firstX = false;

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
					if (!firstX) {

						leftUpRightTop[0] = i;
						firstX = true;

					}
					if (j < topY) {
						topY = j;
					}
					if (j > bottomY) {
						bottomY = j;
					}
				}
			}
			// A clear column after an opaque one writes slots 1 to 3. Pixels reaching the last
			// column write them after the loop.
			if (allTransparCurrent && firstX) {
				leftUpRightTop[1] = topY;
				if (!allTransparPrevious) {
					leftUpRightTop[2] = i;
				}
				leftUpRightTop[3] = bottomY;
			}
			allTransparPrevious = allTransparCurrent;
			allTransparCurrent = true;
		}
		if (!allTransparPrevious) {
			leftUpRightTop[1] = topY;
			leftUpRightTop[2] = mask.getWidth();
			leftUpRightTop[3] = bottomY;
		}

		return leftUpRightTop;

	}
}
