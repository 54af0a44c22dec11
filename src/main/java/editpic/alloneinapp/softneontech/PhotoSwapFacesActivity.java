/*
 * Runs the face-swap screen: a banner ad, a face area sized to the shared background image, and
 * buttons to go back, shuffle faces, flip the selected face or continue. The EditFaceSwap
 * singleton holds the state shared with other screens: background, faces, their properties and the
 * rendered result. Static flags on PhotoEditingHelper and EditWorkAreaView are also shared.
 * onCreate looks up the views and calls init to wire the buttons, but faces are placed only on the
 * first window focus, once the area has a measured size. Continue renders the face area to a
 * bitmap, stores it as finalImage and opens PhotoFaceSwapPhotoEditorActivity.
 */
package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditDoubleTapRelativeLayout;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditSwapFaceArea;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap.EditFaceSwap;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.Collections;

public class PhotoSwapFacesActivity extends Activity {
    private AdView adView;
    EditDoubleTapRelativeLayout editDoubleTapRelativeLayout;
    EditSwapFaceArea editSwapFaceArea;
    LinearLayout rootSwapFaces;
    /**
     * Set true only around the loop that re-adds faces in the shuffle case, and false again once
     * that loop ends.
     */
    public boolean shuffleFaces = false;
    ImageView next, shuffle, flipX, flipY,imgBack;
    LinearLayout footer;

    @Override
    public void onBackPressed() {
        // Sets the same shared flag as the back button, so the system back key and the button
        // leave the screen the same way.
        PhotoEditingHelper.backFromSwapFaces = true;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Cleared on every resume so that, after returning from the editor, next can open it
        // again.
        alreadyClicked = false;
        super.onResume();
    }

    View.OnClickListener onClick = new FaceSwapListener();
    /**
     * Blocks a second editor launch from repeated taps on next until the activity resumes.
     */
    boolean alreadyClicked = false;
    /**
     * Makes the face area set up only once, on the first focus change.
     */
    boolean firstIn = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Views have no measured size in onCreate, so getWidth and getHeight would give 0 there;
        // by the first focus they are laid out.
        if (firstIn) {


            // Fit scale that keeps the background's aspect ratio, e.g. area 1080x1200 and
            // background 2000x1000 give min(0.54, 1.2) = 0.54.
            float scale = Math.min((float) editSwapFaceArea.getWidth() / EditFaceSwap.getInstance().backgroundImage.getWidth(), (float) editSwapFaceArea.getHeight() / EditFaceSwap.getInstance().backgroundImage.getHeight());

            // With scale 0.54 the container becomes 1080x540 and is centered, so the background is
            // shown undistorted.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (EditFaceSwap.getInstance().backgroundImage.getWidth() * scale), (int) (EditFaceSwap.getInstance().backgroundImage.getHeight() * scale));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            editDoubleTapRelativeLayout.setLayoutParams(params);

            editSwapFaceArea.setBackgroundDrawable(new BitmapDrawable(getResources(), EditFaceSwap.getInstance().backgroundImage));


            // allFaces and editFaceProperties are parallel lists: index i pairs a face with its
            // properties, so the properties list must be at least as long.
            for (int i = 0; i < EditFaceSwap.getInstance().allFaces.size(); i++) {
                editSwapFaceArea.addImage(EditFaceSwap.getInstance().allFaces.get(i), EditFaceSwap.getInstance().editFaceProperties.get(i));
            }

            editDoubleTapRelativeLayout.invalidate();
            editSwapFaceArea.invalidate();
        }

        // Cleared after the first call whatever the result, so later focus changes never add the
        // faces again.
        firstIn = false;
    }

/**
 * Gives each button its drawable, looked up by name at runtime, and the shared click listener, and
 * shows the tutorial overlay when enabled.
 */
public void init(){

    imgBack = (ImageView) findViewById(R.id.back);
    imgBack.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
    imgBack.setOnClickListener(onClick);

    shuffle = (ImageView) findViewById(R.id.shuffle);
    shuffle.setImageResource(getResources().getIdentifier("face_swap", "drawable", getPackageName()));
    shuffle.setOnClickListener(onClick);

    // With fewer than two faces no order can move every face off its own position, so shuffle is
    // hidden.
    if (EditFaceSwap.getInstance().allFaces.size() < 2) {
        shuffle.setVisibility(View.GONE);
    }



    flipX = (ImageView) findViewById(R.id.flipX);
    flipX.setImageResource(getResources().getIdentifier("icon_flip_y", "drawable", getPackageName()));
    flipX.setOnClickListener(onClick);

    flipY = (ImageView) findViewById(R.id.flipY);
    flipY.setImageResource(getResources().getIdentifier("icon_flip_x", "drawable", getPackageName()));
    flipY.setOnClickListener(onClick);


    next = (ImageView) findViewById(R.id.next);
    next.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
    next.setOnClickListener(onClick);

    footer = (LinearLayout) findViewById(R.id.footer);
    footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

    // The tutorial image hides itself on tap, and showZoomTutorial is raised in the shared state.
    if (EditFaceSwap.getInstance().showTutorial) {


        ((ImageView) findViewById(R.id.tutorial)).setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
        findViewById(R.id.tutorial).setOnClickListener(new TutorialListener());

        EditFaceSwap.getInstance().showZoomTutorial = true;
    }

}


    // Reshuffles until no face stays at its original position
    private void shuffleElements() {

        // Shuffles the shared properties list in place while allFaces keeps its order, so each
        // face is later paired with another face's properties.
        Collections.shuffle(EditFaceSwap.getInstance().editFaceProperties);

        for (int i = 0; i < EditFaceSwap.getInstance().editFaceProperties.size(); i++) {

            // A hit means an entry landed back at its own index; the whole shuffle is redone
            // recursively and the break ends this scan. About 1 in e shuffles move every entry, so
            // a few tries are usually enough.
            if (EditFaceSwap.getInstance().editFaceProperties.get(i).realPosition == i) {
                shuffleElements();
                break;
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_swap_faces);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

        // Banner placement id comes from a string resource; the listener callbacks below do
        // nothing.
        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        });

        rootSwapFaces = (LinearLayout) findViewById(R.id.rootSwapFaces);
        rootSwapFaces.setBackgroundResource(R.drawable.sub_footer);


        editDoubleTapRelativeLayout = (EditDoubleTapRelativeLayout) findViewById(R.id.container);

        editSwapFaceArea = (EditSwapFaceArea) findViewById(R.id.swapFaceArea);
        editSwapFaceArea.setListener(editDoubleTapRelativeLayout);

