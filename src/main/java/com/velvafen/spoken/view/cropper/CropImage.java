package com.velvafen.spoken.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry to the image cropper: activity(uri) builds the request that start(activity) sends to
 * CropImageActivity with request code 203, and getActivityResult reads what it sends back:
 * RESULT_OK with the cropped image's Uri, or result code 204 with the error.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_BORDER_LINE_COLOR = "CROP_IMAGE_EXTRA_BORDER_LINE_COLOR";
    static final String EXTRA_BORDER_CORNER_COLOR = "CROP_IMAGE_EXTRA_BORDER_CORNER_COLOR";
    static final String EXTRA_MULTI_TOUCH = "CROP_IMAGE_EXTRA_MULTI_TOUCH";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * @return the result in the data of onActivityResult, or null when there is no data (the
     * user went back)
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /**
     * The options of one crop request; they go to CropImageActivity as intent extras.
     */
    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent();

        private ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mIntent.putExtra(EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setBorderLineColor(int color) {
            mIntent.putExtra(EXTRA_BORDER_LINE_COLOR, color);
            return this;
        }

        public ActivityBuilder setBorderCornerColor(int color) {
            mIntent.putExtra(EXTRA_BORDER_CORNER_COLOR, color);
            return this;
        }

        /**
         * @param enabled whether two fingers can resize the crop square
         */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            mIntent.putExtra(EXTRA_MULTI_TOUCH, enabled);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What CropImageActivity returned: the cropped image's Uri, or the error that stopped it.
     */
    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
