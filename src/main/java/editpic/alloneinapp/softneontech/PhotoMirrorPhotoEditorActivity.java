/*
 * Hosts the mirror editing mode on top of PhotoEditorActivity and shows a native banner ad. When
 * Settings reports mirror mode, the view is built for it: the photo is decoded small, handed to
 * EditMirrorsController together with the center container's size, and laid out inside
 * mirrorHolderView as the mirror numbered by PhotoEditingHelper.CURRENT_MIRROR. Toolbar slots
 * carry tags (previous, next, choose, filter), and clickedOnSomethingElse dispatches on those tags
 * to step the mirror number or open dialogs. The current and previous mirror numbers and the
 * selected path live as statics in PhotoEditingHelper, so every method here reads and writes the
 * same shared state. Each rebuild is skipped while the controller's CHANGE_IN_PROGRESS flag is
 * set.
 */
package editpic.alloneinapp.softneontech;

import android.content.Context;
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

import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ImageEditorHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.mirror.EditMirrorsController;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoMirrorPhotoEditorActivity extends PhotoEditorActivity{

    /**
     * Created in initView before super.initView runs, so it exists before any method here that
     * rebuilds the mirror layout.
     */
    EditMirrorsController editMirrorsController;
    RelativeLayout mirrorHolderView;
    /**
     * Static list position of the last applied filter. onCreate resets it to -1 and
     * setImageWithFilter overwrites it, so it outlives any single activity instance.
     */
    public static int MIRROR_FILTER_POSITION = -1;


    /*======================================== FB NATIVE BANNER =================================================*/
    private LinearLayout adView;
    /**
     * Replaced on every ShowNativeBanner call; onAdLoaded compares callbacks against this field to
     * drop results for older requests.
     */
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    @Override
    public void ShowNativeBanner() {
        //Facebook banner
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        // Only onAdLoaded does work; the other callbacks are empty, so a failed load leaves the
        // container untouched.
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            // Builds the banner only for the ad instance still held in the field, and unregisters
            // it first so its earlier view bindings are released before rebinding.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    // Ignore ads other than the current one
                    return;
                }
                // Unregister last ad
                nativeBannerAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
                LayoutInflater inflater = LayoutInflater.from(PhotoMirrorPhotoEditorActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                // The inflate call passes attachToRoot false, so the view is added here
                // explicitly; calling it again adds a second banner to the same container.
                nativeBannerAdContainer.addView(adView);

                // Add the AdChoices icon
                RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(PhotoMirrorPhotoEditorActivity.this, nativeBannerAd, true);
                // Index 0 puts the AdChoices icon first inside its container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the row when the ad has
                // no call to action.
                nativeAdCallToAction.setVisibility(
                        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are passed as clickable; the icon
                // view is passed separately as the ad's icon.
                nativeBannerAd.registerViewForInteraction(
                        adView,
                        nativeAdIconView,
                        clickableViews);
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
    /*======================================== FB NATIVE BANNER =================================================*/
    @Override
    public void initView(){
        mirrorHolderView = findViewById(R.id.mirrorHolder);
        editMirrorsController = new EditMirrorsController(getApplicationContext());

        // The holder starts hidden unless mirror mode is on, and it is made visible before
        // super.initView runs.
        if (Settings.getInstance(getApplicationContext()).isMirror())
        {
            mirrorHolderView.setVisibility(View.VISIBLE);
        }
        super.initView();
    }

    public void initStaticValues()
    {
        super.initStaticValues();
        // Every fresh start resets the shared mirror index to 1, the first mirror.
        PhotoEditingHelper.CURRENT_MIRROR=1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the superclass sees this layout id when the base setup
        // runs.
        displayLayout = R.layout.activity_photo_mirror_editor;
        super.onCreate(savedInstanceState);

        // The toolbar is only turned into the mirror toolbar in mirror mode; otherwise the base
        // editor's menu stays as it is.
        if (Settings.getInstance(getApplicationContext()).isMirror())
        {
            initMirrorComponents();
            populateMirror();
        }
        // Clears any filter position left over from an earlier instance, because the field is
        // static.
        MIRROR_FILTER_POSITION = -1;

    }


    @Override
    public void firstInitWindow() {
        mirrorHolderView.setVisibility(View.VISIBLE);
        // The target size is 250 scaled by the density factor and rounded: with scale 2.0, 250 ×
        // 2.0 + 0.5 = 500.5, which truncates to 500 pixels.
        image = ImageEditorHelper.decodeSampledBitmapFromResource(allPath[0], (int) (250 * scale + 0.5f), (int) (250 * scale + 0.5f));
        image = ExifUtil.rotateBitmap(allPath[0], image);

        // Resets to the first mirror again, because the index is static and may still hold a value
        // from an earlier session.
        PhotoEditingHelper.CURRENT_MIRROR = 1;
        // Skipped while the controller reports a change in progress, so two rebuilds never
        // overlap. The progress bar below is still hidden either way.
        if (!editMirrorsController.CHANGE_IN_PROGRESS)
        {
            editMirrorsController.setViewByMirrorType(mirrorHolderView, PhotoEditingHelper.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            // The controller's touch listener becomes the holder's touch handler, so gestures on
            // the mirror go straight to the controller.
            mirrorHolderView.setOnTouchListener(editMirrorsController.mOnTouchListener);
            editMirrorsController.refreshAll(mirrorHolderView);
        }
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * Rebuilds the layout for whatever CURRENT_MIRROR now holds, then re-dims the toolbar buttons
     * to match it.
     */
    public void changeMirror()
    {
        if (!editMirrorsController.CHANGE_IN_PROGRESS)
        {
            editMirrorsController.setViewByMirrorType(mirrorHolderView, PhotoEditingHelper.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
            mirrorHolderView.requestLayout();
            editMirrorsController.refreshAll(mirrorHolderView);

            // Walks the first six toolbar slots. The previous button is dimmed to 127 of 255 at
            // mirror 1, the next button is dimmed at the last mirror, and every other slot is
            // fully opaque.
            for (int i=0; i<6; i++)
            {
                // The mirror count comes from the numOfMirrors string resource and is parsed with
                // Integer.valueOf; a non-numeric value throws NumberFormatException.
                if (getImageViewByNumber(i, false).getTag() == Integer.valueOf(PhotoEditingHelper.MIRROR_PREVIOUS) && PhotoEditingHelper.CURRENT_MIRROR == 1)
                    getImageViewByNumber(i, false).setAlpha(127);
                else if (getImageViewByNumber(i, false).getTag() == Integer.valueOf(PhotoEditingHelper.MIRROR_NEXT) && PhotoEditingHelper.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors)))
                    getImageViewByNumber(i, false).setAlpha(127);
                else
                    getImageViewByNumber(i, false).setAlpha(255);
            }
        }
    }


    @Override
    public void initMirrorComponents(){
    }

    /**
     * Rewrites toolbar slots 1 to 4 as previous, next, choose and filter. Their tags are what
     * clickedOnSomethingElse later dispatches on.
     */
    public void populateMirror()
    {
        toolMenuLayout.setVisibility(View.VISIBLE);
        currentMainType = PhotoEditingHelper.MIRROR;
        changeMainType(currentMainType);

        refreshAlloptions(PhotoEditingHelper.MIRROR);
        WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
        notifyWhatIsSelectChange(WHAT_IS_SELECTED);
        // Drawables are looked up by name at run time through getIdentifier rather than through R
        // constants.
        getImageViewByNumber(1,false).setImageResource(getResources().getIdentifier("previous_btn", "drawable", getPackageName()));
        getImageViewByNumber(1,false).setTag(PhotoEditingHelper.MIRROR_PREVIOUS);
        getImageViewByNumber(1,false).setVisibility(View.VISIBLE);
        // The previous button starts dimmed at the first mirror, since there is nothing before it.
        if (PhotoEditingHelper.CURRENT_MIRROR==1)
            getImageViewByNumber(1,false).setAlpha(127);

        getImageViewByNumber(2,false).setImageResource(getResources().getIdentifier("next_btn", "drawable", getPackageName()));
        getImageViewByNumber(2,false).setTag(PhotoEditingHelper.MIRROR_NEXT);
        getImageViewByNumber(2,false).setVisibility(View.VISIBLE);
        // The next button starts dimmed when the current mirror is already the last one.
        if (PhotoEditingHelper.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors)))
            getImageViewByNumber(2,false).setAlpha(127);

        getImageViewByNumber(3,false).setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
        getImageViewByNumber(3,false).setTag(PhotoEditingHelper.MIRROR_CHOSE);
        getImageViewByNumber(3,false).setVisibility(View.VISIBLE);

        getImageViewByNumber(4,false).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
        getImageViewByNumber(4,false).setTag(PhotoEditingHelper.MIRROR_FILTER);
        getImageViewByNumber(4,false).setVisibility(View.VISIBLE);

        // A weight sum of 4 matches the four mirror buttons; clickedOnSomethingElse sets 6 before
        // calling this, and this call overrides it.
        toolMenuLayout.setWeightSum(4);
        getImageViewByNumber(0,true).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
    }

    /**
     * Decodes selectedPath afresh each time instead of filtering the current image, so a new
     * filter replaces the old one rather than stacking on it.
     */
    public void setImageWithFilter(final Context mContext, final GPUImageFilter filter, final int position)
    {
        GPUImage mImage = new GPUImage(mContext);
        // Uses the same density-scaled size as firstInitWindow, so the filtered bitmap matches the
        // one the mirror was first built from.
        mImage.setImage(ExifUtil.rotateBitmap(PhotoEditingHelper.selectedPath, ImageEditorHelper.decodeSampledBitmapFromResource(PhotoEditingHelper.selectedPath, (int)(250*scale+0.5f), (int)(250*scale+0.5f))));
        mImage.setFilter(filter);
        image = mImage.getBitmapWithFilterApplied();


        // The old index is recorded before the rebuild. Unlike the other rebuild paths, this one
        // does not check CHANGE_IN_PROGRESS.
        PhotoEditingHelper.PREVIOUS_MIRROR = PhotoEditingHelper.CURRENT_MIRROR;
        editMirrorsController.setViewByMirrorType(mirrorHolderView, PhotoEditingHelper.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
        mirrorHolderView.requestLayout();
        editMirrorsController.refreshAll(mirrorHolderView);


        // The list position is stored only after the bitmap and layout are rebuilt.
        MIRROR_FILTER_POSITION = position;
    }



    /**
     * Returns true, and repopulates the mirror toolbar, only when mirror mode is on and the mirror
     * type is the current main type.
     */
    @Override
    public boolean checkIfSpecificTypeIsSelect(){
        boolean answer = false;

        if (Settings.getInstance(getApplicationContext()).isMirror() && currentMainType == PhotoEditingHelper.MIRROR)
        {
            populateMirror();
            answer = true;
        }

        return answer;
    }

    @Override
    public void clickedOnSomethingElse(View mView, int tag)
    {
        // Looks the view up again by its id and casts it to ImageView; the cast fails if that id
        // belongs to another kind of view.
        ImageView imageSelected = (ImageView) findViewById(mView.getId());

        // Tapping the mirror main button selects that type. A second tap on the already-active
        // type also opens the chooser dialog.
        if (tag == PhotoEditingHelper.MIRROR)
        {
            refreshAlloptions(tag);
            visibilityToGone();
            toolMenuLayout.setWeightSum(6);
            imageSelected.setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
            currentMainType = tag;
            changeMainType(currentMainType);

            // previousMainType is compared after changeMainType has run, so this depends on how
            // the superclass updates it.
            if (previousMainType == currentMainType)
            {
                openDialog(PhotoEditingHelper.MIRROR_CHOSE, false);
            }

            populateMirror();
        }
        else if (tag == PhotoEditingHelper.MIRROR_CHOSE)
        {
            openDialog(PhotoEditingHelper.MIRROR_CHOSE, false);
        }
        else if (tag == PhotoEditingHelper.MIRROR_PREVIOUS)
        {
            // The old index is stored even when the step below does not happen, for example when
            // already at mirror 1.
            PhotoEditingHelper.PREVIOUS_MIRROR = PhotoEditingHelper.CURRENT_MIRROR;
            // At mirror 3, the check 3 - 1 = 2 ≥ 1 passes and the pre-decrement passes 2 to the
            // controller. At mirror 1, the check 0 ≥ 1 fails and nothing is rebuilt.
            if ((PhotoEditingHelper.CURRENT_MIRROR-1) >= 1 && !editMirrorsController.CHANGE_IN_PROGRESS)
            {
                editMirrorsController.setViewByMirrorType(mirrorHolderView, --PhotoEditingHelper.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                mirrorHolderView.requestLayout();

                for (int i=0; i<6; i++)
                {
                    // Stepping back means a later mirror now exists, so the first slot tagged as
                    // next is restored to full opacity.
                    if (getImageViewByNumber(i, false).getTag() == Integer.valueOf(PhotoEditingHelper.MIRROR_NEXT))
                    {
                        getImageViewByNumber(i, false).setAlpha(255);
                        break;
                    }
                }

                editMirrorsController.refreshAll(mirrorHolderView);
            }

            // Once the first mirror is reached, currentImage is dimmed to signal the lower end.
            if (PhotoEditingHelper.CURRENT_MIRROR == 1)
            {
                currentImage.setAlpha(127);
            }
        }
        else if (tag == PhotoEditingHelper.MIRROR_NEXT)
        {
            // PREVIOUS_MIRROR is updated only when a step forward is within range, unlike the
            // previous branch.
            if ((PhotoEditingHelper.CURRENT_MIRROR+1)<=Integer.valueOf(getString(R.string.numOfMirrors)))
            {
                PhotoEditingHelper.PREVIOUS_MIRROR = PhotoEditingHelper.CURRENT_MIRROR;
                if (!editMirrorsController.CHANGE_IN_PROGRESS)
                {
                    // The pre-increment changes the shared index only when this call actually
                    // runs; with a change in progress the index stays where it was.
                    editMirrorsController.setViewByMirrorType(mirrorHolderView, ++PhotoEditingHelper.CURRENT_MIRROR, image, centerContainer.getLayoutParams().width, centerContainer.getLayoutParams().height);
                    mirrorHolderView.requestLayout();

                    for (int i=0; i<6; i++)
                    {
                        if (getImageViewByNumber(i, false).getTag() == Integer.valueOf(PhotoEditingHelper.MIRROR_PREVIOUS))
                        {
                            getImageViewByNumber(i, false).setAlpha(255);
                            break;
                        }
                    }

                    editMirrorsController.refreshAll(mirrorHolderView);
                }
            }

            // At the last mirror, currentImage is dimmed to signal the upper end.
            if (PhotoEditingHelper.CURRENT_MIRROR == Integer.valueOf(getString(R.string.numOfMirrors)))
            {
                currentImage.setAlpha(127);
            }
        }
        else if (tag == PhotoEditingHelper.MIRROR_FILTER)
        {
            // The filter dialog works on selectedPath, so the first picked path is copied there
            // before it opens.
            PhotoEditingHelper.selectedPath = allPath[0];
            openDialog(PhotoEditingHelper.FILTER, false);
        }
    }


    @Override
    public void selectSpecificType()
    {
        populateMirror();
    }


    /**
     * Called when the frame's proportions change. It rebuilds the current mirror only if an image
     * has been decoded and no change is in progress.
     */
    @Override
    public void changesInAspectRatio(){
        if (image != null && !editMirrorsController.CHANGE_IN_PROGRESS)
        {
            PhotoEditingHelper.PREVIOUS_MIRROR = PhotoEditingHelper.CURRENT_MIRROR;
            // Layout params hold negative constants for MATCH_PARENT (-1) and WRAP_CONTENT (-2).
            // In those cases the measured size is used: a width param of -1 with a measured width
            // of 1080 passes 1080.
            editMirrorsController.setViewByMirrorType(
                    mirrorHolderView,
                    PhotoEditingHelper.CURRENT_MIRROR,
                    image,
                    centerContainer.getLayoutParams().width <= 0 ? centerContainer.getWidth() : centerContainer.getLayoutParams().width,
                    centerContainer.getLayoutParams().height <= 0 ? centerContainer.getHeight() : centerContainer.getLayoutParams().height
            );
            editMirrorsController.refreshAll(mirrorHolderView);
        }
    }

}
