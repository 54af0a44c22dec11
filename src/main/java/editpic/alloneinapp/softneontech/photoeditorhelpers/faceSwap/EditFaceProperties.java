/*
 * Holds the placement of one face in face-swap editing: its size, centre, per-axis scale, angle,
 * min/max extents and a realPosition index, set by the constructor and kept in public fields.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.faceSwap;

public class EditFaceProperties {
    public int width, height, realPosition;
    public float centerX, centerY, scaleX, scaleY, angle, minX, maxX, minY, maxY;

    /**
     * Arguments follow the field order except that realPosition comes last.
     */
    public EditFaceProperties (int width, int height, float centerX, float centerY, float scaleX, float scaleY, float angle, float minX, float maxX, float minY, float maxY, int realPosition) {
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.realPosition = realPosition;
    }
}
