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

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * One photo is picked whatever the count, GIFs are always listed (the app asks for them).
     */
    public static class PhotoPickerBuilder {

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class),
                    requestCode);
        }
    }
}
