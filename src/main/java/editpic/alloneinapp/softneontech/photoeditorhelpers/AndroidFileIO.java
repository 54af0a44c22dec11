/*
 * Resolves and opens files in one album folder, "PhotoEditor" under the shared Pictures directory,
 * which is fixed and created when the object is built. writeFile opens a FileOutputStream on
 * returnFile's path, so the caller must close the stream.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.content.Context;
import android.os.Environment;

import editpic.alloneinapp.softneontech.photoeditorcustomComponents.EditAlbumStorageDirFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saved pictures go to the album folder under the public Pictures directory; returnFile("") is
 * that folder.
 */
public class AndroidFileIO implements FileIO {

    static final String ALBUM_NAME = "PhotoEditor";

    File albumDir;

    public AndroidFileIO(Context context) {
        EditAlbumStorageDirFactory factory = new EditAlbumStorageDirFactory() {
            @Override
            public File getAlbumStorageDir(String albumName) {
                return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
            }
        };
        albumDir = factory.getAlbumStorageDir(ALBUM_NAME);
        // The result of mkdirs is ignored; it is false both when the folder exists and when it
        // cannot be made, so a failure only shows when writeFile throws FileNotFoundException.
        albumDir.mkdirs();
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        return new File(albumDir, fileName);
    }
}
