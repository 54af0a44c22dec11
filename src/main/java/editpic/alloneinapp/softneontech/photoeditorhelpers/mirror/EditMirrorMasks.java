/*
 * Builds shape masks. Each make method replaces mask and canvas with a new ARGB_4444 bitmap of the
 * given size, then fills one shape with the shared opaque black paint. The result is read from the
 * mask field, and each call drops the reference to the previous bitmap.
 */
package editpic.alloneinapp.softneontech.photoeditorhelpers.mirror;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class EditMirrorMasks {
    Path path;
    Bitmap mask;
    Canvas canvas;
    Paint paint;

    public EditMirrorMasks() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(255);
        // setFlags replaces every flag, leaving only anti-aliasing.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        path=new Path();


    }
    public void makeMask(int newMode,int Width,int height
    ){
    }
    public void makeCircle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

       canvas = new Canvas(mask);

       // Integer division: a 101x60 mask gets centre (50, 30) and radius 30.
       canvas.drawCircle(Width/2, height/2, Math.min(Width,height)/2, paint);
    }
    public void makeLeftSideRightAngleTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // The FILL style closes the path, so these three points give a triangle with its right
        // angle at the bottom-left corner.
        path.moveTo(0,height);
        path.lineTo(Width,height);
        path.lineTo(0,0);
        canvas.drawPath(path,paint);
    }
    public void makeAntiLeftSideRightAngleTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // Right angle at the top-left corner.
        path.moveTo(0,height);
        path.lineTo(Width,0);
        path.lineTo(0,0);
        canvas.drawPath(path,paint);
    }
    public void makeRightSideRightAngleTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // Right angle at the bottom-right corner.
        path.moveTo(0,height);
        path.lineTo(Width,height);
        path.lineTo(Width,0);
        canvas.drawPath(path,paint);
    }
    public void makeAntiTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // Apex at the bottom centre, base along the top edge; Width / 2 truncates for odd widths.
        path.moveTo(0,0);
        path.lineTo(Width/2, height);
        path.lineTo(Width,0);
        canvas.drawPath(path,paint);
    }
    public void makeAntiRightSideRightAngleTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // Right angle at the top-right corner.
        path.moveTo(0,0);
        path.lineTo(Width,height);
        path.lineTo(Width,0);
        canvas.drawPath(path,paint);
    }
    public void makeTriangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);
        path=new Path();
        // Apex at the top centre, base along the bottom edge.
        path.moveTo(0,height);
        path.lineTo(Width,height);
        path.lineTo(Width/2,0);
        canvas.drawPath(path,paint);
    }
    public void makeRectangle(int Width,int height){
        mask = Bitmap.createBitmap(Width, height, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(mask);

        canvas.drawRect(0,0,Width,height,paint);
    }
}
