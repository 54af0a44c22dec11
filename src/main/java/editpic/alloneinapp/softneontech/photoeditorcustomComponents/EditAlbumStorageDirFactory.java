/*
 * Abstract hook that subclasses implement to map an album name to a directory File.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

import java.io.File;

public abstract class EditAlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
