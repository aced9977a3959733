/*
 * Tracks the thumb's left edge in thumbX and moves it on drag; on release it either calls the
 * listener at the end or animates the thumb back to 0. onDraw paints the bar and the square thumb,
 * which is as wide as the view is tall.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag the thumb to the right end to unlock; released early, it slides back.
 */
public class SlideUnLockView extends View {

    public interface OnUnLockListener {
        void onSuccess();
    }

    private OnUnLockListener unLockListener;
    private float thumbX;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        unLockListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float thumb = getHeight();
        float end = getWidth() - thumb;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts at any touch left of the thumb's right edge, including the track
                // to its left.
                dragging = event.getX() <= thumbX + thumb;
                break;
            case MotionEvent.ACTION_MOVE:
                // Centres the thumb under the finger within 0 to end: at width 300 and height 60,
                // a finger at 290 gives 260, held at 240.
                if (dragging) thumbX = Math.max(0, Math.min(end, event.getX() - thumb / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) break;
                dragging = false;
                // A cancel that reached the end also unlocks, and the thumb stays at the end
                // afterwards.
                if (thumbX >= end) {
                    if (unLockListener != null) unLockListener.onSuccess();
                } else {
                    // Slides back to 0 over the animator's default duration.
                    ValueAnimator back = ValueAnimator.ofFloat(thumbX, 0);
                    back.addUpdateListener(animation -> {
                        thumbX = (float) animation.getAnimatedValue();
                        invalidate();
                    });
                    back.start();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF616161);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF2E7D32);
        canvas.drawRect(thumbX, 0, thumbX + getHeight(), getHeight(), paint);
    }
}
