/*
 * Lets the user mark faces on the first chosen photo and turns each marker into a cut-out face for
 * the swap screen. onCreate works out a size factor from the screen and decodes a downsampled copy
 * of the photo. The first window-focus event passes that copy through ExifUtil.rotateBitmap, fits
 * the container to it and gives it to the face area. Add and delete clicks change the marker
 * count, and the next button stays dimmed until there are two markers. On next, getAllCroppedFaces
 * stores a masked face and placement data per marker in the shared EditFaceSwap instance, ordered
 * so no face keeps its own slot, and the swap screen starts once the StartApp ad is hidden or not
 * shown.
 */
package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditDoubleTapRelativeLayout;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditFaceArea;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceProperties;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoSelectFacesActivity extends Activity 
{
	
	public ImageView backImgView;
	public ImageView imgDeleteFace;
	public ImageView imgAddFace;
	public ImageView next;
	public String[] allImgPath;
    Bitmap bmap;
    /**
     * Reused in getAllCroppedFaces to hold the marker whose geometry is being copied into
     * EditFaceProperties.
     */
    EditFaceArea.Img image;
    /**
     * Display density, doubled on screens over 9 inches diagonal or multiplied by 1.5 over 6
     * inches; set by setScale and used to size the decoded photo.
     */
    float scale;
    EditDoubleTapRelativeLayout container;
    EditFaceArea editFaceArea;
    LinearLayout footer;
    

    
    /**
     * DST_ATOP keeps the canvas content where the newly drawn bitmap overlaps it and fills the
     * newly drawn bitmap only where the canvas was empty.
     */
    Xfermode dstAtop=new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
    
    Canvas mCanvas;
    Paint mPaint;
    Matrix matrix;
	
	/**
	 * Makes the layout work in onWindowFocusChanged run only once, because focus can be gained
	 * many times while the activity lives.
	 */
	boolean firstIn = true;
	Bitmap mask = null;
	
	/**
	 * Blocks a second tap on next from cropping again and starting the swap screen twice; cleared
	 * in onResume so the button works again after returning.
	 */
	boolean alreadyClicked=false;


    View.OnClickListener onClick = new FaceClickListener();
    Bitmap faceBmap = null;
    /**
     * Makes the two-face warning toast appear at most once per activity instance.
     */
    boolean showToast=true;




    Xfermode srcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    Bitmap backgroundmaskOfNextScreen = null;

    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    private LinearLayout adView;

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Show Native Banner  Advertisement
     */

    public void ShowNativeBanner() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if(nativeBannerAd == null || nativeBannerAd != ad){
                    return;
                }

                // Inflate Native Banner Ad into Container
                nativeBannerAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(PhotoSelectFacesActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                nativeBannerAdContainer.addView(adView);

                // Add the AdChoices icon.
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(PhotoSelectFacesActivity.this, nativeBannerAd, true);
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action button react to clicks; the icon view shows
                // the ad icon.
                nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
    	// The shared editor state is reset and isBackFromFaceSelect is set before MainActivity
    	// starts, so that screen can see it came from here; super then finishes this activity.
    	PhotoEditingHelper.isStartedFromEditor=false;
    	PhotoEditingHelper.resetToDefaults();


        Intent i=new Intent(this,MainActivity.class);
        PhotoEditingHelper.isBackFromFaceSelect=true;
    	startActivity(i);
    	super.onBackPressed();
    }
    
    @Override
    public void onResume() {
    	alreadyClicked=false;
    	
    	// The flag is only cleared here; this screen takes no other action when coming back from
    	// the swap screen.
    	if(PhotoEditingHelper.backFromSwapFaces){
    		PhotoEditingHelper.backFromSwapFaces=false;
    	}
    	super.onResume();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select_faces);

        // setScale must run before the decode below, since the requested size depends on scale.
        setScale();
        init();
        allImgPath = getIntent().getStringArrayExtra("all_path");

        // The target size is rounded to the nearest pixel: with scale 3.0, 125 * 3.0 + 0.5 =
        // 375.5, which becomes 375 by 375.
        bmap = ImageEditorHelper.decodeSampledBitmapFromResource(allImgPath[0],(int)(125 * scale +0.5f),(int)(125 * scale +0.5f));
    }
    
    public void setScale(){
        // The diagonal in pixels divided by densityDpi gives a size in inches. For 1600 by 2560 at
        // 320 dpi the diagonal is about 3019 pixels, or 9.43 inches, so density 2.0 becomes 4.0.
        // For 1080 by 1920 at 480 dpi it is about 4.59 inches, so density 3.0 stays.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        double width = metrics.widthPixels;
        double height = metrics.heightPixels;

        double widthSquared = Math.pow(width, 2);
        double heightSquared = Math.pow(height, 2);

        double screenInches = Math.sqrt(widthSquared + heightSquared);
        screenInches = screenInches / metrics.densityDpi;

        scale = metrics.density;

        if(screenInches>9.0){
            scale = scale * 2;
        }
        else if(screenInches>6.0){
            scale = (float)(scale * 1.5);
        }
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
    	// The container only has a measured size once the window has focus, so fitting it to the
    	// photo is done here rather than in onCreate.
    	if (firstIn) {
    		bmap = ExifUtil.rotateBitmap(allImgPath[0], bmap);

            // Takes the smaller of the two ratios so the whole photo fits. A 1080 by 1500
            // container and a 2000 by 1000 photo give min(0.54, 1.5) = 0.54, so the container
            // becomes 1080 by 540 and is centred.
            float s = Math.min((float)container.getWidth()/bmap.getWidth(),(float)container.getHeight()/bmap.getHeight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(bmap.getWidth()* s), (int)(bmap.getHeight()*s));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);

            editFaceArea.invalidate();
            container.invalidate();
            // The face area gets the same rotated bitmap both as its data and as its background
            // drawable, so markers are placed over exactly what is shown.
            editFaceArea.setBitmap(bmap); 
            Drawable d = new BitmapDrawable(getResources(), bmap);
            editFaceArea.setBackgroundDrawable(d);
            super.onWindowFocusChanged(hasFocus);
		}
            firstIn = false;
    }

	public void init(){
		container = (EditDoubleTapRelativeLayout)findViewById(R.id.container);
		editFaceArea = (EditFaceArea)findViewById(R.id.faceArea);
		
		// The container is registered as the face area's listener, which ties the face area's
		// double tap and zoom to the EditDoubleTapRelativeLayout.
		editFaceArea.setListener(container);
		
		backImgView = (ImageView)findViewById(R.id.back);
		// Every image here is looked up by drawable name at runtime through getIdentifier rather
		// than by a compiled R.drawable id.
		backImgView.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));	
		backImgView.setOnClickListener(onClick);

		next = (ImageView)findViewById(R.id.next);
		next.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
		next.setOnClickListener(onClick);

        imgAddFace = (ImageView)findViewById(R.id.addFace);
        imgAddFace.setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
        imgAddFace.setOnClickListener(onClick);

        imgDeleteFace = (ImageView)findViewById(R.id.deleteFace);
        imgDeleteFace.setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        imgDeleteFace.setOnClickListener(onClick);


        footer = (LinearLayout)findViewById(R.id.footer);
		footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));
		
		// The tutorial image is set up only while EditFaceSwap asks for it, and then the zoom
		// tutorial is flagged for later screens.
		if(EditFaceSwap.getInstance().showTutorial){
			((ImageView)findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
			findViewById(R.id.tutorial).setOnClickListener(new TutorialListener());
			EditFaceSwap.getInstance().showZoomTutorial=true;
		}
	}
	
	/**
	 * Scales bmap to fit the canvas, anchored at the top-left, and returns the factor. A 500 by
	 * 500 canvas with a 1000 by 2000 photo gives min(0.5, 0.25) = 0.25, so the photo is drawn into
	 * a 250 by 500 rectangle.
	 */
	public double drawBitmap(Canvas canvas, Paint paint){
		double bmapWidth = bmap.getWidth();
		double bmapHeight = bmap.getHeight();
		double s = Math.min((float)canvas.getWidth()/bmapWidth, (float)canvas.getHeight()/bmapHeight);
		
		Rect bmapRect = new Rect(0, 0, (int)(bmapWidth*s), (int)(bmapHeight*s));
		
		canvas.drawBitmap(bmap, null, bmapRect, paint);
		return s;
	}
	
	class FaceClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.addFace:
				// Each new marker is a fresh decode of the face_select drawable.
				Bitmap faceMarker = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("face_select", "drawable", getPackageName()));
                editFaceArea.addImage(faceMarker, null);
                // The next button is fully opaque at two or more markers and half transparent (127
                // of 255) below that, as a cue that two faces are needed.
                if(editFaceArea.getNumOfImages()>=2){
                	next.setAlpha(255);
                }
                else next.setAlpha(127);
				break;
			case R.id.deleteFace:
                editFaceArea.removeSelected();
                editFaceArea.invalidate();
                if(editFaceArea.getNumOfImages()>=2){
                	next.setAlpha(255);
                }
                else next.setAlpha(127);
				break;
            case R.id.back:
            	PhotoEditingHelper.isStartedFromEditor=false;
            	PhotoEditingHelper.resetToDefaults();


                Intent i=new Intent(PhotoSelectFacesActivity.this,MainActivity.class);
                PhotoEditingHelper.isBackFromFaceSelect=true;
            	startActivity(i);
            	finish();
            	break;
            case R.id.next:
            	// While zoomed, the first tap on next only undoes the zoom through doubleTapped,
            	// so the crop always reads the unzoomed layout.
            	if(editFaceArea.isZoomed){
            		editFaceArea.doubleTapped();
            		return;
            	}
            	if(editFaceArea.getNumOfImages()<2){
            		if(showToast)
                Toast.makeText(PhotoSelectFacesActivity.this, getString(R.string.min2FacesMessage), Toast.LENGTH_SHORT).show();
            		showToast=false;

                }
                else{
                	if(alreadyClicked) return;
                	alreadyClicked=true;
                    getAllCroppedFaces();

                    // The shared helper keeps a reference to this activity so later screens can
                    // reach it.
                    PhotoEditingHelper.getInstance().mPhotoSelectFacesActivity=PhotoSelectFacesActivity.this;
                    // The swap screen is started both when the ad closes and when it cannot be
                    // shown, so the flow goes on either way.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(PhotoSelectFacesActivity.this,PhotoSwapFacesActivity.class));
                        }
                        @Override public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {}
                        @Override public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {}
                         @Override public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                             startActivity(new Intent(PhotoSelectFacesActivity.this,PhotoSwapFacesActivity.class));
                        }
                    });
                }
            	break;
			}
		}
		
		
	}
	
	class TutorialListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			v.setVisibility(View.GONE);			
		}
	}
	
	public void getAllCroppedFaces(){
		// Both shared lists are cleared first, so pressing next again after coming back replaces
		// the faces instead of appending to them.
		EditFaceSwap.getInstance().allFaces.clear();
		EditFaceSwap.getInstance().editFaceProperties.clear();
		int numOfFaces = editFaceArea.getNumOfImages();
		
		Log.i("TAG", "Broj lica je "+numOfFaces);
		
		for (int i = 0; i < numOfFaces; i++) {
			// mask and faceBmap are fields that are overwritten on each pass. Only the last pass's
			// bitmaps are recycled after the loop.
			mask=editFaceArea.getBitmapMaskForImg(i);

            // The face bitmap takes the mask's size, so drawBitmap below fits the whole photo into
            // the mask's dimensions.
            faceBmap= Bitmap.createBitmap(mask.getWidth(),mask.getHeight(), Bitmap.Config.ARGB_4444);

            mCanvas=new Canvas(faceBmap);
            mPaint= new Paint();
            matrix=new Matrix();
            mPaint.setFilterBitmap(true);		
            // Dithering is turned off and bitmap filtering on, so the photo is smoothed when
            // scaled into the mask's size.
            mPaint.setDither(false);				
            // The mask is drawn first so the SRC_ATOP mode held in srcAtop keeps the photo only
            // where the mask has pixels; everything outside the face stays transparent.
            mCanvas.drawBitmap(mask, matrix, mPaint);	
            mPaint.setXfermode(srcAtop);
            drawBitmap(mCanvas,mPaint);

			// A copy is passed on because faceBmap is recycled after the loop and must not back a
			// stored face.
			EditFaceSwap.getInstance().allFaces.add(editFaceArea.cropOnlyFace(faceBmap.copy(faceBmap.getConfig(),true),i)); 
			
			image = editFaceArea.getImage(i);
			// The last argument stores each face's index as realPosition, which the reordering
			// below compares against list positions.
			EditFaceSwap.getInstance().editFaceProperties.add(new EditFaceProperties(image.getWidth(), image.getHeight(), image.getCenterX(), image.getCenterY(), 
					image.getScaleX(), image.getScaleY(), image.getAngle(), image.getMinX(), image.getMaxX(), image.getMinY(), image.getMaxY(), i));
		}
		// With exactly two faces the placement data is swapped directly, so each face takes the
		// other's position. Any other count goes through shuffleElements; from the next button
		// that means three or more.
		if(numOfFaces == 2){
			EditFaceProperties temp = EditFaceSwap.getInstance().editFaceProperties.get(0); 
			EditFaceSwap.getInstance().editFaceProperties.set(0, EditFaceSwap.getInstance().editFaceProperties.get(1));
			EditFaceSwap.getInstance().editFaceProperties.set(1, temp);
		}
		else shuffleElements();
		
		// The swap screen gets the same decoded photo object as its background, not a copy.
		EditFaceSwap.getInstance().backgroundImage = bmap;
        if(mask!=null){ mask.recycle(); mask=null;}
        if(faceBmap!=null) {faceBmap.recycle(); faceBmap=null;}

	}
	
	/**
	 * Draws the mask at full size, then the fitted photo with DST_ATOP, so the mask stays where
	 * the photo covers it and the photo shows where the mask was empty. It reads the mask field,
	 * so a mask must be set when it is called.
	 */
	public void setBackgroundBitmapFornextScreen(){
		// The target bitmap is created once at the mask's size and redrawn on later calls.
		if(backgroundmaskOfNextScreen==null)
		backgroundmaskOfNextScreen= Bitmap.createBitmap(mask.getWidth(),mask.getHeight(), Bitmap.Config.ARGB_4444);
		
		Canvas mCanvas=new Canvas(backgroundmaskOfNextScreen);
        Paint mPaint= new Paint();
        Matrix matrix=new Matrix();

        mPaint.setFilterBitmap(true);		
        mPaint.setDither(false);				
        mCanvas.drawBitmap(mask, matrix, mPaint);	
        mPaint.setXfermode(dstAtop);
        drawBitmap(mCanvas,mPaint);
	}

	// Reshuffles until no face stays at its original position.
	private void shuffleElements(){
		// Each pass shuffles the whole list again and checks every slot. If any realPosition
		// equals its index, the method calls itself and starts over until every face has moved.
		Collections.shuffle(EditFaceSwap.getInstance().editFaceProperties);
		for (int i = 0; i < EditFaceSwap.getInstance().editFaceProperties.size(); i++) {
			if(EditFaceSwap.getInstance().editFaceProperties.get(i).realPosition == i){
				shuffleElements();
				break;
			}
		}
	}

}
