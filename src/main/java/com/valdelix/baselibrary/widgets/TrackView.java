package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad where a drawn path is flown: after the finger lifts, X/Y step from the centre along each
 * stretch of the path in turn (X right, Y up), then return to the centre.
 */
public class TrackView extends View {

    private static final long STEP_MS = 200;
    private int maxX = 100;
    private int maxY = 100;
    private int xv = 50;
    private int yv = 50;
    private final Path path = new Path();
    private final List<PointF> points = new ArrayList<>();
    private int step;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable flyStep = new Runnable() {
        @Override
        public void run() {
            if (step < points.size()) {
                PointF from = points.get(step - 1);
                PointF to = points.get(step);
                float length = PointF.length(to.x - from.x, to.y - from.y);
                xv = Math.round(maxX / 2f + (to.x - from.x) / length * maxX / 2f);
                yv = Math.round(maxY / 2f - (to.y - from.y) / length * maxY / 2f);
                step++;
                postDelayed(this, STEP_MS);
            } else {
                xv = maxX / 2;
                yv = maxY / 2;
                path.reset();
            }
            invalidate();
        }
    };

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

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

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(flyStep);
                xv = maxX / 2;
                yv = maxY / 2;
                points.clear();
                points.add(point);
                path.reset();
                path.moveTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A stretch of the path is at least a tenth of the pad long.
                PointF last = points.get(points.size() - 1);
                if (PointF.length(point.x - last.x, point.y - last.y) >= getWidth() / 10f) points.add(point);
                path.lineTo(point.x, point.y);
                break;
            case MotionEvent.ACTION_UP:
                step = 1;
                post(flyStep);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
