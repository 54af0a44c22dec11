/*
 * Runs the color splash editor on the first chosen image. firstInitWindow builds a color bitmap
 * and a grayscale copy with GPUImage, and puts them on the EditScratchView along with a blank
 * ARGB_4444 canvas bitmap. Each click, selection or filter callback from the inherited editor is
 * routed back to the splash footer. That footer is made of slots 0 to 6, filled by populateSplash
 * and highlighted by selectDrawOrErase. setImageWithFilter swaps the scratch view's start image,
 * and onActivityFinish recycles the bitmaps and clears the stroke history. The static
 * SPLASH_FILTER_POSITION holds the last filter position applied.
 */
package editpic.alloneinapp.softneontech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditScratchView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

public class PhotoColorSplashActivityPhoto extends PhotoEditorActivity {

	/**
	 * Static, so it outlives the activity instance. onCreate sets it to 38 and setImageWithFilter
	 * overwrites it with the position it is given.
	 */
	public static int SPLASH_FILTER_POSITION = 0;
	
	/**
	 * Unfiltered decoded source; setImageWithFilter always filters from this rather than from a
	 * previous result.
	 */
	Bitmap firstBmap;
	EditScratchView editScratchViewArea;
	ImageView tutorial;
	
	@Override
	public void initView() {
		// The overlay shows only while this static flag is set. TutorialListener clears the flag
		// on the first tap, so the overlay does not come back while the flag stays false.
		if (PhotoEditingHelper.DISPLAY_COLOR_SPLASH_TUTORIAL){
			tutorial =(ImageView) findViewById(R.id.tutorial);
			tutorial.setImageResource(getResources().getIdentifier("color_splash_tutorial", "drawable", getPackageName()));
			tutorial.setImageResource(R.drawable.color_splash_tutorial);
			tutorial.setVisibility(View.VISIBLE);
			tutorial.setOnClickListener(new TutorialListener());
		}
		// Assigned before the inherited initView runs, because most methods here use
		// editScratchViewArea without a null check.
		editScratchViewArea = (EditScratchView) findViewById(R.id.scratchArea);
		super.initView();
	}
	
	/**
	 * Returns true, after rebuilding the splash footer, only when Settings has splash enabled and
	 * SPLASH is the current main type. Otherwise it changes nothing and returns false.
	 */
	public boolean checkIfSpecificTypeIsSelect(){
		boolean specificTypeSelected = false;
		if (Settings.getInstance(getApplicationContext()).isSplash() && currentMainType == PhotoEditingHelper.SPLASH){
			populateSplash();
			specificTypeSelected = true;
		}
		return specificTypeSelected;
	}
	
	@Override
	public void setAspectRation(String aspect) {
		// Sets firstSizeChanged on the scratch view before the inherited aspect change resizes
		// things. setImageWithFilter sets the same flag before it replaces the start image.
		editScratchViewArea.firstSizeChanged = true;
		super.setAspectRation(aspect);
	}

	public void onCreate(Bundle savedInstanceState) {
		// Chosen before super.onCreate so the inherited setup inflates this layout, which holds
		// the scratch area, tutorial and ad container looked up here.
		displayLayout = R.layout.activity_photo_color_splash;
		
		super.onCreate(savedInstanceState);
		// Splash is the selected tool as soon as the screen opens.
		populateSplash();
		
		
		//banner
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A 320x50 banner is added to adViewContainer and loaded right away.
        adView = new AdView(this, this.getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adContainer.addView(adView);
        adView.loadAd();
        
        adView.setAdListener(new AdListener(){
			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError error) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
        });
        
        // Replaces the static default once setup is done; later filter picks overwrite it.
        SPLASH_FILTER_POSITION = 38;
	}

