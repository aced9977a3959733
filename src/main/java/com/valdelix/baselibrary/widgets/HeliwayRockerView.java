/*
 * A stick view holding X and Y values from 0 to maxX and maxY, set by touch or by callers such as
 * GravityUtils, and drawn as a round knob. Touches go to the RockerGroupView listener first; on
 * release the stick returns to centre unless setCentre(false) was called.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A stick: X grows to the right and Y upwards (top = max), centre at max/2.
 */
public class HeliwayRockerView extends RockerGroupView {

    private int maxX = 100;
    private int maxY = 100;
    private int xv = 50;
    private int yv = 50;
    private boolean centre = true;
    private boolean manual = true;
    private boolean showRocker;
    private int backgroundId;
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeliwayRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(0xFFECEFF1);
    }

    /**
     * Also puts X back at the centre of the new range; for example, max 255 gives 127.
     */
    public void setMaxX(int max) {
        maxX = max;
        xv = max / 2;
    }

    public void setMaxY(int max) {
        maxY = max;
        yv = max / 2;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setXV(int x) {
        xv = x;
    }

    public void setYV(int y) {
        yv = y;
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Back to centre on release; turned on, the stick stands at its centre at once.
     */
    public void setCentre(boolean centre) {
        this.centre = centre;
        if (centre) centre();
    }

    /**
     * Puts the stick at its centre, max/2 on each axis.
     */
    protected void centre() {
        xv = maxX / 2;
        yv = maxY / 2;
        invalidate();
    }

    /**
     * Touch moves the stick.
     */
    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * Draws the stick's own background (when the layout's background image is hidden).
     */
    public void showRocker(boolean show) {
        showRocker = show;
        invalidate();
    }

    public void setBackgroundId(int id) {
        backgroundId = id;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the event on to the group listener even when touch control is off.
        super.onTouchEvent(event);
        if (!manual || getWidth() == 0 || getHeight() == 0) return true;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (centre) centre();
        } else {
            // Maps the touch to the range with Y flipped so up is larger: in a 200 by 200 view
            // with max 100, a touch at (150, 50) gives X 75 and Y 75; clamp keeps drags past the
            // edges within 0 to max.
            xv = clamp(Math.round(event.getX() * maxX / getWidth()), maxX);
            yv = clamp(Math.round((getHeight() - event.getY()) * maxY / getHeight()), maxY);
        }
        invalidate();
        return true;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showRocker && backgroundId != 0) {
            Drawable background = getContext().getDrawable(backgroundId);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // The knob's radius is an eighth of the shorter side, and its centre stays that far inside
        // the edges: in a 200 by 200 view, radius 25 and X 50 of 100 give 25 + 150 * 50 / 100 =
        // 100.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        float x = radius + (getWidth() - 2 * radius) * xv / maxX;
        float y = getHeight() - radius - (getHeight() - 2 * radius) * yv / maxY;
        canvas.drawCircle(x, y, radius, knobPaint);
    }
}
