/*
 * Serves as the app's feature picker. On creation it resets and reads Settings, then counts which
 * editing features are enabled: collage, blender, mirror, picture-in-picture, face swap and color
 * splash. With two or more enabled it shows one button per feature. With exactly one enabled it
 * configures Settings for that feature and jumps straight to MainActivity. A tap on a feature
 * button goes through SplashListener, which turns off the other feature flags, trims formats or
 * aspect ratios where needed, and opens MainActivity, in most cases after a StartAppAd
 * interstitial closes or fails to show. A native banner ad loads alongside, and the shared clicked
 * and STILL_ALIVE flags coordinate taps and returns to this screen.
 */
package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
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
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.ArrayList;
import java.util.List;

public class FirstLoadActivity extends Activity {
    /**
     * Count of enabled features found by init. It picks the branch of init's switch and becomes
     * the option row's weight sum. It starts at 0 and is only ever incremented, and init runs
     * once, from onCreate.
     */
    int numberOfEnabled;
    ImageView imgCollage, imgBlender, imgFaceSwap, mirror, splash, pip;
    /**
     * Copies of the feature flags read from Settings in init. Button visibility and most of the
     * one-feature branch use these copies, while SplashListener writes its changes straight to
     * Settings.
     */
    boolean isCollage,isBlender,isFaceSwap,isMirror,isPip,isSplash;
    LinearLayout optionHolder;
    /**
     * One SplashListener shared by five feature buttons. The splash button gets its own instance,
     * but every instance reads and sets the same outer clicked field, so the single-tap guard
     * covers all six buttons.
     */
    View.OnClickListener onClickListener = new FirstLoadActivity.SplashListener();
    DotProgressBar dotProgressBar;
    /**
     * Static flag set to true in onCreate and in onResume after a return, and set to false just
     * before this activity finishes on the one-feature path.
     */
    public static boolean STILL_ALIVE = true;
    /**
     * Set after the first handled feature tap so that later taps do nothing. Only onResume clears
     * it, and only when one of PhotoEditingHelper's back flags is set.
     */
    boolean clicked = false;
    TextView txt;
    ImageView openSavedImage;
    Intent intent;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    boolean ShouldCMSExit = false;
    DialogInterface.OnClickListener dialogClickListener = new DialogListener();
    StartAppAd startAppAd;

    /**
     * Creates the interstitial helper with this activity at construction time, before onCreate.
     * That way it already exists when the saved-image and feature click handlers call showAd.
     */
    public FirstLoadActivity() {
        startAppAd = new StartAppAd(this);
    }

    /**
     * Runs before super.onResume. When any of the three back flags is set, it restores
     * STILL_ALIVE, resets Settings and re-enables feature taps.
     */
    @Override
    public void onResume(){
        if(PhotoEditingHelper.backFromMain || PhotoEditingHelper.backFromEditor || PhotoEditingHelper.backFromFinish){
            FirstLoadActivity.STILL_ALIVE = true;
            Settings.resetSettings();
            // Only backFromMain is cleared here. backFromEditor and backFromFinish keep their
            // values, so while either stays true, every later resume resets Settings again.
            PhotoEditingHelper.backFromMain = false;
            clicked = false;
        }
        super.onResume();
    }

