/*
 * A view that strokes an arc of the current angle, starting at twelve o'clock. setAngle does not
 * redraw, so callers invalidate afterwards, as CircleAnimation does on every frame.
 */
package com.dormefen.indian_constitution;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring drawn clockwise from the top over its angle, in degrees. */
public class Circle extends View {
    private static final int STROKE = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setColor(getResources().getColor(R.color.progress_done));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width on every side, so the thick line is not clipped at the view's
        // edges.
        rect.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
        canvas.drawArc(rect, -90, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
