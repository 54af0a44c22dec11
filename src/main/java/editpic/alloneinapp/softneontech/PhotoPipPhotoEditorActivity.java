/*
 * Runs a picture-in-picture editor: a full-size background photo sits behind a smaller photo shown
 * inside a decorative frame, and the user can step through frame layouts, change either photo and
 * filter each one. Each layout is a pair of drawables, pip_N for the visible frame and pip_N_mask
 * for its cut-out, chosen by the shared PhotoEditingHelper.CURRENT_PIP counter. onCreate counts
 * the pairs, firstInitWindow sizes the inner picture to the first usable mask, and ChangeTask
 * repeats that sizing whenever previous or next moves the counter. Tool-bar clicks arrive through
 * populatePipOptions and clickedOnSomethingElse, which set WHAT_IS_SELECTED; setImageWithFilter
 * then reads it to decide which view gets a filter.
 */
package editpic.alloneinapp.softneontech;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.mirror.EditMaskableFrameLayout;
import editpic.alloneinapp.softneontech.photoeditorhelpers.pip.EditPiPController;
import editpic.alloneinapp.softneontech.photoeditorhelpers.pip.EditPipAreaView;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoPipPhotoEditorActivity extends PhotoEditorActivity {
    /**
     * nativeBannerAd is created at once by ShowNativeBanner, while the container and the inflated
     * ad view are filled in only when the load callback succeeds.
     */
    private NativeBannerAd nativeBannerAd;private RelativeLayout nativeBannerAdContainer; private LinearLayout adView;
    /**
     * pip holds the inner photo clipped by the mask; backgroundPipView spans the whole center
     * container behind it.
     */
    public EditPipAreaView pip;
    public EditPipAreaView backgroundPipView;
    public RelativeLayout pipContainer;
	EditMaskableFrameLayout maskableMask;
	ImageView topImage;
	LinearLayout pipLayout;
	public ArrayList<String> names;
	public ArrayList<Integer> resources;
	DisplayImageOptions displayImageOptions;
	EditPiPController editPiPController;
    ImageView imgPipOption1, imgPipOption2, imgPipOption3;
    /**
     * Filter position last applied to the background photo; it is static, so initView resets it to
     * -1 for each new editor.
     */
    public static int positionfilter = -1;

	int width, height;
	/**
	 * Last filter chosen for the inner photo; static, and cleared by initView and when a new inner
	 * photo arrives.
	 */
	public static GPUImageFilter pip_filter= null;
	/**
	 * Number of frame layouts, taken as half the count of drawables whose names start with pip_,
	 * since each layout contributes a frame and a mask.
	 */
	public int numberOfPip;
	/**
	 * True from ChangeTask.onPreExecute until the task finishes or is cancelled; changePip and the
	 * previous/next handlers check it so only one layout change runs at a time.
	 */
	boolean changeInProgress = false;
	/**
	 * Photo paths handed to both views' init; after a new inner photo is picked it holds only that
	 * path, which ChangeTask reuses when it re-creates the inner picture.
	 */
	ArrayList<String> imagesPathList = new ArrayList<String>();

	View.OnClickListener pipClickListener = new PIPListener();
   @Override
   public void ShowNativeBanner() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override public void onMediaDownloaded(final Ad ad) {}
            @Override public void onError(final Ad ad, final AdError error) {}
            @Override public void onAdLoaded(final Ad ad) {
                // Skips callbacks for any ad other than the one currently held, such as one
                // replaced by a later call to this method.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Drops any earlier view registration before the freshly inflated layout is
                // registered at the end of this callback.
                nativeBannerAd.unregisterView();
                nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(PhotoPipPhotoEditorActivity.this);
                // Inflated with attachToRoot false and then added explicitly, so adView refers to
                // the ad layout itself rather than to the container.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                nativeBannerAdContainer.addView(adView);
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(PhotoPipPhotoEditorActivity.this, nativeBannerAd, true);
                // The AdChoices view is inserted at index 0 so it sits first in its container.
                adChoicesContainer.addView(adChoicesView, 0);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed separately as the ad's icon.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }
            @Override public void onAdClicked(final Ad ad) {}
            @Override public void onLoggingImpression(final Ad ad) {}
        });
        nativeBannerAd.loadAd();
    }
	/**
	 * Switches the frame to layout CURRENT_PIP: swaps mask and frame image on the UI thread,
	 * measures the mask's borders in the background, then resizes and re-creates the inner picture
	 * through two progress steps that run back on the UI thread.
	 */
	public class ChangeTask extends
			AsyncTask<Void, Integer, Boolean> {
		int maskResourceId;
		int shapeResourceId;
		int[] borders;

		@Override
		protected void onPreExecute() {
			// The mask and frame stay hidden until onPostExecute or onCancelled shows them again.
			changeInProgress = true;
			maskableMask.setVisibility(View.INVISIBLE);
			topImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.invalidate();
			startAnimationForProgress();

			// This path assumes both drawables exist for CURRENT_PIP; firstInitWindow is the only
			// place that skips layouts whose drawables are missing.
			maskResourceId = getResources().getIdentifier(
					"pip_" + PhotoEditingHelper.CURRENT_PIP + "_mask",
					"drawable", getPackageName());
			shapeResourceId = getResources().getIdentifier(
					"pip_" + PhotoEditingHelper.CURRENT_PIP, "drawable",
					getPackageName());
			maskableMask.setMask(maskResourceId);
			ImageLoader.getInstance().displayImage(
					"drawable://" + shapeResourceId, topImage,
					displayImageOptions);

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Only the border measurement runs off the UI thread; view changes are passed back
			// through publishProgress so they happen in onProgressUpdate on the UI thread.
			borders = editPiPController.getMaskBorder(maskResourceId);
			// AsyncTask delivers progress values in the order published, so the resize at 10 is
			// applied before the re-initialisation at 20.
			publishProgress(10);
			publishProgress(20);
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			if (progress[0] == 10) {
				// Scales mask-space borders to view pixels, multiplying before dividing so integer
				// division loses less. With controller width 600, a 300-pixel-wide mask and
				// borders[0] of 50, the top padding is 50 * 600 / 300 = 100; with height 800, mask
				// height 400 and borders[3] of 350, the right padding is 800 - 350 * 800 / 400 =
				// 100.
				maskableMask.setPadding(
						borders[1] * editPiPController.height
								/ editPiPController.mask.getHeight(),
						borders[0] * editPiPController.width
								/ editPiPController.mask.getWidth(),
						editPiPController.height - borders[3]
								* editPiPController.height
								/ editPiPController.mask.getHeight(),
						editPiPController.width - borders[2]
								* editPiPController.width
								/ editPiPController.mask.getWidth());
				// The old inner images are cleared before the size changes; images for the new
				// size are rebuilt at step 20.
				pip.clearPiPAreaView();
				// Inner height is the gap between borders[2] and borders[0] after scaling by
				// width; with the numbers above and borders[2] of 250 it is 500 - 100 = 400.
				pip.setCenterContainerHeight(borders[2]
						* editPiPController.width
						/ editPiPController.mask.getWidth() - borders[0]
						* editPiPController.width
						/ editPiPController.mask.getWidth());
				// Inner width is the scaled gap between borders[3] and borders[1], using the
				// height factor.
				pip.setCenterContainerWidth(borders[3]
						* editPiPController.height
						/ editPiPController.mask.getHeight() - borders[1]
						* editPiPController.height
						/ editPiPController.mask.getHeight());

			} else if (progress[0] == 20) {
				// Re-created from imagesPathList, so a photo picked earlier through PIP_CHANGE_PIP
				// is the one shown in the new frame.
				pip.init(imagesPathList, null);
			}

		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			// Shows the new frame and stops the progress bar; clearing changeInProgress lets
			// previous and next act again.
			maskableMask.setVisibility(View.VISIBLE);
			topImage.setVisibility(View.VISIBLE);
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
			changeInProgress = false;
		}

		/**
		 * Repeats the onPostExecute cleanup so a cancelled change also unblocks further changes.
		 */
		@Override
		protected void onCancelled() {
			maskableMask.setVisibility(View.VISIBLE);
			topImage.setVisibility(View.VISIBLE);
			progressBar.clearAnimation();
			progressBar.setVisibility(View.GONE);
			changeInProgress = false;
		}
	}
	
	/**
	 * Starts a ChangeTask unless one is still running; from Honeycomb on it is sent to AsyncTask's
	 * thread pool executor instead of the default one.
	 */
	public void changePip() {
		if (!changeInProgress) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ChangeTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new ChangeTask().execute((Void[]) null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// displayLayout and the image options are set before super.onCreate so they are already in
		// place when the parent's setup runs.
		displayLayout = R.layout.activity_photo_pip_editor;
		// Missing or failing images show the no_picture drawable; RGB_565 uses two bytes per pixel
		// and drops alpha, and loaded images are cached in memory.
		displayImageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_picture).showImageOnFail(R.drawable.no_picture)
		.cacheInMemory(true).considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565).build();
		super.onCreate(savedInstanceState);
		ShowNativeBanner();
		// Counting happens after super.onCreate and before populatePip, which dims the next button
		// by comparing CURRENT_PIP with numberOfPip.
		listRaw("pip_", getApplicationContext());
		// Example: with pip_1, pip_1_mask, pip_2 and pip_2_mask present, four names match and
		// numberOfPip is 2; any other drawable whose name starts with pip_ would also be counted.
		numberOfPip = resources.size() / 2;
		populatePip();
	}
	
	// Collects the drawable resources whose names start with the given prefix
	public void listRaw(String prefix, Context context) {
		// Reads the generated R.drawable constants by reflection, so every drawable in that class
		// is checked, and getIdentifier maps each matching name back to its resource id.
		Field[] fields = R.drawable.class.getFields();
		// Existing lists are emptied and then replaced by new ones, so a caller still holding an
		// old list sees it become empty.
		if (resources != null) {
			resources.clear();
		}
		resources = new ArrayList<Integer>();
		if (names != null) {
			names.clear();
		}
		names = new ArrayList<String>();
		for (Field field : fields) {

			if (field.getName().startsWith(prefix)) {
				int resImg = context.getResources()
						.getIdentifier(field.getName(), "drawable",
								context.getPackageName());
				names.add(field.getName());
				resources.add(resImg);
			}
		}
	}

	/**
	 * Set by onActivityResult just before a newly picked background is blurred, and reset to false
	 * by setImageWithFilter after that one use.
	 */
	boolean newBackgroundImage = false;

    @Override
    public void setImageWithFilter(Context mContext, GPUImageFilter filter, int filterPosition) {
        Bitmap b;
        boolean selected = false;
        if (WHAT_IS_SELECTED == PhotoEditingHelper.PIP_BACKGROUND) {
            // Only an image whose resourceType is 1 is filtered; if selection fails, selected
            // stays false and the call does nothing.
            backgroundPipView.selectLastImageByType(1);
            if (backgroundPipView.isImageSelected()) {
                if (backgroundPipView.getSelectedImage().resourceType == 1) {
                    selected = true;
                }
            }
            if (selected == true) {

                EditPipAreaView.Img origImg = backgroundPipView.getSelectedImage();
                // First filter on this image: the unfiltered bmap becomes the working copy and,
                // for an existing background, the saved base; for a new background the base is
                // saved after filtering instead.
                if (origImg.nativeBitmap == null) {
                    b = origImg.bmap.copy(origImg.bmap.getConfig(), true);
                    if (!newBackgroundImage) {
                        origImg.nativeBitmap = origImg.bmap.copy(origImg.bmap.getConfig(), true);
                    }
                }
				else {
                    // Later filters start again from the saved base. Example: applying filter A
                    // and then filter B gives the original with B only, not A and B together.
                    b = origImg.nativeBitmap.copy(origImg.nativeBitmap.getConfig(), true);
                }
                EditPipAreaView.lastValues = true;

                GPUImage mGPUImage = new GPUImage(mContext);
                mGPUImage.setImage(b);
                mGPUImage.setFilter(filter);
                // The result becomes the displayed bitmap, and drawable is rebuilt from it so the
                // view draws the new pixels.
                origImg.bmap = mGPUImage.getBitmapWithFilterApplied();
                // For a freshly picked background the blurred result becomes the base, so later
                // filters start from the blur.
                if (newBackgroundImage) {
                    origImg.nativeBitmap = origImg.bmap.copy(
                            origImg.bmap.getConfig(), true);
                }
                newBackgroundImage = false;
                origImg.drawable = new BitmapDrawable(getResources(), origImg.bmap);
                origImg.filterPosition = filterPosition;
                // Only this background branch writes the static positionfilter.
                positionfilter = filterPosition;
                backgroundPipView.invalidate();
                // b is a private copy, so recycling it leaves bmap and nativeBitmap untouched.
                b.recycle();
            }
        }
		else {
            // The chosen filter is stored even when no inner image ends up selected below.
            pip_filter = filter;
            pip.selectLastImageByType(1);
            if (pip.isImageSelected()) {
                if (pip.getSelectedImage().resourceType == 1) {
                    selected = true;
                }
            }
            if (selected == true) {
                EditPipAreaView.Img origImg = pip.getSelectedImage();
                if (origImg.nativeBitmap == null) {
                    b = origImg.bmap.copy(origImg.bmap.getConfig(), true);
                    // Unlike the background branch, the inner picture always saves its raw bitmap
                    // as the base on its first filter.
                    origImg.nativeBitmap = origImg.bmap.copy(origImg.bmap.getConfig(), true);
                } else {
                    b = origImg.nativeBitmap.copy(origImg.nativeBitmap.getConfig(), true);
                }
                EditPipAreaView.lastValues = true;

                GPUImage mGPUImage = new GPUImage(mContext);
                mGPUImage.setImage(b);
                mGPUImage.setFilter(filter);
                origImg.bmap = mGPUImage.getBitmapWithFilterApplied();
                origImg.drawable = new BitmapDrawable(getResources(), origImg.bmap);
                origImg.filterPosition = filterPosition;
                pip.invalidate();
                b.recycle();
            }

        }
    }
	@Override
	public void initView() {
	    // Binds this screen's views before super.initView; the inner picture stays hidden until
	    // firstInitWindow has sized it.
	    pipContainer = (RelativeLayout) findViewById(R.id.pipContainer);
		backgroundPipView = (EditPipAreaView) findViewById(R.id.backgroundPip);
		backgroundPipView.setPhotoEditorActivity(this);
		pip = (EditPipAreaView) findViewById(R.id.pip);
		pip.setVisibility(View.GONE);
		maskableMask = (EditMaskableFrameLayout) findViewById(R.id.maskableMask);
		topImage = (ImageView) findViewById(R.id.topImage);
		pipLayout = (LinearLayout) findViewById(R.id.pipLayout);
		
		imgPipOption1 = (ImageView) findViewById(R.id.pipOption1);
		imgPipOption1.setOnClickListener(pipClickListener);
		imgPipOption2 = (ImageView) findViewById(R.id.pipOption2);
		imgPipOption2.setOnClickListener(pipClickListener);
		imgPipOption3 = (ImageView) findViewById(R.id.pipOption3);
		imgPipOption3.setOnClickListener(pipClickListener);
		// Both filter fields are static and outlive the activity, so they are reset for each new
		// editor.
		pip_filter = null;
		positionfilter = -1;
		super.initView();
	}

	/**
	 * Routes clicks on the three option icons to populatePipOptions.
	 */
	class PIPListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			populatePipOptions(view);
		}
	}

	/**
	 * Resets all three option icons to their plain versions, then highlights the clicked one and
	 * fills the shared tool buttons: option 1 gives previous, next and frame choice; option 2
	 * gives filter and change-background; option 3 gives filter and change-inner-photo. Alpha 127
	 * dims previous on the first layout and next on the last.
	 */
	public void populatePipOptions (View view){
		imgPipOption1.setImageResource(getResources().getIdentifier("icon_picture_in_picture", "drawable", getPackageName()));
		imgPipOption2.setImageResource(getResources().getIdentifier("icon_picture_in_picture2", "drawable", getPackageName()));
		imgPipOption3.setImageResource(getResources().getIdentifier("icon_picture_in_picture3", "drawable", getPackageName()));
		
		switch (view.getId()) {
		case R.id.pipOption1:
			// The chooser dialog opens only when frame choice was already the selection, that is,
			// on a repeated tap of option 1.
			if (WHAT_IS_SELECTED == PhotoEditingHelper.PIP_CHOSE) {
				openDialog(PhotoEditingHelper.PIP_CHOSE, false);
			}
			imgPipOption1.setImageResource(getResources().getIdentifier("icon_picture_in_picture_sel", "drawable", getPackageName()));
			
			getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
			getImageViewByNumber(1, false).setTag(PhotoEditingHelper.PIP_PREVIOUS);
			getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
			if (PhotoEditingHelper.CURRENT_PIP == 1){
				getImageViewByNumber(1, false).setAlpha(127);
			}
			getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
			getImageViewByNumber(2, false).setTag(PhotoEditingHelper.PIP_NEXT);
			getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
			if (PhotoEditingHelper.CURRENT_PIP == numberOfPip){
				getImageViewByNumber(2, false).setAlpha(127);
			}
			getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
			getImageViewByNumber(3, false).setTag(PhotoEditingHelper.PIP_CHOSE);
			getImageViewByNumber(3, false).setVisibility(View.VISIBLE);
			
			// Three tool buttons share the row here; the other options hide the third and use a
			// weight sum of 2.
			toolMenuLayout.setWeightSum(3);
			WHAT_IS_SELECTED = PhotoEditingHelper.PIP_CHOSE;
			notifyWhatIsSelectChange(WHAT_IS_SELECTED);
			break;
		case R.id.pipOption2:
			imgPipOption2.setImageResource(getResources().getIdentifier("icon_picture_in_picture2_sel", "drawable", getPackageName()));
			
			toolMenuLayout.setWeightSum(2);
			getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
			getImageViewByNumber(1, false).setTag(PhotoEditingHelper.FILTER);
			getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
			getImageViewByNumber(1, false).setAlpha(255);
			getImageViewByNumber(3, false).setVisibility(View.GONE);
			getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
			getImageViewByNumber(2, false).setTag(PhotoEditingHelper.PIP_CHANGE_BACKGROUND);
			getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
			getImageViewByNumber(2, false).setAlpha(255);
			// selectBackground and selectedPath point later edits at the background's last image.
			selectBackground = true;
			WHAT_IS_SELECTED = PhotoEditingHelper.PIP_BACKGROUND;
			notifyWhatIsSelectChange(WHAT_IS_SELECTED);
			PhotoEditingHelper.selectedPath = backgroundPipView.getLastImage().path;
			
			break;
		case R.id.pipOption3:
			imgPipOption3.setImageResource(getResources().getIdentifier("icon_picture_in_picture3_sel", "drawable", getPackageName()));
			
			toolMenuLayout.setWeightSum(2);
			getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
			getImageViewByNumber(1, false).setTag(PhotoEditingHelper.FILTER);
			getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
			getImageViewByNumber(1, false).setAlpha(255);
			getImageViewByNumber(3, false).setVisibility(View.GONE);
			getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
			getImageViewByNumber(2, false).setTag(PhotoEditingHelper.PIP_CHANGE_PIP);
			getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
			getImageViewByNumber(2, false).setAlpha(255);
			// Mirror of option 2 for the inner picture: selectBackground is false and selectedPath
			// follows the inner photo.
			selectBackground = false;
			WHAT_IS_SELECTED = PhotoEditingHelper.PIP_PIP;
			notifyWhatIsSelectChange(WHAT_IS_SELECTED);
			PhotoEditingHelper.selectedPath = pip.getLastImage().path;
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void firstInitWindow() {
		// getIdentifier returns 0 for a missing name. Example: if pip_1_mask does not exist,
		// CURRENT_PIP moves to 2; if every index up to numberOfPip fails, the method returns
		// before the inner picture is made visible and before the progress bar is hidden.
		while (getResources().getIdentifier(
				"pip_" + PhotoEditingHelper.CURRENT_PIP + "_mask", "drawable", getPackageName()) == 0 || getResources().getIdentifier(
						"pip_" + PhotoEditingHelper.CURRENT_PIP, "drawable", getPackageName()) == 0){
			PhotoEditingHelper.CURRENT_PIP++;
			if (PhotoEditingHelper.CURRENT_PIP > numberOfPip) {
				return;
			}
		}
		maskableMask.setMask(getResources().getIdentifier(
				"pip_" + PhotoEditingHelper.CURRENT_PIP + "_mask", "drawable", getPackageName()));
		ImageLoader.getInstance().displayImage(
				"drawable://"
						+ getResources().getIdentifier("pip_"
								+ PhotoEditingHelper.CURRENT_PIP, "drawable", getPackageName()),
				topImage, displayImageOptions);
		// The controller is built from the center container's layout size and scale, so all border
		// scaling below uses that size.
		width = centerContainer.getLayoutParams().width;
		height = centerContainer.getLayoutParams().height;

		editPiPController = new EditPiPController(this, width, height, scale);
		int[] borders = editPiPController.getMaskBorder(getResources()
				.getIdentifier(
						"pip_" + PhotoEditingHelper.CURRENT_PIP
								+ "_mask", "drawable", getPackageName()));
		// Same border-to-padding scaling as ChangeTask's step 10; the two copies must change
		// together.
		maskableMask.setPadding(
				borders[1] * editPiPController.height
						/ editPiPController.mask.getHeight(),
				borders[0] * editPiPController.width
						/ editPiPController.mask.getWidth(),
				editPiPController.height - borders[3]
						* editPiPController.height
						/ editPiPController.mask.getHeight(),
				editPiPController.width - borders[2]
						* editPiPController.width
						/ editPiPController.mask.getWidth());
		
		pip.setVisibility(View.VISIBLE);
	    pip.setPhotoEditorActivity(this);
		pip.setCenterContainerHeight(borders[2] * editPiPController.width
				/ editPiPController.mask.getWidth() - borders[0]
				* editPiPController.width / editPiPController.mask.getWidth());
		pip.setCenterContainerWidth(borders[3] * editPiPController.height
				/ editPiPController.mask.getHeight() - borders[1]
				* editPiPController.height / editPiPController.mask.getHeight());
		// The background fills the whole center container, while the inner picture gets only the
		// region inside the mask.
		backgroundPipView.setCenterContainerHeight(height);
		backgroundPipView.setCenterContainerWidth(width);
		// allPath is appended rather than assigned, so imagesPathList keeps any entries it already
		// had.
		Collections.addAll(imagesPathList, allPath);
		// backgroundView is set before init so the flag is in place when the view loads its
		// images.
		backgroundPipView.backgroundView = true;
		// Both views start from the same photo list.
		backgroundPipView.init(imagesPathList, null);
		pip.init(imagesPathList, null);
		
		progressBar.setVisibility(View.GONE);
		progressBar.clearAnimation();
	}
	
	@Override
	public boolean checkIfSpecificTypeIsSelect() {
		if (Settings.getInstance(getApplicationContext()).isPip() && currentMainType == PhotoEditingHelper.PIP) {
			populatePip();
			return true;
		}
		return false;
	}

	@Override
	public void clearSpecificLayout() {
		pipLayout.setVisibility(View.GONE);
		super.clearSpecificLayout();
	}
	
	/**
	 * Makes PIP the main type and rebuilds its tool row with option 1 highlighted and the
	 * previous, next and frame-choice buttons, the same set option 1 gives in populatePipOptions.
	 */
	public void populatePip() {
		toolMenuLayout.setVisibility(View.VISIBLE);
		currentMainType = PhotoEditingHelper.PIP;
		changeMainType(currentMainType);
		
		imgPipOption1.setImageResource(getResources().getIdentifier("icon_picture_in_picture_sel", "drawable", getPackageName()));
		imgPipOption2.setImageResource(getResources().getIdentifier("icon_picture_in_picture2", "drawable", getPackageName()));
		imgPipOption3.setImageResource(getResources().getIdentifier("icon_picture_in_picture3", "drawable", getPackageName()));
		
		refreshAlloptions(PhotoEditingHelper.PIP);
		pipLayout.setVisibility(View.VISIBLE);
		WHAT_IS_SELECTED = PhotoEditingHelper.PIP;
		notifyWhatIsSelectChange(WHAT_IS_SELECTED);
		// Twenty pixels of left padding; setPadding takes raw pixels, not dp.
		pipLayout.setPadding(20, 0, 0, 0);
		getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
		getImageViewByNumber(1, false).setTag(PhotoEditingHelper.PIP_PREVIOUS);
		getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
		if (PhotoEditingHelper.CURRENT_PIP == 1){
			getImageViewByNumber(1, false).setAlpha(127);
		}
		getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
		getImageViewByNumber(2, false).setTag(PhotoEditingHelper.PIP_NEXT);
		getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
		if (PhotoEditingHelper.CURRENT_PIP == numberOfPip){
			getImageViewByNumber(2, false).setAlpha(127);
		}
		getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
		getImageViewByNumber(3, false).setTag(PhotoEditingHelper.PIP_CHOSE);
		getImageViewByNumber(3, false).setVisibility(View.VISIBLE);
		
		toolMenuLayout.setWeightSum(3);
	}
	
	@Override
	public void visibilityToGone() {
		pipLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void selectSpecificType() {
		populatePip();
	}
	
	@Override
	public void clickedOnSomethingElse(View view, int typeClicked) {
		ImageView currentImg = (ImageView) findViewById(view.getId());
		if (typeClicked == PhotoEditingHelper.PIP) {
			refreshAlloptions(typeClicked);
			// This weight sum of 6 is replaced by populatePip further down, which sets 3.
			toolMenuLayout.setWeightSum(6);
			currentImg.setBackgroundResource(R.color.white);
			currentMainType = typeClicked;
			changeMainType(currentMainType);

			if (previousMainType == currentMainType) {
				openDialog(PhotoEditingHelper.PIP_CHOSE, false);
				populatePipOptions(findViewById(R.id.pipOption1));
			}
			populatePip();
		} else if (typeClicked == PhotoEditingHelper.PIP_CHANGE_BACKGROUND) {
			startActivityForResult(new Intent(PhotoPipPhotoEditorActivity.this, MainActivity.class), PhotoEditingHelper.PIP_CHANGE_BACKGROUND);
		} else if (typeClicked == PhotoEditingHelper.PIP_CHANGE_PIP) {
			startActivityForResult(new Intent(PhotoPipPhotoEditorActivity.this, MainActivity.class), PhotoEditingHelper.PIP_CHANGE_PIP);
		} else if (typeClicked == PhotoEditingHelper.PIP_PREVIOUS) {
			// CURRENT_PIP stays within 1..numberOfPip, and it does not move while a layout change
			// is still running. After a step, the opposite button is brought back to full alpha.
			if (PhotoEditingHelper.CURRENT_PIP != 1 && !changeInProgress) {
				PhotoEditingHelper.CURRENT_PIP--;
				changePip();
				getImageViewByTypeInTag(PhotoEditingHelper.PIP_NEXT, false).setAlpha(255);
				if (PhotoEditingHelper.CURRENT_PIP == 1) {
					currentImage.setAlpha(127);
				}
			}
		} else if (typeClicked == PhotoEditingHelper.PIP_NEXT) {
			// Mirror of the previous branch: stops at numberOfPip and restores the previous
			// button's alpha.
			if (PhotoEditingHelper.CURRENT_PIP != numberOfPip && !changeInProgress) {
				PhotoEditingHelper.CURRENT_PIP++;
				changePip();
				getImageViewByTypeInTag(PhotoEditingHelper.PIP_PREVIOUS, false).setAlpha(255);
				if (PhotoEditingHelper.CURRENT_PIP == numberOfPip) {
					currentImage.setAlpha(127);
				}
			}
		} else if (typeClicked == PhotoEditingHelper.PIP_CHOSE) {
			// Opens the chooser and also selects option 1 so its tool row is shown.
			openDialog(PhotoEditingHelper.PIP_CHOSE, false);
			populatePipOptions(findViewById(R.id.pipOption1));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			EditPipAreaView.Img origImg;
			String[] allPath = data.getStringArrayExtra("all_path");
			if (requestCode == PhotoEditingHelper.PIP_CHANGE_BACKGROUND) {
				// The background's last image is reloaded in place and selectedPath follows the
				// new file.
				origImg = backgroundPipView.getLastImage();
				origImg.reloadImage(allPath[0]);
				PhotoEditingHelper.selectedPath = allPath[0];
				// Set before filtering so that the blurred new photo, at filter position 21,
				// becomes the base image for later filters.
				newBackgroundImage = true;
				setImageWithFilter(getApplicationContext(), new GPUImageBoxBlurFilter(), 21);
				backgroundPipView.invalidate();
			}
			else if (requestCode == PhotoEditingHelper.PIP_CHANGE_PIP) {
				origImg = pip.getLastImage();
				origImg.reloadImage(allPath[0]);
				PhotoEditingHelper.selectedPath = allPath[0];
				// The new inner photo starts unfiltered, so its filter position and the static
				// pip_filter are cleared.
				origImg.filterPosition = -1;
				pip_filter = null;
				// imagesPathList now holds just this path, so the next ChangeTask re-creates the
				// inner picture from the new photo.
				imagesPathList.clear();
				imagesPathList.add(allPath[0]);
				pip.invalidate();
			}
		}
	}
	
}
