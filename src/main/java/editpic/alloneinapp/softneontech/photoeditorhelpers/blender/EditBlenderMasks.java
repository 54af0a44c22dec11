/*
 * Draws a mask bitmap in the colour CURRENT_BACKGROUND in one of twenty patterns, picked by an
 * integer type from 0 to 19 and sized by a scale factor, and tells the caller how far that mask
 * may be dragged and scaled. changeMask picks the type, calls one drawing method that replaces
 * bmapMask and mCanvas, and then stores per-type drag bounds and scale bounds in public fields.
 * setMatrixTranslation reads blenderType and those drag bounds to turn a drag point into a
 * translation Matrix. The drawing methods set isOverscale when the scale reaches the stored scale
 * bounds.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.blender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import editpic.alloneinapp.softneontech.PhotoBlenderPhotoEditorActivity;

import static editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper.CURRENT_BACKGROUND;

/**
 * All state sits in mutable fields shared by the methods, and each drawing method overwrites
 * bmapMask and mCanvas, so only the most recently drawn pattern is kept.
 */
public class EditBlenderMasks {
	/**
	 * Scale bounds for the current type, assigned by changeMask after the drawing call. They are 0
	 * until the first changeMask, so the constructor's first setPomeraj call sets isOverscale.
	 */
	public float minScale,maxScale;
	/**
	 * Length in pixels of the fade used by types 0 to 3, as returned by setPomeraj; 0 means a hard
	 * edge with no gradient.
	 */
	public float pomeraFirst = 0;
	/**
	 * Drag bounds read by setMatrixTranslation. Types that move along one axis set only that
	 * axis's pair, so the other pair keeps the values of an earlier type.
	 */
	public float maxX,minX,maxY,minY;
	/**
	 * blenderType should be 0 to 19: any other value makes changeMask draw nothing and makes
	 * setMatrixTranslation return the Matrix unchanged. width and height are the view size, and
	 * masks may be up to three times larger.
	 */
	public int height, width, blenderType;
	public float lastScale;
	/**
	 * Base lengths for the pattern step sizes, equal to width and height at construction.
	 */
	public int widthForStep, heightForStep;
	/**
	 * paint serves only setMaskHorVer; mPaint is rebuilt by every other drawing method.
	 */
	Paint paint, mPaint;
	/**
	 * Scale last passed to setMaskHorVer, setMaskDiagonal or setMaskAntiDiagonal; changeMask
	 * resets it to 1 on a type change.
	 */
	public float previousScale = 1;
	/**
	 * isOverscale is only ever set to true in this class. isOverscroll is recomputed on every
	 * translation and cleared when the type changes.
	 */
	public boolean isOverscale = false, isOverscroll = false;
	Context mContext;
	LinearGradient shader;
	/**
	 * Replaced with a new Bitmap by each drawing call, so a reference taken before changeMask
	 * keeps the old mask. At 2 bytes per ARGB_4444 pixel, the 3w by 3h masks of types 4 to 6 take
	 * about 37 MB for a 1080 by 1920 view.
	 */
	public Bitmap bmapMask;
	Canvas mCanvas;

	/**
	 * borderFirst and borderSecond hold how many pattern cells fit across and down the enlarged
	 * bitmap, from integer division by step.
	 */
	float borderFirst, borderSecond, lastX;
	RadialGradient radialGradient;
	/**
	 * step is the pattern cell size in pixels for types 4 to 13; lastStep is updated only by
	 * setMaskRomboids.
	 */
	int step,lastStep;

	/**
	 * Shared by the drawing methods and reset between shapes, because drawPath draws every contour
	 * still in the path.
	 */
	Path path;
	/**
	 * w and h must be positive, since Bitmap.createBitmap throws on a zero or negative size. The
	 * mask starts as type 0 at scale 1.
	 */
	public EditBlenderMasks(int w, int h, PhotoBlenderPhotoEditorActivity photoEditorActivity) {
		this.blenderType = 0;
		widthForStep = w;
		width = w;
		heightForStep = h;
		height = h;
		mContext = photoEditorActivity;
		paint = new Paint();
		paint.setColor(CURRENT_BACKGROUND);
		// setAlpha comes after setColor because setColor also replaces the alpha, so the paint is
		// fully opaque whatever alpha CURRENT_BACKGROUND holds.
		paint.setAlpha(255);
		lastX = width;
		// setPomeraj clamps -1 to 1, so pomeraFirst is 0 and a solid mask is drawn. Since minScale
		// and maxScale are still 0 here, the test in setPomeraj sets isOverscale to true.
		setMaskHorVer(-1);
		lastScale = 1;
		// Type 0 is not -1, so this resets the drag state, redraws the solid mask at scale 1 and
		// sets the type 0 bounds.
		changeMask(0, 1);
	}

