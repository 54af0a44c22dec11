/*
 * Keeps the photo editor's shared state in public static fields: gallery paths and bitmaps,
 * numeric codes for the current screen or tool, text, outline, brush and frame settings, and flags
 * recording which screen the user came back from. Any class can read and write these fields
 * directly, so they act as global state across activities. resetToDefaults puts the frame,
 * outline, stroke, text-colour and counter fields back to their starting values and also resets
 * several static flags on EditWorkAreaView. The singleton instance only carries references to the
 * face-select and face-swap activities.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import editpic.alloneinapp.softneontech.PhotoSelectFacesActivity;
import editpic.alloneinapp.softneontech.PhotoSwapFacesActivity;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditWorkAreaView;
import editpic.alloneinapp.softneontech.photoeditorhelpers.Frame;

/**
 * Helper zum speichern verschiedener Zustände und daten für den editor
 */
public class PhotoEditingHelper {

    /**
     * These two are instance fields, so they are reached only through getInstance(), unlike the
     * static state below.
     */
    public PhotoSelectFacesActivity mPhotoSelectFacesActivity;
    public PhotoSwapFacesActivity mPhotoSwapFacesActivity;
    //VARIABLEN POSITIONEN IN ARRAY MIT ALLEN BILDPFADEN IN DER GALLERIE
    public static int MAX_PHOTOS = 10, NUM_OF_SELECTED_IMAGES = 0;
    /**
     * Stays null until the first getInstance() call creates it.
     */
    private static PhotoEditingHelper ourInstance;
    //ARRAY MIT ALLEN BILDPFADEN IN DER GALERIE
    public static String allPaths[];
    //BITMAP FÜRS FILTEREN
    public static Bitmap myBitmap;
    //AUSGEWÄHLTER PFAD
    public static String selectedPath;
    //BACKGROUND UND AWP
    public static String CURRENT_BLENDER, PREVIOUS_BLENDER;
    public static String CURRENT_FILTER, CURRENT_ASPECT, CURRENT_STICKER;
    /**
     * Apart from the state holders CURRENT_BACKGROUND, CURRENT_MIRROR, CURRENT_PIP and
     * PREVIOUS_MIRROR and BLENDER (0), these codes use -4 to -2 and 28 to 48, which do not clash
     * with the tool codes 6 to 27, 46, 47, 49, 50 or 99 declared below.
     */
    public static int CURRENT_BACKGROUND = 0, CURRENT_MIRROR = 1, CURRENT_KEYBOARD_TOP, PIP = -3, MIRROR = -2, PIP_CHOSE = 39, MIRROR_CHOSE = 35, BLENDER_SELECT_FIRST_IMAGE = 29, BLENDER_SELECT_SECOND_IMAGE = 30,
            BLENDER_SELECT_BLENDER = 31, BLENDER_CHANGE_IMAGES = 32, MIRROR_FILTER = 38, BLENDER_NEXT = 34, SPLASH_FILTER = 48, BLENDER_PREVIOUS = 33, CURRENT_PIP = 1, PREVIOUS_MIRROR = 1, MIRROR_PREVIOUS = 36, PIP_BACKGROUND = 40, PIP_PIP = 42, PIP_CHANGE_PIP = 43, PIP_CHANGE_BACKGROUND = 41,
            MIRROR_NEXT = 37, BLENDER = 0, PIP_NEXT = 45, PIP_PREVIOUS = 44, BLENDER_CHOSE = 28, SPLASH = -4;
    /**
     * Every flag starts false except DISPLAY_BLENDER_TUTORIAL and DISPLAY_COLOR_SPLASH_TUTORIAL,
     * which start true.
     */
    public static boolean isDialogUp = false, isDialogFrameUp = false, IS_IMG_FROM_SWAP = false, backFromFinish = false, backFromMain = false,
            isCameraOn = false, isBackFromFaceSelect = false, backFromEditor = false, changeAspect = false, dontDrawText = false, backFromSwapFaces = false, WANT_TO_ADD_NEW_IMAGES = false, DISPLAY_BLENDER_TUTORIAL = true , DISPLAY_COLOR_SPLASH_TUTORIAL = true;
    //VARIABLEN TO STORE FINISHED BITMAP
    public static Bitmap finishBitmap;
    //TO KNOW WHERE WE ARE
    public static int ADD = 9,ASPECT = 6, BACKGROUND=7, FRAME = 8, EDIT = 11, FILTER = 10, FLIPX=12, FLIPY=13, DUPLICATE=14, TRASH=15, EDIT_TEXT = 16, FONT = 17,
            COLOR = 18,OUTLINE = 19, DOWN_BUTTON = 20, BRUSH = 21, DRAW_COLOR = 22, ERASE=23, UNDO=24, REDO=25, CLEAR=26, FRAME2 = 27, SPLASH_DRAW = 46, SPLASH_ERASE = 47, SPLASH_REDO = 50, SPLASH_UNDO = 49;
    //KEYBOARD
    public static int KEYBOARD_MAX = 100;
    //FOR THE BACK FUNCTION - ALL TO GET THE USED FOR OPTIONS
    public static int FORMAT = 1, PHOTO = 2, STICKERS = 3, TEXT = 4, DRAW = 5;
    //SELECTED FRAME
    public static int SELECTED_FRAME_RESOURCE = -1, CURRENT_FRAME_RESOURCE =-1, CURRENT_FRAME2_RESOURCE =-1, CURRENT_FRAME2_COLOR = Color.WHITE, CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
    /**
     * resetToDefaults does not touch these, so a chosen draw colour and font position survive a
     * reset.
     */
    public static int CURRENT_DRAW_COLOR = Color.BLACK, SELECTED_DRAW_COLOR = Color.BLACK, CURRENT_FONT_POSITION = -1;
    public static float CURRENT_BRUSH_STROKE = 10f, CURRENT_ERASE_STROKE = 10f;
    public static boolean IS_TEXTURE_SELECT = false;
    //DEFAULT OUTLINE COLOR TRANSPARENT AND WIDTH 1
    public static float DEFAULT_OUTLINE_WIDTH = 1, CURRENT_OUTLINE_WIDTH = 1;
    /**
     * The three NUM_OF counters are set back to 0 by resetToDefaults, together with
     * NUM_OF_SELECTED_IMAGES.
     */
    public static int DEFAULT_OUTLINE_COLOR = Color.TRANSPARENT, CURRENT_OUTLINE_COLOR = Color.TRANSPARENT, CURRENT_TEXT_COLOR = Color.WHITE, NUM_OF_TEXT = 0, NUM_OF_FRAMES = 0, NUM_OF_STICKERS = 0;
    /**
     * The text and font strings are not restored by resetToDefaults and keep the last values set.
     */
    public static String CURRENT_TEXT = "Sample Text", DEFAULT_FONT = "BradBunR.ttf", CURRENT_FONT = "BradBunR.ttf";
    /**
     * Starts null until a frame is assigned.
     */
    public static Frame lastSelectedFrame ;
    public static boolean isStartedFromEditor = false;
    //USE FOR FACE SWAP FRAME (EDIT ACTIVITY)
    public static int FACE_SWAP_IMG = 99;
    /**
     * Private, so getInstance() is the only way to obtain an instance.
     */
    private PhotoEditingHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PhotoEditingHelper getInstance() {
        if (ourInstance == null)
            ourInstance = new PhotoEditingHelper();

        return ourInstance;
    }

