/*
 * Keeps one lazily created instance of the app's configuration: feature on/off flags, asset name
 * prefixes, locked-item counts, fonts, colors and aspect names, next to static color strings and
 * static resource-ID lists. getInstance builds the instance, whose constructor swaps in five new
 * empty lists, then runs SettingsParser.loadSettings and sorts each list by its second value. A
 * failure while loading or sorting is logged and sets parseSuccess to false, but the instance is
 * still kept and returned. resetSettings drops the instance, so the next getInstance call builds a
 * new one and parses again.
 */
package editpic.alloneinapp.softneontech.photoeditormodels;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import editpic.alloneinapp.softneontech.photoeditorparsers.SettingsParser;

import java.util.ArrayList;

public class Settings {

    /**
     * Static, so resetSettings leaves it as it was; getInstance sets it to false when loading or
     * sorting throws.
     */
    static public boolean parseSuccess = false;

    String stickerPrefix;

    /**
     * These static strings are shared across instances, and resetSettings does not clear them, so
     * values from an earlier load stay until something overwrites them.
     */
    public static String fontSelectionSelectedBackgroundColor, fontSelectionSelectedColor, fontSelectionNotSelectedColor, defaultBackgroundColor, defaultDrawingColor, defaultFontColor, defaultFontStrokeColor, pipLivePreviewEffectsBgd;

    /**
     * Each flag is false until its setter is called.
     */
    boolean singlePhoto, flip, duplicate, background, frame, photo, stickers, text, draw, mirror, blender, collage, pip, faceSwap, splash;

    String selectedFontColor;

    /**
     * The constructor replaces each list with a new empty one, and getInstance sorts each by
     * Pair.second ascending after loading.
     */
    public static ArrayList<Pair<Integer, Integer>> mainResIDs, formatResIDs, photoResIDs,
            drawResIDs, stickersResIDs;

    String patternPrefix;
    /**
     * Counters start at 0 on every new instance.
     */
    public int stickersCount = 0;
    public int textCount = 0;

    ArrayList<String> aspects = new ArrayList<String>();

    ArrayList<String> colors = new ArrayList<String>();

    /**
     * Static, and replaced by a new parser each time getInstance builds a new instance.
     */
    static SettingsParser settingsParser;

    public int drawCount = 0;

    ArrayList<Font> fonts = new ArrayList<Font>();
    public int formatCount = 0, mainCount = 0, photoCount = 0;

    private static Settings ourInstance;

    /**
     * Only the instance reference is cleared; the static lists keep their contents until the next
     * constructor call replaces them.
     */
    public static void resetSettings() {
        ourInstance = null;
    }

