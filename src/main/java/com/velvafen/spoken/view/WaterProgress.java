/*
 * Draws a round gauge: a white disc, green water clipped to the circle up to the level, a green
 * ring, and the percentage text. setProgress clamps and stores the value, and onDraw derives every
 * size from the radius, which is half the shorter side of the view.
 */
package com.velvafen.spoken.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velvafen.spoken.R;

/**
 * A round gauge filled with "water" up to its progress (0 to 100), with the percentage written
 * in its middle.
 */
public class WaterProgress extends View {
    private int mProgress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();

    public WaterProgress(Context context) {
        super(context);
    }

    public WaterProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // The value is clamped, so 150 becomes 100 and -5 becomes 0; the water then stays within
        // the circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        int green = getResources().getColor(R.color.common_green);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // The water: the part of the circle below the level.
        mCircle.reset();
        // Clipping to the circle turns the rectangle below into a circular segment; save and
        // restore limit the clip to the water.
        mCircle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCircle);
        mPaint.setColor(green);
        // Alpha is set after setColor, which would otherwise replace it with the colour's own
        // alpha.
        mPaint.setAlpha(160);
        // The water's top is the bottom minus 2r times progress/100. For r = 100, cy = 100 and
        // progress 30, the top lies at 200 - 60 = 140.
        canvas.drawRect(cx - radius, cy + radius - 2 * radius * mProgress / 100f, cx + radius,
                cy + radius, mPaint);
        canvas.restore();
        // Restores full opacity so the ring and the text are drawn solid.
        mPaint.setAlpha(255);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 20f);
        // The ring radius shrinks by r/40, half the r/20 stroke, so the stroke stays inside the
        // view.
        canvas.drawCircle(cx, cy, radius - radius / 40f, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // From 50 up the water reaches the centre where the text sits, so white text is used
        // there; below 50 the text is green on the white disc.
        mPaint.setColor(mProgress >= 50 ? Color.WHITE : green);
        mPaint.setTextSize(radius / 2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
