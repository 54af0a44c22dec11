/*
 * Shows a full-screen translucent dialog whose four-column grid lists the options of one editor
 * type, loaded by fill from Resources into a new DialogAdapter. A tapped cell comes back through
 * onClick(EditCustomGridInfo, int), which stores the choice in PhotoEditingHelper's static fields
 * and applies it through the editor activity, its static work area or centerContainer. Every
 * branch then dismisses except a pattern frame, which refills the grid with FRAME2 tints and stays
 * open; the palette and texture buttons switch that FRAME2 grid. dismiss clears isDialogUp and
 * calls the caller's DialogInterface.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import editpic.alloneinapp.softneontech.PhotoBlenderPhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoColorSplashActivityPhoto;
import editpic.alloneinapp.softneontech.PhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoMirrorPhotoEditorActivity;
import editpic.alloneinapp.softneontech.PhotoPipPhotoEditorActivity;
import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditoradapters.DialogAdapter;
import editpic.alloneinapp.softneontech.photoeditorhelpers.ExifUtil;
import editpic.alloneinapp.softneontech.photoeditorhelpers.Frame;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.Resources;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Full-screen option grid for one editor type; a pick is handed to the editor and closes it.
 */
public class EditCustomDialog extends Dialog implements DialogAdapter.CustomDialogInterface, View.OnClickListener {

    /**
     * Pixel size for filter thumbnails: the swapped image is scaled to this width, and file images
     * are decoded down-sampled toward this square.
     */
    private static final int THUMB_SIZE = 200;

    PhotoEditorActivity activity;
    DialogInterface dialogInterface;
    RecyclerView grid;
    View bottomButtons;
    /**
     * The type of the grid now shown; fill sets it and onClick branches on it, so after a pattern
     * frame, taps are handled as FRAME2.
     */
    int type;

