package editpic.alloneinapp.softneontech.photoeditorcustomGallery;

/**
 * One image of the picker: MediaStore id, file path and selection state.
 */
public class CustomGallery {

    public long id;
    public String sdcardPath;
    public boolean isSeleted;
    public long timestamp;
    public boolean failed;
}
