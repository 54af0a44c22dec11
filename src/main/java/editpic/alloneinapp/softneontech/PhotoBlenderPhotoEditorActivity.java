/*
 * Runs the photo editor in blender mode, where two pictures are combined through a selectable mask
 * shape. onCreate sets the layout and adds a banner ad, initView wires the three mode buttons, and
 * firstInitWindow builds the mask and controller from the center container's size before loading
 * images. The mode buttons switch the shared tool slots between mask controls (previous, next,
 * choose) and per-image controls (swap, filter), recording the choice in the static
 * WHAT_IS_SELECTED and in PhotoEditingHelper.selectedPath. A chosen filter reaches
 * setImageWithFilter, which sends the filtered bitmap to the first or second image according to
 * selectBackground.
 */
package editpic.alloneinapp.softneontech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.blender.EditBlenderController;
import editpic.alloneinapp.softneontech.photoeditorhelpers.blender.EditBlenderMasks;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoBlenderPhotoEditorActivity extends PhotoEditorActivity {

    //LAYOUT
    ImageView tutorial;
    /**
     * Holds the three mode buttons; it is hidden by refreshAlloptions and visibilityToGone and
     * shown again by populateBlender.
     */
    LinearLayout mBlenderLayout;
    ImageView mBlenderOption1;
    ImageView mBlenderOption2;
    ImageView mBlenderOption3;
    /**
     * Shared by all three mode buttons; populateBlenderOptions tells them apart by view id.
     */
    View.OnClickListener blenderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            populateBlenderOptions(view);
        }
    };
    private AdView adView;
    /**
     * Set to true by changesInAspectRatio once the mask has been rebuilt at a new size.
     */
    public boolean changeInAspect = false;

    /**
     * Created only in firstInitWindow, so any code that can run earlier must check it for null, as
     * changesInAspectRatio does.
     */
    public EditBlenderController editBlenderController;
    public ImageView imageForBlander;

    /**
     * Static, so the current mode (blender mask, first image or second image) outlives this
     * activity instance and is shared with anything that reads it.
     */
    public static int WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
    /**
     * Remember the filter position last applied to each picture; onCreate resets both to 38.
     */
    public static int FirstFilterPosition;
    public static int SecondFilterPosition;

    @Override
    public void refreshAlloptions(int type) {
        // Hides the mode bar and resets slots 0 to 6: backgrounds are cleared, and only the slot
        // whose tag matches type gets the selected background.
        mBlenderLayout.setVisibility(View.GONE);

        for (int i = 0; i <= 6; i++) {
            getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
            getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
            getImageViewByNumber(i, false).setAlpha(255);

            if (Integer.valueOf(type) == getImageViewByNumber(i, true).getTag()) {
                getImageViewByNumber(i, true).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected","drawable", getPackageName()));
            }


        }

    }

    @Override
    public void initStaticValues() {
        super.initStaticValues();
        // The mask name is stored once under "Blenderkey" with a default of "blender_1", so later
        // launches start from the stored value.
        if (PhotoEditorActivity.sharedpreferences.contains("Blenderkey")) {
            PhotoEditingHelper.CURRENT_BLENDER = PhotoEditorActivity.sharedpreferences.getString("Blenderkey", "");
        } else {
            shared("Blenderkey", "blender_1");
            PhotoEditingHelper.CURRENT_BLENDER = PhotoEditorActivity.sharedpreferences.getString("Blenderkey", "");
        }

    }
     @Override
     public void onCreate(Bundle savedInstanceState) {
         // Assigned before super.onCreate so the value is already in place when the base class's
         // setup runs.
         displayLayout = R.layout.activity_photo_blender_editor;

         super.onCreate(savedInstanceState);
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // Banner ad from the Facebook ads library, added to the ad container and loaded; every
        // listener callback is empty, so load errors have no visible effect.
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
        // Puts the tool bar into blender mode at startup; this relies on initView having already
        // found mBlenderLayout and the mode buttons.
        populateBlender();
         FirstFilterPosition=38;
         SecondFilterPosition=38;

    }

    @Override
    public void firstInitWindow() {
        // The mask is sized from centerContainer's layout params, so the components must exist
        // before loadImages and before the base window setup runs.
        initBlenderComponents();
        imageForBlander.setVisibility(View.VISIBLE);
        editBlenderController.loadImages();
        super.firstInitWindow();

    }

    public void initBlenderComponents() {

        EditBlenderMasks editBlenderMasks = new EditBlenderMasks(centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height, this);
        imageForBlander = (ImageView) findViewById(R.id.imageForBlander);
        editBlenderController = new EditBlenderController(editBlenderMasks, imageForBlander, this);
        imageForBlander.setOnTouchListener(editBlenderController.onTouchListener);
    }

    /**
     * Switches the main type to blender, marks the blender button as selected, and fills tool
     * slots 1 to 3 with previous, next and choose; the weight sum of 3 shares the bar among those
     * three slots.
     */
    public void populateBlender() {
        toolMenuLayout.setVisibility(View.VISIBLE);
        currentMainType = PhotoEditingHelper.BLENDER;
        changeMainType(currentMainType);
        refreshAlloptions(PhotoEditingHelper.BLENDER);
        mBlenderLayout.setVisibility(View.VISIBLE);
        mBlenderOption1.setImageResource(getResources().getIdentifier("icon_blender_switch_sel","drawable", getPackageName()));
        mBlenderOption2.setImageResource(getResources().getIdentifier("icon_picture1_switch","drawable", getPackageName()));
        mBlenderOption3.setImageResource(getResources().getIdentifier("icon_picture2_switch","drawable", getPackageName()));
        WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
        notifyWhatIsSelectChange(WHAT_IS_SELECTED);
        mBlenderLayout.setPadding(20, 0, 0, 0);
             /*previous blender shape*/
        getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("previous_btn","drawable", getPackageName()));
        getImageViewByNumber(1, false).setTag(PhotoEditingHelper.BLENDER_PREVIOUS);
        getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
          /*blender change shape*/
        getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("next_btn","drawable", getPackageName()));
        getImageViewByNumber(2, false).setTag(PhotoEditingHelper.BLENDER_NEXT);
        getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
         /*chose blend mode!*/
        getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_edit","drawable", getPackageName()));
        getImageViewByNumber(3, false).setTag(PhotoEditingHelper.BLENDER_CHOSE);
        getImageViewByNumber(3, false).setVisibility(View.VISIBLE);
        toolMenuLayout.setWeightSum(3f);


    }

    @Override
    public void initView() {
        // The tutorial overlay appears only while the shared flag is set; TutorialListener clears
        // it on the first tap.
        if (PhotoEditingHelper.DISPLAY_BLENDER_TUTORIAL) {
            tutorial = (ImageView) findViewById(R.id.tutorial);
            tutorial.setImageResource(getResources().getIdentifier("blender_tutorial","drawable", getPackageName()));
            tutorial.setVisibility(View.VISIBLE);
            tutorial.setOnClickListener(new TutorialListener());
        }
        mBlenderLayout = (LinearLayout) findViewById(R.id.blenderLayout);

        mBlenderOption1 = (ImageView) findViewById(R.id.blenderOption1);
        mBlenderOption1.setOnClickListener(blenderClickListener);
        mBlenderOption2 = (ImageView) findViewById(R.id.blenderOption2);
        mBlenderOption2.setOnClickListener(blenderClickListener);
        mBlenderOption3 = (ImageView) findViewById(R.id.blenderOption3);
        mBlenderOption3.setOnClickListener(blenderClickListener);


        // The mode buttons are found and wired before the base class's view setup runs.
        super.initView();
    }

    public void populateBlenderOptions(View v) {
        // All three icons are reset to their unselected form first, so only the tapped button
        // shows the selected icon.
        mBlenderOption1.setImageResource(getResources().getIdentifier("icon_blender_switch","drawable", getPackageName()));
        mBlenderOption2.setImageResource(getResources().getIdentifier("icon_picture1_switch","drawable", getPackageName()));
        mBlenderOption3.setImageResource(getResources().getIdentifier("icon_picture2_switch","drawable", getPackageName()));

        switch (v.getId()) {
            case R.id.blenderOption1: {
                // A tap on the blender button while it is already selected opens the blend mode
                // dialog; the first tap only switches modes.
                if (WHAT_IS_SELECTED == PhotoEditingHelper.BLENDER_SELECT_BLENDER) {
                    openDialog(PhotoEditingHelper.BLENDER_CHOSE,false);
                }

                mBlenderOption1.setImageResource(getResources().getIdentifier("icon_blender_switch_sel","drawable", getPackageName()));
                getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("previous_btn","drawable", getPackageName()));
                getImageViewByNumber(1, false).setTag(PhotoEditingHelper.BLENDER_PREVIOUS);
                getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
                  /*blender change shape*/
                getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("next_btn","drawable", getPackageName()));
                getImageViewByNumber(2, false).setTag(PhotoEditingHelper.BLENDER_NEXT);
                getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
                 /*chose blend mode!*/
                getImageViewByNumber(3, false).setImageResource(getResources().getIdentifier("icon_edit","drawable", getPackageName()));
                getImageViewByNumber(3, false).setTag(PhotoEditingHelper.BLENDER_CHOSE);
                getImageViewByNumber(3, false).setVisibility(View.VISIBLE);

                toolMenuLayout.setWeightSum(3f);
                WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
                notifyWhatIsSelectChange(WHAT_IS_SELECTED);

            }
            break;
            case R.id.blenderOption2: {
                mBlenderOption2.setImageResource(getResources().getIdentifier("icon_picture1_switch_sel","drawable", getPackageName()));
                // Slot 3 is hidden in the picture modes, so the weight sum drops to 2 for the swap
                // and filter slots.
                toolMenuLayout.setWeightSum(2f);
                getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("switch_icon","drawable", getPackageName()));
                getImageViewByNumber(1, false).setTag(PhotoEditingHelper.BLENDER_CHANGE_IMAGES);
                getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
              /*chose filter*/
                getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_filter","drawable", getPackageName()));
                getImageViewByNumber(2, false).setTag(PhotoEditingHelper.FILTER);
                getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
                getImageViewByNumber(3, false).setVisibility(View.GONE);
                PhotoEditingHelper.selectedPath = allPath[0];
                // Marks the first picture as the one setImageWithFilter changes.
                PhotoBlenderPhotoEditorActivity.this.selectBackground = true;
                WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_FIRST_IMAGE;
                notifyWhatIsSelectChange(WHAT_IS_SELECTED);
                // The listener notified above sees allPath[0]. Afterwards the path follows the
                // controller's swap count: an odd numOfChanges makes the first image allPath[1].
                PhotoEditingHelper.selectedPath = allPath[editBlenderController.numOfChanges % 2];

            }
            break;
            case R.id.blenderOption3: {
                mBlenderOption3.setImageResource(getResources().getIdentifier("icon_picture2_switch_sel","drawable", getPackageName()));
                toolMenuLayout.setWeightSum(2f);
                getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("switch_icon","drawable", getPackageName()));
                getImageViewByNumber(1, false).setTag(PhotoEditingHelper.BLENDER_CHANGE_IMAGES);
                getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
              /*chose filter*/
                getImageViewByNumber(2, false).setImageResource(getResources().getIdentifier("icon_filter","drawable", getPackageName()));
                getImageViewByNumber(2, false).setTag(PhotoEditingHelper.FILTER);
                getImageViewByNumber(2, false).setVisibility(View.VISIBLE);
                getImageViewByNumber(3, false).setVisibility(View.GONE);
                PhotoEditingHelper.selectedPath = allPath[1];
                // False sends later filters to the second picture; the path here follows the
                // opposite parity, e.g. numOfChanges 1 gives allPath[0].
                PhotoBlenderPhotoEditorActivity.this.selectBackground = false;
                WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_SECOND_IMAGE;
                notifyWhatIsSelectChange(WHAT_IS_SELECTED);
                PhotoEditingHelper.selectedPath = allPath[(editBlenderController.numOfChanges + 1) % 2];
            }
            break;

        }
    }

    @Override
    public void visibilityToGone() {
        mBlenderLayout.setVisibility(View.GONE);
    }

    @Override
    public void selectSpecificType() {
        populateBlender();
    }

    @Override
    public void clickedOnSomethingElse(View v, int type) {
        // The tapped view is found again by id so its background can be set as the selected item.
        ImageView current = (ImageView) findViewById(v.getId());
        if (type == PhotoEditingHelper.BLENDER) {
            refreshAlloptions(type);
            toolMenuLayout.setWeightSum(6f);
            current.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected","drawable", getPackageName()));
            currentMainType = type;
            changeMainType(currentMainType);

            // A second tap on the blender button, with the main type unchanged, opens the blend
            // mode dialog and reselects the blender mode button.
            if (previousMainType == currentMainType) {
                openDialog(PhotoEditingHelper.BLENDER_CHOSE,false);
                populateBlenderOptions(findViewById(R.id.blenderOption1));
            }

            populateBlender();

        } else if (type == PhotoEditingHelper.BLENDER_CHANGE_IMAGES) {
            // A swap is ignored while another one is still running.
            if (!editBlenderController.changeImgInProgress)
                editBlenderController.changeImages();
        } else if (type == PhotoEditingHelper.BLENDER_PREVIOUS) {
            // Wraps backward: at 0 the field becomes 20 and is then decremented to 19, so the mask
            // passed is 19 and the name is "blender_20".
            if (editBlenderController.editBlenderMasks.blenderType == 0)
                editBlenderController.editBlenderMasks.blenderType = 20;

            PhotoEditingHelper.PREVIOUS_BLENDER = PhotoEditingHelper.CURRENT_BLENDER;
            editBlenderController.changeBlenderMask((--editBlenderController.editBlenderMasks.blenderType));
            PhotoEditingHelper.CURRENT_BLENDER = "blender_" + (editBlenderController.editBlenderMasks.blenderType + 1);

        } else if (type == PhotoEditingHelper.BLENDER_NEXT) {

            PhotoEditingHelper.PREVIOUS_BLENDER = PhotoEditingHelper.CURRENT_BLENDER;
            // The field is incremented and the value passed is taken modulo 20; e.g. 5 becomes 6,
            // mask 6 is shown and the name becomes "blender_7".
            editBlenderController.changeBlenderMask(((++editBlenderController.editBlenderMasks.blenderType) % 20));

            PhotoEditingHelper.CURRENT_BLENDER = "blender_" + (editBlenderController.editBlenderMasks.blenderType + 1);

        } else if (type == PhotoEditingHelper.BLENDER_CHOSE) {

            openDialog(PhotoEditingHelper.BLENDER_CHOSE,false);

            populateBlenderOptions(findViewById(R.id.blenderOption1));
        }
    }


    @Override
    public void changesInAspectRatio() {
        super.changesInAspectRatio();
        // The controller does not exist before firstInitWindow, so aspect changes made earlier are
        // skipped.
        if(editBlenderController!=null) {
            editBlenderController.editBlenderMasks.width = centerContainer.getLayoutParams().width;
            editBlenderController.editBlenderMasks.height = centerContainer.getLayoutParams().height;
            // The mask bitmap is recreated at the container's new size so it matches the new width
            // and height before update redraws.
            editBlenderController.editBlenderMasks.bmapMask = Bitmap.createBitmap(editBlenderController.editBlenderMasks.width, editBlenderController.editBlenderMasks.height, Bitmap.Config.ARGB_4444);
            changeInAspect = true;
            editBlenderController.update();
        }
    }

    @Override
    public boolean checkIfSpecificTypeIsSelect() {
        boolean blender = false;
        // Reports true only when blender is enabled in Settings and the current main type is
        // blender, and in that case it also repopulates the blender tools.
        if (Settings.getInstance(getApplicationContext()).isBlender()) {
            if (currentMainType == PhotoEditingHelper.BLENDER) {
                populateBlender();
                blender = true;
            }
        }
        return blender;
    }

    @Override
    public void setImageWithFilter(Context mContext,GPUImageFilter currentFilter,int position) {
        GPUImage gpuImage = new GPUImage(mContext);
        // Decodes the selected picture sampled to about 250 density units per side, rounded to the
        // nearest pixel; e.g. scale 2 gives 500 by 500.
        Bitmap tmp = ImageEditorHelper.decodeSampledBitmapFromResource(PhotoEditingHelper.selectedPath, (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));

        // Applies the picture's EXIF orientation before filtering so the result is upright.
        tmp = ExifUtil.rotateBitmap(PhotoEditingHelper.selectedPath, tmp);

        gpuImage.setImage(tmp);
        gpuImage.setFilter(currentFilter);
        if (selectBackground) {
            editBlenderController.backImage = gpuImage.getBitmapWithFilterApplied();
            editBlenderController.updateFirst();
            FirstFilterPosition=position;
        } else {
            // Second picture: the filtered bitmap is reported as an image change, copied into the
            // controller and blended, and then the blended result is reported as the image change.
            image = gpuImage.getBitmapWithFilterApplied();
            editorChanges.onImageChange(image);
            editBlenderController.secondImage = image.copy(image.getConfig(), true);
            editBlenderController.updateSecond();
            image = editBlenderController.changeImgBmap.copy(editBlenderController.changeImgBmap.getConfig(), true);
            editorChanges.onImageChange(image);
            editBlenderController.haveChanges = false;
            // Re-blends with the sentinel -1 coordinates and a null argument after clearing
            // haveChanges.
            editBlenderController.changeBlender(-1f, -1f, null);
            SecondFilterPosition=position;
        }

        // Recycled only after both branches have taken their filtered bitmaps from gpuImage.
        tmp.recycle();

        super.setImageWithFilter(mContext,currentFilter,position);
    }

    /**
     * Hides the tutorial overlay on tap and clears the shared flag so initView does not show it
     * again.
     */
    class TutorialListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
            PhotoEditingHelper.DISPLAY_BLENDER_TUTORIAL = false;

        }
    }

}
