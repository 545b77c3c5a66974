package com.selvirel.select.picture.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under a fixed crop frame (the crop view laid over it). The image is fitted into the view
 * and can be moved with one finger and zoomed with two; getMapCropRect gives the part of the
 * bitmap that lies under the crop frame.
 */
public class CropImageView extends ImageView {

    private ImageView mCropView;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setCropView(ImageView cropView) {
        mCropView = cropView;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Shows the whole image centred in the view.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = event.getX();
            mLastY = event.getY();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // go on from the finger that stays down
            int index = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(index);
            mLastY = event.getY(index);
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 1) {
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                setImageMatrix(mMatrix);
                mLastX = event.getX();
                mLastY = event.getY();
            }
            break;
        }
        return true;
    }

    /**
     * @return the crop frame's area in the bitmap's pixels, limited to the bitmap
     */
    public Rect getMapCropRect() {
        int[] self = new int[2];
        int[] crop = new int[2];
        getLocationOnScreen(self);
        mCropView.getLocationOnScreen(crop);
        float left = crop[0] - self[0] - getPaddingLeft();
        float top = crop[1] - self[1] - getPaddingTop();
        RectF rect = new RectF(left, top, left + mCropView.getWidth(), top + mCropView.getHeight());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(rect);
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // the drawable's size can differ from the bitmap's by the density scaling
        float scale = (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
        Rect result = new Rect(Math.round(rect.left * scale), Math.round(rect.top * scale),
                Math.round(rect.right * scale), Math.round(rect.bottom * scale));
        result.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return result;
    }
}