	/**
	 * Recycles the five bitmaps shared by this activity and the scratch view, nulls those
	 * references and the two canvases, and empties the path and paint lists. A later use of the
	 * same view therefore has nothing left to draw, undo or redo.
	 */
	public void onActivityFinish(){
		// Each recycle is null-guarded, since these stay null if firstInitWindow never ran.
		if (editScratchViewArea.tmpBitmap != null){
			editScratchViewArea.tmpBitmap.recycle();
		}
		if (editScratchViewArea.startBitmap != null){
			editScratchViewArea.startBitmap.recycle();
		}
		if (editScratchViewArea.mFillCache != null){
			editScratchViewArea.mFillCache.recycle();
		}
		if (firstBmap != null){
			firstBmap.recycle();
		}
		if (editScratchViewArea.bmapForCanvas != null){
			editScratchViewArea.bmapForCanvas.recycle();
		}
		editScratchViewArea.tmpBitmap = null;
		editScratchViewArea.startBitmap = null;
		editScratchViewArea.mFillCache = null;
		firstBmap = null;
		editScratchViewArea.bmapForCanvas = null;
		
		editScratchViewArea.pathsList.clear();
		editScratchViewArea.undonePathsList.clear();
		editScratchViewArea.undonePaintsList.clear();
		editScratchViewArea.paints.clear();
		editScratchViewArea.mCanvas = null;
		editScratchViewArea.mFillCanvas = null;
		

		System.gc();
	}
	
	
	/**
	 * Builds the working images from allPath[0], then hides the progress bar and reapplies a saved
	 * aspect if there is one.
	 */
	public void firstInitWindow() {
		Log.e("this.allImgPath[0]:", allPath[0]);

		// The sampling target is 250*scale rounded to the nearest int; for example, scale 1.5
		// gives 375 + 0.5, which truncates to 375. The decoded bitmap is then rotated by ExifUtil
		// for that path.
		firstBmap = ExifUtil.rotateBitmap(allPath[0],  ImageEditorHelper.decodeSampledBitmapFromResource (allPath[0], (int)(250*scale + 0.5f),  (int)(250*scale + 0.5f)));
		
		GPUImage tmp = new GPUImage(this);
		Log.e("this.firstBmap:", String.valueOf(firstBmap));
		tmp.setImage(firstBmap);
		tmp.setFilter(new GPUImageGrayscaleFilter());
		Log.e("this.firstBmap:", String.valueOf(firstBmap));
		// tmpBitmap receives a grayscale rendering of firstBmap.
		editScratchViewArea.tmpBitmap = tmp.getBitmapWithFilterApplied();
		Log.e("this.firstBmap:", String.valueOf(firstBmap));

		// Uses firstBmap's dimensions, so the drawing canvas matches the source image.
		editScratchViewArea.bmapForCanvas = Bitmap.createBitmap(firstBmap.getWidth() , firstBmap.getHeight(), Bitmap.Config.ARGB_4444);
		editScratchViewArea.mCanvas = new Canvas(editScratchViewArea.bmapForCanvas);

		// startBitmap begins as the same object as firstBmap. setImageWithFilter later gives it a
		// new filtered bitmap and leaves firstBmap untouched.
		editScratchViewArea.startBitmap = firstBmap;
		editScratchViewArea.setScratchWidth(PhotoEditingHelper.CURRENT_BRUSH_STROKE );
		
		
		progressBar.setVisibility(View.GONE);
		progressBar.clearAnimation();
		// A non-empty saved aspect is reapplied and made current, and the scratch view is
		// refreshed with the width for the active tool.
		if (!realAspectForColorSplash.equals("")){

			setAspectRation(realAspectForColorSplash);
			PhotoEditingHelper.CURRENT_ASPECT = realAspectForColorSplash; 
			refreshColorSplashIfExist(null);
		}
	}
	