    public EditCustomDialog(Context context, PhotoEditorActivity activity, int type, boolean enableBottomButtons, DialogInterface dialogInterface) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.dialogInterface = dialogInterface;
        setContentView(R.layout.dialog_custom);
        grid = (RecyclerView) findViewById(R.id.dialogGrid);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        bottomButtons = findViewById(R.id.bottomButtons);
        bottomButtons.setVisibility(enableBottomButtons ? View.VISIBLE : View.GONE);
        findViewById(R.id.buttonPalette).setOnClickListener(this);
        findViewById(R.id.buttonTexture).setOnClickListener(this);
        fill(type, true);
    }

    /**
     * Loads the items of type into the grid; fromPalette picks colours or textures for FRAME2.
     */
    void fill(int type, boolean fromPalette) {
        this.type = type;
        Resources resources = new Resources();
        DialogAdapter adapter = new DialogAdapter(getContext(), type, fromPalette, this);
        adapter.dataList = resources.getSourcePhotos(type, getContext(), fromPalette);
        // Only frame and filter grids get pre-rendered bitmaps in bitArr: frames need no source
        // image, while filters render from filterSource().
        if (type == PhotoEditingHelper.FRAME || type == PhotoEditingHelper.FRAME2) {
            adapter.bitArr = resources.populateBitmapArrayByTypeForAdapter(adapter.dataList, type, null);
        } else if (type == PhotoEditingHelper.FILTER) {
            adapter.filterPos = currentFilterPosition();
            adapter.bitArr = resources.populateBitmapArrayByTypeForAdapter(adapter.dataList, type, filterSource());
        }
        if (type == PhotoEditingHelper.FRAME2) {
            findViewById(R.id.buttonPalette).setBackgroundResource(fromPalette ? R.drawable.text_color_tab : 0);
            findViewById(R.id.buttonTexture).setBackgroundResource(fromPalette ? 0 : R.drawable.pattern_tab);
        }
        grid.setAdapter(adapter);
    }

    /**
     * Picks the filter index of the image being edited. In blender, selectBackground chooses
     * between the first and second photo's index; PiP uses the background's index while
     * PIP_BACKGROUND is selected, otherwise the last PiP image's; mirror and splash each keep one
     * static index; any other editor uses the work area's selected image.
     */
    int currentFilterPosition() {
        if (activity instanceof PhotoBlenderPhotoEditorActivity) {
            return activity.selectBackground ? PhotoBlenderPhotoEditorActivity.FirstFilterPosition : PhotoBlenderPhotoEditorActivity.SecondFilterPosition;
        } else if (activity instanceof PhotoMirrorPhotoEditorActivity) {
            return PhotoMirrorPhotoEditorActivity.MIRROR_FILTER_POSITION;
        } else if (activity instanceof PhotoPipPhotoEditorActivity) {
            return PhotoEditorActivity.WHAT_IS_SELECTED == PhotoEditingHelper.PIP_BACKGROUND ? PhotoPipPhotoEditorActivity.positionfilter : ((PhotoPipPhotoEditorActivity) activity).pip.getLastImage().filterPosition;
        } else if (activity instanceof PhotoColorSplashActivityPhoto) {
            return PhotoColorSplashActivityPhoto.SPLASH_FILTER_POSITION;
        }
        return PhotoEditorActivity.workArea.getSelectedImage().filterPosition;
    }

    /**
     * The image the filter thumbnails show: the face-swap result, which has no file, or the file
     * at selectedPath.
     */
    GPUImage filterSource() {
        Bitmap source;
        // The flag is consumed once: it is reset after use, so the next filter dialog reads the
        // file at selectedPath unless the flag is set again.
        if (PhotoEditingHelper.IS_IMG_FROM_SWAP) {
            EditWorkAreaView.Img image = PhotoEditorActivity.workArea.getSelectedImage();
            Bitmap b = image.nativeBitmap != null ? image.nativeBitmap : image.bMap;
            // The height keeps the aspect ratio: a 1000x750 bitmap becomes 200x150, since
            // 200*750/1000 = 150.
            source = Bitmap.createScaledBitmap(b, THUMB_SIZE, THUMB_SIZE * b.getHeight() / b.getWidth(), true);
            PhotoEditingHelper.IS_IMG_FROM_SWAP = false;
        } else {
            // The file is decoded down-sampled toward 200x200 and then turned upright by its EXIF
            // tag; rotateBitmap passes a null bitmap through unchanged.
            source = ExifUtil.rotateBitmap(PhotoEditingHelper.selectedPath, Resources.decodeSampledBitmapFromResource(PhotoEditingHelper.selectedPath, THUMB_SIZE, THUMB_SIZE));
        }
        GPUImage gpuImage = new GPUImage(getContext());
        gpuImage.setImage(source);
        return gpuImage;
    }

    /**
     * A frame of the current aspect, tinted with the current palette colour or texture.
     */
    Frame makeFrame(String prefix, int redniBroj) {
        String aspect = PhotoEditingHelper.CURRENT_ASPECT;
        // The drawable name joins the prefix, the aspect with ':' turned into '_', and redniBroj:
        // "frame_default_", "4:3" and 2 give "frame_default_4_3_2".
        String name = prefix + aspect.replace(':', '_') + "_" + redniBroj;
        // getIdentifier returns 0 when no drawable has that name. Only the "frame_pattern_" prefix
        // marks a pattern, and the texture is 0 unless IS_TEXTURE_SELECT is set.
        Frame frame = new Frame(getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName()), name, prefix,
                aspect, redniBroj, prefix.equals("frame_pattern_"),
                PhotoEditingHelper.CURRENT_FRAME2_COLOR, PhotoEditingHelper.IS_TEXTURE_SELECT ? PhotoEditingHelper.CURRENT_FRAME2_TEXTURE_RESOURCE : 0);
        // The size comes from centerContainer's layout params, so MATCH_PARENT or WRAP_CONTENT
        // there would arrive as their negative constants.
        frame.setFrameWidth(PhotoEditorActivity.centerContainer.getLayoutParams().width);
        frame.setFrameHeight(PhotoEditorActivity.centerContainer.getLayoutParams().height);
        return frame;
    }

    @Override
    public boolean onClick(EditCustomGridInfo info, int position) {
        // Each branch stores the pick in PhotoEditingHelper before or while updating the editor.
        // All of them end in dismiss() except the pattern-frame branch, which returns early to
        // keep the dialog open.
        if (type == PhotoEditingHelper.FILTER) {
            activity.setImageWithFilter(getContext(), (GPUImageFilter) info.objectListValue, position);
        } else if (type == PhotoEditingHelper.ASPECT) {
            activity.setAspectRation(info.value);
        } else if (type == PhotoEditingHelper.BACKGROUND) {
            PhotoEditingHelper.CURRENT_BACKGROUND = info.colorId;
            PhotoEditorActivity.centerContainer.setBackgroundColor(info.colorId);
        } else if (type == PhotoEditingHelper.FRAME) {
            // The "no_frame" cell removes a frame only while NUM_OF_FRAMES counts one, and stores
            // -1 as the current frame resource.
            if (info.value.equals("no_frame")) {
                if (PhotoEditingHelper.NUM_OF_FRAMES > 0) PhotoEditorActivity.workArea.removeFrame();
                PhotoEditingHelper.CURRENT_FRAME_RESOURCE = -1;
            } else {
                boolean pattern = info.value.startsWith("icon_frame_pattern_");
                PhotoEditingHelper.lastSelectedFrame = makeFrame(pattern ? "frame_pattern_" : "frame_default_", info.redniBroj);
                PhotoEditingHelper.SELECTED_FRAME_RESOURCE = PhotoEditingHelper.lastSelectedFrame.getResource();
                PhotoEditingHelper.CURRENT_FRAME_RESOURCE = info.resource;
                PhotoEditorActivity.workArea.addFrame(PhotoEditingHelper.lastSelectedFrame);
                // A pattern frame stays open for its colour or texture.
                if (pattern) {
                    bottomButtons.setVisibility(View.VISIBLE);
                    // The FRAME2 grid opens on textures when the last tint was a texture,
                    // otherwise on colours.
                    fill(PhotoEditingHelper.FRAME2, !PhotoEditingHelper.IS_TEXTURE_SELECT);
                    return true;
                }
            }
        } else if (type == PhotoEditingHelper.FRAME2) {
            // A cell with hasColor sets a colour tint and any other cell a texture; only the
            // chosen field is overwritten, and the other keeps its last value.
            PhotoEditingHelper.IS_TEXTURE_SELECT = !info.hasColor;
            if (info.hasColor) PhotoEditingHelper.CURRENT_FRAME2_COLOR = info.colorId;
            else PhotoEditingHelper.CURRENT_FRAME2_TEXTURE_RESOURCE = info.resource;
            // Rebuilds the last frame with the same prefix and redniBroj so that makeFrame picks
            // up the new tint; it relies on lastSelectedFrame having been set by an earlier frame
            // pick.
            PhotoEditingHelper.lastSelectedFrame = makeFrame(PhotoEditingHelper.lastSelectedFrame.getPrefix(), PhotoEditingHelper.lastSelectedFrame.getRedniBroj());
            PhotoEditorActivity.workArea.addFrame(PhotoEditingHelper.lastSelectedFrame);
        } else if (type == PhotoEditingHelper.ADD || type == PhotoEditingHelper.EDIT) {
            // The sticker is decoded from the cell's drawable. ADD places a new sticker through
            // the activity, while EDIT swaps the last one through a static call.
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), info.resource);
            PhotoEditingHelper.CURRENT_STICKER = info.resourceName;
            if (type == PhotoEditingHelper.ADD) activity.addSticker(bmp, info.resourceName);
            else PhotoEditorActivity.changeLastSticker(bmp, info.resourceName);
        } else if (type == PhotoEditingHelper.BRUSH || type == PhotoEditingHelper.SPLASH_DRAW) {
            // value holds the stroke width as text, and Float.valueOf throws NumberFormatException
            // on anything non-numeric. Only BRUSH and ERASE switch the work area's mode; the
            // splash types only store the width.
            PhotoEditingHelper.CURRENT_BRUSH_STROKE = Float.valueOf(info.value);
            if (type == PhotoEditingHelper.BRUSH) PhotoEditorActivity.workArea.setDraw();
        } else if (type == PhotoEditingHelper.ERASE || type == PhotoEditingHelper.SPLASH_ERASE) {
            PhotoEditingHelper.CURRENT_ERASE_STROKE = Float.valueOf(info.value);
            if (type == PhotoEditingHelper.ERASE) PhotoEditorActivity.workArea.setErase();
        } else if (type == PhotoEditingHelper.DRAW_COLOR) {
            // The work area goes back to drawing unless it is in eraser mode, so picking a colour
            // does not end erasing.
            PhotoEditingHelper.CURRENT_DRAW_COLOR = info.colorId;
            PhotoEditingHelper.SELECTED_DRAW_COLOR = info.colorId;
            if (!PhotoEditorActivity.workArea.eraser) PhotoEditorActivity.workArea.setDraw();
        } else if (type == PhotoEditingHelper.BLENDER_CHOSE) {
            // The mask index is redniBroj minus one, so cell 1 selects mask 0. PREVIOUS_BLENDER
            // keeps the old name before CURRENT_BLENDER is replaced.
            PhotoEditingHelper.PREVIOUS_BLENDER = PhotoEditingHelper.CURRENT_BLENDER;
            ((PhotoBlenderPhotoEditorActivity) activity).editBlenderController.changeBlenderMask(info.redniBroj - 1);
            PhotoEditingHelper.CURRENT_BLENDER = info.resourceName;
        } else if (type == PhotoEditingHelper.MIRROR_CHOSE) {
            PhotoEditingHelper.PREVIOUS_MIRROR = PhotoEditingHelper.CURRENT_MIRROR;
            PhotoEditingHelper.CURRENT_MIRROR = info.redniBroj;
            ((PhotoMirrorPhotoEditorActivity) activity).changeMirror();
        } else if (type == PhotoEditingHelper.PIP_CHOSE) {
            PhotoEditingHelper.CURRENT_PIP = info.redniBroj;
            ((PhotoPipPhotoEditorActivity) activity).changePip();
        }
        dismiss();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both tab buttons reload the FRAME2 grid: the palette button with colours, and any other
        // id, which is the texture button, with textures.
        fill(PhotoEditingHelper.FRAME2, v.getId() == R.id.buttonPalette);
    }

    /**
     * The caller replaces the dismiss listener after show(), so closing is handled here.
     */
    @Override
    public void dismiss() {
        PhotoEditingHelper.isDialogUp = false;
        super.dismiss();
        dialogInterface.onDismiss();
    }

    public interface DialogInterface {
        boolean onDismiss();
    }
}
