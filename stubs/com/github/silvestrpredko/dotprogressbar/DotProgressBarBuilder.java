package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;

/** Stand-in for the DotProgressBar library: builds a DotProgressBar; the animation direction is accepted but nothing animates. */
public class DotProgressBarBuilder {
    private final DotProgressBar dotProgressBar;

    public DotProgressBarBuilder(Context context) {
        dotProgressBar = new DotProgressBar(context);
    }

    public DotProgressBarBuilder setDotAmount(int dotAmount) {
        dotProgressBar.setDotAmount(dotAmount);
        return this;
    }

    public DotProgressBarBuilder setStartColor(int color) {
        dotProgressBar.setStartColor(color);
        return this;
    }

    public DotProgressBarBuilder setAnimationDirection(int direction) {
        return this;
    }

    public DotProgressBar build() {
        return dotProgressBar;
    }
}
