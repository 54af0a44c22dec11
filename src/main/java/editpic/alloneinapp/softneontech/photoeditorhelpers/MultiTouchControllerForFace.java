package editpic.alloneinapp.softneontech.photoeditorhelpers;

/**
 * The same controller for the face screens; the canvas, PointInfo and PositionAndScale types are
 * inherited.
 */
public class MultiTouchControllerForFace<T> extends MultiTouchEditorController<T> {

    public MultiTouchControllerForFace(MultiTouchObjectCanvas<T> objectCanvas) {
        super(objectCanvas);
    }
}