// Runs after the face area and container are found, as the listeners set up there use the views.
init();


    }


    /**
     * Toggles the selected face's flipX or flipY flag, mirrors its bitmap with a scale matrix, and
     * swaps the face in the area for the mirrored copy.
     */
    private void flip(int type) {
        try {
            // Does nothing when no face is selected.
            if (editSwapFaceArea.isImageSelected()) {
                EditSwapFaceArea.Img image = editSwapFaceArea.getSelectedImage();

                String path = image.path;
                Matrix matrix = new Matrix();

                if (type == PhotoEditingHelper.FLIPX) {
                    // preScale(-1, 1) mirrors left-right; toggling the flag means two flips bring
                    // the face back to how it started.
                    matrix.preScale(-1.0f, 1.0f);

                    if (image.flipX) {
                        image.flipX = false;
                    } else {
                        image.flipX = true;
                    }

                } else {
                    matrix.preScale(1.0f, -1.0f);

                    if (image.flipY) {
                        image.flipY = false;
                    } else {
                        image.flipY = true;
                    }

                }

                EditWorkAreaView.lastValues = true;


                // nativeBitmap keeps the bitmap from before the first flip; later flips skip this,
                // so it is never overwritten.
                if(image.nativeBitmap==null){
                    image.nativeBitmap =image.bMap.copy(image.bMap.getConfig(), true);
                }

                image.bMap = Bitmap.createBitmap(image.bMap.copy(image.bMap.getConfig(), true), 0, 0, image.bMap.getWidth(), image.bMap.getHeight(), matrix, true);


                // The mirrored copy is added before the old entry is removed, and selectLastImage
                // then selects the last-added entry.
                editSwapFaceArea.addImage(image.bMap.copy(image.bMap.getConfig(), true), image, image.charObject);
                editSwapFaceArea.removeImage(image);
                editSwapFaceArea.invalidate();
                editSwapFaceArea.selectLastImage();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the view into a new bitmap through its drawing cache, restoring the cache settings
     * it changes.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        // A background color of 0 is fully transparent; when the old color was not 0 the existing
        // cache was built with it and is destroyed so the rebuild uses transparency.
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // Null goes back to the caller, so finalImage can end up null.
        if (cacheBitmap == null) {
            return null;
        }

        // Copied because the cache bitmap is released by destroyDrawingCache just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }


    /**
     * Dispatches on the clicked view's id for the back, shuffle, flip and next buttons.
     */
    class FaceSwapListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back:
                    PhotoEditingHelper.backFromSwapFaces = true;
                    finish();

                    break;
                case R.id.shuffle:
                    // Clears the area, reorders the properties, then re-adds every face with its
                    // new properties.
                    editSwapFaceArea.removeAllImages();
                    shuffleElements();
                    editSwapFaceArea.setEditorActivity(PhotoSwapFacesActivity.this);
                    shuffleFaces = true;
                    for (int i = 0; i < EditFaceSwap.getInstance().allFaces.size(); i++) {
                        editSwapFaceArea.addImage(EditFaceSwap.getInstance().allFaces.get(i), EditFaceSwap.getInstance().editFaceProperties.get(i));
                    }

                    shuffleFaces = false;

                    break;

                case R.id.flipX:

                    flip(PhotoEditingHelper.FLIPX);

                    break;
                case R.id.flipY:

                    flip(PhotoEditingHelper.FLIPY);

                    break;
                case R.id.next:

                    // While zoomed, next only calls doubleTapped; saving needs a second tap once
                    // the area is no longer zoomed.
                    if (editSwapFaceArea.isZoomed) {

                        editSwapFaceArea.doubleTapped();

                    } else {

                        if (!alreadyClicked) {
                            alreadyClicked = true;

                            // Sets the collage setting to true before the editor opens.
                            Settings.getInstance(getApplicationContext()).setCollage(true);
                            EditFaceSwap.getInstance().finalImage = getViewBitmap(editSwapFaceArea);

                            startActivity(new Intent(PhotoSwapFacesActivity.this, PhotoFaceSwapPhotoEditorActivity.class));
                            // Stores this activity in the shared helper right after the editor is
                            // started.
                            PhotoEditingHelper.getInstance().mPhotoSwapFacesActivity = PhotoSwapFacesActivity.this;

                        }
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

}