    /**
     * Replaces the default back behaviour: back opens AdExitActivity instead of finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,AdExitActivity.class));
    }

    /**
     * Requests a native banner ad using the placement id from the fb_native_banner string
     * resource. Nothing is drawn until onAdLoaded fires. Load errors, media downloads, clicks and
     * impressions are ignored by the empty callbacks.
     */
    public void ShowNativeBanner() {
        nativeBannerAd = new NativeBannerAd(this, this.getString(R.string.fb_native_banner));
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
                // Ignore callbacks for an ad other than the current one
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Clears the "LOADING..." status text that onCreate set before requesting the ad.
                // The null check covers a callback arriving when txt is unset.
                if(txt != null){
                    txt.setText("");
                }
                // Unregister last ad
                nativeBannerAd.unregisterView();

                // Add the Ad view into the ad container.
                nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
                // The unit is inflated with attachToRoot false and then added by hand with
                // addView. Every onAdLoaded that passes the guard appends one more ad view to the
                // container.
                LayoutInflater inflater = LayoutInflater.from(FirstLoadActivity.this);
                // Inflate the Ad view.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                nativeBannerAdContainer.addView(adView);

                // Add the AdChoicesView
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(FirstLoadActivity.this, nativeBannerAd, true);
                // Index 0 places the AdChoices view before any children that are already in its
                // container.
                adChoicesContainer.addView(adChoicesView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdSponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are clickable. The whole adView and
                // the icon view are passed for impression and icon rendering.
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

    /**
     * The order matters. Settings is reset before its instance is fetched, so init reads fresh
     * flags. The status text is set before the ad request, so onAdLoaded can clear it. init runs
     * last because it depends on Settings and the content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstload);
        Settings.resetSettings();
        Settings.getInstance(getApplicationContext());
        FirstLoadActivity.STILL_ALIVE = true;
        txt = findViewById(R.id.nativestatus);
        txt.setText("LOADING...");
        ShowNativeBanner();
        init();
    }

    /**
     * Finishes the activity only when the action id equals the cms_app_exit string, compared
     * ignoring case, and ShouldCMSExit is true. Any other id, or a false flag, leaves the activity
     * open.
     */
    public void fullScreenADclosedForActionID(String actionid)
    {
        if(actionid.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            if (ShouldCMSExit)
                finish();
        }
    }

    /**
     * Wires every button, then reads the six feature flags and branches on how many are on. No
     * buttons are shown for zero. Settings is configured and MainActivity launched for one. Each
     * enabled button is shown for two or more.
     */
    public void init(){
        openSavedImage = findViewById(R.id.btnsavedimage);
        openSavedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OutputImage opens from both adHidden and adNotDisplayed, so the saved-images
                // screen is reached whether or not the interstitial appears. This button has no
                // clicked guard.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        startActivity(new Intent(FirstLoadActivity.this,OutputImage.class));
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        startActivity(new Intent(FirstLoadActivity.this,OutputImage.class));
                    }

                });
            }
        });

        findViewById(R.id.root).setBackgroundResource(R.color.white);
        optionHolder = findViewById(R.id.optionHolder);
        imgCollage = findViewById(R.id.collage);
        imgCollage.setOnClickListener(onClickListener);
        imgBlender = findViewById(R.id.blender);
        imgBlender.setOnClickListener(onClickListener);
        mirror = findViewById(R.id.mirror);
        mirror.setOnClickListener(onClickListener);
        pip=findViewById(R.id.pip);
        pip.setOnClickListener(onClickListener);
        imgFaceSwap = findViewById(R.id.faceSwap);
        imgFaceSwap.setOnClickListener(onClickListener);
        splash = findViewById(R.id.splash);
        splash.setOnClickListener(new FirstLoadActivity.SplashListener());

        // Each enabled flag increments numberOfEnabled. For example, collage plus mirror gives 2
        // and falls to the default branch, while face swap alone gives 1.
        isCollage = Settings.getInstance(getApplicationContext()).isCollage();
        if(isCollage){ numberOfEnabled++; Log.e("isCollage",String.valueOf(numberOfEnabled));}

        isBlender = Settings.getInstance(getApplicationContext()).isBlender();
        if(isBlender){ numberOfEnabled++; Log.e("isBlender",String.valueOf(numberOfEnabled));}

        isMirror = Settings.getInstance(getApplicationContext()).isMirror();
        if(isMirror){ numberOfEnabled++; Log.e("isMirror",String.valueOf(numberOfEnabled));}

        isPip = Settings.getInstance(getApplicationContext()).isPip();
        if(isPip){ numberOfEnabled++; Log.e("isPip",String.valueOf(numberOfEnabled));}

        isFaceSwap = Settings.getInstance(getApplicationContext()).isFaceSwap();
        if(isFaceSwap){ numberOfEnabled++; Log.e("isFaceSwap",String.valueOf(numberOfEnabled));}

        isSplash = Settings.getInstance(getApplicationContext()).isSplash();
        if(isSplash){ numberOfEnabled++; Log.e("isSplash",String.valueOf(numberOfEnabled));}

        switch (numberOfEnabled){
            // Zero enabled features: every button keeps its layout visibility and the weight sum
            // becomes 0.
            case 0:
                break;
            // Exactly one feature is on. The matching block configures Settings before
            // MainActivity is started. Collage or blender alone need no extra setup and go
            // straight to the launch.
            case 1:
                // Only one feature enabled: configure it and go straight to the editor
                if(Settings.getInstance(getBaseContext()).isMirror()){
                    Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Settings.getInstance(getApplicationContext()).setBackground(false);
                    // Removes every BACKGROUND entry from formatResIDs and keeps formatCount in
                    // step. After remove(i) the next entry shifts into slot i, and i-- makes the
                    // loop check that slot again. For example, [BG, BG, X] gives two removals and
                    // leaves [X], with formatCount down by 2.
                    for(int i = 0; i < Settings.formatResIDs.size(); i++)
                        if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                            Settings.formatResIDs.remove(i);
                            Settings.getInstance(getApplicationContext()).formatCount--;
                            i--;
                        }
                }else if(isPip){
                    Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                    // Walks the aspect list backwards so removals never shift entries that have
                    // not been visited yet. For example, ["1:1", "4:3", "16:9"] drops index 2,
                    // then index 1, and leaves ["1:1"].
                    for (int i = Settings.getInstance(getApplicationContext()).getAspects().size() - 1 ; i >= 0; i--) {
                    if(!Settings.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) Settings.getInstance(getApplicationContext()).getAspects().remove(i);
                }
                    for(int i = 0; i < Settings.formatResIDs.size(); i++){
                        if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                            Settings.formatResIDs.remove(i);
                            Settings.getInstance(getApplicationContext()).formatCount--;
                            i--;
                        }
                    }
                }
                // Face swap and splash are tested separately from the mirror/pip chain. With a
                // count of 1, at most one of the six flags can be true.
                if(isFaceSwap){
                    Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                }
                if(isSplash){
                    Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                    Settings.getInstance(getApplicationContext()).setBackground(false);
                    for(int i = 0; i < Settings.formatResIDs.size(); i++)
                        if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                            Settings.formatResIDs.remove(i);
                            Settings.getInstance(getApplicationContext()).formatCount--;
                            i--;
                        }
                }
                // After starting the editor, STILL_ALIVE is cleared and finish() takes this picker
                // off the back stack, so the user never sees an empty single-choice screen.
                startActivity(new Intent(this, MainActivity.class));
                STILL_ALIVE = false;
                finish();
                break;
            // Two or more features are on. Each enabled button becomes visible with its drawable,
            // which is looked up by resource name at runtime through getIdentifier.
            default:
                if(isCollage) {
                    imgCollage.setVisibility(View.VISIBLE);
                    imgCollage.setImageResource(getResources().getIdentifier("collage_btn", "drawable", getPackageName()));
                }

                if(isBlender) {
                    imgBlender.setVisibility(View.VISIBLE);
                    imgBlender.setImageResource(getResources().getIdentifier("blenders_btn", "drawable", getPackageName()));
                }

                if(isMirror) {
                    mirror.setVisibility(View.VISIBLE);
                    mirror.setImageResource(getResources().getIdentifier("mirrors_btn", "drawable", getPackageName()));
                }

                if(isPip){
                    pip.setVisibility(View.VISIBLE);
                    pip.setImageResource(getResources().getIdentifier("picture_in_picture_btn","drawable",getPackageName()));
                }

                if(isFaceSwap) {
                    imgFaceSwap.setVisibility(View.VISIBLE);
                    imgFaceSwap.setImageResource(getResources().getIdentifier("face_swap_btn","drawable",getPackageName()));
                }

                if(isSplash){
                    splash.setVisibility(View.VISIBLE);
                    splash.setImageResource(getResources().getIdentifier("color_splash_btn","drawable",getPackageName()));
                }
                // Builds a string by concatenating the result of checkSettingsConfiguration with
                // one proveri result for each of collage, mirror and blender that Settings reports
                // as enabled. Pip, face swap and splash add nothing to it.
                Resources r = new Resources();
                String whatToDeleteFromStorage = r.checkSettingsConfiguration(getApplicationContext());
                if(Settings.getInstance(getApplicationContext()).isCollage()) whatToDeleteFromStorage += r.proveri("collage_btn");
                if(Settings.getInstance(getApplicationContext()).isMirror()) whatToDeleteFromStorage += r.proveri("mirrors_btn");
                if(Settings.getInstance(getApplicationContext()).isBlender()) whatToDeleteFromStorage += r.proveri("blenders_btn");
        }
        // Set after the switch on every path, so the option row's total weight equals the number
        // of enabled features, for example 3 when three buttons are shown.
        optionHolder.setWeightSum(numberOfEnabled);
    }

    /**
     * Its onClick is empty, so a dialog button wired to dialogClickListener only closes the
     * dialog, with no further effect.
     */
    class DialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Handles every feature tap. It keeps the tapped feature's flag, turns the others off in
     * Settings, applies that feature's photo, background, format or aspect limits, and opens
     * MainActivity.
     */
    class SplashListener implements View.OnClickListener {
        @Override
        @RequiresApi(api = 5)
        public void onClick(View v) {
            intent = new Intent(FirstLoadActivity.this, SplashActivity.class);
            // The whole switch runs only while clicked is false, so double taps or taps during an
            // ad cannot start MainActivity twice.
            if(!clicked) {
                switch (v.getId()) {
                    // Blender keeps its own flag and switches off the other five. Single-photo,
                    // background and format settings are left as they are.
                    case R.id.blender:
                        Settings.getInstance(getApplicationContext()).setCollage(false);
                        Settings.getInstance(getApplicationContext()).setMirror(false);
                        Settings.getInstance(getApplicationContext()).setPip(false);
                        Settings.getInstance(getApplicationContext()).setFaceSwap(false);
                        Settings.getInstance(getApplicationContext()).setSplash(false);
                        // MainActivity is started from both adHidden and adNotDisplayed, so
                        // navigation happens whether or not the interstitial is shown. The
                        // collage, mirror, face-swap and splash cases repeat this listener.
                        startAppAd.showAd(new AdDisplayListener(){
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Collage keeps its own flag and switches off the other five. Photo and format
                    // settings are left unchanged.
                    case R.id.collage:
                        Settings.getInstance(getApplicationContext()).setBlender(false);
                        Settings.getInstance(getApplicationContext()).setMirror(false);
                        Settings.getInstance(getApplicationContext()).setPip(false);
                        Settings.getInstance(getApplicationContext()).setFaceSwap(false);
                        Settings.getInstance(getApplicationContext()).setSplash(false);

                        startAppAd.showAd(new AdDisplayListener(){
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Mirror sets single-photo mode and disables the background. The loop then
                    // removes the first BACKGROUND entry and stops at the break. For example, with
                    // two BACKGROUND entries, one remains and formatCount drops by 1.
                    case R.id.mirror:
                        Settings.getInstance(getApplicationContext()).setCollage(false);
                        Settings.getInstance(getApplicationContext()).setBlender(false);
                        Settings.getInstance(getApplicationContext()).setPip(false);
                        Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                        Settings.getInstance(getApplicationContext()).setBackground(false);
                        Settings.getInstance(getApplicationContext()).setFaceSwap(false);
                        Settings.getInstance(getApplicationContext()).setSplash(false);
                        for(int i = 0; i <Settings.formatResIDs.size(); i++){
                            if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                                Settings.formatResIDs.remove(i);
                                Settings.getInstance(getApplicationContext()).formatCount--;
                                break;
                            }
                        }

                        startAppAd.showAd(new AdDisplayListener(){
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    // Picture-in-picture cuts the aspect list down to its "1:1" entries by walking
                    // it backwards, and removes the first BACKGROUND format entry.
                    case R.id.pip:
                        Settings.getInstance(getApplicationContext()).setCollage(false);
                        Settings.getInstance(getApplicationContext()).setBlender(false);
                        Settings.getInstance(getApplicationContext()).setMirror(false);
                        Settings.getInstance(getApplicationContext()).setFaceSwap(false);
                        Settings.getInstance(getApplicationContext()).setSplash(false);
                        for (int j = Settings.getInstance(getApplicationContext()).getAspects().size() - 1 ; j >= 0; j--) {
                            if(!Settings.getInstance(getApplicationContext()).getAspects().get(j).equals("1:1")) Settings.getInstance(getApplicationContext()).getAspects().remove(j);
                        }
                        for(int i = 0; i < Settings.formatResIDs.size(); i++)
                            if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                                Settings.formatResIDs.remove(i);
                                Settings.getInstance(getApplicationContext()).formatCount--;
                                break;
                            }
                            // Unlike the other cases, MainActivity starts here at once, with no
                            // interstitial shown.
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);

                        break;
                    // Face swap sets single-photo mode and switches off the other features.
                    // Background and format settings are left untouched.
                    case R.id.faceSwap:
                        Settings.getInstance(getApplicationContext()).setCollage(false);
                        Settings.getInstance(getApplicationContext()).setBlender(false);
                        Settings.getInstance(getApplicationContext()).setPip(false);
                        Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                        Settings.getInstance(getApplicationContext()).setMirror(false);
                        Settings.getInstance(getApplicationContext()).setSplash(false);

                        startAppAd.showAd(new AdDisplayListener(){
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });

                        break;
                    // Color splash sets single-photo mode and disables the background. It removes
                    // the first BACKGROUND format entry with the same break-after-one loop as the
                    // mirror case.
                    case R.id.splash:
                        Settings.getInstance(getApplicationContext()).setCollage(false);
                        Settings.getInstance(getApplicationContext()).setBlender(false);
                        Settings.getInstance(getApplicationContext()).setPip(false);
                        Settings.getInstance(getApplicationContext()).setSinglePhoto(true);
                        Settings.getInstance(getApplicationContext()).setMirror(false);
                        Settings.getInstance(getApplicationContext()).setFaceSwap(false);
                        Settings.getInstance(getApplicationContext()).setBackground(false);
                        for(int i = 0; i <Settings.formatResIDs.size(); i++){
                            if(Settings.formatResIDs.get(i).second == PhotoEditingHelper.BACKGROUND) {
                                Settings.formatResIDs.remove(i);
                                Settings.getInstance(getApplicationContext()).formatCount--;
                                break;
                            }
                        }

                        startAppAd.showAd(new AdDisplayListener(){
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                }
                // Set after the switch finishes, so even a view id that matches no case locks out
                // further feature taps until onResume clears the flag.
                clicked = true;

            }
        }

    }
}
