/*
 * Holds one font's id, label and file, and resolves its Typeface once at construction: the
 * built-in styles by name, any other file from the assets' fonts folder.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One row of the font list; "normal", "bold" and "italic" are built-in styles with no asset.
 */
public class FontItem {

    public int id;
    public String name;
    public String file;
    public Typeface typeface;

    public FontItem(int id, String name, String file, Context context) {
        this.id = id;
        this.name = name;
        this.file = file;
        // file must not be null, since it is compared before anything else.
        if (file.equals("normal")) {
            typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
        } else if (file.equals("bold")) {
            typeface = Typeface.create((Typeface) null, Typeface.BOLD);
        } else if (file.equals("italic")) {
            typeface = Typeface.create((Typeface) null, Typeface.ITALIC);
        } else {
            // A missing or unreadable asset makes createFromAsset throw; the row then falls back
            // to the plain default face.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
            } catch (Exception e) {
                typeface = Typeface.create((Typeface) null, Typeface.NORMAL);
            }
        }
    }
}
