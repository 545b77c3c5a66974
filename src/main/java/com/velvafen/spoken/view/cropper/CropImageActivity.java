/*
 * Runs the crop screen. onCreate copies the request's extras into the CropImageView and loads the
 * source image, sampled down to at most 1024px on its longest side. The confirm button calls
 * saveCroppedImage, which writes the crop and returns its Uri. Any failure while loading or saving
 * goes through finishWithError.
 */
package com.velvafen.spoken.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.velvafen.spoken.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image of a CropImage request in a CropImageView. The confirm button writes the
 * square the user chose to cropped.jpg in the cache directory and returns its file Uri with
 * RESULT_OK; an image that can't be read or written returns result code 204 with the error.
 */
public class CropImageActivity extends Activity {
    /** Longest side the image is loaded at; larger images are sampled down. */
    private static final int MAX_SIZE = 1024;
    private CropImageView mCropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        // A request without guidelines yields null here, which CropImageView draws as no
        // guidelines.
        mCropImageView.setGuidelines((CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        // Missing extras give white borders and single-finger moves only.
        mCropImageView.setBorderLineColor(intent.getIntExtra(CropImage.EXTRA_BORDER_LINE_COLOR, Color.WHITE));
        mCropImageView.setBorderCornerColor(intent.getIntExtra(CropImage.EXTRA_BORDER_CORNER_COLOR, Color.WHITE));
        mCropImageView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        try {
            // Any exception thrown while loading the image ends the screen with code 204.
            mCropImageView.setImageBitmap(loadBitmap((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE)));
        } catch (Exception e) {
            finishWithError(e);
            // Returning here skips attaching the confirm listener, so nothing more runs after
            // finish.
            return;
        }
        findViewById(R.id.crop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
    }

    private Bitmap loadBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without pixels, so the sample size can be
        // chosen.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits. For 3000x2000: 3000 with 1, 1500
        // with 2, then 750 with 4, so the image decodes at about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it can't decode; throwing here routes that case to
        // the error result.
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return bitmap;
    }

    private void saveCroppedImage() {
        // The file name is fixed, so each crop overwrites the previous one in the cache directory.
        File file = new File(getCacheDir(), "cropped.jpg");
        try {
            Bitmap cropped = mCropImageView.getCroppedImage();
            OutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The exception travels as a Serializable extra, and CropImage.getActivityResult reads it
     * back.
     */
    private void finishWithError(Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