	/**
	 * Clamps the scale to 1..2 and returns the fade length for types 0 to 3: (scale - 1) times
	 * half the width, where width/2 is integer arithmetic. For width 1080 and scale 1.5 this is
	 * 0.5 * 540 = 270; a scale of 1 or less gives 0. The isOverscale test uses the clamped value.
	 */
	public float setPomeraj(float newScale) {
		if (newScale <= 1) newScale = 1;
		else if (newScale >= 2) newScale = 2;
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		return (newScale - 1) * (width/2 );
	}

	//0,1
	public void setMaskHorVer(float newScale) {
		// Draws the view-sized mask for types 0 and 1. It is a full rectangle, opaque when
		// pomeraFirst is 0. Otherwise it fades from transparent at the left edge (type 0) or top
		// edge (type 1) to opaque at pomeraFirst, and stays opaque beyond that because CLAMP holds
		// the end colour.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		pomeraFirst = setPomeraj(newScale);
		paint.setColor(CURRENT_BACKGROUND);
		paint.setAlpha(255);
		if (blenderType == 0 && newScale != 1 && pomeraFirst != 0) {
			// Masking off the alpha byte gives the background colour fully transparent, and OR-ing
			// 0xFF000000 gives it fully opaque; the gradient runs between the two along x.
			shader = new LinearGradient(0, height / 2, pomeraFirst, height / 2, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
			paint.setShader(shader);

		} else if (blenderType == 1 && newScale != 1 && pomeraFirst != 0) {
			// The vertical fade also ends at pomeraFirst, which setPomeraj derives from width, not
			// height.
			shader = new LinearGradient(width / 2, 0, width / 2, pomeraFirst, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}
		mCanvas.drawRect(0, 0, width, height, paint);
		// A fresh Paint replaces the one that may now hold a shader, so the next call starts
		// without a gradient.
		paint = new Paint();
		paint.setColor(CURRENT_BACKGROUND);
		paint.setAlpha(255);
		previousScale = newScale;
	}

	/**
	 * Type -1 redraws the current type at newScale and keeps the drag state. Any other type
	 * becomes blenderType and also resets previousScale, pomeraFirst, lastScale and isOverscroll.
	 */
	public void changeMask(int type, float newScale) {
		if (type == -1) type = blenderType;
		else {
			blenderType = type;
			previousScale = 1;
			pomeraFirst = 0;
			lastScale = 1;
			isOverscroll = false;
		}
		// Each case draws first and sets bounds afterwards. On a type change, the drawing method's
		// isOverscale test therefore compares against the bounds left by the previous type.
		switch (type) {
			case 0: setMaskHorVer(newScale); minX = 0; maxX = width; minScale = 1; maxScale = 2; break;
			case 1: setMaskHorVer(newScale); minY = 0; maxY = height; minScale = 1; maxScale = 2; break;
			// The diagonal masks are 2w wide, and x may range from -w/2 to 3w/2;
			// setMatrixTranslation subtracts w/2, giving a shift from -w to w.
			case 2: setMaskDiagonal(newScale); minX = -width / 2; maxX = width * 3 / 2;  minScale = 1; maxScale = 2; break;
			case 3: setMaskAntiDiagonal(newScale); minX = -width / 2; maxX = width * 3 / 2;  minScale = 1; maxScale = 2; break;
			// Tiled types draw on bitmaps up to 3w by 3h and may be dragged by a full view size
			// either way; their scale goes down to 0.4.
			case 4: setMaskRomboids(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 5: setMaskChessTable(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 6: setMaskTriangles(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			// Types 7 and 19 use scale limits that match the clamps inside setMaskCircles (0.4 to
			// 1.8) and setMaskOpacity (0.5 to 1.5).
			case 7: setMaskCircles(newScale); minX = 0; maxX = width; minY = 0; maxY = height; minScale = 0.4f; maxScale = 1.8f; break;
			case 8: setMaskZebraDiagonal(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 9: setMaskZebraAntiDiagonal(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 10: setMaskLinesHor(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 11: setMaskLinesVer(newScale); minX = -width; maxX = width; minY = -height; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 12: setMaskRectVert(newScale); minX = -width; maxX = width; minY = 0; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 13: setMaskRectHor(newScale); minX = 0; maxX = width; minY = height / 2; maxY = height; minScale = 0.4f; maxScale = 2; break;
			case 14: setMaskLineVert(newScale); minX = -width / 2; maxX = width * 3 / 2; minScale = 0.4f; maxScale = 2; break;
			case 15: setMaskLineHor(newScale); minY = -height / 2; maxY = height * 3 / 2; minScale = 0.4f; maxScale = 2; break;
			case 16: setMaskRomb(newScale); minX = -width / 2; maxX = width * 3 / 2;  minY = -height / 2; maxY = height * 3 / 2; minScale = 0.4f; maxScale = 2; break;
			case 17: setMaskCircle(newScale); minX = -width / 2; maxX = width * 3 / 2;  minY = -height / 2; maxY = height * 3 / 2; minScale = 0.4f; maxScale = 2; break;
			case 18: setMaskSquare(newScale); minX = -width / 2; maxX = width * 3 / 2;  minY = -height / 2; maxY = height * 3 / 2; minScale = 0.4f; maxScale = 2; break;
			case 19: setMaskOpacity(newScale); minX = -width / 2; maxX = width * 3 / 2;  minY = -height / 2; maxY = height * 3 / 2; minScale = 0.5f; maxScale = 1.5f; break;
		}
		// This is recorded even when the type matched no case.
		lastScale = newScale;
	}

	/**
	 * Clamps the drag position to the type's range, then shifts by how much the bitmap is larger
	 * than the view. isOverscroll is true when a clamped axis reaches or passes its limit. The
	 * same Matrix is modified in place and returned.
	 */
	public Matrix setMatrixTranslation(float newX, float newY, Matrix mat) {
		// Each translation places the enlarged bitmap relative to the view. For types 4 to 6, the
		// 3w by 3h bitmap gets tx = x - w with x in [-w, w], so tx runs from -2w to 0 and the span
		// [tx, tx + 3w] always covers the view's [0, w]. y works the same way with h.
		switch (blenderType) {
			// Type 0 shifts the view-sized bitmap directly, so dragging x from 0 to width slides
			// the mask out to the right.
			case 0: mat.setTranslate(newX < minX ? minX : newX > maxX ? maxX : newX, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			case 1: mat.setTranslate(0, newY < minY ? minY : newY > maxY ? maxY : newY); isOverscroll = newY <= minY || newY >= maxY; break;
			case 2: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, 0);isOverscroll = newX <= minX || newX >= maxX; break;
			case 3: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			case 4: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			case 5: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			case 6: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			// Type 7's ring centre sits at (w, h) in its 2w by 2h bitmap, so subtracting w and h
			// lands the centre exactly on the clamped drag point.
			case 7: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			// Types 8, 9 and 11 are 3w wide and move only sideways; with x in [-w, w], the shift
			// of -2w to 0 keeps the view covered.
			case 8: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			case 9: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			// Type 10 moves only vertically over its 3h-tall bitmap.
			case 10: mat.setTranslate(0, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newY <= minY || newY >= maxY ; break;
			case 11: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			// For type 12, y in 0..h gives a shift of -h to 0 over its 2h-tall bitmap. For type
			// 13, x in 0..w gives -w to 0 over its 2w-wide bitmap.
			case 12: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			case 13: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width, -height + (newY < minY ? minY : newY > maxY ? maxY : newY)); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			// Types 14 to 18 draw a shape centred at (w/2, h/2) of a view-sized bitmap.
			// Subtracting half the view size puts that centre on the clamped drag point, which may
			// go half a view past each edge. Types 14 and 15 move on one axis only.
			case 14: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, 0); isOverscroll = newX <= minX || newX >= maxX; break;
			case 15: mat.setTranslate(0, (newY < minY ? minY : newY > maxY ? maxY : newY) - height / 2); isOverscroll = newY <= minY || newY >= maxY; break;
			case 16: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, (newY < minY ? minY : newY > maxY ? maxY : newY) - height / 2); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			case 17: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, (newY < minY ? minY : newY > maxY ? maxY : newY) - height / 2); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			case 18: mat.setTranslate((newX < minX ? minX : newX > maxX ? maxX : newX) - width / 2, (newY < minY ? minY : newY > maxY ? maxY : newY) - height / 2); isOverscroll = newX <= minX || newX >= maxX || newY <= minY || newY >= maxY; break;
			// The opacity mask never moves, and isOverscroll is left as it was.
			case 19: mat.setTranslate(0, 0); break;
		}
		return mat;
	}

	//2,3
	public void setMaskDiagonal(float newScale) {
		// Fills the part of a 2w by h bitmap above the line from (0, 0) to (w, h), plus everything
		// right of x = w.
		bmapMask = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pomeraFirst = setPomeraj(newScale);
		// With pomeraFirst at 0 the cut is hard. Otherwise the gradient starts at (w/2, h/2), the
		// midpoint of the cut, and points along (p, -p*w/h). Its dot product with the cut
		// direction (w, h) is w*p - h*p*w/h = 0, so the fade runs at right angles to the cut, into
		// the filled side.
		if (pomeraFirst != 0) {
			shader = new LinearGradient(width / 2, height / 2, width / 2 + pomeraFirst, height / 2 - pomeraFirst * width / height, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
			mPaint.setShader(shader);
		}
		path = new Path();
		path.moveTo(0, 0);
		path.lineTo(width, height);
		path.lineTo(width * 2, height);
		path.lineTo(width * 2, 0);
		path.lineTo(0, 0);
		mCanvas.drawPath(path, mPaint);
		previousScale = newScale;
	}

	/**
	 * Fills the part of a 2w by h bitmap below and right of the line from (0, h) to (w, 0), plus
	 * everything right of x = w.
	 */
	public void setMaskAntiDiagonal(float newScale) {
		bmapMask = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		pomeraFirst = setPomeraj(newScale);
		// As in setMaskDiagonal, the fade starts at the cut's midpoint. Its direction (p, p*w/h)
		// is perpendicular to the cut direction (w, -h) and points down and right, into the filled
		// area.
		if (pomeraFirst != 0) {
			shader = new LinearGradient(width / 2, height / 2, width / 2 + pomeraFirst, height / 2 + pomeraFirst * width / height, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
			mPaint.setShader(shader);
		}
		path = new Path();
		path.moveTo(0, height);
		path.lineTo(width, 0);
		path.lineTo(width * 2, 0);
		path.lineTo(width * 2, height);
		path.lineTo(0, height);
		mCanvas.drawPath(path, mPaint);
		previousScale = newScale;
	}

	//4
	public void setMaskRomboids(float newScale) {
		// Tiles a 3w by 3h bitmap with one diamond per square cell of side step; each diamond
		// touches the midpoints of its cell's edges.
		bmapMask = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// step is the scale clamped to 0.4..2, times a third of widthForStep, truncated to int.
		// For 1080 at scale 1 it is 360, giving 3240/360 = 9 columns and, for height 1920,
		// 5760/360 = 16 rows. step must be at least 1, because the integer divisions below throw
		// on 0.
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		// Unlike setPomeraj, this test uses newScale before clamping, as do the other pattern
		// methods.
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		int nstep = step;
		path = new Path();
		borderFirst =  width * 3 / nstep;
		borderSecond = height * 3 / nstep;
		for (int i = 0; i < borderFirst; i++) {
			for (int j = 0; j < borderSecond; j++) {
				path.moveTo(nstep * i + nstep / 2, nstep * j);// first point
				path.lineTo(nstep * i, nstep * j + nstep / 2);
				path.lineTo(nstep * i + nstep / 2, nstep * j + nstep);
				path.lineTo(nstep * i + nstep, nstep * j + nstep / 2);
				path.lineTo(nstep * i + nstep / 2, nstep * j);
				mCanvas.drawPath(path, mPaint);
				// Cleared after each draw; otherwise every later drawPath would paint all earlier
				// diamonds again.
				path.reset();
			}
		}
		lastStep = step;
	}

	//5
	public void setMaskChessTable(float newScale) {
		// Uses the same grid as setMaskRomboids, but fills whole cells in a checkerboard.
		bmapMask = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		int nstep = step;
		path = new Path();
		borderFirst = (width * 3 / nstep);
		borderSecond = (height * 3 / nstep);
		for (int i = 0, t; i < borderFirst; i++) {
			// t starts at 1 for odd columns and flips on every row, so cell (i, j) is filled
			// exactly when i + j is odd; in column 0, rows 1, 3, 5 and so on are filled.
			t = (i % 2 == 1) ? 1 : 0;
			for (int j = 0; j < borderSecond; j++) {
				if (t == 1) {
					path.moveTo(nstep * i, nstep * j);// first point
					path.lineTo(nstep * i, nstep * j + nstep);
					path.lineTo(nstep * i + nstep, nstep * j + nstep);
					path.lineTo(nstep * i + nstep, nstep * j);
					path.lineTo(nstep * i, nstep * j);
					mCanvas.drawPath(path, mPaint);
					path.reset();
					t = 0;
				} else t = 1;
			}
		}
	}

	//8
	public void setMaskZebraDiagonal (float newScale) {
		// Draws diagonal stripes across a 3w by h bitmap. Each stripe is a parallelogram whose top
		// edge starts at step*i and whose bottom edge is shifted right by w. Its horizontal width
		// is step/2, so half of every step is filled.
		bmapMask = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		int nstep = step;
		path = new Path();
		borderFirst = (width * 3 / nstep);
		// Starting at minus a third of the column count lets stripes that begin left of the bitmap
		// still cross its lower-left part. For width 1080 at scale 1, i starts at -3, with the top
		// at -1080 and the bottom at 0.
		for (int i = (int) (-borderFirst / 3f); i < borderFirst; i++) {
			path.moveTo(nstep * i, 0);// first point
			path.lineTo(nstep * i + width, height);
			path.lineTo(nstep * i + width + nstep / 2, height);
			path.lineTo(nstep * i + nstep / 2, 0);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//6
	public void setMaskTriangles (float newScale) {
		// Fills a 3w by 3h bitmap with rows of upward triangles, each with base and height step.
		// In the first row the offset is step/2, so the apex is at step/2 and the base spans 0 to
		// step.
		bmapMask = Bitmap.createBitmap(width * 3, height * 3, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		int nstep = step;
		int offset = nstep / 2;
		path = new Path();
		borderFirst =  (width * 3 / nstep);
		borderSecond = (height * 3 / nstep);
		for (int j = 0; j < borderSecond; j++) {
			// The loop runs to borderFirst inclusive, one triangle more than the column count,
			// because rows are shifted by half a step.
			for (int i = 0; i < borderFirst + 1; i++) {
				path.moveTo(nstep * i + offset, nstep * j);// first point
				path.lineTo(nstep * i - nstep / 2 + offset, nstep * j + nstep);
				path.lineTo(nstep * i + nstep / 2 + offset, nstep * j + nstep);
				path.lineTo(nstep * i + offset, nstep * j);
				mCanvas.drawPath(path, mPaint);
				path.reset();
			}
			// every other row is shifted by half a step
			offset = offset == 0 ? nstep / 2 : 0;
		}
	}

	//7
	public Bitmap setMaskCircles(float newScale) {
		// Draws concentric bands centred at (w, h) of a 2w by 2h bitmap and also returns the
		// bitmap; changeMask ignores the return value.
		bmapMask = Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// step is the scale clamped to 0.4..1.8, times a fifth of widthForStep. For 1080 at scale
		// 1, step is 216 and the stroke width is 108.
		step = (int) ((newScale > 1.8f ? 1.8f : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 5);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		mPaint.setStrokeWidth(step / 2);
		// For that case, 2160/216 = 10 rings, and the outermost radius is 9*216 + 108 = 2052.
		borderFirst = 2 * width / step;
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The centre disc of radius step/2 is filled and stroked, so with the 108 stroke it
		// reaches 108 + 54 = 162. Ring i has radius i*step + step/2 and covers that radius plus or
		// minus step/4. Ring 1 therefore spans 270 to 378, leaving 108-pixel gaps, while ring 0
		// overlaps the disc.
		mCanvas.drawCircle(width, height, step / 2, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < borderFirst; i++) {
			mCanvas.drawCircle(width, height, i * step + step / 2, mPaint);
		}
		return bmapMask;
	}

	//9
	public void setMaskZebraAntiDiagonal(float newScale) {
		// Mirrors setMaskZebraDiagonal: each stripe's bottom edge is shifted left by w instead of
		// right.
		bmapMask = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		int nstep = step;
		path = new Path();
		borderFirst = (width * 3 / nstep);
		// The loop runs a third past borderFirst to make up for the leftward shift. For width 1080
		// at scale 1 it draws i from 0 to 11, with tops up to x = 3960.
		for (int i = 0; i < borderFirst + borderFirst / 3f; i++) {
			path.moveTo(nstep * i, 0);// first point
			path.lineTo(nstep * i  - width, height);
			path.lineTo(nstep * i - width + nstep / 2, height);
			path.lineTo(nstep * i + nstep / 2, 0);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//10
	public void setMaskLinesHor(float newScale) {
		// Draws horizontal bands step/2 high, one per step, across a w by 3h bitmap; the band
		// count is width*3/step, as for the vertical lines.
		bmapMask = Bitmap.createBitmap(width, height * 3, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		path = new Path();
		borderFirst = (width * 3/ step);
		for (int i = 0; i < borderFirst; i++) {
			path.moveTo(0, step* i);// first point
			path.lineTo(0, step* i + step / 2);
			path.lineTo(width, step* i + step / 2);
			path.lineTo(width, step* i);
			path.lineTo(0, step* i);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//11
	public void setMaskLinesVer(float newScale) {
		// Draws vertical bands step/2 wide, one per step, across a 3w by h bitmap.
		bmapMask = Bitmap.createBitmap(width * 3, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * widthForStep / 3);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		path = new Path();
		borderFirst =  (width * 3 / step);
		for (int i = 0; i < borderFirst; i++) {
			path.moveTo(step * i, 0);// first point
			path.lineTo(step * i, height);
			path.lineTo(step * i + step / 2, height);
			path.lineTo(step * i + step / 2, 0);
			path.lineTo(step * i, 0);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//12
	public void setMaskRectVert(float newScale) {
		// Columns of width step alternate between the lower half (y = h to 2h) and the upper half
		// (0 to h) of a 3w by 2h bitmap, starting in the lower half at column 0.
		bmapMask = Bitmap.createBitmap(width * 3, height * 2, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		path = new Path();
		float y = 0;
		boolean z = true;
		// This step uses a sixth of heightForStep; for 1920 at scale 1 it is 320.
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * heightForStep / 6);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		borderFirst = (width * 3 / step);
		for (int i = 0; i < borderFirst; i++) {
			if (z) {
				y = height;
				z = false;
			} else {
				y = 0;
				z = true;
			}
			path.moveTo(step * i, y);// first point
			path.lineTo(step * i, height + y);
			path.lineTo(step * i + step, height + y);
			path.lineTo(step * i + step, y);
			path.lineTo(step * i, y);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//13
	public void setMaskRectHor(float newScale) {
		// Rows of height step alternate between the right half (x = w to 2w) and the left half of
		// a 2w by 3h bitmap, starting on the right; the row count is width*3/step.
		bmapMask = Bitmap.createBitmap(width * 2, height * 3, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		path = new Path();
		float x = 0;
		boolean z = true;
		step = (int) ((newScale > 2 ? 2 : newScale < 0.4 ? 0.4 : newScale) * heightForStep / 6);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		borderFirst = (width * 3 / step);
		for (int i = 0; i < borderFirst; i++) {
			if (z) {
				x = width;
				z = false;
			} else {
				x = 0;
				z = true;
			}
			path.moveTo(x, step * i);// first point
			path.lineTo(x, step * i + step);
			path.lineTo(width + x, step * i + step);
			path.lineTo(width + x, step * i);
			path.lineTo(x, step * i);
			mCanvas.drawPath(path, mPaint);
			path.reset();
		}
	}

	//14
	public void setMaskLineVert(float newScale) {
		// Draws a vertical band centred on the view, w/2*scale wide, in two halves. Each half
		// fades from transparent at its outer edge to opaque a quarter of the band's width inward,
		// then stays opaque to the centre. For width 1080 at scale 1, the band spans 270 to 810
		// and is solid from 405 to 675.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// No clamp is applied here, so the band width follows newScale directly; width/4 and
		// width/8 are integer divisions done before the multiply.
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		shader = new LinearGradient(width / 2 - width / 4 * newScale, height / 2, width / 2 - width / 8 * newScale, height / 2, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		path = new Path();
		path.moveTo(width / 2 - width / 4 * newScale, 0);// first point
		path.lineTo( width / 2 - width / 4 * newScale,  height);
		path.lineTo( width / 2,  height);
		path.lineTo( width / 2, 0);
		mCanvas.drawPath(path, mPaint);

		shader = new LinearGradient(width / 2 + width / 4 * newScale, height/2, width / 2 + width / 8 * newScale, height/2, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.reset();
		path.moveTo( width / 2, 0);// first point
		path.lineTo( width / 2,  height);
		path.lineTo( width / 2 + width / 4 * newScale,  height);
		path.lineTo( width / 2 + width / 4 * newScale, 0);
		mCanvas.drawPath(path, mPaint);
	}

	//15
	public void setMaskLineHor(float newScale) {
		// Horizontal counterpart of setMaskLineVert, built from height: for 1920 at scale 1 the
		// band spans y 480 to 1440 and is solid from 720 to 1200.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		shader = new LinearGradient(width / 2, height/2 - height / 4 * newScale, width / 2, height/2 - height / 8 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		path = new Path();
		path.moveTo( 0, height / 2 - height / 4 * newScale);// first point
		path.lineTo( width,  height/2 - height / 4 * newScale);
		path.lineTo( width,  height / 2);
		path.lineTo( 0, height / 2);
		mCanvas.drawPath(path, mPaint);

		shader = new LinearGradient(width / 2, height/2 + height / 4 * newScale, width / 2, height/2 + height / 8 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.reset();
		path.moveTo( 0, height / 2);// first point
		path.lineTo( width, height / 2);
		path.lineTo( width, height / 2 + height / 4 * newScale);
		path.lineTo( 0, height / 2 + height / 4 * newScale);
		mCanvas.drawPath(path, mPaint);
	}

	//17
	public void setMaskCircle(float newScale) {
		// Draws a disc at the view centre whose radius is half the shorter side times the scale,
		// with the scale clamped to 0..2; min(width, height)/2 is integer division.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		if (newScale > 2) newScale = 2;
		else if (newScale < 0) newScale = 0;
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		// The colours at stops 0 and 0.5 are both the opaque background, so the core out to half
		// the radius is solid.
		radialGradient = new RadialGradient(width/2, height/2, Math.min(width, height)/2 * newScale,
				new int[] {(CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, CURRENT_BACKGROUND & 0xFFFFFF},
				new float[] { 0, 0.5f, 1 }, Shader.TileMode.MIRROR);
		mPaint.setShader(radialGradient);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The circle ends at the gradient radius, so the fade from the 0.5 stop outwards shows.
		// For 1080x1920 at scale 1 both radii are 540.
		mCanvas.drawCircle(width / 2, height / 2, Math.min(width, height)/2 * newScale, mPaint);
	}

	//18
	public void setMaskSquare(float newScale) {
		// Draws a rectangle w/2*scale by h/2*scale at the view centre as four triangles meeting at
		// the centre, with the scale clamped to 0..2. Each triangle has its own gradient along the
		// axis facing its outer edge, fading from transparent at that edge to opaque halfway to
		// the centre. The paths are left open, and filling closes them.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha(255);
		if (newScale > 2) newScale = 2;
		else if (newScale < 0) newScale = 0;
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		shader = new LinearGradient(width / 2 - width / 4 * newScale, height / 2, width / 2 - width / 8 * newScale, height / 2, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path = new Path();
		path.moveTo(width / 2 - width / 4 * newScale, height / 2 - height / 4 * newScale);// first point
		path.lineTo( width / 2 - width / 4 * newScale,  height / 2 + height / 4 * newScale);
		path.lineTo( width / 2,  height / 2);
		mCanvas.drawPath(path, mPaint);

		path.reset();
		shader = new LinearGradient(width / 2, height / 2 + height / 4 * newScale, width / 2, height/2 + height / 8 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2 - width / 4 * newScale, height / 2 + height / 4 * newScale);// first point
		path.lineTo( width / 2 + width / 4 * newScale,  height / 2 + height / 4 * newScale);
		path.lineTo( width / 2,  height / 2);
		mCanvas.drawPath(path, mPaint);

		path.reset();
		shader = new LinearGradient(width / 2 + width / 4 * newScale, height / 2, width / 2 + width / 8 * newScale, height / 2, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2 + width / 4 * newScale, height / 2 + height / 4 * newScale);// first point
		path.lineTo( width / 2 + width / 4 * newScale,  height / 2 - height / 4 * newScale);
		path.lineTo( width / 2,  height / 2);
		mCanvas.drawPath(path, mPaint);

		path.reset();
		shader = new LinearGradient(width / 2, height / 2 - height / 4 * newScale, width / 2, height/2 - height / 8 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2 + width / 4 * newScale, height / 2 - height / 4 * newScale);// first point
		path.lineTo( width / 2 - width / 4 * newScale,  height / 2 - height / 4 * newScale);
		path.lineTo( width / 2,  height / 2);
		mCanvas.drawPath(path, mPaint);
		path.reset();
	}

	//16
	public void setMaskRomb(float newScale) {
		// Draws a diamond at the view centre whose tips lie w/4*scale and h/4*scale from the
		// centre, as four triangles, with the scale clamped to 0..2.
		bmapMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setAlpha(255);
		if (newScale > 2) newScale = 2;
		else if (newScale < 0) newScale = 0;
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		// Each quarter's gradient runs from the midpoint of its outer edge, here (cx - w/8*s, cy -
		// h/8*s), toward the centre. It reaches opaque halfway, at (cx - w/16*s, cy - h/16*s), and
		// the other three quarters mirror this.
		shader = new LinearGradient(width / 2 - width / 8 * newScale, height / 2 - height / 8 * newScale, width / 2 - width / 16 * newScale, height / 2 - height / 16 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path = new Path();
		path.moveTo(width / 2, height / 2 - height / 4 * newScale);// first point
		path.lineTo(width / 2 - width / 4 * newScale, height / 2);
		path.lineTo(width / 2, height / 2);
		mCanvas.drawPath(path, mPaint);
		path.reset();


		shader = new LinearGradient(width / 2 - width / 8 * newScale, height / 2 + height / 8 * newScale, width / 2 - width / 16 * newScale, height / 2 + height / 16 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2 - width / 4 * newScale, height / 2);// first point
		path.lineTo(width / 2, height / 2 + height / 4 * newScale);
		path.lineTo(width / 2, height / 2);
		mCanvas.drawPath(path, mPaint);
		path.reset();


		shader = new LinearGradient(width / 2 + width / 8 * newScale, height / 2 + height / 8 * newScale, width / 2 + width / 16 * newScale, height / 2 + height / 16 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2, height / 2 + height / 4 * newScale);// first point
		path.lineTo(width / 2 + width / 4 * newScale, height / 2);
		path.lineTo(width / 2, height / 2);
		mCanvas.drawPath(path, mPaint);
		path.reset();






		shader = new LinearGradient(width / 2 + width / 8 * newScale, height / 2 - height / 8 * newScale, width / 2 + width / 16 * newScale, height / 2 - height / 16 * newScale, CURRENT_BACKGROUND & 0xFFFFFF, (CURRENT_BACKGROUND & 0xFFFFFF) | 0xFF000000, Shader.TileMode.CLAMP);
		mPaint.setShader(shader);
		path.moveTo(width / 2 + width / 4 * newScale, height / 2);// first point
		path.lineTo(width / 2, height / 2 - height / 4 * newScale);
		path.lineTo(width / 2, height / 2);
		mCanvas.drawPath(path, mPaint);
		path.reset();
	}

	//19
	public void setMaskOpacity(float newScale) {
		// Fills the whole view-sized bitmap at one alpha: the scale clamped to 0.5..1.5, minus
		// 0.5, times 255. Scale 0.5 gives 0, scale 1 gives 127 (127.5 truncated) and scale 1.5
		// gives 255.
		bmapMask = Bitmap.createBitmap(width, height,	Bitmap.Config.ARGB_4444);
		this.mCanvas = new Canvas(bmapMask);
		mPaint = new Paint();
		mPaint.setColor(CURRENT_BACKGROUND);
		mPaint.setAlpha((int) (((newScale <= 1.5 ? newScale < 0.5 ? 0.5 : newScale : 1.5) - 0.5) * 255));
		if (newScale <= minScale || newScale >= maxScale) isOverscale = true;
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCanvas.drawRect(0, 0, width, height, mPaint);
	}
}
