/*
 * Plain mutable holder for one grid cell's data; every field is public and starts as zero, null or
 * false.
 */
package editpic.alloneinapp.softneontech.photoeditorcustomComponents;

public class EditCustomGridInfo {
    public int type;

    public int colorId;
    public boolean hasColor = false;
    public String value;
    public int redniBroj;
    public int resource;
    public String resourceName;
    public Object objectListValue;
    public boolean isSeleted = false;
    public long timestamp;

    public EditCustomGridInfo(){}

    /**
     * Only type and objectListValue are set here; callers fill any other field directly.
     */
    public EditCustomGridInfo(int type, Object objectListValue) {
        this.type = type;
        this.objectListValue = objectListValue;
    }
}
