package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad where a drawn path is flown: after the finger lifts, X/Y step from the centre along each
 * stretch of the path in turn (X right, Y up), then return to the centre. A stick whose values
 * follow the drawn path instead of the finger.
 */
public class TrackView extends HeliwayRockerView {

    private static final long STEP_MS = 200;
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
                // From the sticks' centre max / 2 (63 of 127); a full stretch reaches 0 or max.
                setXV(Math.round(getMaxX() / 2 + (to.x - from.x) / length * getMaxX() / 2f));
                setYV(Math.round(getMaxY() / 2 - (to.y - from.y) / length * getMaxY() / 2f));
                step++;
                postDelayed(this, STEP_MS);
            } else {
                centre();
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(flyStep);
                centre();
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
