/*
 * Draws a progress ring. setProgress only stores the value and invalidates, and onDraw does all
 * the work. The ring is sized to the shorter side of the view and centred in it.
 */
package com.velvafen.spoken.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvafen.spoken.R;

/**
 * A ring that fills clockwise from the top as its progress (0 to 100) grows, with the whole
 * percentage written inside.
 */
public class DonutProgress extends View {
    private float mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // A NaN progress counts as 0.
        int percent = Math.max(0, Math.min(100, (int) mProgress));
        // The stroke is a tenth of the side; for example, a 200px side gives a 20px ring.
        float stroke = size / 10f;
        // The oval is inset by half the stroke because a stroke is drawn centred on its path. For
        // a 300x200 view: size 200, stroke 20, oval from (60,10) to (240,190), so the ring's outer
        // edge touches the square.
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        // The grey full track is drawn first so the green arc covers it.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.common_green));
        // A start of -90 degrees is twelve o'clock. For example, percent 25 sweeps 90 degrees, to
        // three o'clock.
        canvas.drawArc(mOval, -90, 360 * percent / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs are centred vertically.
        canvas.drawText(percent + "%", getWidth() / 2f,
                getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