    /**
     * The instance is assigned before loadSettings runs, so a load that throws partway still
     * returns that instance with whatever state was set before the exception.
     */
    public static Settings getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new Settings(context);
            settingsParser=new SettingsParser(context);
            try {
                settingsParser.loadSettings();

                // Sorting runs only when loadSettings returns without throwing; pairs with equal
                // second values keep their loaded order because only strictly greater neighbours
                // are swapped.
                Settings.BubbleSort(mainResIDs);
                Settings.BubbleSort(formatResIDs);
                Settings.BubbleSort(photoResIDs);
                Settings.BubbleSort(drawResIDs);
                Settings.BubbleSort(stickersResIDs);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Figures", "Exception parse xml :" + e);
                parseSuccess = false;
            }

        }
        return ourInstance;
    }

    public void setSelectedFontColor(String selectedFontColor) {
        this.selectedFontColor = selectedFontColor;
    }

    /**
     * Only the sticker prefix gets a default, "sticker_"; the frame and pattern prefixes stay null
     * until set. Any caller still holding one of the old static lists keeps that old list, not the
     * new one.
     */
    private Settings(Context context) {
        setStickerPrefix("sticker_");

        mainResIDs = new ArrayList<>();
        formatResIDs = new ArrayList<>();
        photoResIDs = new ArrayList<>();
        drawResIDs = new ArrayList<>();
        stickersResIDs = new ArrayList<>();

    }

    /**
     * Repeats passes, swapping neighbours whose left second value is larger, until a pass makes no
     * swap. Example with seconds [3, 1, 2]: the first pass gives [1, 3, 2] and then [1, 2, 3], so
     * a second pass runs, finds nothing to swap and stops. An empty or one-element list finishes
     * after a single pass with no comparisons. The comparison unboxes second, so a pair whose
     * second is null throws NullPointerException.
     */
    public static void BubbleSort(ArrayList<Pair<Integer, Integer>> resIDs) {
        boolean swapped = true;
        while (swapped) {
            swapped = false;
            for (int i = 0; i < resIDs.size() - 1; i++)
                if (resIDs.get(i).second > resIDs.get(i + 1).second) {
                    Pair<Integer, Integer> temp = resIDs.get(i);
                    resIDs.set(i, resIDs.get(i + 1));
                    resIDs.set(i + 1, temp);
                    swapped = true;
                }
        }
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isFrame() {
        return frame;
    }

    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    public boolean isPhoto() {
        return photo;
    }

    public void setPhoto(boolean photo) {
        this.photo = photo;
    }

    public boolean isStickers() {
        return stickers;
    }

    public void setStickers(boolean stickers) {
        this.stickers = stickers;
    }

    public boolean isText() {
        return text;
    }

    public void setText(boolean text) {
        this.text = text;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public boolean isSinglePhoto() {
        return singlePhoto;
    }

    public void setSinglePhoto(boolean singlePhoto) {
        this.singlePhoto = singlePhoto;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * Null until setFramePrefix is called; the constructor sets no default.
     */
    String framePrefix;

    public String getFramePrefix() {
        return framePrefix;
    }

    public void setFramePrefix(String framePrefix) {
        this.framePrefix = framePrefix;
    }

    public String getFramePrefixResizable() {
        return framePrefixResizable;
    }

    public void setFramePrefixResizable(String framePrefixResizable) {
        this.framePrefixResizable = framePrefixResizable;
    }

    String framePrefixResizable;

    public String getPatternPrefix() {
        return patternPrefix;
    }

    public void setPatternPrefix(String patternPrefix) {
        this.patternPrefix = patternPrefix;
    }

    public String getStickerPrefix() {
        return stickerPrefix;
    }

    public void setStickerPrefix(String stickerPrefix) {
        this.stickerPrefix = stickerPrefix;
    }

    /**
     * These counts start at 0 and change only through their setters.
     */
    int lockedFrames, lockedFramesResizable, lockedPatterns, lockedStickers, dialyUnlock;

    public int getLockedFrames() {
        return lockedFrames;
    }

    public void setLockedFrames(int lockedFrames) {
        this.lockedFrames = lockedFrames;
    }

    public int getLockedFramesResizable() {
        return lockedFramesResizable;
    }

    public void setLockedFramesResizable(int lockedFramesResizable) {
        this.lockedFramesResizable = lockedFramesResizable;
    }

    public int getLockedPatterns() {
        return lockedPatterns;
    }

    public void setLockedPatterns(int lockedPatterns) {
        this.lockedPatterns = lockedPatterns;
    }

    public int getLockedStickers() {
        return lockedStickers;
    }

    public void setLockedStickers(int lockedStickers) {
        this.lockedStickers = lockedStickers;
    }

    public int getDialyUnlock() {
        return dialyUnlock;
    }

    public void setDialyUnlock(int dialyUnlock) {
        this.dialyUnlock = dialyUnlock;
    }

    /**
     * Returns the live list itself, so changes made by the caller show up in the settings.
     */
    public ArrayList<String> getAspects() {
        return aspects;
    }

    /**
     * Stores the caller's list reference as is, without copying it.
     */
    public void setAspects(ArrayList<String> aspects) {
        this.aspects = aspects;
    }

    public ArrayList<Font> getFonts() {
        return fonts;
    }

    public void setFonts(ArrayList<Font> fonts) {
        this.fonts = fonts;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public void setColors(ArrayList<String> colors) {
        this.colors = colors;
    }

    public boolean isBlender() {
        return blender;
    }

    public void setBlender(boolean blender) {
        this.blender = blender;
    }

    public boolean isCollage() {
        return collage;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isPip() {
        return pip;
    }

    public void setPip(boolean pip) {
        this.pip = pip;
    }

    public boolean isFaceSwap() {
        return faceSwap;
    }

    public void setFaceSwap(boolean faceSwap) {
        this.faceSwap = faceSwap;
    }

    public boolean isSplash() {
        return splash;
    }

    public void setSplash(boolean splash) {
        this.splash = splash;
    }

    public String getSelectedFontColor() {
        return selectedFontColor;
    }
}
