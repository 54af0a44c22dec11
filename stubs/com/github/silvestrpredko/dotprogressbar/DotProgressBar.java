/*
 * Draws a still row of evenly spaced dots in one colour, whereas the DotProgressBar library
 * animates its dots.
 */
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the DotProgressBar library: a row of dots in one colour, drawn without animation. */
public class DotProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotAmount = 5;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    void setDotAmount(int dotAmount) {
        this.dotAmount = dotAmount;
        invalidate();
    }

    void setStartColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (float) getWidth() / dotAmount;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < dotAmount; i++) {
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