    /**
     * Only the fields assigned here go back to their start values; CURRENT_TEXT, CURRENT_FONT, the
     * draw colours and the navigation flags keep theirs.
     */
    public static void resetToDefaults() {
        CURRENT_FRAME2_TEXTURE_RESOURCE = -1;
        CURRENT_FRAME2_COLOR = Color.WHITE;
        CURRENT_FRAME2_RESOURCE = -1;
        SELECTED_FRAME_RESOURCE = -1;
        CURRENT_FRAME_RESOURCE = -1;
        DEFAULT_OUTLINE_WIDTH = 1;
        CURRENT_OUTLINE_WIDTH = 1;
        CURRENT_ERASE_STROKE = 10f;
        CURRENT_BRUSH_STROKE = 10f;
        DEFAULT_OUTLINE_COLOR = Color.TRANSPARENT;
        CURRENT_OUTLINE_COLOR = Color.TRANSPARENT;
        CURRENT_TEXT_COLOR = Color.WHITE;
        NUM_OF_TEXT = 0;
        NUM_OF_FRAMES = 0;
        NUM_OF_STICKERS = 0;
        NUM_OF_SELECTED_IMAGES = 0;
        IS_TEXTURE_SELECT = false;
        isStartedFromEditor = false;
        // The EditWorkAreaView flags are reset here too, so that view starts over with a first
        // canvas init and no draw mode or selected image.
        EditWorkAreaView.firstCanvasInit = true;
        EditWorkAreaView.drawMode = false;
        EditWorkAreaView.isImgSelected = false;
        EditWorkAreaView.lastValues = false;
        EditWorkAreaView.isFirstText = true;
    }
}
