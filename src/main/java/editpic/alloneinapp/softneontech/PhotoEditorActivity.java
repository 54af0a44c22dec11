package editpic.alloneinapp.softneontech;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import editpic.alloneinapp.softneontech.photoeditoradapters.FontAdapter;
import editpic.alloneinapp.softneontech.photoeditoradapters.GalleryAdapter;
import editpic.alloneinapp.softneontech.photoeditoradapters.TextColorAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomDialog;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorcustomGallery.CustomGallery;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.FontItem;
import editpic.alloneinapp.softneontech.photoeditorhelpers.Frame;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources;
import editpic.alloneinapp.softneontech.photoeditorhelpers.textHelpers.TextHelperOptions;
import editpic.alloneinapp.softneontech.photoeditormodels.Font;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PhotoEditorActivity extends Activity implements EditWorkAreaView.OnSelectInterface, GPUImage.OnPictureSavedListener {
	/**
	 * Keys for values kept in sharedpreferences: AspectValue holds a "w:h" string such as "3:4",
	 * and FontValue holds a font file name taken from the Settings fonts or from the font list
	 * tags.
	 */
	public final static String AspectValue = "AspectKey";
	public final static String FontValue = "Fontkey";
	public final static String BackGroundValue = "BackGroundkey";
	public final static String BlenderValue = "Blenderkey";
	/**
	 * Set in onCreate to the package name plus "MyPrefs", and that has to happen before
	 * initStaticValues, which opens sharedpreferences under this name.
	 */
	public static String MyPREFERENCES;
	public static SharedPreferences sharedpreferences;
	/**
	 * Written only in splash mode by initStaticValues: the configured aspect closest to the photo
	 * when several are configured, otherwise the single configured one, or "1:1" when none is.
	 */
	public static String realAspectForColorSplash;
	/**
	 * True from initStaticValues until the first onWindowFocusChanged has sized the canvas, so
	 * that one-time layout work runs once; setAspectRation also checks it before its second
	 * requestLayout.
	 */
	static boolean firstIn;
	/**
	 * Height of the tool row, captured in openKeyboardAndAllTextOptions before the row is hidden;
	 * RootLayoutListener subtracts it from the container height to get
	 * PhotoEditingHelper.CURRENT_KEYBOARD_TOP.
	 */
	static int toolMenuHeight = 0;
	public static boolean isKeyboardVisible;
	public static boolean startFromEditText;
	public static boolean cursorlastPlace = false;
	/**
	 * Navigation bar height from getNavBarHeight, or 0 when the device reports a hardware menu or
	 * back key; it also seeds the two height fields below, and RootLayoutListener compares the
	 * current height difference against it.
	 */
	public static int pomerajTastature = 0;
	/**
	 * Previous and current values of the root view height minus the root layout height;
	 * RootLayoutListener shifts current into previous on each layout pass and compares them to
	 * tell whether the keyboard grew or shrank.
	 */
	static int predhodnaVisinaTastature = 0;
	static int trenutnaVisinaTastature = 0;
	/**
	 * True while the cursor Runnable should keep reposting itself. Each place that stops the
	 * cursor clears this flag, removes the Handler callbacks and removes the type 4 cursor item
	 * from the work area.
	 */
	public static boolean isupdateTimerThreadRun = false;
	static int previousSelectedFont = -1;
	/**
	 * Tag value of the selected main-row button, or -1 before any is chosen; changeMainType
	 * forwards it to the EditorChanges listener.
	 */
	public static int currentMainType;
	/**
	 * Passed as the last argument of makeBitmapByText: it is false for the first text change after
	 * a text session opens and becomes true once a non-empty text has been drawn.
	 */
	public static boolean lastValueValid;
	/**
	 * Chooses what the color grid and the opacity slider act on: true targets the text outline,
	 * false the text fill. Text options 3 and 4 set it.
	 */
	public static boolean outlineSettings;
	/**
	 * Lets RootLayoutListener close the text panels when the keyboard height shrinks; it is
	 * cleared while a font, color or outline panel replaces the keyboard, so hiding the keyboard
	 * there does not close everything.
	 */
	public static boolean permissionToCloseTextOptions = false;
	public static boolean isTextOptionsUp = false;
	/**
	 * Static so the static changeLastSticker can reach the current canvas; onCreate assigns it
	 * from the layout on every creation.
	 */
	public static EditWorkAreaView workArea;
	public static ImageView currentImage;
	/**
	 * Fill and outline opacity in the 0 to 255 range, which matches the max of opacitySeekBar;
	 * onNewText and initStaticValues reset both to fully opaque.
	 */
	public static int CURRENT_OPACITY = 255;
	public static int CURRENT_OUTLINE_OPACITY = 255;
	/**
	 * Starts at 100 and is replaced by setScale with a tenth of the screen width minus 10.
	 */
	public static int MARGIN = 100;

	public String[] allPath;
	public Bitmap image, image2;
	public Bitmap backgroundImage;
	public int imageId;
	public static int WHAT_IS_SELECTED = PhotoEditingHelper.BLENDER_SELECT_BLENDER;
	public static boolean isSticker;
	public boolean isCMSReady;
	public int displayLayout = R.layout.activity_photo_editor;
	/**
	 * Density-based factor from setScale, doubled or raised by half on large screens; the
	 * duplicate action uses it to size the offset of each copy.
	 */
	public float scale = 0.0f;
	public boolean selectBackground = true;
	public ImageView progressBar;
	int numOfChanges = 0;
	/**
	 * Lets the "last photo" toast show only once until a photo is deleted successfully, so
	 * repeated trash taps on a single photo stay quiet.
	 */
	boolean toastPhoto = true;
	String currentText = "";
	int previousMainType;
	/**
	 * Last half-second count seen by the cursor Runnable; the cursor toggles only when the count
	 * changes.
	 */
	int previousHalfSecond;
	/**
	 * Tells DialogListener what a positive answer means: 0 leaves the editor for MainActivity, 1
	 * wipes the drawing.
	 */
	int yesNoChooseMeaning;
	int selectedFontBackground;
	boolean blink;
	/**
	 * True from onNewText until the first character is typed; while it is set, the color, font and
	 * slider listeners leave the last text item alone because it belongs to an earlier text.
	 */
	boolean textNotAddedYet;
	Bitmap bitmapForSize;
	Bitmap cursor;
	/**
	 * Centre of centerContainer, recomputed on each cursor tick and used as the cursor position
	 * while no text has been typed yet.
	 */
	float cursorX, cursorY;
	private Handler customHandler;
	private Runnable updateTimerThread;
	DialogInterface.OnClickListener dialogClickListener;
	RecyclerView recyclergridTextColor;
	TextColorAdapter txtgridAdapter;
	FontAdapter fontAdapter;
	private RelativeLayout bannerLayout;
	private InterstitialAd interstitialAd;
	/**
	 * Interstitial shown by the finish button; both its hidden and its not-displayed callbacks
	 * continue to PhotoFinishActivity, so the flow goes on even when no ad is shown.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	ImageButton buttonBack, buttonFinish;
	public static RelativeLayout container,centerContainer;
	LinearLayout mainMenuLayout, opacitySlider, outlineSlider, rootLayout, toolMenuLayout;
	RelativeLayout relgridContainer, textManipulateLayout, textLayout;
	ImageView  imgMainOption0, imgMainOption1, imgMainOption2, imgMainOption3, imgMainOption4, imgMainOption5, imgMainOption6;
	public ImageView imgToolOption1, imgToolOption2, imgToolOption3, imgToolOption4, imgToolOption5, imgToolOption6;
	ImageView imgTextOption1, imgTextOption2, imgTextOption3, imgTextOption4, imgTextOption5;
	EditorChanges editorChanges;
	/**
	 * Handed to every TextColorAdapter; its onClick(int) recolors the last text item.
	 */
	GalleryAdapter.CustomDialogInterface dialogInterface = new GalleryAdapterListener();

	View.OnClickListener buttonClickListener = new ButtonListener();


    /**
     * Static fields keep their values across activity instances, so initStaticValues runs first to
     * reset them. Views are wired next, and then the first tool row is filled by photo mode or by
     * the format/stickers fallback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			  // Must come before initStaticValues, which opens the preferences file under this
			  // name.
			  MyPREFERENCES = getPackageName()+"MyPrefs";
				initStaticValues();
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(displayLayout);
        // darkSoftKey runs on both sides of the switch to full screen so that the low-profile
        // system UI flag is set again after the window flags change.
        darkSoftKey();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        darkSoftKey();
			// The three keyboard-height fields start equal, so RootLayoutListener sees no change
			// until a keyboard really resizes the layout.
			pomerajTastature = getNavBarHeight(this);
			trenutnaVisinaTastature = pomerajTastature;
			predhodnaVisinaTastature = pomerajTastature;
			initView();
			initFooters();
			// -1 means no main button is selected yet; passing it through changeMainType lets a
			// registered EditorChanges listener start from the same state.
			currentMainType = -1;
			previousMainType = -1;
			changeMainType(currentMainType);
			// In photo mode the photo footer is tried first and falls back through format,
			// stickers, text and draw. Otherwise, when there are four main entries, the format row
			// is shown and the stickers row is used only if format has a single entry.
			if(Settings.getInstance(this.getApplicationContext()).isPhoto()){
				solveMissingStickersTextOrPhotos();
			}
			else if(Settings.getInstance(this.getApplicationContext()).mainCount == 4 && !populateFormat()){
				if(Settings.getInstance(this.getApplicationContext()).isStickers()){
					populateStickerFooter();
				}
			}
			// Marks that an editor session is active; onDestroy and the leave-editor answer in
			// DialogListener clear it.
			PhotoEditingHelper.isStartedFromEditor = true;
      workArea = (EditWorkAreaView) findViewById(R.id.workArea);
      workArea.setBackgroundColor(Color.TRANSPARENT);
      // The listener has to exist before any AlertDialog built by onBackPressed, ButtonListener or
      // the clear action refers to dialogClickListener.
      setDialogClickListener();
    }
   
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
	  // Runs once, on the first focus change, because container and centerContainer sizes are read
	  // here and the canvas is built from them.
	  if(firstIn){
			// Because CURRENT_ASPECT is passed as is, setAspectRation only resizes centerContainer
			// here; its step that repositions items needs a different aspect and is skipped.
			setAspectRation(PhotoEditingHelper.CURRENT_ASPECT);
			setScale();
			allPath = getIntent().getStringArrayExtra("all_path");
			// The aspect is the w:h ratio of CURRENT_ASPECT, with the first number cast to double
			// so that "3:4" gives 0.75 and not 0; an empty aspect divides the width by itself and
			// gives 1.0.
			int[] rez = orderImages(allPath == null ? 0 : allPath.length, ((double)(PhotoEditingHelper.CURRENT_ASPECT.equals("") ? centerContainer.getLayoutParams().width : Integer.parseInt(PhotoEditingHelper.CURRENT_ASPECT.split(":")[0])) / 
			                                                              	(PhotoEditingHelper.CURRENT_ASPECT.equals("") ? centerContainer.getLayoutParams().width : Integer.parseInt(PhotoEditingHelper.CURRENT_ASPECT.split(":")[1])) ));
			workArea.setCenterContainerHeight(centerContainer.getLayoutParams().height);
			workArea.setCenterContainerWidth(centerContainer.getLayoutParams().width);
			startAnimationForProgress();
			workArea.setListener(this);
			// The paths come from the "all_path" intent extra; a missing extra gives an empty
			// list, and orderImages was given 0 for it.
			ArrayList<String> imagesPath = new ArrayList<String>();
			if (allPath != null)
			  Collections.addAll(imagesPath, allPath);
			// Only collage mode hands the image list and grid size to workArea.init at this point.
			if(Settings.getInstance(this.getApplicationContext()).isCollage()) {
			  workArea.init(imagesPath, rez);
			} 
			workArea.setPhotoEditorActivity(this);
			// Cleared before the later requestLayout so setAspectRation calls made from now on
			// request layout themselves.
			firstIn = false;
			centerContainer.requestLayout();
			firstInitWindow();
			// Splash mode keeps the container's own background; other modes paint the chosen
			// background color behind the canvas.
			if(!Settings.getInstance(this.getApplicationContext()).isSplash()) {
			  centerContainer.setBackgroundColor(PhotoEditingHelper.CURRENT_BACKGROUND);
			}
	    }
	    super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Runs at the end of the first-focus setup, after the canvas is sized; the body here is empty.
     */
    public void firstInitWindow(){
    	
    }
    
    /**
     * Picks two counts whose product covers numOfImages. A square aspect with 2 images gives
     * {2,1}; with more it gives a square grid. Otherwise rez[1] is about n/(1+aspect) and rez[0]
     * is about n/rez[1], both rounded by adding 0.5. For aspect 0.75 and 5 images, rez[1] =
     * (int)(2.857+0.5) = 3 and rez[0] = (int)(1.667+0.5) = 2, so 2x3 = 6 cells. Zero images gives
     * {0,0}.
     */
    public int[] orderImages(int numOfImages, double aspect) {
        int[] rez = new int[2];
        if(aspect == 1 && numOfImages == 2) {
        	rez[0] = 2; rez[1] = 1;
        }
        else if(aspect == 1 && numOfImages > 1) {
        	// Ceiling of the square root: 5 images gives sqrt 2.236, so 2 + 1 = 3 and a 3x3 grid;
        	// 4 images gives exactly 2 and a 2x2 grid.
        	int sqrt = (int)Math.sqrt(numOfImages) + (((Math.sqrt(numOfImages) - (int)Math.sqrt(numOfImages)) == 0) ? 0 : 1);
        	rez[1] = sqrt; rez[0] = sqrt;
        }
        else if(numOfImages == 1) {
        	rez[0] = 1; rez[1] = 1;
        }
        else { 
        	// Dividing by rez[1] is guarded against 0; for aspect 4/3 and 5 images, rez[1] =
        	// (int)(5/2.333+0.5) = 2 and rez[0] = (int)(2.5+0.5) = 3.
        	rez[1] = (int) (((float)numOfImages / (1+aspect)) + 0.5);
        	rez[0] = (int) ((float)numOfImages / (rez[1] > 0 ? rez[1] : 1) + 0.5);
        }
        // If rounding down left too few cells, one side grows by one: rez[0] for portrait aspects
        // and rez[1] otherwise.
        if(rez[0] * rez[1] < numOfImages) {
        	if(aspect < 1) rez[0]++;
        	else rez[1]++;
        }
        return rez;
    }
   
    /**
     * The body is empty in this class and nothing here calls it.
     */
    public void initMirrorComponents(){

    }

    /**
     * Looks up all views, attaches the shared click listeners, and builds the text tools: the
     * cursor bitmap, the hidden EditText with its watcher, the font list, the color grid and the
     * two sliders. Drawables are found by name through getIdentifier, so a resource with another
     * name just yields id 0.
     */
    public void initView() {
        findViewById(R.id.textLayout).setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));
    	((ImageView)findViewById(R.id.iconOpacityView)).setImageResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
    	((ImageView)findViewById(R.id.iconOutlineView)).setImageResource(getResources().getIdentifier("icon_outline", "drawable", getPackageName()));
			isCMSReady = false;
      progressBar = (ImageView) findViewById(R.id.progressBar);
			rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
			// RootLayoutListener watches every layout pass of the root view; that is how the code
			// notices the soft keyboard opening and closing.
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RootLayoutListener());
			mainMenuLayout = (LinearLayout) findViewById(R.id.mainManuLayout);
			toolMenuLayout = (LinearLayout) findViewById(R.id.toolMenuLayout);
			textManipulateLayout = (RelativeLayout)findViewById(R.id.textManipulateLayout);
			textLayout = (RelativeLayout)findViewById(R.id.textLayout);
      textLayout.setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));
     container = (RelativeLayout) findViewById(R.id.Container);
      centerContainer = (RelativeLayout) findViewById(R.id.centerContainer);
      buttonBack = (ImageButton) findViewById(R.id.buttonBack);
      buttonBack.setOnClickListener(buttonClickListener);
      buttonFinish = (ImageButton) findViewById(R.id.buttonFinish);
			buttonFinish.setOnClickListener(buttonClickListener);
			opacitySlider = (LinearLayout)findViewById(R.id.opacitySlider);
			outlineSlider = (LinearLayout)findViewById(R.id.outlineSlider);

			imgMainOption0 = (ImageView) findViewById(R.id.mainOption0);
			imgMainOption1 = (ImageView) findViewById(R.id.mainOption1);
			imgMainOption2 = (ImageView) findViewById(R.id.mainOption2);
			imgMainOption3 = (ImageView) findViewById(R.id.mainOption3);
			imgMainOption4 = (ImageView) findViewById(R.id.mainOption4);
			imgMainOption5 = (ImageView) findViewById(R.id.mainOption5);
			imgMainOption6 = (ImageView) findViewById(R.id.mainOption6);
			// Main buttons 0 to 6 and tool buttons 1 to 6 share mainButtonClickListener, which
			// tells main types and tool actions apart by the tag value.
			for (int i = 0; i <= 6; i++) {
					getImageViewByNumber(i, true).setOnClickListener(mainButtonClickListener);
			}
			imgToolOption1 = (ImageView) findViewById(R.id.toolOption1);
			imgToolOption2 = (ImageView) findViewById(R.id.toolOption2);
			imgToolOption3 = (ImageView) findViewById(R.id.toolOption3);
			imgToolOption4 = (ImageView) findViewById(R.id.toolOption4);
			imgToolOption5 = (ImageView) findViewById(R.id.toolOption5);
			imgToolOption6 = (ImageView) findViewById(R.id.toolOption6);
			for (int i = 1; i <= 6; i++) {
				getImageViewByNumber(i, false).setOnClickListener(mainButtonClickListener);
			}
			imgTextOption1 = (ImageView) findViewById(R.id.textOption1);
            imgTextOption1.setImageResource(getResources().getIdentifier("icon_edit", "drawable", getPackageName()));
            imgTextOption2 = (ImageView) findViewById(R.id.textOption2);
            imgTextOption2.setImageResource(getResources().getIdentifier("icon_font", "drawable", getPackageName()));
            imgTextOption3 = (ImageView) findViewById(R.id.textOption3);
            imgTextOption3.setImageResource(getResources().getIdentifier("icon_text_color", "drawable", getPackageName()));
            imgTextOption4 = (ImageView) findViewById(R.id.textOption4);
			imgTextOption4.setImageResource(getResources().getIdentifier("icon_text_outline", "drawable", getPackageName()));
            // The fifth text option is bound to the R.id.textOption6 view; textOptionClickListener
            // checks for that id to close the text tools.
            imgTextOption5 = (ImageView) findViewById(R.id.textOption6);
            imgTextOption5.setImageResource(getResources().getIdentifier("icon_drop_down", "drawable", getPackageName()));
            imgTextOption1.setOnClickListener(textOptionClickListener);
			imgTextOption2.setOnClickListener(textOptionClickListener);
			imgTextOption3.setOnClickListener(textOptionClickListener);
			imgTextOption4.setOnClickListener(textOptionClickListener);
			imgTextOption5.setOnClickListener(textOptionClickListener);
			customHandler = new Handler();
			previousHalfSecond = 0;
			blink = true;
      // The cursor drawable is scaled to 30x120 px without filtering and then tinted with the
      // current text color by changeCursorColor.
      cursor = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cursor", "drawable", getPackageName()));
			if (cursor != null) {
				cursor = Bitmap.createScaledBitmap(cursor, 30, 120, false);
      }
			changeCursorColor(PhotoEditingHelper.CURRENT_TEXT_COLOR);
            updateTimerThread = new TimerThreadUpdate();
            hidenEdit = (EditText) findViewById(R.id.hidenEdit);
            hidenEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            hidenEdit.addTextChangedListener(new TextListener());
			fontViewList = (ListView) findViewById(R.id.fontListView);
			fontViewList.setOnItemClickListener(new FontListListener());
			FontItem[] fontItems = null;
			try {
				// The list has three fixed style entries with id -1, followed by one entry per
				// configured font, indexed from 3. With 4 fonts the array holds 7 items and the
				// last one has index 6. If building fails, the stack trace is printed and
				// fontAdapter is not set.
				fontItems = new FontItem[Settings.getInstance(this.getApplicationContext()).getFonts().size() + 3];
				fontItems[0] = new FontItem(-1, "normal","normal", this.getApplicationContext());
				fontItems[1] = new FontItem(-1, "bold", "bold", this.getApplicationContext());
				fontItems[2] = new FontItem(-1, "italic","italic", this.getApplicationContext());
				int i = 3;
				for(Font f: Settings.getInstance(this.getApplicationContext()).getFonts()){
					fontItems[i] = new FontItem(i, f.getName(),f.getFile(), this.getApplicationContext());
					i++;
				}
				fontAdapter = new FontAdapter(this, R.layout.item_font, fontItems);
				ListView listView = new ListView(this);
				listView.setAdapter(fontAdapter);
				fontViewList.setAdapter(fontAdapter);
			}
			catch (Exception e) {
				e.printStackTrace();
      }
			relgridContainer = (RelativeLayout)findViewById(R.id.gridContainer);
            recyclergridTextColor = (RecyclerView)findViewById(R.id.gridTextColor);
	    // The text color grid is laid out in 6 columns.
	    RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 6);
			recyclergridTextColor.setLayoutManager(mLayoutManager);

			 txtgridAdapter = new TextColorAdapter(this.getApplicationContext(),new Resources().getSourcePhotos(PhotoEditingHelper.COLOR, 
			            getApplicationContext(), true), dialogInterface);
             recyclergridTextColor.setAdapter(txtgridAdapter);
			opacitySeekBar = (SeekBar)findViewById(R.id.opacitySeekBar);
			// A max of 255 makes the slider progress the same as an alpha value.
			opacitySeekBar.setMax(255);
			opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener());
			 outlineSeekBar = (SeekBar)findViewById(R.id.outlineSeekBar);
	    // Outline width is progress/50 in integer division (see OutLineSeekbarListener), so the
	    // starting 100 gives width 2 and the max of 1000 gives 20.
	    outlineSeekBar.setMax(1000);
				outlineSeekBar.setProgress(100);
				outlineSeekBar.setOnSeekBarChangeListener(new OutLineSeekbarListener());
				((ImageView)findViewById(R.id.iconOpacityView)).setBackgroundResource(getResources().getIdentifier("icon_opacity", "drawable", getPackageName()));
				((ImageView)findViewById(R.id.iconOutlineView)).setBackgroundResource(getResources().getIdentifier("icon_text_outline_size", "drawable", getPackageName()));

    }
  
	/**
	 * Resets the static state and works out the starting aspect and font. With one photo (not
	 * mirror), the photo's own width/height ratio picks the closest allowed aspect; otherwise the
	 * stored aspect is reused or the first configured one is used. Fonts come from preferences or
	 * default to the last configured font.
	 */
	public void initStaticValues() {
			firstIn = true;
			startFromEditText = false;
			isKeyboardVisible = false;
			CURRENT_OPACITY = 255;
			CURRENT_OUTLINE_OPACITY = 255;
			lastValueValid = false;
			outlineSettings =false;
			isTextOptionsUp=false;
			permissionToCloseTextOptions = false;
			try {
					// Color.parseColor throws on a malformed string such as "#null", and in that
					// case the background falls back to transparent.
					PhotoEditingHelper.CURRENT_BACKGROUND = Color.parseColor("#" + Settings.defaultBackgroundColor);
			} catch(Exception e) {
					PhotoEditingHelper.CURRENT_BACKGROUND = Color.TRANSPARENT;
			}
			if(Settings.defaultFontColor != null) PhotoEditingHelper.CURRENT_TEXT_COLOR = Color.parseColor("#" + Settings.defaultFontColor);
			if(Settings.defaultFontStrokeColor != null) PhotoEditingHelper.CURRENT_OUTLINE_COLOR = Color.parseColor("#" + Settings.defaultFontStrokeColor);
			if(Settings.defaultFontStrokeColor != null) PhotoEditingHelper.DEFAULT_OUTLINE_COLOR = Color.parseColor("#" + Settings.defaultFontStrokeColor);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Brush and eraser strokes start at a fiftieth of the screen width, for example 1080
			// px gives 21.
			PhotoEditingHelper.CURRENT_BRUSH_STROKE = (int)(metrics.widthPixels/50.0f);
			PhotoEditingHelper.CURRENT_ERASE_STROKE = (int)(metrics.widthPixels/50.0f);
			selectedFontBackground = Color.parseColor("#" + Settings.fontSelectionSelectedBackgroundColor);
			sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_APPEND);
			// The whole photo is decoded only to measure its aspect. It passes through
			// ExifUtil.rotateBitmap first, and the bitmap is recycled right after. A failed decode
			// leaves the aspect at 1.
			if (PhotoEditingHelper.allPaths.length == 1 && !Settings.getInstance(this.getApplicationContext()).isMirror()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmapForSize = BitmapFactory.decodeFile(PhotoEditingHelper.allPaths[0], options);
				bitmapForSize = ExifUtil.rotateBitmap(PhotoEditingHelper.allPaths[0], bitmapForSize);
				double aspectImage = 1;
				if (bitmapForSize != null) {
						aspectImage = (double)bitmapForSize.getWidth()/(double)bitmapForSize.getHeight();
				}
				String bestAspect = "";
				if (bitmapForSize != null) {
						bitmapForSize.recycle();
						bitmapForSize = null;
				}
				// In splash mode with at most one configured aspect, realAspectForColorSplash
				// records that aspect, while the working aspect is picked from five fixed ratios.
				// For a 4000x3000 photo (1.333), "4:3" matches exactly.
				if(Settings.getInstance(this.getApplicationContext()).isSplash()){
					ArrayList<String> myAspects = new ArrayList<String>();
					if(Settings.getInstance(this.getApplicationContext()).getAspects().size()>1){
						bestAspect = getBestAspect(aspectImage,Settings.getInstance(this.getApplicationContext()).getAspects());
						realAspectForColorSplash = bestAspect;						
					}else{
								
						if(Settings.getInstance(this.getApplicationContext()).getAspects().size()==0){
							realAspectForColorSplash ="1:1";
						}else{
							realAspectForColorSplash = Settings.getInstance(this.getApplicationContext()).getAspects().get(0);
						}	
						myAspects.add("1:1");
						myAspects.add("3:4");
						myAspects.add("9:16");
						myAspects.add("4:3");
						myAspects.add("16:9");
						bestAspect = getBestAspect(aspectImage,myAspects);
					}
				}else{
					bestAspect = getBestAspect(aspectImage,Settings.getInstance(this.getApplicationContext()).getAspects());
				}			
				// An empty result means no candidate was closer than 100. The first configured
				// aspect is used instead, and an empty list throws and falls back to "1:1".
				if (bestAspect.equals("")) {
						try {
								bestAspect = Settings.getInstance(this.getApplicationContext()).getAspects().get(0);
						} catch(Exception ex) {
								bestAspect = "1:1";
								ex.printStackTrace();
						}
				}
				// An existing stored aspect is not overwritten here, but CURRENT_ASPECT still
				// takes the aspect best suited to this photo for this session.
				if (!sharedpreferences.contains(AspectValue)) {
								shared(AspectValue, bestAspect);
				}
				PhotoEditingHelper.CURRENT_ASPECT = bestAspect;
		    } else {
			    if (sharedpreferences.contains(AspectValue)) {
								PhotoEditingHelper.CURRENT_ASPECT = sharedpreferences.getString(AspectValue, "");
						}else{
								try {
									shared(AspectValue, Settings.getInstance(this.getApplicationContext()).getAspects().get(0));
									PhotoEditingHelper.CURRENT_ASPECT = Settings.getInstance(this.getApplicationContext()).getAspects().get(0);
								}catch(Exception ex){
									shared(AspectValue, "1:1");
									PhotoEditingHelper.CURRENT_ASPECT = "1:1";
									ex.printStackTrace();
								}
						}
		    }
			// The stored font becomes both the current and the default font. Without one, the last
			// configured font is stored and used; with no configured fonts both are left as they
			// were.
			if (sharedpreferences.contains(FontValue)) {
							PhotoEditingHelper.CURRENT_FONT = sharedpreferences.getString(FontValue, "");
							PhotoEditingHelper.DEFAULT_FONT = sharedpreferences.getString(FontValue, "");
			}else{
				if (Settings.getInstance(this.getApplicationContext()).getFonts().size() != 0) {
					shared(FontValue, Settings.getInstance(this.getApplicationContext()).getFonts().get(Settings.getInstance(this.getApplicationContext()).getFonts().size() - 1).getFile());
					PhotoEditingHelper.CURRENT_FONT = Settings.getInstance(this.getApplicationContext()).getFonts().get(Settings.getInstance(this
						.getApplicationContext()).getFonts().size() - 1).getFile();
					PhotoEditingHelper.DEFAULT_FONT = Settings.getInstance(this.getApplicationContext()).getFonts().get(Settings.getInstance(this
							.getApplicationContext()).getFonts().size() - 1).getFile();
				}
			}
	}

    /**
     * Returns the entry whose w:h ratio is nearest to aspectImage; a tie keeps the earlier entry
     * because the test is strict. For 1.333 and {"1:1","4:3","16:9"} the gaps are 0.333, 0 and
     * 0.444, so "4:3" wins. An empty list returns "", and an entry without a colon or with
     * non-numbers throws.
     */
    public String getBestAspect(double aspectImage,ArrayList<String> aspects){

		double minValue =100;
		String bestAspect = "";
		double aspect;
		for (String as : aspects) {
			aspect = (Double.parseDouble(as.split(":")[0]) / Double.
				parseDouble(as.split(":")[1]));
			if (Math.abs(aspectImage - aspect) <minValue) {
				minValue = Math.abs(aspectImage - aspect);
				bestAspect = as;
			}
		}
		return bestAspect;
	}


    /**
     * apply() queues the write in the background, so a value read back right away in the same
     * process still sees it through the in-memory preferences.
     */
    public void shared(String key, String value) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(key, value);
		editor.apply();
    }

    /**
     * Fills main buttons 0 to 6 and counts how many it filled. Slot 0 holds the mode button (pip,
     * blender, mirror or splash, first match). Format or aspect buttons come next, then an
     * optional photo or filter button, then the mainResIDs entries. num_of_main_option is the next
     * free slot index.
     */
    public void initFooters() {
    	int counter = 0;
			int num_of_main_option = 0;
			if (Settings.getInstance(this.getApplicationContext()).isPip()) {
					counter++;
					getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("picture_in_picture", "drawable", getPackageName()));
					getImageViewByNumber(0, true).setTag(PhotoEditingHelper.PIP);
					getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
					num_of_main_option ++;
      } else if (Settings.getInstance(this.getApplicationContext()).isBlender()) {
					counter++;
					getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_blender", "drawable", getPackageName()));
					getImageViewByNumber(0, true).setTag(PhotoEditingHelper.BLENDER);
					getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
					num_of_main_option ++;
      } else if (Settings.getInstance(this.getApplicationContext()).isMirror()) {
					counter++;
					getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("icon_mirror", "drawable", getPackageName()));
					getImageViewByNumber(0, true).setTag(PhotoEditingHelper.MIRROR);
					getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
					num_of_main_option ++;
      } else if (Settings.getInstance(this.getApplicationContext()).isSplash()) {
					counter++;
					getImageViewByNumber(0, true).setImageResource(getResources().getIdentifier("color_splash", "drawable", getPackageName()));
					getImageViewByNumber(0, true).setTag(PhotoEditingHelper.SPLASH);
					getImageViewByNumber(0, true).setVisibility(View.VISIBLE);
					num_of_main_option ++;
      }
			// With at most one format entry there is no separate format row, so the aspect and
			// format buttons go straight onto the main row; the index is raised to at least 1 so
			// slot 0 stays for the mode button.
			if(Settings.formatResIDs.size() <= 1) {
					if(num_of_main_option == 0) num_of_main_option++;
					if(Settings.getInstance(this.getApplicationContext()).getAspects().size() > 1) {
							try {
									String[] pom = PhotoEditingHelper.CURRENT_ASPECT.split(":");
									// The aspect button shows the current ratio: "3:4" looks up
									// the drawable "icon_aspect_3_4".
									int rez = getResources().getIdentifier("icon_aspect_" + pom[0] + "_" + pom[1], "drawable", getPackageName());
							    counter++;
			                    getImageViewByNumber(num_of_main_option, true).setTag(Settings.formatResIDs.get(num_of_main_option-1).second);
									getImageViewByNumber(num_of_main_option , true).setImageResource(rez);
									getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
									num_of_main_option++;
					} catch (Exception ex) {
								ex.printStackTrace();
					}
				} else if(Settings.getInstance(this.getApplicationContext()).getAspects().size() == 1 && Settings.formatResIDs.size() > 0) {
					// With exactly one aspect there is nothing to choose, so an ASPECT entry at
					// this position is skipped together with its slot.
					if(Settings.formatResIDs.get(num_of_main_option-1).second == PhotoEditingHelper.ASPECT) num_of_main_option++;
				}
				// Slot i shows formatResIDs entry i-1, up to formatCount, so slot and entry
				// indices stay one apart.
				for(; num_of_main_option <= Settings.getInstance(this.getApplicationContext()).formatCount; num_of_main_option++) {

						counter++;
						getImageViewByNumber(num_of_main_option, true).setImageResource(Settings.formatResIDs.get(num_of_main_option-1).first);
						getImageViewByNumber(num_of_main_option, true).setTag(Settings.formatResIDs.get(num_of_main_option - 1).second);
						getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
				}
			} else {
				// Several format entries are laid out inline only for collage (when mainCount is
				// not 4) or for pip; every other mode gets a single FORMAT button that opens them
				// in the tool row through populateFormat.
				if((Settings.getInstance(this.getApplicationContext()).mainCount != 4 && Settings.getInstance(this.getApplicationContext()).isCollage()) || Settings.getInstance(this
				           .getApplicationContext()).isPip()) {
				    if(num_of_main_option == 0) num_of_main_option++;
					try {
						if(Settings.getInstance(this.getApplicationContext()).getAspects().size() > 1) {
							try {
								String[] pom = PhotoEditingHelper.CURRENT_ASPECT.split(":");
								int rez = getResources().getIdentifier("icon_aspect_" + pom[0] + "_" + pom[1], "drawable", getPackageName());
									counter++;
									getImageViewByNumber(num_of_main_option, true).setTag(Settings.formatResIDs.get(num_of_main_option-1).second);
								getImageViewByNumber(num_of_main_option , true).setImageResource(rez);
								getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
								num_of_main_option++;
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else if(Settings.getInstance(this.getApplicationContext()).getAspects().size() == 1 && Settings.formatResIDs.size() > 0) {
							if(Settings.formatResIDs.get(num_of_main_option-1).second == PhotoEditingHelper.ASPECT) num_of_main_option++;
						}
						for(; num_of_main_option <= Settings.getInstance(this.getApplicationContext()).formatCount; num_of_main_option++) {

								counter++;
							getImageViewByNumber(num_of_main_option, true).setImageResource(Settings.formatResIDs.get(num_of_main_option-1).first);
						getImageViewByNumber(num_of_main_option, true).setTag(Settings.formatResIDs.get(num_of_main_option-1).second);
						getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
								ex.printStackTrace();
					}
				} else {
						counter++;
						getImageViewByNumber(num_of_main_option, true).setImageResource(getResources().getIdentifier("icon_format", "drawable", getPackageName()));
						getImageViewByNumber(num_of_main_option, true).setTag(PhotoEditingHelper.FORMAT);
						getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
						num_of_main_option++;
				}
			}

		    // skippedMainEntries counts leading mainResIDs entries already shown as the photo or
		    // filter button, so the loop below starts past them.
		    int skippedMainEntries = 0;
			// Only plain photo mode adds a photo button: it becomes the photo-list button when
			// several photos are allowed, or a filter button for a single-photo setup.
			if (Settings.getInstance(this.getApplicationContext()).isPhoto() && !Settings.getInstance(this.getApplicationContext()).isBlender() && !Settings.getInstance(this.getApplicationContext()).isPip() && !Settings.getInstance(this.getApplicationContext()).isMirror() && !Settings.getInstance(this.getApplicationContext()).isSplash()) {
				if(Settings.getInstance(this.getApplicationContext()).photoCount > 1 || (Settings.getInstance(this.getApplicationContext()).photoCount == 1 && !Settings.getInstance(this
				            .getApplicationContext()).isSinglePhoto())) {
						counter++;
				     Log.e("getImageViewByNumber(i, true)", String.valueOf(getImageViewByNumber(num_of_main_option, true)));
					getImageViewByNumber(num_of_main_option, true).setImageResource(getResources().getIdentifier("icon_photo", "drawable", getPackageName()));
					getImageViewByNumber(num_of_main_option, true).setTag(PhotoEditingHelper.PHOTO);
					getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
					num_of_main_option++;
					skippedMainEntries = 1;
				} else if(Settings.getInstance(this.getApplicationContext()).photoCount == 1 && Settings.getInstance(this.getApplicationContext()).isSinglePhoto()) {
					   counter++;
						getImageViewByNumber(num_of_main_option, true).setImageResource(getResources().getIdentifier("icon_filter", "drawable", getPackageName()));
						getImageViewByNumber(num_of_main_option, true).setTag(PhotoEditingHelper.FILTER);
						getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
						num_of_main_option++;
					skippedMainEntries = 1;
				}

			}
			// Photo combined with a special mode still skips one mainResIDs entry, since the mode
			// button in slot 0 stands for it.
			if(Settings.getInstance(this.getApplicationContext()).isPhoto() && (Settings.getInstance(this.getApplicationContext()).isBlender() || Settings.getInstance(this
			  .getApplicationContext()).isPip() || Settings.getInstance(this.getApplicationContext()).isMirror() || Settings.getInstance(this.getApplicationContext()).isSplash())) {
					skippedMainEntries++;
			}
			getImageViewByNumber(num_of_main_option, true).setVisibility(View.VISIBLE);
			// Entry j + skippedMainEntries goes to slot j + num_of_main_option. A slot index past
			// 6 returns a null view and an index past the list throws; both are caught and leave
			// counter unchanged.
			for (int j = 0; j < Settings.getInstance(this.getApplicationContext()).mainCount; j++) {
				try {
							getImageViewByNumber(j + num_of_main_option, true).setImageResource(Settings.mainResIDs.get(j + skippedMainEntries).first);
					getImageViewByNumber(j + num_of_main_option, true).setTag(Settings.mainResIDs.get(j + skippedMainEntries).second);
					getImageViewByNumber(j + num_of_main_option, true).setVisibility(View.VISIBLE);
					counter++;
				}catch(Exception ex){
				}
			}
			// The weight total equals the number of buttons this method filled.
			mainMenuLayout.setWeightSum(counter);
    }
    
    public void onActivityFinish() {
  	   
    }
    
    public void setDialogClickListener() {
          dialogClickListener = new DialogListener();
    }
    
    /**
     * Only forwards to the EditorChanges listener, if one is set; the field currentMainType is set
     * by the callers.
     */
    public void changeMainType(int type) {
    	if(editorChanges != null) {
    		editorChanges.onCurrentMainTypeChange(type);
    	}
    }
    
	/**
	 * Shows the format entries in the tool row, one per slot from 1 to formatCount, with the
	 * aspect entry drawn as the current ratio icon. It returns false, after already making the row
	 * visible, when there is at most one entry, which initFooters has then put on the main row.
	 */
	public boolean populateFormat() {
		refreshAlloptions(PhotoEditingHelper.FORMAT);
		toolMenuLayout.setVisibility(View.VISIBLE);
		if(Settings.formatResIDs.size() <= 1) return false;
			previousMainType = currentMainType;
			for (int i = 1; i <= Settings.getInstance(this.getApplicationContext()).formatCount; i++) {
				if(Settings.formatResIDs.get(i-1).second == PhotoEditingHelper.ASPECT) {
					   String[] pom = PhotoEditingHelper.CURRENT_ASPECT.split(":");
					   getImageViewByNumber(i, false).setImageResource(getResources().getIdentifier("icon_aspect_" + pom[0] + "_" + pom[1], "drawable", getPackageName()));
				} else {
			    getImageViewByNumber(i, false).setImageResource(Settings.formatResIDs.get(i-1).first);
				}
				getImageViewByNumber(i, false).setTag(Settings.formatResIDs.get(i-1).second);
				getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
			}
			return true;
	}

	/**
	 * Highlights the main button tagged STICKERS and fills tool slots from stickersResIDs. If no
	 * main button has that tag, every tool slot is hidden and the row becomes invisible.
	 */
	public void populateStickerFooter() {
		previousMainType = currentMainType;
		closeEditText();
		clearSpecificLayout();
		toolMenuLayout.setVisibility(View.VISIBLE);
		if (selectMainOptionByType(PhotoEditingHelper.STICKERS)) {
			currentMainType = PhotoEditingHelper.STICKERS;
			changeMainType(currentMainType);
			refreshAlloptions(currentMainType);
			toolMenuLayout.setWeightSum(6);
			isSticker = true;
			for (int i = 1; i <= Settings.stickersResIDs.size(); i++) {
			getImageViewByNumber(i, false).setImageResource(Settings.stickersResIDs.get(i-1).first);
			getImageViewByNumber(i, false).setTag(Settings.stickersResIDs.get(i - 1).second);
			getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
			getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			for (int i = 1; i <= 6; i++) {
				getImageViewByNumber(i, false).setVisibility(View.GONE);
			}
			toolMenuLayout.setVisibility(View.INVISIBLE);
		}
	}


    /**
     * Returns false, with the tool row hidden, when no main button is tagged PHOTO;
     * solveMissingStickersTextOrPhotos uses that result to try the next footer.
     */
    public boolean populatePhotoFooter() {
    	previousMainType = currentMainType;
    	closeEditText();
    	toolMenuLayout.setVisibility(View.VISIBLE);
    	if(selectMainOptionByType(PhotoEditingHelper.PHOTO)) {
				for (int i = 1; i <= 6; i++) {
					getImageViewByNumber(i, false).setVisibility(View.GONE);
				}
				currentMainType = PhotoEditingHelper.PHOTO;
    		    changeMainType(currentMainType);
    		    toolMenuLayout.setWeightSum(6);
				isSticker = false;
				int limit = Settings.getInstance(this.getApplicationContext()).photoCount;
        // When no image is loaded yet and the first photo entry is not an ADD button, slot 1
        // becomes ADD and the entries shift up by one. For photoCount 3, limit becomes 4 and slots
        // 2 to 4 show entries 0 to 2; slots stop at 6.
        if(PhotoEditingHelper.NUM_OF_SELECTED_IMAGES == 0 && Settings.photoResIDs.get(0).second != PhotoEditingHelper.ADD) {
        	getImageViewByNumber(1, false).setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
        	getImageViewByNumber(1, false).setTag(PhotoEditingHelper.ADD);
    	    getImageViewByNumber(1, false).setVisibility(View.VISIBLE);
    	    limit++;
            for (int i = 2; i <= limit && i <= 6; i++) {
		         getImageViewByNumber(i, false).setImageResource(Settings.photoResIDs.get(i-2).first);
		         getImageViewByNumber(i, false).setTag(Settings.photoResIDs.get(i - 2).second);
		         getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
		    }
        } else {
           for (int i = 1; i <= limit; i++) {
		         getImageViewByNumber(i, false).setImageResource(Settings.photoResIDs.get(i-1).first);
		         getImageViewByNumber(i, false).setTag(Settings.photoResIDs.get(i - 1).second);
		         getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
		    }
            // With a single photo left, the trash icon shows as disabled, matching the TRASH
            // handler, which refuses to delete the last photo.
            if(PhotoEditingHelper.NUM_OF_SELECTED_IMAGES == 1 && getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false) != null) {
            	getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
            }
        }
			return true;
    	} else {
			for (int i = 1; i <= 6; i++) {
				getImageViewByNumber(i, false).setVisibility(View.GONE);
			}
			toolMenuLayout.setVisibility(View.INVISIBLE);
    		return false;
    	}
    	

    }
    
    public void clearSpecificLayout() {
    }
    
    /**
     * Switches the canvas to draw mode and fills the tool row from drawResIDs: slot 1 is marked as
     * the active tool, slots 4 and 5 reflect undo and redo, and slot 2 shows a swatch of the
     * current draw color.
     */
    public void populateDraw() {
    	toolMenuLayout.setVisibility(View.VISIBLE);
		selectMainOptionByType(PhotoEditingHelper.DRAW);
		EditWorkAreaView.drawMode = true;
		workArea.setDraw();
	    getImageViewByNumber(1, false).setBackgroundResource(R.color.white);
		for (int i = 1; i <= Settings.drawResIDs.size(); i++) {
			getImageViewByNumber(i, false).setImageResource(Settings.drawResIDs.get(i-1).first);
			getImageViewByNumber(i, false).setTag(Settings.drawResIDs.get(i - 1).second);
			getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
		}
    	// The last draw slot shows a disabled trash when it is CLEAR and there is neither a drawn
    	// nor an undone path.
    	if (getImageViewByNumber(Settings.drawResIDs.size(), false).getTag() == Integer.valueOf(PhotoEditingHelper.CLEAR) && workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
					getImageViewByNumber(Settings.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
    	}
        imgToolOption4.setImageResource(workArea.paths.size() == 0 ? getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
        imgToolOption5.setImageResource(workArea.undonePaths.size() == 0 ? getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()) : getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
   	    // Builds the swatch: the mask is drawn, then a 120x120 block of the draw color is scaled
   	    // to the mask size and drawn with SRC_IN so the color only lands where the mask is opaque,
   	    // then the picker icon is drawn with DST_OVER so it sits behind the tinted shape.
   	    Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(PhotoEditingHelper.CURRENT_DRAW_COLOR);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color_mask", "drawable", getPackageName()));
        Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(pomBM);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(false);
        c.drawBitmap(mask, new Matrix(), p);
        Matrix matrix = new Matrix();
        matrix.postScale((float)mask.getWidth() / image.getWidth(), (float)mask.getHeight() / image.getHeight());
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(image, matrix, p);
        Matrix matrix1 = new Matrix();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color", "drawable", getPackageName()));
        c.drawBitmap(bmp, matrix1, p);
        // The ImageView gets a copy because pomBM and the other temporary bitmaps are recycled
        // right after.
        getImageViewByNumber(2, false).setImageBitmap(pomBM.copy(pomBM.getConfig(), true));
        image.recycle();
        mask.recycle();
        pomBM.recycle();
        bmp.recycle();
		
    }

	/**
	 * Like populateStickerFooter, this fills the tool row from stickersResIDs, but it first needs
	 * a main button tagged TEXT and does not close the text editor or set isSticker.
	 */
	public void populateTextFooter(){
		previousMainType = currentMainType;
		toolMenuLayout.setVisibility(View.VISIBLE);
		clearSpecificLayout();
		if(selectMainOptionByType(PhotoEditingHelper.TEXT)) {
			currentMainType = PhotoEditingHelper.TEXT;
			changeMainType(currentMainType);
			refreshAlloptions(currentMainType);
			toolMenuLayout.setWeightSum(6);
			for (int i = 1; i <= Settings.stickersResIDs.size(); i++) {
				Log.e("sticker_list2==", String.valueOf(Settings.stickersResIDs.get(i-1).first));
				getImageViewByNumber(i, false).setImageResource(Settings.stickersResIDs.get(i-1).first);
				getImageViewByNumber(i, false).setTag(Settings.stickersResIDs.get(i - 1).second);
				getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
				getImageViewByNumber(i, false).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

    /**
     * Shows every tool slot at full alpha and gives every main button the selected background;
     * callers then set the one highlight they want. Tool index 0 resolves to the same view as
     * index 1.
     */
    public void refreshAlloptions(int type) {
		for (int i = 0; i <= 6; i++) {
			getImageViewByNumber(i, true).setBackgroundColor(Color.TRANSPARENT);
				getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
				getImageViewByNumber(i,false).setAlpha(255);
				getImageViewByNumber(i, true).setBackgroundResource(
					getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
		}
    } 
    
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(EditorChanges e) {
    	  editorChanges = e;
    }
    
    public void notifyWhatIsSelectChange(int whatIsSelect) {
    	if(editorChanges != null) {
    		editorChanges.onWhatIsSelectedChanges(whatIsSelect);
    	}
    }
    
    public void visibilityToGone(){
    
    }
    
    public void clickedOnSomethingElse(View v, int type){
    
    }
    
    /**
     * Changes the tool row to match the type of the topmost image, the last entry in imgArrayList,
     * when that type differs from currentType. Draw mode keeps the draw row. An empty list makes
     * the index -1 throw, and the catch then falls back to selectSpecificType.
     */
    public void checkWhatToSelect(int currentType) {
    	try {
			int resType = workArea.imgArrayList.get(workArea.getNumOfImages() - 1).resType;
			if (checkIfSpecificTypeIsSelect())
				return;
			if (currentMainType == PhotoEditingHelper.DRAW) {
				populateDraw();
			} else if (resType == EditWorkAreaView.Img.TEXT_TYPE && currentType != EditWorkAreaView.Img.TEXT_TYPE) {
				workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
				populateTextFooter();
			} else if (resType == EditWorkAreaView.Img.PHOTO_TYPE && currentType != EditWorkAreaView.Img.PHOTO_TYPE) {
				workArea.selectLastImageByType(EditWorkAreaView.Img.PHOTO_TYPE);
				solveMissingStickersTextOrPhotos();
			} else if(resType == EditWorkAreaView.Img.STICKER_TYPE && currentType != EditWorkAreaView.Img.STICKER_TYPE) {
				workArea.selectLastImageByType(EditWorkAreaView.Img.STICKER_TYPE);
				populateStickerFooter();
			}
		} catch(Exception ex) {
	    	ex.printStackTrace();
	    	selectSpecificType();
	    }

    }


    public void refreshColorSplashIfExist(View visibleView) {

    }
   
    /**
     * Starts a new text: it resets the text state, leaves full screen and sets adjust-resize so
     * the keyboard shrinks the layout (which RootLayoutListener detects), shows the hidden
     * EditText with the keyboard, and starts the blinking cursor.
     */
    public void openKeyboardAndAllTextOptions() {
		changeVisibilityToUpperButtons(false);
		isKeyboardVisible = true;
		startFromEditText = false;
		cursorlastPlace = false;
		lastValueValid = false;
		onNewText();
		selectOnlyOneTextOption(imgTextOption1);
		// Read while the tool row is still visible, because it is hidden a few steps later and
		// would measure 0 afterwards.
		toolMenuHeight = toolMenuLayout.getHeight();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		textManipulateLayout.setVisibility(View.VISIBLE);
		mainMenuLayout.setVisibility(View.GONE);
		toolMenuLayout.setVisibility(View.GONE);
		hidenEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(hidenEdit,InputMethodManager.SHOW_IMPLICIT);
		// dontDrawText is raised only while the hidden field is cleared, so the text change caused
		// by the reset carries that flag.
		PhotoEditingHelper.dontDrawText = true;
		hidenEdit.setText("");
		PhotoEditingHelper.dontDrawText = false;
		EditWorkAreaView.isFirstText = true;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0,0,0, 0);
		// The container fills the whole screen with no margins so the canvas sits right above the
		// keyboard.
		container.setLayoutParams(params);
		container.requestLayout();
		isupdateTimerThreadRun = true;
		customHandler.postDelayed(updateTimerThread, 0);

	}


	/**
	 * Turns the keyboard into option panels: the cursor stops, textManipulateLayout is placed at
	 * PhotoEditingHelper.CURRENT_KEYBOARD_TOP, and textLayout is placed below it with the height
	 * KEYBOARD_MAX, so the panels take the space the keyboard had. The canvas gets a bottom margin
	 * of the same size.
	 */
	public void closeKeyboard() {
		if (isKeyboardVisible) {
			if (isupdateTimerThreadRun) {
				isupdateTimerThreadRun = false;
				customHandler.removeCallbacks(updateTimerThread);
				// Type 4 is the type the cursor Runnable adds the cursor bitmap under, so this
				// removes a cursor left on screen.
				workArea.removeLastImageByType(4);
			}
			int top = PhotoEditingHelper.CURRENT_KEYBOARD_TOP;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), PhotoEditingHelper.KEYBOARD_MAX);
			params.setMargins(0, (top + textManipulateLayout.getHeight()), 0, 0);
			textLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(textManipulateLayout.getWidth(), textManipulateLayout.getHeight());
			params.setMargins(0, top, 0, 0);
			textManipulateLayout.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			 params.setMargins(0, 0, 0, PhotoEditingHelper.KEYBOARD_MAX);
			container.setLayoutParams(params);
			container.requestLayout();
			textManipulateLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			mainMenuLayout.setVisibility(View.INVISIBLE);
			toolMenuLayout.setVisibility(View.INVISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			isKeyboardVisible = false;
		}
	}

	/**
	 * Leaves text editing when the text options are up: it restores full screen and the top
	 * buttons, hides the keyboard and panels, docks the canvas above the tool row, drops a text
	 * item left empty, and stops the cursor.
	 */
	public void closeEditText() {
		if (isTextOptionsUp) {
			changeVisibilityToUpperButtons(true);
			isTextOptionsUp = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			View view = this.getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			isKeyboardVisible = false;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Anchoring the container above toolMenuLayout brings back the layout that
			// openKeyboardAndAllTextOptions replaced with full-screen margins.
			params.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			container.setLayoutParams(params);
			container.requestLayout();
			textManipulateLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			mainMenuLayout.setVisibility(View.VISIBLE);
			toolMenuLayout.setVisibility(View.VISIBLE);
			PhotoEditingHelper.dontDrawText = true;
			hidenEdit.setText("");
			// A text item that was never typed into is removed and NUM_OF_TEXT lowered, so an
			// abandoned new text leaves nothing on the canvas.
			EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
			if (lastText != null && ((TextHelperOptions) lastText.charObject).text.equals("")) {
				workArea.removeLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
				PhotoEditingHelper.NUM_OF_TEXT--;
			}
			if (isupdateTimerThreadRun) {
				isupdateTimerThreadRun = false;
				customHandler.removeCallbacks(updateTimerThread);
				workArea.removeLastImageByType(4);
			}
			PhotoEditingHelper.dontDrawText = false;
			EditWorkAreaView.isFirstText = true;
		}
	}


 /**
  * Resets outline color, outline width, both opacities and both sliders to their defaults before a
  * new text, and marks that no text item belongs to this session yet.
  */
 public void onNewText() {
		textNotAddedYet = true;
		changeVisibilityToUpperButtons(false);
		PhotoEditingHelper.CURRENT_OUTLINE_COLOR = PhotoEditingHelper.DEFAULT_OUTLINE_COLOR;
		PhotoEditingHelper.CURRENT_OUTLINE_WIDTH = PhotoEditingHelper.DEFAULT_OUTLINE_WIDTH;
		CURRENT_OPACITY = 255;
		CURRENT_OUTLINE_OPACITY = 255;
		opacitySeekBar.setProgress(255);
		outlineSeekBar.setProgress(100);
		startFromEditText = false;
		cursorlastPlace = false;
		EditWorkAreaView.isFirstText = true;
	}

 
 /**
  * Loads the properties of the last text item into the PhotoEditingHelper current values and the
  * sliders, so later edits start from that text; it does nothing unless the text options are up.
  */
 public void onTextSelected() {
	if (isTextOptionsUp) {
		TextHelperOptions textHelperOptions = (TextHelperOptions) workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE).charObject;
		PhotoEditingHelper.CURRENT_TEXT = textHelperOptions.text;
		PhotoEditingHelper.CURRENT_FONT = textHelperOptions.font;
		PhotoEditingHelper.CURRENT_TEXT_COLOR = textHelperOptions.textColor;
		PhotoEditingHelper.CURRENT_OUTLINE_COLOR = textHelperOptions.outlineColor;
		PhotoEditingHelper.CURRENT_OUTLINE_WIDTH = textHelperOptions.outlineWidth;
		if (outlineSettings) {
			opacitySeekBar.setProgress(textHelperOptions.outlineOpacity);
		} else {
			opacitySeekBar.setProgress(textHelperOptions.textOpacity);
		}
		// Reverse of the outline slider mapping: width 2 sets progress 100.
		outlineSeekBar.setProgress((int) (textHelperOptions.outlineWidth * 50));
		recyclergridTextColor.setAdapter(txtgridAdapter);
		fontAdapter.notifyDataSetInvalidated();
		fontAdapter.notifyDataSetChanged();
		startFromEditText = true;
		cursorlastPlace = true;
		textNotAddedYet = false;
	}
}
 
 /**
  * Opens EditCustomDialog full screen for the given tool type. PhotoEditingHelper.isDialogUp
  * blocks a second dialog while one is open, although the main row background is still changed
  * before that check.
  */
 public void openDialog(int type, boolean enableBottomButtons) {
    mainMenuLayout.setBackgroundResource(R.drawable.sub_footer_btn_selected);
    if(PhotoEditingHelper.isDialogUp) return;
    PhotoEditingHelper.isDialogUp = true;
    EditCustomDialog dialog = new EditCustomDialog(PhotoEditorActivity.this, this, type, enableBottomButtons, new EditCustomDialog.DialogInterface() {
			@Override
			public boolean onDismiss() {
        refreshColorSplashIfExist(null);
				// After a color dialog opened from the draw row closes, draw mode is turned back
				// on and the active tool is highlighted again: slot 3 for the eraser, slot 1 for
				// the brush.
				if((Settings.getInstance(getApplicationContext()).isCollage() ||
						Settings.getInstance(getApplicationContext()).isSplash() ||
						Settings.getInstance(getApplicationContext()).isBlender() ||
						Settings.getInstance(getApplicationContext()).isMirror()) &&
						currentImage != null && currentImage.getTag() != null && currentImage.getTag() == Integer.valueOf(PhotoEditingHelper.DRAW_COLOR))
						{
						EditWorkAreaView.drawMode = true;
						if (workArea.eraser) {
							getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
							getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
						} else {
							getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
							getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
						}
				}
				return false;
			}
	});
    // The size and full-screen flags are set after show(), when the dialog window exists.
    dialog.show();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				darkSoftKey();
			}
	});
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    darkSoftKey();
  }

  /**
   * Hides the back and finish buttons while text is being edited and shows them again when editing
   * ends.
   */
  @SuppressLint("WrongConstant") 
  public void changeVisibilityToUpperButtons(boolean visible) {
	  buttonBack.setVisibility(visible  ? View.VISIBLE : View.GONE);
	  buttonFinish.setVisibility(visible  ? View.VISIBLE : View.GONE);
  }
 	  
	/**
	 * Request code 1 is the image picker started with MainActivity by the PHOTO and ADD actions;
	 * the add-images flag is cleared whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1)
			  {
			    PhotoEditingHelper.WANT_TO_ADD_NEW_IMAGES = false;
				if (resultCode == Activity.RESULT_OK)
				{
					String[] allPath = data.getStringArrayExtra("all_path");
					ArrayList<String> imagesPath = new ArrayList<String>();
					// In single-photo mode (not face swap) the new photo replaces the last image
					// instead of being added.
					if (Settings.getInstance(this.getApplicationContext()).isSinglePhoto() && !Settings.getInstance(this.getApplicationContext()).isFaceSwap()) {
			    	    workArea.removeLastImage();
					}
					startAnimationForProgress();
					Collections.addAll(imagesPath, allPath);
					// The new paths are loaded into the canvas, the tool slots are cleared, and
					// the photo footer is rebuilt with the newest photo selected.
					workArea.init(imagesPath, null);
					workArea.loadImages(null);
					workArea.invalidate();
					for (int i = 1; i <= 6; i++) {
						getImageViewByNumber(i, false).setVisibility(View.GONE);
					}
			    	solveMissingStickersTextOrPhotos();
			    	workArea.selectLastImageByType(EditWorkAreaView.Img.PHOTO_TYPE);
				}
			}
	}
	 
	/**
	 * The progress image spins with rotate_picture repeated 200 times; nothing in this class stops
	 * it.
	 */
	public void startAnimationForProgress(){
	    
	    Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
	    rotation.setRepeatCount(200);
	    progressBar.startAnimation(rotation);
	}

	
	/**
	 * Fits centerContainer inside container at ratio w:h, and when the aspect really changes it
	 * rebuilds frames and moves the other items. An empty string changes nothing.
	 */
	public void setAspectRation(String aspectRation) {
		if(aspectRation.equals("")) {
			return;
		}
		int x, y;
		String[] widthHeight = aspectRation.split(":");
		int width = container.getWidth();
		int height = container.getHeight();
			x = Integer.parseInt(widthHeight[0]);
			y = Integer.parseInt(widthHeight[1]);
		// The old size is read before the layout params change, because the offset of each item is
		// measured from the old centre.
		float oldWidth = centerContainer.getWidth(), oldHeight = centerContainer.getHeight();
		// A landscape ratio takes the full width: for a 1080 px wide container, "4:3" gives
		// 1080x810.
		if (x > y) {
			centerContainer.getLayoutParams().width = width;
			centerContainer.getLayoutParams().height = width * y / x;
		} else {
			// A portrait ratio takes the full height and shrinks in 5% steps until it fits the
			// width. For 1000x1600 and "3:4" the full width would be 1200, and after four steps
			// (scale about 0.8) the result is about 960x1280.
			if (x < y) {
				float fitScale = 1;
				while ((float) (x * height / y) * fitScale > width) {
					fitScale = (float) (fitScale - 0.05);
				}
				centerContainer.getLayoutParams().height = (int)(height * fitScale);
				centerContainer.getLayoutParams().width = (int)(x * height / y * fitScale);
			} else {
				centerContainer.getLayoutParams().width = width;
				centerContainer.getLayoutParams().height = width;
			}
		}
		changesInAspectRatio();
		centerContainer.requestLayout();
		// Runs only when the canvas has items and the new aspect differs from CURRENT_ASPECT,
		// which is why CURRENT_ASPECT is updated only after this block.
		if(workArea.getNumOfImages() > 0 && !aspectRation.equals(PhotoEditingHelper.CURRENT_ASPECT)) {
		    PhotoEditingHelper.changeAspect = true;
			for(int i = 0; i < workArea.getNumOfImages(); i++) {
				EditWorkAreaView.Img image = workArea.getImage(i);
				if(image.resType == EditWorkAreaView.Img.FRAME_TYPE) {
					Frame f = (Frame)image.charObject;
					// The frame drawable name is built from the frame prefix, the new w and h, and
					// the frame's number, so each frame has a separate drawable per aspect.
					String nazivFrame = f.getPrefix() + aspectRation.split(":")[0] + "_" + aspectRation.split(":")[1] + "_" + f.getRedniBroj();
					Frame frame = new Frame(getResources().getIdentifier(nazivFrame, "drawable", getPackageName()), nazivFrame, f.getPrefix()
							,aspectRation, f.getRedniBroj(), f.isPatern(),
							f.getColor(),f.getTextureResource());
					frame.setFrameWidth(centerContainer.getLayoutParams().width);
					frame.setFrameHeight(centerContainer.getLayoutParams().height);
					workArea.addFrame(frame);
					PhotoEditingHelper.CURRENT_FRAME_RESOURCE = getResources().getIdentifier("icon_" + f.getPrefix() + f.getRedniBroj(), "drawable", getPackageName());
				} else {
					// Each item keeps its offset from the centre: if the width goes from 1000 to
					// 800, an item at x 600 (100 right of the centre) moves to 400 + 100 = 500.
					image.setPos(centerContainer.getLayoutParams().width / 2 - (oldWidth / 2.0f - image.getCenterX()), 
							centerContainer.getLayoutParams().height / 2 - (oldHeight / 2.0f - image.getCenterY()), image.getScaleX(), image.getScaleY(), image.getAngle());
					workArea.changeImageAt(i, image);
				}
			}
			PhotoEditingHelper.changeAspect = false;
		}
		workArea.invalidate();
		PhotoEditingHelper.CURRENT_ASPECT = aspectRation;
		if(!firstIn) {
			centerContainer.requestLayout();
		}
		// Stored so the next editor session starts from this aspect.
		shared(AspectValue, aspectRation);
	}

	
	/**
	 * Called from setAspectRation after centerContainer is resized and before the items are moved;
	 * the body here is empty.
	 */
	public void changesInAspectRatio(){
		
	}
	
	@Override
	public void onSelectImage(int currentImageId){} 
    
    @Override
    public void onPictureSaved(final Uri uri){
        
    } 
    
    /**
     * Lets another object follow the editor: changeMainType drives onCurrentMainTypeChange and
     * notifyWhatIsSelectChange drives onWhatIsSelectedChanges.
     */
    public interface EditorChanges {
    	  public void onCurrentMainTypeChange(int currentType);
    	  public void onWhatIsSelectedChanges(int whatIsSelected);
    	  public void onImageChange(Bitmap bitmap);
    }
    
  /**
   * Handles both confirmation dialogs; yesNoChooseMeaning, set just before each dialog is built,
   * tells which action a positive answer confirms. A negative answer does nothing.
   */
  class DialogListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
		  switch (which)
		  {
			  case DialogInterface.BUTTON_POSITIVE:
				   switch (yesNoChooseMeaning)
				   {
						// Leaving the editor resets the helper defaults and empties the canvas
						// before finish(), so the next session starts clean.
						case 0:
						PhotoEditingHelper.isStartedFromEditor = false;
						PhotoEditingHelper.resetToDefaults();
						startActivity(new Intent(PhotoEditorActivity.this, MainActivity.class));
						workArea.removeAllImages();
						onActivityFinish();
						finish();
							break;
							// Clearing the drawing empties the canvas bitmap and the path, paint
							// and undo lists, then sets the undo, redo and trash icons to
							// disabled, since nothing is left to undo, redo or clear.
							case 1:
							workArea.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							workArea.paths.clear();
							workArea.paints.clear();
							workArea.undonePaints.clear();
							workArea.undonePaths.clear();
							imgToolOption4.setImageResource(getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()));
							imgToolOption5.setImageResource(getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()));
			        	    workArea.setDraw();
 				    	    workArea.invalidate();
                            if (workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
                            	getImageViewByNumber(Settings.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
                            }
                            workArea.setDraw();
            	   			if (workArea.eraser) {
								getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
								getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
							} else {
								getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
								getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
							}
            		   	
							break;
					}
					break;
			  default:
				   break;
		  }
      }
   }
  
  /**
   * Picks a tool row by falling through: photo first, then, with four main entries, format, then
   * stickers, text or draw as the settings allow.
   */
  public void solveMissingStickersTextOrPhotos() {
	  if(populatePhotoFooter() == false) {
	    	if(Settings.getInstance(this.getApplicationContext()).mainCount == 4 && populateFormat() == false) {
	    		if(Settings.getInstance(this.getApplicationContext()).isStickers()) {
	    			populateStickerFooter();
	    		} else if(Settings.getInstance(this.getApplicationContext()).isText()){
	    			populateTextFooter();
	    		} else if(Settings.getInstance(this.getApplicationContext()).isDraw()) {
	    			populateDraw();
	    		}
	    	}
		}
	}
  
  /**
   * The low-profile flag dims the system bars; it needs API 14, so older devices are skipped.
   */
  public void darkSoftKey() {
	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
		  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	  }
  }
  
  /**
   * Sets scale from the display density, ×2 above 9 inches of diagonal and ×1.5 above 6. A
   * 1080x1920 screen at 480 dpi measures 2203/480 = 4.6 inches and keeps its density; 1600x2560 at
   * 320 dpi measures 9.4 inches and is doubled.
   */
  public void setScale() {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			double inches = Math.sqrt(metrics.widthPixels*metrics.widthPixels+metrics.heightPixels*metrics.heightPixels)/metrics.densityDpi;
			scale = metrics.density;
			if (inches > 9) {
				scale *= 2;
			} else if (inches > 6) {
				scale *=  1.5;
			}
			// For a width of 1080 px, MARGIN becomes 108 - 10 = 98.
			MARGIN = (metrics.widthPixels/10) - 10;
	}

  /**
   * Replaces the selected photo with a filtered copy. The filter is applied to nativeBitmap, which
   * holds the photo from before any flip or filter, so filters do not stack; the saved flips are
   * then applied again and the path, flips and filter index move to the new item.
   */
  public void setImageWithFilter(Context context, GPUImageFilter filter, int position) {
		if(workArea.isImageSelected() && workArea.getSelectedImage().resType == EditWorkAreaView.Img.PHOTO_TYPE) {
				EditWorkAreaView.Img image = workArea.getSelectedImage();
				Bitmap b;
				// On the first filter the unfiltered bitmap is kept as nativeBitmap so later
				// filters start from it.
				if(image.nativeBitmap == null) {
					b = image.bMap.copy(image.bMap.getConfig(), true);
					image.nativeBitmap = image.bMap.copy(image.bMap.getConfig(), true);
				} else {
					b = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
				}
				boolean flipX = false, flipY = false;
				Matrix matrix = new Matrix();
				if(image.isFlipX()) {
						flipX = true;
						matrix.preScale(-1.0f, 1.0f);
						b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				}
				if(image.isFlipY()) {
						flipY = true;
						Matrix matrix1 = new Matrix();
						matrix1.preScale(1.0f, -1.0f);
						b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix1, true);
				}
				String path = image.path;
				Object characteristic = image.charObject;
				EditWorkAreaView.lastValues = true;
				GPUImage gpuImage = new GPUImage(context);
				gpuImage.setImage(b);
				gpuImage.setFilter(filter);
				gpuImage.getBitmapWithFilterApplied();
				// The photo counter is lowered before addImage and raised again after
				// removeSelected, across the swap of the old item for the new one.
				PhotoEditingHelper.NUM_OF_SELECTED_IMAGES--;
				workArea.addImage(gpuImage.getBitmapWithFilterApplied(), EditWorkAreaView.Img.PHOTO_TYPE, path);
				// The new item gets its own copy of the original, because the old item and its
				// bitmaps are removed next.
				if(image.nativeBitmap != null) {
				   workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
				}
				workArea.getImage(workArea.getNumOfImages() - 1).path = path;
				workArea.getImage(workArea.getNumOfImages() - 1).flipX = flipX;
				workArea.getImage(workArea.getNumOfImages() - 1).flipY = flipY;
				workArea.getImage(workArea.getNumOfImages() - 1).filterPosition = position;
				if(Settings.getInstance(getApplicationContext()).isFaceSwap()) {
					workArea.getImage(workArea.getNumOfImages() - 1).charObject = characteristic;
				}
				workArea.removeSelected();
				PhotoEditingHelper.NUM_OF_SELECTED_IMAGES++;
				workArea.invalidate();
				b.recycle();
		  }
	  }
 
  /**
   * Adds the sticker as a new item, selects it, and turns on the trash icon if the tool row has
   * one.
   */
  public void addSticker(Bitmap res, String name) {
		EditWorkAreaView.lastValues = false;
	    workArea.addImage(res, EditWorkAreaView.Img.STICKER_TYPE, name);
		workArea.selectLastImageByType(EditWorkAreaView.Img.STICKER_TYPE);
		if(getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false) != null) {
			getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
		}
  }
  
  /**
   * Swaps the selected sticker for another bitmap while keeping its flips: the new bitmap is
   * mirrored to match, then added as a new item with the same flip flags. Any failure, such as no
   * selection, is printed and ignored.
   */
  public static void changeLastSticker(Bitmap bmp, String name) {
	  try {
	      EditWorkAreaView.Img image = workArea.getSelectedImage();
	      Matrix matrix = new Matrix();
			// Mirroring is done before the type check, so a non-sticker selection costs these
			// copies but is otherwise left alone.
			if(image.flipX) {
					matrix.preScale(-1.0f, 1.0f);
					bmp = Bitmap.createBitmap(bmp.copy(bmp.getConfig(), true), 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			}
			if(image.flipY) {
					Matrix matrix1 = new Matrix();
					matrix1.preScale(1.0f, -1.0f);
					bmp = Bitmap.createBitmap(bmp.copy(bmp.getConfig(), true), 0, 0, bmp.getWidth(), bmp.getHeight(), matrix1, true);
			}
		
		if(image.resType == EditWorkAreaView.Img.STICKER_TYPE) {
			boolean fx = image.flipX, fy = image.flipY;
			EditWorkAreaView.lastValues = true;
			 workArea.removeSelected();
		     workArea.addImage(bmp, EditWorkAreaView.Img.STICKER_TYPE, name);
		     workArea.getImage(workArea.getNumOfImages() - 1).flipX = fx;
		     workArea.getImage(workArea.getNumOfImages() - 1).flipY = fy;
		     workArea.selectLastImageByType(EditWorkAreaView.Img.STICKER_TYPE);
		}
	  } catch(Exception ex) {
		  ex.printStackTrace();
	  }
	  
}
  
  /**
   * Renders a view through its drawing cache and returns an independent copy, putting the view's
   * cache settings back afterwards. Returns null when no cache can be built.
   */
  private Bitmap getViewBitmap(View v) {
   	v.clearFocus();
   	v.setPressed(false);
   	boolean willNotCache = v.willNotCacheDrawing();
   	v.setWillNotCacheDrawing(false);
   	// The cache background is forced to 0; if it had a colour, the old cache is destroyed so the
   	// rebuild uses the new background.
   	int color = v.getDrawingCacheBackgroundColor();
   	v.setDrawingCacheBackgroundColor(0);
   	if (color != 0) {
       v.destroyDrawingCache();
   	}
   	v.buildDrawingCache();

   	Bitmap  cacheBitmap = v.getDrawingCache();
   	if(cacheBitmap == null) {

       return null;
   	}
   	
   	// A copy is taken because the cache bitmap is destroyed on the next line.
   	Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
   	v.destroyDrawingCache();
   	v.setWillNotCacheDrawing(willNotCache);
   	v.setDrawingCacheBackgroundColor(color);
   	return bitmap;
 }
  
	/**
	 * Renders the composition at twice the canvas size. Photos are drawn first, then stickers and
	 * text on top, then the drawn paths, then the frame over everything.
	 */
	public Bitmap makeBitmap() {
		Bitmap bmp = Bitmap.createBitmap(centerContainer.getWidth() * 2, centerContainer.getHeight() * 2, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bmp);
		// The current background colour fills the bitmap first, so transparent areas of items show
		// it.
		canvas.drawColor((PhotoEditingHelper.CURRENT_BACKGROUND));
		
		int n = workArea.imgArrayList.size();
		for(int i = 0; i < n; i++) {
			if(workArea.imgArrayList.get(i).resType == EditWorkAreaView.Img.PHOTO_TYPE) {
				EditWorkAreaView.Img item = workArea.imgArrayList.get(i);
				// Centre and scale are doubled and the bounds recomputed from width and height:
				// width 200, scale 0.5 and centre x 300 become scale 1.0, half width 100, centre
				// 600, minX 500 and maxX 700.
				item.centerX = 2 * item.centerX;
				item.centerY = 2 * item.centerY;
				item.scaleX = 2 * item.scaleX;
			    item.scaleY = 2 * item.scaleY;
				float ws = (item.width/2) * item.scaleX;
				float hs = (item.height/2) * item.scaleY;
				item.minX = item.centerX - ws;
				item.minY = item.centerY - hs;
				item.maxX = item.centerX + ws;
				item.maxY = item.centerY + hs;
				item.draw(canvas);
			}
		}
		// A second pass for stickers and text, so they always sit above every photo whatever the
		// list order.
		for(int i = 0; i < n; i++) {
			if(workArea.imgArrayList.get(i).resType == EditWorkAreaView.Img.STICKER_TYPE || workArea.imgArrayList.get(i).resType == EditWorkAreaView.Img.TEXT_TYPE) {
				EditWorkAreaView.Img item = workArea.imgArrayList.get(i);
				item.centerX = 2 * item.centerX;
				item.centerY = 2 * item.centerY;
				item.scaleX = 2 * item.scaleX;
			    item.scaleY = 2 * item.scaleY;
				float ws = (item.width/2) * item.scaleX;
				float hs = (item.height/2) * item.scaleY;
				item.minX = item.centerX - ws;
				item.minY = item.centerY - hs;
				item.maxX = item.centerX + ws;
				item.maxY = item.centerY + hs;
				item.draw(canvas);
			}
		}
		for (int i = 0; i < workArea.paths.size(); i++) {
			Matrix scaleMatrix = new Matrix();
			RectF rectF = new RectF();
			Path tmpPath = workArea.paths.get(i);
			tmpPath.computeBounds(rectF, true);
			// Each path is scaled ×2 about the centre of its own bounding box.
			scaleMatrix.setScale(2f, 2f, rectF.centerX(), rectF.centerY());
			tmpPath.transform(scaleMatrix);
			canvas.drawPath(tmpPath, workArea.paints.get(i));
		}
		// The frame is centred and stretched over the whole output bitmap.
		if (workArea.frame != null) {
				EditWorkAreaView.Img img = workArea.frame;
				img.centerX = bmp.getWidth() / 2;
				img.centerY = bmp.getHeight() / 2;
				img.scaleX = img.scaleX * 2;
				img.scaleY = img.scaleY * 2;
				img.minX = 0;
				img.minY = 0;
				img.maxX = bmp.getWidth();
				img.maxY = bmp.getHeight();
				workArea.frame.draw(canvas);
		}
		return bmp;
	}
    
    /**
     * Maps a slot number to a button: isMain picks mainOption0 to 6; otherwise toolOption1 to 6,
     * with 0 also giving toolOption1. Any other number returns null.
     */
    public ImageView getImageViewByNumber(int i, boolean isMain){
    	switch(i) {
    	case 0:
    		return isMain ? imgMainOption0 : imgToolOption1;
    	case 1:
    		return isMain ? imgMainOption1 : imgToolOption1;
    	case 2:
    		return isMain ? imgMainOption2 : imgToolOption2;
    	case 3:
    		return isMain ? imgMainOption3 : imgToolOption3;
    	case 4:
    		return isMain ? imgMainOption4 : imgToolOption4;
    	case 5:
    		return isMain ? imgMainOption5 : imgToolOption5;
    	case 6:
    		return isMain ? imgMainOption6 : imgToolOption6;
    	}
    	return null;
    }

    /**
     * Gives the text-option button with the same view id the selected background and clears the
     * other four.
     */
    public void selectOnlyOneTextOption(ImageView imageView) {
		if (imgTextOption1.getId() != imageView.getId())
					imgTextOption1.setBackgroundColor(Color.TRANSPARENT);
			else {
					imgTextOption1.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
		}
		if (imgTextOption2.getId() != imageView.getId())
					imgTextOption2.setBackgroundColor(Color.TRANSPARENT);
			else {
					imgTextOption2.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
		}
		if (imgTextOption3.getId() != imageView.getId())
					imgTextOption3.setBackgroundColor(Color.TRANSPARENT);
			else {
					imgTextOption3.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
		}
		if (imgTextOption4.getId() != imageView.getId())
					imgTextOption4.setBackgroundColor(Color.TRANSPARENT);
			else {
					imgTextOption4.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
		}
		if (imgTextOption5.getId() != imageView.getId())
					imgTextOption5.setBackgroundColor(Color.TRANSPARENT);
			else {
					imgTextOption5.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
		}
    }
    
    /**
     * Returns the first slot from 0 to 6 whose tag equals type, or null. Tags are unboxed as int,
     * so any tag set on these buttons must be an Integer.
     */
    public ImageView getImageViewByTypeInTag(int type, boolean isMain) {
 		for(int i = 0; i <= 6; i++) {
 			if(getImageViewByNumber(i, isMain).getTag() != null && (int)getImageViewByNumber(i, isMain).getTag() == type) {
 				return getImageViewByNumber(i, isMain);
 			}
 		}
 		return null;
 	}

    /**
     * Highlights every main button whose tag equals type and clears the others with tags; buttons
     * without a tag keep their background. Returns whether any match was found.
     */
    public boolean selectMainOptionByType(int type) {
		boolean found = false;
		for (int i = 0; i <= 6; i++) {
				if (getImageViewByNumber(i, true).getTag() != null) {
				if (type == (int)getImageViewByNumber(i, true).getTag()) {
						getImageViewByNumber(i, true).setBackgroundResource(R.drawable.sub_footer_btn_selected);
						found = true;
				}
				else {
						getImageViewByNumber(i, true).setBackgroundResource(android.R.color.transparent);
				}
			}
		}
		return found;
	}
    
    /**
     * Tints the cursor: a block of the colour is scaled to the cursor size and drawn with SRC_IN,
     * which keeps the cursor's alpha. Because the cursor is replaced by the tinted copy, tinting
     * again keeps the same shape.
     */
    public void changeCursorColor(int color) {
		if (cursor != null) {
		    Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		    image.eraseColor(color);
		    Bitmap pomBM = Bitmap.createBitmap(cursor.getWidth(), cursor.getHeight(), Bitmap.Config.ARGB_4444);
		    Canvas c = new Canvas(pomBM);
		    Paint p = new Paint();
		    p.setAntiAlias(true);
		    p.setFilterBitmap(true);
		    p.setDither(false);
		    c.drawBitmap(cursor, new Matrix(), p);
		    Matrix matrix = new Matrix();
		    matrix.postScale((float)cursor.getWidth() / image.getWidth(), (float)cursor.getHeight() / image.getHeight());
		    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    c.drawBitmap(image, matrix, p);
		    cursor = pomBM.copy(pomBM.getConfig(), true);
		    image.recycle();
		    pomBM.recycle();
		}
    }
    
    /**
     * Empties the canvas, resets the helper defaults and frees the cursor bitmap, so statics
     * shared with the next session do not keep this session's items.
     */
    @Override
	protected void onDestroy() {
    	PhotoEditingHelper.isStartedFromEditor = false;
    	workArea.clearWorkArea();
    	PhotoEditingHelper.resetToDefaults();
		if (cursor != null) {
			cursor.recycle();
	        cursor = null;
        }
    	super.onDestroy();
	}
    
    /**
     * Stops the cursor callbacks but leaves isupdateTimerThreadRun set, so onResume knows to
     * restart the blinking.
     */
    @Override
	public void onPause() {
         if (isupdateTimerThreadRun) {
         	customHandler.removeCallbacks(updateTimerThread);
          }
           PhotoEditingHelper.backFromEditor = true;
		   super.onPause();
    }
    
    /**
     * Returns false here, so checkWhatToSelect always goes on to its type-based choice.
     */
    public boolean checkIfSpecificTypeIsSelect()  {
    	return false;
    }
    
    public void selectSpecificType() {
		solveMissingStickersTextOrPhotos();
    }
    
    /**
     * Restarts the cursor half a second after resuming if it was running at pause.
     */
    @Override
	public void onResume() {
		if (isupdateTimerThreadRun) {
			customHandler.postDelayed(updateTimerThread, 500);
		}
		if (PhotoEditingHelper.backFromFinish) {
			PhotoEditingHelper.backFromFinish = false;
		}
		super.onResume();
	}

	
    /**
     * Returns the navigation bar height in pixels from the platform dimen resources. It is 0 below
     * API 14, when the device has a permanent menu key or a back key, or when the resource is
     * missing.
     */
    public int getNavBarHeight(Context c) {
		int result = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	
			if(!hasMenuKey && !hasBackKey)
			{
				// The device has a navigation bar
				android.content.res.Resources resources = getResources();
	
				int orientation = this.getResources().getConfiguration().orientation;
				int resourceId = 0;
				       
					// Large screens use the landscape height resource; phones in landscape use the
					// bar width resource.
					if (isTablet(c)) {
						resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
					}  else {
						resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
					}
				if (resourceId > 0) {
						result = getResources().getDimensionPixelSize(resourceId);
					}
					
			}
		}
	
		return result;
	}
    
    /**
     * Counts as a tablet when the screen size class is LARGE or bigger.
     */
    private boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}



    /**
     * Back press has three cases: with the text options up it closes them and re-docks the canvas;
     * with an editor dialog open the default back handling runs; otherwise it asks for
     * confirmation before leaving the editor.
     */
    @Override
    public void onBackPressed() {
		if (isTextOptionsUp) {
			permissionToCloseTextOptions = true;
			closeEditText();
			if (workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE) == null) {
				checkWhatToSelect(EditWorkAreaView.Img.TEXT_TYPE);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(0,0,0, 0);
			toolMenuLayout.setVisibility(View.VISIBLE);
			params.addRule(RelativeLayout.ABOVE, R.id.toolMenuLayout);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			container.setLayoutParams(params);
			container.requestLayout();
		} else if (PhotoEditingHelper.isDialogUp) {
 			super.onBackPressed();
 		}
		else 
		{
			  // 0 makes a positive answer in DialogListener leave for MainActivity.
			  yesNoChooseMeaning = 0;
			  new AlertDialog.Builder(PhotoEditorActivity.this).setMessage(getString(R.string.GoBackFromEditorMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), PhotoEditorActivity.this.dialogClickListener).
			  setNegativeButton(getString(R.string.GoBackFromEditorNo), PhotoEditorActivity.this.dialogClickListener).show();
		}
	}

	/**
	 * Colour-grid callback: the gallery variant does nothing and returns false.
	 */
	class GalleryAdapterListener implements GalleryAdapter.CustomDialogInterface{

		@Override
		public boolean onClick(CustomGallery customGallery) {
			return false;
		}

		/**
		 * Redraws the last text item with the picked colour as its outline or its fill, depending
		 * on outlineSettings. It returns true even when no text was changed, and false only if
		 * redrawing throws.
		 */
		@Override
		public boolean onClick(int color){
			try {

				EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
				// Skipped while textNotAddedYet is set, since the last text item then belongs to
				// an earlier text.
				if (lastText != null && !textNotAddedYet) {
					TextHelperOptions textOptions = (TextHelperOptions) lastText.charObject;
					String text = textOptions.text;
					EditWorkAreaView.isFirstText = false;
					// A fill colour also tints the cursor, so the cursor matches the text being
					// typed.
					if (outlineSettings) {
						workArea.makeBitmapByText(text, CURRENT_OPACITY, textOptions.textColor, textOptions.font, CURRENT_OUTLINE_OPACITY, color, textOptions.outlineWidth, true);
						PhotoEditingHelper.CURRENT_OUTLINE_COLOR = color;
					} else {
						workArea.makeBitmapByText(text, CURRENT_OPACITY, color, textOptions.font, CURRENT_OUTLINE_OPACITY, textOptions.outlineColor, textOptions.outlineWidth, true);
						PhotoEditingHelper.CURRENT_TEXT_COLOR = color;
						changeCursorColor(color);
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}
	}

    /**
     * Text option bar: textOption6 closes editing; textOption2, 3 and 4 replace the keyboard with
     * the font, colour or outline panels; textOption1 brings the keyboard back. The panel options
     * clear permissionToCloseTextOptions first, so hiding the keyboard does not close the editor.
     */
    View.OnClickListener textOptionClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the cursor before closeEditText makes sure no cursor item stays on the
				// canvas.
				if (v.getId() == R.id.textOption6) {
					if(isupdateTimerThreadRun) {
						isupdateTimerThreadRun = false;
						customHandler.removeCallbacks(updateTimerThread);
						workArea.removeLastImageByType(4);
					}
					changeVisibilityToUpperButtons(true);
			        permissionToCloseTextOptions = true;
					closeEditText();
					if (workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE) == null) {
						checkWhatToSelect(EditWorkAreaView.Img.TEXT_TYPE);
					}
				} else if (v.getId() == R.id.textOption2) {
			        permissionToCloseTextOptions = false;
				    if(isupdateTimerThreadRun) {
						isupdateTimerThreadRun = false;
						customHandler.removeCallbacks(updateTimerThread);
					}
					workArea.removeLastImageByType(4);
					startFromEditText = true;
					cursorlastPlace = true;
					closeKeyboard();
					fontViewList.setVisibility(View.VISIBLE);
					relgridContainer.setVisibility(View.GONE);
					outlineSlider.setVisibility(View.GONE);
					opacitySlider.setVisibility(View.GONE);
				selectOnlyOneTextOption(imgTextOption2);
				    textLayout.requestLayout();
				} else if (v.getId() == R.id.textOption3) {
					  permissionToCloseTextOptions = false;
					  if(isupdateTimerThreadRun) {
							isupdateTimerThreadRun = false;
							customHandler.removeCallbacks(updateTimerThread);
					  }
						workArea.removeLastImageByType(4);
						outlineSettings = false;
						startFromEditText = true;
						cursorlastPlace = true;
						closeKeyboard();
						relgridContainer.setVisibility(View.VISIBLE);
						fontViewList.setVisibility(View.GONE);
						outlineSlider.setVisibility(View.GONE);
						opacitySeekBar.setVisibility(View.VISIBLE);
						opacitySlider.setVisibility(View.VISIBLE);
						opacitySlider.requestLayout();
						selectOnlyOneTextOption(imgTextOption3);
						textLayout.requestLayout();
						txtgridAdapter = new TextColorAdapter(PhotoEditorActivity.this, new Resources().getSourcePhotos(PhotoEditingHelper.COLOR, 
							    getApplicationContext(), true), dialogInterface);
						recyclergridTextColor.setAdapter(txtgridAdapter);
						// The outline panel below uses twice this padding because it also shows
						// the outline slider.
						recyclergridTextColor.setPadding(0, 0, 0, mainMenuLayout.getHeight());
						try {
							opacitySeekBar.setProgress(((TextHelperOptions)workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE).charObject).textOpacity);
			        } catch(Exception ex) {
	    	                ex.printStackTrace();
	                    }
				} else if (v.getId() == R.id.textOption4) {
					permissionToCloseTextOptions = false;
					   if(isupdateTimerThreadRun) {
							isupdateTimerThreadRun = false;
							customHandler.removeCallbacks(updateTimerThread);
					  }
					   	workArea.removeLastImageByType(4);
					outlineSettings = true;
					startFromEditText = true;
					cursorlastPlace = true;
					closeKeyboard();
					outlineSlider.setVisibility(View.VISIBLE);
					relgridContainer.setVisibility(View.VISIBLE);
					opacitySlider.setVisibility(View.VISIBLE);
					fontViewList.setVisibility(View.GONE);
					outlineSeekBar.setVisibility(View.VISIBLE);
					opacitySeekBar.setVisibility(View.VISIBLE);
			selectOnlyOneTextOption(imgTextOption4);
					textLayout.requestLayout();
					txtgridAdapter = new TextColorAdapter(PhotoEditorActivity.this, 
							new Resources().getSourcePhotos(PhotoEditingHelper.COLOR, getApplicationContext(), true), dialogInterface);
					recyclergridTextColor.setAdapter(txtgridAdapter);
					recyclergridTextColor.setPadding(0, 0, 0, mainMenuLayout.getHeight() * 2);
					try {
						opacitySeekBar.setProgress(((TextHelperOptions)workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE).charObject).outlineOpacity);
			        } catch(Exception ex) {
		    	         ex.printStackTrace();
                    }
				} else if (v.getId() == R.id.textOption1) {
					if(!isTextOptionsUp) permissionToCloseTextOptions = true;
			    	if (currentText.equals("")) {
				    	isupdateTimerThreadRun = true;
				        customHandler.postDelayed(updateTimerThread, 0);
			    	}
			        selectOnlyOneTextOption(imgTextOption1);
					if (textNotAddedYet) {
						startFromEditText = false;
					} else {
						startFromEditText = true;
					}
					cursorlastPlace = true;
					if (!isKeyboardVisible) {
						textManipulateLayout.setVisibility(View.VISIBLE);
						textLayout.setVisibility(View.GONE);
						mainMenuLayout.setVisibility(View.GONE);
						toolMenuLayout.setVisibility(View.GONE);
						hidenEdit.requestFocus();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						params.setMargins(0,0,0, 0);
						container.setLayoutParams(params);
						container.requestLayout();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(hidenEdit,InputMethodManager.SHOW_IMPLICIT);
						isKeyboardVisible = true;
						PhotoEditingHelper.dontDrawText = false;
					}
				}
				refreshColorSplashIfExist(v);
			}
		};

    /**
     * Shared by main and tool buttons. previousMainType is saved first so a second tap on the same
     * main button can be told apart and can open its add flow (picker, sticker dialog or new
     * text).
     */
    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousMainType = currentMainType;
				ImageView current = (ImageView) v.findViewById(v.getId());

				// The tag holds the button type. findViewById on v with its own id returns v, so a
				// button without a tag throws at this point.
				int type = Integer.parseInt(current.getTag().toString());

				EditWorkAreaView.drawMode = false;
				getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
				getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
				// Tags from -2 to 5 are main-row types that switch the tool row; any other tag is
				// a tool action handled in the else branch.
				if (type >= -2 && type <= 5) {
					refreshAlloptions(type);
					visibilityToGone();
					toolMenuLayout.setWeightSum(6);
					current.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
					currentMainType = type;
					changeMainType(currentMainType);
					if (type == PhotoEditingHelper.FORMAT) {
						populateFormat();
					} else if (type == PhotoEditingHelper.PHOTO) {
						// A second tap on PHOTO opens the picker when several photos are allowed
						// and the maximum has not been reached.
						if(previousMainType == currentMainType && !Settings.getInstance(getApplication()).isSinglePhoto() && PhotoEditingHelper.NUM_OF_SELECTED_IMAGES < PhotoEditingHelper.MAX_PHOTOS) {
							PhotoEditingHelper.WANT_TO_ADD_NEW_IMAGES = true;
							startActivityForResult(new Intent(PhotoEditorActivity.this, MainActivity.class), 1);
						}
						populatePhotoFooter();
	    				workArea.selectLastImageByType(EditWorkAreaView.Img.PHOTO_TYPE);
					} else if (type == PhotoEditingHelper.STICKERS) {
			        	toolMenuLayout.setBackgroundResource(R.drawable.sub_footer);
			        	toolMenuLayout.setVisibility(View.VISIBLE);
						isSticker = true;
						for (int i = 1; i <= Settings.stickersResIDs.size(); i++) {
							Log.e("sticker_list==", String.valueOf(Settings.stickersResIDs.get(i-1).first));
							Log.e("imageView1", String.valueOf(getImageViewByNumber(i, false)));
							getImageViewByNumber(i, false).setImageResource(Settings.stickersResIDs.get(i-1).first);
							getImageViewByNumber(i, false).setTag(Settings.stickersResIDs.get(i - 1).second);
							getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
						}
						// The add-sticker dialog opens on the first sticker or on a repeat tap, as
						// long as there are fewer than MAX_PHOTOS stickers.
						if (PhotoEditingHelper.NUM_OF_STICKERS == 0 || previousMainType == currentMainType) {
							if (PhotoEditingHelper.NUM_OF_STICKERS < PhotoEditingHelper.MAX_PHOTOS) {
								openDialog(PhotoEditingHelper.ADD, false);
							}
						}
			        	workArea.selectLastImageByType(EditWorkAreaView.Img.STICKER_TYPE);
					} else if (type == PhotoEditingHelper.TEXT) {
						for (int i = 1; i <= Settings.stickersResIDs.size(); i++) {
							Log.e("sticker_list1==", String.valueOf(Settings.stickersResIDs.get(i-1).first));
							getImageViewByNumber(i, false).setImageResource(Settings.stickersResIDs.get(i-1).first);
							getImageViewByNumber(i, false).setTag(Settings.stickersResIDs.get(i - 1).second);
							getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
						}
			        	// The text editor opens the same way: for the first text or on a repeat
			        	// tap, below the MAX_PHOTOS limit.
			        	if (PhotoEditingHelper.NUM_OF_TEXT == 0 || previousMainType == currentMainType) {
			        		if(PhotoEditingHelper.NUM_OF_TEXT < PhotoEditingHelper.MAX_PHOTOS) openKeyboardAndAllTextOptions();
			        	}
			        	workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
					} else if (type == PhotoEditingHelper.DRAW) {
						toolMenuLayout.setVisibility(View.VISIBLE);
						EditWorkAreaView.drawMode = true;
				        workArea.setDraw();
	    				getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
				    	for (int i = 1; i <= Settings.drawResIDs.size(); i++) {
			                getImageViewByNumber(i, false).setImageResource(Settings.drawResIDs.get(i-1).first);
				            getImageViewByNumber(i, false).setTag(Settings.drawResIDs.get(i - 1).second);
				            getImageViewByNumber(i, false).setVisibility(View.VISIBLE);
			            }
				    	if (getImageViewByNumber(Settings.drawResIDs.size(), false).getTag() == Integer.valueOf(PhotoEditingHelper.CLEAR) && workArea.undonePaths.size() == 0 && workArea.paths.size() == 0) {
				    		getImageViewByNumber(Settings.drawResIDs.size(), false).setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
				    	}
				        imgToolOption4.setImageResource(workArea.paths.size() == 0 ? getResources().getIdentifier("icon_undo_button_disabled", "drawable", getPackageName()) :
			            	getResources().getIdentifier("icon_undo_button", "drawable", getPackageName()));
				        imgToolOption5.setImageResource(workArea.undonePaths.size() == 0 ? getResources().getIdentifier("icon_redo_button_disabled", "drawable", getPackageName()) :
			            	getResources().getIdentifier("icon_redo_button", "drawable", getPackageName()));
				    	Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
				        image.eraseColor(PhotoEditingHelper.CURRENT_DRAW_COLOR);
				        Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color_mask", "drawable", getPackageName()));
				        Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
				        Canvas c = new Canvas(pomBM);
				        Paint p = new Paint();
				        p.setAntiAlias(true);
				        p.setFilterBitmap(true);
				        p.setDither(false);
				        c.drawBitmap(mask, new Matrix(), p);
				        Matrix matrix = new Matrix();
				        matrix.postScale((float)mask.getWidth() / image.getWidth(), (float)mask.getHeight() / image.getHeight());
				        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				        c.drawBitmap(image, matrix, p);
				        Matrix matrix1 = new Matrix();
				        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
				        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon_pick_color", "drawable", getPackageName()));
				        c.drawBitmap(bmp, matrix1, p);
				        getImageViewByNumber(2, false).setImageBitmap(pomBM.copy(pomBM.getConfig(), true));
				        image.recycle();
				        mask.recycle();
				        pomBM.recycle();
				        bmp.recycle();
					}
					
				} else {
					// Tool action: currentImage remembers the tapped button so the dialog dismiss
					// callback and the trash branch can change its icon later.
					currentImage = (ImageView) v.findViewById(v.getId());
					type = Integer.parseInt(currentImage.getTag().toString());
					if(type == PhotoEditingHelper.ASPECT || type == PhotoEditingHelper.BACKGROUND || type == PhotoEditingHelper.FRAME || type == PhotoEditingHelper.STICKERS) {
						openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
					}  else if(type == PhotoEditingHelper.FILTER) {
						
				    	// Blender and pip always open the filter dialog. Other modes need a photo:
				    	// with nothing selected the last photo is selected first, and a face-swap
				    	// image sets IS_IMG_FROM_SWAP before the dialog opens.
				    	if(Settings.getInstance(getApplicationContext()).isBlender()) {
				    		openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
				    	} else if(Settings.getInstance(getApplicationContext()).isPip()) {
				    		openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
				    	} else { 
				    		if(workArea.isImageSelected() == false) {
				    			workArea.selectLastImageByType(EditWorkAreaView.Img.PHOTO_TYPE);
			    				if(workArea.getSelectedImage().resType == EditWorkAreaView.Img.PHOTO_TYPE) {
			    					if(Settings.getInstance(getApplicationContext()).isFaceSwap() && workArea.getSelectedImage().charObject == Integer.valueOf(PhotoEditingHelper.FACE_SWAP_IMG)) {
			    						  PhotoEditingHelper.IS_IMG_FROM_SWAP = true;
			    					}
				    			openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
				    			} 
				    		} else if(workArea.getSelectedImage().resType == EditWorkAreaView.Img.PHOTO_TYPE) {
				    			if(Settings.getInstance(getApplicationContext()).isFaceSwap() && workArea.getSelectedImage().charObject == Integer.valueOf(PhotoEditingHelper.FACE_SWAP_IMG)) {
				    			     PhotoEditingHelper.IS_IMG_FROM_SWAP = true;
				    			}
				    			openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
				    		}
				    	}
					} else if(type == PhotoEditingHelper.DUPLICATE) {
						// Duplicates the selected item as a new item offset from the last
						// position, copying its original bitmap, flips, filter index and path, and
						// selects the copy.
						if(workArea.isImageSelected()) {
				    		EditWorkAreaView.lastValues = true;
				    		// The offset wraps around the canvas: with scale 3 and width 1080, x
				    		// 1000 becomes 1060, and the next copy goes to 1120 % 1080 = 40.
				    		EditWorkAreaView.lastX = (EditWorkAreaView.lastX + 20 * scale) % workArea.getWidth();
				    		EditWorkAreaView.lastY = (EditWorkAreaView.lastY + 20 * scale) % workArea.getHeight();
				    		EditWorkAreaView.Img image = workArea.getSelectedImage();
				    		if(image.bMap == null) return;
				    		// No text is duplicated once NUM_OF_TEXT has reached MAX_PHOTOS.
				    		if(image.resType == EditWorkAreaView.Img.TEXT_TYPE && PhotoEditingHelper.NUM_OF_TEXT == PhotoEditingHelper.MAX_PHOTOS) {
				    			Toast.makeText(getApplicationContext(), getString(R.string.TooManyTextMessage), Toast.LENGTH_SHORT).show();
				    			return;
				    		}
							Bitmap bmp = image.bMap.copy(image.bMap.getConfig(), true);
				    		String path = image.path;
				    		// The copy's original is the source's nativeBitmap, or its current
				    		// bitmap when it has no original yet.
				    		boolean added = workArea.addImage(bmp.copy(bmp.getConfig(), true), image.resType, image.charObject);
				    		if(image.nativeBitmap != null) {
				    			workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
				    		} else {
				  				workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = image.bMap.copy(image.bMap.getConfig(), true);
					    	}
							workArea.getImage(workArea.getNumOfImages() - 1).flipX = image.flipX;
				    		workArea.getImage(workArea.getNumOfImages() - 1).flipY = image.flipY;
				    		workArea.getImage(workArea.getNumOfImages() - 1).filterPosition = image.filterPosition;
				    		workArea.selectLastImageByType(image.resType);
				    	    workArea.getImage(workArea.getNumOfImages() - 1).path = path;
				    	    if(getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false) != null) {
			    				getImageViewByTypeInTag(PhotoEditingHelper.TRASH, false).setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
			    			}
				    	    // NUM_OF_TEXT is raised only when addImage reports success for a text
				    	    // copy.
				    	    if(workArea.getImage(workArea.getNumOfImages() - 1).resType == EditWorkAreaView.Img.TEXT_TYPE && added) {
				    	    	PhotoEditingHelper.NUM_OF_TEXT++;
				    	    }
				    	    if(bmp != null) bmp.recycle();
			    		}
					} else if(type == PhotoEditingHelper.TRASH) {
			        	// Deletes the selected item, or the top one, depending on the type of the
			        	// last item. Photos keep at least one; the trash icon turns disabled once
			        	// a type reaches its final item, and then checkWhatToSelect picks another
			        	// row.
			        	if(workArea.getLastImage() != null) {
				    	    int resourceType = workArea.getLastImage().resType;
				    	    if(resourceType == EditWorkAreaView.Img.PHOTO_TYPE) {
				    	    	PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = workArea.countImagesByType(EditWorkAreaView.Img.PHOTO_TYPE);
								// The photo count is taken from the canvas before checking, and
								// deleting the last photo is refused.
								if(PhotoEditingHelper.NUM_OF_SELECTED_IMAGES <= 1) {
									if(toastPhoto) {
										toastPhoto = false;
										Toast.makeText(getApplicationContext(), getString(R.string.delete_last_photo), Toast.LENGTH_SHORT).show();
									}
									return;
								}
								// With two photos the deletion leaves one, so the trash icon is
								// disabled ahead of time.
								if(PhotoEditingHelper.NUM_OF_SELECTED_IMAGES == 2) {
									currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
								}
								toastPhoto = true;
								workArea.removeSelected();
								workArea.selectLastImageByType(resourceType);
				    	    } else if(resourceType == EditWorkAreaView.Img.STICKER_TYPE) {
								if(PhotoEditingHelper.NUM_OF_STICKERS == 0) {
									Toast.makeText(getApplicationContext(), getString(R.string.delete_sticker), Toast.LENGTH_SHORT).show();
								} else {
									// Removing the last sticker selects the frame and hands the
									// footer to checkWhatToSelect.
									if(PhotoEditingHelper.NUM_OF_STICKERS == 1) {
										workArea.removeSelected();
										Log.e("resourceType1-Sticker", String.valueOf(resourceType));
										workArea.selectLastImageByType(EditWorkAreaView.Img.FRAME_TYPE);
										currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
										checkWhatToSelect(EditWorkAreaView.Img.STICKER_TYPE);
									} else {
										workArea.removeSelected();
										workArea.selectLastImageByType(resourceType);
									}
								}
				    	    } else if(resourceType == EditWorkAreaView.Img.TEXT_TYPE) {
								if(PhotoEditingHelper.NUM_OF_TEXT == 0) {
									Toast.makeText(getApplicationContext(), getString(R.string.delete_text), Toast.LENGTH_SHORT).show();
								} else {
									if(PhotoEditingHelper.NUM_OF_TEXT == 1) {
										workArea.removeSelected();
										workArea.selectLastImageByType(resourceType);
										currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
										checkWhatToSelect(EditWorkAreaView.Img.TEXT_TYPE);
									} else {
										workArea.removeSelected();
										workArea.selectLastImageByType(resourceType);
									}
								}
				    	    }
			        	} else {
							currentImage.setImageResource(getResources().getIdentifier("icon_trash_disabled", "drawable", getPackageName()));
								checkWhatToSelect(EditWorkAreaView.Img.TEXT_TYPE);
			        	}
					} else if(type == PhotoEditingHelper.ADD && currentMainType == PhotoEditingHelper.PHOTO) {
						// Adding photos is refused at MAX_PHOTOS; otherwise the picker opens with
						// request code 1, handled in onActivityResult.
						if(PhotoEditingHelper.NUM_OF_SELECTED_IMAGES >= PhotoEditingHelper.MAX_PHOTOS) {
							Toast.makeText(getApplicationContext(), getString(R.string.too_many_photos), Toast.LENGTH_SHORT).show();
							return;
						}
						PhotoEditingHelper.WANT_TO_ADD_NEW_IMAGES = true;
						startActivityForResult(new Intent(PhotoEditorActivity.this, MainActivity.class), 1);
					} else if(type == PhotoEditingHelper.ADD && currentMainType == PhotoEditingHelper.STICKERS) {
							if(PhotoEditingHelper.NUM_OF_STICKERS < PhotoEditingHelper.MAX_PHOTOS) {
			        		openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
							}
					} else if(type == PhotoEditingHelper.EDIT && currentMainType == PhotoEditingHelper.STICKERS) {
						if(workArea.isImageSelected() && workArea.getSelectedImage().resType == EditWorkAreaView.Img.STICKER_TYPE) {
							openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
						}
					} else if(type == PhotoEditingHelper.ADD && currentMainType == PhotoEditingHelper.TEXT) {
							if(PhotoEditingHelper.NUM_OF_TEXT < PhotoEditingHelper.MAX_PHOTOS) {
			        		openKeyboardAndAllTextOptions();
							}
					} else if(type == PhotoEditingHelper.EDIT && currentMainType == PhotoEditingHelper.TEXT) {
						// Edits the last text: its properties are loaded into the sliders and
						// current values, its text goes into the hidden field, and the keyboard
						// opens. A non-text or empty selection does nothing.
						workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
						if(!(workArea.getSelectedImage() == null || workArea.getSelectedImage().resType != EditWorkAreaView.Img.TEXT_TYPE)) {
							if(workArea.getSelectedImage().charObject == null) return;
						changeVisibilityToUpperButtons(false);
						selectOnlyOneTextOption(imgTextOption1);
						TextHelperOptions textOptions = (TextHelperOptions)workArea.getSelectedImage().charObject;
					    onTextSelected();
					    PhotoEditingHelper.CURRENT_TEXT = textOptions.text;
					    PhotoEditingHelper.CURRENT_FONT = textOptions.font;
					    PhotoEditingHelper.CURRENT_TEXT_COLOR = textOptions.textColor;
					    PhotoEditingHelper.CURRENT_OUTLINE_COLOR = textOptions.outlineColor;
					    PhotoEditingHelper.CURRENT_OUTLINE_WIDTH = textOptions.outlineWidth;
					    if (outlineSettings) {
								opacitySeekBar.setProgress(textOptions.outlineOpacity);
						} else {
								opacitySeekBar.setProgress(textOptions.textOpacity);
						 }
					    outlineSeekBar.setProgress((int)(textOptions.outlineWidth * 50));
						String currentText = textOptions.text;
						EditWorkAreaView.isFirstText = false;
						// isFirstText is cleared before setText so the watcher redraws the
						// existing item, and the caret is placed at the end of the text.
						hidenEdit.setText(currentText);
						hidenEdit.setSelection(currentText.length());
					   EditWorkAreaView.lastValues = true;
					   startFromEditText = true;
					    cursorlastPlace = true;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						textManipulateLayout.setVisibility(View.VISIBLE);
						mainMenuLayout.setVisibility(View.GONE);
						toolMenuLayout.setVisibility(View.GONE);
						hidenEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(hidenEdit,InputMethodManager.SHOW_IMPLICIT);
							}
				   	} else if((type == PhotoEditingHelper.FLIPX || type == PhotoEditingHelper.FLIPY)) {
			    		// A flip toggles the flag and mirrors the current bitmap, then re-adds the
			    		// item as a new one with the same type, original, flips and path before
			    		// removing the old one.
			    		try {
				    	    if(workArea.isImageSelected()) {
				    	    	EditWorkAreaView.Img image = workArea.getSelectedImage();
				    	    	String path = image.path;
				    	    	Matrix matrix = new Matrix();
				    	    	if(type == PhotoEditingHelper.FLIPX) {
					    	    	matrix.preScale(-1.0f, 1.0f);
					    	    	if(image.flipX) {
					    	    		image.flipX = false;
					    	    	} else {
					    	    		image.flipX = true;
					    	    	}
				    	    	} else {
					    	    	matrix.preScale(1.0f, -1.0f);
					    	    	if(image.flipY) {
					    	    		image.flipY = false;
					    	    	} else {
					    	    		image.flipY = true;
					    	    	}
				    	    	}
				    	    	int resourceType = image.resType;
				    	    	// The angle is stored negated in lastAngle along with lastValues
				    	    	// before the re-add.
				    	    	EditWorkAreaView.lastAngle = -image.angle;
				    	    	EditWorkAreaView.lastValues = true;
				    	    	// The original is saved before the first flip, so it stays
				    	    	// unflipped and setImageWithFilter can start from it.
				    	    	if(image.nativeBitmap == null) {
				    	    		image.nativeBitmap = image.bMap.copy(image.bMap.getConfig(), true);
				    	    	}
				   	    		image.bMap = Bitmap.createBitmap(image.bMap.copy(image.bMap.getConfig(), true), 0, 0, image.bMap.getWidth(), image.bMap.getHeight(), matrix, true);

								// The counter for the item's type is lowered before addImage; for
								// text it is raised again after the swap.
								if(image.resType == EditWorkAreaView.Img.PHOTO_TYPE) {
									PhotoEditingHelper.NUM_OF_SELECTED_IMAGES--;
				    	    	} else if(image.resType == EditWorkAreaView.Img.STICKER_TYPE) {
                                    PhotoEditingHelper.NUM_OF_STICKERS--;
								} else if(image.resType == EditWorkAreaView.Img.TEXT_TYPE) {
									PhotoEditingHelper.NUM_OF_TEXT--;
								}
				    	    	workArea.addImage(image.bMap.copy(image.bMap.getConfig(), true), image.resType, image.charObject);
				    	    	workArea.getImage(workArea.getNumOfImages() - 1).nativeBitmap = image.nativeBitmap.copy(image.nativeBitmap.getConfig(), true);
						    	workArea.getImage(workArea.getNumOfImages() - 1).flipX = image.flipX;
								workArea.getImage(workArea.getNumOfImages() - 1).flipY = image.flipY;
								workArea.getImage(workArea.getNumOfImages() - 1).path = path;
								workArea.removeImage(image);
    	    					workArea.invalidate();
				    	    	workArea.selectLastImageByType(resourceType);
								if(image.resType == EditWorkAreaView.Img.TEXT_TYPE) {
				    	    	PhotoEditingHelper.NUM_OF_TEXT++;
				    	    	}
				    	    }
			    		} catch(Exception ex) {
			    			ex.printStackTrace();
			    		}
			    	} else if(type == PhotoEditingHelper.BRUSH) {
				  		// Brush and eraser take turns in slots 1 and 3; choosing one clears the
				  		// other's highlight and opens its size dialog.
				  		EditWorkAreaView.drawMode = true;
				    	getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
			    		currentImage.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
				  		openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
		    	    } else if(type == PhotoEditingHelper.DRAW_COLOR) {
			  		   openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
			    	} else if(type == PhotoEditingHelper.ERASE) {
			    		getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
			    		currentImage.setBackgroundResource(getResources().getIdentifier("text_btn_selected", "drawable", getPackageName()));
				  		openDialog(Integer.parseInt(currentImage.getTag().toString()), false);
			    	} else if(type == PhotoEditingHelper.CLEAR) {
			    		// With nothing drawn or undone, clear only refreshes the brush or eraser
			    		// highlight; otherwise it asks first, and answer 1 wipes the drawing in
			    		// DialogListener.
			    		if(workArea.paths.size() == 0 && workArea.undonePaths.size() == 0) {
                            if(workArea.eraser) {
                            	getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                                getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                            } else {
                            	getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                       	        getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                            }
			    		} else {
			    			yesNoChooseMeaning = 1;
			    			new AlertDialog.Builder(PhotoEditorActivity.this).setMessage(getString(R.string.EraseDrawingMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), PhotoEditorActivity.this.dialogClickListener).
			       	        setNegativeButton(getString(R.string.GoBackFromEditorNo), PhotoEditorActivity.this.dialogClickListener).show();
			    		}
			    			
			    	} else if(type == PhotoEditingHelper.UNDO) {
			    		// After undo or redo the active brush or eraser highlight is shown again.
			    		workArea.onClickUndo();
                        if(workArea.eraser) {
                       	   getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                       	   getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        } else {
                           getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                           getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                        }
			    	} else if(type == PhotoEditingHelper.REDO) {
			    		workArea.onClickRedo();
                        if(workArea.eraser) {
                          	getImageViewByNumber(1, false).setBackgroundColor(Color.TRANSPARENT);
                          	getImageViewByNumber(3, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                       } else {
                       		getImageViewByNumber(3, false).setBackgroundColor(Color.TRANSPARENT);
                    	    getImageViewByNumber(1, false).setBackgroundResource(getResources().getIdentifier("sub_footer_btn_selected", "drawable", getPackageName()));
                       }
			    	}
				}
				// Runs after every tap that does not return early.
				clickedOnSomethingElse(v, type);
			}
			
		};
		
	SeekBar opacitySeekBar, outlineSeekBar;
	public EditText hidenEdit;
	ListView fontViewList;

	/**
	 * Outline width slider: the width is progress/50 in integer division, so 149 gives 2 and 150
	 * gives 3; the last text is redrawn with it unless it belongs to an earlier text.
	 */
	class OutLineSeekbarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        	PhotoEditingHelper.CURRENT_OUTLINE_WIDTH =  progress / 50;
        	EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
        	if (lastText != null && !textNotAddedYet) {
        		TextHelperOptions textOptions = (TextHelperOptions) lastText.charObject;
        		String text = textOptions.text;
                EditWorkAreaView.isFirstText = false;
                workArea.makeBitmapByText(text, CURRENT_OPACITY, textOptions.textColor, textOptions.font, CURRENT_OUTLINE_OPACITY, textOptions.outlineColor, PhotoEditingHelper.CURRENT_OUTLINE_WIDTH, true);
        	}
        }
    }

    /**
     * Opacity slider: the value goes to the outline or the fill, as outlineSettings selects, both
     * in the current values and on the last text item, which is then redrawn.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        
		}
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        
		}
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        	// The slider value is an alpha from 0 to 255, matching its max.
        	if (outlineSettings) {
				CURRENT_OUTLINE_OPACITY = progress;
			} else {
				CURRENT_OPACITY = progress;
			}
        	EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
			if (lastText != null && !textNotAddedYet) {
				TextHelperOptions textOptions = (TextHelperOptions) lastText.charObject;
				String text = textOptions.text;
				if (outlineSettings) {
					 textOptions.outlineOpacity = progress;
				} else {
					 textOptions.textOpacity = progress;
				}
				EditWorkAreaView.isFirstText = false;
				workArea.makeBitmapByText(text, CURRENT_OPACITY, textOptions.textColor, textOptions.font, textOptions.outlineOpacity, textOptions.outlineColor, PhotoEditingHelper.CURRENT_OUTLINE_WIDTH, true);
			}
        }
    }
	
	/**
	 * Font list tap: the tapped row is highlighted, the other visible rows are cleared, the font
	 * file name from the row tag is applied to the last text and saved as FontValue.
	 */
	class FontListListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    	view.setSelected(true);
		TextView textViewItem = (TextView)view.findViewById(R.id.fontTextView);
		view.setBackgroundColor(selectedFontBackground);
		// Only the visible child rows are repainted; getChildAt takes the index of a visible
		// child.
		int count = parent.getChildCount();
		for (int i=0; i < count; i++) {
			if (i != position) {
				View v = parent.getChildAt(i);
					v.setBackgroundColor(Color.TRANSPARENT);
					((TextView)v.findViewById(R.id.fontTextView)).setTextColor(Color.parseColor("#" + Settings.fontSelectionNotSelectedColor));
			}
		}
	    PhotoEditingHelper.CURRENT_FONT_POSITION = position;
	    // The font file name is carried in the tag of the row's text view.
	    String font =  String.valueOf(textViewItem.getTag());
	    EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
		if (lastText != null && !textNotAddedYet) {
			TextHelperOptions textOptions = (TextHelperOptions) lastText.charObject;
			EditWorkAreaView.isFirstText = false;
	        workArea.makeBitmapByText(textOptions.text, PhotoEditorActivity.CURRENT_OPACITY, textOptions.textColor, font, PhotoEditorActivity.CURRENT_OUTLINE_OPACITY, textOptions.outlineColor, textOptions.outlineWidth, true);
		}
		PhotoEditingHelper.CURRENT_FONT = font;
		shared(FontValue, font);
		fontAdapter.notifyDataSetChanged();
		fontAdapter.notifyDataSetInvalidated();
		
    }
}

	/**
	 * Every change to the hidden EditText redraws the text item through makeBitmapByText. Typing
	 * stops the cursor, and clearing the field starts it again.
	 */
	class TextListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = hidenEdit.getText().toString();
			currentText = text;
			// The first character stops the cursor and marks the text as added, so the colour,
			// font and slider listeners start acting on this item.
			if (text.length() > 0) {
				if (isupdateTimerThreadRun) {
					isupdateTimerThreadRun = false;
					customHandler.removeCallbacks(updateTimerThread);
					workArea.removeLastImageByType(4);
				}
				textNotAddedYet = false;
			} else if (!isupdateTimerThreadRun) {
				isupdateTimerThreadRun = true;
				customHandler.post(updateTimerThread);
			}
			// startFromEditText means an existing item is being edited: it is redrawn with its own
			// stored colours, font and opacities; otherwise the current settings are used.
			if (startFromEditText) {
				EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
				if (lastText != null) {
					TextHelperOptions textOptions = (TextHelperOptions) lastText.charObject;
					EditWorkAreaView.isFirstText = false;
					// lastValueValid is false on the first change after opening and true
					// afterwards.
					workArea.makeBitmapByText(text, textOptions.textOpacity, textOptions.textColor, textOptions.font, textOptions.outlineOpacity, textOptions.outlineColor, textOptions.outlineWidth, lastValueValid);
					lastValueValid = true;
					cursorlastPlace = true;
					workArea.removeLastImageByType(4);
					if (text.equals("")) {
						// An empty field sets CURRENT_TEXT to "Sample text" for the font previews
						// refreshed by setTextForAdapter.
						PhotoEditingHelper.CURRENT_TEXT = "Sample text";
					}
					fontAdapter.setTextForAdapter();
				} else {
					workArea.makeBitmapByText(text, CURRENT_OPACITY, PhotoEditingHelper.CURRENT_TEXT_COLOR, PhotoEditingHelper.CURRENT_FONT, CURRENT_OUTLINE_OPACITY, PhotoEditingHelper.CURRENT_OUTLINE_COLOR, PhotoEditingHelper.CURRENT_OUTLINE_WIDTH, lastValueValid);
					if (text.equals("")) {
						PhotoEditingHelper.CURRENT_TEXT = "Sample text";
					} else {
						lastValueValid = true;
						cursorlastPlace = true;
					}
					fontAdapter.setTextForAdapter();
					// A cursor item is added and removed right away with type 4.
					workArea.addImage(cursor, 4, null);
					workArea.removeLastImageByType(4);
				}
			} else {
				workArea.makeBitmapByText(text, CURRENT_OPACITY, PhotoEditingHelper.CURRENT_TEXT_COLOR, PhotoEditingHelper.CURRENT_FONT, CURRENT_OUTLINE_OPACITY, PhotoEditingHelper.CURRENT_OUTLINE_COLOR, PhotoEditingHelper.CURRENT_OUTLINE_WIDTH, lastValueValid);
				if (text.equals("")) {
					PhotoEditingHelper.CURRENT_TEXT = "Sample text";
				} else {
					lastValueValid = true;
					cursorlastPlace = true;
				}
				fontAdapter.setTextForAdapter();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	// Blinks the text cursor every half second while it is running
	class TimerThreadUpdate implements Runnable {
		/**
		 * Reposts itself with no delay and acts only when uptimeMillis/500 changes: 12499 ms and
		 * 12345 ms both give 24, and 12500 gives 25. Each new half second either adds the cursor
		 * as a type 4 item or removes it.
		 */
		@Override
		public void run() {
			if (isupdateTimerThreadRun) {
				cursorX = centerContainer.getWidth() / 2;
				cursorY = centerContainer.getHeight() / 2;
				int halfSec = (int) (SystemClock.uptimeMillis() / 500);
				if (previousHalfSecond != halfSec) {
					if (blink) {
						EditWorkAreaView.lastValues = true;
						// Once text exists, the cursor takes the centre and angle of the last text
						// item, with its scale doubled; before that it sits unscaled at the centre
						// of centerContainer.
						if (cursorlastPlace && !textNotAddedYet) {
							EditWorkAreaView.Img lastText = workArea.getLastImageByType(EditWorkAreaView.Img.TEXT_TYPE);
							if (lastText != null) {
								EditWorkAreaView.lastX = lastText.getCenterX();
								EditWorkAreaView.lastY = lastText.getCenterY();
								EditWorkAreaView.lastScaleX = lastText.getScaleX() * 2;
								EditWorkAreaView.lastScaleY = lastText.getScaleY() * 2;
								EditWorkAreaView.lastAngle = lastText.getAngle();
							}
						} else {
							EditWorkAreaView.lastX = cursorX;
							EditWorkAreaView.lastY = cursorY;
							EditWorkAreaView.lastScaleY = 1;
							EditWorkAreaView.lastScaleX = 1;
							EditWorkAreaView.lastAngle = 0;
						}
						workArea.addImage(cursor, 4, null);
						workArea.invalidate();
					} else {
						workArea.removeLastImageByType(4);
					}
					blink = !blink;
					previousHalfSecond = halfSec;
				}
				// Reposting with no delay keeps the Handler checking the clock; clearing
				// isupdateTimerThreadRun and removing the callbacks is what stops it.
				customHandler.postDelayed(this, 0);
				isupdateTimerThreadRun = true;
			}
		}
	}

	// Tracks the soft keyboard height from the root layout size changes
	class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		/**
		 * Measures how much the window reduces the root layout; with adjust-resize that difference
		 * rises when the keyboard opens and falls when it closes.
		 */
		@Override
		public void onGlobalLayout() {
			predhodnaVisinaTastature = trenutnaVisinaTastature;
			// The keyboard top is the container height minus the tool row height saved before
			// typing; closeKeyboard places the option panels there.
			PhotoEditingHelper.CURRENT_KEYBOARD_TOP = container.getHeight() - toolMenuHeight;
			// For example a root view of 2000 px and a layout of 1200 px give 800. KEYBOARD_MAX
			// keeps the largest difference seen.
			int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
			trenutnaVisinaTastature = heightDiff;
			if (heightDiff >= PhotoEditingHelper.KEYBOARD_MAX) {
				PhotoEditingHelper.KEYBOARD_MAX = heightDiff;
				refreshColorSplashIfExist(null);
			}
			// A shrinking difference means the keyboard went away; the text editor closes only
			// when allowed, which panel switches prevent. A growing difference marks the keyboard
			// and text options as up.
			if (trenutnaVisinaTastature < predhodnaVisinaTastature) {
				if (permissionToCloseTextOptions && isTextOptionsUp) {
					closeEditText();
					if (workArea.selectLastImageByType(EditWorkAreaView.Img.TEXT_TYPE) == null) {
						checkWhatToSelect(EditWorkAreaView.Img.TEXT_TYPE);
					}
				}
			} else if (trenutnaVisinaTastature > predhodnaVisinaTastature) {
				isKeyboardVisible = true;
				isTextOptionsUp = true;
				permissionToCloseTextOptions = true;
			}
			// Back at the navigation bar height means no keyboard at all, so closing is allowed
			// again.
			if (trenutnaVisinaTastature == pomerajTastature) {
				permissionToCloseTextOptions = true;
			}
		}
	}

	/**
	 * Top buttons: back asks before leaving the editor, and finish captures the canvas and shows
	 * the interstitial before opening PhotoFinishActivity.
	 */
	class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
      		   if(v.getId() == R.id.buttonBack) {
      			  yesNoChooseMeaning = 0;
  			    		new AlertDialog.Builder(PhotoEditorActivity.this).setMessage(getString(R.string.GoBackFromEditorMessage)).setPositiveButton(getString(R.string.GoBackFromEditorYes), PhotoEditorActivity.this.dialogClickListener).
				    	  setNegativeButton(getString(R.string.GoBackFromEditorNo), PhotoEditorActivity.this.dialogClickListener).show();
      			} else if(v.getId() == R.id.buttonFinish) {

						// The snapshot is copied into PhotoEditingHelper.finishBitmap and the
						// capture is recycled; a failed capture leaves finishBitmap as it was.
						Bitmap bmp = getViewBitmap(centerContainer);
						if (bmp != null) {
							PhotoEditingHelper.finishBitmap = bmp.copy(bmp.getConfig(), true);
							bmp.recycle();
						}
						// Both the hidden and the not-displayed callbacks open the finish screen,
						// so it opens whether or not the ad appears.
						startAppAd.showAd(new AdDisplayListener() {
							@Override
							public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
								startActivity(new Intent(PhotoEditorActivity.this, PhotoFinishActivity.class));
							}
							@Override
							public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {}
							@Override
							public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {}
							@Override
							public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
								startActivity(new Intent(PhotoEditorActivity.this, PhotoFinishActivity.class));
							}
						});
						// Runs right after showAd returns, giving PhotoFinishActivity this editor.
						PhotoFinishActivity.setEditor(PhotoEditorActivity.this);
      			}
        }
    }

	private NativeBannerAd nativeBannerAd;
	private RelativeLayout nativeBannerAdContainer;
	private LinearLayout adView;
	/**
	 * Loads a native banner ad and, when it arrives, inflates native_banner_ad_unit into
	 * native_banner_ad_container, fills in its text fields and registers the title and
	 * call-to-action as clickable.
	 */
	public void ShowNativeBanner() {
		nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
		nativeBannerAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
			}
			@Override
			public void onError(Ad ad, AdError adError) {
			}
			@Override
			public void onAdLoaded(Ad ad) {
				// A callback for another or an already released ad object is ignored.
				if (nativeBannerAd == null || nativeBannerAd != ad) {
					return;
				}

				nativeBannerAd.unregisterView();

				nativeBannerAdContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
				LayoutInflater inflater = LayoutInflater.from(PhotoEditorActivity.this);
				adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
				nativeBannerAdContainer.addView(adView);
				RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(PhotoEditorActivity.this, nativeBannerAd, true);
				adChoicesContainer.addView(adChoicesView, 0);
				TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
				TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
				TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
				AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
				Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
				nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
				nativeAdCallToAction.setVisibility(
					nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
				nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
				nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
				sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
				// Only the title and the call-to-action button react to taps; the icon view is
				// passed separately to registerViewForInteraction.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		nativeBannerAd.loadAd();
	}



}
