/*
 * Keeps two rectangles in view coordinates: mImageRect, where the bitmap is drawn fitted and
 * centred, and mCropRect, a square always kept inside it. resetRects sets both once there is both
 * a bitmap and a size, so setImageBitmap and onSizeChanged each call it. A one-finger drag goes
 * through moveCropRect; with multi-touch on, the scale listener resizes the square around its
 * centre and then clamps it the same way. onDraw shades the outside and draws the border.
 * getCroppedImage maps the square back into bitmap pixels.
 */
package com.velvafen.spoken.view.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a square crop rectangle over it. One finger moves the
 * square inside the image; with multi-touch on, two fingers resize it. getCroppedImage returns
 * the part of the bitmap under the square.
 */
public class CropImageView extends View {

    /** Whether the lines that split the square in thirds are drawn. */
    public enum Guidelines {
        OFF, ON
    }

    /**
     * Stays null until setImageBitmap is called; touch handling and drawing do nothing without it.
     */
    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private Guidelines mGuidelines = Guidelines.OFF;
    private int mBorderLineColor = Color.WHITE;
    private int mBorderCornerColor = Color.WHITE;
    private boolean mMultiTouchEnabled;
    /**
     * Last finger position, used to turn each move event into a delta.
     */
    private float mLastX;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector always exists but is fed events only while multi-touch is enabled.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new side is the old side times the pinch factor, clamped between a fifth of
                // the image's shorter side and the whole of it. For a 500x300 image that range is
                // 60 to 300, so a side of 200 at factor 1.2 becomes 240.
                float size = mCropRect.width() * detector.getScaleFactor();
                size = Math.max(Math.min(mImageRect.width(), mImageRect.height()) / 5,
                        Math.min(size, Math.min(mImageRect.width(), mImageRect.height())));
                float cx = mCropRect.centerX();
                float cy = mCropRect.centerY();
                // After resizing around the centre, a zero move pushes the square back inside the
                // image if growing made it stick out.
                mCropRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
                moveCropRect(0, 0);
                return true;
            }
        });
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setBorderLineColor(int color) {
        mBorderLineColor = color;
        invalidate();
    }

    public void setBorderCornerColor(int color) {
        mBorderCornerColor = color;
        invalidate();
    }

    public void setMultiTouchEnabled(boolean enabled) {
        // No invalidate is needed, since the flag affects only touch handling.
        mMultiTouchEnabled = enabled;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Before the first layout the size is zero and resetRects waits; onSizeChanged then runs
        // it.
        resetRects();
        invalidate();
    }

    /**
     * @return a new bitmap of the part of the image under the crop square
     */
    public Bitmap getCroppedImage() {
        // Converts view pixels to bitmap pixels. Width alone is enough because the fit keeps the
        // same scale on both axes.
        float scale = mBitmap.getWidth() / mImageRect.width();
        // The size and position are clamped so the crop stays within the bitmap despite rounding.
        // For a 2000x1000 bitmap shown at 500x250, the scale is 4, so a 200px square 100px right
        // and 20px down becomes 800px at (400,80).
        int size = Math.max(1, Math.min(Math.round(mCropRect.width() * scale),
                Math.min(mBitmap.getWidth(), mBitmap.getHeight())));
        int x = Math.min(Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale)), mBitmap.getWidth() - size);
        int y = Math.min(Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale)), mBitmap.getHeight() - size);
        return Bitmap.createBitmap(mBitmap, x, y, size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and recentres the square, discarding the user's
        // placement.
        resetRects();
    }

    /** Fits the image in the view and puts a square of 80% of its shorter side in its middle. */
    private void resetRects() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the image fit. For a 1000x800 view and a 2000x1000 bitmap it is
        // 0.5, giving 1000x500 centred at top 150 and a 400px square.
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float size = Math.min(w, h) * 0.8f;
        mCropRect.set(mImageRect.centerX() - size / 2, mImageRect.centerY() - size / 2,
                mImageRect.centerX() + size / 2, mImageRect.centerY() + size / 2);
    }

    /** Moves the square by dx, dy, keeping it inside the image. */
    private void moveCropRect(float dx, float dy) {
        // The delta is clamped between the gaps to the image edges. With the square 10px from the
        // left edge, a dx of -30 becomes -10.
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
        mCropRect.offset(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Returning false without a bitmap leaves the touch to other views.
            return false;
        }
        if (mMultiTouchEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves drag, and none while a pinch is in progress. The last
                // position is updated regardless, so the next drag does not jump.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    moveCropRect(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Every event is consumed so that move events keep arriving after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, null);
        // Darkens the image outside the square.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four bands, full-width above and below with the sides between them, shade the outside
        // without overlapping, so no area is darkened twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mPaint);
        float third = mCropRect.width() / 3;
        mPaint.setStyle(Paint.Style.STROKE);
        if (mGuidelines == Guidelines.ON) {
            mPaint.setStrokeWidth(1);
            mPaint.setColor(0xaaffffff);
            // Draws one vertical and one horizontal line at each of a third and two thirds of the
            // side.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mCropRect.left + i * third, mCropRect.top, mCropRect.left + i * third, mCropRect.bottom, mPaint);
                canvas.drawLine(mCropRect.left, mCropRect.top + i * third, mCropRect.right, mCropRect.top + i * third, mPaint);
            }
        }
        // Density converts dp to pixels: the border is 2dp and the corners 4dp.
        float line = getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(2 * line);
        mPaint.setColor(mBorderLineColor);
        canvas.drawRect(mCropRect, mPaint);
        // Thicker corners, a fifth of the side long.
        float corner = mCropRect.width() / 5;
        mPaint.setStrokeWidth(4 * line);
        mPaint.setColor(mBorderCornerColor);
        float[] xs = {mCropRect.left, mCropRect.right};
        float[] ys = {mCropRect.top, mCropRect.bottom};
        for (float x : xs) {
            for (float y : ys) {
                // Each corner's arms point inward: left corners extend right, and top corners
                // extend down.
                float dx = x == mCropRect.left ? corner : -corner;
                float dy = y == mCropRect.top ? corner : -corner;
                canvas.drawLine(x, y, x + dx, y, mPaint);
                canvas.drawLine(x, y, x, y + dy, mPaint);
            }
        }
    }
}
