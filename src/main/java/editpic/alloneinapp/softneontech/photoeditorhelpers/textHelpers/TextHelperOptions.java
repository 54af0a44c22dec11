/*
 * Holds the text, font name, fill and outline colors with their opacities, and outline width as
 * public mutable fields; copy hands out a separate instance so one style can be edited without
 * changing another.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.textHelpers;

public class TextHelperOptions {
    public String text;
    public String font;
    public int textColor;
    public int textOpacity;
    public int outlineColor;
    public int outlineOpacity;
    public float outlineWidth;

    public TextHelperOptions(String text, String font, int textColor, int textOpacity, int outlineColor, int outlineOpacity, float outlineWidth) {

        this.text = text;
        this.font = font;
        this.textColor = textColor;
        this.textOpacity = textOpacity;
        this.outlineColor = outlineColor;
        this.outlineOpacity = outlineOpacity;
        this.outlineWidth = outlineWidth;
    }

    /**
     * Builds a new object from the current field values, so reassigning any field on the copy
     * leaves this instance unchanged.
     */
    public TextHelperOptions copy(){
        return new TextHelperOptions(this.text, this.font, this.textColor, this.textOpacity, this.outlineColor, this.outlineOpacity, this.outlineWidth);
    }
}