	/**
	 * Rebuilds the splash footer. Main slot 0 is highlighted, and slots 1 to 5 get draw, eraser,
	 * filter, undo and redo icons, with their action type stored in the tag. Undo or redo shows
	 * its disabled icon when its list is empty, and the highlight goes to draw or eraser according
	 * to the scratch view's eraser flag.
	 */
	public void populateSplash(){
		refreshAlloptions(PhotoEditingHelper.SPLASH);
		getImageViewByNumber(0, true).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
		toolMenuLayout.setVisibility(View.VISIBLE);
		currentMainType = PhotoEditingHelper.SPLASH;
		changeMainType(currentMainType);
		WHAT_IS_SELECTED = PhotoEditingHelper.SPLASH;
		notifyWhatIsSelectChange(WHAT_IS_SELECTED);
		
		getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_draw", "drawable", getPackageName()));
		// getImageViewByTypeInTag later finds buttons by these tags.
		getImageViewByNumber(1, false).setTag(PhotoEditingHelper.SPLASH_DRAW);
		getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
		
		getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_eraser", "drawable", getPackageName()));
		getImageViewByNumber(2, false).setTag(PhotoEditingHelper.SPLASH_ERASE);
		getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
		
		// Only adds a highlight; the block at the end also clears the other button, so exactly one
		// of draw and eraser stays highlighted.
		selectDrawOrErase();
		
		getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
		getImageViewByNumber(3, false).setTag(PhotoEditingHelper.SPLASH_FILTER);
		getImageViewByNumber(3, false).setVisibility(View.VISIBLE);
		
		if(editScratchViewArea.pathsList.size()>0){
			this.getImageViewByNumber(4, false).setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
		}else{
			this.getImageViewByNumber(4, false).setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
		}
		this.getImageViewByNumber(4, false).setTag(PhotoEditingHelper.SPLASH_UNDO);
		this.getImageViewByNumber(4, false).setVisibility(View.VISIBLE);

		if(editScratchViewArea.undonePathsList.size()>0){
			this.getImageViewByNumber(5, false).setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
		}else{
			this.getImageViewByNumber(5, false).setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
		}
		this.getImageViewByNumber(5, false).setTag(PhotoEditingHelper.SPLASH_REDO);
		this.getImageViewByNumber(5, false).setVisibility(View.VISIBLE);

		if (editScratchViewArea != null && !editScratchViewArea.eraser){
			this.getImageViewByNumber(2, false).setBackgroundColor(Color.TRANSPARENT);
			getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
		}else{
			this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
			getImageViewByNumber(2, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
		}
		
	}
	
	/**
	 * When splash is enabled, draw mode keeps the draw footer. Otherwise the top image decides the
	 * footer unless its kind was the one clicked: resType 2 selects that type and shows the text
	 * footer, and resType 0 shows the sticker footer. Every other case resets slots 0 to 6 and
	 * returns to the splash footer. Any exception falls back to the same reset.
	 */
	public void checkWhatToSelect(int clickedOn){
		if (Settings.getInstance(getApplicationContext()).isSplash()){
			try{
				// Type of the last entry in the image list; with no images the index is -1 and the
				// lookup fails, so the catch block runs.
				int stickerSelected = workArea.imgArrayList.get(workArea.getNumOfImages() - 1).resType;
				if (currentMainType == PhotoEditingHelper.SPLASH){
					// Slots 0 to 6 are hidden, un-highlighted and made fully opaque before
					// populateSplash shows slots 1 to 5 again.
					for(int i=0;i<=6;i++){
						getImageViewByNumber(i, false).setVisibility(View.GONE);
						getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
						getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
						getImageViewByNumber(i, false).setAlpha(255);
					}
					populateSplash();
				}

				if (currentMainType == PhotoEditingHelper.DRAW){
					populateDraw();
				}
				else if (stickerSelected == 2 && clickedOn != 2){
					workArea.selectLastImageByType(2);
					populateTextFooter();
				}else if (stickerSelected == 0 && clickedOn != 0){
					workArea.selectLastImageByType(0);
					populateStickerFooter();
				}else{
					for(int i=0;i<=6;i++){
						getImageViewByNumber(i, false).setVisibility(View.GONE);
						getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
						getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
						getImageViewByNumber(i, false).setAlpha(255);
					}
					populateSplash();
				}

			}
			catch(Exception e){
				e.printStackTrace();
				for(int i=0;i<=6;i++){
					getImageViewByNumber(i, false).setVisibility(View.GONE);
					getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
					getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
					getImageViewByNumber(i, false).setAlpha(255);
				}
				populateSplash();
			}
		}else{
			super.checkWhatToSelect(clickedOn);
		}
	}

	/**
	 * The same slot reset and splash rebuild used by checkWhatToSelect, run without any condition.
	 */
	public void selectSpecificType(){
		for(int i=0;i<=6;i++){
			getImageViewByNumber(i, false).setVisibility(View.GONE);
			getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
			getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
			getImageViewByNumber(i, false).setAlpha(255);
		}
		populateSplash();
	}

	
	public void clickedOnSomethingElse(View v, int type){
		
		// Slot 1 keeps its highlight in splash mode and in draw mode. Slot 2 keeps it
		// in splash mode only while the eraser is active.
		if (currentMainType != PhotoEditingHelper.DRAW && currentMainType != PhotoEditingHelper.SPLASH){
			getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
		}
		if (currentMainType != PhotoEditingHelper.SPLASH){
			getImageViewByNumber(2, false).setBackgroundColor(Color.TRANSPARENT);
		}else{
			if (editScratchViewArea == null || !editScratchViewArea.eraser){
				this.getImageViewByNumber(2, false).setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// The clicked view is looked up again by id so its icon and background can be changed.
		ImageView clicked = (ImageView)findViewById(v.getId());
		
		if (type == PhotoEditingHelper.SPLASH){
			
			this.refreshAlloptions(type);
			// The splash footer row is laid out with a weight sum of 6.
			toolMenuLayout.setWeightSum(6f);
			clicked.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
			currentMainType = type;
			changeMainType(currentMainType);
			populateSplash();
		} else if(type == PhotoEditingHelper.SPLASH_DRAW){
			// Draw mode clears the eraser highlight and opens the option dialog for SPLASH_DRAW;
			// eraser below mirrors this.
			editScratchViewArea.setDraw();
			clicked.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
			this.getImageViewByNumber(2, false).setBackgroundColor(Color.TRANSPARENT);
			openDialog(PhotoEditingHelper.SPLASH_DRAW, false);
		} else if(type == PhotoEditingHelper.SPLASH_ERASE){
			editScratchViewArea.setErase();
			clicked.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
			this.getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
			openDialog(PhotoEditingHelper.SPLASH_ERASE, false);
		} else if(type == PhotoEditingHelper.SPLASH_FILTER){
			// The filter dialog is pointed at the first image path before it opens.
			PhotoEditingHelper.selectedPath = allPath[0];
			openDialog(PhotoEditingHelper.FILTER, false);
		} else if(type == PhotoEditingHelper.SPLASH_UNDO){
			// After an undo, undo shows its disabled icon once no paths remain, and redo shows its
			// enabled icon while any undone path exists. Redo below mirrors this.
			editScratchViewArea.onClickUndo();
			if(editScratchViewArea.pathsList.size()==0){
				clicked.setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
			}
			if(editScratchViewArea.undonePathsList.size()>0){
				getImageViewByTypeInTag(PhotoEditingHelper.SPLASH_REDO, false).setImageResource(getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
			}
			selectDrawOrErase();
		}else if(type == PhotoEditingHelper.SPLASH_REDO){
			editScratchViewArea.onClickRedo();
			if(editScratchViewArea.undonePathsList.size()==0){
				clicked.setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
			}
			if(editScratchViewArea.pathsList.size()>0){
				getImageViewByTypeInTag(PhotoEditingHelper.SPLASH_UNDO, false).setImageResource(getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
			}
			selectDrawOrErase();
		}
		else
		{
			// Any other type only forces a full repaint of the scratch view.
			editScratchViewArea.drawAll = true;
			editScratchViewArea.invalidate();
		}
		
		
	}
	
	/**
	 * firstInitWindow passes null here. The method picks the eraser or brush width from the shared
	 * current strokes, re-highlights the tool only in splash mode, and repaints the whole view.
	 */
	public void refreshColorSplashIfExist(View v){
		editScratchViewArea.drawAll = true;
		if (editScratchViewArea.eraser){
			editScratchViewArea.setScratchWidth(PhotoEditingHelper.CURRENT_ERASE_STROKE );
		}else{
			editScratchViewArea.setScratchWidth(PhotoEditingHelper.CURRENT_BRUSH_STROKE );
		}
		if (currentMainType == PhotoEditingHelper.SPLASH){
			selectDrawOrErase();
		}
		editScratchViewArea.invalidate();
	}
	

	/**
	 * Never clears a background; callers un-highlight the other button themselves.
	 */
	private void selectDrawOrErase() {
		if (editScratchViewArea.eraser){
			getImageViewByNumber(2, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
		}else{
			this.getImageViewByNumber(1, false).setBackgroundResource(R.drawable.sub_footer_btn_selected);
		}
	}	

	/**
	 * Filters a copy of firstBmap scaled to startBitmap's current size, so a new filter replaces
	 * the old one instead of stacking on it. The result becomes startBitmap, and pos is stored in
	 * SPLASH_FILTER_POSITION.
	 */
	public void setImageWithFilter(Context con, GPUImageFilter imgFilter, int pos){
		editScratchViewArea.firstSizeChanged = true;
		GPUImage tmp = new GPUImage(con);
		tmp.setImage(Bitmap.createScaledBitmap(firstBmap,  editScratchViewArea.startBitmap.getWidth(), editScratchViewArea.startBitmap.getHeight(), true));
		tmp.setFilter(imgFilter);
		editScratchViewArea.startBitmap = tmp.getBitmapWithFilterApplied();
		editScratchViewArea.drawAll = true;
		editScratchViewArea.invalidate();
		SPLASH_FILTER_POSITION = pos;
		selectDrawOrErase();
	}
	
	/**
	 * Hides the tapped overlay and clears the static flag that initView checks.
	 */
	class TutorialListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			v.setVisibility(View.INVISIBLE);
			PhotoEditingHelper.DISPLAY_COLOR_SPLASH_TUTORIAL = false;
		}
	}
	
	/**
	 * Created, attached and loaded in onCreate.
	 */
	private AdView adView;
    
}
