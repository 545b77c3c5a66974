package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in of the PhotoPicker library (me.iwf.photopicker), which no registry here serves. Its
 * builder starts PhotoPickerActivity, which answers with the tapped image's path as the only
 * entry of the string list KEY_SELECTED_PHOTOS. The stand-in offers no camera and no preview.
 */
public class PhotoPicker {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private boolean mShowGif = false;

        /**
         * One photo is picked whatever the count.
         */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mShowGif = showGif;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_SHOW_GIF, mShowGif);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
