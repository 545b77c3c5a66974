package com.velvafen.spoken.view.voiceAnim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvafen.spoken.R;

/**
 * A few vertical bars, centred on the view's middle line, whose heights follow the recording
 * volume: setValue(0) leaves short stubs, 3 or more fills the height.
 */
public class VoiceAnimator extends View {
    /** Relative heights of the bars, tallest in the middle. */
    private static final float[] BARS = {0.4f, 0.7f, 1.0f, 0.7f, 0.4f};
    private static final float FULL_VALUE = 3f;
    private float mValue = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceAnimator(Context context) {
        super(context);
    }

    public VoiceAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param value the volume, the caller's decibels over 20 (about 0 to 3.5)
     */
    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS.length;
        float level = Math.max(0f, Math.min(1f, mValue / FULL_VALUE));
        float centerY = getHeight() / 2f;
        mPaint.setColor(getResources().getColor(R.color.common_green));
        for (int i = 0; i < BARS.length; i++) {
            float half = Math.max(slot / 4, getHeight() * BARS[i] * level / 2);
            float left = i * slot + slot / 4;
            canvas.drawRect(left, centerY - half, left + slot / 2, centerY + half, mPaint);
        }
    }
}
