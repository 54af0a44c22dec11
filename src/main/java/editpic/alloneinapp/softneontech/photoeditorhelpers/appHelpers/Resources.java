/*
 * Builds the item lists that the editor's pickers show, turns those items into thumbnail bitmaps,
 * and checks that the drawables, colours and fonts a given Settings configuration needs are
 * present. getSourcePhotos picks a branch by type and finds drawables either by name through
 * getIdentifier or by scanning R.drawable with listRaw. listRaw refills the shared icon_namesList
 * and resources fields, and the callers read them straight after, so each call overwrites what the
 * previous one found. getSourcePhotos and checkSettingsConfiguration store the context that
 * populateBitmapArrayByTypeForAdapter and proveri later read, so one of them must run first. The
 * FILTER branch decodes bmap_amatorka before it calls createBlendFilter, which attaches that
 * bitmap to every blend filter.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import editpic.alloneinapp.softneontech.R;
import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditCustomGridInfo;
import editpic.alloneinapp.softneontech.photoeditormodels.Font;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWeakPixelInclusionFilter;

/**
 * Holds mutable state between calls (the last listRaw result, the context, the palette and the
 * blend bitmap), so an instance should be used from one thread at a time.
 */
public class Resources {

    /**
     * Names of the R.drawable fields matched by the last listRaw call, kept index-aligned with
     * resources.
     */
    public ArrayList<String> icon_namesList = new ArrayList<>();
    /**
     * Resource ids from the last listRaw call; the id at index k belongs to the name at index k of
     * icon_namesList.
     */
    public ArrayList<Integer> resources = new ArrayList<>();
    /**
     * Set by getSourcePhotos and checkSettingsConfiguration; read by proveri and
     * populateBitmapArrayByTypeForAdapter, which dereference it without a check.
     */
    Context context;
    /**
     * Rebuilt from scratch on every generateColors call.
     */
    ArrayList<Integer> colorsList;
    /**
     * Second input image for the two-input blend filters; assigned in the FILTER branch of
     * getSourcePhotos just before createBlendFilter reads it.
     */
    Bitmap bmap_amatorka;

