package com.evrirel.questionbank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The half ring of the score card, drawn in blue on a light track.
 */
public class OtherSemicircleProgressBar extends SemicircleProgressBar {

    public OtherSemicircleProgressBar(Context context) {
        this(context, null);
    }

    public OtherSemicircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = Color.rgb(225, 233, 245);
        progressColor = Color.rgb(46, 125, 230);
    }
}
