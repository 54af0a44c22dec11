package editpic.alloneinapp.softneontech;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import editpic.alloneinapp.softneontech.photoeditoradapters.GalleryAdapter;
import editpic.alloneinapp.softneontech.photoeditorcustomGallery.CustomGallery;
import editpic.alloneinapp.softneontech.photoeditorhelpers.appHelpers.PhotoEditingHelper;
import editpic.alloneinapp.softneontech.photoeditormodels.Settings;

import java.io.File;
import java.util.ArrayList;

/**
 * Photo picker: shows the device's images and hands the picked paths to the editor of the mode,
 * or back to the editor that asked for them.
 */
public class MainActivity extends Activity implements GalleryAdapter.CustomDialogInterface {
    GalleryAdapter galleryAdapter;
    Class<?> editor;
    boolean forResult, multi;
    int countAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every editor is reached through here, and the dialogs and the PiP editor display
        // through the image loader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        // An editor asked for photos (requests 1, 41, 43). Its photo count stays, so the
        // adapter's cap covers the photos it already holds.
        forResult = PhotoEditingHelper.isStartedFromEditor || PhotoEditingHelper.WANT_TO_ADD_NEW_IMAGES;
        if (!forResult) {
            PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = 0;
            PhotoEditingHelper.isBackFromFaceSelect = false;
        }
        countAtStart = PhotoEditingHelper.NUM_OF_SELECTED_IMAGES;

        // Face swap is tested first: its editor stage turns collage on as well.
        Settings settings = Settings.getInstance(getApplicationContext());
        if (settings.isFaceSwap()) editor = PhotoSelectFacesActivity.class;
        else if (settings.isBlender()) editor = PhotoBlenderPhotoEditorActivity.class;
        else if (settings.isMirror()) editor = PhotoMirrorPhotoEditorActivity.class;
        else if (settings.isPip()) editor = PhotoPipPhotoEditorActivity.class;
        else if (settings.isSplash()) editor = PhotoColorSplashActivityPhoto.class;
        else editor = PhotoEditorActivity.class;
        // Blender takes two photos and collage up to ten, confirmed with the button; every
        // other mode goes on with the first photo tapped.
        multi = editor == PhotoBlenderPhotoEditorActivity.class || editor == PhotoEditorActivity.class && !settings.isSinglePhoto();

        ArrayList<CustomGallery> images = new ArrayList<CustomGallery>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                item.id = cursor.getLong(0);
                item.sdcardPath = cursor.getString(1);
                item.failed = item.sdcardPath == null || !new File(item.sdcardPath).canRead();
                images.add(item);
            }
            cursor.close();
        }
        galleryAdapter = new GalleryAdapter(this, images, this);
        RecyclerView gallery = findViewById(R.id.gallery);
        gallery.setLayoutManager(new GridLayoutManager(this, 3));
        gallery.setAdapter(galleryAdapter);

        View done = findViewById(R.id.btnDone);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    @Override
    public boolean onClick(CustomGallery item) {
        if (!multi && item.isSeleted) done();
        return true;
    }

    @Override
    public boolean onClick(int color) {
        return false;
    }

    void done() {
        ArrayList<CustomGallery> selected = galleryAdapter.getSelected();
        if (selected.isEmpty() || editor == PhotoBlenderPhotoEditorActivity.class && selected.size() != 2) {
            Toast.makeText(this, getString(editor == PhotoBlenderPhotoEditorActivity.class ? R.string.Select2PhotosMessage : R.string.SelectPhotoMessage), Toast.LENGTH_SHORT).show();
            return;
        }
        // Oldest pick first, as blender needs.
        String[] paths = new String[selected.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = selected.get(i).sdcardPath;
        if (forResult) {
            // One photo replaces the editor's (PiP, single-photo modes); face swap and collage
            // add theirs.
            if (!multi && editor != PhotoSelectFacesActivity.class) PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = countAtStart;
            setResult(RESULT_OK, new Intent().putExtra("all_path", paths));
        } else {
            PhotoEditingHelper.allPaths = paths;
            // The face-swap editor counts its one photo itself when it adds the swapped image.
            PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = editor == PhotoSelectFacesActivity.class ? 0 : paths.length;
            startActivity(new Intent(this, editor).putExtra("all_path", paths));
        }
        // Every way back to the picker starts a new one.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (forResult) {
            PhotoEditingHelper.NUM_OF_SELECTED_IMAGES = countAtStart;
        } else if (FirstLoadActivity.STILL_ALIVE) {
            // Re-arms the start screen's buttons.
            PhotoEditingHelper.backFromMain = true;
        } else {
            // No start screen underneath: back asks whether to leave, as the start screen does.
            startActivity(new Intent(this, AdExitActivity.class));
            return;
        }
        super.onBackPressed();
    }
}
