package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar: a tap on the low end (left) steps the position down, on the high end up, within
 * 0..max; it starts at the middle.
 */
public class TrimView extends View {

    private static final int MAX = 32;
    private int position = MAX / 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return MAX;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Whether a touch at (x, y) lies on the high end.
     */
    protected boolean isHighEnd(float x, float y) {
        return x > getWidth() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            position = Math.max(0, Math.min(MAX, position + (isHighEnd(event.getX(), event.getY()) ? 1 : -1)));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFFFC107);
        boolean vertical = getHeight() > getWidth();
        float along = (vertical ? getHeight() : getWidth()) * (vertical ? MAX - position : position) / (float) MAX;
        if (vertical) canvas.drawRect(0, along - 3, getWidth(), along + 3, paint);
        else canvas.drawRect(along - 3, 0, along + 3, getHeight(), paint);
    }
}
