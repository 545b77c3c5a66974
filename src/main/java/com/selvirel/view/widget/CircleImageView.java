/*
 * Builds a BitmapShader from the drawable's bitmap, scaled and shifted so it covers the padded
 * area centred, then fills a circle with it; the usual ImageView drawing is not done.
 */
package com.selvirel.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image centre-cropped into the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // the images it is given are bitmaps: the default head and the decoded avatar file
        if (!(getDrawable() instanceof BitmapDrawable) || width <= 0 || height <= 0) {
            // Any other drawable, or no room inside the padding, leaves the view empty.
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        // The larger ratio covers both sides: a 200 x 100 bitmap in a 100 x 100 area gets scale
        // max(0.5, 1) = 1 and is shifted by (100 - 200) / 2 = -50 horizontally, cutting the sides
        // off evenly.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        // Radius is half the shorter side, centred in the padded area.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
                Math.min(width, height) / 2f, mPaint);
    }
}
