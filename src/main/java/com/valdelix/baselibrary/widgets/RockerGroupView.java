/*
 * A plain touch surface that passes every touch event to an optional listener.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch area that hands each touch event to its listener.
 */
public class RockerGroupView extends View {

    public interface OnRockerGroupTouchListener {
        void onTouch(View v, MotionEvent e);
    }

    private OnRockerGroupTouchListener touchListener;

    public RockerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRockerGroupTouchListener(OnRockerGroupTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener set, events are still consumed.
        if (touchListener != null) touchListener.onTouch(this, event);
        // Returning true claims the gesture, so moves and the release keep arriving after the
        // first touch.
        return true;
    }
}
