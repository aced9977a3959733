package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A standing trim bar: the top end steps up, the bottom end down.
 */
public class VerticalTrimView extends TrimView {

    public VerticalTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHighEnd(float x, float y) {
        return y < getHeight() / 2f;
    }
}