    /**
     * Decodes the image file at path, reduced by a power-of-two factor, so that it still covers
     * reqWidth x reqHeight without decoding at full size. For example, a 4000x3000 file with a
     * 1000x1000 request decodes at sample size 2, giving 2000x1500.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path,
                                                         int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode decodeFile allocates no pixels and returns null; it only fills
        // outWidth and outHeight, which calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        // The returned value is discarded on purpose; only the dimensions written into options
        // matter here.
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds must be false again before this call, or it would return null once
        // more instead of the pixels.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the items for one picker type; mContext is also stored in the context field for
     * later calls. The final reverse undoes the branches that reverse themselves, so aspects,
     * colours, brushes, blenders, mirrors and pips come out in build order. Branches that don't
     * reverse come out backwards: stickers ascending, filters with the last one added first,
     * frames with no_frame first. Any exception, for example an aspect string without ':', is
     * printed and whatever was collected so far is still returned. An unknown type gives an empty
     * list.
     */
    public ArrayList<EditCustomGridInfo> getSourcePhotos(int type, Context mContext, boolean fromPallete) {
        ArrayList<EditCustomGridInfo> gridInfoList = new ArrayList<>();
        context = mContext;
        try {
            // pomInt stays 0 in the branches that never assign it, which is what the FRAME2
            // palette constructor receives.
            int pomInt = 0;
            // Each aspect such as "16:9" maps to the drawable aspect_16_9; getIdentifier returns 0
            // when no such drawable exists, and the item keeps that 0.
            if (type == PhotoEditingHelper.ASPECT) {
                for (String s : Settings.getInstance(mContext).getAspects()) {
                    String[] singleSize = s.split(":");
                    String pom2 = singleSize[0] + "_" + singleSize[1];
                    pomInt = mContext.getResources().getIdentifier("aspect_" + pom2, "drawable", mContext.getPackageName());
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.resource = pomInt;
                    gridInfoo.resourceName = "aspect_" + pom2;
                    proveri(gridInfoo.resourceName);
                    gridInfoo.type = PhotoEditingHelper.ASPECT;
                    gridInfoo.value = s;
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.BACKGROUND || type == PhotoEditingHelper.COLOR || type == PhotoEditingHelper.DRAW_COLOR) {
                for (int color_id : generateColors()) {
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.colorId = color_id;
                    gridInfoo.hasColor = true;
                    gridInfoo.type = PhotoEditingHelper.COLOR;
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.FRAME) {
                // CURRENT_ASPECT must hold a "w:h" string, because both parts of split(":") are
                // read; without a ':' the index 1 throws and the branch stops.
                String currentAspect = PhotoEditingHelper.CURRENT_ASPECT;
                // After this call resources holds one entry per icon_frame_pattern_ drawable, and
                // its size sets how many pattern numbers are tried.
                listRaw("icon_frame_pattern_");
                // Counts down from the number of pattern icons and keeps number n only if
                // frame_pattern_<w>_<h>_<n> exists for the current aspect. With aspect "1:1" and
                // three icons it checks frame_pattern_1_1_3, then _2, then _1.
                for (int i = resources.size() - 1; i >= 0; i--) {
                    if (context.getResources().getIdentifier("frame_pattern_" + currentAspect.split(":")[0] + "_" + currentAspect.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName()) > 0) {
                        // The icon is found by name, because reflection order need not match the
                        // number; if icon_frame_pattern_<n> is absent, indexOf gives -1,
                        // resources.get throws, and the catch below ends the branch.
                        int indexInIcons_namelist = icon_namesList.indexOf("icon_frame_pattern_" + (i + 1));
                        EditCustomGridInfo item = new EditCustomGridInfo();
                        item.resource = resources.get(indexInIcons_namelist);
                        item.value = icon_namesList.get(indexInIcons_namelist);
                        // redniBroj is the number after the prefix, for example 12 from
                        // icon_frame_pattern_12.
                        item.redniBroj = Integer.parseInt(icon_namesList.get(indexInIcons_namelist).substring("icon_frame_pattern_".length(), icon_namesList.get(indexInIcons_namelist).length()));
                        item.type = PhotoEditingHelper.FRAME;
                        gridInfoList.add(item);
                    }
                }
                listRaw("icon_frame_default_");
                // resources now holds the default matches alone. Indices with no frame_default
                // drawable for the current aspect fail the > 0 test and are skipped.
                for (int i = resources.size() - 1; i >= 0; i--) {
                    if (context.getResources().getIdentifier("frame_default_" + currentAspect.split(":")[0] + "_" + currentAspect.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName()) > 0) {
                        int indexInIcons_namelist = icon_namesList.indexOf("icon_frame_default_" + (i + 1));
                        EditCustomGridInfo item = new EditCustomGridInfo();
                        item.resource = resources.get(indexInIcons_namelist);
                        item.value = icon_namesList.get(indexInIcons_namelist);
                        item.redniBroj = Integer.parseInt(icon_namesList.get(indexInIcons_namelist).substring("icon_frame_default_".length(), icon_namesList.get(indexInIcons_namelist).length()));
                        item.type = PhotoEditingHelper.FRAME;
                        gridInfoList.add(item);
                    }
                }
                // no_frame is added last so that, after the final reverse, it is the first frame
                // in the list. Its id is 0 if the drawable is missing.
                EditCustomGridInfo item = new EditCustomGridInfo();
                item.resource = context.getResources().getIdentifier("no_frame", "drawable", context.getPackageName());
                item.value = "no_frame";
                item.type = PhotoEditingHelper.FRAME;
                gridInfoList.add(item);
            } else if (type == PhotoEditingHelper.FRAME2) {
                // fromPallete chooses between solid-colour frame items and texture items.
                if (fromPallete) {
                    Iterator<Integer> iterator = generateColors().iterator();
                    while (iterator.hasNext()) {
                        int color_id = iterator.next();

                        EditCustomGridInfo gridInfo = new EditCustomGridInfo(pomInt, iterator);
                        gridInfo.colorId = color_id;
                        gridInfo.hasColor = true;
                        gridInfo.type = PhotoEditingHelper.FRAME2;
                        // Each colour item carries the currently selected frame resource, so the
                        // colour applies to that frame.
                        gridInfo.resource = PhotoEditingHelper.SELECTED_FRAME_RESOURCE;

                        gridInfoList.add(gridInfo);

                    }
                    Collections.reverse(gridInfoList);
                } else {
                    // Textures are added in reflection order with no reverse here, so the final
                    // reverse puts them in the opposite order.
                    listRaw("frame_texture_");
                    for (int i = 0; i < resources.size(); i++) {
                        EditCustomGridInfo info = new EditCustomGridInfo();
                        info.resource = resources.get(i);
                        info.hasColor = false;
                        info.type = PhotoEditingHelper.FRAME2;
                        gridInfoList.add(info);
                    }
                }

            } else if (type == PhotoEditingHelper.BRUSH) {
                // The brush, splash, eraser and splash-erase branches produce six sizes in the
                // same way and differ only in type and icon name.
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                // Each size is screen width divided by one of these numbers; the larger the
                // divisor, the smaller the stroke.
                float[] resDimension = {50f, 33f, 23.5f, 15f, 8.5f, 5f};
                for (int i = 0; i < 6; i++) {
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.type = PhotoEditingHelper.BRUSH;
                    gridInfoo.resource = mContext.getResources().getIdentifier("icon_brush_stroke_" + (i + 1), "drawable", mContext.getPackageName());
                    gridInfoo.resourceName = "icon_brush_stroke_" + (i + 1);
                    // Truncated to int. On a 1080-pixel-wide screen the six values are 21, 32, 45,
                    // 72, 127 and 216.
                    gridInfoo.value = String.valueOf((int) (displaymetrics.widthPixels / resDimension[i]));
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.SPLASH_DRAW) {
                // Same six sizes as the brush, tagged SPLASH_DRAW.
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                float[] resDimension = {50f, 33f, 23.5f, 15f, 8.5f, 5f};
                for (int i = 0; i < 6; i++) {
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.type = PhotoEditingHelper.SPLASH_DRAW;
                    gridInfoo.resource = mContext.getResources().getIdentifier("icon_brush_stroke_" + (i + 1), "drawable", mContext.getPackageName());
                    gridInfoo.resourceName = "icon_brush_stroke_" + (i + 1);
                    gridInfoo.value = String.valueOf((int) (displaymetrics.widthPixels / resDimension[i]));
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.ERASE) {
                // Same six sizes, but it uses the eraser_stroke_ icons that
                // checkSettingsConfiguration requires when drawing is enabled.
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                float[] resDimension = {50f, 33f, 23.5f, 15f, 8.5f, 5f};
                for (int i = 0; i < 6; i++) {
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.type = PhotoEditingHelper.ERASE;
                    gridInfoo.resource = mContext.getResources().getIdentifier("eraser_stroke_" + (i + 1), "drawable", mContext.getPackageName());
                    gridInfoo.resourceName = "eraser_stroke_" + (i + 1);
                    gridInfoo.value = String.valueOf((int) (displaymetrics.widthPixels / resDimension[i]));
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.SPLASH_ERASE) {
                // Same six sizes and eraser icons, tagged SPLASH_ERASE.
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                float[] resDimension = {50f, 33f, 23.5f, 15f, 8.5f, 5f};
                for (int i = 0; i < 6; i++) {
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.type = PhotoEditingHelper.SPLASH_ERASE;
                    gridInfoo.resource = mContext.getResources().getIdentifier("eraser_stroke_" + (i + 1), "drawable", mContext.getPackageName());
                    gridInfoo.resourceName = "eraser_stroke_" + (i + 1);
                    gridInfoo.value = String.valueOf((int) (displaymetrics.widthPixels / resDimension[i]));
                    gridInfoList.add(gridInfoo);
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.FILTER) {

                // Each item wraps a new filter instance. The final reverse shows the vignette,
                // added last, first and this colour-balance filter last.
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageColorBalanceFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageFalseColorFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageWeakPixelInclusionFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSwirlFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSphereRefractionFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageNonMaximumSuppressionFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageLaplacianFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageHazeFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageGlassSphereFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageBulgeDistortionFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSmoothToonFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageToonFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSketchFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageRGBDilationFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageKuwaharaFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageDilationFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageCGAColorspaceFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageBoxBlurFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageGaussianBlurFilter()));
                // Must run before any createBlendFilter call, since each blend filter takes
                // bmap_amatorka as its second image.
                bmap_amatorka = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("amatorka2", "drawable", context.getPackageName()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageExclusionBlendFilter.class)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageDissolveBlendFilter.class)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageDarkenBlendFilter.class)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageColorDodgeBlendFilter.class)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageColorBurnBlendFilter.class)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, createBlendFilter(mContext, GPUImageDifferenceBlendFilter.class)));
                // Monochrome at intensity 1.0 with an RGBA tint of 0.6, 0.45, 0.3 and opacity 1.0.
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f})));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSaturationFilter(1.0f)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageEmbossFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSobelEdgeDetection()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageSepiaFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageGrayscaleFilter()));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageBrightnessFilter(0.5f)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageHueFilter(90.0f)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageGammaFilter(2.0f)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageContrastFilter(2.0f)));
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageColorInvertFilter()));
                // Sharpness is set on the instance after construction, then wrapped like the other
                // filters.
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, sharpness));
                GPUImage3x3ConvolutionFilter convolutionFilter = new GPUImage3x3ConvolutionFilter();
                float[] kernel = {
                        -1.0f, 0.0f, 1.0f,
                        -2.0f, 0.0f, 2.0f,
                        -1.0f, 0.0f, 1.0f
                };
                convolutionFilter.setConvolutionKernel(kernel);

                // The group applies its filters in list order: contrast first, then directional
                // Sobel edges on that result, then grayscale.
                List<GPUImageFilter> filters = new LinkedList<>();
                filters.add(new GPUImageContrastFilter());
                filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                filters.add(new GPUImageGrayscaleFilter());
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageFilterGroup(filters)));
                // The centre is in normalised coordinates, so 0.5, 0.5 is the middle of the image
                // whatever its size.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Black vignette colour; the darkening starts at 0.3 and reaches full strength at
                // 0.75 of the distance from the centre.
                gridInfoList.add(new EditCustomGridInfo(PhotoEditingHelper.FILTER, new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f)));


            } else if (type == PhotoEditingHelper.ADD || type == PhotoEditingHelper.EDIT) {
                // Only the count of sticker_ matches is used; the ids come from the names
                // sticker_1..sticker_N, so a gap in the numbering gives an item whose resource is
                // 0.
                listRaw("sticker_");
                Log.e("this.resources.size()", String.valueOf(this.resources.size()));
                // Added from N down to 1; the final reverse turns this into ascending order,
                // sticker_1 first.
                for (int i = this.resources.size(); i >= 1; i--) {
                    pomInt = mContext.getResources().getIdentifier("sticker_" + i, "drawable", mContext.getPackageName());
                    EditCustomGridInfo gridInfoo = new EditCustomGridInfo();
                    gridInfoo.resource = pomInt;
                    gridInfoo.resourceName = "sticker_" + i;
                    // ADD and EDIT share the same sticker list and differ only in the type tag the
                    // adapter sees.
                    if (type == PhotoEditingHelper.ADD) gridInfoo.type = PhotoEditingHelper.ADD;
                    else gridInfoo.type = PhotoEditingHelper.EDIT;
                    Log.e("stickerlist1,", String.valueOf(gridInfoo));
                    gridInfoList.add(gridInfoo);

                    Log.e("stickerlist,", String.valueOf(gridInfoList));
                }
            } else if (type == PhotoEditingHelper.BLENDER_CHOSE) {
                // The count of blender_ matches bounds the numbers tried, and the pomInt > 0 test
                // drops numbers that have no drawable.
                listRaw("blender_");
                for (int i = 1; i <= this.resources.size(); i++) {
                    pomInt = mContext.getResources().getIdentifier("blender_" + i, "drawable", mContext.getPackageName());
                    if (pomInt > 0) {
                        EditCustomGridInfo item = new EditCustomGridInfo();
                        item.resource = pomInt;
                        item.resourceName = "blender_" + i;
                        item.type = PhotoEditingHelper.BLENDER_CHOSE;
                        item.redniBroj = i;
                        gridInfoList.add(item);
                    }
                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.MIRROR_CHOSE) {
                listRaw("mirror_");
                // Unlike the blender branch, there is no existence check, so a missing mirror_<n>
                // still yields an item with resource 0.
                for (int i = 1; i <= this.resources.size(); i++) {
                    pomInt = mContext.getResources().getIdentifier("mirror_" + i, "drawable", mContext.getPackageName());
                    EditCustomGridInfo item = new EditCustomGridInfo();
                    item.resource = pomInt;
                    item.resourceName = "mirror_" + i;
                    item.type = PhotoEditingHelper.MIRROR_CHOSE;
                    item.redniBroj = i;
                    gridInfoList.add(item);

                }
                Collections.reverse(gridInfoList);
            } else if (type == PhotoEditingHelper.PIP_CHOSE) {
                listRaw("pip_");
                // "pip_" matches both pip_N and pip_N_mask, so half the count is the number of
                // pips; 6 matches give pip_1..pip_3. This holds only if every pip has a mask.
                for (int i = 1; i <= this.resources.size() / 2; i++) {
                    pomInt = mContext.getResources().getIdentifier("pip_" + i, "drawable", mContext.getPackageName());
                    EditCustomGridInfo item = new EditCustomGridInfo();
                    item.resource = pomInt;
                    item.resourceName = "pip_" + i;
                    item.type = PhotoEditingHelper.PIP_CHOSE;
                    item.redniBroj = i;
                    gridInfoList.add(item);

                }
                Collections.reverse(gridInfoList);
            }
        } catch (Exception e) {
            // Errors are only printed; the caller receives the partial list built before the
            // failure.
            e.printStackTrace();
        }
        // Runs for every type, including after an exception, so the order each branch builds is
        // flipped once more here.
        Collections.reverse(gridInfoList);

        return gridInfoList;
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions, divided by it, above the
     * requested size. options must already hold outWidth and outHeight from a bounds-only decode;
     * when they are 0, or the image already fits, the result is 1. For example, 3000x4000 against
     * 1000x1000 halves to 1500x2000; 1500/1 and 2000/1 both exceed 1000, so the size doubles to 2,
     * then 750 fails the test and 2 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Renders one thumbnail per item for FRAME2 (picked by the type argument) and for FRAME or
     * FILTER (picked by the first item's type); any other case, or an empty list, returns an empty
     * list. Reads the context field, so getSourcePhotos or checkSettingsConfiguration must have
     * set it.
     */
    public ArrayList<Bitmap> populateBitmapArrayByTypeForAdapter(ArrayList<EditCustomGridInfo> info, int type, GPUImage mGPUImage) {
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        Bitmap bm = null, mask = null;
        // Every FRAME2 thumbnail is the thumb_mask shape filled with either the item's colour or
        // its texture.
        if (type == PhotoEditingHelper.FRAME2) {
            for (EditCustomGridInfo a : info) {
                mask = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));
                // The thumbnail takes the mask's size, so every tile in the grid has the same
                // dimensions.
                Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas c = new Canvas(pomBM);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(false);
                // The mask is drawn first so that its alpha defines the shape the overlay is
                // clipped to.
                c.drawBitmap(mask, new Matrix(), p);
                Matrix m = new Matrix();
                Bitmap overlay;
                if (a.hasColor) {
                    // A 120x120 square in the item's colour; it is scaled to the mask size below.
                    overlay = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
                    overlay.eraseColor(a.colorId);
                } else {
                    // The texture is forced to 120x120 without filtering, so both kinds of overlay
                    // enter the scaling step at the same size.
                    overlay = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), a.resource), 120, 120, false);
                }
                // Stretches the 120x120 overlay to the mask's size; for a 200x150 mask the scales
                // are 200/120 and 150/120.
                m.postScale((float) mask.getWidth() / overlay.getWidth(), (float) mask.getHeight() / overlay.getHeight());
                // SRC_IN keeps overlay pixels only where the mask already drew opaque pixels, and
                // uses the mask's alpha.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(overlay, m, p);
                bitmapList.add(pomBM);
                // The overlay has been painted into pomBM, so it can be recycled without affecting
                // the returned thumbnail.
                overlay.recycle();
            }
        } else if (info.size() > 0) {
            // Frame thumbnails are the frame icons themselves, decoded without a mask.
            if (info.get(0).type == PhotoEditingHelper.FRAME) {
                for (EditCustomGridInfo a : info) {
                    // Recycles the bitmap decoded in the previous iteration; the list holds a
                    // copy, so the copy stays valid.
                    if (bm != null) bm.recycle();
                    bm = BitmapFactory.decodeResource(context.getResources(), a.resource);
                    // A mutable copy is stored because the decoded original is recycled on the
                    // next pass or after the loop.
                    bitmapList.add(bm.copy(bm.getConfig(), true));
                }
            } else if (info.get(0).type == PhotoEditingHelper.FILTER) {
                // mGPUImage must already hold the source image; each filter is applied to it in
                // turn to make one thumbnail.
                for (EditCustomGridInfo a : info) {
                    mGPUImage.setFilter((GPUImageFilter) a.objectListValue);
                    bm = mGPUImage.getBitmapWithFilterApplied();
                    mask = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));
                    Bitmap pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas c = new Canvas(pomBM);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(false);
                    c.drawBitmap(mask, new Matrix(), p);
                    Matrix m = new Matrix();
                    // m is still the identity here, so the mask is drawn a second time at the
                    // origin before the scaling is set.
                    c.drawBitmap(mask, m, new Paint(Paint.DITHER_FLAG));
                    // Both axes are scaled by the mask size over the image's longer side, so the
                    // whole image fits the mask. For an 800x600 image and a 200x200 mask both
                    // scales are 0.25, giving 200x150.
                    float sW = (float) mask.getWidth() / Math.max(bm.getWidth(), bm.getHeight());
                    float sH = (float) mask.getHeight() / Math.max(bm.getWidth(), bm.getHeight());
                    m.postScale(sW, sH);
                    // The shorter side is centred and the longer side stays at 0. In the 800x600
                    // example the x offset is 0 and the y offset is 100 - 300 * 0.25 = 25.
                    m.postTranslate(bm.getWidth() > bm.getHeight() ? 0.0f : mask.getWidth() / 2 - bm.getWidth() / 2 * sW,
                            bm.getWidth() < bm.getHeight() ? 0.0f : mask.getHeight() / 2 - bm.getHeight() / 2 * sH);
                    // As with frames, SRC_IN clips the filtered image to the mask shape drawn
                    // first.
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    c.drawBitmap(bm, m, p);
                    bitmapList.add(pomBM);
                }
                // Clears the image held by mGPUImage after all filters are rendered, so the caller
                // must set an image again before reusing it.
                mGPUImage.deleteImage();
            }
        }
        // Recycles the last decoded or filtered bitmap; every thumbnail in the list is a separate
        // bitmap.
        if (bm != null) bm.recycle();
        // Only the mask left in the variable is recycled here.
        if (mask != null) mask.recycle();
        return bitmapList;
    }

    /**
     * Collects every R.drawable field whose name contains the prefix anywhere, not only at the
     * start, in declaration order. icon_namesList and resources are emptied first, so after a
     * call they hold the matches of this prefix alone. A field that cannot be read is skipped
     * silently.
     */
    public void listRaw(String imePrefiksa) {
        icon_namesList.clear();
        resources.clear();
        // Reflection over the generated R.drawable class finds drawables by name pattern without a
        // fixed list of ids.
        Field[] fields = R.drawable.class.getDeclaredFields();
        R.drawable dumi_rekao;
        // The instance is only an argument for getInt; the drawable fields are static, so the
        // object passed is ignored.
        dumi_rekao = new R.drawable();
        int pomInt;
        for (int i = 0; i < fields.length; i++) {
            try {
                // Because the match is by contains, "pip_" also matches names like pip_2_mask,
                // which the PIP code relies on when it halves the count.
                if (fields[i].getName().contains(imePrefiksa)) {
                    pomInt = fields[i].getInt(dumi_rekao);
                    icon_namesList.add(fields[i].getName());
                    resources.add(pomInt);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns a text that lists, one per line, each drawable, colour or font the enabled features
     * need but that can't be found, plus some notes; an empty string means every check passed.
     * Checks run in a fixed order and append in that order. mContext is stored in the context
     * field that proveri uses.
     */
    public String checkSettingsConfiguration(Context mContext) {
        String textZaToast = "";
        context = mContext;
        // Each feature flag adds the names of the drawables that feature needs; proveri returns an
        // empty string for each one that exists.
        if (Settings.getInstance(mContext).isBackground()) {
            textZaToast += proveri("icon_bgd");
        }
        if (Settings.getInstance(mContext).isText()) {
            textZaToast += proveri("icon_font");
            textZaToast += proveri("icon_text");
            textZaToast += proveri("icon_text_color");
            textZaToast += proveri("icon_text_outline");
            textZaToast += proveri("icon_text_outline_size");
            textZaToast += proveri("text_btn_selected");
            textZaToast += proveri("text_color_tab");
            textZaToast += proveri("text_editor_bg");

        }
        if (Settings.getInstance(mContext).isDraw()) {
            textZaToast += proveri("icon_draw");
            textZaToast += proveri("icon_eraser");
            textZaToast += proveri("icon_pick_color");
            // These six names match the eraser_stroke_ icons the ERASE and SPLASH_ERASE pickers
            // load.
            for (int i = 1; i <= 6; i++)
                textZaToast += proveri("eraser_stroke_" + i);

        }
        if (Settings.getInstance(mContext).isPhoto()) {
            textZaToast += proveri("icon_photo");
            if (Settings.getInstance(mContext).isFlip()) {
                textZaToast += proveri("icon_flip_x");
                textZaToast += proveri("icon_flip_x_disabled");
                textZaToast += proveri("icon_flip_y");
                textZaToast += proveri("icon_flip_y_disabled");
            }
        }
        if (Settings.getInstance(mContext).isDuplicate()) {
            textZaToast += proveri("icon_duplicate");
            textZaToast += proveri("icon_duplicate_disabled");
        }
        if (Settings.getInstance(mContext).isStickers()) {
            textZaToast += proveri("icon_sticker");
        }

        if (Settings.getInstance(mContext).isFrame()) {
            textZaToast += proveri("icon_frame");
            textZaToast += proveri("no_frame");
            // Every default-frame icon needs a frame for each aspect. With aspects "1:1" and "4:3"
            // and two icons it requires frame_default_1_1_1, _1_1_2, _4_3_1 and _4_3_2.
            listRaw("icon_frame_default_");
            for (String a : Settings.getInstance(context).getAspects()) {
                for (int i = 0; i < this.resources.size(); i++) {
                    if (context.getResources().getIdentifier("frame_default_" + a.split(":")[0] + "_" + a.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName()) <= 0)
                        textZaToast += "frame_default_" + a.split(":")[0] + "_" + a.split(":")[1] + "_" + (i + 1) + " \n";
                }
            }
            // The same rule for pattern frames, counted from the icon_frame_pattern_ drawables.
            listRaw("icon_frame_pattern_");
            // The pop-up buttons and tabs are needed only when at least one pattern icon exists.
            if (this.resources.size() > 0){
                textZaToast += proveri("pop_up_btn_left");
                textZaToast += proveri("pop_up_btn_right");
                textZaToast += proveri("text_color_tab");
                textZaToast += proveri("pattern_tab");
            }
            for (String a : Settings.getInstance(context).getAspects()) {
                for (int i = 0; i < this.resources.size(); i++) {
                    if (context.getResources().getIdentifier("frame_pattern_" + a.split(":")[0] + "_" + a.split(":")[1] + "_" + (i + 1), "drawable", context.getPackageName()) <= 0)
                        textZaToast += "frame_pattern_" + a.split(":")[0] + "_" + a.split(":")[1] + "_" + (i + 1) + " \n";
                }
            }
        }
        // Compares the number of icon_aspect drawables with the number of configured aspects and
        // adds a different note for too many icons, too few icons (skipped when exactly one aspect
        // is set) and no aspects at all.
        listRaw("icon_aspect");
        if (this.resources.size() > Settings.getInstance(context).getAspects().size())
            textZaToast += "Ne trebaju vam ikonice za aspecte koji nisu ukljuceni kroz XML ili ste u modu koji ima samo jednu velicinu aspekta pa vam i ne trebaju ikonice za aspect \n";
        if (this.resources.size() < Settings.getInstance(context).getAspects().size() && Settings.getInstance(context).getAspects().size() != 1)
            textZaToast += "Nedostaju ikonice za neki aspect  \n";
        if (Settings.getInstance(context).getAspects().size() == 0)
            textZaToast += "Morate ukljuciti barem jedan aspect !  \n";
        // Each configured colour is written without '#'; Color.parseColor throws
        // IllegalArgumentException for text it can't parse, and that colour is then listed.
        for (String a : Settings.getInstance(context).getColors()) {
            try {
                Color.parseColor("#" + a);
            } catch (Exception e) {
                textZaToast += "#" + a + " \n";
            }
        }
        for (Font a : Settings.getInstance(context).getFonts()) {
            try {
                // Fonts are read from assets/fonts/; createFromAsset throws when the file is
                // missing, and that is caught and listed the same way as a null result.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + a.getFile());
                if (typeface == null) textZaToast += "fonts/" + a.getFile() + " \n";
            } catch (Exception e) {
                textZaToast += "fonts/" + a.getFile() + " \n";
            }
        }
        if (Settings.getInstance(context).isBlender()) {
            // The button that switches to blender mode is needed only when at least one other mode
            // is enabled too.
            if (Settings.getInstance(context).isCollage() || Settings.getInstance(context).isMirror() || Settings.getInstance(context).isPip() || Settings.getInstance(context).isFaceSwap() || Settings.getInstance(context).isSplash())
                textZaToast += proveri("blenders_btn");
            textZaToast += proveri("icon_blender_switch");
            textZaToast += proveri("icon_blender_switch_sel");
            textZaToast += proveri("next_btn");
            textZaToast += proveri("previous_btn");
            textZaToast += proveri("icon_edit");
            listRaw("blender_");
            // numOfBlenders is a string resource read as an integer; a value that is not numeric
            // throws NumberFormatException out of this method.
            if (this.resources.size() < Integer.valueOf(context.getString(R.string.numOfBlenders)))
                textZaToast += "Nema dovoljno grafike za prikaz dostupnih blendera (prikaz u dialogu) \n \nblender_1, blender_2 ... blender_" + context.getString(R.string.numOfBlenders);
            listRaw("icon_blender");
            if (this.resources.size() == 0)
                textZaToast += "Ne postoji grafika za blender (footer u editoru) \n \nicon_blender.png";
        }
        if (Settings.getInstance(context).isMirror()) {
            if (Settings.getInstance(context).isCollage() || Settings.getInstance(context).isBlender() || Settings.getInstance(context).isPip() || Settings.getInstance(context).isFaceSwap() || Settings.getInstance(context).isSplash())
                textZaToast += proveri("mirrors_btn");
            textZaToast += proveri("next_btn");
            textZaToast += proveri("previous_btn");
            textZaToast += proveri("icon_edit");
            // Same count check as for blenders, against numOfMirrors.
            listRaw("mirror_");
            if (this.resources.size() < Integer.valueOf(context.getString(R.string.numOfMirrors)))
                textZaToast += "Nema dovoljno grafike za prikaz dostupnih mirrora (prikaz u dialogu) \n \nmirror_1, mirror_2 ... mirror_" + context.getString(R.string.numOfMirrors);
            listRaw("icon_mirror");
            if (this.resources.size() == 0)
                textZaToast += "Ne postoji grafika za mirror (footer u editoru) \n \nicon_mirror.png";
        }
        // The picture-in-picture layout icons are needed by blender mode as well as by PIP mode.
        if (Settings.getInstance(context).isPip() || Settings.getInstance(context).isBlender()) {
            textZaToast += proveri("icon_picture_in_picture2");
            textZaToast += proveri("icon_picture_in_picture2_sel");
            textZaToast += proveri("icon_picture_in_picture3");
            textZaToast += proveri("icon_picture_in_picture3_sel");
        }
        if (Settings.getInstance(context).isPip()) {
            listRaw("pip_");
            // Halved because "pip_" matches both pip_N and pip_N_mask, so each pip is counted
            // twice.
            int numberOfPip = this.resources.size() / 2;
            for (int i = 0; i < numberOfPip; i++) {
                textZaToast += proveri("pip_" + (i + 1) + "_mask");
                textZaToast += proveri("pip_" + (i + 1));
            }
            if (Settings.getInstance(context).isCollage() || Settings.getInstance(context).isBlender() || Settings.getInstance(context).isMirror() || Settings.getInstance(context).isFaceSwap() || Settings.getInstance(context).isSplash()) {
                textZaToast += proveri("picture_in_picture_btn");
            }
            textZaToast += proveri("picture_in_picture");
        }
        if (Settings.getInstance(context).isFaceSwap()) {
            if (Settings.getInstance(context).isCollage() || Settings.getInstance(context).isBlender() || Settings.getInstance(context).isMirror() || Settings.getInstance(context).isPip() || Settings.getInstance(context).isSplash())
                textZaToast += proveri("face_swap_btn");
            textZaToast += proveri("face_select");
            textZaToast += proveri("face_swap");
            textZaToast += proveri("radial");
        }
        if (Settings.getInstance(context).isSplash()) {
            if (Settings.getInstance(context).isCollage() || Settings.getInstance(context).isBlender() || Settings.getInstance(context).isMirror() || Settings.getInstance(context).isFaceSwap() || Settings.getInstance(context).isPip())
                textZaToast += proveri("color_splash_btn");
            textZaToast += proveri("color_splash");
        }
        // The collage button is needed only when collage is combined with another mode.
        if (Settings.getInstance(context).isCollage()) {
            if (Settings.getInstance(context).isSplash() || Settings.getInstance(context).isBlender() || Settings.getInstance(context).isMirror() || Settings.getInstance(context).isFaceSwap() || Settings.getInstance(context).isPip()) {
                textZaToast += proveri("collage_btn");
            }

        }
        return textZaToast;
    }

    /**
     * Returns a one-line message naming the drawable when getIdentifier finds no drawable with
     * that name, otherwise an empty string, so results can simply be concatenated. Needs the
     * context field to be set.
     */
    public String proveri(String imeDrawablea) {
        int test = context.getResources().getIdentifier(imeDrawablea, "drawable", context.getPackageName());
        if (test == 0)
            return "Nedostaje " + imeDrawablea + " \n";
        else
            return "";
    }

    /**
     * Builds a 222-colour palette. Six grays go from white to black with value (5 - i) / 5, that
     * is 1.0, 0.8 down to 0. Then, for each of 36 hues from 0 to 350 in steps of 10, there are
     * four saturations (0.25, 0.5, 0.75, 1.0) at full value followed by two darker shades (value
     * 0.75, 0.5) at full saturation.
     */
    public ArrayList<Integer> generateColors() {
        colorsList = new ArrayList<>();

        double colorVal = 0;
        double hueStep = 10;
        double saturationStep = 0.25;
        double brightnessStep = 0.25;

        float[] colorHSV = new float[3];
        for (int i = 0; i < 6; i++) {//dodadi crna bela i sivi tonovi
            colorHSV[0] = 0f;
            colorHSV[1] = 0f;
            colorHSV[2] = (float) ((5.0 - i) / 5.0);

            colorsList.add(Color.HSVToColor(colorHSV));
        }
        // Steps of 10 and 0.25 are exact in double, so the loop bounds are hit exactly: hue stops
        // after 350, and saturation includes 1.0.
        for (double i = colorVal; i < 360; i += hueStep) {

            for (double satVal = saturationStep; satVal <= 1; satVal += saturationStep) {
                colorHSV[0] = (float) i;
                colorHSV[1] = (float) satVal;
                colorHSV[2] = 1f;

                colorsList.add(Color.HSVToColor(colorHSV));
                if (colorsList.size() == 42) Log.e("", "");
            }
            // The darker shades stop at 0.5, because 0.25 fails the >= 0.5 test, so each hue adds
            // only two of them.
            for (double lumVal = 1 - brightnessStep; lumVal >= 2 * brightnessStep; lumVal -= brightnessStep) {
                colorHSV[0] = (float) i;
                colorHSV[1] = 1f;
                colorHSV[2] = (float) lumVal;

                colorsList.add(Color.HSVToColor(colorHSV));
                if (colorsList.size() == 42) Log.e("", "");

            }
        }

        return colorsList;
    }

    /**
     * Creates the blend filter by its public no-argument constructor and attaches bmap_amatorka as
     * the second image. On any exception it prints the trace and returns null, or the filter
     * without its bitmap if setBitmap was the step that failed.
     */
    public GPUImageFilter createBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageTwoInputFilter filter = null;
        try {
            filter = filterClass.newInstance();
            filter.setBitmap(bmap_amatorka);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }
}
