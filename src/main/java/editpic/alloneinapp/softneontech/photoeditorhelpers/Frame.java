/*
 * Carries what is needed to redraw one frame choice: the drawable and the parts its name was built
 * from, whether it is a pattern with its tint, and a pixel size the caller sets after
 * construction. Keeping the prefix and redniBroj lets the same frame be rebuilt later with another
 * tint.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers;

/**
 * A frame drawable for one aspect, optionally a pattern tinted with a colour or a texture.
 */
public class Frame {

    int resource;
    String name;
    String prefix;
    String aspect;
    int redniBroj;
    boolean patern;
    int color;
    /**
     * Zero when the frame was built without a texture selection.
     */
    int textureResource;
    /**
     * Both stay 0 until their setters run, because the constructor does not take them.
     */
    int frameWidth;
    int frameHeight;

    public Frame(int resource, String name, String prefix, String aspect, int redniBroj, boolean patern, int color, int textureResource) {
        this.resource = resource;
        this.name = name;
        this.prefix = prefix;
        this.aspect = aspect;
        this.redniBroj = redniBroj;
        this.patern = patern;
        this.color = color;
        this.textureResource = textureResource;
    }

    public int getResource() {
        return resource;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getRedniBroj() {
        return redniBroj;
    }

    public boolean isPatern() {
        return patern;
    }

    public int getColor() {
        return color;
    }

    public int getTextureResource() {
        return textureResource;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }
}
